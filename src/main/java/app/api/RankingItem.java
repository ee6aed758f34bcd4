package app.api;

import java.util.List;

/**
 * One row of a ranking or special list: the song group id (navi_grp_id), the song number (slc)
 * the list is keyed and reserved by, title, artist, the current and the previous rank (-1 when
 * the server sent no number) and the tie-ups (StringPair of id and name).
 */
public final class RankingItem {
    public final String songId;
    public final String sortKey;
    public final String title;
    public final String artist;
    public final int rank;
    public final int previousRank;
    public final List<StringPair> tieups;

    public RankingItem(String songId, String sortKey, String title, String artist, int rank, int previousRank, List<StringPair> tieups) {
        this.songId = songId;
        this.sortKey = sortKey;
        this.title = title;
        this.artist = artist;
        this.rank = rank;
        this.previousRank = previousRank;
        this.tieups = tieups;
    }
}
