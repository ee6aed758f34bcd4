/*
 * Reads and writes log rows in the SQLite database "local_log.db", at schema version 8, through
 * one LogDatabaseHelper shared by all instances. Each load method queries one whole table through
 * query2 from the FavoriteStore parent. It maps rows by column name into the matching log object
 * and closes the cursor in a finally block. A null cursor gives an empty list. The two writes,
 * clearTable and insertPhotoSendRecord, lock on the shared helper and log SQLite errors instead of
 * throwing them. getHelper exposes the shared helper to the parent class.
 */
package app.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.database.FavoriteStore;
import app.media2.AndroidUtil;

public final class LogStore extends FavoriteStore {
  /**
   * Handed to every log object the load methods build.
   */
  public final Context context;
  
  /**
   * Holds the process-wide helper taken in the constructor. Writes also lock on it, so writes made
   * through any LogStore run one at a time.
   */
  public final LogDatabaseHelper helper;
  
  public LogStore(Context paramContext) {
    LogDatabaseHelper logDatabaseHelper;
    // one helper for "local_log.db" is shared by every store and created on first use
    synchronized (LogDatabaseHelper.class) {
      if (LogDatabaseHelper.instance == null)
        LogDatabaseHelper.instance = new LogDatabaseHelper(paramContext, "local_log.db", null, 8); 
      logDatabaseHelper = LogDatabaseHelper.instance;
    } 
    this.helper = logDatabaseHelper;
    this.context = paramContext;
  }
  
  /**
   * Deletes every row of the named table, because a null where clause matches all rows. A
   * SQLiteException is only logged, so the caller gets no sign that the table was left unchanged.
   */
  public final void clearTable(String paramString) {
    synchronized (this.helper) {
      try {
        this.helper.getWritableDatabase().delete(paramString, null, null);
        return;
      } catch (SQLiteException sQLiteException) {
        AndroidUtil.logError(LogStore.class.getSimpleName(), sQLiteException.toString());
      } 
      return;
    } 
  }
  
  /**
   * Builds one RawJsonLog per row of debug_log, parsing the data column into a JSONObject. The raw
   * ArrayList it returns is empty when the cursor is null or the table has no rows.
   */
  public final ArrayList loadDebugLogs() {
    ArrayList arrayList = new ArrayList<>();
    Cursor cursor = query2("debug_log", null, null, null, null, null);
    if (cursor == null)
      return arrayList; 
    try {
      // moveToFirst returns false on an empty table, which skips the index lookups and the loop.
      if (cursor.moveToFirst()) {
        // Column indexes are found once by name before the loop, so the table's physical column
        // order does not matter.
        int jsidIndex = cursor.getColumnIndex("jsid");
        int aplVerIndex = cursor.getColumnIndex("apl_ver");
        int aplIdIndex = cursor.getColumnIndex("apl_id");
        int osVerIndex = cursor.getColumnIndex("os_ver");
        int carrierIndex = cursor.getColumnIndex("carrier");
        int timestampIndex = cursor.getColumnIndex("timestamp");
        int groupIdIndex = cursor.getColumnIndex("group_id");
        int dataIndex = cursor.getColumnIndex("data");
        do {
          // a row whose data is not valid JSON is skipped
          try {
            String jsid = cursor.getString(jsidIndex);
            String aplVer = cursor.getString(aplVerIndex);
            String aplId = cursor.getString(aplIdIndex);
            String osVer = cursor.getString(osVerIndex);
            String carrier = cursor.getString(carrierIndex);
            long timestamp = cursor.getLong(timestampIndex);
            String groupId = cursor.getString(groupIdIndex);
            // Malformed JSON throws here, before add, so that row is left out and the loop goes on
            // to the next row.
            JSONObject data = new JSONObject(cursor.getString(dataIndex));
            arrayList.add(new RawJsonLog(this.context, jsid, aplVer, aplId, osVer, carrier, timestamp, groupId, data));
          } catch (JSONException jSONException) {
            jSONException.printStackTrace();
          } 
        } while (cursor.moveToNext());
      } 
    } finally {
      // Closing in finally releases the cursor even when an exception other than JSONException
      // ends the loop.
      cursor.close();
    } 
    return arrayList;
  }
  
