package app.sort;

import app.api.IdLabel;
import app.callback.TaskCallback;
import app.database.AlbumItem;
import app.database.AlbumSongItem;
import app.database.DatedItem;
import app.database.FavoriteStore;
import app.database.PlaylistItem;
import app.database.SongGrouping;
import app.database.SongRecord;
import app.di.ApiResult;
import app.media2.AndroidUtil;
import app.support.Indexer;

/**
 * Orders list items by artist, in kana order, in sections headed by the artist's first kana
 * (digits under "0-9", anything else under "#"). kind is the list it orders (10 the phone's
 * artists, 11 favourite artists, 12 favourite songs, 13 the songs of an artist, 7 the search
 * results); the form made with a screen orders that screen's recommendations the same way. Kind 15
 * also receives the outcome of a member registration, which it logs.
 */
public final class ArtistSortOrder implements Indexer, SongGrouping, TaskCallback {
    public final int kind;
    public final Object owner;

    public ArtistSortOrder(int kind) {
        this.kind = kind;
        this.owner = null;
    }

    public ArtistSortOrder(Object owner) {
        this.kind = 0;
        this.owner = owner;
    }

    /** The kana an item is sorted by: its artist's kana (its artist's name when it has none). */
    private static String kanaOf(Object item) {
        if (item instanceof SongRecord) {
            SongRecord song = (SongRecord) item;
            return kanaOrName(song.artistKanaSort, song.artistName);
        }
        if (item instanceof PlaylistItem) {
            return ((PlaylistItem) item).name == null ? "" : ((PlaylistItem) item).name;
        }
        if (item instanceof AlbumSongItem) {
            AlbumSongItem song = (AlbumSongItem) item;
            return song.artist == null ? "" : song.artist;
        }
        if (item instanceof DatedItem) {
            DatedItem artist = (DatedItem) item;
            return kanaOrName(artist.artistKanaSort, artist.artistName);
        }
        if (item instanceof AlbumItem) {
            return ((AlbumItem) item).artistName == null ? "" : ((AlbumItem) item).artistName;
        }
        return item == null ? "" : String.valueOf(item);
    }

    private static String kanaOrName(String kana, String name) {
        if (kana != null && kana.length() != 0) {
            return kana;
        }
        return name == null ? "" : name;
    }

    @Override
    public Object keyOf(Object item) {
        return sectionKey(item);
    }

    @Override
    public String sectionKey(Object item) {
        IdLabel key = FavoriteStore.toSectionKey(kanaOf(item));
        switch (key.code) {
            case 0:
                return FavoriteStore.katakanaToHiragana(key.label);
            case 3:
                return key.label;
            case 6:
                return "0-9";
            default:
                return "#";
        }
    }

    @Override
    public int compareItems(Object first, Object second) {
        return FavoriteStore.toSearchKey(kanaOf(first)).compareTo(FavoriteStore.toSearchKey(kanaOf(second)));
    }

    @Override
    public int compareSections(Object first, Object second) {
        return compareSections((String) first, (String) second);
    }

    @Override
    public int compareSections(String first, String second) {
        return FavoriteStore.toSearchKey(first).compareTo(FavoriteStore.toSearchKey(second));
    }

    @Override
    public void onSuccess(Object result) {
        AndroidUtil.logVerbose("ArtistSortOrder", "registered: " + result);
    }

    @Override
    public void onFailure(ApiResult error) {
        AndroidUtil.logVerbose("ArtistSortOrder", "registration failed: " + (error == null ? "" : error.code));
    }
}
