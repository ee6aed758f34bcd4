/*
 * Holds one campaign log entry and moves it between stored values, a Parcel and JSON.
 * CampaignLogReport builds one from each campaign_log row, and the Parcel constructor rebuilds one
 * from a parcel. Both constructors turn the stored type code into the type value the same way.
 * writeToParcel writes the fields after the base fields, in exactly the order the Parcel
 * constructor reads them. toJson writes the numeric fields through String.valueOf and passes slc,
 * machine_type and serial_no through as stored.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONObject;

import app.parcel.CreatorFactory;
import app.util.LogCodes;

public final class CampaignLog extends BaseLog
{
  public final int campaignId;
  public final String machineType;
  /**
   * Holds 1, 2 or 3 for a known code and 0 otherwise; the stored code is this value less one.
   */
  public final int type;
  public final String serialNo;
  public final int age;
  public final int gender;
  public final String slc;
  public static final Parcelable.Creator<CampaignLog> CREATOR = new CreatorFactory(7);

  public CampaignLog(Context context, String jsid, String aplVer, String aplId, String osVer, String carrier, long timestamp, int campaignId, int typeCode, int age, int gender, String slc, String machineType, String serialNo)
  {
    // CampaignLogReport passes the same code string to BaseLog.
    super(timestamp, context, "10500", jsid, aplVer, aplId, osVer, carrier);
    this.campaignId = campaignId;
    // Map the stored code back to its type value; unknown codes become 0.
    int resolvedType = 0;
    // The first candidate of 1, 2 and 3 whose value less one equals typeCode wins. If none matches,
    // type stays 0.
    for (int candidate : new int[]{1, 2, 3}) {
      if ((candidate - 1) == typeCode) {
        resolvedType = candidate;
        break;
      }
    }
    this.type = resolvedType;
    this.age = age;
    this.gender = gender;
    this.slc = slc;
    this.machineType = machineType;
    this.serialNo = serialNo;
  }

  /**
   * Reads the fields in the order writeToParcel writes them, so changing one order without the
   * other shifts every later field.
   */
  public CampaignLog(Parcel parcel) {
    super(parcel);
    this.campaignId = parcel.readInt();
    // For example, a code of 2 read here resolves to type 3.
    int typeCode = parcel.readInt();
    int resolvedType = 0;
    for (int candidate : new int[]{1, 2, 3}) {
      if ((candidate - 1) == typeCode) {
        resolvedType = candidate;
        break;
      }
    }
    this.type = resolvedType;
    this.age = parcel.readInt();
    this.gender = parcel.readInt();
    this.slc = parcel.readString();
    this.machineType = parcel.readString();
    this.serialNo = parcel.readString();
  }

  @Override
  public final int describeContents() {
    return 0;
  }
  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    parcel.writeInt(this.campaignId);
    // The type is written less one and matched back on read, so a type with no matching
    // candidate comes back as 0.
    parcel.writeInt((this.type - 1));
    parcel.writeInt(this.age);
    parcel.writeInt(this.gender);
    parcel.writeString(this.slc);
    parcel.writeString(this.machineType);
    parcel.writeString(this.serialNo);
  }

  @Override
  public final JSONObject toJson()
  {
    HashMap values = new HashMap();
    values.put("campaign_id", String.valueOf(this.campaignId));
    // The resolved type is passed, so a stored code of 1 reaches typeName as 2.
    values.put("type", LogCodes.typeName(this.type));
    values.put("age", String.valueOf(this.age));
    values.put("gender", String.valueOf(this.gender));
    values.put("slc", this.slc);
    values.put("machine_type", this.machineType);
    values.put("serial_no", this.serialNo);
    return new JSONObject(values);
  }
}
