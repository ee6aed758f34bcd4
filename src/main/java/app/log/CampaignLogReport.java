/*
 * Builds a report of campaign logs. It reads the rows LogStore returns for the campaign_log table,
 * turns each into a CampaignLog, and then folds them into one UsageRecord per campaign id. Each
 * summary holds that campaign's counts by type, plus the details of the first log seen for it.
 * Both lists travel through a Parcel, but toJson writes only the summaries, under campaign_list,
 * one object per campaign in the order each campaign first appeared.
 */
package app.log;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.parcel.CreatorFactory;

public final class CampaignLogReport extends BaseLog
{
  /**
   * Every CampaignLog read from the table, in cursor order; it is parceled with the report but
   * toJson does not write it.
   */
  public final ArrayList logs;
  /**
   * One UsageRecord per distinct campaign id, in order of first appearance.
   */
  public final ArrayList summaries;
  public static final Parcelable.Creator<CampaignLogReport> CREATOR = new CreatorFactory(8);

  public CampaignLogReport(Context context)
  {
    super(context, "10500");
    this.summaries = new ArrayList();
    LogStore logStore = new LogStore(context);
    ArrayList campaignLogs = new ArrayList();
    Cursor cursor = logStore.query2("campaign_log", null, null, null, null, null);
    // A null or empty cursor leaves both lists empty, and toJson then yields an empty
    // campaign_list.
    if (cursor != null)
      try
      {
        if (cursor.moveToFirst())
        {
          // Indexes are looked up once per query. Each name matches a column that
          // LogDatabaseHelper creates for campaign_log, and getColumnIndex gives -1 for any name
          // that is missing.
          int jsidIndex = cursor.getColumnIndex("jsid");
          int aplVerIndex = cursor.getColumnIndex("apl_ver");
          int aplIdIndex = cursor.getColumnIndex("apl_id");
          int osVerIndex = cursor.getColumnIndex("os_ver");
          int carrierIndex = cursor.getColumnIndex("carrier");
          int timestampIndex = cursor.getColumnIndex("timestamp");
          int campaignIdIndex = cursor.getColumnIndex("campaign_id");
          int typeIndex = cursor.getColumnIndex("type");
          int ageIndex = cursor.getColumnIndex("age");
          int genderIndex = cursor.getColumnIndex("gender");
          int slcIndex = cursor.getColumnIndex("slc");
          int machineTypeIndex = cursor.getColumnIndex("machine_type");
          int serialNoIndex = cursor.getColumnIndex("serial_no");
          do
          {
            // The raw type column is passed as the type code, which CampaignLog turns into 1, 2 or
            // 3, or 0.
            campaignLogs.add(new CampaignLog(logStore.context, cursor.getString(jsidIndex), cursor.getString(aplVerIndex), cursor.getString(aplIdIndex), cursor.getString(osVerIndex), cursor.getString(carrierIndex), cursor.getLong(timestampIndex), cursor.getInt(campaignIdIndex), cursor.getInt(typeIndex), cursor.getInt(ageIndex), cursor.getInt(genderIndex), cursor.getString(slcIndex), cursor.getString(machineTypeIndex), cursor.getString(serialNoIndex)));
          }
          while (cursor.moveToNext());
        }
      }
      finally
      {
        // Closing in finally releases the cursor even if building a log throws.
        cursor.close();
      }
    this.logs = campaignLogs;
    // Group the logs by campaign and count them per type.
    Iterator logIterator = this.logs.iterator();
    while (logIterator.hasNext())
    {
      CampaignLog campaignLog = (CampaignLog)logIterator.next();
      UsageRecord usageRecord = null;
      // A linear search with no break. A record is added only when none matches, so at most one
      // can match, and the result is the same as stopping at the first.
      Iterator recordIterator = this.summaries.iterator();
      while (recordIterator.hasNext())
      {
        UsageRecord candidate = (UsageRecord)recordIterator.next();
        if (candidate.category == campaignLog.campaignId)
          usageRecord = candidate;
      }
      // The first log seen for a campaign fixes its age, gender, slc, timestamp, machine type and
      // serial number; later logs only add to the counts. For example, three logs for campaign 5
      // whose types less one are 0, 0 and 1 yield sentCount 2 and successCount 1.
      if (usageRecord == null)
      {
        usageRecord = new UsageRecord(campaignLog.campaignId, campaignLog.age, campaignLog.gender, campaignLog.slc, campaignLog.timestamp, campaignLog.machineType, campaignLog.serialNo);
        this.summaries.add(usageRecord);
      }
      // Type 0, from an unknown code, hits no case: the log still creates its campaign's record
      // but adds to no count.
      switch ((campaignLog.type - 1))
      {
      case 0:
        usageRecord.sentCount += 1;
        break;
      case 1:
        usageRecord.successCount += 1;
        break;
      case 2:
        usageRecord.retryCount += 1;
      }
    }
  }

  public CampaignLogReport(Parcel parcel)
  {
    super(parcel);
    // Reads logs, then summaries, the order writeToParcel writes them.
    this.logs = parcel.createTypedArrayList(CampaignLog.CREATOR);
    this.summaries = parcel.createTypedArrayList(UsageRecord.CREATOR);
  }

  @Override
  public final int describeContents() {
    return 0;
  }
  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    parcel.writeTypedList(this.logs);
    parcel.writeTypedList(this.summaries);
  }

  @Override
  public final JSONObject toJson()
  {
    HashMap values = new HashMap();
    JSONArray campaignList = new JSONArray();
    Iterator recordIterator = this.summaries.iterator();
    while (recordIterator.hasNext())
    {
      UsageRecord usageRecord = (UsageRecord)recordIterator.next();
      HashMap recordValues = new HashMap();
      recordValues.put("campaign_id", String.valueOf(usageRecord.category));
      recordValues.put("cnt1", String.valueOf(usageRecord.sentCount));
      recordValues.put("cnt2", String.valueOf(usageRecord.successCount));
      recordValues.put("cnt3", String.valueOf(usageRecord.retryCount));
      // Age and gender come from the subcategory and code fields, where the UsageRecord
      // constructor call above stored them.
      recordValues.put("age", String.valueOf(usageRecord.subcategory));
      recordValues.put("gender", String.valueOf(usageRecord.code));
      recordValues.put("slc", usageRecord.label);
      // Formats the first log's millisecond timestamp in the device's default time zone; HH gives
      // a 24-hour clock.
      recordValues.put("date_time", DateFormat.format("yyyy-MM-dd HH:mm:ss", usageRecord.timestamp).toString());
      recordValues.put("machine_type", usageRecord.deviceType);
      recordValues.put("serial_no", usageRecord.serialNumber);
      campaignList.put(new JSONObject(recordValues));
    }
    values.put("campaign_list", campaignList);
    return new JSONObject(values);
  }
}
