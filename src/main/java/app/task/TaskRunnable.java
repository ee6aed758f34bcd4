/*
 * Runs one of several kinds of background work behind a single Runnable. The kind field picks the
 * work, and four untyped argument slots feed it, with a different meaning for each kind. The
 * network kinds call createRequest on the current thread and then post the result to the main
 * looper, so run is meant for a worker thread. Kind 5 is the exception: it updates a TextView and
 * reschedules itself through a Handler. Kind 7 fetches campaign notices, picks the first one valid
 * for the running app version and the current time, stores it in SQLite and reports it through
 * postCallback. Kinds outside 2 to 7 return without doing anything.
 */
package app.task;
import app.media2.AppLog;

import backend.Codes;
// (library internal) import backend.TransportBackend;

import app.api.AppMode;
import app.api.AppPrefs;
import app.api.PlaybackState;
import app.api.SegmentUpdater;

import app.background.BackgroundJob;
import app.background.SessionStore;

import app.database.CampaignDao;
import app.database.StampCampaignDbHelper;

import app.dialog.DialogParams;

import app.media2.ActivityTracker;
import app.media2.AndroidUtil;
import app.media2.CampaignRecord;
import app.media2.LoadResult;

import app.parser.ApiEndpoints;
import app.parser.GeneralPushManager;
import app.parser.MutableResultList;
import app.parser.Notice;
import app.parser.SongApi;

import app.push.CallbackWrapper;

import app.stamp.SearchFactory;

import app.ui.ActionTask;
import app.ui.DispatchRunnable;
import app.ui.SongDetailFragment;
import app.ui.WebPageFragment;

import app.zenbelix.CameraRecorder;
import app.zenbelix.RecordingFragment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

// (library internal) import executor.ExecutorScheduler;

// (library internal) import session.BufferedSessionOutput;
// (library internal) import session.SessionFile;

import app.util.LogCodes;

// (library internal) import scheduler.EventScheduler;

// (library internal) import menu.Format;
// (library internal) import menu.MenuHost;
// (library internal) import app.tasks.SearchType;

import model.AppHelpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// (library internal) import app.solreza.CollaboErrorAdapter;

// (library internal) import transport.TransportCallback;

// (library internal) import encoding.PayloadEncoder;

// (library internal) import crash.FileUtils;
// (library internal) import crashreport.SessionFileManager;

// (library internal) import event.EventPayload;
import app.event.EventRecord;

import http.NameValuePair;

