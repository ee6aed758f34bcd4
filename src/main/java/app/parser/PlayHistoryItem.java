/*
 * Has the same seven fields and parcel layout as PlayHistoryEntry, exposes them through
 * PlayHistoryRow and can cross an Android Parcel. The Parcel constructor reads the strings back in
 * the order writeToParcel writes them, so any new or moved field needs both methods changed
 * together.
 */
package app.parser;

import android.os.Parcel;
import android.os.Parcelable;

import app.api.PlayHistoryRow;

/**
 * One row of the play history: the song number (slc) that reserves it, the song and artist names
 * with their kana, and the prefecture it was sung in.
 */
public final class PlayHistoryItem implements PlayHistoryRow, Parcelable {
    /**
     * Android finds the creator through this static field named CREATOR when it rebuilds items
     * from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new ParcelCreator(9);

    public final String slc;
    public final String songName;
    public final String songNameKana;
    public final String artistName;
    public final String artistNameKana;
    public final String prefCode;
    public final String prefName;

    public PlayHistoryItem(String slc, String songName, String songNameKana, String artistName, String artistNameKana,
            String prefCode, String prefName) {
        this.slc = slc;
        this.songName = songName;
        this.songNameKana = songNameKana;
        this.artistName = artistName;
        this.artistNameKana = artistNameKana;
        this.prefCode = prefCode;
        this.prefName = prefName;
    }

    /**
     * The reads follow the writes of writeToParcel one for one; a mismatch would shift every later
     * string into the wrong field.
     */
    public PlayHistoryItem(Parcel in) {
        this.slc = in.readString();
        this.songName = in.readString();
        this.songNameKana = in.readString();
        this.artistName = in.readString();
        this.artistNameKana = in.readString();
        this.prefCode = in.readString();
        this.prefName = in.readString();
    }

    @Override
    public String getLyrics() {
        return slc;
    }

    @Override
    public String getArtist() {
        return songName;
    }

    @Override
    public String getTitle() {
        return artistName;
    }

    @Override
    public String getThumbnailUrl() {
        return prefCode;
    }

    @Override
    public String getPreviewUrl() {
        return prefName;
    }

    /**
     * Returns 0 because the item carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field is written, the kana ones included, so a Parcel round trip keeps all seven
     * values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slc);
        dest.writeString(songName);
        dest.writeString(songNameKana);
        dest.writeString(artistName);
        dest.writeString(artistNameKana);
        dest.writeString(prefCode);
        dest.writeString(prefName);
    }
}
