package app.stamp;

import app.api.GroupItem;
import app.api.IdLabel;
import app.api.PlaybackState;
import app.api.ThumbnailBuilder;
import app.database.AlbumSongItem;
import app.database.DatedItem;
import app.database.FavoriteStore;
import app.database.SongGrouping;
import app.database.SongRecord;
import app.dispatch2.DispatchHelper;
import app.media2.AndroidUtil;
import app.support.Indexer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.media.MediaDrmException;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class StampDatabase implements SongGrouping,
        Indexer, androidx.lifecycle.Observer {

    // Shared open helper for the stamp download table.
    public static StampDownloadDatabaseHelper dbHelper;

    // Selects which variant the shared comparator and label methods behave as.
    public final int type;

    /**
     * Type 11 and 12 pick the special branches in compareEntries, groupLabel and compareKeys; any
     * other value gets the default behaviour.
     */
    public StampDatabase(int type) {
        this.type = type;
    }

    /**
     * Neither argument is used. Type 14 matches no case, so every switch on type takes its default
     * branch.
     */
    public StampDatabase(int[] values, ValueAnimator animator) {
        type = 14;
    }

    /**
     * Creates the shared helper only the first time; later contexts are ignored because the static
     * field is already set. Type 0 sends the comparator and label methods down their default
     * branches.
     */
    public StampDatabase(Context appContext) {
        type = 0;
        if (dbHelper == null) {
            dbHelper = new StampDownloadDatabaseHelper(appContext, "stamp_download_table.db", null, 1);
        }
    }

    /**
     * Returns null if the database cannot be opened, if no row has this groupid, or if any SQLite
     * error occurs. The handle is closed after every lookup, and the next call reopens it through
     * the shared helper.
     */
    public static GroupItem findStamp(String groupId) {
        SQLiteDatabase db;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
            return null;
        }
        GroupItem groupItem = null;
        try {
            Cursor cursor = db.rawQuery("select * from stamp_download_table where groupid = ?;",
                    new String[] {String.valueOf(groupId)});
            try {
                if (cursor.moveToFirst()) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String shortTitle = cursor.getString(cursor.getColumnIndex("shorttitle"));
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    int defaultStampFlgi = cursor.getInt(cursor.getColumnIndex("defaultstampflg"));
                    String enterprise = cursor.getString(cursor.getColumnIndex("enterprise"));
                    String startDate = cursor.getString(cursor.getColumnIndex("startdate"));
                    String endDate = cursor.getString(cursor.getColumnIndex("enddate"));
                    String imagePic = cursor.getString(cursor.getColumnIndex("imagepic"));
                    int availableDvi = cursor.getInt(cursor.getColumnIndex("availabledv"));
                    String copyright = cursor.getString(cursor.getColumnIndex("copyright"));
                    int resourceDvi = cursor.getInt(cursor.getColumnIndex("resourcedv"));
                    int stampSize = cursor.getInt(cursor.getColumnIndex("stampsize"));
                    String stampThumbnail = cursor.getString(cursor.getColumnIndex("stampthumbnail"));
                    String updateDate = cursor.getString(cursor.getColumnIndex("updatedate"));
                    String getDate = cursor.getString(cursor.getColumnIndex("getdate"));
                    cursor.getInt(cursor.getColumnIndex("viewnum"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    ThumbnailBuilder builder = new ThumbnailBuilder();
                    builder.setGroupId(groupId);
                    builder.setTitle(title);
                    builder.setShortTitle(shortTitle);
                    builder.setText(text);
                    builder.defaultStampFlg = defaultStampFlgi;
                    builder.setEnterprise(enterprise);
                    builder.setStartDate(startDate);
                    builder.setEndDate(endDate);
                    builder.setImagePic(imagePic);
                    builder.availableDv = availableDvi;
                    builder.setCopyright(copyright);
                    builder.resourceDv = resourceDvi;
                    builder.stampSize = stampSize;
                    builder.setStampThumbnail(stampThumbnail);
                    builder.setUpdateDate(updateDate);
                    // A null getdate becomes "", so built items always carry a non-null date
                    // string.
                    builder.getDate = getDate == null ? "" : getDate;
                    builder.status = status;
                    groupItem = builder.build();
                }
            } catch (SQLiteException e) {
                AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
                // Rethrown after closing the cursor so that the outer handler resets the result to
                // null and closes the database.
                throw e;
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            groupItem = null;
            AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
        } finally {
            db.close();
        }
        return groupItem;
    }

    /**
     * A null groupId is a no-op. There are three outcomes. Status 1 with viewnum true stamps
     * getdate and keeps the row's view number. Status 1 with viewnum false also moves the row to
     * max(viewnum) + 1. Any other status sets viewnum to -1, which sorts below every assigned
     * number since those start at 1.
     */
    public static void updateStatus(String groupId, long status, boolean viewnum) {
        if (groupId == null) {
            return;
        }
        // Read before the writable handle is opened, because getMaxViewNum closes the handle it
        // obtains.
        int maxViewNum = getMaxViewNum();
        AndroidUtil.logDebug(StampDatabase.class.getSimpleName(), "num : " + maxViewNum);
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
            return;
        }
        db.beginTransaction();
        SQLiteStatement insertStatement = null;
        try {
            if (status == 1L && viewnum) {
                insertStatement = db.compileStatement("update stamp_download_table set status = ?, getdate = ? where groupid = ?;");
                insertStatement.bindLong(1, status);
                Calendar cal = Calendar.getInstance();
                // The zero-padded "yyyy-MM-dd HH:mm:ss" form sorts as text in time order, which
                // max(getdate) relies on.
                insertStatement.bindString(2, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()));
                insertStatement.bindString(3, groupId);
            } else if (status == 1L && !viewnum) {
                insertStatement = db.compileStatement("update stamp_download_table set status = ?, getdate = ?, viewnum = ? where groupid = ?;");
                insertStatement.bindLong(1, status);
                Calendar cal = Calendar.getInstance();
                insertStatement.bindString(2, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()));
                // For example, if the largest view number is 7, this row becomes 8.
                insertStatement.bindLong(3, maxViewNum + 1);
                insertStatement.bindString(4, groupId);
            } else {
                insertStatement = db.compileStatement("update stamp_download_table set status = ?, viewnum = '-1'where groupid = ?;");
                insertStatement.bindLong(1, status);
                insertStatement.bindString(2, groupId);
            }
            // An unmarked transaction is rolled back by endTransaction, so a negative result
            // discards the change.
            if (insertStatement.executeInsert() < 0L) {
                return;
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampDatabase.class.getSimpleName(), e.getMessage());
        } finally {
            db.endTransaction();
            if (insertStatement != null) {
                insertStatement.close();
            }
        }
    }

    /**
     * If a row for the group already exists, only its status, getdate and possibly viewnum are
     * changed via updateStatus. Otherwise a full row is inserted with getdate set to now and
     * viewnum set to max + 1.
     */
    public static void saveStamp(GroupItem item, int status, boolean viewnum) {
        boolean isExist = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
        }
        if (db != null) {
            try {
                Cursor cursor1 = db.rawQuery("select * from stamp_download_table where groupid = ?;",
                        new String[] {String.valueOf(item.groupId)});
                try {
                    isExist = cursor1.moveToFirst();
                } catch (SQLiteException e) {
                    AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
                    throw e;
                } finally {
                    cursor1.close();
                }
            } catch (SQLiteException e) {
                AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
            } finally {
                db.close();
            }
        }
        // isExist also stays false when the existence check could not open or read the database,
        // and in that case an insert is attempted.
        if (isExist) {
            updateStatus(item.groupId, status, viewnum);
        } else if (item != null) {
            int maxViewNum = getMaxViewNum();
            AndroidUtil.logDebug(StampDatabase.class.getSimpleName(), "num : " + maxViewNum);
            SQLiteDatabase writableDb;
            try {
                writableDb = dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                AndroidUtil.logError(StampDatabase.class.getSimpleName(), e.getMessage());
                return;
            }
            writableDb.beginTransaction();
            SQLiteStatement insertStatement = null;
            try {
                insertStatement = writableDb.compileStatement("insert into stamp_download_table (groupid, title, shorttitle, text, defaultstampflg, enterprise, availabledv, startdate, enddate, imagepic, stampsize, stampthumbnail, resourcedv, copyright, updatedate, getdate, viewnum, status) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
                insertStatement.bindString(1, item.groupId);
                insertStatement.bindString(2, item.title);
                insertStatement.bindString(3, item.shortTitle);
                insertStatement.bindString(4, item.text);
                insertStatement.bindLong(5, item.defaultStampFlg);
                insertStatement.bindString(6, item.enterprise);
                insertStatement.bindLong(7, item.availableDv);
                insertStatement.bindString(8, item.startDate);
                insertStatement.bindString(9, item.endDate);
                insertStatement.bindString(10, item.imagePic);
                insertStatement.bindLong(11, item.stampSize);
                insertStatement.bindString(12, item.stampThumbnail);
                insertStatement.bindLong(13, item.resourceDv);
                insertStatement.bindString(14, item.copyright);
                insertStatement.bindString(15, item.updateDate);
                Calendar cal = Calendar.getInstance();
                insertStatement.bindString(16, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()));
                // On an empty table, getMaxViewNum yields 0, so the first stamp gets view number
                // 1.
                insertStatement.bindLong(17, maxViewNum + 1);
                insertStatement.bindLong(18, status);
                // executeInsert returns -1 on failure; only a real row id commits the transaction.
                if (insertStatement.executeInsert() >= 0L) {
                    writableDb.setTransactionSuccessful();
                }
            } catch (SQLiteException e) {
                AndroidUtil.logError(StampDatabase.class.getSimpleName(), e.getMessage());
            } finally {
                writableDb.endTransaction();
                if (insertStatement != null) {
                    insertStatement.close();
                }
            }
        }
    }

    /**
     * Returns "" when the database cannot be opened or a read fails. On an empty table, max() is
     * NULL, so the result can also be null.
     */
    public static String getLastDownloadDate() {
        String lastDate = "";
        SQLiteDatabase db;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
            return "";
        }
        try {
            Cursor cursor1 = db.rawQuery("select max(getdate) as lastdate from stamp_download_table;", null);
            try {
                if (cursor1.moveToFirst()) {
                    lastDate = cursor1.getString(cursor1.getColumnIndex("lastdate"));
                }
            } catch (SQLiteException e) {
                AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
                throw e;
            } finally {
                cursor1.close();
            }
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
        } finally {
            db.close();
        }
        return lastDate;
    }

    /**
     * Returns 0 on any failure and for an empty table, where max() is NULL and the cursor reads it
     * as 0.
     */
    public static int getMaxViewNum() {
        int maxViewNum = 0;
        SQLiteDatabase db;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
            return 0;
        }
        try {
            Cursor cursor1 = db.rawQuery("select max(viewnum) as num from stamp_download_table;", null);
            try {
                if (cursor1.moveToFirst()) {
                    maxViewNum = cursor1.getInt(cursor1.getColumnIndex("num"));
                }
            } catch (SQLiteException e) {
                AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
                throw e;
            } finally {
                cursor1.close();
            }
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
        } finally {
            db.close();
        }
        return maxViewNum;
    }

    /**
     * whereClause is the status value as SQL text, and sortOrder is required. For example, ("1",
     * "viewnum desc") runs "select * from stamp_download_table where status = 1 order by viewnum
     * desc;". A null whereClause returns every row. Rows already added stay in the list if a later
     * row fails to read.
     */
    public static ArrayList queryStamps(String whereClause, String sortOrder) {
        ArrayList list = new ArrayList<>();
        SQLiteDatabase db;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
            return list;
        }
        try {
            String sqlMain = (whereClause != null
                    ? "select * from stamp_download_table where status = ".concat(whereClause)
                    : "select * from stamp_download_table") + " order by " + sortOrder;
            Cursor cursor = db.rawQuery(sqlMain + ";", null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String shortTitle = cursor.getString(cursor.getColumnIndex("shorttitle"));
                        String text = cursor.getString(cursor.getColumnIndex("text"));
                        int defaultStampFlgi = cursor.getInt(cursor.getColumnIndex("defaultstampflg"));
                        String enterprise = cursor.getString(cursor.getColumnIndex("enterprise"));
                        String startDate = cursor.getString(cursor.getColumnIndex("startdate"));
                        String endDate = cursor.getString(cursor.getColumnIndex("enddate"));
                        String imagePic = cursor.getString(cursor.getColumnIndex("imagepic"));
                        int availableDvi = cursor.getInt(cursor.getColumnIndex("availabledv"));
                        String copyright = cursor.getString(cursor.getColumnIndex("copyright"));
                        int resourcedvi = cursor.getInt(cursor.getColumnIndex("resourcedv"));
                        int stampSize = cursor.getInt(cursor.getColumnIndex("stampsize"));
                        String stampThumbnail = cursor.getString(cursor.getColumnIndex("stampthumbnail"));
                        String updateDate = cursor.getString(cursor.getColumnIndex("updatedate"));
                        String getDate = cursor.getString(cursor.getColumnIndex("getdate"));
                        int status = cursor.getInt(cursor.getColumnIndex("status"));
                        ThumbnailBuilder builder = new ThumbnailBuilder();
                        builder.setGroupId(groupId);
                        builder.setTitle(title);
                        builder.setShortTitle(shortTitle);
                        builder.setText(text);
                        builder.defaultStampFlg = defaultStampFlgi;
                        builder.setEnterprise(enterprise);
                        builder.setStartDate(startDate);
                        builder.setEndDate(endDate);
                        builder.setImagePic(imagePic);
                        builder.availableDv = availableDvi;
                        builder.setCopyright(copyright);
                        builder.resourceDv = resourcedvi;
                        builder.stampSize = stampSize;
                        builder.setStampThumbnail(stampThumbnail);
                        builder.setUpdateDate(updateDate);
                        builder.getDate = getDate == null ? "" : getDate;
                        builder.status = status;
                        GroupItem item = builder.build();
                        list.add(item);
                    } while (cursor.moveToNext());
                }
            } catch (SQLiteException e) {
                AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
                throw e;
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * Items must be SongRecord. Kind 0 maps katakana labels to hiragana, kind 3 uses the label
     * unchanged, kind 6 groups into "0-9", and everything else falls under "#".
     */
    @Override
    public String sectionKey(Object item) {
        IdLabel key = FavoriteStore.toSectionKey(((SongRecord) item).name);
        String label = key.label;
        switch (key.code) {
            case 0:
                return FavoriteStore.katakanaToHiragana(label);
            case 3:
                return label;
            case 6:
                return "0-9";
            default:
                return "#";
        }
    }

    @Override
    public Object keyOf(Object item) {
        // Type 11 has no grouping, so every item gets a null label. Other types read an
        // AlbumSongItem label with the group parser and bucket it like sectionHeader.
        switch (type) {
            case 11:
                return null;
            default:
                IdLabel key = FavoriteStore.parseSectionKey(((AlbumSongItem) item).label);
                String label = key.label;
                switch (key.code) {
                    case 0:
                        return FavoriteStore.katakanaToHiragana(label);
                    case 3:
                        return label;
                    case 6:
                        return "0-9";
                    default:
                        return "#";
                }
        }
    }

    /* Media-DRM / track-selection / crash-settings internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public void registerBreadcrumbHandler(BreadcrumbReceiver breadcrumbHandler) {
        // Only logs at DEBUG and never keeps the handler, so breadcrumb events are not
        // delivered here.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Could not register handler for breadcrumbs events.", null);
        }
    }
    */

    @Override
    public int compareItems(Object first, Object second) {
        // Type 11 sorts DatedItem newest first by comparing second to first. Type 12 sorts
        // AlbumSongItem labels ascending. Every other type sorts SongRecord names ascending. A
        // mismatched item class throws ClassCastException.
        switch (type) {
            case 11:
                return ((DatedItem) second).date.compareTo(((DatedItem) first).date);
            case 12:
                return ((AlbumSongItem) first).label.compareTo(((AlbumSongItem) second).label);
            default:
                return ((SongRecord) first).name.compareTo(((SongRecord) second).name);
        }
    }

    /**
     * Every key and crypto operation on this DRM variant throws IllegalStateException.
     */
    // (library callback)
    public void provideKeys(byte[] scope, byte[] response) {
        throw new IllegalStateException();
    }

    // (library callback)
    public Map queryKeyInfo(byte[] scope) {
        throw new IllegalStateException();
    }

    // (library callback)
    public void restoreKeys(byte[] scope) {
    }

    /* Media-DRM / track-selection / crash-settings internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public CryptoInfo createCryptoInfo() {
        throw new IllegalStateException();
    }
    */

    // (library callback)
    public void setListener(DispatchHelper keyedContent) {
    }

    @Override
    public int compareSections(String itemA, String itemB) {
        // Compares KanaIndex sort keys, not raw strings, so kana spellings are ordered by their
        // key.
        return FavoriteStore.toSearchKey(itemA).compareTo(FavoriteStore.toSearchKey(itemB));
    }

    // (library callback)
    public byte[] signData(byte[] scope, byte[] message) {
        throw new IllegalStateException();
    }

    // (library callback)
    public long adjustTimestamp(long timestamp) {
        return timestamp;
    }

    /* Media-DRM / track-selection / crash-settings internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public MediaCryptoHolder createMediaCrypto() {
        throw new IllegalStateException();
    }
    */

    // (library callback)
    public void closeKeySession(byte[] sessionId) {
        throw new IllegalStateException();
    }

    /* Media-DRM / track-selection / crash-settings internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public KeyRequestData createKeyRequest(byte[] scope, List list, int keyType, HashMap optionalParameters) {
        throw new IllegalStateException();
    }
    */

    // (library callback)
    public int getMaxSessions() {
        // Reports a single session even though openSession always throws.
        return 1;
    }

    @Override
    public int compareSections(Object first, Object second) {
        // Type 11 treats all keys as equal, so a stable sort keeps their existing order.
        switch (type) {
            case 11:
                return 0;
            default:
                return ((String) first).compareTo((String) second);
        }
    }

    /* Media-DRM / track-selection / crash-settings internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public Object createProvisionRequest() {
        return new ProvisionPayload();
    }
    */

    // (library callback)
    public void release() {
    }

    /**
     * Always fails; callers must handle MediaDrmException instead of getting a session id.
     */
    // (library callback)
    public byte[] openSession() throws MediaDrmException {
        throw new MediaDrmException("Attempting to open a session using a dummy ExoMediaDrm.");
    }

    /**
     * The argument is ignored; any value disables the shared state.
     */
    @Override
    public void onChanged(Object value) {
        PlaybackState.instance.setEnabled(false);
    }

    /**
     * Throws JSONException if "app", "session" or "features" is missing, or if app lacks status,
     * url, reports_url or ndk_reports_url. settings_version is read but has no effect. Defaults
     * are 3600 seconds of cache, 8 custom exception events, and collect_reports true.
     */
    /* Media-DRM / track-selection / crash-settings internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public SettingsData parseSettings(ClockSource clock, JSONObject json) throws JSONException {
        json.optInt("settings_version", 0);
        int duration = json.optInt("cache_duration", 3600);
        JSONObject appObject = json.getJSONObject("app");
        String status = appObject.getString("status");
        String url = appObject.getString("url");
        String reportsUrl = appObject.getString("reports_url");
        String ndkReportsUrl = appObject.getString("ndk_reports_url");
        boolean updateRequired = appObject.optBoolean("update_required", false);
        AppSettingsData appSettings = new AppSettingsData(status, url, reportsUrl, ndkReportsUrl, null, updateRequired, 0, 0);
        int maxCustomEvents = json.getJSONObject("session").optInt("max_custom_exception_events", 8);
        SessionSettings sessionSettings = new SessionSettings(maxCustomEvents);
        boolean collectReports = json.getJSONObject("features").optBoolean("collect_reports", true);
        FeatureFlags featureFlags = new FeatureFlags(collectReports);
        // Widened to long before multiplying, so large durations do not overflow int. For example,
        // 3,000,000 seconds is 3,000,000,000 ms.
        long cacheDuration = duration;
        long expiresAt;
        // An explicit expires_at wins. Otherwise expiry is now plus the duration in milliseconds,
        // e.g. 3600 → 3,600,000 ms, one hour ahead.
        if (json.has("expires_at")) {
            expiresAt = json.optLong("expires_at");
        } else {
            expiresAt = cacheDuration * 1000L + System.currentTimeMillis();
        }
        return new SettingsData(expiresAt, appSettings, sessionSettings, featureFlags);
    }
    */

    /**
     * The result has the same length as definitions. Slots for null definitions or empty track
     * lists stay null. One track gives a fixed selection carrying the definition's reason, and
     * several give an adaptive selection over the group.
     */
    /* Media-DRM / track-selection / crash-settings internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    public SelectedTrack[] createTrackSelections(TrackSelectionDefinition[] definitions) {
        // Checkpoints are built from the whole array and indexed by the same position i as
        // definitions.
        SealedArrayList checkpoints = AdaptiveSelection.buildCheckpoints(definitions);
        SelectedTrack[] selections = new SelectedTrack[definitions.length];
        for (int i = 0; i < definitions.length; i++) {
            TrackSelectionDefinition definition = definitions[i];
            if (definition != null) {
                int[] tracks = definition.tracks;
                if (tracks.length != 0) {
                    int length = tracks.length;
                    MediaTrackGroup group = definition.group;
                    AdaptiveSelection selection;
                    if (length == 1) {
                        selection = new AdaptiveSelection(tracks[0], definition.reason, group);
                    } else {
                        SealedList trackCheckpoints = (SealedList) checkpoints.get(i);
                        selection = new AdaptiveSelection(group, tracks);
                        if ((long) 25000 < 10000) {
                            LogUtil.warn("AdaptiveTrackSelection",
                                    "Adjusting minDurationToRetainAfterDiscardMs to be at least minDurationForQualityIncreaseMs");
                        }
                        SealedList.copyOf(trackCheckpoints);
                    }
                    selections[i] = selection;
                }
            }
        }
        return selections;
    }
    */
}
