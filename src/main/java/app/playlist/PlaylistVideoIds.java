package app.playlist;

/** The video ids of a playlist's items, in playlist order. */
public final class PlaylistVideoIds {
    public final String[] videoIds;

    public PlaylistVideoIds(String[] videoIds) {
        this.videoIds = videoIds;
    }
}
