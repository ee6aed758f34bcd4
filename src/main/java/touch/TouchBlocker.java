package touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the agreement screen's WebView (kind 2). It blocks multi-touch gestures
 * (pinch zoom) on the page and gives the WebView focus on a tap, so form fields in the page get
 * the keyboard; single touches go on to the WebView.
 */
public final class TouchBlocker implements View.OnTouchListener {
    public final int kind;

    public TouchBlocker(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getPointerCount() > 1) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
