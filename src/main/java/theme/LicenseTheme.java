package theme;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Colours of the agreement screen, read from resources in its onCreate, and the press feedback of
 * its text buttons.
 */
public final class LicenseTheme {
    public Activity activity;
    public int gray;
    public int white;
    public int checkFont;
    public int disagreeColor;

    /**
     * While a button is held down it turns gray with white text; on release or cancel it goes
     * back to white with the check-font colour.
     */
    public static void handleTouch(LicenseTheme theme, View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setBackgroundColor(theme.gray);
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(theme.white);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setBackgroundColor(theme.white);
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(theme.checkFont);
                }
                break;
            default:
                break;
        }
    }
}
