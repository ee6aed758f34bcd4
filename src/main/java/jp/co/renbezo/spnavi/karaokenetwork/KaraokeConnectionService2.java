/*
 * Runs a background service that connects the device to a karaoke access point and reports the
 * result. Commands arrive as intents built by the static factories, and onStartCommand dispatches
 * them to connect, disconnect, stop or report state; each path first refreshes the foreground
 * notification. All of them act on the one KaraokeNetworkManager held in connection, which
 * onCreate creates and onDestroy tears down, so every path checks it for null. The service
 * registers itself as that manager's listener and sends connected or disconnected states as local
 * broadcasts, adding the current Wi-Fi SSID when connected.
 */
package jp.co.renbezo.spnavi.karaokenetwork;

import app.dispatch.InvalidStateException;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import app.support.LoaderHelper;

import app.api.PairingManager;
import app.api.PlaybackState;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.campaign.CampaignDisplay;
import app.dialog.MultiEventReceiver;
import app.util.LogCodes;
import app.media2.AndroidUtil;
import app.media2.BitmapUtils;
import app.wifistate.WifiStateManager;
import app.wifi.ConnectionCallback;
import app.wifi.KaraokeConnectionBinder;
import app.wifi.KaraokeNetworkManager;
import app.wifi.WifiPasswordStore;
import app.search.SearchResultHandler;

import crashreport.Crashlytics;

import java.util.List;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.ui.activity.PairingDialogActivity;

/**
 * カラオケネットワーク接続サービス
 */
public class KaraokeConnectionService2 extends Service implements ConnectionCallback {

    /**
     * Null before onCreate and after onDestroy; every command path returns early or skips its
     * network work when it is null, so commands that arrive after destruction leave the network
     * alone.
     */
    public KaraokeNetworkManager connection;

    /**
     * Returned from onBind and built with this service, so bound clients reach the same instance
     * that handles start commands.
     */
    public final KaraokeConnectionBinder binder = new KaraokeConnectionBinder(this);

    /**
     * Created lazily on the first buildNotification call together with its channel, then reused,
     * so each later call overwrites the fields it sets.
     */
    public Notification.Builder notificationBuilder;


    /**
     * The KN_* actions are commands matched in onStartCommand; the two KARAOKE_NETWORK_* actions
     * are only sent out by broadcastNetworkState as local broadcasts.
     */
    public interface ACTION {
        String KN_START = "KaraokeConnectionService.action.KN_START";
        String KN_STOP = "KaraokeConnectionService.action.KN_STOP";
        String KN_CONNECT = "KaraokeConnectionService.action.KN_CONNECT";
        String KN_DISCONNECT = "KaraokeConnectionService.action.KN_DISCONNECT";
        String KN_STATE = "KaraokeConnectionService.action.KN_STATE";

        String KARAOKE_NETWORK_CONNECTED_ACTION = "KaraokeConnectionService.action.KARAOKE_NETWORK_CONNECTED_ACTION";

        String KARAOKE_NETWORK_DISCONNECTED_ACTION = "KaraokeConnectionService.action.KARAOKE_NETWORK_DISCONNECTED_ACTION";
    }

    public interface EXTRA {
        /**
         * 接続APID.
         */
        String APID = "KaraokeConnectionService.extra.APID";

        /**
         * 周波数帯
         */
        String BAND_TYPE = "KaraokeConnectionService.extra.BAND_TYPE";

        /**
         * 確認用IPアドレス
         */
        String CHECK_IP_ADDR = "KaraokeConnectionService.extra.CHECK_IP_ADDR";

        /**
         * JOYSOUND Free WiFiへの接続か
         */
        String IS_FREE_WIFI_AP = "KaraokeConnectionService.extra.IS_FREE_WIFI_AP";

        /**
         * Wi-Fiの有効化を行うか
         */
        String WIFI_ENABLE = "KaraokeConnectionService.extra.WIFI_ENABLE";

        /**
         * Wi-Fi切断を行うか
         */
        String EXTRA_DISCONNECT_AP = "KaraokeConnectionService.extra.EXTRA_DISCONNECT_AP";

        /**
         * 接続したAPのSSID
         */
        String SSID = "KaraokeConnectionService.extra.SSID";
    }

