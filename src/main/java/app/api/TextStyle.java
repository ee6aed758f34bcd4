package app.api;

import android.graphics.Rect;

/**
 * Where and how one line of text is drawn on a photo frame: its box on the frame image, the
 * angle it is rotated by (degrees), its text size and its colour.
 */
public final class TextStyle {
    public final Rect bounds;
    public final float angle;
    public final float size;
    public final int color;

    public TextStyle(Rect bounds, float angle, float size, int color) {
        this.bounds = bounds;
        this.angle = angle;
        this.size = size;
        this.color = color;
    }
}
