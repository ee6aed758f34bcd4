/*
 * Records a transfer result as a log entry with the fixed code "11201", holding a transfer ID, a
 * result code and a result message. toJson emits the three strings, and the Parcel form carries
 * them after BaseLog's fields in declaration order. The Parcel constructor reads them back in that
 * order.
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
 * 転送結果ログ (11201) のデータ
 */
public final class TransferResultLog extends BaseLog {

  /**
   * 転送ID
   */
  public final String transferId;

  /**
   * 結果コード
   */
  public final String resultCode;

  /**
   * 結果メッセージ
   */
  public final String resultMessage;

  /**
   * コンストラクタ
   */
  public TransferResultLog(final Context context, final String jsid, final String appVersion, final String screenId, final String os, final String carrier, final long timestamp, final String transferId, final String resultCode, final String resultMessage) {
    super(timestamp, context, "11201", jsid, appVersion, screenId, os, carrier);

    this.transferId = transferId;
    this.resultCode = resultCode;
    this.resultMessage = resultMessage;
  }

  /**
   * Parcelableコンストラクタ
   *
   * @param in
   */
  public TransferResultLog(final Parcel in) {
    super(in);

    // Reads in writeToParcel's order: transfer ID, then result code, then result message.
    this.transferId = in.readString();
    this.resultCode = in.readString();
    this.resultMessage = in.readString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject toJson() {
    final Map<String, String> map = new HashMap<String, String>();
    // A null transferId becomes an empty string, so transfer_id always holds a string. resultCode
    // and resultMessage are put exactly as given.
    map.put("transfer_id", (transferId == null) ? "" : transferId);
    map.put("result_code", resultCode);
    map.put("result_message", resultMessage);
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
    // transferId is written as it is, null included; the empty-string replacement happens only in
    // toJson.
    out.writeString(transferId);
    out.writeString(resultCode);
    out.writeString(resultMessage);
  }

  /**
   * Parcelable.Creatorオブジェクト
   */
  public static final Parcelable.Creator<TransferResultLog> CREATOR = new CreatorFactory(14);
}
