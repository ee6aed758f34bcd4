/*
 * Carries a log record tagged "11203": the base log fields plus a transfer id, an int play state,
 * a machine type, a serial number and an opne_no value. LogStore builds instances through the
 * field constructor, one per database row, and Android rebuilds them from a Parcel through the
 * parcel constructor. toJson produces the record's own payload keys.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONObject;

import app.parcel.CreatorFactory;

public final class MovieCommanderStateLog extends BaseLog {
  public static final Parcelable.Creator<MovieCommanderStateLog> CREATOR = new CreatorFactory(11);
  
  public final String machineType;
  
  public final String opneNo;
  
  public final int playState;
  
  public final String serialNo;
  
  public final String transferId;
  
  /**
   * The arguments after the timestamp are transfer id, play state, machine type, serial number and
   * opne_no. Note that paramString8 becomes serialNo and paramString9 becomes opneNo, so callers
   * must pass the serial number first.
   */
  public MovieCommanderStateLog(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, long paramLong, String paramString6, int paramInt, String paramString7, String paramString8, String paramString9) {
    super(paramLong, paramContext, "11203", paramString1, paramString2, paramString3, paramString4, paramString5);
    this.transferId = paramString6;
    this.playState = paramInt;
    this.machineType = paramString7;
    this.opneNo = paramString9;
    this.serialNo = paramString8;
  }
  
  /**
   * Reads transferId, playState, machineType, opneNo, serialNo, the exact order writeToParcel
   * writes them, which differs from the constructor's order. Both parcel methods must change
   * together.
   */
  public MovieCommanderStateLog(Parcel paramParcel) {
    super(paramParcel);
    this.transferId = paramParcel.readString();
    this.playState = paramParcel.readInt();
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
    // A null transferId or opneNo is sent as an empty string. machineType and serialNo are put as
    // they are, without that substitution.
    if (str != null) {
      hashMap.put("transfer_id", str);
    } else {
      hashMap.put("transfer_id", "");
    } 
    // The play state goes in as an Integer. MovieControlLog and MovieErrorEventLog instead put
    // their int fields in as strings.
    hashMap.put("cmdr_play_state", Integer.valueOf(this.playState));
    hashMap.put("machine_type", this.machineType);
    hashMap.put("serial_no", this.serialNo);
    str = this.opneNo;
    if (str != null) {
      hashMap.put("opne_no", str);
    } else {
      hashMap.put("opne_no", "");
    } 
    return new JSONObject(hashMap);
  }
  
  @Override
  public final void writeToParcel(Parcel paramParcel, int paramInt) {
    super.writeToParcel(paramParcel, paramInt);
    paramParcel.writeString(this.transferId);
    paramParcel.writeInt(this.playState);
    paramParcel.writeString(this.machineType);
    paramParcel.writeString(this.opneNo);
    paramParcel.writeString(this.serialNo);
  }
}
