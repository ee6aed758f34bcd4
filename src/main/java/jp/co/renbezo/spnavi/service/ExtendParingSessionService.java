/*
 * Keeps a pairing session alive from a background intent service that reschedules itself. Each run
 * checks the application type, the pending item list, the pairing state and a non-empty address in
 * the shared playback state. It then either updates the login session through the repositories,
 * for room id "Z", or sends a session-only reservation request, and finally sets an alarm that
 * starts the service again. The runs therefore form a chain that ends when any check fails or the
 * server reports no session. A handler thread is started per instance and quit in onDestroy.
 */
package jp.co.renbezo.spnavi.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.parser.ApiEndpoints;
import app.parser.IndexedSongList;

import app.media2.AndroidUtil;
import app.media2.LoadResult;

import model.AppHelpers;

import http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import app.di.ApiResult;
import app.di.AppDependencies;

import app.dialog.DialogParams;

import app.api.PairingManager;
import app.api.PlaybackState;

import session.LoginSessionRunnable;

/**
 * Pairing Session更新
 */
public class ExtendParingSessionService extends IntentService {
    /**
     * Bound to the looper of the thread started in the constructor; set to null in onDestroy once
     * that looper is quit.
     */
    public Handler handler;

    /**
     * コンストラクタ
     */
    public ExtendParingSessionService() {
        super("ExtendParingSession");
        final HandlerThread handlerThread = AppHelpers.startHandlerThread("Network");
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            // Quitting the looper ends the handler thread started in the constructor, so no thread
            // is left behind when the service is destroyed.
            final Looper looper = handler.getLooper();
            looper.quit();
            handler = null;
        }
    }

    /**
     * Runs on the IntentService worker thread, so the blocking repository and network calls below
     * are kept off the main thread.
     */
    @Override
    public final void onHandleIntent(final Intent intent) {
        final Application application = getApplication();
        // 状況に応じて処理分け
        if (!(application instanceof SpnaviApplication)) {
            AndroidUtil.logVerbose("ExtendPairingSessionService", "Stop Update Login Session");
            return;
        }

        final SpnaviApplication spApp = (SpnaviApplication) application;
        // Pairing Session アップデート
        if (spApp.pendingItems.size() > 0) {
            if (PairingManager.Session.isPaired()) {
                final PlaybackState playbackState = PlaybackState.instance;
                // With an empty address nothing is sent and no new alarm is set, so the chain
                // stops here too.
                if (!playbackState.getIpAddress().isEmpty()) {
                    // 他スレッドが保持中のロックの解放を待つ
                    synchronized (playbackState) {
                    }
                    final String cmdrSerial = playbackState.getIpAddress();
                    playbackState.getSongArtist();
                    final String roomId = playbackState.getRoomId();
                    // Room id "Z" takes the repository route; result code 0 counts as success, and
                    // any other code is only logged.
                    if ("Z".equals(roomId)) {
                        final AppDependencies repositories = SpnaviApplication.repositories;
                        final ApiResult apiResult = repositories.getAuthRepository().updateLoginSession(repositories.getRoutedRepository().loadUserData());
                        final int action = apiResult.resultCode;
                        if (0 == action) {
                            AndroidUtil.logVerbose("ExtendPairingSessionService", "Update Login Session: Success");
                        } else {
                            AndroidUtil.logVerbose("ExtendPairingSessionService", "Update Login Session: Failed[" + action + ":" + apiResult.getClass() + "]");
                        }
                    } else {
                        final Context applicationContext = getApplicationContext();
                        final ArrayList<NameValuePair> nvp = new ArrayList<>();
                        // The request carries the address as cmdr_srl_no and the room id as
                        // machine_id, with only_session_flg set to 1, and a guest_session_time
                        // pair of 0 is passed to the URL helper.
                        nvp.add(new NameValuePair("api_ver", "5"));
                        nvp.add(new NameValuePair("cmdr_srl_no", cmdrSerial));
                        nvp.add(new NameValuePair("machine_id", roomId));
                        nvp.add(new NameValuePair("only_session_flg", "1"));
                        final String reserveUrl = AppHelpers.appendResourceString(applicationContext, R.string.url_song_reservation, AppHelpers.addPairAndNewBuilder("guest_session_time", "0", nvp, "https://service.example"));
                        AndroidUtil.logVerbose("Spnavi121Apis", "url:" + reserveUrl);
                        final DialogParams reserveRequest = new DialogParams(applicationContext, reserveUrl, nvp, ApiEndpoints.unusedHandler, null);
                        reserveRequest.appContext = applicationContext;
                        reserveRequest.clickListener = null;
                        reserveRequest.mode = 2;
                        reserveRequest.cancelable = false;
                        // The request is made synchronously, and its result is read only when the
                        // status is 200 and the payload is non-null.
                        final LoadResult loadResult = reserveRequest.createRequest();
                        if (loadResult.status == 200) {
                            final Object payload = loadResult.payload;
                            final IndexedSongList musicAPIResult = (IndexedSongList) payload;
                            if (null != payload) {
                                final int seq = musicAPIResult.seq;
                                // seq 201 means there is no session: a login-session runnable is
                                // posted to the main looper and the method returns before
                                // rescheduling, which ends the chain. 200 is logged as success,
                                // and any other value falls through to rescheduling.
                                if (seq == 201) {
                                    AndroidUtil.logVerbose("ExtendPairingSessionService", "Update Login Session: No Session");
                                    new Handler(Looper.getMainLooper()).post(new LoginSessionRunnable(2));
                                    return;
                                } else if (seq == 200) {
                                    AndroidUtil.logVerbose("ExtendPairingSessionService", "Update Login Session: Success");
                                }
                            }
                        }
                    }
                    final Context applicationContext = getApplicationContext();
                    // 完了したら14分30秒後に起動
                    AndroidUtil.logVerbose("ExtendParingSession", "Set extend paring session task");
                    // Request code -1 with the same explicit intent yields a matching
                    // PendingIntent, so setting it again replaces the earlier alarm instead of
                    // adding a second one. 870000 ms is 870 s, or 14 min 30 s after now; RTC does
                    // not wake a sleeping device, so the run may come later.
                    final PendingIntent service = PendingIntent.getService(applicationContext, -1, new Intent(applicationContext, ExtendParingSessionService.class),
                            PendingIntent.FLAG_IMMUTABLE);
                    ((AlarmManager) applicationContext.getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 870000,
                            service);
                }
            } else {
                AndroidUtil.logVerbose("ExtendParingSessionService", "No Pairing");
            }
        } else {
            AndroidUtil.logVerbose("ExtendPairingSessionService", "Stop Update Login Session");
        }
    }
}
