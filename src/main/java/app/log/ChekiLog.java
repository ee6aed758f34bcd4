/*
 * Records a cheki ID and status as a log entry with the fixed code "10901", built either from
 * explicit values or from a Parcel. toJson emits only these two ints, as strings, while the common
 * fields stay with BaseLog. writeToParcel and the Parcel constructor must move in step: BaseLog's
 * part first, then chekiId, then chekiStatus.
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
 * チェキログ (10901) のデータ
 */
public final class ChekiLog extends BaseLog {

  /**
   * チェキID
   */
  public final int chekiId;

  /**
   * チェキ状態
   */
  public final int chekiStatus;

  /**
   * コンストラクタ
   *
   * @param context  {@link Context}オブジェクト
   * @param chekiId  チェキID
   * @param status   チェキ状態
   */
  public ChekiLog(final Context context, final String jsid, final String appVersion, final String screenId, final String os, final String carrier, final long timestamp, final int chekiId, final int status) {
    super(timestamp, context, "10901", jsid, appVersion, screenId, os, carrier);

    this.chekiId = chekiId;
    chekiStatus = status;
  }

  /**
   * Parcelableコンストラクタ
   *
   * @param in
   */
  public ChekiLog(final Parcel in) {
    super(in);

    // Reads in writeToParcel's write order, after super(in) has consumed the BaseLog part;
    // swapping these two reads would swap the ID and the status.
    this.chekiId = in.readInt();
    this.chekiStatus = in.readInt();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject toJson() {
    final Map<String, String> map = new HashMap<String, String>();
    // Both ints go in as decimal strings because the map holds only strings, so an ID of 7 is sent
    // as "7".
    map.put("cheki_id", String.valueOf(chekiId));
    map.put("cheki_status", String.valueOf(chekiStatus));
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

    out.writeInt(chekiId);
    out.writeInt(chekiStatus);
  }

  /**
   * Parcelable.Creatorオブジェクト
   */
  public static final Parcelable.Creator<ChekiLog> CREATOR = new CreatorFactory(18);
}
