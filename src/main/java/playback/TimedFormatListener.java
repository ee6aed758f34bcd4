package playback;

import media.TrackFormat;

/** Told of each format with the time it took effect, and of the end of the stream. */
public interface TimedFormatListener {
    void onFormat(TrackFormat format, long time);

    void onEnd();
}
