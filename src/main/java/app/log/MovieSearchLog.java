/*
 * Records a search word, machine type and serial number as a log entry with the fixed code
 * "11300". toJson emits the three strings under search_word, machine_type and serial_no, and
 * writeToParcel carries them after BaseLog's own fields. The Parcel constructor reads them back in
 * that same order.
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
 * 検索ワードログ (11300) のデータ
 */
public final class MovieSearchLog extends BaseLog {

  /**
   * 検索ワード
   */
  public final String searchWord;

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
  public MovieSearchLog(final Context context, final String jsid, final String appVersion, final String screenId, final String os, final String carrier, final long timestamp, final String searchWord, final String machineType, final String serialNo) {
    super(timestamp, context, "11300", jsid, appVersion, screenId, os, carrier);

    this.searchWord = searchWord;
    this.machineType = machineType;
    this.serialNo = serialNo;
  }

  /**
   * Parcelableコンストラクタ
   *
   * @param in
   */
  public MovieSearchLog(final Parcel in) {
    super(in);

    // Strings are read in writeToParcel's order: search word, machine type, then serial number. A
    // null that was written with writeString comes back as null.
    this.searchWord = in.readString();
    this.machineType = in.readString();
    this.serialNo = in.readString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject toJson() {
    final Map<String, String> map = new HashMap<String, String>();
    // The values go in exactly as given, with no null replacement, unlike transfer_id in
    // TransferResultLog.
    map.put("search_word", searchWord);
    map.put("machine_type", machineType);
    map.put("serial_no", serialNo);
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
    out.writeString(searchWord);
    out.writeString(machineType);
    out.writeString(serialNo);
  }

  /**
   * Parcelable.Creatorオブジェクト
   */
  public static final Parcelable.Creator<MovieSearchLog> CREATOR = new CreatorFactory(15);
}