import jp.co.renbezo.spnavi.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Runs one of several posted tasks; {@link #kind} selects which one and how the
 * generic arguments are interpreted.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run. Values 2 through 7 do work and every other value returns at once.
     * Kind 6 is set by the ActivityTracker constructor, and the other kinds come from the caller.
     */
    public final int kind;
    /**
     * The four slots are cast by each branch to its own types, so a slot holding the wrong type
     * only fails with ClassCastException when run executes, not when the task is built.
     */
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * Rotates the arguments by one slot. The first parameter lands in arg3, and the second, third
     * and fourth land in arg0, arg1 and arg2, whatever the boolean's value. For example, (areaId,
     * suffix, context, callback, 7, true) gives downloadStampCampaign the slot layout it reads.
     */
    public TaskRunnable(Object arg0, Object arg1, Object arg2, Object arg3, int kind, boolean argReversed) {
        this.kind = kind;
        this.arg3 = arg0;
        this.arg0 = arg1;
        this.arg1 = arg2;
        this.arg2 = arg3;
    }

    /**
     * Stores the arguments in the order given, so slot n holds parameter n.
     */
    public TaskRunnable(Object arg0, Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    /**
     * Prepares a kind 6 logout. The stored navi id and the uppercased decrypted password are read
     * from preferences here, at construction, so a later run sends these captured values even if
     * the preferences change in between. The naviId argument goes to arg2 and the tracker to arg3.
     */
    public TaskRunnable(ActivityTracker tracker, String naviId) {
        this.kind = 6;
        this.arg3 = tracker;
        this.arg2 = naviId;
        this.arg0 = AppPrefs.getNaviId(tracker.app.getApplicationContext());
        this.arg1 = AppPrefs.getDecryptedPassword(tracker.app.getApplicationContext()).toUpperCase();
    }

    /**
     * A new main-looper Handler is made on every call, so this can be called from any thread. With
     * 200, the callback and the campaign are wrapped in an ActionTask with code 20; any other code
     * is passed to onComplete unchanged.
     */
    public static void postCallback(int errCode, CallbackWrapper callback,
                                    CampaignRecord result) {
        // A null callback means the result is dropped. Otherwise it is always delivered on the
        // main thread: a failure as its status, 200 as the campaign (null when there is none).
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(errCode == 200
                    ? new ActionTask(callback, result, 20) : () -> callback.onComplete(errCode, null));
        }
    }

    /**
     * Reads arg0 as the key suffix, arg1 as the Context, arg2 as the CallbackWrapper and arg3 as
     * the area id stored with the campaign. Each normal return path posts one callback: the fetch
     * status when the fetch fails, -3 when the chosen notice cannot be parsed, and 200 otherwise.
     */
    private void downloadStampCampaign() {
        String context = (String) this.arg0;
        Context appContext = (Context) this.arg1;
        CallbackWrapper callback = (CallbackWrapper) this.arg2;
        String campaignAreaId = (String) this.arg3;
        // The single key is "StampDownloadCampaign" followed by arg0; for example, suffix "A"
        // gives "StampDownloadCampaignA".
        String[] songCodes = {"StampDownloadCampaign" + context};
        // The fetch runs synchronously on this thread. On 200, the payload is cast to
        // MutableResultList and its items to Notice.
        LoadResult result = SongApi.fetchSongsByKeys(appContext, songCodes);
        int statusCode = result.status;
        // Any status other than 200 skips everything below and reaches the callback unchanged at
        // the end of the method.
        if (statusCode == 200) {
            Iterator iterator = ((MutableResultList) result.payload).items.iterator();
            Notice campaignInfo = null;
            while (iterator.hasNext()) {
                Notice item = (Notice) iterator.next();
                String currentAppVer = AndroidUtil.getAppVersion(
                        appContext);
                long now = System.currentTimeMillis();

                String minAppVer = item.minAppVersion;
                String maxAppVer = item.maxAppVersion;
                // An empty or missing bound is replaced by the running version, so that bound
                // compares the running version with itself, and the notice is limited only by its
                // other bound.
                if (minAppVer == null || minAppVer.length() == 0) {
                    minAppVer = currentAppVer;
                }
                if (maxAppVer == null || maxAppVer.length() == 0) {
                    maxAppVer = currentAppVer;
                }
                // A notice is skipped when compareVersion(minimum, running) is positive or
                // compareVersion(maximum, running) is negative. Only notices whose range brackets
                // the running version, ends included, are kept.
                if (0 < AndroidUtil.compareVersion(
                        minAppVer, currentAppVer)) {
                    continue;
                }
                if (0 > AndroidUtil.compareVersion(
                        maxAppVer, currentAppVer)) {
                    continue;
                }

                // A missing start counts as 0 and a missing end as Long.MAX_VALUE, so a notice
                // with neither date is always in its window. Both ends are inclusive. The first
                // notice in list order that passes wins, and later ones are not examined.
                long startDate = item.startDate == null
                        ? 0 : item.startDate.getTime();
                long endDate = item.endDate == null
                        ? Long.MAX_VALUE : item.endDate.getTime();
                if (startDate <= now && now <= endDate) {
                    campaignInfo = item;
                    break;
                }
            }
            // No matching notice counts as success with no campaign: 200 and null, with nothing
            // written to the database.
            if (campaignInfo == null) {
                postCallback(200, callback, null);
                return;
            }
            CampaignRecord entry = null;
            String infoText = null;
            try {
                // Malformed JSON or a missing campaign_id, body, info, url or url_type throws
                // JSONException and leaves entry null. Only thumbnail_img and campaign_period are
                // optional.
                JSONObject infoJson = new JSONObject(campaignInfo.json);
                String campaignId = infoJson.getString("campaign_id");
                String thumbnailUrl = infoJson.has("thumbnail_img")
                        ? infoJson.getString("thumbnail_img") : "";
                String body = infoJson.getString("body");
                infoText = infoJson.getString("info");
                String url = infoJson.getString("url");
                // Only the exact string "1" marks the URL as public; any other url_type value
                // gives false.
                boolean publicUrl = infoJson.getString(
                        "url_type").equals("1");

                String periodOutline = "";
                Date startDate = null;
                Date endDate = null;
                // Without campaign_period, the outline stays empty and both dates stay null. When
                // it is present, outline, start_date and end_date are all required.
                if (infoJson.has("campaign_period")) {
                    JSONObject periodJson = infoJson.getJSONObject(
                            "campaign_period");
                    periodOutline = periodJson.getString("outline");
                    // The dates are parsed with Locale.US and the formatter's default time zone.
                    // Text that does not match the pattern throws ParseException, which is handled
                    // the same way as bad JSON.
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", Locale.US);
                    startDate = sdf.parse(periodJson.getString(
                            "start_date"));
                    endDate = sdf.parse(periodJson.getString(
                            "end_date"));
                }
                // receivedDate is the moment of parsing and alreadyRead starts false. Both take
                // effect only when a new row is inserted, because the update branch below removes
                // them.
                entry = new CampaignRecord(
                        campaignId,
                        thumbnailUrl,
                        body,
                        infoText,
                        url,
                        publicUrl,
                        periodOutline,
                        startDate,
                        endDate,
                        campaignAreaId,
                        new Date(),
                        false);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A parse failure is reported as -3 with no campaign, and nothing is stored.
            if (entry == null) {
                postCallback(-3, callback, null);
                return;
            }
            CampaignDao dao = new CampaignDao(appContext);
            StampCampaignDbHelper helper = dao.dbHelper;
            // The write runs while holding the helper's monitor, so other code that locks the same
            // helper object cannot interleave with this insert-or-update. If the database cannot
            // be opened, the error is logged, the write is skipped, and the campaign is still
            // reported below.
            synchronized (helper) {
                SQLiteDatabase database = null;
                try {
                    database = dao.dbHelper.getWritableDatabase();
                } catch (SQLiteException e) {
                    AndroidUtil.logError(CampaignDao.class.getSimpleName(), e.toString());
                }
                if (database != null) {
                    ContentValues values = new ContentValues();
                    values.put("campaign_id", entry.campaignId);
                    values.put("thumbnail_url", entry.thumbnailUrl);
                    values.put("body", entry.body);
                    values.put("info", infoText);
                    values.put("url", entry.url);
                    // Booleans are stored as 1 or 0 because SQLite has no boolean column type.
                    values.put("public_url", Integer.valueOf(entry.publicUrl ? 1 : 0));
                    values.put("is_period_outline", entry.periodOutline);
                    Date entryStart = entry.startDate;
                    // Null dates are stored as 0 and Long.MAX_VALUE, the same open bounds used
                    // when filtering notices.
                    values.put("start_date", Long.valueOf(entryStart == null ? 0L : entryStart.getTime()));
                    Date entryEnd = entry.endDate;
                    values.put("end_date", Long.valueOf(entryEnd == null ? Long.MAX_VALUE : entryEnd.getTime()));
                    values.put("stamp_name", entry.stampName);
                    values.put("received_date", Long.valueOf(entry.receivedDate.getTime()));
                    values.put("is_already_read", Integer.valueOf(entry.alreadyRead ? 1 : 0));
                    // 4 = CONFLICT_IGNORE; an existing campaign is updated instead, keeping its local state
                    if (database.insertWithOnConflict("stamp_download_campaign_table", "", values, 4) < 0L) {
                        // Only these three columns are kept from the existing row. Every other
                        // column is overwritten with the freshly parsed values for the matching
                        // campaign_id.
                        values.remove("stamp_name");
                        values.remove("received_date");
                        values.remove("is_already_read");
                        database.update("stamp_download_campaign_table", values, "campaign_id = ?",
                                new String[]{entry.campaignId});
                    }
                }
            }
            // The campaign is stored even when it has already ended, but the caller gets it only
            // while the parsed end_date lies in the future. At or after the end millisecond, the
            // result is 200 with null. Unlike the notice filter, the end here is exclusive. With
            // no campaign_period, endDate is null and the entry is always returned.
            long now = System.currentTimeMillis();
            Date endDate = entry.endDate;
            if (endDate != null && now >= endDate.getTime()) {
                postCallback(200, callback, null);
            } else {
                postCallback(200, callback, entry);
            }
            return;
        }
        postCallback(statusCode, callback, null);
    }

    @Override
    public final void run() {
        // The network kinds block on createRequest, so run should execute off the main thread.
        // Their results come back through main-looper Handlers.
        switch (this.kind) {
            // Kind 0 returns at once with no effect, and kind 1 does the same.
            case 0: {
                /* Library internal (event transport scheduling / toolbar action view / crash-report file writing) merged into this class; no app code builds this kind and that library is not in the build.
                AppLog appLog = (AppLog) this.arg0;
                EventRecord record = (EventRecord) this.arg1;
                TransportCallback callback = (TransportCallback) this.arg2;
                EventPayload payload = (EventPayload) this.arg3;
                Logger logger = AppLog.logger;
                try {
                    TransportBackend backend = appLog.backends.getBackend(record.transportName);
                    if (backend == null) {
                        String message = "Transport backend '" + record.transportName + "' is not registered";
                        logger.warning(message);
                        callback.onFailure(new IllegalArgumentException(message));
                        return;
                    }

                    EventPayload encoded = ((PayloadEncoder) backend).encode(payload);
                    EventScheduler eventScheduler = appLog.scheduler;
                    SessionStore task = new SessionStore(appLog, record, encoded, 5);
                    ((ExecutorScheduler) eventScheduler).schedule(task);
                    // A null failure is how success is reported. It means the event was handed to
                    // the scheduler, not that it was delivered. Cast failures on the backend or
                    // scheduler fall into the catch below and reach the callback.
                    callback.onFailure(null);
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    callback.onFailure(e);
                    return;
                }
                */
                return;
            }
            case 1: {
                /* Library internal (event transport scheduling / toolbar action view / crash-report file writing) merged into this class; no app code builds this kind and that library is not in the build.
                SearchType searchType = (SearchType) this.arg0;
                MenuItem menuItem = (MenuItem) this.arg1;
                if (searchType != null) {
                    CollaboErrorAdapter adapter = (CollaboErrorAdapter) this.arg3;
                    ((MenuHost) adapter.host).inSearch = true;
                    searchType.actionView.setIconified(false);
                    ((MenuHost) adapter.host).inSearch = false;
                }

                // The item's action runs only when it is enabled and has a submenu.
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    ((Format) this.arg2).performItemAction(menuItem, null, 4);
                }

                return;
                */
                return;
            }
            // Kind 2 reads arg0 as a JSONArray of segments, arg1 as the AppMode, arg2 as a Context
            // and arg3 as an optional SegmentUpdater.
            case 2: {
                HashMap segmentMap = new HashMap();
                JSONArray segments = (JSONArray) this.arg0;
                // The count is stored as a string. For example, three segments give
                // {"count":"3","generalSegments":[...]} in the generalSegmentJson parameter.
                segmentMap.put("count", String.valueOf(segments.length()));
                segmentMap.put("generalSegments", segments);
                JSONObject segmentJson = new JSONObject(segmentMap);
                ArrayList params = new ArrayList();
                params.add(new NameValuePair("apiVer", "1"));
                params.add(new NameValuePair("generalSegmentJson", segmentJson.toString()));
                String url;
                DialogParams request;
                // AppMode is compared by identity. SX passes request type 5 to DialogParams and
                // every other mode passes type 1; both branches use the same URL resource.
                if (this.arg1 == AppMode.SX) {
                    url = AppHelpers.appendResourceString((Context) this.arg2, R.string.url_general_segment, new StringBuilder("https://segments.example"));
                    AndroidUtil.logVerbose("GeneralPushApis", "url:" + url);
                    request = new DialogParams((Context) this.arg2, url, 5, params, GeneralPushManager.errorParser, null);
                } else {
                    url = AppHelpers.appendResourceString((Context) this.arg2, R.string.url_general_segment, new StringBuilder("https://segments.example"));
                    AndroidUtil.logVerbose("GeneralPushApis", "url:" + url);
                    request = new DialogParams((Context) this.arg2, url, 1, params, GeneralPushManager.errorParser, null);
                }

                request.createRequest();
                // On 200, the listener, if one was given, receives updateSegment(0, null). Any
                // other status is only logged, and no listener is called.
                if (request.createRequest().status != 200) {
                    AndroidUtil.logWarning("GeneralPushApis", "status code : " + request.createRequest().status);
                } else {
                    SegmentUpdater listener = (SegmentUpdater) this.arg3;
                    if (listener != null) {
                        listener.updateSegment(0, null);
                    }
                }

                return;
            }
            // Kind 3 reads arg0 as the Uri, arg1 as an optional streaming type, arg2 as an
            // optional opening time, and arg3 as the WebPageFragment whose Context is used.
            case 3: {
                Uri uri = (Uri) this.arg0;
                String songCode = uri.getQueryParameter("songCode");
                PlaybackState state = PlaybackState.instance;
                state.getRoomId();
                // A missing or non-numeric songCode makes parseInt throw NumberFormatException. A
                // value outside 0 to 999999 throws IllegalArgumentException. Either one escapes
                // run before any request is sent.
                int songNumber = Integer.parseInt(songCode);
                if (songNumber < 0 || 999999 < songNumber) {
                    throw new IllegalArgumentException();
                }

                // Pads to six digits; for example, songCode "42" becomes "000042", which is sent
                // as localcontents.
                String paddedSongCode = String.format("%06d", songNumber);
                String controlId = uri.getQueryParameter("controlId");
                String title = uri.getQueryParameter("title");
                // key is also required and must lie between -6 and 6 inclusive, so "-7" throws.
                // Its decimal form becomes play_key.
                int key = Integer.parseInt(uri.getQueryParameter("key"));
                if (key < -6 || 6 < key) {
                    throw new IllegalArgumentException();
                }

                String playKey = String.valueOf(key);
                String netconts1Name = uri.getQueryParameter("netconts1name");
                String netconts1Id = uri.getQueryParameter("netconts1id");
                String netconts2Name = uri.getQueryParameter("netconts2name");
                String netconts2Id = uri.getQueryParameter("netconts2id");
                String netconts3Name = uri.getQueryParameter("netconts3name");
                String netconts3Id = uri.getQueryParameter("netconts3id");
                String netconts4Name = uri.getQueryParameter("netconts4name");
                String netconts4Id = uri.getQueryParameter("netconts4id");
                String netconts5Name = uri.getQueryParameter("netconts5name");
                String netconts5Id = uri.getQueryParameter("netconts5id");
                String netconts6Name = uri.getQueryParameter("netconts6name");
                String netconts6Id = uri.getQueryParameter("netconts6id");
                String netconts7Name = uri.getQueryParameter("netconts7name");
                String netconts7Id = uri.getQueryParameter("netconts7id");
                String netconts8Name = uri.getQueryParameter("netconts8name");
                String netconts8Id = uri.getQueryParameter("netconts8id");
                String netconts9Name = uri.getQueryParameter("netconts9name");
                String netconts9Id = uri.getQueryParameter("netconts9id");
                String netconts10Name = uri.getQueryParameter("netconts10name");
                String netconts10Id = uri.getQueryParameter("netconts10id");
                String contsSupplyType = uri.getQueryParameter("contsSupplyType");
                String contsSupplyOp = uri.getQueryParameter("contsSupplyOp");
                String clientOriginalId = uri.getQueryParameter("client_original_id");
                String rsvRoute = uri.getQueryParameter("rsvRoute");
                // play_video is always "3", and play_guimelo below is always "0".
                String playVideo = String.valueOf(3);
                String userId = state.getSongArtist();
                // The nickname defaults to an empty string when none is stored, so nickname1 is
                // always sent.
                String nickname = ((WebPageFragment) this.arg3).appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE)
                        .getString("jp.co.renbezo.spnavi.nickname", "");
                Context appContext = ((WebPageFragment) this.arg3).appContext;
                String ticketId;
                // The static userName is read while holding the lock on the PlaybackState
                // instance.
                synchronized (state) {
                    ticketId = PlaybackState.userName;
                }

                String serialNo = state.getIpAddress();
                String naviId = state.getSongArtist();
                String machineId = state.getRoomId();
                ArrayList params = new ArrayList();
                // The first four parameters, machine_id and localcontents are always present. Each
                // optional query value is appended only when the Uri carries it. Fixed payment,
                // viewer_num and ticket_num values and an empty ticket_id close the list.
                params.add(new NameValuePair("api_ver", "5"));
                params.add(new NameValuePair("tckt_id", ticketId));
                params.add(new NameValuePair("cmdr_srl_no", serialNo));
                params.add(new NameValuePair("navi_id", naviId));
                LogCodes.addLogParam("machine_id", machineId, params, "localcontents", paddedSongCode);
                if (controlId != null) {
                    Codes.addPair(params, "controlid", controlId);
                }

                if (title != null) {
                    Codes.addPair(params, "title", title);
                }

                if (playKey != null) {
                    Codes.addPair(params, "play_key", playKey);
                }

                if (playVideo != null) {
                    Codes.addPair(params, "play_video", playVideo);
                }

                Codes.addPair(params, "play_guimelo", "0");
                if (userId != null) {
                    Codes.addPair(params, "userId1", userId);
                }

                if (nickname != null) {
                    Codes.addPair(params, "nickname1", nickname);
                }

                if (rsvRoute != null) {
                    Codes.addPair(params, "send", rsvRoute);
                }

                if (netconts1Name != null) {
                    Codes.addPair(params, "netconts1name", netconts1Name);
                }

                if (netconts1Id != null) {
                    Codes.addPair(params, "netconts1id", netconts1Id);
                }

                if (netconts2Name != null) {
                    Codes.addPair(params, "netconts2name", netconts2Name);
                }

                if (netconts2Id != null) {
                    Codes.addPair(params, "netconts2id", netconts2Id);
                }

                if (netconts3Name != null) {
                    Codes.addPair(params, "netconts3name", netconts3Name);
                }

                if (netconts3Id != null) {
                    Codes.addPair(params, "netconts3id", netconts3Id);
                }

                if (netconts4Name != null) {
                    Codes.addPair(params, "netconts4name", netconts4Name);
                }

                if (netconts4Id != null) {
                    Codes.addPair(params, "netconts4id", netconts4Id);
                }

                if (netconts5Name != null) {
                    Codes.addPair(params, "netconts5name", netconts5Name);
                }

                if (netconts5Id != null) {
                    Codes.addPair(params, "netconts5id", netconts5Id);
                }

                if (netconts6Name != null) {
                    Codes.addPair(params, "netconts6name", netconts6Name);
                }

                if (netconts6Id != null) {
                    Codes.addPair(params, "netconts6id", netconts6Id);
                }

                if (netconts7Name != null) {
                    Codes.addPair(params, "netconts7name", netconts7Name);
                }

                if (netconts7Id != null) {
                    Codes.addPair(params, "netconts7id", netconts7Id);
                }

                if (netconts8Name != null) {
                    Codes.addPair(params, "netconts8name", netconts8Name);
                }

                if (netconts8Id != null) {
                    Codes.addPair(params, "netconts8id", netconts8Id);
                }

                if (netconts9Name != null) {
                    Codes.addPair(params, "netconts9name", netconts9Name);
                }

                if (netconts9Id != null) {
                    Codes.addPair(params, "netconts9id", netconts9Id);
                }

                if (netconts10Name != null) {
                    Codes.addPair(params, "netconts10name", netconts10Name);
                }

                if (netconts10Id != null) {
                    Codes.addPair(params, "netconts10id", netconts10Id);
                }

                if (contsSupplyType != null) {
                    Codes.addPair(params, "conts_supply_type", contsSupplyType);
                }

                if (contsSupplyOp != null) {
                    Codes.addPair(params, "conts_supply_op", contsSupplyOp);
                }

                if (clientOriginalId != null) {
                    Codes.addPair(params, "client_original_id", clientOriginalId);
                }

                // Unlike the other optional values, streamingType and openingTime come from the
                // constructor slots, not from the Uri. Each is sent only when non-null.
                String streamingType = (String) this.arg1;
                if (streamingType != null) {
                    Codes.addPair(params, "streaming_type", streamingType);
                }

                String openingTime = (String) this.arg2;
                if (openingTime != null) {
                    Codes.addPair(params, "opening_time", openingTime);
                }

                params.add(new NameValuePair("payment", "3"));
                params.add(new NameValuePair("viewer_num", "0"));
                params.add(new NameValuePair("ticket_num", "0"));
                params.add(new NameValuePair("ticket_id", ""));
                String url = AppHelpers.appendResourceString(appContext, R.string.url_song_reservation, AppHelpers.addPairAndNewBuilder("sp", "1", params, "https://songs.example"));
                AndroidUtil.logVerbose("Spnavi121Apis", "url:" + url);
                DialogParams request = new DialogParams(appContext, url, 2, params, ApiEndpoints.unusedHandler, null);
                // The request runs synchronously here. The response and the unpadded songCode are
                // then handed to a BackgroundJob on the main thread, whatever the response status.
                LoadResult response = request.createRequest();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new BackgroundJob(this, response, songCode));
                return;
            }
            // Kind 4 reads arg0 as the slc value, arg1 as the key and arg3 as the
            // SongDetailFragment; arg2 is not read. Before the request, it looks up the stored
            // song update marker for the current user.
            case 4: {
                SongDetailFragment fragment = (SongDetailFragment) this.arg3;
                new SearchFactory(fragment.appContext);
                String username = AppPrefs.getDecryptedUsername(fragment.appContext);
                SQLiteDatabase database = null;
                String updateDate = null;

                try {
                    database = SearchFactory.database.getReadableDatabase();
                } catch (SQLiteException e) {
                    AndroidUtil.logError(SearchFactory.class.getSimpleName(), "exception : " + e.getMessage());
                }

                if (database != null) {
                    try {
                        // String.valueOf turns a null username into the text "null", which is what
                        // gets bound to the query.
                        Cursor cursor = database.rawQuery("select user_table_song_update from user_table where user_table_username = ?;",
                                new String[]{String.valueOf(username)});

                        try {
                            // Only the first row is read. With no row, updateDate stays null and
                            // update_date is left out of the request.
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex("user_table_song_update");
                                updateDate = cursor.getString(columnIndex);
                            }
                        } catch (SQLiteException e) {
                            AndroidUtil.logError(SearchFactory.class.getSimpleName(), "exception : " + e.getMessage());
                            // The inner handler logs and rethrows, and the finally block closes
                            // the cursor first. The outer handler logs again and swallows the
                            // error, so a failed lookup only drops update_date. A failure inside
                            // rawQuery itself goes straight to the outer handler.
                            throw e;
                        } finally {
                            cursor.close();
                        }
                    } catch (SQLiteException e) {
                        AndroidUtil.logError(SearchFactory.class.getSimpleName(), "exception : " + e.getMessage());
                    }
                }

                String key = (String) this.arg1;
                String slc = (String) this.arg0;
                // SX view mode uses a different host, request type 6 and resultParser, and posts
                // the response as an ActionTask with code 12. Every other mode uses type 2 and
                // responseParser, and posts a DispatchRunnable with code 14. Both send the same
                // parameters.
                if (fragment.viewMode == AppMode.SX) {
                    Context appContext = fragment.appContext;
                    ArrayList params = new ArrayList();
                    params.add(new NameValuePair("api_ver", "3"));
                    params.add(new NameValuePair("slc", slc));
                    LogCodes.addLogParam("key", key, params, "proc_flg", "0");
                    if (updateDate != null) {
                        Codes.addPair(params, "update_date", updateDate);
                    }

                    String url = AppHelpers.appendResourceString(appContext, R.string.url_mysong_regist, new StringBuilder("https://mysongs.example"));
                    AndroidUtil.logVerbose("Spnavi121Apis", "url:" + url);
                    DialogParams request = new DialogParams(appContext, url, 6, params, ApiEndpoints.resultParser, null);
                    LoadResult response = request.createRequest();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new ActionTask(this, response, 12));
                    return;
                }

                Context appContext = fragment.appContext;
                ArrayList params = new ArrayList();
                params.add(new NameValuePair("api_ver", "3"));
                params.add(new NameValuePair("slc", slc));
                LogCodes.addLogParam("key", key, params, "proc_flg", "0");
                if (updateDate != null) {
                    Codes.addPair(params, "update_date", updateDate);
                }

                String url = AppHelpers.appendResourceString(appContext, R.string.url_mysong_regist, new StringBuilder("https://songs.example"));
                AndroidUtil.logVerbose("Spnavi121Apis", "url:" + url);
                DialogParams request = new DialogParams(appContext, url, 2, params, ApiEndpoints.responseParser, null);
                LoadResult response = request.createRequest();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new DispatchRunnable(this, response, 14));
                return;
            }
            // Kind 5 reads a CameraRecorder, the TextView to update, the RecordingFragment and the
            // Handler that runs this task.
            case 5: {
                CameraRecorder recorder = (CameraRecorder) this.arg0;
                TextView timeView = (TextView) this.arg1;
                // Whole seconds are split into minutes and seconds. For example, 125400 ms gives
                // 125 s and "02:05". Minutes past 99 print with more than two digits.
                long seconds = recorder.getElapsedMillis() / 1000L;
                Locale locale = Locale.US;
                Object[] formatArgs = new Object[2];
                formatArgs[0] = seconds / 60L;
                formatArgs[1] = seconds % 60L;
                String text = String.format(locale, "%02d:%02d", formatArgs);
                timeView.setText(text);
                RecordingFragment recordingFragment = (RecordingFragment) this.arg2;
                // While isPreviewing is true, this same runnable reposts itself every 500 ms. Once
                // it turns false, the loop ends after this update.
                if (recordingFragment.isPreviewing) {
                    Handler handler = (Handler) this.arg3;
                    handler.postDelayed(this, 500L);
                }

                return;
            }
            case 6: {
                // Uses the values captured by the ActivityTracker constructor: arg2 is the navi id
                // given there, arg0 the stored navi id and arg1 the uppercased password.
                Context appContext = ((ActivityTracker) this.arg3).app.getApplicationContext();
                ApiEndpoints.sendLogout(appContext, (String) this.arg2, (String) this.arg0, (String) this.arg1);
                return;
            }
            case 7:
                // Kind 7 reads its four slots inside downloadStampCampaign and reports only
                // through the callback in arg2.
                this.downloadStampCampaign();
                return;
            // Reached by any kind below 0 or above 7, and returns with no effect.
            default: {
                /* Library internal (event transport scheduling / toolbar action view / crash-report file writing) merged into this class; no app code builds this kind and that library is not in the build.
                SessionFileManager manager = (SessionFileManager) this.arg3;
                // A disabled manager drops the exception without writing anything.
                if (manager.isDisabled()) {
                    return;
                }

                // Event timestamps are in whole seconds.
                long timestamp = ((Date) this.arg0).getTime() / 1000L;
                Throwable throwable = (Throwable) this.arg1;
                Thread thread = (Thread) this.arg2;
                // The reporter receives the event before the session check, so it is recorded even
                // when no session file is written.
                manager.reporter.writeExceptionEvent(throwable, thread, "error", timestamp, false);
                File[] files = manager.listFiles(SessionFileManager.SESSION_FILTER);
                Arrays.sort(files, SessionFileManager.SESSION_ORDER);
                // The newest session per SESSION_ORDER is taken as the open one. Its id is the
                // first 35 characters of the file name.
                String sessionId = files.length > 0 ? files[0].getName().substring(0, 35) : null;
                if (sessionId == null) {
                    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                        Log.d("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null);
                    }

                    return;
                }

                SessionFile sessionFile = null;
                BufferedSessionOutput output = null;
                try {
                    String message = "Crashlytics is logging non-fatal exception \"" + throwable
                            + "\" from thread " + thread.getName();
                    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                        Log.d("FirebaseCrashlytics", message, null);
                    }

                    // The counter advances even if the write below fails, so event file indexes
                    // can have gaps.
                    String fileName = sessionId + "SessionEvent" + FileUtils.formatIndex(manager.eventCounter.getAndIncrement());
                    sessionFile = new SessionFile(manager.idManager.getCrashlyticsInstallId(), fileName);
                    output = new BufferedSessionOutput(sessionFile, new byte[4096]);
                    manager.writeNonFatal(output, thread, throwable, timestamp, "error", false);
                } catch (Exception e) {
                    Log.e("FirebaseCrashlytics", "An error occurred in the non-fatal exception logger", e);
                } finally {
                    // The buffered output must be flushed before the file is closed, or buffered
                    // bytes are lost.
                    FileUtils.flushOrLog(output, "Failed to flush to non-fatal file.");
                    FileUtils.closeOrLog(sessionFile, "Failed to close non-fatal file output stream.");
                }

                try {
                    // Trimming runs even after a failed write. Failures here are logged and never
                    // escape run().
                    manager.trimSessionFiles(64, sessionId);
                } catch (Exception e) {
                    Log.e("FirebaseCrashlytics", "An error occurred when trimming non-fatal files.", e);
                }
                return;
                */
                return;
            }
        }
    }

}
