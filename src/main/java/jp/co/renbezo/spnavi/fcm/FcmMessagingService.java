/*
 * Turns each incoming Firebase Cloud Messaging push into app actions: the data payload's "func"
 * and JSON "param" are parsed into a typed message object, which is then handled by function kind.
 * Plain notifications and new-song pushes are written to the local push database. A
 * TogetherHistory push triggers a logout and a fresh login. CampaignWin fetches winner details
 * into the campaign database, and StealthScoring updates the score badge and count. Messages that
 * survive their branch and carry a title or body become a system notification that opens
 * GeneralPushServiceActivity. The final EVENT_INFO_RECEIVE broadcast is skipped by every early
 * return.
 */
package jp.co.renbezo.spnavi.fcm;


import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.campaign.CampaignDBManager;
import app.campaign.CampaignManager;
import app.campaign.GiftCampaign;
import app.campaign.LotteryResult;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.api.AppPrefs;
import app.api.ConfigRepository;
import app.api.PlaybackState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import jp.co.renbezo.spnavi.service.GeneralPushServiceActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;


import session.LoginSessionRunnable;

import app.parser.ApiEndpoints;

import app.database.GeneralPushDbHelper;
import app.database.PushMusicDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;




import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.BasicItem;
import app.media2.ExtendedItem;
import app.media2.LoadResult;
import app.media2.NewSongPush;
import app.media2.PushMessage;
import app.media2.ScoreItem;
import app.media2.SimpleItem;

