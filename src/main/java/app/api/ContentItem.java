package app.api;

import app.parser.ParcelItem;

/**
 * A row of a content list.
 *
 * A genre: its id, name (text), whether it has sub-genres (hasChildren), for a leaf the kind of
 * search it opens (type), and the id of its parent genre (kind, which GenreRepository filters a
 * level by; the parsers pass it third).
 *
 * A song row of a sectioned list: the section it belongs to, the song's id, title, artist, album
 * and the line shown under it (subtitle).
 */
public final class ContentItem {
    public final int id;
    public final String name;
    public final String text;
    public final boolean hasChildren;
    public final int type;
    public final int kind;

    public final int section;
    public final String songId;
    public final String title;
    public final String artist;
    public final String album;
    public final String subtitle;

    public ContentItem(ParcelItem genre) {
        this.id = genre.groupId;
        this.name = genre.name;
        this.text = genre.name;
        this.hasChildren = genre.enabled;
        this.type = genre.originalKey;
        this.kind = genre.sortOrder;
        this.section = 0;
        this.songId = null;
        this.title = genre.name;
        this.artist = null;
        this.album = null;
        this.subtitle = null;
    }

    /** A Navi genre (GenreListParser), read like the SX genre above. */
    public ContentItem(app.parser.SpnaviItem genre) {
        this.id = genre.segmentId;
        this.name = genre.name;
        this.text = genre.name;
        this.hasChildren = genre.enabled;
        this.type = genre.kind;
        this.kind = genre.count;
        this.section = 0;
        this.songId = null;
        this.title = genre.name;
        this.artist = null;
        this.album = null;
        this.subtitle = null;
    }

    public ContentItem(int section, String songId, String title, String artist, String album, String subtitle) {
        this.id = 0;
        this.name = title;
        this.text = title;
        this.hasChildren = false;
        this.type = 0;
        this.kind = 0;
        this.section = section;
        this.songId = songId;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.subtitle = subtitle;
    }
}
