/*
 * Runs as a started service that drives a VelreRaSender to send a video to a commander device.
 * Each onStartCommand action refreshes the foreground notification. When the sender exists, the
 * action then posts a task to the sender's handler, so connect, start, stop, seek, play/pause and
 * volume requests run in posting order on that handler. CONNECT also requests cellular and Wi-Fi
 * networks, and START registers the video under a timestamp key that play-time broadcasts carry.
 * onDestroy unregisters the Wi-Fi receiver and network callbacks, then posts one last task before
 * dropping the sender.
 */
package jp.co.renbezo.spnavi.velrera;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import app.dialog.MultiEventReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.renbezo.spnavi.R;

import app.wifi.NetworkCallbackAdapter;

import app.media2.AndroidUtil;
import app.media2.BitmapUtils;

import app.velrera.ConnectionState;
import app.velrera.ReceiveDispatchTask;
import app.velrera.StateChangeTask;
import app.velrera.VolumeChangeTask;
import app.velrera.StateListener;
import app.velrera.ErrorListener;
import app.velrera.MediaSource;
import app.velrera.VelreRaSender;
import app.velrera.WifiNetworkCallback;

import app.velrera.VideoDataSource;

import app.connect.ConnectionTask;

/**
 * ムービー送信のサービス
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VelreRaService extends Service implements StateListener, ErrorListener {
    public static final int DEFAULT_VALUE;

    /**
     * Created in onCreate and set to null in onDestroy; the command handlers and
     * updateForegroundNotification check it before use.
     */
    public VelreRaSender transferManager;

    /**
     * Created on the first notification update together with its channel, then reused so later
     * updates only change the text.
     */
    public Notification.Builder notificationBuilder;
    /**
     * Non-null while a network request is registered; the null checks keep CONNECT from requesting
     * twice and onDestroy from unregistering twice.
     */
    public NetworkCallbackAdapter mobileNetworkCallback;
    public WifiNetworkCallback wifiNetworkCallback;
    public MultiEventReceiver wifiStateReceiver;

    /**
     * Key of the most recently started video, attached to play-time broadcasts; it stays null
     * until a START action has run.
     */
    public String transferKey;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * 再生時間を通知する
     * @param time 再生時間
     */
    public final void broadcastPlayTime(int time) {
        AndroidUtil.logVerbose("VelreRaService", "PlayTime:" + time);
        // Sent as a global broadcast rather than a local one, so receivers in other processes can
        // also get it.
        Intent intent = new Intent("jp.co.renbezo.velrera.action.time_update");
        intent.putExtra("jp.co.renbezo.velrera.extra.time", time);
        intent.putExtra("jp.co.renbezo.velrera.extra.trans_key", transferKey);
        sendBroadcast(intent);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; clients control the service only through startService intents.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        AndroidUtil.logVerbose("VelreRaService", "onCreate");

        transferManager = new VelreRaSender(getApplicationContext());
        // This service receives both the state and the error callbacks from the sender.
        transferManager.listener = this;
        transferManager.errorListener = this;

        // Guarded so the receiver is registered at most once per service instance.
        if (wifiStateReceiver == null) {
            wifiStateReceiver = new MultiEventReceiver(this, 21);
            IntentFilter stateFilter = new IntentFilter();
            stateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // From API 33 a receiver registered in code must pass an exported or not-exported
            // flag, so the overload that takes the flag is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(wifiStateReceiver, stateFilter, RECEIVER_EXPORTED);
            } else {
                registerReceiver(wifiStateReceiver, stateFilter);
            }
        }
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        AndroidUtil.logVerbose("VelreRaService", "onDestroy");

        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if(mobileNetworkCallback != null) {
            cm.unregisterNetworkCallback(mobileNetworkCallback);
            mobileNetworkCallback = null;
        }
        if(wifiNetworkCallback != null) {
            cm.unregisterNetworkCallback(wifiNetworkCallback);
            wifiNetworkCallback = null;
        }

        if(transferManager != null) {
            // Command 7 is posted before the field is cleared, so the sender's handler still runs
            // it afterwards.
            transferManager.handler.post(new ReceiveDispatchTask(transferManager, 7));
            transferManager = null;
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing can be done without an intent, and START_NOT_STICKY keeps the system from
        // recreating the service just to deliver one.
        if (intent == null) {
            AndroidUtil.logVerbose("VelreRaService", "onStartCommand[intent == null]");
            return Service.START_NOT_STICKY;
        }

        String action = intent.getAction();
        if("ACTION_VIDEO_TRANSFER_CONNECT".equals(action)) {
            AndroidUtil.logVerbose("VelreRaService", "onStartCommand[ACTION_VIDEO_TRANSFER_CONNECT]");
            // The notification is refreshed before the sender is used, so any command brings the
            // service to the foreground first.
            updateForegroundNotification();

            if(transferManager != null) {
                String hostAddress = intent.getStringExtra("EXTRA_COMMANDER_IP_ADDRESS");
                String serial = intent.getStringExtra("EXTRA_COMMANDER_SERIAL");
                boolean noMobile = intent.getBooleanExtra("EXTRA_NO_MOBILE", false);
                // Cellular is requested unless EXTRA_NO_MOBILE is true, and the Wi-Fi callback is
                // told about that choice through its constructor.
                if(!noMobile && mobileNetworkCallback == null) {
                    mobileNetworkCallback = new NetworkCallbackAdapter(this, 2);
                    NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
                    networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                    ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).requestNetwork(networkRequestBuilder.build(), mobileNetworkCallback);
                }
                if(wifiNetworkCallback == null) {
                    wifiNetworkCallback = new WifiNetworkCallback(this, noMobile);
                    NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
                    networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                    ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).requestNetwork(networkRequestBuilder.build(), wifiNetworkCallback);
                }

                // requestNetwork returns at once, so the network callbacks may arrive before or
                // after this connection task runs.
                transferManager.handler.post(new ConnectionTask(transferManager, hostAddress, serial));
            }
        }
        else if("ACTION_START_VIDEO_TRANSFER".equals(action)) {
            AndroidUtil.logVerbose("VelreRaService", "onStartCommand[ACTION_START_VIDEO_TRANSFER]");
            updateForegroundNotification();

            if(transferManager != null) {
                String videoPath = intent.getStringExtra("EXTRA_VIDEO_PATH");
                VelreRaSender sender = transferManager;
                AndroidUtil.logInfo("VelreRaManager", "setVideoDataSource[" + videoPath + "]");
                // Local time to the millisecond as 17 digits; this string is the map key for the
                // video and becomes transferKey.
                String newKey = (new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)).format(new Date());
                String scheme = Uri.parse(videoPath).getScheme();
                // URIのスキームに応じて送信元の種別を登録する
                synchronized (sender.resources) {
                    // file and content URIs both get source type 3, any other scheme gets type 2,
                    // and a bare path gets type 1; for example /sdcard/a.mp4 parses with a null
                    // scheme, giving type 1.
                    if ("file".equals(scheme)) {
                        sender.resources.put(newKey, new MediaSource(3, videoPath));
                    } else if ("content".equals(scheme)) {
                        sender.resources.put(newKey, new MediaSource(3, videoPath));
                    } else if (scheme != null) {
                        sender.resources.put(newKey, new MediaSource(2, videoPath));
                    } else {
                        sender.resources.put(newKey, new MediaSource(1, videoPath));
                    }
                }
                transferKey = newKey;
                // WIFIアドレス取得
                WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                int ip = wm.getConnectionInfo().getIpAddress();
                String ipAddress = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
                VelreRaSender transferSender = transferManager;
                String key = transferKey;
                boolean containsKey;
                // Read under the same lock as the put, and the data source task is posted only
                // when the key is still registered.
                synchronized (transferSender.resources) {
                    containsKey = transferSender.resources.containsKey(key);
                }
                if (containsKey) {
                    transferSender.handler.post(new VideoDataSource(transferSender, ipAddress, key));
                }
            }
        }
        else if("ACTION_STOP_VIDEO_TRANSFER".equals(action)) {
            AndroidUtil.logVerbose("VelreRaService", "onStartCommand[ACTION_STOP_VIDEO_TRANSFER]");
            updateForegroundNotification();
            if(transferManager != null) {
                transferManager.handler.post(new ReceiveDispatchTask(transferManager, 8));
            }
        }
        else if("ACTION_SEEK_VIDEO".equals(action)) {
            AndroidUtil.logVerbose("VelreRaService", "onStartCommand[ACTION_SEEK_VIDEO]");
            updateForegroundNotification();
            if(transferManager != null) {
                int skipTime = intent.getIntExtra("EXTRA_SKIP_TIME", 0);
                // skipTime defaults to 0 when the extra is missing.
                transferManager.handler.post(new StateChangeTask(transferManager, skipTime, 8));
            }
        }
        else if("ACTION_PLAY_PAUSE_VIDEO".equals(action)) {
            AndroidUtil.logVerbose("VelreRaService", "onStartCommand[ACTION_PLAY_PAUSE_VIDEO]");
            updateForegroundNotification();
            if(transferManager != null) {
                transferManager.handler.post(new ReceiveDispatchTask(transferManager, 9));
            }
        }
        else if("ACTION_CHANGE_VIDEO_VOLUME".equals(action)) {
            AndroidUtil.logVerbose("VelreRaService", "onStartCommand[ACTION_CHANGE_VIDEO_VOLUME]");
            updateForegroundNotification();
            if(transferManager != null) {
                // The volume defaults to 0 when the extra is missing.
                byte volume = intent.getByteExtra("EXTRA_VOLUME", (byte) 0);
                transferManager.handler.post(new VolumeChangeTask(transferManager, volume));
            }
        }

        // Every path returns START_NOT_STICKY, so a killed service is not restarted until a new
        // command arrives.
        return Service.START_NOT_STICKY;
    }

    public final void updateForegroundNotification() {
        if(transferManager == null){
            // Without a sender the service leaves the foreground and removes its notification.
            stopForeground(true);
        }
        else if(transferManager != null) {
            AndroidUtil.logVerbose("VelreRaService", "updateForegroundNotification");
            if(notificationBuilder == null) {
                // The channel is created before the builder, which needs a channel ID from Android
                // 8 on.
                BitmapUtils.createNotificationChannel2(getApplicationContext(), "movie_transfer", "ムービー送信");
                notificationBuilder = new Notification.Builder(getApplicationContext(), "movie_transfer");
            }
            ConnectionState state = transferManager.state;
            Notification notification = notificationBuilder
                    .setContentTitle("ムービー送信")
                    .setContentText("状態:" + state)
                    .setSmallIcon(R.drawable.navi_icon_notification)
                    .build();
            // Setting priority after build affects only devices before Android 8; from Android 8
            // the channel sets importance.
            notification.priority = Notification.PRIORITY_MAX;
            // Every update reuses notification ID 100, so the current state text replaces the
            // earlier notification.
            startForeground(100, notification);
            // In the Init state the notification is posted and then removed at once, so none
            // remains until a later update.
            if(state == ConnectionState.Init) {
                stopForeground(true);
            }
        }
    }
}
