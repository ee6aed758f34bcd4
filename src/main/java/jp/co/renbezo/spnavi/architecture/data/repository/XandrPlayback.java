/*
 * Immutable pair of integers, play and video, compared and hashed by value; PlaybackMode builds
 * one per mode.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public final class XandrPlayback {
    public final int play;
    public final int video;

    public XandrPlayback(int play, int video) {
        this.play = play;
        this.video = video;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XandrPlayback)) {
            return false;
        }
        XandrPlayback other = (XandrPlayback) object;
        if (this.play != other.play) {
            return false;
        }
        return this.video == other.video;
    }

    @Override
    public final int hashCode() {
        // Hash is play*31 + video, so Movie (2, 1) gives 63, AudioOnly (1, 1) gives 32 and Off (0,
        // 0) gives 0; distinct pairs can still collide, as (0, 31) and (1, 0) do.
        return Integer.hashCode(this.play) * 31 + Integer.hashCode(this.video);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The label is "ForXandr(", not the class name.
        stringBuilder.append("ForXandr(play=");
        stringBuilder.append(this.play);
        stringBuilder.append(", video=");
        stringBuilder.append(this.video);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
