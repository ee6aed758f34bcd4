package app.common.base.core.ui.text;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * Input filter of WrapTextView: breaks the text at any character, not only at spaces, so that a
 * line never runs past the view's inner width (Japanese text has no spaces to break at). Text
 * that already fits, or a view not laid out yet, passes unchanged.
 */
public final class WrapTextFilter implements InputFilter {
    public final TextView view;

    public WrapTextFilter(TextView view) {
        this.view = view;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        if (width <= 0 || source == null || end <= start) {
            return null;
        }
        TextPaint paint = view.getPaint();
        StringBuilder wrapped = new StringBuilder();
        StringBuilder line = new StringBuilder();
        boolean changed = false;
        for (int idx = start; idx < end; idx++) {
            char c = source.charAt(idx);
            if (c == '\n') {
                wrapped.append(line).append('\n');
                line.setLength(0);
                continue;
            }
            line.append(c);
            if (line.length() > 1 && paint.measureText(line, 0, line.length()) > width) {
                line.setLength(line.length() - 1);
                wrapped.append(line).append('\n');
                line.setLength(0);
                line.append(c);
                changed = true;
            }
        }
        wrapped.append(line);
        return changed ? wrapped.toString() : null;
    }
}
