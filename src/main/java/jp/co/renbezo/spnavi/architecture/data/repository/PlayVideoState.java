/*
 * Immutable pair of two int settings named play and video, compared and hashed over both; toString
 * prints them under the label ForKen.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import backend.Codes;

public final class PlayVideoState {
    public final int play;
    public final int video;

    public PlayVideoState(int play, int video) {
        this.play = play;
        this.video = video;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlayVideoState)) return false;
        PlayVideoState o = (PlayVideoState) other;
        if (play != o.play) return false;
        return video == o.video;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so play 1 and video 2 hash to 1*31 + 2 = 33,
        // while play 2 and video 1 give 63.
        return (Integer.hashCode(play) * 31) + Integer.hashCode(video);
    }

    @Override
    public final String toString() {
        return Codes.appendIntAndChar(new StringBuilder("ForKen(play=")
                .append(play).append(", video="), video, ')');
    }
}
