/*
 * Defines and migrates the SQLite schema that holds the app's local logs, with one table per kind
 * of log. createTableSql is the single source of every CREATE statement, and onCreate, onUpgrade
 * and the static helpers all build tables through it. SQLiteOpenHelper calls onCreate to build the
 * full current schema in a new database. It calls onUpgrade to bring an older database to version
 * 8 by creating missing tables and adding columns with ALTER TABLE. Every table starts with the
 * same seven columns: an autoincrement _id, then jsid, apl_ver, apl_id, os_ver, carrier and
 * timestamp.
 */
package app.log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class LogDatabaseHelper extends SQLiteOpenHelper
{
  public static LogDatabaseHelper instance;

  /**
   * Passes name, factory and version straight to SQLiteOpenHelper. The version given decides
   * whether onCreate, onUpgrade or neither runs when the database is opened.
   */
  public LogDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
  {
    super(context, name, factory, version);
  }

  /**
   * Returns the CREATE TABLE statement for one known table name, or null for null or any unlisted
   * name. Callers hand the result straight to execSQL, so every name they pass must match one here
   * exactly. New tables already carry every column that onUpgrade adds later, such as apl_id,
   * score, trans_id and opne_no, so the upgrade paths leave tables they have just created
   * unaltered.
   */
  public static String createTableSql(String tableName)
  {
    if (tableName == null)
      return null;
    String sql;
    if (tableName.equals("app_launch_log")) {
      sql = "create table app_launch_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null)";
    }
    else if (tableName.equals("interact_log")) {
      sql = "create table interact_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,type integer not null,url text not null,result integer not null)";
    }
    else if (tableName.equals("app_store_log")) {
      sql = "create table app_store_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,url text not null,app_id text not null)";
    }
    else if (tableName.equals("song_rsv_log")) {
      // SQLite matches column names without regard to case, so the SLC column here can be queried
      // as slc.
      sql = "create table song_rsv_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,src_id integer not null,SLC text not null,score integer not null,twitter_flg integer not null,facebook_flg integer not null,mixi_flg integer not null,machine_type text not null,serial_no text not null)";
    }
    else if (tableName.equals("photo_send_log")) {
      sql = "create table photo_send_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,type integer not null,photo_cnt integer not null,update_date integer not null,stamp_list text not null,machine_type text not null,serial_no text not null)";
    }
    else if (tableName.equals("photo_cancel_log")) {
      sql = "create table photo_cancel_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,photo_cnt integer not null,machine_type text not null,serial_no text not null)";
    }
    else if (tableName.equals("campaign_log")) {
      // CampaignLogReport reads each of these columns by name, and type holds the code that
      // CampaignLog turns into 1, 2 or 3.
      sql = "create table campaign_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,campaign_id integer not null,type integer not null,age integer not null,gender integer not null,slc text not null,machine_type text not null,serial_no text not null)";
    }
    else if (tableName.equals("photo_twitter_log")) {
      sql = "create table photo_twitter_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null)";
    }
    else if (tableName.equals("photo_search_log")) {
      sql = "create table photo_search_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null)";
    }
    else if (tableName.equals("pairing_log")) {
      sql = "create table pairing_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,type integer not null,machine_type text not null,serial_no text not null)";
    }
    else if (tableName.equals("photo_cheki_log")) {
      sql = "create table photo_cheki_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,cheki_id integer not null,cheki_status integer not null)";
    }
    else if (tableName.equals("remocon_log")) {
      sql = "create table remocon_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,type integer not null,machine_type text not null,serial_no text not null)";
    }
    else if (tableName.equals("use_trend_word_log")) {
      sql = "create table use_trend_word_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,word text not null)";
    }
    else if (tableName.equals("wifi_connect_log")) {
      sql = "create table wifi_connect_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,func integer not null,status integer not null,machine_type text not null,serial_no text not null)";
    }
    else if (tableName.equals("movie_trans_log")) {
      sql = "create table movie_trans_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,trans_id text not null,type integer not null,detail text not null,slc text not null,video_id text not null,machine_type text not null,serial_no text not null,opne_no text not null)";
    }
    else if (tableName.equals("movie_event_log")) {
      sql = "create table movie_event_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,trans_id text not null,code text not null,message text not null)";
    }
    else if (tableName.equals("movie_error_event_log")) {
      sql = "create table movie_error_event_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,trans_id text not null,type integer not null,code text not null,slc text not null,video_id text not null,format text not null,play_pos text not null,apid text not null,gw_addr text not null,machine_type text not null,opne_no text not null,serial_no text not null)";
    }
    else if (tableName.equals("movie_commander_state_log")) {
      sql = "create table movie_commander_state_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,trans_id text not null,play_state integer not null,machine_type text not null,opne_no text not null,serial_no text not null)";
    }
    else if (tableName.equals("movie_control_log")) {
      sql = "create table movie_control_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,trans_id text not null,type integer not null,value text not null,machine_type text not null,opne_no text not null,serial_no text not null)";
    }
    else if (tableName.equals("movie_search_log")) {
      sql = "create table movie_search_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,word text not null,machine_type text not null,serial_no text not null)";
    }
    else if (tableName.equals("song_search_log")) {
      sql = "create table song_search_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,time text not null,word text not null,type integer not null,count integer not null)";
    }
    else if (tableName.equals("song_search_result_action_log")) {
      sql = "create table song_search_result_action_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,time text not null,word text not null,type integer not null,user_action integer not null,navi_group_id integer not null,artist_id integer not null,tieup_id integer not null)";
    }
    else if (tableName.equals("debug_log")) {
      sql = "create table debug_log (_id integer primary key autoincrement,jsid text not null,apl_ver text not null,apl_id text not null,os_ver text not null,carrier text not null,timestamp integer not null,group_id text not null,data text not null)";
    }
    else {
      // Unknown names give null rather than throwing.
      sql = null;
    }
    return sql;
  }

  @Override
  public final void onCreate(SQLiteDatabase database)
  {
    // All 23 names that createTableSql knows, so a new database gets every table in its full
    // current form.
    String[] tableNames = new String[23];
    tableNames[0] = "app_launch_log";
    tableNames[1] = "interact_log";
    tableNames[2] = "app_store_log";
    tableNames[3] = "song_rsv_log";
    tableNames[4] = "photo_send_log";
    tableNames[5] = "photo_cancel_log";
    tableNames[6] = "campaign_log";
    tableNames[7] = "photo_twitter_log";
    tableNames[8] = "photo_search_log";
    tableNames[9] = "pairing_log";
    tableNames[10] = "photo_cheki_log";
    tableNames[11] = "remocon_log";
    tableNames[12] = "use_trend_word_log";
    tableNames[13] = "wifi_connect_log";
    tableNames[14] = "movie_trans_log";
    tableNames[15] = "movie_event_log";
    tableNames[16] = "movie_error_event_log";
    tableNames[17] = "movie_commander_state_log";
    tableNames[18] = "movie_control_log";
    tableNames[19] = "movie_search_log";
    tableNames[20] = "song_search_log";
    tableNames[21] = "song_search_result_action_log";
    tableNames[22] = "debug_log";

    // SQLiteOpenHelper runs onCreate inside a transaction, so if one statement fails none of the
    // tables are kept. The helper's monitor is held while the statements run.
    synchronized (this)
    {
      for (String tableName : tableNames)
        database.execSQL(createTableSql(tableName));
    }
  }

  // Only upgrades to schema version 8 are handled; each step applies the changes made since the old version.
  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    // Only these seven pairs are handled; any other pair of old and new versions runs no
    // statements. From version 1, use_trend_word_log is created fresh with apl_id already in it,
    // so it is left out of the ALTER list below.
    if ((oldVersion == 1) && (newVersion == 8))
    {
      database.execSQL(createTableSql("use_trend_word_log"));
      // These tables are created with trans_id and opne_no already present, so addMovieColumns
      // must not run on this path. SQLite fails on adding a column that already exists.
      createWifiAndMovieTables(database);
      addAplIdColumnTo(database, "app_launch_log", "interact_log", "app_store_log", "song_rsv_log",
          "photo_send_log", "photo_cancel_log", "campaign_log", "photo_twitter_log", "photo_search_log",
          "pairing_log", "photo_cheki_log", "remocon_log");
      createDebugLogTable(database);
      // The two tables addMovieColumns would create are made directly instead.
      database.execSQL(createTableSql("movie_commander_state_log"));
      database.execSQL(createTableSql("movie_control_log"));
      // song_rsv_log exists at this version, so score is added to it, and existing rows get 0.
      database.execSQL("ALTER TABLE song_rsv_log ADD COLUMN score INTEGER DEFAULT 0");
      createSongSearchTables(database);
    }
    else if ((oldVersion == 2) && (newVersion == 8))
    {
      // By version 2, use_trend_word_log exists, so unlike the version 1 path it gets apl_id
      // through ALTER rather than being created.
      createWifiAndMovieTables(database);
      addAplIdColumnTo(database, "app_launch_log", "interact_log", "app_store_log", "song_rsv_log",
          "photo_send_log", "photo_cancel_log", "campaign_log", "photo_twitter_log", "photo_search_log",
          "pairing_log", "photo_cheki_log", "remocon_log", "use_trend_word_log");
      createDebugLogTable(database);
      database.execSQL(createTableSql("movie_commander_state_log"));
      database.execSQL(createTableSql("movie_control_log"));
      database.execSQL("ALTER TABLE song_rsv_log ADD COLUMN score INTEGER DEFAULT 0");
      createSongSearchTables(database);
    }
    else if ((oldVersion == 3) && (newVersion == 8))
    {
      // By version 3 the wifi and movie tables exist without apl_id, so the fixed 18-table list,
      // which includes them, is used instead of creating them.
      addAplIdColumn(database);
      createDebugLogTable(database);
      addMovieColumns(database);
      database.execSQL("ALTER TABLE song_rsv_log ADD COLUMN score INTEGER DEFAULT 0");
      createSongSearchTables(database);
    }
    else if ((oldVersion == 4) && (newVersion == 8))
    {
      // Versions 4 to 7 run ever shorter tails of the same sequence; for example, version 6 needs
      // only the score column and the song search tables.
      createDebugLogTable(database);
      addMovieColumns(database);
      database.execSQL("ALTER TABLE song_rsv_log ADD COLUMN score INTEGER DEFAULT 0");
      createSongSearchTables(database);
    }
    else if ((oldVersion == 5) && (newVersion == 8))
    {
      addMovieColumns(database);
      database.execSQL("ALTER TABLE song_rsv_log ADD COLUMN score INTEGER DEFAULT 0");
      createSongSearchTables(database);
    }
    else if ((oldVersion == 6) && (newVersion == 8))
    {
      database.execSQL("ALTER TABLE song_rsv_log ADD COLUMN score INTEGER DEFAULT 0");
      createSongSearchTables(database);
    }
    else if ((oldVersion == 7) && (newVersion == 8))
    {
      createSongSearchTables(database);
    }
  }

  /**
   * Adds apl_id to the 18 tables listed, as used by the version 3 path. Existing rows receive the
   * default string, and the added column has no not null rule, unlike the one in createTableSql.
   * Each table must exist and lack apl_id, because SQLite rejects ALTER TABLE on a missing table
   * or a duplicate column name.
   */
  public static void addAplIdColumn(SQLiteDatabase database)
  {
    String[] tableNames = new String[18];
    tableNames[0] = "app_launch_log";
    tableNames[1] = "interact_log";
    tableNames[2] = "app_store_log";
    tableNames[3] = "song_rsv_log";
    tableNames[4] = "photo_send_log";
    tableNames[5] = "photo_cancel_log";
    tableNames[6] = "campaign_log";
    tableNames[7] = "photo_twitter_log";
    tableNames[8] = "photo_search_log";
    tableNames[9] = "pairing_log";
    tableNames[10] = "photo_cheki_log";
    tableNames[11] = "remocon_log";
    tableNames[12] = "use_trend_word_log";
    tableNames[13] = "wifi_connect_log";
    tableNames[14] = "movie_trans_log";
    tableNames[15] = "movie_event_log";
    tableNames[16] = "movie_error_event_log";
    tableNames[17] = "movie_search_log";

    for (int i = 0; i < tableNames.length; i++) {
      String tableName = tableNames[i];
      database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN apl_id TEXT DEFAULT '0000200'");
    }
  }

  /**
   * Runs the same ALTER as addAplIdColumn on a list the caller chooses, which lets the version 1
   * and 2 paths skip tables they have just created.
   */
  private static void addAplIdColumnTo(SQLiteDatabase database, String... tableNames)
  {
    for (String tableName : tableNames)
      database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN apl_id TEXT DEFAULT '0000200'");
  }

  /**
   * Adds trans_id and opne_no to existing movie tables, with empty-string defaults for old rows,
   * then creates the commander state and control tables. It must run only where those movie tables
   * exist without these columns and the two new tables do not yet exist.
   */
  public static void addMovieColumns(SQLiteDatabase database)
  {
    database.execSQL("ALTER TABLE movie_trans_log ADD COLUMN trans_id TEXT DEFAULT ''");
    database.execSQL("ALTER TABLE movie_trans_log ADD COLUMN opne_no TEXT DEFAULT ''");
    database.execSQL("ALTER TABLE movie_event_log ADD COLUMN trans_id TEXT DEFAULT ''");
    database.execSQL("ALTER TABLE movie_error_event_log ADD COLUMN trans_id TEXT DEFAULT ''");
    String[] tableNames = new String[2];
    tableNames[0] = "movie_commander_state_log";
    tableNames[1] = "movie_control_log";

    for (int i = 0; i < tableNames.length; i++) {
      String tableName = tableNames[i];
      database.execSQL(createTableSql(tableName));
    }
  }

  /**
   * Fails if debug_log already exists, since its statement has no IF NOT EXISTS clause.
   */
  public static void createDebugLogTable(SQLiteDatabase database)
  {
    String[] tableNames = new String[1];
    tableNames[0] = "debug_log";

    for (int i = 0; i < tableNames.length; i++) {
      String tableName = tableNames[i];
      database.execSQL(createTableSql(tableName));
    }
  }

  /**
   * Creates both song search tables, the one step every upgrade path to version 8 runs.
   */
  public static void createSongSearchTables(SQLiteDatabase database)
  {
    String[] tableNames = new String[2];
    tableNames[0] = "song_search_log";
    tableNames[1] = "song_search_result_action_log";

    for (int i = 0; i < tableNames.length; i++) {
      String tableName = tableNames[i];
      database.execSQL(createTableSql(tableName));
    }
  }

  /**
   * Creates the wifi table and four movie tables in their full form; only the version 1 and 2
   * paths call it.
   */
  public static void createWifiAndMovieTables(SQLiteDatabase database)
  {
    String[] tableNames = new String[5];
    tableNames[0] = "wifi_connect_log";
    tableNames[1] = "movie_trans_log";
    tableNames[2] = "movie_event_log";
    tableNames[3] = "movie_error_event_log";
    tableNames[4] = "movie_search_log";

    for (int i = 0; i < tableNames.length; i++) {
      String tableName = tableNames[i];
      database.execSQL(createTableSql(tableName));
    }
  }
}
