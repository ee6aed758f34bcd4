/*
 * Builds the photo stamp usage log (code "10300") in three ways. It can tally the stamps found on
 * an array of MessengerIpcClient photos, it can record a photo count with no stamps, or it can
 * take already-prepared values with the stamp list as JSON text. The stamp tally uses ItemCount
 * entries that are then turned into a JSONArray of grp_no/item_no/cnt objects. toJson emits every
 * field, with the update date formatted as text. In the Parcel the stamp list is carried as JSON
 * text.
 */
package app.log;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.parcel.CreatorFactory;
import app.push.MessengerIpcClient;
import app.ui.ItemCode;

/**
 * 写真スタンプ利用状況ログ (10300) のデータ
 */
public final class PhotoStampLog extends BaseLog {

  /**
   * 利用状況区分
   */
  public final int type;

  /**
   * 写真枚数
   */
  public final int photoCount;

  /**
   * スタンプ関係、写真関係情報更新日付
   */
  public final long updateDate;

  /**
   * スタンプ情報 (利用されたスタンプと個数)
   * <p>グループ番号:key値は"grp_no"
   * </p>
   * <p>アイテム番号:key値は"item_no"
   * </p>
   * <p>利用回数:key値は"cnt"
   * </p>
   */
  public final JSONArray stampList;

  /**
   * 端末機種
   */
  public final String machineType;

  /**
   * シリアル番号
   */
  public final String serialNo;

  /**
   * コンストラクタ
   *
   * @param context     {@link Context}オブジェクト
   * @param type        利用状況区分
   * @param updateDate  スタンプ/写真情報更新日付
   * @param items       写真の一覧
   * @param machineType 端末機種
   * @param serialNo    シリアル番号
   */
  public PhotoStampLog(final Context context, final int type, final long updateDate, final MessengerIpcClient[] items, final String machineType, final String serialNo) {
    super(context, "10300");

    // The given type is stored one lower, so a caller's 1 becomes 0 in JSON and in parcels.
    this.type = (type - 1);
    // A null array counts as zero photos, and the tally loop below is skipped.
    this.photoCount = (items != null) ? items.length : 0;
    this.updateDate = updateDate;
    this.machineType = machineType;
    this.serialNo = serialNo;

    // アイテムごとの利用回数集計表
    final ArrayList<ItemCount> list = new ArrayList<ItemCount>();

    // 写真ごとにループ
    if (items != null) {
      // One list is shared across all photos, so counts add up over the whole array. Each item's
      // pending must be an ArrayList of ItemCode, and its executor must be a non-null ItemCode, or
      // the casts and field reads fail.
      for (final MessengerIpcClient item : items) {
        // 写真に貼られたスタンプごとにループ
        for (final ItemCode code : (ArrayList<ItemCode>) item.pending) {
          // list内のスタンプごとのItemCountオブジェクトから、同じグループ番号＆アイテム番号をもつものを探す
          ItemCount count = null;
          // Linear search that stops at the first entry with an equal group number and item
          // number. The cost grows with entries times stamps.
          for (final ItemCount ic2 : list) {
            if (ic2.groupNo.equals(code.groupNo) && (ic2.itemNo == code.itemNo)) {
              count = ic2;
              break;
            }
          }

          // list内になければ新規作成
          if (count == null) {
            // A pair seen for the first time gets a new entry starting at 0, which the increment
            // below raises to 1.
            count = new ItemCount(code.groupNo, code.itemNo);
            list.add(count);
          }

          // カウントアップ
          ++count.count;
        }

        // 利用中のスタンプも新しい項目として集計に加える
        final ItemCode current = (ItemCode) item.executor;
        // The current stamp is appended as its own entry with count 1, without searching. With
        // pending A1, A1, B2 and current A1, the list becomes A1 cnt 2, B2 cnt 1, A1 cnt 1. It is
        // skipped when its groupNo is null.
        if (current.groupNo != null) {
          final ItemCount count = new ItemCount(current.groupNo, current.itemNo);
          list.add(count);

          // カウントアップ
          ++count.count;
        }
      }
    }

    // JSONArrayオブジェクトに変換
    this.stampList = new JSONArray();
    // Entries keep insertion order, so stamp_list lists pairs in the order they were first met.
    for (final ItemCount ic : list) {
      final Map<String, Object> map = new HashMap<String, Object>();
      map.put("grp_no", ic.groupNo);
      map.put("item_no", ic.itemNo);
      map.put("cnt", ic.count);
      this.stampList.put(new JSONObject(map));
    }
  }

