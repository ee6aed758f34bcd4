/*
 * Carries a log record tagged "11202": the base log fields plus a transfer id, an int content type
 * and ten string fields. These hold the error code, slc, video id, send format, play position,
 * apid, gateway address, machine type, opne_no and serial number. LogStore builds it from a
 * movie_error_event_log row, and the parcel constructor rebuilds it from a Parcel. toJson turns
 * the fields into the payload.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONObject;

import app.parcel.CreatorFactory;

public final class MovieErrorEventLog extends BaseLog {
  public static final Parcelable.Creator<MovieErrorEventLog> CREATOR = new CreatorFactory(13);
  
  public final String apid;
  
  public final int contentType;
  
  public final String errorCode;
  
  public final String gwAddr;
  
  public final String machineType;
  
  public final String opneNo;
  
  public final String playPos;
  
  public final String sendFormat;
  
  public final String serialNo;
  
  public final String slc;
  
  public final String transferId;
  
  public final String videoId;
  
  /**
   * After the timestamp, the strings follow the order transfer id, then the int content type, then
   * error code, slc, video id, send format, play position, apid, gateway address, machine type,
   * opne_no and serial number. Unlike the commander and control logs, opne_no comes before the
   * serial number here.
   */
  public MovieErrorEventLog(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, long paramLong, String paramString6, int paramInt, String paramString7, String paramString8, String paramString9, String paramString10, String paramString11, String paramString12, String paramString13, String paramString14, String paramString15, String paramString16) {
    super(paramLong, paramContext, "11202", paramString1, paramString2, paramString3, paramString4, paramString5);
    this.transferId = paramString6;
    this.contentType = paramInt;
    this.errorCode = paramString7;
    this.slc = paramString8;
    this.videoId = paramString9;
    this.sendFormat = paramString10;
    this.playPos = paramString11;
    this.apid = paramString12;
    this.gwAddr = paramString13;
    this.machineType = paramString14;
    this.opneNo = paramString15;
    this.serialNo = paramString16;
  }
  
  /**
   * Reads the fields in the same order the constructor assigns them, which is also the order
   * writeToParcel writes them. Adding a field means adding it at the same position in both parcel
   * methods.
   */
  public MovieErrorEventLog(Parcel paramParcel) {
    super(paramParcel);
    this.transferId = paramParcel.readString();
    this.contentType = paramParcel.readInt();
    this.errorCode = paramParcel.readString();
    this.slc = paramParcel.readString();
    this.videoId = paramParcel.readString();
    this.sendFormat = paramParcel.readString();
    this.playPos = paramParcel.readString();
    this.apid = paramParcel.readString();
    this.gwAddr = paramParcel.readString();
    this.machineType = paramParcel.readString();
    this.opneNo = paramParcel.readString();
    this.serialNo = paramParcel.readString();
  }
  
  @Override
  public final int describeContents() {
    return 0;
  }
  
  @Override
  public final JSONObject toJson() {
    HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
    String str = this.transferId;
    // Only transferId is replaced by an empty string when null. Every other string field is put
    // into the map as it is.
    if (str != null) {
      hashMap.put("transfer_id", str);
    } else {
      hashMap.put("transfer_id", "");
    } 
    // The content type is sent as a decimal string, so a contentType of 2 becomes "2".
    hashMap.put("content_type", String.valueOf(this.contentType));
    hashMap.put("error_code", this.errorCode);
    hashMap.put("slc", this.slc);
    hashMap.put("video_id", this.videoId);
    hashMap.put("send_format", this.sendFormat);
    hashMap.put("play_pos", this.playPos);
    hashMap.put("apid", this.apid);
    hashMap.put("gw_addr", this.gwAddr);
    hashMap.put("machine_type", this.machineType);
    hashMap.put("opne_no", this.opneNo);
    hashMap.put("serial_no", this.serialNo);
    return new JSONObject(hashMap);
  }
  
  @Override
  public final void writeToParcel(Parcel paramParcel, int paramInt) {
    // The base fields are written first, because the parcel constructor calls super before reading
    // these twelve values.
    super.writeToParcel(paramParcel, paramInt);
    paramParcel.writeString(this.transferId);
    paramParcel.writeInt(this.contentType);
    paramParcel.writeString(this.errorCode);
    paramParcel.writeString(this.slc);
    paramParcel.writeString(this.videoId);
    paramParcel.writeString(this.sendFormat);
    paramParcel.writeString(this.playPos);
    paramParcel.writeString(this.apid);
    paramParcel.writeString(this.gwAddr);
    paramParcel.writeString(this.machineType);
    paramParcel.writeString(this.opneNo);
    paramParcel.writeString(this.serialNo);
  }
}
