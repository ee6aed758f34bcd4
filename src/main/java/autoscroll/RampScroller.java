package autoscroll;

import android.view.animation.AnimationUtils;

/**
 * Speed ramp of list auto-scrolling: the value rises from 0 to 1 over rampUpDuration after
 * startTime and, once stopTime is set, falls back to 0 over rampDownDuration.
 */
public final class RampScroller {
    public long startTime = Long.MIN_VALUE;
    public long stopTime = -1;
    public long deltaTime;
    public float stopValue;
    public int rampUpDuration = 500;
    public int rampDownDuration = 500;
    public float targetVelocityY;

    public void requestStop() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        stopValue = getValueAt(now);
        stopTime = now;
    }

    public float getValueAt(long currentTime) {
        if (currentTime < startTime) {
            return 0f;
        }
        if (stopTime < 0 || currentTime < stopTime) {
            long elapsed = currentTime - startTime;
            return 0.5f * Math.max(0f, Math.min(1f, elapsed / (float) rampUpDuration));
        }
        long elapsedSinceEnd = currentTime - stopTime;
        return (1 - stopValue) + stopValue * Math.max(0f, Math.min(1f, elapsedSinceEnd / (float) rampDownDuration));
    }
}
