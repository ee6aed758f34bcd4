/*
 * Carries only the common BaseLog fields for one Twitter share, with the code chosen by the
 * caller; TwitterSummary passes "10600" for each row. There is no extra payload, so toJson is
 * empty and the Parcel form is exactly BaseLog's.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.parcel.CreatorFactory;

/**
 * twitter共有ログのデータ
 */
public final class TwitterLog extends BaseLog {

  /**
   * コンストラクタ
   *
   * @param context   {@link Context}オブジェクト
   * @param timestamp データ生成時刻
   */
  public TwitterLog(final long timestamp, final Context context, String code, final String jsid, final String appVersion, final String screenId, final String os, final String carrier) {
    super(timestamp, context, code, jsid, appVersion, screenId, os, carrier);
  }

  /**
   * Parcelableコンストラクタ
   *
   * @param in
   */
  public TwitterLog(final Parcel in) {
    super(in);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject toJson() {
    // No fields beyond BaseLog's, so the extension object is empty.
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
    // Writes nothing extra, which matches the Parcel constructor reading nothing beyond super(in).
    super.writeToParcel(out, flags);
  }

  /**
   * Parcelable.Creatorオブジェクト
   */
  public static final Parcelable.Creator<TwitterLog> CREATOR = new CreatorFactory(22);
}
