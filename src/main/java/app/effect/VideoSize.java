/*
 * Holds an immutable width and height in pixels; of is the only way to build one, and it rejects
 * any side that is zero or negative.
 */
package app.effect;

/**
 * A video frame size in pixels.
 */
public final class VideoSize {
    public final int width;
    public final int height;

    private VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static VideoSize of(int width, int height) {
        // For example, of(1920, 0) throws before any instance exists.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("size");
        }
        return new VideoSize(width, height);
    }
}
