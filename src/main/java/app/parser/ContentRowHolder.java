package app.parser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A row of the new-songs list: the song's number (slc), name and kana, its artist's id, name and
 * kana, when it was added to the catalogue, its default key and its arrangement type.
 *
 * Also the crash reporter's feature settings read from its settings answer (collectReports).
 */
public final class ContentRowHolder implements Parcelable {
    public static final Parcelable.Creator<ContentRowHolder> CREATOR = new ParcelCreator(8);

    public final String slc;
    public final String songName;
    public final String kanaSort;
    public final String artistId;
    public final String artistName;
    public final String artistKanaSort;
    public final Date registryDate;
    public final String key;
    public final int arrangeType;

    public final boolean collectReports;
    /** The date added (registryDate) and the artist id, as the favourites sync reads them. */
    public final Date date;
    public final String label;

    public ContentRowHolder(String slc, String songName, String kanaSort, String artistId,
            String artistName, String artistKanaSort, Date registryDate, String key, int arrangeType) {
        this.slc = slc;
        this.songName = songName;
        this.kanaSort = kanaSort;
        this.artistId = artistId;
        this.artistName = artistName;
        this.artistKanaSort = artistKanaSort;
        this.registryDate = registryDate;
        this.key = key;
        this.arrangeType = arrangeType;
        this.collectReports = false;
        this.date = registryDate;
        this.label = artistId;
    }

    public ContentRowHolder(boolean collectReports) {
        this.slc = null;
        this.songName = null;
        this.kanaSort = null;
        this.artistId = null;
        this.artistName = null;
        this.artistKanaSort = null;
        this.registryDate = null;
        this.key = null;
        this.arrangeType = 0;
        this.collectReports = collectReports;
        this.date = null;
        this.label = null;
    }

    public ContentRowHolder(Parcel parcel) {
        this.slc = parcel.readString();
        this.songName = parcel.readString();
        this.kanaSort = parcel.readString();
        this.artistId = parcel.readString();
        this.artistName = parcel.readString();
        this.artistKanaSort = parcel.readString();
        long date = parcel.readLong();
        this.registryDate = date == -1L ? null : new Date(date);
        this.key = parcel.readString();
        this.arrangeType = parcel.readInt();
        this.collectReports = false;
        this.date = this.registryDate;
        this.label = this.artistId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slc);
        dest.writeString(songName);
        dest.writeString(kanaSort);
        dest.writeString(artistId);
        dest.writeString(artistName);
        dest.writeString(artistKanaSort);
        dest.writeLong(registryDate == null ? -1L : registryDate.getTime());
        dest.writeString(key);
        dest.writeInt(arrangeType);
    }
}
