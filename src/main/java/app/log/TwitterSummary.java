/*
 * Builds the Twitter share summary (code "10600") by reading the photo_twitter_log table through
 * LogStore into TwitterLog objects and counting them. Only the count reaches JSON, as twitter_cnt.
 * The list and the count both cross the Parcel, items first and then count.
 */
package app.log;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.parcel.CreatorFactory;

/**
 * twitter共有ログ集計 (10600) のデータ
 */
public final class TwitterSummary extends BaseLog {

  /**
   * 共有数
   */
  public final int count;

  /**
   * twitter共有ログデータの一覧
   */
  public final ArrayList<TwitterLog> items;

  /**
   * コンストラクタ
   *
   * @param context {@link Context}オブジェクト
   */
  public TwitterSummary(final Context context) {
    super(context, "10600");

    // 個別のログデータを収集
    final LogStore logStore = new LogStore(context);
    final ArrayList<TwitterLog> items = new ArrayList<TwitterLog>();
    Cursor cursor = null;
    try {
      cursor = logStore.query2("photo_twitter_log", null, null, null, null, null);
      // A null cursor or an empty result leaves items empty, so count ends at 0.
      if ((cursor != null) && cursor.moveToFirst()) {
        // Indexes are looked up once, before the row loop. The apl_id column fills the screenId
        // position of the TwitterLog constructor.
        final int idxJsid = cursor.getColumnIndex("jsid");
        final int idxAplVer = cursor.getColumnIndex("apl_ver");
        final int idxAplId = cursor.getColumnIndex("apl_id");
        final int idxOsVer = cursor.getColumnIndex("os_ver");
        final int idxCarrier = cursor.getColumnIndex("carrier");
        final int idxTimestamp = cursor.getColumnIndex("timestamp");
        do {
          // Each row becomes an item with the summary's code "10600", not a per-row code.
          items.add(new TwitterLog(cursor.getLong(idxTimestamp),
              logStore.context,
              "10600",
              cursor.getString(idxJsid),
              cursor.getString(idxAplVer),
              cursor.getString(idxAplId),
              cursor.getString(idxOsVer),
              cursor.getString(idxCarrier)));
        } while (cursor.moveToNext());
      }
    } finally {
      // Closing in finally releases the cursor even if building an item throws.
      if (cursor != null) {
        cursor.close();
      }
    }

    // 集計
    this.items = items;
    // count is fixed to the list size here, and the Parcel constructor takes it from the parcel
    // instead of recounting.
    count = this.items.size();
  }

  /**
   * Parcelableコンストラクタ
   *
   * @param in
   */
  public TwitterSummary(final Parcel in) {
    super(in);

    this.items = in.createTypedArrayList(TwitterLog.CREATOR);
    this.count = in.readInt();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject toJson() {
    final Map<String, String> map = new HashMap<String, String>();
    map.put("twitter_cnt", String.valueOf(count));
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
    out.writeTypedList(this.items);
    out.writeInt(this.count);
  }

  /**
   * Parcelable.Creatorオブジェクト
   */
  public static final Parcelable.Creator<TwitterSummary> CREATOR = new CreatorFactory(23);
}
