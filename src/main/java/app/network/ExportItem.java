package app.network;

import app.media.MediaSourceBundle;

/**
 * One media item as it is exported by the transcoder: the item, whether its audio or video track
 * is dropped, whether slow-motion parts are flattened, its duration in microseconds, the frame
 * rate (a negative value keeps the source's) and the effects applied.
 */
public final class ExportItem {
    public final MediaSourceBundle mediaItem;
    public final boolean removeAudio;
    public final boolean removeVideo;
    public final boolean flattenForSlowMotion;
    public final long durationUs;
    public final int frameRate;
    public final MediaLoader effects;

    public ExportItem(MediaSourceBundle mediaItem, boolean removeAudio, boolean removeVideo, boolean flattenForSlowMotion,
            long durationUs, int frameRate, MediaLoader effects) {
        this.mediaItem = mediaItem;
        this.removeAudio = removeAudio;
        this.removeVideo = removeVideo;
        this.flattenForSlowMotion = flattenForSlowMotion;
        this.durationUs = durationUs;
        this.frameRate = frameRate;
        this.effects = effects;
    }
}
