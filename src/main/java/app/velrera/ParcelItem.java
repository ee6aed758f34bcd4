package app.velrera;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One internet video that can be sent to the karaoke screen: its video id, title, description,
 * channel name, view count, thumbnail URL and duration (ISO-8601, e.g. "PT1H2M3S"), as the
 * video search lists it. It travels in the preview screen's arguments, so it is Parcelable.
 */
public final class ParcelItem implements Parcelable {
    public static final Parcelable.Creator<ParcelItem> CREATOR = new Parcelable.Creator<ParcelItem>() {
        @Override
        public ParcelItem createFromParcel(Parcel source) {
            return new ParcelItem(source);
        }

        @Override
        public ParcelItem[] newArray(int size) {
            return new ParcelItem[size];
        }
    };

    public final String videoId;
    public final String title;
    public final String description;
    public final String channelName;
    public final long viewCount;
    public final String thumbnailUrl;
    public final String duration;

    public ParcelItem(String videoId, String title, String description, String channelName, long viewCount,
            String thumbnailUrl, String duration) {
        this.videoId = videoId;
        this.title = title;
        this.description = description;
        this.channelName = channelName;
        this.viewCount = viewCount;
        this.thumbnailUrl = thumbnailUrl;
        this.duration = duration;
    }

    public ParcelItem(Parcel source) {
        this.videoId = source.readString();
        this.title = source.readString();
        this.description = source.readString();
        this.channelName = source.readString();
        this.viewCount = source.readLong();
        this.thumbnailUrl = source.readString();
        this.duration = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(channelName);
        dest.writeLong(viewCount);
        dest.writeString(thumbnailUrl);
        dest.writeString(duration);
    }
}
