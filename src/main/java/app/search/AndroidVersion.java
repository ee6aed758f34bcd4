package app.search;

import android.os.Build;

/**
 * The device's Android version, and time conversion for the video transcoder.
 */
public final class AndroidVersion {
    /** The device's API level. */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /** "Unset" time (-9223372036854775807) and "end of source" time (Long.MIN_VALUE). */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    private static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;

    private AndroidVersion() {
    }

    /** Milliseconds to microseconds; the unset and end-of-source markers stay as they are. */
    public static long toMicros(long timeMs) {
        if (timeMs == TIME_UNSET || timeMs == TIME_END_OF_SOURCE) {
            return timeMs;
        }
        return timeMs * 1000L;
    }
}
