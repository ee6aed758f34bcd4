/*
 * Runs one of several deferred actions chosen by an integer type code. The object it acts on is
 * passed in untyped and cast inside each branch. Six branches form a two-step send-timeout scheme.
 * A first-timeout branch resends pending data and, on success, posts a new instance that wraps
 * itself under the matching second-timeout code 5000 ms later. That second branch then reverts the
 * sender's state if it is still unchanged. The other branches update a favorites restore screen,
 * start a service depending on the room, delete crash session files, or run the payload as a plain
 * Runnable.
 */
package app.media2;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.api.PlaybackState;
import app.api.AppMode;
import app.api.RoomManager;

import app.database.DatabaseManager;

import app.dialog2.AppDialogFragment;

import app.push.AppTaskHandler;

import app.velrera.ConnectionState;
import app.velrera.ReceiveDispatchTask;
import app.velrera.StateChangeTask;
import app.velrera.VelreRaSender;

import app.ui.FavDataDownloadFragment;

import app.connect.ConnectionTask;

import app.velrera.VideoDataSource;

import crash.CrashReportFilter;
import crash.SessionFileManager;

import filter.SessionIdFilter;

import java.io.File;
import java.util.HashSet;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.karaokenetwork.KaraokeConnectionService2;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

public final class ActionRunnable implements Runnable {
    /**
     * Payload whose concrete type depends on type: a FavoriteRestoreTask for 0, a
     * SpnaviApplication for 1, an ActionRunnable for 2, 5 and 7, and so on. A mismatch fails with
     * ClassCastException inside run.
     */
    public final Object action;
    /**
     * Selects the branch in run; any value outside 0 to 10 makes run treat action as a Runnable.
     */
    public final int type;

    public ActionRunnable(Object obj, int type) {
        this.type = type;
        action = obj;
    }

