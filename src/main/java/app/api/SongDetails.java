package app.api;

import java.util.List;

/**
 * A catalogue song as the search and ranking answers give it: its number (getTotal), the related
 * entries (getItems), its name and display title, artist, genre, length in seconds, and where it
 * came from (getSource: the artist or segment record of the answer).
 */
public interface SongDetails {
    int getTotal();

    List getItems();

    String getName();

    String getTitle();

    String getArtist();

    String getGenre();

    int getDuration();

    Object getSource();
}
