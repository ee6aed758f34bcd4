package app.parser;

import java.util.List;

/**
 * One arrangement (selection) of a song in the song detail: the song title as sung, its song
 * number (slc), its arrangement type and name, its original key, the machine kinds (model marks)
 * it can be sung on, and the kind of record it was parsed as (1: SX selection list).
 *
 * getCount() is the song number as well (the id a favourite or reservation is stored under),
 * getType() the arrangement name and getScore() the arrangement type.
 */
public final class TypedRecord {
    public final String songTitle;
    public final int slc;
    public final int contentType;
    public final String arrangeName;
    public final int originalKey;
    public final List<String> rooms;
    public final int kind;

    public TypedRecord(String songTitle, int slc, int contentType, String arrangeName, int originalKey, List<String> rooms, int kind) {
        this.songTitle = songTitle;
        this.slc = slc;
        this.contentType = contentType;
        this.arrangeName = arrangeName;
        this.originalKey = originalKey;
        this.rooms = rooms;
        this.kind = kind;
    }

    public final String getSongTitle() {
        return songTitle;
    }

    public final int getSlc() {
        return slc;
    }

    public final int getCount() {
        return slc;
    }

    public final int getContentType() {
        return contentType;
    }

    public final int getScore() {
        return contentType;
    }

    public final String getArrangeName() {
        return arrangeName;
    }

    public final String getType() {
        return arrangeName;
    }

    public final int getOriginalKey() {
        return originalKey;
    }

    public final List<String> getRooms() {
        return rooms;
    }
}