  /**
   * Maps each row of movie_commander_state_log to a MovieCommanderStateLog. play_state is read as
   * an int and the other columns, apart from timestamp, as strings.
   */
  public final ArrayList loadMovieCommanderStateLogs() {
    ArrayList arrayList = new ArrayList<>();
    Cursor cursor = query2("movie_commander_state_log", null, null, null, null, null);
    if (cursor == null)
      return arrayList; 
    try {
      if (cursor.moveToFirst()) {
        int jsidIndex = cursor.getColumnIndex("jsid");
        int aplVerIndex = cursor.getColumnIndex("apl_ver");
        int aplIdIndex = cursor.getColumnIndex("apl_id");
        int osVerIndex = cursor.getColumnIndex("os_ver");
        int carrierIndex = cursor.getColumnIndex("carrier");
        int timestampIndex = cursor.getColumnIndex("timestamp");
        int transIdIndex = cursor.getColumnIndex("trans_id");
        int playStateIndex = cursor.getColumnIndex("play_state");
        int machineTypeIndex = cursor.getColumnIndex("machine_type");
        int opneNoIndex = cursor.getColumnIndex("opne_no");
        int serialNoIndex = cursor.getColumnIndex("serial_no");
        do {
          // Arguments after machine_type go serial_no then opne_no, the reverse of the index
          // lookup order. This matches the constructor, which stores its ninth string as serialNo
          // and its tenth as opneNo.
          arrayList.add(new MovieCommanderStateLog(this.context, cursor.getString(jsidIndex), cursor.getString(aplVerIndex),
                cursor.getString(aplIdIndex), cursor.getString(osVerIndex), cursor.getString(carrierIndex),
                cursor.getLong(timestampIndex), cursor.getString(transIdIndex), cursor.getInt(playStateIndex),
                cursor.getString(machineTypeIndex), cursor.getString(serialNoIndex), cursor.getString(opneNoIndex)));
        } while (cursor.moveToNext());
      } 
    } finally {
      cursor.close();
    } 
    return arrayList;
  }
  
  /**
   * Maps each row of movie_control_log to a MovieControlLog. The type column is read as an int and
   * value as a string.
   */
  public final ArrayList loadMovieControlLogs() {
    ArrayList arrayList = new ArrayList<>();
    Cursor cursor = query2("movie_control_log", null, null, null, null, null);
    if (cursor == null)
      return arrayList; 
    try {
      if (cursor.moveToFirst()) {
        int jsidIndex = cursor.getColumnIndex("jsid");
        int aplVerIndex = cursor.getColumnIndex("apl_ver");
        int aplIdIndex = cursor.getColumnIndex("apl_id");
        int osVerIndex = cursor.getColumnIndex("os_ver");
        int carrierIndex = cursor.getColumnIndex("carrier");
        int timestampIndex = cursor.getColumnIndex("timestamp");
        int transIdIndex = cursor.getColumnIndex("trans_id");
        int typeIndex = cursor.getColumnIndex("type");
        int valueIndex = cursor.getColumnIndex("value");
        int machineTypeIndex = cursor.getColumnIndex("machine_type");
        int opneNoIndex = cursor.getColumnIndex("opne_no");
        int serialNoIndex = cursor.getColumnIndex("serial_no");
        do {
          // After value, the constructor expects machine_type, serial_no, opne_no in that order.
          // Passing opne_no earlier would swap the serial number and opne_no fields.
          arrayList.add(new MovieControlLog(this.context, cursor.getString(jsidIndex), cursor.getString(aplVerIndex),
                cursor.getString(aplIdIndex), cursor.getString(osVerIndex), cursor.getString(carrierIndex),
                cursor.getLong(timestampIndex), cursor.getString(transIdIndex), cursor.getInt(typeIndex),
                cursor.getString(valueIndex), cursor.getString(machineTypeIndex), cursor.getString(serialNoIndex),
                cursor.getString(opneNoIndex)));
        } while (cursor.moveToNext());
      } 
    } finally {
      cursor.close();
    } 
    return arrayList;
  }
  
