/*
 * Drives a screen whose start button runs a chain of checks before showing a rotating progress
 * view. onCreate binds to KaraokeConnectionService2 and onDestroy unbinds; onResume and onPause
 * register and remove a local receiver for network connect and disconnect broadcasts and resume or
 * pause the media player. startTransfer is the gate: it checks app mode, Wi-Fi hardware, pairing,
 * room ID, karaoke network status and media permissions in that order, stopping at the first
 * failure with a dialog or a request. Pairing, permission and dialog results call back into
 * startTransfer or into its final step, which shows the rotating view and animates it.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import app.api.AppMode;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.api.RoomManager;
import app.dialog.MultiEventReceiver;
import app.dialog2.AppDialogFragment;
import app.dialog2.ConnectionDialogListener;
import app.dialog2.NetworkDialogFragment;
import app.dialog2.ChoiceListener;
import app.karaoke.ui.ClipboardWifiAction;
import app.karaoke.ui.KaraokeServiceConnection;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.BitmapUtils;
import app.media2.PermissionUtils;
import app.photosend.ActionListener;
import app.stamp.AppLogger;
import app.wifi.WifiPasswordStore;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.karaokenetwork.KaraokeConnectionService2;
import jp.co.renbezo.spnavi.ui.activity.AppInfoWebActivity;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;

public final class VelreRaFragment extends BaseFragment implements View.OnClickListener, ChoiceListener, ConnectionDialogListener {
    public static final String[] storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    public static final String[] videoPermissions = new String[]{"android.permission.READ_MEDIA_VIDEO"};
    /**
     * On API 34 the user-selected permission alone is also accepted, both in startTransfer and in
     * the permission result.
     */
    public static final String[] mediaPermissions = new String[]{"android.permission.READ_MEDIA_VISUAL_USER_SELECTED", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"};
    /**
     * Set in onResume and nulled in onPause, so it is non-null only while registered and is never
     * registered twice.
     */
    public MultiEventReceiver broadcastReceiver;
    /**
     * Nulled when the service is unbound; startTransfer silently does nothing while it is null.
     */
    public KaraokeConnectionService2 karaokeService;
    public MediaPlayer mediaPlayer;
    public View rotateImage;
    public View rotateLayout;
    /**
     * Holds what bindService returned, so onDestroy only unbinds a binding that succeeded.
     */
    public boolean isBound;
    /** False when the screen is opened on its own (IndividualMainActivity) instead of as a tab. */
    public boolean isTab = true;
    /**
     * Non-null while the connect panel is open: startTransfer then skips making another, and
     * onResume sends the service a state intent. disconnectKaraokeNetwork clears it.
     */
    public NetworkDialogFragment wifiPanel;
    public final VideoSurfaceCallback surfaceCallback = new VideoSurfaceCallback(this);
    /**
     * Written to the primary clipboard when a request-code-3 result arrives, or the clipboard is
     * cleared if this is null; it is reset to null afterwards either way.
     */
    public ClipData pendingClip;
    public final KaraokeServiceConnection serviceConnection = new KaraokeServiceConnection(this, 2);

    /**
     * Chooses by API level: 34 and up asks for the user-selected, video and image permissions
     * together, 33 asks for video only, and anything lower for external storage; for example API
     * 30 returns storagePermissions.
     */
    public static String[] getRequiredPermissions() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 34) {
            return mediaPermissions;
        } else {
            return sdkVersion >= 33 ? videoPermissions : storagePermissions;
        }
    }

    /**
     * Clears the panel reference, sends the disconnect action to the service only while
     * PlaybackState is not active, and always dismisses the ConnectKaraokeNetwork dialog.
     */
    public final void disconnectKaraokeNetwork() {
        this.wifiPanel = null;
        Map pairingPassword = WifiPasswordStore.primaryPasswords;
        if (!PlaybackState.instance.active) {
            Context context = this.getActivity();
            Context appContext = this.appContext;
            int defaultState = KaraokeConnectionService2.DEFAULT_STATE;
            Intent stopCmd = new Intent(appContext, KaraokeConnectionService2.class);
            stopCmd.setAction("KaraokeConnectionService.action.KN_DISCONNECT");
            // Uses the activity as context, so this must run while the fragment is attached.
            context.startService(stopCmd);
        }

        this.dismissDialog("ConnectKaraokeNetwork");
    }

    /**
     * Each failed check shows a dialog or starts a request and returns; only when all pass does it
     * reach the rotating view at the end. Re-entering it after a pairing or dialog result repeats
     * every check from the start.
     */
    public final void startTransfer() {
        RoomManager roomMgr = RoomManager.instance;
        Context context;
        AppDialogFragment dialog;
        // Any mode other than Normal stops here; SX gets its own message, and every other
        // non-Normal mode gets a shared one.
        if (roomMgr.getMode(this.appContext) != AppMode.Normal) {
            if (roomMgr.getMode(this.appContext) == AppMode.SX) {
                context = this.appContext;
                dialog = AppDialogFragment.newMessageDialog((String) null, "Nintendo Switch\u3067\u306f\u672c\u6a5f\u80fd\u306f\u3054\u5229\u7528\u306b\u306a\u308c\u307e\u305b\u3093", context.getString(R.string.ok));
            } else {
                context = this.appContext;
                dialog = AppDialogFragment.newMessageDialog((String) null, "\u73fe\u5728\u306e\u30e2\u30fc\u30c9\u3067\u306f\u672c\u6a5f\u80fd\u306f\u3054\u5229\u7528\u306b\u306a\u308c\u307e\u305b\u3093", context.getString(R.string.ok));
            }

            this.showDialog("", dialog);
        } else {
            context = this.appContext;
            Map pairingPassword = WifiPasswordStore.primaryPasswords;
            boolean wifiSupported;
            if (context.getPackageManager().hasSystemFeature("android.hardware.wifi")) {
                AndroidUtil.logVerbose("KaraokeNetworkUtil", "Wi-Fi supported");
                wifiSupported = true;
            } else {
                AndroidUtil.logDebug("KaraokeNetworkUtil", "Wi-Fi not supported");
                wifiSupported = false;
            }

            // Without Wi-Fi hardware the feature ends: a dialog is shown and a Wi-Fi connect log
            // with code 1 is written, carrying room ID and IP only when paired and empty strings
            // otherwise.
            if (!wifiSupported) {
                dialog = AppDialogFragment.newMessageDialog("Wi-Fi\u975e\u5bfe\u5fdc\u6a5f\u7a2e\u3067\u3059", "\u672c\u6a5f\u80fd\u306e\u5229\u7528\u306b\u306f\u3001\u7aef\u672b\u304cWi-Fi\u63a5\u7d9a\u306b\u5bfe\u5fdc\u3057\u3066\u3044\u308b\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\u3002", this.appContext.getString(R.string.ok));
                this.showDialog("Unavailable", dialog);
                PairingManager session = PairingManager.Session;

                Context ctx;
                int wifiError = 1;
                if (session.isPaired()) {
                    ctx = this.appContext;
                    PlaybackState syncManager = PlaybackState.instance;
                    String roomCode = syncManager.getRoomId();
                    String deviceId = syncManager.getIpAddress();
                    AppLogger.logWifiConnect(ctx, wifiError, roomCode, deviceId);
                } else {
                    ctx = this.appContext;
                    String roomCode = "";
                    String deviceId = "";
                    AppLogger.logWifiConnect(ctx, wifiError, roomCode, deviceId);
                }
                return;
            }

            int sdkVersion = Build.VERSION.SDK_INT;
            PairingManager pm = PairingManager.Session;
            int wifiError;
            Context ctx;
            // An unpaired device is sent to PairingActivity under request code 1, and code 3 is
            // logged meanwhile; onActivityResult calls startTransfer again on RESULT_OK.
            if (!pm.isPaired()) {
                Intent pairingSetup = PairingActivity.createIntent(this.appContext);
                this.startActivityForResult(pairingSetup, 1);
                ctx = this.appContext;
                wifiError = 3;
                String roomCode;
                String deviceId;
                if (pm.isPaired()) {
                    PlaybackState syncMgr = PlaybackState.instance;
                    roomCode = syncMgr.getRoomId();
                    deviceId = syncMgr.getIpAddress();
                } else {
                    roomCode = "";
                    deviceId = "";
                }

                AppLogger.logWifiConnect(ctx, wifiError, roomCode, deviceId);
            } else {
                PlaybackState sync = PlaybackState.instance;
                String roomId = sync.getRoomId();
                // Only room IDs T, X, W and Z continue; any other, such as "A", gets the
                // machine_type dialog.
                if (!"T".equals(roomId) && !"X".equals(roomId) && !"W".equals(roomId) && !"Z".equals(roomId)) {
                    String deviceName = "\u30b9\u30bf\u30fc\u30c8\u3067\u304d\u307e\u305b\u3093";
                    String deviceIp = "\u3053\u306e\u90e8\u5c4b\u306e\u30ab\u30e9\u30aa\u30b1\u6a5f\u5668\u3067\u306f\u3001\u672c\u6a5f\u80fd\u3092\u3054\u5229\u7528\u306b\u306a\u308c\u307e\u305b\u3093\u3002";
                    AppDialogFragment dlg = AppDialogFragment.newMessageDialog(deviceName, deviceIp, this.getString(R.string.ok));
                    this.showDialog("machine_type", dlg);
                } else if (this.karaokeService == null) {
                } else {
                    boolean isOwner = "Z".equals(sync.getRoomId());
                    boolean hasValidState = false;
                    // The network step applies only to a non-Z room with an active session whose
                    // getStatusCode(1) is not 5; a Z room or an inactive session goes straight to
                    // the permission step.
                    if (!isOwner && sync.active && this.karaokeService.getStatusCode(1) != 5) {
                        // Not yet on the karaoke network: show the connect panel
                        String networkName = WifiPasswordStore.findKeyByInitial(1, sync.getTag());
                        // If no network name matches the room tag, nothing is shown and the method
                        // returns without requesting permissions.
                        if (networkName != null) {
                            // Guarded so repeated taps reuse the open panel instead of stacking
                            // new ones; the confirm dialog below is still shown each time.
                            if (this.wifiPanel == null) {
                                this.wifiPanel = NetworkDialogFragment.newInstance(networkName);
                                this.wifiPanel.callbackTarget = this;
                                this.showDialog("ConnectKaraokeNetwork", this.wifiPanel);
                            }

                            wifiError = 1;
                            String tag = sync.getTag();
                            String songTitle = sync.getCommanderIpAddress();
                            boolean active = sync.active;
                            // wifiError is reused here only as the value 1 passed to
                            // connectNetwork, and songTitle holds the commander IP address.
                            this.karaokeService.connectNetwork(tag, songTitle, wifiError, active);

                            AppDialogFragment wifiConfirmDialog = AppDialogFragment.newMessageDialog(this.getString(R.string.dialog_title_video_transfer_show_wifi_connect_panel), this.getString(R.string.dialog_text_video_transfer_show_wifi_connect_panel, networkName), this.getString(R.string.cancel), this.getString(R.string.dialog_button_video_transfer_show_connect_panel));
                            wifiConfirmDialog.callback = new ClipboardWifiAction(2, networkName, this);
                            this.showDialog("wifi_panel", wifiConfirmDialog);
                        }
                    } else {
                        // On API 34 and up, holding only the user-selected media permission is
                        // enough, so partial access passes without the full set.
                        if (sdkVersion >= 34) {
                            String[] permissions = new String[]{"android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};
                            Context mediaContext = this.appContext;
                            boolean hasMediaAccess = PermissionUtils.hasAllPermissions(mediaContext, permissions);
                            if (hasMediaAccess) {
                                hasValidState = true;
                            }
                        }

                        // Either the partial grant or the whole level-specific set makes the
                        // rotating view appear, animated with listener 0, and ends the method.
                        if (hasValidState || PermissionUtils.hasAllPermissions(this.requireContext(), getRequiredPermissions())) {
                            this.rotateLayout.setVisibility(View.VISIBLE);
                            BitmapUtils.animateView(this.appContext, this.rotateImage, R.anim.rotate, new AnimationEndListener(this, 0));
                            return;
                        }

                        // If the system says to explain first, a dialog with ActionListener 3 is
                        // shown; otherwise the request goes out directly with code 0, which
                        // onRequestPermissionsResult handles.
                        boolean needsRationale = PermissionUtils.shouldShowRationale(this, getRequiredPermissions());
                        if (needsRationale) {
                            String title = this.getString(R.string.permission_dialog_movie_send_title);
                            String content = this.getString(R.string.permission_dialog_movie_send_in_device);
                            String nextLabel = this.getString(R.string.next);
                            AppDialogFragment rationaleDialog = AppDialogFragment.newMessageDialog(title, content, nextLabel);
                            rationaleDialog.callback = new ActionListener(this, 3);
                            this.showDialog("PermissionCameraRecord", rationaleDialog);
                        } else {
                            this.requestPermissions(getRequiredPermissions(), 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancelling the connect panel disconnects from the karaoke network and clears wifiPanel.
     */
    @Override
    public final void onCancelRequested() {
        this.disconnectKaraokeNetwork();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the pairing result and code 3 the clipboard restore; any other code is
        // ignored.
        if (requestCode != 1) {
            if (requestCode == 3) {
                ClipboardManager clipboard = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = this.pendingClip;
                if (clip == null) {
                    clipboard.clearPrimaryClip();
                } else {
                    clipboard.setPrimaryClip(clip);
                }

                this.pendingClip = null;
            }
        } else {
            // -1 equals Activity.RESULT_OK, so only a completed pairing restarts the checks; a
            // cancelled one leaves the screen as it was.
            if (resultCode == -1) {
                this.startTransfer();
            }

        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_start_velrera) {
            this.startTransfer();
        } else if (id == R.id.btn_usage) {
            Context context = this.getActivity().getApplicationContext();
            String title = this.getString(R.string.velrera_usage);
            String url = this.getString(R.string.url_usage_velrera);
            Intent infoIntent = AppInfoWebActivity.createIntent(context, title, url);
            this.startActivity(infoIntent);
            // Applied right after startActivity so the transition uses slide_up_enter for the new
            // page and none for this one.
            this.getActivity().overridePendingTransition(R.anim.slide_up_enter, R.anim.none);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleRes(R.string.video);
        Context app = this.appContext;
        Intent stateIntent = KaraokeConnectionService2.createStateIntent(app);
        KaraokeServiceConnection connection = this.serviceConnection;
        // Flag 1 is Context.BIND_AUTO_CREATE; the result is kept in isBound for onDestroy.
        this.isBound = app.bindService(stateIntent, connection, 1);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velrera_top, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Guarded by isBound because unbinding a connection that never bound throws
        // IllegalArgumentException.
        if (this.isBound) {
            this.appContext.unbindService(this.serviceConnection);
            this.isBound = false;
            this.karaokeService = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unregistering and nulling here lets onResume register a fresh receiver without
        // duplicates.
        if (this.broadcastReceiver != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.appContext).unregisterReceiver(this.broadcastReceiver);
            this.broadcastReceiver = null;
        }
        // The player is only paused, not released, so onResume can start it again.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request made with code 0 in startTransfer is handled.
        if (requestCode != 0) {
            return;
        }

        // An empty results array, as when the request is cancelled, counts as not granted.
        boolean allGranted = grantResults.length > 0;
        int count = grantResults.length;

        for(int index = 0; index < count; ++index) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        boolean partialSelected = false;
        // Example on API 34: results GRANTED, DENIED, DENIED for the user-selected, video and
        // image permissions leave allGranted false but set partialSelected, so the rotating view
        // still appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            for(int i = 0; i < Math.min(grantResults.length, permissions.length); ++i) {
                if ("android.permission.READ_MEDIA_VISUAL_USER_SELECTED".equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    partialSelected = true;
                }
            }
        }

        // With neither a full nor a partial grant, the file-access guide dialog is shown, and its
        // result goes to DialogResultCallback with 7.
        if (!allGranted && !partialSelected) {
            String title = this.getContext().getString(R.string.permission_dialog_movie_send_title);
            String message = this.getContext().getString(R.string.permission_dialog_movie_send_in_device_guide);
            String cancelLabel = this.getContext().getString(R.string.cancel);
            String proceedLabel = this.getContext().getString(R.string.permission_dialog_btn_set_now);
            AppDialogFragment dialog = AppDialogFragment.newMessageDialog(title, message, cancelLabel, proceedLabel);
            dialog.callback = new DialogResultCallback(this, 7);
            this.showDialog("PermissionFileAccessGuide", dialog);
        } else {
            // The listener here is AnimationEndListener with 1, while
            // startTransfer uses 0 when permissions were already held.
            this.rotateLayout.setVisibility(View.VISIBLE);
            BitmapUtils.animateView(this.appContext, this.rotateImage, R.anim.rotate, new AnimationEndListener(this, 1));
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Recorded on every resume, including returns from other activities.
        AppUtil.trackScreen(this.getActivity(), "MovieTop");
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }

        // The null check keeps a single receiver, which listens for both the connected and
        // disconnected actions.
        if (this.broadcastReceiver == null) {
            this.broadcastReceiver = new MultiEventReceiver(this, 16);
            IntentFilter filter = new IntentFilter();
            filter.addAction("KaraokeConnectionService.action.KARAOKE_NETWORK_CONNECTED_ACTION");
            filter.addAction("KaraokeConnectionService.action.KARAOKE_NETWORK_DISCONNECTED_ACTION");
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.appContext).registerReceiver(this.broadcastReceiver, filter);
            // While the connect panel is open, the state intent is sent to the service on each
            // resume.
            if (this.wifiPanel != null) {
                Context ctx = this.getActivity();
                Intent statusIntent = KaraokeConnectionService2.createStateIntent(this.appContext);
                ctx.startService(statusIntent);
            }

        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_start_velrera).setOnClickListener(this);
        view.findViewById(R.id.btn_usage).setOnClickListener(this);
        SurfaceView surfaceView = (SurfaceView)view.findViewById(R.id.video_top);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        VideoSurfaceCallback surfaceCallback = this.surfaceCallback;
        surfaceHolder.addCallback(surfaceCallback);
        // These two views must exist before startTransfer reaches its last step or a permission
        // result arrives, since both paths use them.
        this.rotateLayout = view.findViewById(R.id.layout_rotate);
        this.rotateImage = view.findViewById(R.id.image_rotate);
    }

    @Override
    public final void onWifiSettingRequested() {
        // Opens the system Wi-Fi picker through its action string.
        String wifiSettingsAction = "android.net.wifi.PICK_WIFI_NETWORK";
        Intent wifiSettingsIntent = new Intent(wifiSettingsAction);
        this.startActivity(wifiSettingsIntent);
    }

    @Override
    public final void onResult(AppDialogFragment dialog, int result) {
        // The result value is not read; only the dialog tag decides what happens.
        String tag = dialog.getTag();
        // Only the VelreRa dialog restarts the transfer.
        if ("VelreRa".equals(tag)) {
            this.startTransfer();
        } else {
            "WriteSettingsPermission".equals(tag);
        }
    }
}
