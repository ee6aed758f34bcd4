package app.parser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the machine's reservation queue (entry list): its entry number, contents number,
 * song title, artist name, the nickname of the member who reserved it ("GUEST_ID" for
 * a guest), that member's navi id and the song's play time in seconds.
 */
public final class SearchResultItem implements Parcelable {
    public static final Parcelable.Creator<SearchResultItem> CREATOR = new ParcelCreator(4);

    public final String entryNo;
    public final String contNo;
    public final String title;
    public final String artistName;
    public final String nickname;
    public final String naviId;
    public final int playTime;

    public SearchResultItem(String entryNo, String contNo, String title, String artistName, String nickname, String naviId, int playTime) {
        this.entryNo = entryNo;
        this.contNo = contNo;
        this.title = title;
        this.artistName = artistName;
        this.nickname = nickname;
        this.naviId = naviId;
        this.playTime = playTime;
    }

    public SearchResultItem(Parcel parcel) {
        this.entryNo = parcel.readString();
        this.contNo = parcel.readString();
        this.title = parcel.readString();
        this.artistName = parcel.readString();
        this.nickname = parcel.readString();
        this.naviId = parcel.readString();
        this.playTime = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entryNo);
        dest.writeString(contNo);
        dest.writeString(title);
        dest.writeString(artistName);
        dest.writeString(nickname);
        dest.writeString(naviId);
        dest.writeInt(playTime);
    }
}
