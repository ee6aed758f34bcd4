/*
 * Builds the remote control summary (code "11500") by reading the remocon_log table through
 * LogStore into RemoconLog objects. It then counts them by their mapped remoconType into
 * reservation-view, remote-operation and voice-effect totals. Only the three totals reach JSON.
 * The Parcel carries the items and then the totals, and they are read back in that same order.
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
 * リモコン集計  (11500) のデータ
 */
public final class RemoconSummary extends BaseLog {

  /**
   * 予約画面表示数
   */
  public final int resvViewCount;

  /**
   * リモコン操作数
   */
  public final int remoteCount;

  /**
   * ボイスエフェクト画面表示数
   */
  public final int voiceEffectCount;

  /**
   * リモコンログ (11500) データの一覧
   */
  public final ArrayList<RemoconLog> items;

  /**
   * コンストラクタ
   *
   * @param context {@link Context}オブジェクト
   */
  public RemoconSummary(final Context context) {
    super(context, "11500");

    // 個別のログデータを収集
    final LogStore logStore = new LogStore(context);
    final ArrayList<RemoconLog> items = new ArrayList<RemoconLog>();
    Cursor cursor = null;
    try {
      cursor = logStore.query2("remocon_log", null, null, null, null, null);
      // A null cursor or an empty result leaves items empty, so all three counts end at 0.
      if ((cursor != null) && cursor.moveToFirst()) {
        final int idxJsid = cursor.getColumnIndex("jsid");
        final int idxAplVer = cursor.getColumnIndex("apl_ver");
        final int idxAplId = cursor.getColumnIndex("apl_id");
        final int idxOsVer = cursor.getColumnIndex("os_ver");
        final int idxCarrier = cursor.getColumnIndex("carrier");
        final int idxTimestamp = cursor.getColumnIndex("timestamp");
        // The stored type is passed as an int to RemoconLog. There it is matched through
        // LogCodes.codeOf to 1, 2 or 3, or left at 0 when nothing matches.
        final int idxType = cursor.getColumnIndex("type");
        final int idxMachineType = cursor.getColumnIndex("machine_type");
        final int idxSerialNo = cursor.getColumnIndex("serial_no");
        do {
          // The argument order follows RemoconLog's constructor, with the apl_id column filling
          // the screenId position.
          items.add(new RemoconLog(logStore.context,
              cursor.getString(idxJsid),
              cursor.getString(idxAplVer),
              cursor.getString(idxAplId),
              cursor.getString(idxOsVer),
              cursor.getString(idxCarrier),
              cursor.getLong(idxTimestamp),
              cursor.getInt(idxType),
              cursor.getString(idxMachineType),
              cursor.getString(idxSerialNo)));
        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    // 集計
    this.items = items;
    int viewCount = 0;
    int remoteCount = 0;
    int effectCount = 0;
    // remoconType is 0 to 3, so the switch value ranges from -1 to 2. A row whose type matches
    // codeOf(2) has remoconType 2, takes case 1 and adds one to remoteCount. An unmatched row
    // gives -1, so it is counted nowhere but stays in items.
    for (final RemoconLog log : this.items) {
      // Each entry is counted by its type less one. 0 counts as a reservation view,
      // 1 as a remote operation and 2 as a voice effect view. Other results are not counted. For
      // example, rows giving 0, 0 and 2 yield counts 2, 0 and 1.
      switch ((log.remoconType - 1)) {
        case 0:
          ++viewCount;
          break;

        case 1:
          ++remoteCount;
          break;

        case 2:
          ++effectCount;
          break;

        // Other values, including -1 from an unmatched type, change no counter.
        default:
      }
    }
    this.resvViewCount = viewCount;
    this.remoteCount = remoteCount;
    this.voiceEffectCount = effectCount;
  }

  /**
   * Parcelableコンストラクタ
   *
   * @param in
   */
  public RemoconSummary(final Parcel in) {
    super(in);

    // Reads items and then the three counts in writeToParcel's order. The counts come from the
    // parcel rather than being recounted.
    this.items = in.createTypedArrayList(RemoconLog.CREATOR);
    this.resvViewCount = in.readInt();
    this.remoteCount = in.readInt();
    this.voiceEffectCount = in.readInt();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject toJson() {
    final Map<String, String> map = new HashMap<String, String>();
    // Only the three totals go to JSON, as strings; the individual items are not emitted.
    map.put("resv_view_cnt", String.valueOf(resvViewCount));
    map.put("remote_cnt", String.valueOf(remoteCount));
    map.put("voice_effect_cnt", String.valueOf(voiceEffectCount));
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
    out.writeInt(this.resvViewCount);
    out.writeInt(this.remoteCount);
    out.writeInt(this.voiceEffectCount);
  }

  /**
   * Parcelable.Creatorオブジェクト
   */
  public static final Parcelable.Creator<RemoconSummary> CREATOR = new CreatorFactory(25);
}
