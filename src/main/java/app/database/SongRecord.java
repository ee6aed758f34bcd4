package app.database;

/**
 * A song as the favourites and the reservation history store it: its number (slc; songId and id
 * are the same), name, the kana it is searched and sorted by, its artist's name and kanas, the key
 * it is sung in and its arrangement type.
 *
 * new SongRecord(slc) gives a record to fill: callers set its fields, under the names they use
 * (name or title for songName; kanaSearch/songExtra/artist and kanaSort/songKana/album, or title
 * beside songName, for the song's kanas; artistKey or genre for artistName; artistExtra/artistLabel/
 * subgenre and artistKana/artistUrl/folder for the artist's kanas; slotNumber for key; arrange or
 * type for arrangeType: the song detail's and the reservation's getters mean these),
 * then new SongRecord(filled) makes the record to store, with each stored field taken from
 * whichever of its names was set. The other fields (genre, the order's options, dates) travel
 * with the record unchanged.
 */
public class SongRecord {
    public String slc;
    public String songName;
    public String songKanaSearch;
    public String songKanaSort;
    public String artistName;
    public String artistKanaSearch;
    public String artistKanaSort;
    public int key;
    public Object arrangeType;

    public String songId;
    public String id;
    public String title;
    public String name;
    public String artist;
    public String kanaSearch;
    public String kanaSort;
    public String songExtra;
    public String songKana;
    public String artistExtra;
    public String artistKana;
    public String arrange;

    public String songCode;
    /** The history key as a row shows it (the song number, ending in "sx" for SX). */
    public String code;
    public String genre;
    public String artistId;
    public String artistKey;
    public String artistLabel;
    public String artistUrl;
    public int keyCode;
    public int tempo;
    public int kind;
    public String type;
    public int slot;
    public int slotNumber;
    public String mode;
    public Object note;
    public Object releaseDate;
    public Object reservedAt;
    public String album;
    public String subgenre;
    public String folder;
    /** The song number as a row shows it (ends in "sx" for an SX song). */
    public String path;

    /** A record to fill, for the song with this number. */
    public SongRecord(String slc) {
        this.slc = slc;
        this.songId = slc;
        this.id = slc;
        this.songCode = slc;
        this.path = slc;
    }

    /** The record to store, made from a filled one. */
    public SongRecord(SongRecord filled) {
        this(filled.slc, first(filled.songName, filled.name, filled.title),
                first(filled.songKanaSearch, filled.kanaSearch, filled.songExtra, filled.artist),
                first(filled.songKanaSort, filled.kanaSort, filled.songKana, filled.album,
                        filled.songName != null ? filled.title : null),
                first(filled.artistName, filled.artistKey, filled.genre, filled.artist),
                first(filled.artistKanaSearch, filled.artistExtra, filled.artistLabel, filled.subgenre),
                first(filled.artistKanaSort, filled.artistKana, filled.artistUrl, filled.folder),
                filled.key != 0 ? filled.key : filled.slotNumber,
                filled.arrangeType != null ? filled.arrangeType : first(filled.arrange, filled.type));
        this.genre = filled.genre;
        this.artistId = filled.artistId;
        this.artistKey = filled.artistKey;
        this.artistLabel = filled.artistLabel;
        this.artistUrl = filled.artistUrl;
        this.keyCode = filled.keyCode;
        this.tempo = filled.tempo;
        this.kind = filled.kind;
        this.type = filled.type;
        this.slot = filled.slot;
        this.slotNumber = filled.slotNumber;
        this.mode = filled.mode;
        this.note = filled.note;
        this.releaseDate = filled.releaseDate;
        this.reservedAt = filled.reservedAt;
        this.album = filled.album;
        this.subgenre = filled.subgenre;
        this.folder = filled.folder;
    }

    /** A stored record, as read back: slc, song name and kanas, artist name and kanas, key, arrangement. */
    public SongRecord(String slc, String songName, String songKanaSearch, String songKanaSort,
            String artistName, String artistKanaSearch, String artistKanaSort, int key, Object arrangeType) {
        this.slc = slc;
        this.songName = songName;
        this.songKanaSearch = songKanaSearch;
        this.songKanaSort = songKanaSort;
        this.artistName = artistName;
        this.artistKanaSearch = artistKanaSearch;
        this.artistKanaSort = artistKanaSort;
        this.key = key;
        this.arrangeType = arrangeType;
        this.songId = slc;
        this.id = slc;
        this.songCode = slc;
        this.title = songName;
        this.name = songName;
        this.artist = artistName;
        this.kanaSearch = songKanaSearch;
        this.kanaSort = songKanaSort;
        this.songExtra = songKanaSearch;
        this.songKana = songKanaSort;
        this.artistExtra = artistKanaSearch;
        this.artistKana = artistKanaSort;
        this.arrange = arrangeType instanceof String ? (String) arrangeType : null;
        this.path = slc;
        this.code = slc;
    }

    private static String first(String... names) {
        for (String name : names) {
            if (name != null) {
                return name;
            }
        }
        return null;
    }
}
