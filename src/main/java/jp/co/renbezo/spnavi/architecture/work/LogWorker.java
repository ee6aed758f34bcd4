/*
 * Drains locally stored usage logs and sends them to a remote log endpoint as a background
 * WorkManager job. doWork reads the rows returned for each of a series of tables through one
 * LogStore and turns each row into a BaseLog subtype. It then appends summary objects and
 * device-level entries, and turns each log into a JSON object that holds shared header fields plus
 * that log's own data. Entries go in groups to packAndUpload, which writes a JSON file into a
 * private log directory, zips it, posts the zip and deletes both files. Only when all group
 * results are true does doWork clear the tables through a second LogStore; either way the job
 * reports success, so unsent rows wait for a later run.
 */
package jp.co.renbezo.spnavi.architecture.work;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.format.DateFormat;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.work.ListenableWorker.Result.Success;
import androidx.work.Data;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import jp.co.renbezo.spnavi.R;

import app.log.BaseLog;
import app.log.ScoreShareLog;
import app.log.StampListLog;
import app.log.AppInstallLog;
import app.log.EmptyLog;
import app.log.SearchWordLog;
import app.log.UrlAppLog;
import app.log.WifiStatusLog;
import app.log.CampaignLogReport;
import app.log.LogStore;
import app.log.UrlLog;
import app.log.LibraryCountLog;
import app.log.TransferResultLog;
import app.log.TypeLog;
import app.log.ChekiLog;
import app.log.PhotoSearchSummary;
import app.log.PhotoStampLog;
import app.log.TwitterSummary;
import app.log.RemoconSummary;
import app.log.VideoContentLog;

import app.parser.ApiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media2.AndroidUtil;

import tuples.KeyValue;

/**
 * This worker collects every pending row from LogStore plus the summary entries, uploads the
 * entries as zipped JSON in batches of up to 1000, and clears the stored tables once all batches were
 * uploaded.
 */
public final class LogWorker extends Worker {
    /**
     * Application context from the constructor. doWork uses it to build both LogStore instances
     * and the summary objects, and packAndUpload uses it for the file directory, the device id,
     * the string resource and the upload call.
     */
    public final Context context;

