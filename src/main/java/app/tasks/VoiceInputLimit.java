/*
 * Immutable pair of a count and an active flag, compared by value. hashCode is 31 times 1 or 0 for
 * the flag, plus the count, so (5, true) hashes to 36 and (5, false) to 5.
 */
package app.tasks;

public final class VoiceInputLimit {

    public final boolean isActive;
    public final int count;

    /**
     * Takes count before isActive, the reverse of the order toString prints them.
     */
    public VoiceInputLimit(int count, boolean isActive) {
        this.isActive = isActive;
        this.count = count;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VoiceInputLimit)) {
            return false;
        }
        VoiceInputLimit voiceInputLimit = (VoiceInputLimit) obj;
        if (this.isActive == voiceInputLimit.isActive) {
            return this.count == voiceInputLimit.count;
        }
        return false;
    }

    public int hashCode() {
        return ((this.isActive ? 1 : 0) * 31) + Integer.hashCode(this.count);
    }

    public String toString() {
        return "VoiceInputLimit(isActive=" + this.isActive + ", count=" + this.count + ')';
    }
}
