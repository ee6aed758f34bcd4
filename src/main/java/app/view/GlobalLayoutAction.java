package app.view;

import android.text.Layout;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.ui.RowHolder;
import app.ui.TrackViewHolder;

/**
 * Layout listener of a campaign row's body text: once the text is laid out, a body longer than
 * MAX_LINES lines is cut to MAX_LINES with an ellipsis. kind 4 is a TrackViewHolder row
 * (MultiRowAdapter), kind 5 a RowHolder row (ContentListAdapter). It stays attached, so a recycled
 * row with new text is trimmed again.
 */
public final class GlobalLayoutAction implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final int MAX_LINES = 2;

    public final Object holder;
    public final int kind;

    public GlobalLayoutAction(Object holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        TextView body;
        switch (kind) {
            case 4:
                body = ((TrackViewHolder) holder).bodyView;
                break;
            case 5:
                body = ((RowHolder) holder).artistView;
                break;
            default:
                return;
        }
        Layout layout = body.getLayout();
        if (layout == null || body.getLineCount() <= MAX_LINES) {
            return;
        }
        body.setMaxLines(MAX_LINES);
        body.setEllipsize(TextUtils.TruncateAt.END);
    }
}
