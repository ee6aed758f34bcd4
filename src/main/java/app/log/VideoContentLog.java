/*
 * Records one video content event as a log entry with the fixed code "11200". It holds a transfer
 * ID, a content type and detail, slc, a video ID, the machine type, the serial number and opneNo.
 * toJson renders them as strings, with empty-string fallbacks for transferId and opneNo. The
 * Parcel carries them after BaseLog's fields in writeToParcel's order, which the Parcel
 * constructor must mirror.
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
 * 動画コンテンツログ (11200) のデータ
 */
public final class VideoContentLog extends BaseLog {

  /**
   * 転送ID
   */
  public final String transferId;

  /**
   * コンテンツ種別
   */
  public final int contentType;

  /**
   * コンテンツ種別詳細
   */
  public final String contentDetail;

  /**
   * 識別子
   */
  public final String slc;

  /**
   * ビデオID
   */
  public final String videoId;

  /**
   * 端末機種
   */
  public final String machineType;

  /**
   * シリアル番号
   */
  public final String serialNo;

  /**
   * Emitted by toJson under opne_no, with null replaced by an empty string. It is the last value
   * written to the Parcel.
   */
  public final String opneNo;

  /**
   * コンストラクタ
   *
   * @param context        {@link Context}オブジェクト
   * @param contentType    コンテンツ種別
   * @param contentDetail  コンテンツ詳細
   * @param videoId        ビデオID
   * @param slc            識別子
   * @param transferId     転送ID
   * @param machineType    端末機種
   * @param serialNo       シリアル番号
   * @param opneNo         "opne_no"として出力される値
   */
  public VideoContentLog(final Context context, final String jsid, final String appVersion, final String screenId, final String os, final String carrier, final long timestamp, final String transferId, final int contentType, final String contentDetail, final String slc, final String videoId,
                          final String machineType, final String serialNo, final String opneNo) {
    super(timestamp, context, "11200", jsid, appVersion, screenId, os, carrier);

    // Assignment order here does not matter; only the Parcel write and read order must agree.
    this.contentType = contentType;
    this.transferId = transferId;

    this.contentDetail = contentDetail;
    this.slc = slc;
    this.videoId = videoId;
    this.machineType = machineType;
    this.serialNo = serialNo;
    this.opneNo = opneNo;
  }

  /**
   * Parcelableコンストラクタ
   *
   * @param in
   */
  public VideoContentLog(final Parcel in) {
    super(in);

    // Reads transferId, then contentType, then the six strings, mirroring writeToParcel.
    this.transferId = in.readString();
    this.contentType = in.readInt();

    this.contentDetail = in.readString();
    this.slc = in.readString();
    this.videoId = in.readString();
    this.machineType = in.readString();
    this.serialNo = in.readString();
    this.opneNo = in.readString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject toJson() {
    final Map<String, String> map = new HashMap<String, String>();
    // A null transferId becomes an empty string, as in TransferResultLog.
    map.put("transfer_id", (transferId == null) ? "" : transferId);
    map.put("content_type", String.valueOf(this.contentType));

    // String.valueOf turns a null contentDetail into the text "null" rather than an empty string.
    map.put("content_detail", String.valueOf(this.contentDetail));
    map.put("slc", this.slc);
    map.put("video_id", this.videoId);
    map.put("machine_type", this.machineType);
    map.put("serial_no", this.serialNo);
    // A null opneNo becomes an empty string. slc, videoId, machineType and serialNo are put as
    // given.
    map.put("opne_no", (opneNo != null) ? opneNo : "");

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
    // Write order must match the Parcel constructor: transferId, contentType, then the six strings
    // ending with opneNo.
    out.writeString(transferId);
    out.writeInt(contentType);
    out.writeString(contentDetail);
    out.writeString(slc);
    out.writeString(videoId);
    out.writeString(machineType);
    out.writeString(serialNo);
    out.writeString(opneNo);
  }

  /**
   * Parcelable.Creatorオブジェクト
   */
  public static final Parcelable.Creator<VideoContentLog> CREATOR = new CreatorFactory(16);
}
