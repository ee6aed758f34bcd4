/*
 * Carries a log record tagged "11204": the base log fields plus a transfer id, an int control
 * type, a control value, a machine type, a serial number and an opne_no value. LogStore builds it
 * from a movie_control_log row, and the parcel constructor rebuilds it from a Parcel. toJson
 * produces the payload sent for this record.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONObject;

import app.parcel.CreatorFactory;

public final class MovieControlLog extends BaseLog {
  public static final Parcelable.Creator<MovieControlLog> CREATOR = new CreatorFactory(12);
  
  public final int ctrlType;
  
  public final String ctrlValue;
  
  public final String machineType;
  
  public final String opneNo;
  
  public final String serialNo;
  
  public final String transferId;
  
  /**
   * The arguments after the timestamp are transfer id, control type, control value, machine type,
   * serial number and opne_no. paramString9 is stored as serialNo and paramString10 as opneNo, so
   * the last two must be passed in that order.
   */
  public MovieControlLog(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, long paramLong, String paramString6, int paramInt, String paramString7, String paramString8, String paramString9, String paramString10) {
    super(paramLong, paramContext, "11204", paramString1, paramString2, paramString3, paramString4, paramString5);
    this.transferId = paramString6;
    this.ctrlType = paramInt;
    this.ctrlValue = paramString7;
    this.machineType = paramString8;
    this.opneNo = paramString10;
    this.serialNo = paramString9;
  }
  
  /**
   * Reads fields in the order writeToParcel writes them, with opneNo before serialNo. This is the
   * reverse of the constructor's order for those two, so the two parcel methods must stay in step.
   */
  public MovieControlLog(Parcel paramParcel) {
    super(paramParcel);
    this.transferId = paramParcel.readString();
    this.ctrlType = paramParcel.readInt();
    this.ctrlValue = paramParcel.readString();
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
    // Only transferId and opneNo get an empty string when null. ctrlValue, machineType and
    // serialNo go in as they are.
    if (str != null) {
      hashMap.put("transfer_id", str);
    } else {
      hashMap.put("transfer_id", "");
    } 
    // The control type is sent as a decimal string, so a ctrlType of 3 becomes "3".
    hashMap.put("ctrl_type", String.valueOf(this.ctrlType));
    hashMap.put("ctrl_value", this.ctrlValue);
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
    paramParcel.writeInt(this.ctrlType);
    paramParcel.writeString(this.ctrlValue);
    paramParcel.writeString(this.machineType);
    paramParcel.writeString(this.opneNo);
    paramParcel.writeString(this.serialNo);
  }
}
