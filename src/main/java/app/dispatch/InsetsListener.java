package app.dispatch;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps the main view of an edge-to-edge activity clear of the system bars by padding it with
 * their insets. kind says which activity: 14 a function screen, 15 the tab host, 16 the tweet
 * editor, which is padded for the keyboard as well so its text field stays above it.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final Object owner;
    public final int kind;

    public InsetsListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int types = WindowInsetsCompat.Type.systemBars();
        if (kind == 16) {
            types |= WindowInsetsCompat.Type.ime();
        }
        Insets bars = insets.getInsets(types);
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }
}
