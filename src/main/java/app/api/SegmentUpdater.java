package app.api;

/**
 * Told when the segments sent to the push server were accepted (status 200), with the result
 * code and the answer, so the local rows can be marked as sent.
 */
public interface SegmentUpdater {
    void updateSegment(int resultCode, Object answer);
}