    public static final int DEFAULT_STATE = 0;

    public static Intent createStartIntent(final Context context, final boolean wifiEnable) {
        final Intent intent = new Intent(context, KaraokeConnectionService2.class);
        intent.setAction(ACTION.KN_START);
        intent.putExtra(EXTRA.WIFI_ENABLE, wifiEnable);
        return intent;
    }

    /**
     * The band is always encoded from 1 with LogCodes.bandTypeCode and decoded again with
     * LogCodes.parseBandType in onStartCommand, so callers of this factory cannot choose another
     * band.
     */
    public static Intent createConnectIntent(
            final Context context,
            final String apid,
            final String ipAddress,
            final boolean isFreeWifiAp) {
        final Intent intent = new Intent(context, KaraokeConnectionService2.class);
        intent.setAction(ACTION.KN_CONNECT);
        intent.putExtra(EXTRA.APID, apid);
        // バンド1固定
        intent.putExtra(EXTRA.BAND_TYPE, LogCodes.bandTypeCode(1));
        intent.putExtra(EXTRA.CHECK_IP_ADDR, ipAddress);
        intent.putExtra(EXTRA.IS_FREE_WIFI_AP, isFreeWifiAp);
        return intent;
    }

    public static Intent createStateIntent(final Context context) {
        final Intent intent = new Intent(context, KaraokeConnectionService2.class);
        intent.setAction(ACTION.KN_STATE);
        return intent;
    }


    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        AndroidUtil.logVerbose("KaraokeConnectService", "onCreate");

        // 初期化処理
        this.connection = new KaraokeNetworkManager(this.getApplicationContext());


        // The listener is registered after the manager exists and before the first broadcast, so
        // the manager's state reports reach this service from the start; the initial broadcast
        // lets receivers learn the state without sending KN_STATE.
        setListener();
        // 接続状態をブロードキャスト
        broadcastNetworkState(connection.computeState());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AndroidUtil.logVerbose("KaraokeConnectService", "onDestroy");

        // 後処理
        if (this.connection != null) {
            // Teardown order: unregister the Wi-Fi state receiver from the context that holds it,
            // clear the listener so the manager stops calling back into this destroyed service,
            // release the repository, then null connection so later commands return early.
            final WifiStateManager wifiStateManager = this.connection.wifiStateManager;
            final MultiEventReceiver receiver = (MultiEventReceiver) wifiStateManager.receiver;
            wifiStateManager.context.unregisterReceiver(receiver);
            this.connection.listener = null;
            if (this.connection.repository != null) {
                this.connection.repository.release();
                this.connection.repository = null;
            }
            this.connection = null;
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        // Android passes a null intent when it recreates a sticky service after killing it; the
        // service then drops its foreground notification and asks not to be recreated again.
        if (intent == null) {
            AndroidUtil.logVerbose("KaraokeConnectService", "onStartCommand [intent == null]");
            stopForeground(true);
            return Service.START_NOT_STICKY;
        } else {
            final String action = intent.getAction();
            if (ACTION.KN_START.equals(action)) {
                AndroidUtil.logVerbose("KaraokeConnectService", "onStartCommand [START]");
                AndroidUtil.logVerbose("KaraokeConnectService", "prepareNetwork");
                // ステータスバー表示を更新
                updateForegroundState();
            } else if (ACTION.KN_CONNECT.equals(action)) {
                AndroidUtil.logVerbose("KaraokeConnectService", "onStartCommand [CONNECT]");
                final String apid = intent.getStringExtra(EXTRA.APID);
                final String bandTypeCode = intent.getStringExtra(EXTRA.BAND_TYPE);
                final int bandType = LogCodes.parseBandType(bandTypeCode);
                final String ipAddress = intent.getStringExtra(EXTRA.CHECK_IP_ADDR);
                final boolean isFreeWifiAp = intent.getBooleanExtra(EXTRA.IS_FREE_WIFI_AP, false);
                connectNetwork(apid, ipAddress, bandType, isFreeWifiAp);
            } else if (ACTION.KN_DISCONNECT.equals(action)) {
                AndroidUtil.logVerbose("KaraokeConnectService", "onStartCommand [DISCONNECT]");
                disconnectNetwork();
            } else if (ACTION.KN_STOP.equals(action)) {
                AndroidUtil.logVerbose("KaraokeConnectService", "onStartCommand [STOP]");
                // Without the extra, stopping also disconnects; only an explicit false keeps the
                // access point connected while the service stops.
                final boolean shouldDisconnect = intent.getBooleanExtra(EXTRA.EXTRA_DISCONNECT_AP, true);
                stopNetwork(shouldDisconnect);
                // NOT_STICKY here because stopNetwork has already called stopSelf; all other
                // actions, including unrecognised ones, fall through to START_STICKY.
                return Service.START_NOT_STICKY;
            } else if (ACTION.KN_STATE.equals(action)) {
                AndroidUtil.logVerbose("KaraokeConnectService", "onStartCommand [STATE]");
                updateForegroundState();
                if (this.connection != null) {
                    broadcastNetworkState(connection.computeState());
                }
            }
        }
        return Service.START_STICKY;
    }

