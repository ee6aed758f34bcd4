/*
 * Records analytics events as rows in local SQLite tables, with one table for each kind of event.
 * The class also holds several unrelated helpers and abstract view-drag callbacks. Each log method
 * gathers the same header fields (jsid, app version, OS release, carrier and a millisecond
 * timestamp), adds its own columns, and inserts the row through a newly built LogStore's helper
 * while holding that helper's monitor. Insert errors raised as SQLiteException are written to the
 * error log and swallowed, so callers never see a failure. The string, stream and span helpers
 * share no state with the logging code or with each other.
 */
package app.stamp;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.View;

import app.api.AppMode;
import app.api.AppPrefs;
import app.campaign.Campaign;
import app.dispatch2.DispatchHelper;
import app.log.LogDatabaseHelper;
import app.log.LogStore;
import app.media2.AndroidUtil;

import app.util.LogCodes;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class is abstract only because of the drag callbacks at the end. Every logging and utility
 * method is static and can be called without an instance.
 */
public abstract class AppLogger {
    /* View-drag state holder of a library merged into this class; nothing reads it.
    public static LoggerState state;
    */

    public static void logMovieEvent(Context context, String code, String message) {
        // The return value of the identifier call is not used here. Every log method makes this
        // call before it reads the header fields.
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        // jsid is read only when one is stored; otherwise it falls back to "" so the column never
        // receives null.
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        // A new LogStore is built for every event, and this class caches nothing between calls.
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        // This second null check covers getJsid returning null even when hasJsid reported a stored
        // value.
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        // The app id here is a fixed string. Only logPairing and logSongReservation choose between
        // two ids by mode, and logAppStore takes its id from the caller.
        values.put("apl_id", "0000200");
        values.put("os_ver", osVersion == null ? "" : osVersion);
        // Unlike the other header fields, carrier has no "" fallback, so a null from the helper is
        // stored as SQL NULL.
        values.put("carrier", carrier);
        // This is wall-clock time in milliseconds since the epoch, boxed because ContentValues
        // stores objects.
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        // trans_id is always empty for this event. code and message are stored as given, including
        // null.
        values.put("trans_id", "");
        values.put("code", code);
        values.put("message", message);
        LogDatabaseHelper helper;
        // The lock is taken on the helper object itself, which is the same object whose database
        // is written below.
        helper = store.helper;
        // Writers that reach the same helper instance insert one at a time. A LogStore is built on
        // each call, so how much this serialises depends on whether LogStore shares one helper.
        synchronized (helper) {
            try {
                // SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing,
                // and that result is ignored here. Only exceptions such as a failure to open the
                // database reach the catch.
                store.helper.getWritableDatabase().insert("movie_event_log", null, values);
            } catch (SQLiteException e) {
                // The error is logged under LogStore's class name and the method returns normally,
                // so the caller never learns that the event was lost.
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    public static void logMovieSearch(Context context, String word, String machineType, String serialNo) {
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        values.put("apl_id", "0000200");
        values.put("os_ver", osVersion == null ? "" : osVersion);
        values.put("carrier", carrier);
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        // The search word, machine type and serial number are stored exactly as passed, including
        // nulls, with no "" fallback.
        values.put("word", word);
        values.put("machine_type", machineType);
        values.put("serial_no", serialNo);
        LogDatabaseHelper helper;
        helper = store.helper;
        synchronized (helper) {
            try {
                // This uses the same header and lock pattern as logMovieEvent; only the table and
                // the three search columns differ.
                store.helper.getWritableDatabase().insert("movie_search_log", null, values);
            } catch (SQLiteException e) {
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    public static void logMovieTrans(Context context, String transId, int type, String videoId, String machineType,
            String serialNo, String opneNo) {
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        values.put("apl_id", "0000200");
        values.put("os_ver", osVersion == null ? "" : osVersion);
        values.put("carrier", carrier);
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        // transId falls back to "", and so does videoId below, while machineType, serialNo and
        // opneNo are stored as given.
        values.put("trans_id", transId == null ? "" : transId);
        // type is stored unchanged, with no shift or mapping, unlike logPairing and logCampaign.
        values.put("type", Integer.valueOf(type));
        // detail and slc are always written as empty strings because no parameter feeds them.
        values.put("detail", "");
        values.put("slc", "");
        values.put("video_id", videoId == null ? "" : videoId);
        values.put("machine_type", machineType);
        values.put("serial_no", serialNo);
        values.put("opne_no", opneNo);
        LogDatabaseHelper helper;
        helper = store.helper;
        synchronized (helper) {
            try {
                store.helper.getWritableDatabase().insert("movie_trans_log", null, values);
            } catch (SQLiteException e) {
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    public static void logPairing(Context context, int type, String machineType, String serialNo, AppMode mode) {
        // Mode SX selects one fixed app id. Any other mode, including null, selects the default
        // used by most other log methods.
        String appId = mode == AppMode.SX ? "0001400" : "0000200";
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        // The caller's type is shifted down by one before storage, so type 1 is stored as 0 and
        // type 3 as 2. A type of 0 would be stored as -1.
        int typeCode = (type - 1);
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        values.put("apl_id", appId);
        values.put("os_ver", osVersion == null ? "" : osVersion);
        values.put("carrier", carrier);
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        values.put("type", Integer.valueOf(typeCode));
        // Both device fields fall back to "", so this table never receives NULL for them.
        values.put("machine_type", machineType == null ? "" : machineType);
        values.put("serial_no", serialNo == null ? "" : serialNo);
        LogDatabaseHelper helper;
        helper = store.helper;
        synchronized (helper) {
            try {
                store.helper.getWritableDatabase().insert("pairing_log", null, values);
            } catch (SQLiteException e) {
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    public static void logRemocon(Context context, int type, String machineType, String serialNo) {
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        values.put("apl_id", "0000200");
        values.put("os_ver", osVersion == null ? "" : osVersion);
        values.put("carrier", carrier);
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        // The type passes through LogCodes.toRemoconType before storage, so the column holds that
        // mapping's result rather than the caller's raw code.
        values.put("type", Integer.valueOf(LogCodes.toRemoconType(type)));
        values.put("machine_type", machineType == null ? "" : machineType);
        values.put("serial_no", serialNo == null ? "" : serialNo);
        LogDatabaseHelper helper;
        helper = store.helper;
        synchronized (helper) {
            try {
                store.helper.getWritableDatabase().insert("remocon_log", null, values);
            } catch (SQLiteException e) {
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    public static void logSongSearchResultAction(Context context, String time, String word, int type, int userAction,
            int naviGroupId, int artistId, int tieupId) {
        // Both codes are mapped through LogCodes before any other work, so the raw type and
        // userAction values never reach the table.
        int typeCode = LogCodes.toSearchType(type);
        int actionCode = LogCodes.toUserAction(userAction);
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        values.put("apl_id", "0000200");
        values.put("os_ver", osVersion == null ? "" : osVersion);
        values.put("carrier", carrier);
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        // time and word are stored as given, and null is not replaced.
        values.put("time", time);
        values.put("word", word);
        values.put("type", Integer.valueOf(typeCode));
        values.put("user_action", Integer.valueOf(actionCode));
        // The three ids are stored as plain integers with no validation or range check.
        values.put("navi_group_id", Integer.valueOf(naviGroupId));
        values.put("artist_id", Integer.valueOf(artistId));
        values.put("tieup_id", Integer.valueOf(tieupId));
        LogDatabaseHelper helper;
        helper = store.helper;
        synchronized (helper) {
            try {
                store.helper.getWritableDatabase().insert("song_search_result_action_log", null, values);
            } catch (SQLiteException e) {
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    public static void logSongReservation(Context context, int srcId, String slc, int score, boolean twitterShared,
            String machineType, String serialNo, AppMode mode) {
        // The score is mapped through LogCodes.toScore, so the score column does not hold the raw
        // score.
        int scoreCode = LogCodes.toScore(score);
        String appId = mode == AppMode.SX ? "0001400" : "0000200";
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        values.put("apl_id", appId);
        values.put("os_ver", osVersion == null ? "" : osVersion);
        values.put("carrier", carrier);
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        values.put("src_id", Integer.valueOf(srcId));
        // The column key is "SLC" in upper case here, unlike "slc" in the other tables. SQLite
        // matches column names without regard to case.
        values.put("SLC", slc == null ? "" : slc);
        values.put("score", Integer.valueOf(scoreCode));
        // The boolean is stored as 1 or 0. The next two flag columns are always 0 because no
        // parameter feeds them.
        values.put("twitter_flg", Integer.valueOf(twitterShared ? 1 : 0));
        values.put("facebook_flg", Integer.valueOf(0));
        values.put("mixi_flg", Integer.valueOf(0));
        values.put("machine_type", machineType == null ? "" : machineType);
        values.put("serial_no", serialNo == null ? "" : serialNo);
        LogDatabaseHelper helper;
        helper = store.helper;
        synchronized (helper) {
            try {
                store.helper.getWritableDatabase().insert("song_rsv_log", null, values);
            } catch (SQLiteException e) {
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    /**
     * This method takes type and count before the context, unlike the other log methods, so
     * positional callers must follow this order.
     */
    public static void logSongSearch(int type, int count, Context context, String time, String word) {
        // Only the type is mapped. count is stored in the row exactly as passed, with no range
        // check.
        int typeCode = LogCodes.toSearchType(type);
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        values.put("apl_id", "0000200");
        values.put("os_ver", osVersion == null ? "" : osVersion);
        values.put("carrier", carrier);
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        values.put("time", time);
        values.put("word", word);
        values.put("type", Integer.valueOf(typeCode));
        values.put("count", Integer.valueOf(count));
        LogDatabaseHelper helper;
        helper = store.helper;
        synchronized (helper) {
            try {
                store.helper.getWritableDatabase().insert("song_search_log", null, values);
            } catch (SQLiteException e) {
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    public static void logWifiConnect(Context context, int status, String machineType, String serialNo) {
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        values.put("apl_id", "0000200");
        values.put("os_ver", osVersion == null ? "" : osVersion);
        values.put("carrier", carrier);
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        // func is fixed at 1 for every row. status and the device fields are stored unmapped and
        // without null fallbacks.
        values.put("func", Integer.valueOf(1));
        values.put("status", Integer.valueOf(status));
        values.put("machine_type", machineType);
        values.put("serial_no", serialNo);
        LogDatabaseHelper helper;
        helper = store.helper;
        synchronized (helper) {
            try {
                store.helper.getWritableDatabase().insert("wifi_connect_log", null, values);
            } catch (SQLiteException e) {
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    /** Replaces an identical exclusive span of the same type on the range before setting the new one. */
    public static void replaceSpan(SpannableStringBuilder builder, Object span, int start, int end) {
        // getSpans returns the spans of the new span's exact class that overlap the range. A null
        // span throws at getClass.
        for (Object existing : builder.getSpans(start, end, span.getClass())) {
            // A span is removed only if it has the same bounds and the same flag value 33 as the
            // new one. Spans covering part of the range or set with other flags stay. For example,
            // an old span of the same class on 2..5 is dropped before a new one is set on 2..5,
            // but one on 2..6 is kept.
            if (builder.getSpanStart(existing) == start && builder.getSpanEnd(existing) == end
                    && builder.getSpanFlags(existing) == 33) {
                builder.removeSpan(existing);
            }
        }
        // The new span is set after the loop so the removal pass cannot match it and drop it.
        builder.setSpan(span, start, end, 33);
    }

    /**
     * Throwable.addSuppressed throws IllegalArgumentException when a throwable tries to suppress
     * itself, so the identity check skips that case. A null exception still reaches addSuppressed,
     * which throws.
     */
    public static void addSuppressed(Throwable e, Throwable exception) {
        if (e != exception) {
            e.addSuppressed(exception);
        }
    }

    /**
     * Copies in 8 KiB chunks until the end of the stream. Neither stream is closed here, so the
     * caller owns both.
     */
    public static void copy(InputStream stream, FileOutputStream output) {
        try {
            byte[] buffer = new byte[8192];
            // read returns -1 only at the end of the stream. A read of 0 bytes writes nothing, and
            // the loop reads again.
            for (int read = stream.read(buffer); read >= 0; read = stream.read(buffer)) {
                output.write(buffer, 0, read);
            }
        } catch (Throwable thrown) {
            // Any failure, including a checked IOException, is rethrown unwrapped through
            // sneakyThrow. The throw keyword only tells the compiler this path ends, since
            // sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    /* Resource-styling / TLS / component-registry internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static Worker createVersionComponent(String name, String version) {
        VersionEntry entry = new VersionEntry(name, version);
        WorkerBuilder builder = Worker.builder(VersionEntry.class);
        builder.type = 1;
        builder.factory = new DispatchHelper(entry, 29);
        return builder.build();
    }
    */

    /** Builds a URL-encoded query string from the map's entries. */
    public static final String encodeQuery(Map map) {
        try {
            StringBuilder builder = new StringBuilder();
            // This int acts as a flag: it is 1 until the first entry is written and 0 afterwards.
            // So "&" goes between entries and never before the first or after the last.
            int first = 1;
            // Entries come out in the map's own iteration order, and an empty map yields "".
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if (first != 0) {
                    first = 0;
                } else {
                    builder.append("&");
                }
                // Keys must be Strings or the cast throws ClassCastException, and values use
                // toString, so a null value throws NullPointerException. URLEncoder writes a space
                // as "+". For example, key "q" with value "a b" becomes "q=a+b", and adding key
                // "n" with value 2 gives "q=a+b&n=2" when iterated in that order.
                builder.append(URLEncoder.encode((String) entry.getKey(), "UTF-8"));
                builder.append("=");
                builder.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
            }
            String encoded = builder.toString();
            return encoded;
        } catch (Throwable thrown) {
            // UTF-8 is always supported, so the UnsupportedEncodingException that URLEncoder
            // declares is not expected. Anything thrown still escapes unchecked through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /* Resource-styling / TLS / component-registry internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static TlsProtocol tlsProtocolForJavaName(String javaName) {
        // The switch on the hash is only a fast pre-filter. Each hit is confirmed with equals, so
        // a different string with the same hash still falls through to the exception. A null name
        // throws NullPointerException at hashCode.
        int hashCode = javaName.hashCode();
        TlsProtocol protocol;
        if (hashCode != 79201641) {
            if (hashCode != 79923350) {
                switch (hashCode) {
                    case -503070503:
                        if (javaName.equals("TLSv1.1")) {
                            protocol = TlsProtocol.TLS_1_1;
                            return protocol;
                        }
                        break;
                    case -503070502:
                        if (javaName.equals("TLSv1.2")) {
                            protocol = TlsProtocol.TLS_1_2;
                            return protocol;
                        }
                        break;
                    case -503070501:
                        if (javaName.equals("TLSv1.3")) {
                            protocol = TlsProtocol.TLS_1_3;
                            return protocol;
                        }
                        break;
                    default:
                        break;
                }
            } else if (javaName.equals("TLSv1")) {
                protocol = TlsProtocol.TLS_1_0;
                return protocol;
            }
        } else if (javaName.equals("SSLv3")) {
            protocol = TlsProtocol.SSL_3_0;
            return protocol;
        }
        // Every name other than the five listed is rejected, including different casing such as
        // "tlsv1.2".
        throw new IllegalArgumentException(Texts.withPrefix(javaName, "Unexpected TLS version: "));
    }
    */

    /* Resource-styling / TLS / component-registry internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static ColorStateList getColorStateList(Context context, StyledAttributes attributes, int index) {
        TypedArray array = (TypedArray) attributes.attributes;
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                Object lock = ResourceCompat.lock;
                ColorStateList colorStateList = context.getColorStateList(resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return attributes.getColorStateList(index);
    }
    */

    /* Resource-styling / TLS / component-registry internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static ColorStateList getColorStateList(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                Object lock = ResourceCompat.lock;
                ColorStateList colorStateList = context.getColorStateList(resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return array.getColorStateList(index);
    }
    */

    /* Resource-styling / TLS / component-registry internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static Drawable getDrawable(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = ResourceCompat.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return array.getDrawable(index);
    }
    */

    /** Number of bytes the string takes when encoded as UTF-8. */
    public static long utf8Size(String s) {
        // length covers the whole string, so counting starts at index 0 and runs to the end. A
        // null string throws here.
        int length = s.length();
        if (length < 0) {
            String message = "endIndex < beginIndex: " + length + " < 0";
            throw new IllegalArgumentException(message.toString());
        }
        if (length > s.length()) {
            String message = "endIndex > string.length: " + length + " > " + s.length();
            throw new IllegalArgumentException(message.toString());
        }
        // The count is a long, so it cannot overflow even when every char of a very long string
        // needs three bytes.
        long size = 0L;
        int i = 0;
        while (i < length) {
            char charAt = s.charAt(i);
            // ASCII chars below 0x80 take one byte each.
            if (charAt < '\u0080') {
                size += 1L;
            } else {
                int byteCount;
                // Chars below 0x800 take two bytes, and other chars outside the surrogate range
                // take three.
                if (charAt < '\u0800') {
                    byteCount = 2;
                } else {
                    // A surrogate cannot be sized alone; the next char decides whether it is part
                    // of a pair.
                    if (charAt >= '\ud800' && charAt <= '\udfff') {
                        int next = i + 1;
                        char low;
                        // At the last index there is no next char, so low becomes '\0', which
                        // fails the pairing test below.
                        if (next < length) {
                            low = s.charAt(next);
                        } else {
                            low = '\0';
                        }
                        // A high surrogate followed by a low one is one supplementary code point
                        // of four bytes, and both chars are consumed. For "aé€" followed by one
                        // surrogate pair, the total is 1 + 2 + 3 + 4 = 10.
                        if (charAt <= '\udbff' && low >= '\udc00' && low <= '\udfff') {
                            size += (long) 4;
                            i += 2;
                            continue;
                        }
                        // An unpaired surrogate is encoded as '?'.
                        size += 1L;
                        // Only the lone surrogate is consumed, so the following char is sized on
                        // its own. A low surrogate with no high surrogate before it also ends up
                        // here.
                        i = next;
                        continue;
                    }
                    byteCount = 3;
                }
                size += (long) byteCount;
            }
            // This advances past one-, two- and three-byte chars; the surrogate branches advance
            // themselves and continue.
            i++;
        }
        return size;
    }

    public static void logAppLaunch(Context context) {
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        values.put("apl_id", "0000200");
        values.put("os_ver", osVersion == null ? "" : osVersion);
        values.put("carrier", carrier);
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        LogDatabaseHelper helper;
        helper = store.helper;
        synchronized (helper) {
            try {
                // The launch row carries only the header fields, with no event-specific columns.
                store.helper.getWritableDatabase().insert("app_launch_log", null, values);
            } catch (SQLiteException e) {
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    public static void logAppStore(Context context, String url, String appId) {
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        // The caller's appId fills both apl_id and app_id, so this is the only table whose header
        // app id is not one of the fixed strings.
        values.put("apl_id", appId == null ? "" : appId);
        values.put("os_ver", osVersion == null ? "" : osVersion);
        values.put("carrier", carrier);
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        // url and appId fall back to "" when null.
        values.put("url", url == null ? "" : url);
        values.put("app_id", appId == null ? "" : appId);
        LogDatabaseHelper helper;
        helper = store.helper;
        synchronized (helper) {
            try {
                store.helper.getWritableDatabase().insert("app_store_log", null, values);
            } catch (SQLiteException e) {
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    public static void logCampaignDebug(Context context, Date deviceDate, Date centerDate, List campaigns) {
        HashMap<String, Object> map = new HashMap<>();
        Locale locale;
        // Both dates use the same pattern with Locale.US, so digits stay ASCII whatever the device
        // locale. The time zone is the device default, and a null date throws NullPointerException
        // here.
        map.put("device_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale = Locale.US).format(deviceDate));
        map.put("center_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).format(centerDate));
        JSONArray array = new JSONArray();
        // Each element is cast to Campaign, so a list holding any other type throws
        // ClassCastException.
        for (Campaign campaign : (List<Campaign>) campaigns) {
            HashMap<String, Object> entry = new HashMap<>();
            entry.put("campaign_id", campaign.campaignId);
            // A getType() of 2 becomes status 0, and every other type becomes 1.
            entry.put("status", campaign.getType() == 2 ? 0 : 1);
            // Each campaign becomes one object in campaign_list, in the list's order. An empty
            // list still writes an empty array.
            array.put(new JSONObject(entry));
        }
        map.put("campaign_list", array);
        // The JSON is built before the header fields are gathered, so a bad date or list stops the
        // method before any database work.
        JSONObject object = new JSONObject(map);
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        values.put("apl_id", "0000200");
        values.put("os_ver", osVersion == null ? "" : osVersion);
        values.put("carrier", carrier);
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        // group_id is a fixed string, and the serialized object goes into data. This table
        // therefore holds one JSON document with device_date, center_date and campaign_list rather
        // than separate columns.
        values.put("group_id", "90001");
        values.put("data", object.toString());
        LogDatabaseHelper helper;
        helper = store.helper;
        synchronized (helper) {
            try {
                store.helper.getWritableDatabase().insert("debug_log", null, values);
            } catch (SQLiteException e) {
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    public static void logCampaign(Context context, int campaignId, int type, int age, int gender, String slc,
            String machineType, String serialNo) {
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        values.put("apl_id", "0000200");
        values.put("os_ver", osVersion == null ? "" : osVersion);
        values.put("carrier", carrier);
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        values.put("campaign_id", Integer.valueOf(campaignId));
        // type is shifted down by one as in logPairing, so 1 is stored as 0. age and gender are
        // stored as given.
        values.put("type", Integer.valueOf((type - 1)));
        values.put("age", Integer.valueOf(age));
        values.put("gender", Integer.valueOf(gender));
        // slc and the two device fields fall back to "" when null.
        values.put("slc", slc == null ? "" : slc);
        values.put("machine_type", machineType == null ? "" : machineType);
        values.put("serial_no", serialNo == null ? "" : serialNo);
        LogDatabaseHelper helper;
        helper = store.helper;
        synchronized (helper) {
            try {
                store.helper.getWritableDatabase().insert("campaign_log", null, values);
            } catch (SQLiteException e) {
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    public static void logInteract(Context context, int type, int result, String url) {
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        // Type is shifted down by one while result is mapped through LogCodes.toResult, so the two
        // columns follow different rules.
        int typeCode = (type - 1);
        int resultCode = LogCodes.toResult(result);
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        values.put("apl_id", "0000200");
        values.put("os_ver", osVersion == null ? "" : osVersion);
        values.put("carrier", carrier);
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        values.put("type", Integer.valueOf(typeCode));
        values.put("url", url == null ? "" : url);
        values.put("result", Integer.valueOf(resultCode));
        LogDatabaseHelper helper;
        helper = store.helper;
        synchronized (helper) {
            try {
                store.helper.getWritableDatabase().insert("interact_log", null, values);
            } catch (SQLiteException e) {
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    /**
     * The last three parameters run machineType, opneNo, serialNo, an order different from
     * logMovieTrans, so positional callers must match this signature.
     */
    public static void logMovieControl(Context context, String transId, int type, String value, String machineType,
            String opneNo, String serialNo) {
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        values.put("apl_id", "0000200");
        values.put("os_ver", osVersion == null ? "" : osVersion);
        values.put("carrier", carrier);
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        values.put("trans_id", transId == null ? "" : transId);
        values.put("type", Integer.valueOf(type));
        // transId and value fall back to "", while the three device fields are stored as given.
        values.put("value", value == null ? "" : value);
        values.put("machine_type", machineType);
        values.put("serial_no", serialNo);
        values.put("opne_no", opneNo);
        LogDatabaseHelper helper;
        helper = store.helper;
        synchronized (helper) {
            try {
                store.helper.getWritableDatabase().insert("movie_control_log", null, values);
            } catch (SQLiteException e) {
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    public static void logMovieErrorEvent(Context context, String transId, int type, String code, String videoId,
            String format, String playPos, String apid, String gwAddr, String machineType, String opneNo,
            String serialNo) {
        AndroidUtil.getOrCreateUuid(context);
        String jsid;
        if (AppPrefs.hasJsid(context)) {
            jsid = AppPrefs.getJsid(context);
        } else {
            jsid = "";
        }
        String appVersion = AndroidUtil.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String carrier = AndroidUtil.getNetworkOperatorName2(context);
        long currentTimeMillis = System.currentTimeMillis();
        LogStore store = new LogStore(context);
        ContentValues values = new ContentValues();
        values.put("jsid", jsid == null ? "" : jsid);
        values.put("apl_ver", appVersion == null ? "" : appVersion);
        values.put("apl_id", "0000200");
        values.put("os_ver", osVersion == null ? "" : osVersion);
        values.put("carrier", carrier);
        values.put("timestamp", Long.valueOf(currentTimeMillis));
        values.put("trans_id", transId == null ? "" : transId);
        values.put("type", Integer.valueOf(type));
        values.put("code", code == null ? "" : code);
        // slc is always empty. code, videoId, playPos and transId fall back to "", while format,
        // apid, gwAddr and the device fields are stored as given.
        values.put("slc", "");
        values.put("video_id", videoId == null ? "" : videoId);
        values.put("format", format);
        values.put("play_pos", playPos == null ? "" : playPos);
        values.put("apid", apid);
        values.put("gw_addr", gwAddr);
        values.put("machine_type", machineType);
        values.put("opne_no", opneNo);
        values.put("serial_no", serialNo);
        LogDatabaseHelper helper;
        helper = store.helper;
        synchronized (helper) {
            try {
                store.helper.getWritableDatabase().insert("movie_error_event_log", null, values);
            } catch (SQLiteException e) {
                AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
            }
        }
    }

    /**
     * The drag callbacks from here on have no logging role. Subclasses must implement the six
     * abstract ones, while the drag-range and capture defaults can be left as they are.
     */
    public abstract int clampViewPositionHorizontal(View child, int left);

    public abstract int clampViewPositionVertical(View child, int top);

    /**
     * Returns 0 for every child unless overridden.
     */
    public int getViewHorizontalDragRange(View child) {
        return 0;
    }

    /**
     * Unlike the horizontal version, this takes no child, so an override cannot vary the range
     * from view to view.
     */
    public int getViewVerticalDragRange() {
        return 0;
    }

    /**
     * This default does nothing; override it only when a capture needs handling.
     */
    public void onViewCaptured(View capturedChild, int activePointerId) {}

    public abstract void onViewDragStateChanged(int state);

    public abstract void onViewPositionChanged(View changedView, int left, int top);

    public abstract void onViewReleased(View releasedChild, float xvel, float yvel);

    public abstract boolean tryCaptureView(View child, int pointerId);

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no check runs at runtime and the throwable is
        // thrown as it is. Callers infer T as an unchecked type, which lets checked exceptions
        // pass without a throws clause.
        throw (T) thrown;
    }
}
