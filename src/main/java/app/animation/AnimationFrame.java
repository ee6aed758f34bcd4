package app.animation;

/**
 * One frame of a frame list: a resource and the value shown with it (a display time in ms for the
 * loading animations, or a text resource paired with a drawable in the clip guide).
 */
public final class AnimationFrame {
    public final int resId;
    public final int duration;

    public AnimationFrame(final int resId, final int duration) {
        this.resId = resId;
        this.duration = duration;
    }
}