  /**
   * Maps each row of movie_error_event_log to a MovieErrorEventLog. The type column becomes the
   * int content type, and play_pos is read as a string, not a number.
   */
  public final ArrayList loadMovieErrorEventLogs() {
    ArrayList arrayList = new ArrayList<>();
    Cursor cursor = query2("movie_error_event_log", null, null, null, null, null);
    if (cursor == null)
      return arrayList; 
    try {
      if (cursor.moveToFirst()) {
        int jsidIndex = cursor.getColumnIndex("jsid");
        int aplVerIndex = cursor.getColumnIndex("apl_ver");
        int aplIdIndex = cursor.getColumnIndex("apl_id");
        int osVerIndex = cursor.getColumnIndex("os_ver");
        int carrierIndex = cursor.getColumnIndex("carrier");
        int timestampIndex = cursor.getColumnIndex("timestamp");
        int transIdIndex = cursor.getColumnIndex("trans_id");
        int typeIndex = cursor.getColumnIndex("type");
        int codeIndex = cursor.getColumnIndex("code");
        int slcIndex = cursor.getColumnIndex("slc");
        int videoIdIndex = cursor.getColumnIndex("video_id");
        int formatIndex = cursor.getColumnIndex("format");
        int playPosIndex = cursor.getColumnIndex("play_pos");
        int apidIndex = cursor.getColumnIndex("apid");
        int gwAddrIndex = cursor.getColumnIndex("gw_addr");
        int machineTypeIndex = cursor.getColumnIndex("machine_type");
        int opneNoIndex = cursor.getColumnIndex("opne_no");
        int serialNoIndex = cursor.getColumnIndex("serial_no");
        do {
          // Unlike the commander and control loaders, opne_no is passed before serial_no here,
          // matching this constructor's parameter order.
          arrayList.add(new MovieErrorEventLog(this.context, cursor.getString(jsidIndex), cursor.getString(aplVerIndex),
                cursor.getString(aplIdIndex), cursor.getString(osVerIndex), cursor.getString(carrierIndex),
                cursor.getLong(timestampIndex), cursor.getString(transIdIndex), cursor.getInt(typeIndex),
                cursor.getString(codeIndex), cursor.getString(slcIndex), cursor.getString(videoIdIndex),
                cursor.getString(formatIndex), cursor.getString(playPosIndex), cursor.getString(apidIndex),
                cursor.getString(gwAddrIndex), cursor.getString(machineTypeIndex), cursor.getString(opneNoIndex),
                cursor.getString(serialNoIndex)));
        } while (cursor.moveToNext());
      } 
    } finally {
      cursor.close();
    } 
    return arrayList;
  }
  
  /**
   * Maps each row of movie_search_log to a MovieSearchLog: the word plus machine type and serial
   * number. No opne_no column is read for this table.
   */
  public final ArrayList loadMovieSearchLogs() {
    ArrayList arrayList = new ArrayList<>();
    Cursor cursor = query2("movie_search_log", null, null, null, null, null);
    if (cursor == null)
      return arrayList; 
    try {
      if (cursor.moveToFirst()) {
        int jsidIndex = cursor.getColumnIndex("jsid");
        int aplVerIndex = cursor.getColumnIndex("apl_ver");
        int aplIdIndex = cursor.getColumnIndex("apl_id");
        int osVerIndex = cursor.getColumnIndex("os_ver");
        int carrierIndex = cursor.getColumnIndex("carrier");
        int timestampIndex = cursor.getColumnIndex("timestamp");
        int wordIndex = cursor.getColumnIndex("word");
        int machineTypeIndex = cursor.getColumnIndex("machine_type");
        int serialNoIndex = cursor.getColumnIndex("serial_no");
        do {
          arrayList.add(new MovieSearchLog(this.context, cursor.getString(jsidIndex), cursor.getString(aplVerIndex),
                cursor.getString(aplIdIndex), cursor.getString(osVerIndex), cursor.getString(carrierIndex),
                cursor.getLong(timestampIndex), cursor.getString(wordIndex), cursor.getString(machineTypeIndex),
                cursor.getString(serialNoIndex)));
        } while (cursor.moveToNext());
      } 
    } finally {
      cursor.close();
    } 
    return arrayList;
  }
  
  /**
   * Maps each row of song_search_result_action_log to a SearchActionLog. The row has both a long
   * timestamp and a string time column, followed by five int columns: type, user_action,
   * navi_group_id, artist_id and tieup_id.
   */
  public final ArrayList loadSongSearchResultActionLogs() {
    ArrayList arrayList = new ArrayList<>();
    Cursor cursor = query2("song_search_result_action_log", null, null, null, null, null);
    if (cursor == null)
      return arrayList; 
    try {
      if (cursor.moveToFirst()) {
        int jsidIndex = cursor.getColumnIndex("jsid");
        int aplVerIndex = cursor.getColumnIndex("apl_ver");
        int aplIdIndex = cursor.getColumnIndex("apl_id");
        int osVerIndex = cursor.getColumnIndex("os_ver");
        int carrierIndex = cursor.getColumnIndex("carrier");
        int timestampIndex = cursor.getColumnIndex("timestamp");
        int timeIndex = cursor.getColumnIndex("time");
        int wordIndex = cursor.getColumnIndex("word");
        int typeIndex = cursor.getColumnIndex("type");
        int userActionIndex = cursor.getColumnIndex("user_action");
        int naviGroupIdIndex = cursor.getColumnIndex("navi_group_id");
        int artistIdIndex = cursor.getColumnIndex("artist_id");
        int tieupIdIndex = cursor.getColumnIndex("tieup_id");
        do {
          // The five int columns are passed in the order type, user_action, navi_group_id,
          // artist_id, tieup_id, so the constructor's int parameters must keep that order.
          arrayList.add(new SearchActionLog(this.context, cursor.getString(jsidIndex), cursor.getString(aplVerIndex),
                cursor.getString(aplIdIndex), cursor.getString(osVerIndex), cursor.getString(carrierIndex),
                cursor.getLong(timestampIndex), cursor.getString(timeIndex), cursor.getString(wordIndex),
                cursor.getInt(typeIndex), cursor.getInt(userActionIndex), cursor.getInt(naviGroupIdIndex),
                cursor.getInt(artistIdIndex), cursor.getInt(tieupIdIndex)));
        } while (cursor.moveToNext());
      } 
    } finally {
      cursor.close();
    } 
    return arrayList;
  }
  
