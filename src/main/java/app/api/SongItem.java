package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A song in a list: its number (slc; id), name and kana, its artist's id, name and kana, a date
 * (added to the catalogue, or sung), its key, and who sang or posted it (naviId, nickname, or the
 * author's id and name with an avatar). title/name and artist/subtitle are the lines shown; checked
 * and selected are the row's selection, isDisplayed whether it is shown in a summary.
 */
public final class SongItem implements Parcelable {
    public final String slc;
    public final String songName;
    public final String songKanaSearch;
    public final String artistId;
    public final String artistName;
    public final String artistKanaSearch;
    public final Date date;
    public final int key;
    public final String naviId;
    public final String nickname;
    public final String authorId;
    public final String jacketUrl;
    public final String arrangement;
    public final boolean isDisplayed;
    /** The kanas a song row is sorted by and its arrangement type, as the favourites sync reads them. */
    public final String kanaSort;
    public final String artistKanaSort;
    public final int arrangeType;

    public final String id;
    public final String title;
    public final String name;
    public final String artist;
    public final String subtitle;
    public final boolean enabled;
    public boolean checked;
    public boolean selected;

    /** A catalogue song posted by a member (songs list). */
    public SongItem(String slc, String songName, String songKanaSearch, String artistId, String artistName,
            String artistKanaSearch, Date date, String key, String avatarUrl, String authorName,
            String authorId, String arrangement) {
        this(slc, songName, songKanaSearch, artistId, artistName, artistKanaSearch, date, parseKey(key),
                null, authorName, authorId, avatarUrl, arrangement, true);
    }

    /** A song sung in a shared session (summary). */
    public SongItem(String slc, String songName, int artistId, String artistName, Date date, int key,
            String naviId, String nickname, boolean isDisplayed) {
        this(slc, songName, "", String.valueOf(artistId), artistName, "", date, key, naviId, nickname,
                null, null, null, isDisplayed);
    }

    private SongItem(String slc, String songName, String songKanaSearch, String artistId, String artistName,
            String artistKanaSearch, Date date, int key, String naviId, String nickname, String authorId,
            String jacketUrl, String arrangement, boolean isDisplayed) {
        this.slc = slc;
        this.songName = songName;
        this.songKanaSearch = songKanaSearch;
        this.artistId = artistId;
        this.artistName = artistName;
        this.artistKanaSearch = artistKanaSearch;
        this.date = date;
        this.key = key;
        this.naviId = naviId;
        this.nickname = nickname;
        this.authorId = authorId;
        this.jacketUrl = jacketUrl;
        this.arrangement = arrangement;
        this.isDisplayed = isDisplayed;
        this.id = slc;
        this.title = songName;
        this.name = songName;
        this.artist = artistName;
        this.subtitle = artistName;
        this.enabled = isDisplayed;
        this.kanaSort = songKanaSearch;
        this.artistKanaSort = artistKanaSearch;
        this.arrangeType = parseKey(arrangement);
    }

    public SongItem(Parcel parcel) {
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), readDate(parcel), parcel.readInt(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readInt() == 1);
    }

    private static Date readDate(Parcel parcel) {
        long time = parcel.readLong();
        return time == -1L ? null : new Date(time);
    }

    private static int parseKey(String key) {
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slc);
        dest.writeString(songName);
        dest.writeString(songKanaSearch);
        dest.writeString(artistId);
        dest.writeString(artistName);
        dest.writeString(artistKanaSearch);
        dest.writeLong(date == null ? -1L : date.getTime());
        dest.writeInt(key);
        dest.writeString(naviId);
        dest.writeString(nickname);
        dest.writeString(authorId);
        dest.writeString(jacketUrl);
        dest.writeString(arrangement);
        dest.writeInt(isDisplayed ? 1 : 0);
    }

    public static final Parcelable.Creator<SongItem> CREATOR = new app.parser.ParcelCreator(7);
}
