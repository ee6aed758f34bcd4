/*
 * Runs the screen shown while the app pairs with a karaoke machine, in either login mode or with a
 * scanned QR string. onCreate picks the route from the MODE argument and the QR text, and refuses
 * when a session is already paired. Otherwise it posts the lookup to a worker or network thread,
 * with a callback back on the calling thread. The static onConnectResult records the machine, then
 * either launches a Wi-Fi connect activity for result or starts the connection service; both paths
 * reach scheduleFinish, the first through onActivityResult. Dialog answers are routed by tag, and
 * activity results by request code.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Map;

import app.api.AppMode;
import app.api.PairingListener;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.api.RoomManager;
import app.background.BackgroundJob;
import app.campaign.CampaignManager;
import app.campaign.EmptyEntry;
import app.campaign.TextEntry;
import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.dispatch.ApiTask;
import app.karaoke.ui.BaseFunctionActivity;
import app.media.DispatchCallback;
import app.media2.AndroidUtil;
import app.media2.HandlerThreadPool;
import app.push.CallbackWrapper;
import app.di.AppDependencies;
import app.tasks.BackgroundTask;
import trackers.MovieViewModel;
import app.wifi.WifiPasswordStore;
import kotlin.jvm.internal.Intrinsics;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.LineType;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.karaokenetwork.KaraokeConnectionService2;
import jp.co.renbezo.spnavi.ui.activity.JoysoundWifiConnectActivity;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

public final class PairingConnectingFragment extends BaseFragment implements ChoiceListener, PairingListener {

    /**
     * Result code given to onConnectResult; the value 2 also requests a guest session extension
     * there.
     */
    public int connectMode;
    /**
     * Machine type id. T, X and W may need the Wi-Fi connect activity, and Z starts the connection
     * service.
     */
    public String connectionType;
    public String deviceName;
    public String deviceAddress;
    /**
     * Set when a PairingError or PopFragment dialog is answered; isRootScreen consumes it once.
     */
    public boolean dismissRequested = false;
    /**
     * Room mode read in onConnectResult before the device fields are filled.
     */
    public AppMode connectionState;
    /**
     * Set whenever the already-paired dialog is shown, so onResume skips listener registration and
     * background updates.
     */
    public boolean pairingErrorShown = false;

    public BootstrapDnsResolver pairingController;
    public ImageView connectIcon;
    public MovieViewModel repositoryManager;
    public View rootView;

    /**
     * Marks the session paired in SX mode, shows the connected icon and reports RESULT_OK to the
     * activity. It then posts PairingTask mode 1 on the main thread after 2000 ms. connectIcon is
     * checked because onDestroyView clears it.
     */
    public final void showConnected() {
        RoomManager.instance.setMode(appContext, AppMode.SX, false);
        PairingManager.Session.setPaired(true);
        if (connectIcon != null) {
            connectIcon.setImageResource(R.drawable.icon_connected_01);
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new PairingTask(this, 1), 2000L);
    }

    /**
     * Posts PairingTask mode 2 to the main looper instead of running it inline, so it runs after
     * the current callback returns. Both onConnectResult and the request 2 result use it.
     */
    public final void scheduleFinish() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new PairingTask(this, 2));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is the JoysoundWifiConnectActivity launched from onConnectResult, and its
        // return goes to scheduleFinish whatever the result code. Codes other than 1 and 2 are
        // ignored.
        if (requestCode != 1) {
            if (requestCode == 2) {
                scheduleFinish();
            }
            return;
        }
        // Request 1 sends an empty campaign event before closing the activity.
        CampaignManager.instance.dispatchEvent(appContext, new EmptyEntry());
        finishActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back navigation is turned off for this screen, and the busy flag starts cleared.
        setBackEnabled(false);
        setBusy(false);
        Activity activity = getActivity();
        if (activity != null) {
            Application application = activity.getApplication();
            // Both helpers are built only when the application is SpnaviApplication, and they
            // share its static repositories instance.
            if (application instanceof SpnaviApplication) {
                ((SpnaviApplication) application).getClass();
                AppDependencies repositories = SpnaviApplication.repositories;
                repositoryManager = new MovieViewModel(repositories);
                pairingController = new BootstrapDnsResolver(repositories, 1);
            }
        }

        Bundle args = getArguments();
        int mode = args.getInt("MODE", 0);
        // Any MODE other than 1 is login pairing: no QR text is read, and the request goes
        // straight to the view model's worker.
        if (mode != 1) {
            setTitleRes(R.string.title_pairing_login);
            // An existing pairing blocks a new one: the error dialog is shown and nothing is
            // posted. The ReloadCallback argument differs per route: 3 here, and 0, 1 and 2 below.
            if (PairingManager.Session.isPaired()) {
                pairingErrorShown = true;
                AppDialogFragment dialog = AppDialogFragment.newMessageDialog("ペアリング失敗", "ペアリングを解除してから再度お試しください。", appContext.getString(R.string.close));
                dialog.callback = new ReloadCallback(this, 3);
                showDialog("PairingError", dialog);
                return;
            }
            MovieViewModel vm = repositoryManager;
            DispatchCallback callback = new DispatchCallback(this, 11);
            vm.getClass();
            // The result handler is bound to the calling thread's looper, so DispatchCallback 11
            // runs back on this thread. checkNotNull throws if the thread has no looper.
            Looper looper = Looper.myLooper();
            Intrinsics.checkNotNull(looper);
            Handler handler = new Handler(looper);
            ((Handler) vm.workerHandler).post(new ApiTask(vm, handler, callback, 11));
            return;
        }

        // MODE 1 checks the scanned string in this order: campaign URL, app scheme, NJKN record,
        // then anything else as a pairing code. A missing QR_CODE returns with the screen left as
        // it is.
        setTitleRes(R.string.title_pairing_qr);
        String panelId = args.getString("QR_CODE");
        if (panelId == null) {
            return;
        }

        // A campaign web link closes the activity first, then opens the link with the application
        // context.
        if (panelId.startsWith("https://camp.karaoke.example")) {
            if (activity instanceof BaseFunctionActivity) {
                ((BaseFunctionActivity) activity).finish();
            } else if (activity != null) {
                activity.finish();
            }
            AndroidUtil.openUrl(appContext, panelId);
            return;
        }

        if (panelId.startsWith("xgi-js-spnavi://")) {
            Uri uri = Uri.parse(panelId);
            String host = uri.getHost();
            // For the campaign host, a qr type with a non-empty code dispatches a TextEntry. The
            // activity closes either way.
            if ("campaign".equals(host)) {
                if ("qr".equals(uri.getQueryParameter("type"))) {
                    String code = uri.getQueryParameter("code");
                    if (code != null && code.length() > 0) {
                        CampaignManager.instance.dispatchEvent(appContext, new TextEntry(code));
                    }
                }
                if (activity instanceof BaseFunctionActivity) {
                    ((BaseFunctionActivity) activity).finish();
                } else if (activity != null) {
                    activity.finish();
                }
                return;
            }
            // The navigation host only acts when view=pairing. Other views return with the
            // activity still open.
            if ("navigation".equals(host)) {
                if ("pairing".equals(uri.getQueryParameter("view"))) {
                    if (PairingManager.Session.isPaired()) {
                        pairingErrorShown = true;
                        AppDialogFragment dialog = AppDialogFragment.newMessageDialog("ペアリング失敗", "ペアリングを解除してから再度お試しください。", appContext.getString(R.string.close));
                        dialog.callback = new ReloadCallback(this, 0);
                        showDialog("PairingError", dialog);
                        return;
                    }
                    String fqdn = uri.getQueryParameter("fqdn");
                    String sid = uri.getQueryParameter("sid");
                    // Both fqdn and sid are needed. If either is missing, the activity closes
                    // instead of connecting.
                    if (fqdn == null || sid == null) {
                        if (activity instanceof BaseFunctionActivity) {
                            ((BaseFunctionActivity) activity).finish();
                        } else if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        AndroidUtil.logDebug("PairingConnectingFragment", "FQDN:" + fqdn);
                        // new Handler() binds to the current thread's looper, so BackgroundJob
                        // (mode 22) runs there after onCreate returns.
                        Handler handler = new Handler();
                        handler.post(new BackgroundJob(this, fqdn, sid, 22, false));
                    }
                }
                return;
            }
            // Any other host under the app scheme closes the activity.
            if (activity instanceof BaseFunctionActivity) {
                ((BaseFunctionActivity) activity).finish();
            } else if (activity != null) {
                activity.finish();
            }
            return;
        }

        // A tab-separated record needs at least three fields, with 02 in the second. For example,
        // NJKN, 02, X gives three parts and passes. Shorter records, or records with another
        // second field, are dropped without a message. Accepted records run on the shared Network
        // handler thread.
        if (panelId.startsWith("NJKN\t")) {
            String[] parts = panelId.split("\t");
            if (3 <= parts.length && "02".equals(parts[1])) {
                if (PairingManager.Session.isPaired()) {
                    pairingErrorShown = true;
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog("ペアリング失敗", "ペアリングを解除してから再度お試しください。", appContext.getString(R.string.close));
                    dialog.callback = new ReloadCallback(this, 1);
                    showDialog("PairingError", dialog);
                    return;
                }
                Handler handler = HandlerThreadPool.getHandler("Network");
                handler.post(new DispatchRunnable(this, parts, 6));
            }
            return;
        }

        // Every other QR text is passed whole to BackgroundTask on the view model's worker. The
        // result returns to this thread's looper through CallbackWrapper 14.
        if (PairingManager.Session.isPaired()) {
            pairingErrorShown = true;
            AppDialogFragment dialog = AppDialogFragment.newMessageDialog("ペアリング失敗", "ペアリングを解除してから再度お試しください。", appContext.getString(R.string.close));
            dialog.callback = new ReloadCallback(this, 2);
            showDialog("PairingError", dialog);
            return;
        }

        MovieViewModel vm = repositoryManager;
        CallbackWrapper callback = new CallbackWrapper(this, 14);
        vm.getClass();
        Looper looper = Looper.myLooper();
        Intrinsics.checkNotNull(looper);
        Handler handler = new Handler(looper);
        ((Handler) vm.workerHandler).post(new BackgroundTask(vm, handler, callback, panelId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pairing_connecting, container, false);
        connectIcon = rootView.findViewById(R.id.image_connect);
        // The layout's connect image must hold an AnimationDrawable, or the cast throws. The
        // animation starts as soon as the view is created.
        AnimationDrawable drawable = (AnimationDrawable) connectIcon.getDrawable();
        drawable.start();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the handler thread named Pairing when the fragment is destroyed.
        HandlerThreadPool.quitThread("Pairing");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped here. showConnected checks connectIcon first, while onResume
        // and onPairingStateChanged use rootView directly.
        connectIcon = null;
        rootView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener here, and adding it in onResume, keeps pairing callbacks to the
        // resumed state.
        PairingManager.Session.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the already-paired error the listener is never added, so pairing changes are not
        // tracked on that screen.
        if (!pairingErrorShown) {
            PairingManager.Session.addListener(this);
            PairingManager.Session.updateBackground(appContext, rootView.getBackground());
        }
    }

    @Override
    public void onPairingStateChanged(boolean connected) {
        // Each pairing change repaints the root background from the session state.
        PairingManager.Session.updateBackground(appContext, rootView.getBackground());
    }

    @Override
    public void onResult(AppDialogFragment dialog, int result) {
        // Dialogs are told apart by tag. A tag matching none of the four is ignored.
        String tag = dialog.getTag();
        if ("PairingError".equals(tag)) {
            dismissRequested = true;
            finishUnlessBusy();
            return;
        }
        if ("ZenbelixQrPairing".equals(tag)) {
            finishActivity();
            return;
        }
        if ("ActivityClose".equals(tag)) {
            // ActivityClose with ACTIVITY_CLEAR_TOP opens the main tab screen. Without that flag,
            // the current activity just finishes.
            boolean clearTop = dialog.getArguments().getBoolean("ACTIVITY_CLEAR_TOP", false);
            if (clearTop) {
                startActivity(MainTabActivity.createIntent(appContext));
            } else {
                Activity activity = getActivity();
                if (activity instanceof BaseFunctionActivity) {
                    ((BaseFunctionActivity) activity).finish();
                } else if (activity != null) {
                    activity.finish();
                }
            }
            return;
        }
        if ("PopFragment".equals(tag)) {
            dismissRequested = true;
            finishUnlessBusy();
        }
    }

    @Override
    public boolean isRootScreen() {
        // Returns true until a dismiss is requested. Then it clears the flag, so later calls
        // return true again, and this one call returns the LotteryGachaFragment type check.
        if (!dismissRequested) {
            return true;
        }
        dismissRequested = false;
        return (Object) this instanceof LotteryGachaFragment;
    }

    @Override
    public boolean isRootScreenCheck() {
        return true;
    }

    /**
     * Stores the connected machine's details and picks how to complete the connection. A
     * resultCode of 2 also asks for a guest session extension with 15L.
     */
    public static void onConnectResult(PairingConnectingFragment fragment, MachineInfo device, int resultCode) {
        if (resultCode == 2) {
            Context context = fragment.appContext;
            jp.co.renbezo.spnavi.architecture.work.GuestSessionExtendWorker.requestExtend(context, 15L);
        }
        // The room mode is read, and PairingTask mode 0 is queued on the main thread, before the
        // device fields below are assigned.
        fragment.connectionState = RoomManager.instance.getMode(fragment.appContext);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new PairingTask(fragment, 0));

        fragment.connectMode = resultCode;
        fragment.connectionType = device.machineType.getId();
        fragment.deviceName = device.serialNumber;
        fragment.deviceAddress = device.token;

        boolean launchedActivity = false;
        String ip = device.ipAddress;
        // For T, X and W machines, the current access point id is looked up in
        // WifiPasswordStore.suffixes. The loop stops at the first match whether or not the
        // activity is launched.
        if ("T".equals(fragment.connectionType) || "X".equals(fragment.connectionType) || "W".equals(fragment.connectionType)) {
            String apId = PlaybackState.instance.getTag();
            Intrinsics.checkNotNullExpressionValue(apId, "getInstance().apId");
            String[] apIds = WifiPasswordStore.suffixes;
            for (String s : apIds) {
                if (s.equals(apId)) {
                    LineType lineType = MachineInfo.currentLineType();
                    // The Wi-Fi connect activity is launched only for HB or BB line types, with an
                    // active playback state and a known IP. It is started as request 2, which
                    // onActivityResult turns into scheduleFinish.
                    if (lineType == LineType.HB || lineType == LineType.BB) {
                        PlaybackState ps = PlaybackState.instance;
                        if (ps.active && ip != null) {
                            launchedActivity = true;
                            Object connectCode = JoysoundWifiConnectActivity.Companion;
                            Context ctx = fragment.appContext;
                            String apIdStr = ps.getTag();
                            Intrinsics.checkNotNullExpressionValue(apIdStr, "getInstance().apId");
                            Intrinsics.checkNotNullParameter(ctx, "c");
                            Intent intent = new Intent(ctx, JoysoundWifiConnectActivity.class);
                            intent.putExtra("APID", apIdStr);
                            intent.putExtra("BAND_TYPE", "All");
                            intent.putExtra("EXTRA_IP_ADDRESS", ip);
                            fragment.startActivityForResult(intent, 2);
                        }
                    }
                    break;
                }
            }
        }

        // If the activity was not launched, a Z machine gets the connection service started in the
        // foreground, then a connect intent carrying the access point id, IP and active flag.
        // Every machine type then reaches scheduleFinish.
        if (!launchedActivity) {
            if ("Z".equals(fragment.connectionType)) {
                Context ctx = fragment.appContext;
                Intent serviceIntent = KaraokeConnectionService2.createStartIntent(ctx, false);
                ctx.startForegroundService(serviceIntent);

                Context ctx2 = fragment.appContext;
                PlaybackState ps = PlaybackState.instance;
                String apId = ps.getTag();
                Intrinsics.checkNotNullExpressionValue(apId, "getInstance().apId");
                Map passwords = WifiPasswordStore.primaryPasswords;
                Intent connectIntent = KaraokeConnectionService2.createConnectIntent(ctx2, apId, ip, ps.active);
                ctx2.startService(connectIntent);
            }
            fragment.scheduleFinish();
        }
    }
}
