/*
 * Immutable wrapper for a single integer rec, compared by value; PlaybackMode holds one per mode
 * with rec 0, 1 or 2.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public final class WaveRecord {
    public final int rec;

    public WaveRecord(int rec) {
        this.rec = rec;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof WaveRecord)) {
            return false;
        }
        WaveRecord other = (WaveRecord) object;
        return this.rec == other.rec;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so rec 2 hashes to 2.
        return Integer.hashCode(this.rec);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Prints as "ForWave(rec=2)", not under the class name.
        stringBuilder.append("ForWave(rec=");
        stringBuilder.append(this.rec);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