  /**
   * コンストラクタ
   *
   * @param context     {@link Context}オブジェクト
   * @param photoCount  写真枚数
   * @param updateDate  スタンプ/写真情報更新日付
   * @param machineType 端末機種
   * @param serialNo    シリアル番号
   */
  public PhotoStampLog(final Context context, final long updateDate, final int photoCount, final String machineType, final String serialNo) {
    super(context, "10300");

    // Applies the same minus-one shift to a fixed 4, storing 3 with an empty stamp list.
    this.type = (4 - 1);
    this.photoCount = photoCount;
    this.updateDate = updateDate;
    this.machineType = machineType;
    this.serialNo = serialNo;
    this.stampList = new JSONArray();
  }

  /**
   * コンストラクタ
   *
   * @param context     {@link Context}オブジェクト
   * @param timestamp   データ生成時刻
   * @param type        利用状況区分
   * @param photoCount  写真枚数
   * @param updateDate  スタンプ/写真情報更新日付
   * @param stampList   スタンプ情報 (利用されたスタンプと個数)
   * @param machineType 端末機種
   * @param serialNo    シリアル番号
   */
  public PhotoStampLog(final Context context, final String jsid, final String appVersion, final String screenId, final String os, final String carrier, final long timestamp, final int type, final int photoCount, final long updateDate, final String stampList, final String machineType, final String serialNo) {
    super(timestamp, context, "10300", jsid, appVersion, screenId, os, carrier);

    // Unlike the two constructors above, type is stored as given, with no shift.
    this.type = type;
    this.photoCount = photoCount;
    this.updateDate = updateDate;

    JSONArray array = null;
    try {
      // Malformed stamp list text falls back to an empty array, so this constructor never leaves
      // stampList null.
      array = new JSONArray(stampList);
    } catch (JSONException e) {
      array = new JSONArray();
    }

    this.stampList = array;
    this.machineType = machineType;
    this.serialNo = serialNo;
  }

  /**
   * Parcelableコンストラクタ
   *
   * @param in
   */
  public PhotoStampLog(final Parcel in) {
    super(in);

    this.type = in.readInt();
    this.photoCount = in.readInt();
    this.updateDate = in.readLong();

    JSONArray array = null;
    try {
      // Parses the JSON text that writeToParcel produced with stampList.toString(). A
      // JSONException only prints its stack trace.
      array = new JSONArray(in.readString());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    this.stampList = array;
    this.machineType = in.readString();
    this.serialNo = in.readString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject toJson() {
    final Map<String, Object> map = new HashMap<String, Object>();
    // type and photoCount go in as strings, while stamp_list goes in as a nested array rather than
    // text.
    map.put("type", String.valueOf(this.type));
    map.put("photo_cnt", String.valueOf(this.photoCount));
    // updateDate is read as milliseconds and formatted in the device's default time zone.
    map.put("update_date", DateFormat.format("yyyy-MM-dd HH:mm:ss", this.updateDate).toString());
    map.put("stamp_list", this.stampList);
    map.put("machine_type", this.machineType);
    map.put("serial_no", this.serialNo);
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
    out.writeInt(this.type);
    out.writeInt(this.photoCount);
    out.writeLong(this.updateDate);
    // The stamp list crosses the Parcel as JSON text. It must stay between updateDate and
    // machineType to match the read order.
    out.writeString(this.stampList.toString());
    out.writeString(this.machineType);
    out.writeString(this.serialNo);
  }

  /**
   * Parcelable.Creatorオブジェクト
   */
  public static final Parcelable.Creator<PhotoStampLog> CREATOR = new CreatorFactory(21);
}
