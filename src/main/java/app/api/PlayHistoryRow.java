package app.api;

/**
 * One row of the play history (all-prefectures play history and the search top's recent list).
 * The getter names are those the history adapters call: getLyrics() gives the song number (slc)
 * used to reserve and to load the thumbnail, getArtist() the song's title line, getTitle() its
 * artist line, getThumbnailUrl() the prefecture code and getPreviewUrl() the prefecture name.
 */
public interface PlayHistoryRow {
    String getLyrics();

    String getArtist();

    String getTitle();

    String getThumbnailUrl();

    String getPreviewUrl();
}
