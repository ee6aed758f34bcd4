package app.log;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import app.api.AppMode;
import app.api.AppPrefs;
import app.api.RoomManager;
import app.media2.AndroidUtil;

/**
 * One usage log entry as uploaded by LogWorker: the common part (the log's group id, who sent it:
 * jsid, app version and id, device uuid, OS version, carrier, and when: timestamp) and the log's
 * own data (toJson, sent as "data").
 */
public abstract class BaseLog implements Parcelable {
    public final long timestamp;
    public final String groupId;
    public final String jsid;
    public final String appVersion;
    public final String appId;
    public final String uuid;
    public final String osVersion;
    public final String carrier;

    /** An entry read back from the log store. */
    public BaseLog(long timestamp, Context context, String groupId, String jsid, String appVersion,
            String appId, String osVersion, String carrier) {
        this.timestamp = timestamp;
        this.groupId = groupId;
        this.jsid = jsid == null ? "" : jsid;
        this.appVersion = appVersion == null ? "" : appVersion;
        this.appId = appId == null ? "" : appId;
        this.uuid = AndroidUtil.getOrCreateUuid(context);
        this.osVersion = osVersion == null ? "" : osVersion;
        this.carrier = carrier == null ? "" : carrier;
    }

    /** An entry made now, with this device's details and the app id of the current mode. */
    public BaseLog(Context context, String groupId) {
        this(System.currentTimeMillis(), context, groupId,
                AppPrefs.hasJsid(context) ? AppPrefs.getJsid(context) : "",
                AndroidUtil.getAppVersion(context),
                RoomManager.instance.getMode(context) == AppMode.SX ? "0001400" : "0000200",
                Build.VERSION.RELEASE, carrierOf(context));
    }

    public BaseLog(Parcel parcel) {
        this.timestamp = parcel.readLong();
        this.groupId = parcel.readString();
        this.jsid = parcel.readString();
        this.appVersion = parcel.readString();
        this.appId = parcel.readString();
        this.uuid = parcel.readString();
        this.osVersion = parcel.readString();
        this.carrier = parcel.readString();
    }

    /** The log's own data. */
    public abstract JSONObject toJson();

    /** The "data" value of the upload. */
    public final JSONObject buildData() {
        return toJson();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeString(groupId);
        dest.writeString(jsid);
        dest.writeString(appVersion);
        dest.writeString(appId);
        dest.writeString(uuid);
        dest.writeString(osVersion);
        dest.writeString(carrier);
    }

    private static String carrierOf(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