  /**
   * Maps each row of song_search_log to a SearchCountLog, carrying the search word, its type and
   * its count.
   */
  public final ArrayList loadSongSearchLogs() {
    ArrayList arrayList = new ArrayList<>();
    Cursor cursor = query2("song_search_log", null, null, null, null, null);
    if (cursor == null)
      return arrayList; 
    try {
      if (cursor.moveToFirst()) {
        int jsidIndex = cursor.getColumnIndex("jsid");
        int aplVerIndex = cursor.getColumnIndex("apl_ver");
        int aplIdIndex = cursor.getColumnIndex("apl_id");
        int osVerIndex = cursor.getColumnIndex("os_ver");
        int carrierIndex = cursor.getColumnIndex("carrier");
        int timestampIndex = cursor.getColumnIndex("timestamp");
        int timeIndex = cursor.getColumnIndex("time");
        int wordIndex = cursor.getColumnIndex("word");
        int typeIndex = cursor.getColumnIndex("type");
        int countIndex = cursor.getColumnIndex("count");
        do {
          String jsid = cursor.getString(jsidIndex);
          String aplVer = cursor.getString(aplVerIndex);
          String aplId = cursor.getString(aplIdIndex);
          String osVer = cursor.getString(osVerIndex);
          String carrier = cursor.getString(carrierIndex);
          long timestamp = cursor.getLong(timestampIndex);
          String time = cursor.getString(timeIndex);
          String word = cursor.getString(wordIndex);
          int type = cursor.getInt(typeIndex);
          int count = cursor.getInt(countIndex);
          // SearchCountLog takes type, count and timestamp before the context, unlike the other
          // constructors here, which start with the context.
          arrayList.add(new SearchCountLog(type, count, timestamp, this.context, jsid, aplVer, aplId, osVer, carrier, time, word));
        } while (cursor.moveToNext());
      } 
    } finally {
      cursor.close();
    } 
    return arrayList;
  }
  
  /**
   * Turns a PhotoStampLog into one row of photo_send_log. Each string field that is null is stored
   * as "", so those columns receive an empty string rather than NULL.
   */
  public final void insertPhotoSendRecord(PhotoStampLog paramPhotoStampLog) {
    ContentValues contentValues = new ContentValues();
    String str = paramPhotoStampLog.jsid;
    contentValues.put("jsid", (str == null) ? "" : str);
    str = paramPhotoStampLog.appVersion;
    contentValues.put("apl_ver", (str == null) ? "" : str);
    str = paramPhotoStampLog.appId;
    contentValues.put("apl_id", (str == null) ? "" : str);
    str = paramPhotoStampLog.osVersion;
    contentValues.put("os_ver", (str == null) ? "" : str);
    str = paramPhotoStampLog.carrier;
    contentValues.put("carrier", (str == null) ? "" : str);
    // timestamp and update_date are stored as longs, and type and photo_cnt as integers.
    contentValues.put("timestamp", Long.valueOf(paramPhotoStampLog.timestamp));
    contentValues.put("type", Integer.valueOf(paramPhotoStampLog.type));
    contentValues.put("photo_cnt", Integer.valueOf(paramPhotoStampLog.photoCount));
    contentValues.put("update_date", Long.valueOf(paramPhotoStampLog.updateDate));
    // The stamp list is stored as the text of its toString form, not as separate rows.
    str = paramPhotoStampLog.stampList.toString();
    contentValues.put("stamp_list", (str == null) ? "" : str);
    str = paramPhotoStampLog.machineType;
    contentValues.put("machine_type", (str == null) ? "" : str);
    str = paramPhotoStampLog.serialNo;
    contentValues.put("serial_no", (str == null) ? "" : str);
    // Locks the shared helper, so this insert cannot interleave with a clearTable made through any
    // LogStore.
    synchronized (this.helper) {
      try {
        // The return value of insert, the new row id or -1 on failure, is ignored; only a thrown
        // SQLiteException is logged.
        this.helper.getWritableDatabase().insert("photo_send_log", null, contentValues);
        return;
      } catch (SQLiteException sQLiteException) {
        AndroidUtil.logError(LogStore.class.getSimpleName(), sQLiteException.toString());
      } 
      return;
    } 
  }
  
  @Override
  public final SQLiteOpenHelper getHelper() {
    return this.helper;
  }
}
