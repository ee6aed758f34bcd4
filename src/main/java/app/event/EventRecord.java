package app.event;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.TypedParcelCreator;

/**
 * One usage event kept to be sent later: the name of the transport (log destination) it goes
 * to, when it happened and its encoded payload.
 */
public final class EventRecord implements Parcelable {
    public static final Parcelable.Creator<EventRecord> CREATOR = new TypedParcelCreator(10);

    public final String transportName;
    public final long eventMillis;
    public final byte[] payload;

    public EventRecord(String transportName, long eventMillis, byte[] payload) {
        this.transportName = transportName;
        this.eventMillis = eventMillis;
        this.payload = payload;
    }

    public EventRecord(Parcel source) {
        this.transportName = source.readString();
        this.eventMillis = source.readLong();
        this.payload = source.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transportName);
        dest.writeLong(eventMillis);
        dest.writeByteArray(payload);
    }
}
