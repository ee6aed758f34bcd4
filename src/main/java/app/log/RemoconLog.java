package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.parcel.CreatorFactory;
import app.util.LogCodes;

/**
 * リモコンログ (11500) のデータ
 */
public final class RemoconLog extends BaseLog {

  /**
   * リモコン種別
   */
  public final int remoconType;

  /**
   * 端末機種
   */
  public final String machineType;

  /**
   * シリアル番号
   */
  public final String serialNo;

  /**
   * コンストラクタ
   *
   * @param context     {@link Context}オブジェクト
   * @param type        リモコン種別
   * @param machineType 端末機種
   * @param serialNo    シリアル番号
   */
  public RemoconLog(final Context context, final String jsid, final String appVersion, final String screenId, final String os, final String carrier, final long timestamp, final int type, final String machineType, final String serialNo) {
    // "11500" is the log code for remote control records.
    super(timestamp, context, "11500", jsid, appVersion, screenId, os, carrier);

    // The incoming type is a code. It is mapped to the first value of 1, 2 and 3 whose
    // LogCodes.codeOf equals it. With no match, the value stays 0.
    int intType = 0;
    for (final int t : new int[]{1, 2, 3}) {
      if (LogCodes.codeOf(t) == type) {
        intType = t;
        break;
      }
    }

    this.remoconType = intType;
    this.machineType = machineType;
    this.serialNo = serialNo;
  }

  /**
   * Parcelableコンストラクタ
   *
   * @param in
   */
  public RemoconLog(final Parcel in) {
    super(in);

    // The parcel holds the code form written by writeToParcel, so it goes through the same lookup
    // as the other constructor. Both sides must stay in step.
    final int readType = in.readInt();
    int intType = 0;
    for (final int t : new int[]{1, 2, 3}) {
      if (LogCodes.codeOf(t) == readType) {
        intType = t;
        break;
      }
    }

    this.remoconType = intType;
    this.machineType = in.readString();
    this.serialNo = in.readString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject toJson() {
    final Map<String, String> map = new HashMap<String, String>();
    // The JSON carries LogCodes.nameOf of the stored value, not the number.
    map.put("remocon_type", LogCodes.nameOf(this.remoconType));
    map.put("machine_type", this.machineType);
    map.put("serial_no", this.serialNo);
    return new JSONObject(map);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeToParcel(final Parcel out, final int flags) {
    super.writeToParcel(out, flags);
    // The code form is written, not remoconType itself, because the Parcel constructor maps codes
    // back.
    out.writeInt(LogCodes.codeOf(this.remoconType));
    out.writeString(this.machineType);
    out.writeString(this.serialNo);
  }

  /**
   * Parcelable.Creatorオブジェクト
   */
  public static final Parcelable.Creator<RemoconLog> CREATOR = new CreatorFactory(24);
}
