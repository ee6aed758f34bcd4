package songdetail;

/**
 * The three views of a thumbnail cell that SelectionRunnable kind 12 updates once the image is
 * loaded: the progress indicator (hidden), the thumbnail and the icon (shown, the icon gets the
 * bitmap).
 */
public final class ThumbnailHolder {
    public Object progressView;
    public Object thumbView;
    public Object iconView;

    public ThumbnailHolder(Object progressView, Object thumbView, Object iconView) {
        this.progressView = progressView;
        this.thumbView = thumbView;
        this.iconView = iconView;
    }
}
