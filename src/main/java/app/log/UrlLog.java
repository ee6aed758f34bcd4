/*
 * Carries a log record with a type, a URL and a result, which it can write to and rebuild from a
 * Parcel and turn into JSON. Unlike the other log types, its fields are mutable and the field
 * constructor does not set them. type and result stay 0 and url stays null until the caller
 * assigns them.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONObject;

import app.parcel.CreatorFactory;

public final class UrlLog extends BaseLog {
  public static final Parcelable.Creator<UrlLog> CREATOR = new CreatorFactory(9);
  
  public int result;
  
  public int type;
  
  public String url;
  
  public UrlLog(long paramLong, Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6) {
    // The third base argument, which the other log types fill with a fixed code such as "11203",
    // is supplied by the caller here.
    super(paramLong, paramContext, paramString1, paramString2, paramString3, paramString4, paramString5, paramString6);
  }
  
  /**
   * Reads type, url, result after the base fields, the same order writeToParcel writes them.
   */
  public UrlLog(Parcel paramParcel) {
    super(paramParcel);
    this.type = paramParcel.readInt();
    this.url = paramParcel.readString();
    this.result = paramParcel.readInt();
  }
  
  @Override
  public final int describeContents() {
    return 0;
  }
  
  @Override
  public final JSONObject toJson() {
    HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
    // type and result are sent as decimal strings, so a result of 0 becomes "0".
    hashMap.put("type", String.valueOf(this.type));
    hashMap.put("url", this.url);
    hashMap.put("result", String.valueOf(this.result));
    return new JSONObject(hashMap);
  }
  
  @Override
  public final void writeToParcel(Parcel paramParcel, int paramInt) {
    super.writeToParcel(paramParcel, paramInt);
    paramParcel.writeInt(this.type);
    paramParcel.writeString(this.url);
    paramParcel.writeInt(this.result);
  }
}
