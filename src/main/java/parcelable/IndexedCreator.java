package parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import app.media2.BasicItem;
import app.media2.ExtendedItem;
import app.media2.ScoreItem;
import app.media2.SimpleItem;

/**
 * Parcel creator of the push message items; kind names the item class: 4 BasicItem, 6
 * ExtendedItem, 7 ScoreItem, 8 SimpleItem. Fields are read in the order the items write them
 * (push id, title, body, function, created, expiry, updated, read, then each item's own fields).
 */
public final class IndexedCreator implements Parcelable.Creator {
    public final int kind;

    public IndexedCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 6:
                return new ExtendedItem(parcel);
            case 7:
                return new ScoreItem(parcel);
            default: {
                String pushId = parcel.readString();
                String title = parcel.readString();
                String body = parcel.readString();
                String function = parcel.readString();
                Date created = new Date(parcel.readLong());
                Date expiry = new Date(parcel.readLong());
                Date updated = new Date(parcel.readLong());
                boolean read = parcel.readInt() == 1;
                if (kind == 4) {
                    return new BasicItem(pushId, title, body, function, created, expiry, updated, read);
                }
                return new SimpleItem(pushId, title, body, function, created, expiry, updated, read);
            }
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 4:
                return new BasicItem[size];
            case 6:
                return new ExtendedItem[size];
            case 7:
                return new ScoreItem[size];
            default:
                return new SimpleItem[size];
        }
    }
}
