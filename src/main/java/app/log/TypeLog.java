/*
 * Records a type value with machine type and serial number as a log entry with the fixed code
 * "10800". toJson emits the type as a string alongside the two strings. The Parcel carries them
 * after BaseLog's fields in that same order.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.parcel.CreatorFactory;

/**
 * タイプログ (10800) のデータ
 */
public final class TypeLog extends BaseLog {

  /**
   * 種別
   */
  public final int type;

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
   */
  public TypeLog(final Context context, final String jsid, final String appVersion, final String screenId, final String os, final String carrier, final long timestamp, final int type, final String machineType, final String serialNo) {
    super(timestamp, context, "10800", jsid, appVersion, screenId, os, carrier);

    // type is kept exactly as given, with no shift or mapping.
    this.type = type;
    this.machineType = machineType;
    this.serialNo = serialNo;
  }

  /**
   * Parcelableコンストラクタ
   */
  public TypeLog(final Parcel in) {
    super(in);

    // Reads type, machine type, then serial number, matching writeToParcel.
    this.type = in.readInt();
    this.machineType = in.readString();
    this.serialNo = in.readString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject toJson() {
    final Map<String, String> map = new HashMap<String, String>();
    // The int goes in as a decimal string, so 2 is sent as "2".
    map.put("type", String.valueOf(this.type));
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
    out.writeInt(type);
    out.writeString(machineType);
    out.writeString(serialNo);
  }

  /**
   * Parcelable.Creatorオブジェクト
   */
  public static final Parcelable.Creator<TypeLog> CREATOR = new CreatorFactory(17);
}
