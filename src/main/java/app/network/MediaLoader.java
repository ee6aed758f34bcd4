package app.network;

import java.util.List;

/**
 * The effects applied while a media item is exported: the audio processors and the video effect
 * (such as scaling to a frame size).
 */
public final class MediaLoader {
    public final List audioProcessors;
    public final Object videoEffect;

    public MediaLoader(List audioProcessors, Object videoEffect) {
        this.audioProcessors = audioProcessors;
        this.videoEffect = videoEffect;
    }
}