import app.di.AppDependencies;
import app.push.AppTaskHandler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FcmMessagingService extends FirebaseMessagingService {
    /**
     * The same id is used to create the channel and to build the notification, so the builder
     * always targets the channel registered just before it.
     */
    private static final String DEFAULT_CHANNEL_ID = "DEFAULT_CHANNEL_ID";
    /**
     * Offset added to the message id's hash to form the PendingIntent request code; the int
     * addition wraps silently if the hash is near Integer.MAX_VALUE.
     */
    private static final int BASE_REQUEST_CODE = 10000;

    /**
     * Runs in two phases: first parse the data map into a PushMessage, then dispatch on
     * message.function; branches either return or fall through to the shared notify-and-broadcast
     * tail.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        AndroidUtil.logVerbose("FcmMessagingService", "Push Message Receive!!!");
        // The notification part is only logged; every decision below is driven by the data map.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            AndroidUtil.logVerbose("FcmMessagingService", "Notification: title:" + notification.getTitle());
            AndroidUtil.logVerbose("FcmMessagingService", "Notification: body:" + notification.getBody());
            AndroidUtil.logVerbose("FcmMessagingService", "Notification: click action:" + notification.getClickAction());
        }

        // getData leaves out the google./gcm. keys, from, message_type and collapse_key.
        Map<String, String> data = remoteMessage.getData();
        if (data != null) {
            AndroidUtil.logVerbose("FcmMessagingService", "Data: " + data.toString());

            // Each of the four keys yields null when absent, and later code treats those nulls per
            // branch.
            String title = (String) data.getOrDefault("title", null);
            String body = (String) data.getOrDefault("body", null);
            String function = (String) data.getOrDefault("func", null);
            String param = (String) data.getOrDefault("param", null);

            PushMessage message = null;
            LotteryResult lotteryResult = null;
            try {
                // A missing param becomes an empty object, so every has() check fails and defaults
                // apply. A malformed param throws JSONException, which leaves message null and
                // ends handling.
                JSONObject result = new JSONObject(param != null ? param : "{}");
                if ("Notification".equals(function)) {
                    String pushId = result.has("push_id") ? result.getString("push_id") : "";
                    String pushFunction = result.has("function") ? result.getString("function") : "";
                    String pushData = result.has("data") ? result.getString("data") : "";

                    // Expiry is one calendar month after receipt; Calendar clamps the day, so
                    // receipt on the 31st of a month lands on the last day of a shorter next
                    // month.
                    Date currentDate = new Date();
                    Date destroyDate = null;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(currentDate);
                    calendar.add(Calendar.MONTH, 1);
                    destroyDate = calendar.getTime();

                    message = new ExtendedItem(title, body, function, currentDate, destroyDate, currentDate, false, pushId, pushFunction, pushData);
                } else if ("TogetherHistory".equals(function)) {
                    // Both dates use the 14-digit yyyyMMddHHmmss pattern in the default time zone;
                    // a missing or unparsable value falls back to the current time rather than
                    // failing the push.
                    Date startDate = null, endDate = null;
                    if (result.has("start_date")) {
                        try {
                            startDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(result.getString("start_date"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            startDate = new Date();
                        }
                    } else {
                        startDate = new Date();
                    }
                    if (result.has("end_date")) {
                        try {
                            endDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(result.getString("end_date"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            endDate = new Date();
                        }
                    } else {
                        endDate = new Date();
                    }
                    String id = result.has("together_id") ? result.getString("together_id") : "";
                    // The placeholder is replaced with the start date as month and day with their
                    // kanji markers, e.g. month 3, day 5 gives "3月5日"; the end date is not shown.
                    title = title.replace("#@@@DATE@@@#", new SimpleDateFormat("M月d日").format(startDate));
                    body = body.replace("#@@@DATE@@@#", new SimpleDateFormat("M月d日").format(startDate));

                    Date receiveDate = new Date();

                    message = new SimpleItem(id, title, body, function, startDate, endDate, receiveDate, false);
                } else if ("NewSongReleased".equals(function)) {
                    String slc = result.has("slc") ? result.getString("slc") : "";
                    String artistId = result.has("artist_id") ? result.getString("artist_id") : "";
                    String songName = result.has("song_name") ? result.getString("song_name") : "";
                    String artistName = result.has("artist_name") ? result.getString("artist_name") : "";
                    Date currentDate = new Date();
                    Date destroyDate = null;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(currentDate);
                    calendar.add(Calendar.MONTH, 1);
                    destroyDate = calendar.getTime();
                    message = new NewSongPush(title, body, function, currentDate, destroyDate, currentDate, false, artistId, slc, artistId, songName, artistName);
                } else if ("CampaignEntry".equals(function)) {

                } else if ("CampaignWin".equals(function)) {
                    // The campaign id becomes the message id and is used later to look up the
                    // campaign.
                    String id = result.has("campaign_id") ? result.getString("campaign_id") : "";
                    Date currentDate = new Date();
                    Date destroyDate = null;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(currentDate);
                    calendar.add(Calendar.MONTH, 1);
                    destroyDate = calendar.getTime();
                    message = new BasicItem(id, title, body, function, currentDate, destroyDate, currentDate, false);
                } else if ("StealthScoring".equals(function)) {
                    // result and navi_id are required here: getInt/getString throw JSONException
                    // if absent, abandoning the push. Only score 0 also reads score_data.id.
                    int score = result.getInt("result");
                    String naviId = result.getString("navi_id");
                    if (score == 0) {
                        JSONObject scoreData = result.getJSONObject("score_data");
                        String id = scoreData.getString("id");
                        message = new ScoreItem(score, naviId, id);
                    } else {
                        message = new ScoreItem(score, naviId, null);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Message stays null for unknown functions, for CampaignEntry (which has no parse
            // branch body) and after any JSON error.
            if (message == null) {
                return;
            }
            // An empty id stops handling because the id's hash later serves as both notification
            // id and request code.
            if (message.id.length() == 0) {
                return;
            }
            if (message.id == null) {
                return;
            }

            // Save data
            PushMusicDao dao = new PushMusicDao(getApplicationContext(), 0);
            if ("Notification".equals(message.function)) {
                ExtendedItem item = (ExtendedItem) message;
                // A "None" detail means no tap target: the item is stored and counted but shown as
                // no system notification.
                if ("None".equals(item.detail)) {
                    dao.savePushNotification(item);
                    AppUtil.sendAnalyticsEvent(getApplicationContext(), "PushNotification", "Receive", "Notification_" + item.id);
                    return;
                } else {
                    // Otherwise memo must be non-empty and contain "://"; a push failing either
                    // check is dropped without being stored.
                    if (item.memo == null || item.memo.length() <= 0) {
                        return;
                    }

                    if (item.memo.indexOf("://") == -1) {
                        return;
                    }

                    dao.savePushNotification(item);
                    AppUtil.sendAnalyticsEvent(getApplicationContext(), "PushNotification", "Receive", "Notification_" + item.id);
                }
            } else if ("TogetherHistory".equals(message.function)) {
                // Logs out using the current IP, the stored navi id as the cookie argument and the
                // upper-cased decrypted password as the navi id argument. It then posts a login
                // run to the main thread and tells listeners the share summary changed, before
                // falling through to the notification.
                ConfigRepository.INSTANCE.enabled.set(true);
                final String ipAddress = PlaybackState.instance.getIpAddress();
                final String cookie = AppPrefs.getNaviId(getApplicationContext());
                final String naviId = AppPrefs.getDecryptedPassword(getApplicationContext()).toUpperCase();
                ApiEndpoints.sendLogout(getApplicationContext(), ipAddress, cookie, naviId);
                new Handler(Looper.getMainLooper())
                        .post(new LoginSessionRunnable(0));
                Intent broadcast = new Intent();
                broadcast.setAction("EVENT_SHARE_SUMMARY_UPDATE");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcast);
            } else if ("NewSongReleased".equals(message.function)) {
                NewSongPush item = (NewSongPush) message;
                // The label lets a database-open failure break out of the synchronized block while
                // still reaching the analytics call after it.
                saveNewSong:
                synchronized(dao.helper) {
                    SQLiteDatabase db = null;
                    try {
                        db = ((GeneralPushDbHelper) dao.helper).getWritableDatabase();
                    } catch (SQLiteException e) {
                        AndroidUtil.logError(PushMusicDao.class.getSimpleName(), e.toString());
                        break saveNewSong;
                    }

                    ContentValues values = new ContentValues();
                    values.put("title", item.title);
                    values.put("body", item.body);
                    values.put("push_id", item.id);
                    values.put("func", item.function);
                    values.put("slc", item.slc);
                    values.put("artist_id", item.artistId);
                    values.put("song_name", item.songName);
                    values.put("artist_name", item.artistName);
                    // A null start is stored as 0 and a null end as Long.MAX_VALUE, so missing
                    // bounds read as unbounded.
                    values.put("start_date", item.startDate == null ? 0 : item.startDate.getTime());
                    values.put("end_date", item.endDate == null ? Long.MAX_VALUE : item.endDate.getTime());
                    values.put("receive_date", item.receiveDate.getTime());
                    values.put("is_already_read", false);

                    // If the insert is ignored by a conflict it returns -1, and the existing row
                    // with this push_id is updated instead. push_id is removed so it isn't
                    // rewritten, and a repeated push overwrites the fields and resets
                    // is_already_read to false.
                    long newRowId = db.insertWithOnConflict("push_new_song_table", "", values, SQLiteDatabase.CONFLICT_IGNORE);
                    if (newRowId < 0) {
                        values.remove("push_id");
                        String selection = "push_id = ?";
                        String[] selectionArgs = { item.id };

                        db.update("push_new_song_table", values, selection, selectionArgs);
                    }
                }

                // Sent even when opening the database failed and nothing was saved.
                AppUtil.sendAnalyticsEvent(getApplicationContext(), "PushNotification", "Receive", "NewSong_" + item.id);
            } else if ("CampaignEntry".equals(message.function)) {

            } else if ("CampaignWin".equals(message.function)) {
                BasicItem item = (BasicItem) message;
                String campaignId = item.id;
                CampaignManager manager = CampaignManager.instance;
                // On a cache miss the campaign list is refreshed and looked up once more; a second
                // miss ends handling with no notification.
                GiftCampaign campaign = (GiftCampaign) manager.findCampaign(campaignId);
                if (campaign == null) {
                    manager.updateCampaign(getApplicationContext());
                    campaign = (GiftCampaign) manager.findCampaign(campaignId);
                    if (campaign == null) {
                        return;
                    }
                }

                Context context = getApplicationContext();
                boolean requireRetrieve = false;
                CampaignDBManager database = campaign.database;
                // Any stored lottery result for this campaign enables the winner lookup; with
                // none, lotteryResult stays null and the check below returns.
                List<LotteryResult> results = database.getLotteryResults(campaign.campaignId);
                LotteryResult template = results != null && results.size() > 0 ? results.get(0) : null;
                if (template != null) {
                    requireRetrieve = true;
                }

                if (requireRetrieve) {
                    if (campaign.entries != null && campaign.entries.size() > 0) {
                        lotteryResult = (LotteryResult) campaign.entries.get(0);
                        // Only a first entry with resultCode 1 queries the server, passing -1 as
                        // the win number; a non-200 response leaves ret null and skips the update.
                        if (lotteryResult.resultCode == 1) {
                            String campId = campaign.campaignId;
                            int winNumberAnonymous = -1;
                            LoadResult winnerCheck = ApiEndpoints.fetchWinnerCheck(context, winNumberAnonymous, campId);
                            JSONObject ret = null;

                            if (winnerCheck.status == 200) {
                                ret = (JSONObject) winnerCheck.payload;
                            }

                            if (ret != null) {
                                try {
                                    // Requires statusCode "0" and a first prize whose campaignId
                                    // matches. prizeDv "1" stores an address input URL, "2" stores
                                    // a download URL and number, and any other value stores a
                                    // serial key.
                                    if ("0".equals(ret.getString("statusCode"))) {
                                        JSONObject prize = ret.getJSONObject("prizeInfo");
                                        JSONArray list = prize.getJSONArray("winPrizeList");
                                        if (list.length() > 0) {
                                            JSONObject winner = list.getJSONObject(0);
                                            if (winner.getString("campaignId").equals(campId)) {
                                                String prizeId = winner.getString("prizeId");
                                                String prizeDv = winner.getString("prizeDv");
                                                String winNumber = winner.getString("winID");
                                                if ("1".equals(prizeDv)) {
                                                    String inputUrl = winner.getString("addressInputUrl");
                                                    campaign.database.updateWinnerInputUrl(0, campaign.campaignId, prizeId, winNumber, inputUrl);
                                                } else if ("2".equals(prizeDv)) {
                                                    String digiDownloadUrl = winner.getString("digiDownloadUrl");
                                                    String digiDownloadNO = winner.getString("digiDownloadNO");
                                                    campaign.database.updateWinnerContent(0, campaign.campaignId, prizeId, winNumber, digiDownloadUrl, digiDownloadNO);
                                                } else {
                                                    String digiSerialKey = winner.getString("digiSerialKey");
                                                    campaign.database.updateWinnerSerial(0, campaign.campaignId, prizeId, winNumber, digiSerialKey);
                                                }

                                                // Saving state and reloading the entries lets the
                                                // check below see the row as just updated, not the
                                                // cached one.
                                                database.saveCampaignState(campId);
                                                campaign.entries = database.getLotteryResults(campId);
                                                lotteryResult = (LotteryResult) campaign.entries.get(0);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Only resultCode 2 continues; the campaign id is then broadcast and the push
                // falls through to the notification.
                if (lotteryResult == null || lotteryResult.resultCode != 2) {
                    return;
                }
                Intent broadcast = new Intent();
                broadcast.setAction("EVENT_STATE_UPDATE");
                // Wraps the single campaign id into a one-element String array for the extra.
                List<String> ids = Arrays.asList(item.id);
                broadcast.putExtra("KEY_RIGHT_COUNT_UPDATE_CAMPAIGN_IDS", ids.toArray(new String[0]));
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcast);
            } else if ("StealthScoring".equals(message.function)) {
                ScoreItem item = (ScoreItem) message;
                // Non-zero scores are ignored, and the whole branch does nothing unless the
                // application is a SpnaviApplication.
                if (item.score == 0) {
                    Application application = getApplication();
                    if (application instanceof SpnaviApplication) {
                        AppDependencies dependencies = SpnaviApplication.repositories;

                        NaviSessionRepository repository = ((NaviSessionRepository) new AppTaskHandler(dependencies, 10).second);
                        ZenbelixData userData = repository.loadUserData();
                        // Acts only when the stored user's navi id equals the push's navi_id,
                        // carried in the item's category field. The badge is set, the count read
                        // from the "KyoValues" preferences is stored back one higher, and
                        // listeners get the score id and navi id.
                        if (userData != null && userData.naviId.equals(item.category)) {
                            AppPrefs.setZenbelixUpdateBadge(getApplicationContext(), true);

                            int count = getApplicationContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getInt("PREF_NEW_ANALYST_SCORE_COUNT", 0);
                            AppPrefs.setNewAnalystScoreCount(getApplicationContext(), count + 1);

                            Intent broadcast = new Intent();
                            broadcast.setAction("EVENT_SCORE_RESULT_RECEIVED");
                            broadcast.putExtra("EXTRA_SCORE_ID", item.description);
                            broadcast.putExtra("EXTRA_NAVI_ID", item.category);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcast);
                        }
                    }
                }

                // StealthScoring never shows a notification or sends EVENT_INFO_RECEIVE.
                return;
            }

            // A message with neither title nor body skips the notification but still reaches the
            // final broadcast.
            if (TextUtils.isEmpty(message.title) && TextUtils.isEmpty(message.body)) {
                // None action
            } else {
                int result = GeneralPushServiceActivity.RESULT_CODE_NONE;

                Intent intent = new Intent(this, GeneralPushServiceActivity.class);
                intent.putExtra("PUSH_DATA", message);
                int flag = 0;

                // Update Intent flag when current version is android S 31or higher
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // From Android 12 (API 31) a PendingIntent must declare its mutability, so
                    // FLAG_MUTABLE is added alongside FLAG_UPDATE_CURRENT.
                    flag |= PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                } else {
                    flag |= PendingIntent.FLAG_UPDATE_CURRENT;
                }
                // Request code is the base plus the id's hash, e.g. a hash of 5 gives 10005. A
                // later push with the same id reuses that PendingIntent and replaces its extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, BASE_REQUEST_CODE + message.id.hashCode(), intent, flag);

                // Create Channel
                Context context = getApplicationContext();
                String channelName = context.getString(R.string.app_name);
                // Creating the channel on every push is harmless: re-creating an existing id keeps
                // the channel and only refreshes its name.
                NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID,
                        channelName, NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channel);

                Notification.Builder builder = new Notification.Builder(getApplicationContext(), DEFAULT_CHANNEL_ID)
                        .setContentTitle(message.title)
                        .setContentText(message.body)
                        .setSmallIcon(R.drawable.navi_icon_notification)
                        .setColor(getResources().getColor(R.color.color_loginblue))
                        .setAutoCancel(true)
                        .setTicker(message.title)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The id's hash is the notification id, so a later push with the same id replaces
                // the earlier notification instead of stacking.
                notificationManager.notify(message.id.hashCode(), builder.build());
            }
        }

        // Reached only when the data map is null or a message passes through its branch to the
        // notification step.
        Intent broadcast = new Intent();
        broadcast.setAction("EVENT_INFO_RECEIVE");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcast);
    }

    @Override
    public final void onNewToken(String token) {
        AndroidUtil.logDebug("FcmInstanceIDService", "Refreshed token: " + token);

        FcmTokenRegistrar.register(getApplicationContext(), token);
    }
}
