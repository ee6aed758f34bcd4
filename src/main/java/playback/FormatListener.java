package playback;

import media.TrackFormat;

/** Told when the format changes and when the stream is done. */
public interface FormatListener {
    void onFormatChanged(TrackFormat format);

    void onDone();
}