    /**
     * カラオケネットワーク接続.
     */
    public final void connectNetwork(final String apid, String ipAddress, int bandType, boolean isFreeWifiAp) {
        // The notification is refreshed even when connection is null and the method returns at
        // once.
        AndroidUtil.logVerbose("KaraokeConnectService", "connectNetwork");
        updateForegroundState();
        if (this.connection == null) {
            return;
        }
        final boolean needConnectWebService = !isFreeWifiAp;
        final KaraokeNetworkManager manager = this.connection;

        // バンドに対応する接続済みステータス
        final int connectedState;
        // Maps the band to the manager state that counts as connected: kind 0 expects 5 and kind 1
        // expects 6; any other band throws InvalidStateException before any state is touched.
        switch (LoaderHelper.kindOf(bandType)) {
            case 0:
                connectedState = 5;
                break;
            case 1:
                connectedState = 6;
                break;
            default:
                throw new InvalidStateException();
        }

        // Already connected on this band: the manager only reports its current state, and no
        // helpers are rebuilt.
        if (manager.computeState() == connectedState) {
            manager.reportState();
            return;
        }

        final WifiStateManager wifiStateManager = manager.wifiStateManager;
        // Only from state 1 is a new state chosen: Wi-Fi kind 1 or 2 gives 2, any other kind gives
        // 3. For example, state 1 with Wi-Fi kind 0 becomes 3, and a later disconnectNetwork or
        // stopNetwork turns Wi-Fi off and sets the state back to 1.
        if (manager.state == 1) {
            final int wifiState = LoaderHelper.kindOf(wifiStateManager.wifiState);
            manager.state = wifiState != 1 && wifiState != 2 ? 3 : 2;
        }

        // This update of wifiEnableState happens before the password check, so it stays even when
        // the method returns here.
        // The connector is given the access point's SSID (the key of its password), which its
        // disconnect looks up among the configured networks.
        final String ssid = WifiPasswordStore.findKeyByInitial(bandType, apid);
        // An SSID without a stored password is treated as unknown: it is recorded to Crashlytics
        // with the APID, and no connection helpers are created.
        final String password = WifiPasswordStore.lookupPassword(ssid);
        if (password == null) {
            Crashlytics.getInstance().recordException(new IllegalArgumentException("APID:".concat(apid)));
            return;
        }

        final Context context = manager.context;
        // Both helpers share the manager's handler; disconnectNetwork and stopNetwork later call
        // disconnect on the SSID helper, and the check IP address goes to the second helper.
        manager.networkInfo = new SearchResultHandler(context, ssid, bandType, manager.handler);
        manager.connectionInfo = new CampaignDisplay(context, ipAddress, manager.handler);
        // The previous repository is released before it is replaced or cleared, so at most one is
        // held; free Wi-Fi access points skip the web service and leave it null.
        if (manager.repository != null) {
            manager.repository.release();
        }
        if (needConnectWebService) {
            manager.repository = new DispatchHolder(context, manager.resourceTracker);
        } else {
            manager.repository = null;
        }
        // Switching Wi-Fi on is the last step, after all helpers are in place; it is skipped when
        // the Wi-Fi state value is already 3.
        if (wifiStateManager.wifiState != 3) {
            wifiStateManager.wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * カラオケネットワーク切断.
     */
    public final void disconnectNetwork() {
        AndroidUtil.logVerbose("KaraokeConnectService", "disconnectNetwork");
        updateForegroundState();
        if (this.connection == null) {
            return;
        }
        // During active playback the whole disconnect is skipped, although the notification was
        // already refreshed above.
        if (!PlaybackState.instance.active) {
            final KaraokeNetworkManager manager = this.connection;
            if (manager.networkInfo != null) {
                manager.networkInfo.disconnect();
            }
            // Wi-Fi is turned off only in state 3, the state connectNetwork can set from 1;
            // resetting to 1 keeps a repeated disconnect from turning Wi-Fi off again.
            if (manager.state == 3) {
                manager.wifiStateManager.wifiManager.setWifiEnabled(false);
                manager.state = 1;
            }
        }
    }

    /**
     * カラオケネットワーク停止.
     */
    private void stopNetwork(final boolean shouldDisconnect) {
        AndroidUtil.logVerbose("KaraokeConnectService", "stopNetwork");
        updateForegroundState();
        if (this.connection != null) {
            // Same steps as disconnectNetwork but without the playback check, so a stop
            // disconnects even during playback; stopSelf runs in every case, including when
            // connection is null.
            if (shouldDisconnect) {
                final KaraokeNetworkManager manager = this.connection;
                if (manager.networkInfo != null) {
                    manager.networkInfo.disconnect();
                }
                if (manager.state == 3) {
                    manager.wifiStateManager.wifiManager.setWifiEnabled(false);
                    manager.state = 1;
                }
            }
        }
        stopSelf();
    }

    /**
     * カラオケネットワークステータス取得.
     */
    public final int getStatusCode(int bandType) {
        if (connection == null) {
            return 1;
        }
        // Without a manager the code is 1. Kinds 0 and 1 give 2 and 3. Kinds 2 and 4 give 3 for
        // band 2, and kinds 3 and 5 give 3 for band 1; otherwise kinds 2 and 3 give 4 and kinds 4
        // and 5 give 5. For example, kind 4 gives 5 with band 1 and 3 with band 2. Any other kind
        // gives 1.
        final int i = LoaderHelper.kindOf(connection.computeState());
        switch (i) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                if (bandType == 2) {
                    return 3;
                } else {
                    return 4;
                }
            case 3:
                if (bandType == 1) {
                    return 3;
                } else {
                    return 4;
                }
            case 4:
                if (bandType == 2) {
                    return 3;
                } else {
                    return 5;
                }
            case 5:
                if (bandType == 1) {
                    return 3;
                } else {
                    return 5;
                }
            default:
                return 1;
        }
    }

    /**
     * ネットワーク状態のブロードキャスト.
     */
    public final void broadcastNetworkState(int connectionState) {
        // Kinds 0 to 3 are announced as disconnected and kinds 4 and 5 as connected; any other
        // kind broadcasts nothing. Both branches refresh the notification first so it matches the
        // announced state.
        switch (LoaderHelper.kindOf(connectionState)) {
            case 0:
            case 1:
            case 2:
            case 3:
                updateForegroundState();
                final Intent disconnectedIntent = new Intent(ACTION.KARAOKE_NETWORK_DISCONNECTED_ACTION);
                broadcast(disconnectedIntent);
                break;
            case 4:
            case 5: {
                updateForegroundState();
                final Intent intent = new Intent(ACTION.KARAOKE_NETWORK_CONNECTED_ACTION);
                // SSIDの取得・設定.
                final Context context = getApplicationContext();
                final ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                String ssid = null;
                if (connectivityManager != null) {
                    // 接続中のWi-Fiネットワークを探す
                    NetworkInfo wifiNetworkInfo = null;
                    // Takes the first network that is both Wi-Fi and connected; when there is
                    // none, the SSID extra stays null.
                    for (final Network network : connectivityManager.getAllNetworks()) {
                        final NetworkInfo info = connectivityManager.getNetworkInfo(network);
                        if (info != null
                                && info.getType() == ConnectivityManager.TYPE_WIFI
                                && info.getState() == NetworkInfo.State.CONNECTED) {
                            wifiNetworkInfo = info;
                            break;
                        }
                    }
                    if (wifiNetworkInfo != null) {
                        final WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                                .getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager != null) {
                            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                            final List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                            if (configuredNetworks != null) {
                                // The SSID comes from the configured network whose id matches the
                                // current connection, with its quotes removed, so a stored "ABC"
                                // becomes ABC; receivers get null when no match is found.
                                for (final WifiConfiguration configuration : configuredNetworks) {
                                    if (connectionInfo.getNetworkId() == configuration.networkId) {
                                        if (configuration.SSID != null) {
                                            ssid = configuration.SSID.replace("\"", "");
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                intent.putExtra(EXTRA.SSID, ssid);
                broadcast(intent);
                break;
            }
            default:
                break;
        }
    }

    private void broadcast(final Intent intent) {
        // LocalBroadcastManager delivers only to receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    public final Notification buildNotification(final String status) {
        final int icon = R.drawable.navi_icon_notification;
        final String title = "カラオケ接続中";

        if (this.notificationBuilder == null) {
            final String channelId = "karaoke_connection";
            final String channelName = "カラオケ接続状態表示";
            BitmapUtils.createNotificationChannel2(getApplicationContext(), channelId, channelName);
            this.notificationBuilder = new Notification.Builder(getApplicationContext(), channelId);
        }

        notificationBuilder.setContentTitle(title);

        // Because the builder is reused, a null status clears text left over from an earlier call.
        if (status == null) {
            this.notificationBuilder.setContentText(null);
        } else {
            this.notificationBuilder.setContentText(status);
        }

        this.notificationBuilder.setSmallIcon(icon);

        final int red = 40;
        final int green = 210;
        final int blue = 243;
        // Packs the colour as 0xRRGGBB: 40 << 16 | 210 << 8 | 243 gives 0x28D2F3.
        final int rgb = (
                (red << 16)
                        | (green << 8)
                        | (blue)
        );
        this.notificationBuilder.setColor(rgb);

        // 通知タップで切断用のペアリングダイアログを開く
        final PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must state its mutability, so that branch uses
        // FLAG_IMMUTABLE and earlier versions use FLAG_UPDATE_CURRENT; both open the pairing
        // dialog with ACTION_DISCONNECT and request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final Intent intent
                    = new Intent(this.getApplicationContext(), PairingDialogActivity.class);
            intent.setAction("ACTION_DISCONNECT");
            pendingIntent = PendingIntent.getActivity(
                    this.getApplicationContext(),
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            final Intent intent
                    = new Intent(this.getApplicationContext(), PairingDialogActivity.class);
            intent.setAction("ACTION_DISCONNECT");
            pendingIntent = PendingIntent.getActivity(
                    this.getApplicationContext(),
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        this.notificationBuilder.setContentIntent(pendingIntent);

        final Notification notification
                = notificationBuilder.build();
        notification.priority = Notification.PRIORITY_MAX;
        return notification;
    }

    /**
     * 接続状態の通知先として自身を登録する.
     */
    private void setListener() {
        // onDestroy clears this registration again.
        if (this.connection != null) {
            this.connection.listener = this;
        }
    }

    public final void updateForegroundState() {
        // The service stays in the foreground only while paired. Kinds 4 and 5, the ones broadcast
        // as connected, add the Wi-Fi status text, and the fixed id 101 makes each call replace
        // the same notification. When not paired, stopForeground(true) removes it.
        if (PairingManager.Session.isPaired()) {
            Notification notification;
            if (connection == null) {
                notification = buildNotification(null);
            } else {
                final int state = LoaderHelper.kindOf(connection.computeState());
                switch (state) {
                    case 4:
                    case 5:
                        // Wi-Fi接続時はステータスを表示
                        final String status = "Wi-Fi接続中";
                        notification = buildNotification(status);
                        break;
                    default:
                        notification = buildNotification(null);
                        break;
                }
            }
            final int notificationId = 101;
            startForeground(notificationId, notification);
        } else {
            final boolean removeStatusBar = true;
            stopForeground(removeStatusBar);
        }
    }
}
