/*
 * Carries only the common BaseLog fields for one photo search, with the code chosen by the caller;
 * PhotoSearchSummary passes "10700" for every row it reads. There is no extra payload, so toJson
 * returns an empty object and the Parcel form is exactly BaseLog's.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.parcel.CreatorFactory;

/**
 * 写真検索ログのデータ
 */
public final class PhotoSearchLog extends BaseLog {

  /**
   * コンストラクタ
   *
   * @param context   {@link Context}オブジェクト
   * @param timestamp データ生成時刻
   */
  public PhotoSearchLog(final long timestamp, final Context context, String code, final String jsid, final String appVersion, final String screenId, final String os, final String carrier) {
    super(timestamp, context, code, jsid, appVersion, screenId, os, carrier);
  }

  /**
   * Parcelableコンストラクタ
   *
   * @param in
   */
  public PhotoSearchLog(final Parcel in) {
    // Reads nothing beyond BaseLog, which matches writeToParcel writing nothing extra.
    super(in);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject toJson() {
    // 拡張領域はなし
    return new JSONObject();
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
  }

  /**
   * Parcelable.Creatorオブジェクト
   */
  public static final Parcelable.Creator<PhotoSearchLog> CREATOR = new CreatorFactory(19);
}