    /**
     * WorkManager creates the worker through this constructor. The context is stored so that both
     * methods below can reach app resources without going through the Worker base class.
     */
    public LogWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Runs on WorkManager's background thread. Reading, uploading and clearing all happen in this
     * one call. The result is Success whether or not the upload worked, so WorkManager never
     * schedules a retry from this result; rows that were not uploaded stay in their tables and are
     * read again on the next run.
     */
    @Override
    public final Success doWork() {
        // Every element must be a BaseLog, because the upload loop casts each one. An element of
        // any other type ends that loop with a ClassCastException before the tables are cleared.
        ArrayList logs = new ArrayList();
        Context appContext = this.context;
        // This LogStore serves every read below, both the inline cursors and the load helpers;
        // clearing later uses a separate instance.
        LogStore logStore = new LogStore(appContext);
        ArrayList appLaunchLogs = new ArrayList();
        // Passes only the table name, with null for every other argument. Each table below follows
        // the same pattern: query, skip on a null cursor, read every row into a per-table list,
        // close the cursor, then append the list to logs.
        Cursor appLaunchCursor = logStore.query2("app_launch_log", null, null, null, null, null);
        // A null cursor is skipped, so that table simply adds nothing to logs and the run carries
        // on with the next table.
        if (appLaunchCursor != null) {
            try {
                // moveToFirst returns false on an empty cursor, so the column lookups and the row
                // loop are skipped entirely for a table with no rows.
                if (appLaunchCursor.moveToFirst()) {
                    // Column positions are resolved once per cursor, before the loop, and reused
                    // for every row instead of looking up names row by row.
                    int jsidIndex = appLaunchCursor.getColumnIndex("jsid");
                    int aplVerIndex = appLaunchCursor.getColumnIndex("apl_ver");
                    int aplIdIndex = appLaunchCursor.getColumnIndex("apl_id");
                    int osVerIndex = appLaunchCursor.getColumnIndex("os_ver");
                    int carrierIndex = appLaunchCursor.getColumnIndex("carrier");
                    int timestampIndex = appLaunchCursor.getColumnIndex("timestamp");
                    do {
                        // Every row reads the same logStore.context; the value does not change
                        // inside the loop.
                        Context logContext = logStore.context;
                        String jsid = appLaunchCursor.getString(jsidIndex);
                        String aplVer = appLaunchCursor.getString(aplVerIndex);
                        String aplId = appLaunchCursor.getString(aplIdIndex);
                        String osVer = appLaunchCursor.getString(osVerIndex);
                        String carrier = appLaunchCursor.getString(carrierIndex);
                        long timestamp = appLaunchCursor.getLong(timestampIndex);
                        // The stored timestamp is the first constructor argument here, while
                        // UrlAppLog below takes it after the carrier. Argument order differs
                        // between the log constructors, so a column read must be passed in the
                        // exact position each constructor expects.
                        appLaunchLogs.add(new EmptyLog(timestamp, logContext, "00100", jsid, aplVer, aplId, osVer, carrier));
                    } while (appLaunchCursor.moveToNext());
                }
            } finally {
                // Closing in finally releases the cursor even when a getter or a constructor
                // throws partway through the rows.
                appLaunchCursor.close();
            }
        }
        // Appending one table at a time fixes the order of logs: app launch rows first, then
        // interact, app store, song reserve, photo send, pairing, cheki, trend word, wifi and the
        // movie tables. Batch boundaries follow this order.
        logs.addAll(appLaunchLogs);
        ArrayList interactLogs = new ArrayList();
        Cursor interactCursor = logStore.query2("interact_log", null, null, null, null, null);
        if (interactCursor != null) {
            try {
                if (interactCursor.moveToFirst()) {
                    int jsidIndex = interactCursor.getColumnIndex("jsid");
                    int aplVerIndex = interactCursor.getColumnIndex("apl_ver");
                    int aplIdIndex = interactCursor.getColumnIndex("apl_id");
                    int osVerIndex = interactCursor.getColumnIndex("os_ver");
                    int carrierIndex = interactCursor.getColumnIndex("carrier");
                    int timestampIndex = interactCursor.getColumnIndex("timestamp");
                    int typeIndex = interactCursor.getColumnIndex("type");
                    int urlIndex = interactCursor.getColumnIndex("url");
                    int resultIndex = interactCursor.getColumnIndex("result");
                    do {
                        Context logContext = logStore.context;
                        String jsid = interactCursor.getString(jsidIndex);
                        String aplVer = interactCursor.getString(aplVerIndex);
                        String aplId = interactCursor.getString(aplIdIndex);
                        String osVer = interactCursor.getString(osVerIndex);
                        String carrier = interactCursor.getString(carrierIndex);
                        long timestamp = interactCursor.getLong(timestampIndex);
                        int type = interactCursor.getInt(typeIndex);
                        String url = interactCursor.getString(urlIndex);
                        int result = interactCursor.getInt(resultIndex);
                        // Unlike the other row types, UrlLog receives its type, url and result
                        // through field assignments after construction, not as constructor
                        // arguments.
                        UrlLog urlLog = new UrlLog(timestamp, logContext, "00300", jsid, aplVer, aplId, osVer, carrier);
                        urlLog.type = type;
                        urlLog.url = url;
                        urlLog.result = result;
                        interactLogs.add(urlLog);
                    } while (interactCursor.moveToNext());
                }
            } finally {
                interactCursor.close();
            }
        }
        logs.addAll(interactLogs);
        ArrayList appStoreLogs = new ArrayList();
        Cursor appStoreCursor = logStore.query2("app_store_log", null, null, null, null, null);
        if (appStoreCursor != null) {
            try {
                if (appStoreCursor.moveToFirst()) {
                    int jsidIndex = appStoreCursor.getColumnIndex("jsid");
                    int aplVerIndex = appStoreCursor.getColumnIndex("apl_ver");
                    int aplIdIndex = appStoreCursor.getColumnIndex("apl_id");
                    int osVerIndex = appStoreCursor.getColumnIndex("os_ver");
                    int carrierIndex = appStoreCursor.getColumnIndex("carrier");
                    int timestampIndex = appStoreCursor.getColumnIndex("timestamp");
                    int urlIndex = appStoreCursor.getColumnIndex("url");
                    int appIdIndex = appStoreCursor.getColumnIndex("app_id");
                    do {
                        Context logContext = logStore.context;
                        String jsid = appStoreCursor.getString(jsidIndex);
                        String aplVer = appStoreCursor.getString(aplVerIndex);
                        String aplId = appStoreCursor.getString(aplIdIndex);
                        String osVer = appStoreCursor.getString(osVerIndex);
                        String carrier = appStoreCursor.getString(carrierIndex);
                        long timestamp = appStoreCursor.getLong(timestampIndex);
                        String url = appStoreCursor.getString(urlIndex);
                        String appId = appStoreCursor.getString(appIdIndex);
                        // Each app store row becomes one UrlAppLog holding the link and the target
                        // app id next to the common header columns.
                        appStoreLogs.add(new UrlAppLog(logContext, jsid, aplVer, aplId, osVer, carrier, timestamp, url, appId));
                    } while (appStoreCursor.moveToNext());
                }
            } finally {
                appStoreCursor.close();
            }
        }
        logs.addAll(appStoreLogs);
        ArrayList songReserveLogs = new ArrayList();
        Cursor songReserveCursor = logStore.query2("song_rsv_log", null, null, null, null, null);
        if (songReserveCursor != null) {
            try {
                if (songReserveCursor.moveToFirst()) {
                    int jsidIndex = songReserveCursor.getColumnIndex("jsid");
                    int aplVerIndex = songReserveCursor.getColumnIndex("apl_ver");
                    int aplIdIndex = songReserveCursor.getColumnIndex("apl_id");
                    int osVerIndex = songReserveCursor.getColumnIndex("os_ver");
                    int carrierIndex = songReserveCursor.getColumnIndex("carrier");
                    int timestampIndex = songReserveCursor.getColumnIndex("timestamp");
                    int srcIdIndex = songReserveCursor.getColumnIndex("src_id");
                    int slcIndex = songReserveCursor.getColumnIndex("SLC");
                    int scoreIndex = songReserveCursor.getColumnIndex("score");
                    int twitterFlagIndex = songReserveCursor.getColumnIndex("twitter_flg");
                    int facebookFlagIndex = songReserveCursor.getColumnIndex("facebook_flg");
                    int mixiFlagIndex = songReserveCursor.getColumnIndex("mixi_flg");
                    int machineTypeIndex = songReserveCursor.getColumnIndex("machine_type");
                    int serialNoIndex = songReserveCursor.getColumnIndex("serial_no");
                    do {
                        Context logContext = logStore.context;
                        String jsid = songReserveCursor.getString(jsidIndex);
                        String aplVer = songReserveCursor.getString(aplVerIndex);
                        String aplId = songReserveCursor.getString(aplIdIndex);
                        String osVer = songReserveCursor.getString(osVerIndex);
                        String carrier = songReserveCursor.getString(carrierIndex);
                        long timestamp = songReserveCursor.getLong(timestampIndex);
                        int srcId = songReserveCursor.getInt(srcIdIndex);
                        String slc = songReserveCursor.getString(slcIndex);
                        int score = songReserveCursor.getInt(scoreIndex);
                        int twitterFlag = songReserveCursor.getInt(twitterFlagIndex);
                        int facebookFlag = songReserveCursor.getInt(facebookFlagIndex);
                        int mixiFlag = songReserveCursor.getInt(mixiFlagIndex);
                        String machineType = songReserveCursor.getString(machineTypeIndex);
                        String serialNo = songReserveCursor.getString(serialNoIndex);
                        // The three social flags are read as ints and passed on unchanged,
                        // together with the score, the src_id and SLC values, and the machine type
                        // and serial number.
                        songReserveLogs.add(new ScoreShareLog(logContext, jsid, aplVer, aplId, osVer, carrier, timestamp, srcId, slc, score, twitterFlag, facebookFlag, mixiFlag, machineType, serialNo));
                    } while (songReserveCursor.moveToNext());
                }
            } finally {
                songReserveCursor.close();
            }
        }
        logs.addAll(songReserveLogs);
        ArrayList photoSendLogs = new ArrayList();
        Cursor photoSendCursor = logStore.query2("photo_send_log", null, null, null, null, null);
        if (photoSendCursor != null) {
            try {
                if (photoSendCursor.moveToFirst()) {
                    int jsidIndex = photoSendCursor.getColumnIndex("jsid");
                    int aplVerIndex = photoSendCursor.getColumnIndex("apl_ver");
                    int aplIdIndex = photoSendCursor.getColumnIndex("apl_id");
                    int osVerIndex = photoSendCursor.getColumnIndex("os_ver");
                    int carrierIndex = photoSendCursor.getColumnIndex("carrier");
                    int timestampIndex = photoSendCursor.getColumnIndex("timestamp");
                    int typeIndex = photoSendCursor.getColumnIndex("type");
                    int photoCountIndex = photoSendCursor.getColumnIndex("photo_cnt");
                    int updateDateIndex = photoSendCursor.getColumnIndex("update_date");
                    int stampListIndex = photoSendCursor.getColumnIndex("stamp_list");
                    int machineTypeIndex = photoSendCursor.getColumnIndex("machine_type");
                    int serialNoIndex = photoSendCursor.getColumnIndex("serial_no");
                    do {
                        Context logContext = logStore.context;
                        String jsid = photoSendCursor.getString(jsidIndex);
                        String aplVer = photoSendCursor.getString(aplVerIndex);
                        String aplId = photoSendCursor.getString(aplIdIndex);
                        String osVer = photoSendCursor.getString(osVerIndex);
                        String carrier = photoSendCursor.getString(carrierIndex);
                        long timestamp = photoSendCursor.getLong(timestampIndex);
                        int type = photoSendCursor.getInt(typeIndex);
                        int photoCount = photoSendCursor.getInt(photoCountIndex);
                        // update_date is read as a long, like the timestamp column, and is passed
                        // on next to the stamp list text.
                        long updateDate = photoSendCursor.getLong(updateDateIndex);
                        String stampList = photoSendCursor.getString(stampListIndex);
                        String machineType = photoSendCursor.getString(machineTypeIndex);
                        String serialNo = photoSendCursor.getString(serialNoIndex);
                        photoSendLogs.add(new PhotoStampLog(logContext, jsid, aplVer, aplId, osVer, carrier, timestamp, type, photoCount, updateDate, stampList, machineType, serialNo));
                    } while (photoSendCursor.moveToNext());
                }
            } finally {
                photoSendCursor.close();
            }
        }
        logs.addAll(photoSendLogs);
        ArrayList pairingLogs = new ArrayList();
        Cursor pairingCursor = logStore.query2("pairing_log", null, null, null, null, null);
        if (pairingCursor != null) {
            try {
                if (pairingCursor.moveToFirst()) {
                    int jsidIndex = pairingCursor.getColumnIndex("jsid");
                    int aplVerIndex = pairingCursor.getColumnIndex("apl_ver");
                    int aplIdIndex = pairingCursor.getColumnIndex("apl_id");
                    int osVerIndex = pairingCursor.getColumnIndex("os_ver");
                    int carrierIndex = pairingCursor.getColumnIndex("carrier");
                    int timestampIndex = pairingCursor.getColumnIndex("timestamp");
                    int typeIndex = pairingCursor.getColumnIndex("type");
                    int machineTypeIndex = pairingCursor.getColumnIndex("machine_type");
                    int serialNoIndex = pairingCursor.getColumnIndex("serial_no");
                    do {
                        Context logContext = logStore.context;
                        String jsid = pairingCursor.getString(jsidIndex);
                        String aplVer = pairingCursor.getString(aplVerIndex);
                        String aplId = pairingCursor.getString(aplIdIndex);
                        String osVer = pairingCursor.getString(osVerIndex);
                        String carrier = pairingCursor.getString(carrierIndex);
                        long timestamp = pairingCursor.getLong(timestampIndex);
                        int type = pairingCursor.getInt(typeIndex);
                        String machineType = pairingCursor.getString(machineTypeIndex);
                        String serialNo = pairingCursor.getString(serialNoIndex);
                        // Pairing rows carry only a type plus machine type and serial number
                        // besides the common header columns.
                        pairingLogs.add(new TypeLog(logContext, jsid, aplVer, aplId, osVer, carrier, timestamp, type, machineType, serialNo));
                    } while (pairingCursor.moveToNext());
                }
            } finally {
                pairingCursor.close();
            }
        }
        logs.addAll(pairingLogs);
        ArrayList chekiLogs = new ArrayList();
        Cursor chekiCursor = logStore.query2("photo_cheki_log", null, null, null, null, null);
        if (chekiCursor != null) {
            try {
                if (chekiCursor.moveToFirst()) {
                    int jsidIndex = chekiCursor.getColumnIndex("jsid");
                    int aplVerIndex = chekiCursor.getColumnIndex("apl_ver");
                    int aplIdIndex = chekiCursor.getColumnIndex("apl_id");
                    int osVerIndex = chekiCursor.getColumnIndex("os_ver");
                    int carrierIndex = chekiCursor.getColumnIndex("carrier");
                    int timestampIndex = chekiCursor.getColumnIndex("timestamp");
                    int chekiIdIndex = chekiCursor.getColumnIndex("cheki_id");
                    int chekiStatusIndex = chekiCursor.getColumnIndex("cheki_status");
                    do {
                        Context logContext = logStore.context;
                        String jsid = chekiCursor.getString(jsidIndex);
                        String aplVer = chekiCursor.getString(aplVerIndex);
                        String aplId = chekiCursor.getString(aplIdIndex);
                        String osVer = chekiCursor.getString(osVerIndex);
                        String carrier = chekiCursor.getString(carrierIndex);
                        long timestamp = chekiCursor.getLong(timestampIndex);
                        int chekiId = chekiCursor.getInt(chekiIdIndex);
                        int chekiStatus = chekiCursor.getInt(chekiStatusIndex);
                        // cheki_id and cheki_status are both read as ints.
                        chekiLogs.add(new ChekiLog(logContext, jsid, aplVer, aplId, osVer, carrier, timestamp, chekiId, chekiStatus));
                    } while (chekiCursor.moveToNext());
                }
            } finally {
                chekiCursor.close();
            }
        }
        logs.addAll(chekiLogs);
        ArrayList trendWordLogs = new ArrayList();
        Cursor trendWordCursor = logStore.query2("use_trend_word_log", null, null, null, null, null);
        if (trendWordCursor != null) {
            try {
                if (trendWordCursor.moveToFirst()) {
                    int jsidIndex = trendWordCursor.getColumnIndex("jsid");
                    int aplVerIndex = trendWordCursor.getColumnIndex("apl_ver");
                    int aplIdIndex = trendWordCursor.getColumnIndex("apl_id");
                    int osVerIndex = trendWordCursor.getColumnIndex("os_ver");
                    int carrierIndex = trendWordCursor.getColumnIndex("carrier");
                    int timestampIndex = trendWordCursor.getColumnIndex("timestamp");
                    int wordIndex = trendWordCursor.getColumnIndex("word");
                    do {
                        Context logContext = logStore.context;
                        String jsid = trendWordCursor.getString(jsidIndex);
                        String aplVer = trendWordCursor.getString(aplVerIndex);
                        String aplId = trendWordCursor.getString(aplIdIndex);
                        String osVer = trendWordCursor.getString(osVerIndex);
                        String carrier = trendWordCursor.getString(carrierIndex);
                        long timestamp = trendWordCursor.getLong(timestampIndex);
                        String word = trendWordCursor.getString(wordIndex);
                        // SearchWordLog, like EmptyLog, takes the timestamp before the context.
                        trendWordLogs.add(new SearchWordLog(timestamp, logContext, jsid, aplVer, aplId, osVer, carrier, word));
                    } while (trendWordCursor.moveToNext());
                }
            } finally {
                trendWordCursor.close();
            }
        }
        logs.addAll(trendWordLogs);
        ArrayList wifiLogs = new ArrayList();
        Cursor wifiCursor = logStore.query2("wifi_connect_log", null, null, null, null, null);
        if (wifiCursor != null) {
            try {
                if (wifiCursor.moveToFirst()) {
                    int jsidIndex = wifiCursor.getColumnIndex("jsid");
                    int aplVerIndex = wifiCursor.getColumnIndex("apl_ver");
                    int aplIdIndex = wifiCursor.getColumnIndex("apl_id");
                    int osVerIndex = wifiCursor.getColumnIndex("os_ver");
                    int carrierIndex = wifiCursor.getColumnIndex("carrier");
                    int timestampIndex = wifiCursor.getColumnIndex("timestamp");
                    int funcIndex = wifiCursor.getColumnIndex("func");
                    int statusIndex = wifiCursor.getColumnIndex("status");
                    int machineTypeIndex = wifiCursor.getColumnIndex("machine_type");
                    int serialNoIndex = wifiCursor.getColumnIndex("serial_no");
                    do {
                        Context logContext = logStore.context;
                        String jsid = wifiCursor.getString(jsidIndex);
                        String aplVer = wifiCursor.getString(aplVerIndex);
                        String aplId = wifiCursor.getString(aplIdIndex);
                        String osVer = wifiCursor.getString(osVerIndex);
                        String carrier = wifiCursor.getString(carrierIndex);
                        long timestamp = wifiCursor.getLong(timestampIndex);
                        int func = wifiCursor.getInt(funcIndex);
                        int status = wifiCursor.getInt(statusIndex);
                        String machineType = wifiCursor.getString(machineTypeIndex);
                        String serialNo = wifiCursor.getString(serialNoIndex);
                        // WifiStatusLog takes func and status first, then the timestamp and
                        // context, then the header columns and the device identifiers.
                        wifiLogs.add(new WifiStatusLog(func, status, timestamp, logContext, jsid, aplVer, aplId, osVer, carrier, machineType, serialNo));
                    } while (wifiCursor.moveToNext());
                }
            } finally {
                wifiCursor.close();
            }
        }
        logs.addAll(wifiLogs);
        ArrayList movieTransLogs = new ArrayList();
        Cursor movieTransCursor = logStore.query2("movie_trans_log", null, null, null, null, null);
        if (movieTransCursor != null) {
            try {
                if (movieTransCursor.moveToFirst()) {
                    int jsidIndex = movieTransCursor.getColumnIndex("jsid");
                    int aplVerIndex = movieTransCursor.getColumnIndex("apl_ver");
                    int aplIdIndex = movieTransCursor.getColumnIndex("apl_id");
                    int osVerIndex = movieTransCursor.getColumnIndex("os_ver");
                    int carrierIndex = movieTransCursor.getColumnIndex("carrier");
                    int timestampIndex = movieTransCursor.getColumnIndex("timestamp");
                    int transIdIndex = movieTransCursor.getColumnIndex("trans_id");
                    int typeIndex = movieTransCursor.getColumnIndex("type");
                    int detailIndex = movieTransCursor.getColumnIndex("detail");
                    int slcIndex = movieTransCursor.getColumnIndex("slc");
                    int videoIdIndex = movieTransCursor.getColumnIndex("video_id");
                    int machineTypeIndex = movieTransCursor.getColumnIndex("machine_type");
                    int serialNoIndex = movieTransCursor.getColumnIndex("serial_no");
                    int openNoIndex = movieTransCursor.getColumnIndex("opne_no");
                    do {
                        Context logContext = logStore.context;
                        String jsid = movieTransCursor.getString(jsidIndex);
                        String aplVer = movieTransCursor.getString(aplVerIndex);
                        String aplId = movieTransCursor.getString(aplIdIndex);
                        String osVer = movieTransCursor.getString(osVerIndex);
                        String carrier = movieTransCursor.getString(carrierIndex);
                        long timestamp = movieTransCursor.getLong(timestampIndex);
                        String transId = movieTransCursor.getString(transIdIndex);
                        int type = movieTransCursor.getInt(typeIndex);
                        String detail = movieTransCursor.getString(detailIndex);
                        String slc = movieTransCursor.getString(slcIndex);
                        String videoId = movieTransCursor.getString(videoIdIndex);
                        String machineType = movieTransCursor.getString(machineTypeIndex);
                        String serialNo = movieTransCursor.getString(serialNoIndex);
                        String openNo = movieTransCursor.getString(openNoIndex);
                        // trans_id here is a String; the event rows below read the same column
                        // name as a String too, alongside a code and a message.
                        movieTransLogs.add(new VideoContentLog(logContext, jsid, aplVer, aplId, osVer, carrier, timestamp, transId, type, detail, slc, videoId, machineType, serialNo, openNo));
                    } while (movieTransCursor.moveToNext());
                }
            } finally {
                movieTransCursor.close();
            }
        }
        logs.addAll(movieTransLogs);
        ArrayList movieEventLogs = new ArrayList();
        Cursor movieEventCursor = logStore.query2("movie_event_log", null, null, null, null, null);
        if (movieEventCursor != null) {
            try {
                if (movieEventCursor.moveToFirst()) {
                    int jsidIndex = movieEventCursor.getColumnIndex("jsid");
                    int aplVerIndex = movieEventCursor.getColumnIndex("apl_ver");
                    int aplIdIndex = movieEventCursor.getColumnIndex("apl_id");
                    int osVerIndex = movieEventCursor.getColumnIndex("os_ver");
                    int carrierIndex = movieEventCursor.getColumnIndex("carrier");
                    int timestampIndex = movieEventCursor.getColumnIndex("timestamp");
                    int transIdIndex = movieEventCursor.getColumnIndex("trans_id");
                    int codeIndex = movieEventCursor.getColumnIndex("code");
                    int messageIndex = movieEventCursor.getColumnIndex("message");
                    do {
                        Context logContext = logStore.context;
                        String jsid = movieEventCursor.getString(jsidIndex);
                        String aplVer = movieEventCursor.getString(aplVerIndex);
                        String aplId = movieEventCursor.getString(aplIdIndex);
                        String osVer = movieEventCursor.getString(osVerIndex);
                        String carrier = movieEventCursor.getString(carrierIndex);
                        long timestamp = movieEventCursor.getLong(timestampIndex);
                        String transId = movieEventCursor.getString(transIdIndex);
                        String code = movieEventCursor.getString(codeIndex);
                        String message = movieEventCursor.getString(messageIndex);
                        movieEventLogs.add(new TransferResultLog(logContext, jsid, aplVer, aplId, osVer, carrier, timestamp, transId, code, message));
                    } while (movieEventCursor.moveToNext());
                }
            } finally {
                movieEventCursor.close();
            }
        }
        logs.addAll(movieEventLogs);
        // The remaining movie and song tables go through LogStore load helpers instead of inline
        // cursors. Whatever those helpers return is appended as is, so every element must be a
        // BaseLog for the cast in the upload loop.
        logs.addAll(logStore.loadMovieErrorEventLogs());
        logs.addAll(logStore.loadMovieCommanderStateLogs());
        logs.addAll(logStore.loadMovieControlLogs());
        logs.addAll(logStore.loadMovieSearchLogs());
        logs.addAll(logStore.loadSongSearchLogs());
        logs.addAll(logStore.loadSongSearchResultActionLogs());
        // The summary objects are built from the context, not from cursors here, and each one is
        // added only when it holds something: the campaign report when it has at least one
        // summary, Twitter and photo search when their count is above zero.
        CampaignLogReport campaignLogReport = new CampaignLogReport(appContext);
        if (campaignLogReport.summaries.size() > 0) {
            logs.add(campaignLogReport);
        }
        TwitterSummary twitterSummary = new TwitterSummary(appContext);
        if (twitterSummary.count > 0) {
            logs.add(twitterSummary);
        }
        PhotoSearchSummary photoSearchSummary = new PhotoSearchSummary(appContext);
        if (photoSearchSummary.count > 0) {
            logs.add(photoSearchSummary);
        }
        RemoconSummary remoconSummary = new RemoconSummary(appContext);
        // The remote control summary is added when any one of its three counters is positive; with
        // all three at zero it is left out.
        if (remoconSummary.resvViewCount > 0 || remoconSummary.remoteCount > 0 || remoconSummary.voiceEffectCount > 0) {
            logs.add(remoconSummary);
        }
        // Install, library and stamp list entries and the debug logs are added only when at least
        // one table row or summary was collected. With every table empty and every summary at
        // zero, logs stays empty, nothing is sent and debug_log is not cleared.
        if (logs.size() != 0) {
            logs.add(new AppInstallLog(appContext));
            logs.add(new LibraryCountLog(appContext));
            logs.add(new StampListLog(appContext));
            logs.addAll(logStore.loadDebugLogs());
        }
        // Rows are removed from every table only after every batch was written and uploaded; if
        // any batch fails, all rows stay and are collected again on the next run. Clearing happens
        // only when at least one entry was collected. The list also names tables that this method
        // never queries by name.
        if (!logs.isEmpty()) {
            // batch holds the JSON objects of the current group, and batchCount tracks its size
            // without calling length() on every entry.
            JSONArray batch = new JSONArray();
            Iterator it = logs.iterator();
            int batchCount = 0;
            // The compound &= on booleans does not short-circuit, so every later batch is still
            // sent after one fails and uploaded stays false. With 2500 entries the groups are
            // 1000, 1000 and 500; if the second upload fails, the third is still sent and nothing
            // is cleared, so the first and third groups are sent again on the next run.
            boolean uploaded = true;
            while (it.hasNext()) {
                // Cast of each collected element; every list appended above must hold only BaseLog
                // subtypes.
                BaseLog baseLog = (BaseLog) it.next();
                // Each log becomes one flat map: header fields from the BaseLog, fixed values for
                // the API version and OS name, the log's own payload under "data", and a formatted
                // time.
                HashMap entry = new HashMap();
                entry.put("api_ver", String.valueOf(2));
                entry.put("jsid", baseLog.jsid);
                entry.put("apl_ver", baseLog.appVersion);
                entry.put("apl_id", baseLog.appId);
                entry.put("uuid", baseLog.uuid);
                entry.put("os_name", "Android");
                entry.put("os_ver", baseLog.osVersion);
                // The device model comes from the running device at upload time, not from the
                // stored row, so every entry in a run carries the same model.
                entry.put("device_name", Build.MODEL);
                entry.put("carrier", baseLog.carrier);
                entry.put("group_id", baseLog.groupId);
                // buildData is the only part that differs between log types; the other keys are
                // the same for every entry.
                entry.put("data", baseLog.buildData());
                // The stored millisecond timestamp is formatted as 24-hour "yyyy-MM-dd HH:mm:ss"
                // through Android's DateFormat, which uses the device's default time zone.
                entry.put("date_time", DateFormat.format("yyyy-MM-dd HH:mm:ss", baseLog.timestamp).toString());
                batch.put(new JSONObject(entry));
                batchCount++;
                // Upload in batches of at most 1000 entries.
                if (1000 <= batchCount) {
                    uploaded &= packAndUpload(batch);
                    // A fresh array and a zero count start the next group once the previous full
                    // group has been handed off.
                    batch = new JSONArray();
                    batchCount = 0;
                }
            }
            // Sends the last partial group. When the entry count is an exact multiple of 1000,
            // batchCount is already 0 here, so no empty upload happens; with 2500 entries this
            // sends the final 500.
            if (batchCount > 0) {
                uploaded &= packAndUpload(batch);
            }
            // The collected rows are removed from the store only once every batch was uploaded.
            if (uploaded) {
                // A new LogStore is created only for clearing; the reading instance above is not
                // reused for this step.
                LogStore clearingStore = new LogStore(appContext);
                clearingStore.clearTable("app_launch_log");
                clearingStore.clearTable("interact_log");
                clearingStore.clearTable("app_store_log");
                clearingStore.clearTable("song_rsv_log");
                clearingStore.clearTable("photo_send_log");
                clearingStore.clearTable("campaign_log");
                clearingStore.clearTable("photo_twitter_log");
                clearingStore.clearTable("photo_search_log");
                clearingStore.clearTable("pairing_log");
                clearingStore.clearTable("photo_cheki_log");
                clearingStore.clearTable("remocon_log");
                clearingStore.clearTable("use_trend_word_log");
                clearingStore.clearTable("wifi_connect_log");
                clearingStore.clearTable("movie_trans_log");
                clearingStore.clearTable("movie_event_log");
                clearingStore.clearTable("movie_error_event_log");
                clearingStore.clearTable("movie_commander_state_log");
                clearingStore.clearTable("movie_control_log");
                clearingStore.clearTable("movie_search_log");
                clearingStore.clearTable("song_search_log");
                clearingStore.clearTable("song_search_result_action_log");
                clearingStore.clearTable("debug_log");
            }
        }
        // Data.EMPTY means no output values are passed back to WorkManager.
        return new Success(Data.EMPTY);
    }

