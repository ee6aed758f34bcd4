package app.api;

import java.util.Date;

/**
 * One song of a together-play (shared) session: its song number (slc), title, artist id and name,
 * when it was played, its order key in the session, and the navi id and nickname of the member
 * who sang it.
 */
public final class TogetherPlayEntry {
    public final String songNumber;
    public final String songName;
    public final int artistId;
    public final String artistName;
    public final Date playedAt;
    public final int sortOrder;
    public final String naviId;
    public final String nickname;

    public TogetherPlayEntry(String songNumber, String songName, int artistId, String artistName, Date playedAt, int sortOrder, String naviId, String nickname) {
        this.songNumber = songNumber;
        this.songName = songName;
        this.artistId = artistId;
        this.artistName = artistName;
        this.playedAt = playedAt;
        this.sortOrder = sortOrder;
        this.naviId = naviId;
        this.nickname = nickname;
    }
}
