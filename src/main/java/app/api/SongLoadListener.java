package app.api;

/**
 * Receives a song's detail (its versions) once loaded: the HTTP status and the song, null when
 * nothing came back.
 */
public interface SongLoadListener {
    void onSongLoaded(int resultCode, SongHistory result);
}