    /**
     * This writes one batch as {"log": [...]} to a JSON file, zips it, uploads the zip, and then
     * deletes both files. It returns whether the log host accepted the upload.
     */
    public final boolean packAndUpload(JSONArray batch) {
        // Each call goes through its own sequence: clean the directory, write the JSON, zip it,
        // upload, then delete its own two files.
        Context appContext = this.context;
        // The log directory is a "log/" folder under the app's files directory, created with its
        // parents when missing.
        File file = new File(AndroidUtil.getFilesDirPath(appContext) + "log/");
        AndroidUtil.logInfo("LogService", "log dir[" + file + "]");
        if (!file.exists()) {
            file.mkdirs();
        }
        String logDir = file.getPath() + "/";
        // Leftover .zip and .json files from an earlier call are removed before writing, so the
        // zip step and the upload only meet this batch's files. Subdirectories and files with
        // other extensions are kept. listFiles returns null when the directory cannot be listed,
        // and the cleanup is then skipped.
        File[] listFiles = new File(logDir).listFiles();
        if (listFiles != null) {
            if (listFiles.length != 0) {
                for (File oldLogFile : listFiles) {
                    if (!oldLogFile.isDirectory()) {
                        String absolutePath = oldLogFile.getAbsolutePath();
                        if (absolutePath.endsWith(".zip") || absolutePath.endsWith(".json")) {
                            // A file that cannot be deleted is only logged; cleanup continues with
                            // the next file and the upload still goes ahead.
                            if (!oldLogFile.delete()) {
                                AndroidUtil.logError("LogService", "exception : " + oldLogFile.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
        // The whole batch, up to 1000 entries, is written to the verbose log before the empty
        // check.
        AndroidUtil.logVerbose("LogService", batch.toString());
        // The directory cleanup above still runs for an empty array. doWork() only calls this with at
        // least one entry.
        if (batch.length() <= 0) {
            AndroidUtil.logWarning("LogService", "no log.");
            return false;
        }
        // The JSON name has the form "<device id>-<yyyyMMddHHmmss>-lifelog.json". The hour is
        // formatted with Android's DateFormat "HH" pattern, as the zip name's SimpleDateFormat.
        String jsonName = String.format("%1$s-%2$s-lifelog.json", Arrays.copyOf(new Object[]{AndroidUtil.getOrCreateUuid(appContext), DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance())}, 2));
        HashMap logFields = new HashMap();
        logFields.put("log", batch);
        // Wraps the batch under the single key "log", so the file holds one object instead of a
        // bare array.
        JSONObject logDocument = new JSONObject(logFields);
        // The zip name is a fixed prefix, the device id and a minute-level time in the US locale.
        // Two batches in the same minute get the same zip name, but each zip is deleted before
        // this method returns, so the names never meet on disk.
        String zipName = "0000200_" + AndroidUtil.getOrCreateUuid(appContext) + '_' + new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(Long.valueOf(System.currentTimeMillis())) + ".zip";
        AndroidUtil.logDebug("LogService", "[Log] zip name : " + zipName);
        String jsonPath = logDir + jsonName;
        BufferedWriter writer = null;
        boolean written = false;
        boolean uploaded = false;
        try {
            // The file is opened in overwrite mode (append is false) and written as UTF-8.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(jsonPath, false), "UTF-8"));
            writer.write(logDocument.toString());
            // written becomes true only after the whole document was handed to the writer. An
            // IOException while opening or writing leaves it false, so the zip and upload are
            // skipped and the method returns false.
            written = true;
        } catch (IOException e) {
            AndroidUtil.logError("LogService", "exception : " + e);
        } finally {
            if (writer != null) {
                try {
                    // Closing in finally releases the file handle on both the success and the
                    // failure path; a failure to close is only logged.
                    writer.close();
                } catch (IOException e) {
                    AndroidUtil.logError("LogService", "exception : " + e);
                }
            }
        }
        if (written) {
            try {
                ArrayList fileNames = new ArrayList();
                fileNames.add(jsonName);
                // Only this batch's JSON file, taken by name from logDir, goes into the zip.
                AndroidUtil.zipFilesFromDir(fileNames, zipName, logDir);
                // The upload address is a fixed host followed by a path taken from the url_log_up
                // string resource.
                String url = "https://log-upload.example" + this.context.getString(R.string.url_log_up);
                AndroidUtil.logInfo("LogService", url);
                ArrayList params = new ArrayList();
                params.add(new KeyValue("api_ver", "2"));
                // The method's result is whatever uploadLog returns; it is sent the zip name, the
                // log directory and a single api_ver parameter.
                uploaded = AndroidUtil.uploadLog(appContext, url, zipName, params, logDir);
                AndroidUtil.logInfo("LogService", "log upload(" + zipName + ")");
            } catch (IllegalStateException e) {
                AndroidUtil.logWarning("LogService", e.toString());
            }
        }
        // Both temporary files are removed whatever the outcome. After a normal return, no copy of
        // the batch remains on disk; the rows stay in the store until doWork clears it.
        new File(logDir + jsonName).delete();
        new File(logDir + zipName).delete();
        // Returns false when the batch was empty, the JSON write failed, the zip or upload threw
        // IllegalStateException, or uploadLog reported failure.
        return uploaded;
    }
}