    @Override
    public final void run() {
        // Init and Connected are the fallback states a timed-out request is returned to.
        // Connecting, VideoStartRequest and VideoStopRequest are the states each timeout check
        // compares against to see whether the request is still outstanding.
        ConnectionState initState = ConnectionState.Init;
        ConnectionState connectingState = ConnectionState.Connecting;
        ConnectionState videoStartRequestState = ConnectionState.VideoStartRequest;
        ConnectionState videoStopRequestState = ConnectionState.VideoStopRequest;
        ConnectionState connectedState = ConnectionState.Connected;
        switch (type) {
            case 0:
                FavoriteRestoreTask jsInterface = (FavoriteRestoreTask) action;
                FavDataDownloadFragment favDataDownloadFragment = jsInterface.callback;
                int state = jsInterface.state;
                // state is shifted down by one. State 2 gives stage 1 (cancel enabled, downloading
                // text), state 3 gives stage 2 (cancel disabled, restoring text) and state 4 gives
                // stage 3 (summary dialog). Any other state does nothing.
                int stage = (state - 1);
                if (stage == 1) {
                    // Either view may be null, in which case only that view's update is skipped.
                    View button = favDataDownloadFragment.cancelButton;
                    if (button != null) {
                        button.setEnabled(true);
                    }
                    TextView textView = favDataDownloadFragment.statusText;
                    if (textView != null) {
                        textView.setText(R.string.favdata_downloading);
                    }
                } else if (stage == 2) {
                    View button = favDataDownloadFragment.cancelButton;
                    if (button != null) {
                        button.setEnabled(false);
                    }
                    TextView textView = favDataDownloadFragment.statusText;
                    if (textView != null) {
                        textView.setText(R.string.favdata_restoring);
                    }
                } else if (stage == 3) {
                    // Each count opens its own DatabaseManager on the fragment's app context. The
                    // three counts fill the finished message's placeholders in song, folder,
                    // artist order.
                    int songCount = new DatabaseManager(favDataDownloadFragment.appContext).countSongs();
                    int folderCount = new DatabaseManager(favDataDownloadFragment.appContext).countFolders();
                    int artistCount = new DatabaseManager(favDataDownloadFragment.appContext).countArtists();
                    Context context = favDataDownloadFragment.appContext;
                    AppDialogFragment newMessageDialog = AppDialogFragment.newMessageDialog(
                            context.getString(R.string.dialog_title_favdata_restore_finished),
                            context.getString(
                                    R.string.dialog_msg_favdata_restore_finished,
                                    Integer.valueOf(songCount),
                                    Integer.valueOf(folderCount),
                                    Integer.valueOf(artistCount)),
                            context
                            .getString(R.string.ok));
                    // The fragment becomes the dialog's callback before the dialog is shown under
                    // the tag Success.
                    newMessageDialog.callback = favDataDownloadFragment;
                    favDataDownloadFragment.showDialog("Success", newMessageDialog);
                }
                return;
            case 1:
                SpnaviApplication spnaviApplication = (SpnaviApplication) action;
                // In Normal mode the service is started only when the current room id is one of
                // the three listed values, and location tracking then runs with 2. Any other mode
                // starts nothing and tracks with 3.
                if (RoomManager.instance.getMode(spnaviApplication.getApplicationContext()) == AppMode.Normal) {
                    PlaybackState playbackState = PlaybackState.instance;
                    if ("T".equals(playbackState.getRoomId()) || "W".equals(playbackState.getRoomId()) || "Z".equals(playbackState.getRoomId())) {
                        Context applicationContext = spnaviApplication.getApplicationContext();
                        spnaviApplication.startForegroundService(KaraokeConnectionService2.createStartIntent(applicationContext, false));
                    }
                    AppUtil.trackLocation(spnaviApplication, 2);
                } else {
                    AppUtil.trackLocation(spnaviApplication, 3);
                }
                return;
            case 2:
                // Second timeout for a connect. Here action is the first-timeout ActionRunnable,
                // whose own action is the ConnectionTask, hence the double cast. If the sender is
                // still Connecting, it drops back to Init and is reset. If the state has moved on,
                // nothing happens.
                if (((VelreRaSender) ((ConnectionTask) ((ActionRunnable) action).action).sender).state == connectingState) {
                    AppLog.error("VelreRaManager", "[ConnectCommander] Send Timeout.(2)");
                    ((VelreRaSender) ((ConnectionTask) ((ActionRunnable) action).action).sender)
                            .changeState(initState, "RequestTimeout");
                    VelreRaSender.reset((VelreRaSender) ((ConnectionTask) ((ActionRunnable) action).action).sender);
                }
                return;
            case 3:
                // First timeout for a connect. A successful resend schedules the second check
                // (type 2, wrapping this runnable) on the sender's handler after 5000 ms. A failed
                // resend reverts to Init and resets at once.
                if (((VelreRaSender) ((ConnectionTask) action).sender).state == connectingState) {
                    AppLog.warning("VelreRaManager", "[ConnectCommander] Send Timeout.(1)");
                    if (VelreRaSender.sendPending((VelreRaSender) ((ConnectionTask) action).sender)) {
                        AppLog.debug("VelreRaManager", "[ConnectCommander] Send Success.");
                        ((VelreRaSender) ((ConnectionTask) action).sender)
                                .handler.postDelayed(new ActionRunnable(this, 2), 5000);
                    } else {
                        AppLog.error("VelreRaManager", "[ConnectCommander] Send Failed.");
                        ((VelreRaSender) ((ConnectionTask) action).sender)
                                .changeState(initState, "RequestFailed");
                        VelreRaSender.reset((VelreRaSender) ((ConnectionTask) action).sender);
                    }
                }
                return;
            case 4:
                // Sends whatever the manager has pending; the boolean result is not checked here.
                VelreRaSender.sendPending(((StateChangeTask) action).manager);
                return;
            case 5:
                // Second timeout for a video start request. Unlike the connect case, the sender
                // goes back to Connected and is not reset.
                if (((VideoDataSource) ((ActionRunnable) action).action).sender.state == videoStartRequestState) {
                    AppLog.error("VelreRaManager", "[VideoDataSource] Send Timeout.(2)");
                    ((VideoDataSource) ((ActionRunnable) action).action).sender
                            .changeState(connectedState, "RequestTimeout");
                }
                return;
            case 6:
                // First timeout for a video start. On a successful resend it checks again through
                // type 5 after 5000 ms; if the resend fails it falls back to Connected
                // immediately.
                if (((VideoDataSource) action).sender.state == videoStartRequestState) {
                    AppLog.warning("VelreRaManager", "[VideoDataSource] Send Timeout.(1)");
                    if (VelreRaSender.sendPending(((VideoDataSource) action).sender)) {
                        AppLog.debug("VelreRaManager", "[VideoDataSource] Send Success.");
                        ((VideoDataSource) action).sender
                                .handler.postDelayed(new ActionRunnable(this, 5), 5000);
                    } else {
                        AppLog.error("VelreRaManager", "[VideoDataSource] Send Failed.");
                        ((VideoDataSource) action).sender
                                .changeState(connectedState, "RequestFailed");
                    }
                }
                return;
            case 7:
                // Second timeout for a stop-video request, reverting to Connected if the manager
                // is still in VideoStopRequest.
                if (((ReceiveDispatchTask) ((ActionRunnable) action).action).manager.state == videoStopRequestState) {
                    AppLog.error("VelreRaManager", "[StopVideo] Send Timeout.(2)");
                    ((ReceiveDispatchTask) ((ActionRunnable) action).action).manager.changeState(connectedState, "RequestTimeout");
                }
                return;
            case 8:
                // First timeout for a stop-video request, chaining to type 7 after 5000 ms when
                // the resend succeeds.
                if (((ReceiveDispatchTask) action).manager.state == videoStopRequestState) {
                    AppLog.warning("VelreRaManager", "[StopVideo] Send Timeout.(1)");
                    if (VelreRaSender.sendPending(((ReceiveDispatchTask) action).manager)) {
                        AppLog.debug("VelreRaManager", "[StopVideo] Send Success.");
                        ((ReceiveDispatchTask) action).manager.handler.postDelayed(new ActionRunnable(this, 7), 5000);
                    } else {
                        AppLog.error("VelreRaManager", "[StopVideo] Send Failed.");
                        ((ReceiveDispatchTask) action).manager.changeState(connectedState, "RequestFailed");
                    }
                }
                return;
            // The thread-local is set to TRUE only for whichever thread executes this runnable;
            // other threads keep their own value.
            case 9:
                ((ThreadLocal) ((AppTaskHandler) action).fourth).set(Boolean.TRUE);
                return;
            case 10:
                // Lists the session files the crash filter accepts and collects a name prefix from
                // each. It then deletes every file the SessionIdFilter matches against those
                // prefixes.
                CrashReportFilter crashReportFilter = new CrashReportFilter(3);
                SessionFileManager sessionFileManager = (SessionFileManager) action;
                File[] listFiles = sessionFileManager.listFiles(crashReportFilter);
                HashSet hashSet = new HashSet();
                int length = listFiles.length;
                for (int index = 0; index < length; index++) {
                    File file = listFiles[index];
                    StringBuilder message = new StringBuilder("Found invalid session part file: ");
                    message.append(file);
                    // The message is built every time but written only when
                    // debug logging is enabled for the tag.
                    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                        Log.d("FirebaseCrashlytics", message.toString(), null);
                    }
                    // Keeps the first 35 characters of each name, so every listed name must be at
                    // least that long. Duplicate prefixes collapse in the set.
                    hashSet.add(file.getName().substring(0, 35));
                }
                // With no prefixes collected, the second listing and all deletions are skipped.
                if (!hashSet.isEmpty()) {
                    for (File sessionFile : sessionFileManager.listFiles(new SessionIdFilter(3, hashSet))) {
                        StringBuilder deleteMessage = new StringBuilder("Deleting invalid session file: ");
                        deleteMessage.append(sessionFile);
                        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                            Log.d("FirebaseCrashlytics", deleteMessage.toString(), null);
                        }
                        // The delete result is ignored, so a file that cannot be removed simply
                        // remains.
                        sessionFile.delete();
                    }
                }
                return;
            default:
                // Only Exception subclasses are caught and logged; an Error thrown by the runnable
                // still propagates.
                try {
                    ((Runnable) action).run();
                } catch (Exception e) {
                    Log.e("TransportRuntime.".concat("Executor"), "Background execution failure.", e);
                }
                return;
        }
    }
}
