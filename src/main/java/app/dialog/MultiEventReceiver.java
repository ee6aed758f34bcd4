/*
 * Turns platform and app broadcasts into updates on the object held in target. Network,
 * airplane-mode and Wi-Fi changes go to listeners and trackers, and campaign and
 * karaoke-connection events refresh, reload or close screens. Video transfer actions drive error
 * dialogs, control state and transfer start-up on the activity. Whoever registers an instance
 * decides which broadcasts reach it. Most branches call back into target rather than keep state
 * here; the only branch that changes this object is code 10, which unregisters itself and drops
 * its target after the first connected change.
 */
package app.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;



import app.api.AppPrefs;
import app.api.PairingManager;
import app.api.ParcelableEntry;
import app.api.PlaybackState;
import app.bridge.ZenbelixScreenType;
import app.campaign.Campaign;
import app.campaign.CampaignManager;
import app.campaign.DeviceModel;
import app.campaign.GiftCampaign;
import app.campaign.LabelCount;
import app.campaign.LotteryCampaign;
import app.campaign.MachineGiftEntry;
import app.campaign.TextEntry;
import trackers.BroadcastConstraintTracker;
import app.dialog2.AppDialogFragment;
import app.enummap.KaraokeStateListener;
import app.enummap.PauseStateListener;
import app.enummap.SeekStateListener;
import app.enummap.SwitchMapHolder;
import app.enummap.VelreRaListener;
import app.enummap.VolumeStateListener;
import app.karaoke.ui.BaseFunctionActivity;
import app.karaoke.ui.GlThreadQueue;
import app.karaoke.ui.KaraokeConnectionActivity;

import app.log.LogStore;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.network.NetworkStateListener;
import app.parser.ApiUtils;
import app.push.FirebaseSyncHost;

import app.search.NetworkTypeCallback;
import app.search.SearchResultHandler;
import app.stamp.AppLogger;
import app.ui.AlbumSongsFragment;
import app.ui.SongListFragment;
import app.ui.VideoPreviewFragment;
import app.ui.VelreRaFragment;
import app.ui.VelreRaPreviewFragment;
import app.zenbelix.MovieSearchFragment;
import app.zenbelix.ZenbelixWebFragment;
import app.velrera.ConnectionState;
import app.velrera.PlayPauseState;
import app.velrera.PlayStatus;
import app.velrera.SeekState;
import app.velrera.VolumeState;
import app.wifistate.WifiStateManager;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.AppLicenseFragmentActivity;
import jp.co.renbezo.spnavi.ui.activity.CampaignActivity;
import jp.co.renbezo.spnavi.ui.activity.CampaignDialogActivity;
import jp.co.renbezo.spnavi.ui.activity.CampaignInteractionActivity;
import jp.co.renbezo.spnavi.ui.activity.JoysoundWifiConnectActivity;
import jp.co.renbezo.spnavi.ui.activity.MailBoxActivity;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import jp.co.renbezo.spnavi.velrera.VelreRaService;
import jp.co.renbezo.spnavi.velrera.ui.VelreRaActivity;

/**
 * One receiver class that dispatches on the type code fixed at construction. Each code expects
 * target to be one specific class, and a mismatch shows up as a ClassCastException inside
 * onReceive. Codes 0 to 21 have their own branch. Any other code falls through to the video
 * transfer actions, where target must be a VelreRaActivity.
 */
public final class MultiEventReceiver extends BroadcastReceiver {
    /**
     * Fixed dispatch code read by the switch in onReceive; since it is final, one instance serves
     * exactly one branch for its whole life.
     */
    public final int type;
    /**
     * Object the chosen branch casts and acts on. It is not final because the code 10 branch sets
     * it to null after unregistering, and it stays null after the no-argument constructor; only
     * the code 10 branch checks for null, the others cast and use it directly.
     */
    public Object target;

    /**
     * Builds a code 10 receiver with no target; until target is assigned, a delivered broadcast
     * passes through the code 10 branch without effect because of its null check, and
     * registerConnectivityReceiver cannot be used because it dereferences target.
     */
    public MultiEventReceiver() {
        this.type = 10;
    }

    /**
     * Neither argument is validated here; event alone selects the branch, and receiver is stored
     * as given, so a wrong pairing only surfaces when the first broadcast arrives.
     */
    public MultiEventReceiver(Object receiver, int event) {
        this.type = event;
        this.target = receiver;
    }

    /**
     * Shortcut for code 1, the airplane-mode and connectivity branch, with the listener as target.
     */
    public MultiEventReceiver(NetworkStateListener listener) {
        this.type = 1;
        this.target = listener;
    }

    /**
     * Precondition: target is a FirebaseSyncHost. The receiver registers on the host's context,
     * which is also the context the code 10 branch unregisters from, so the two must stay the
     * same. The message appears only when debug logging is enabled for the tag.
     */
    public void registerConnectivityReceiver() {
        if (Log.isLoggable("FirebaseInstanceId", Log.DEBUG)) {
            Log.d("FirebaseInstanceId", "Connectivity change received registered");
        }
        // Only the connectivity action is in the filter, and the code 10 branch never inspects the
        // action, so this filter alone decides which broadcasts trigger the sync check.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        Context context = ((FirebaseSyncHost) this.target).getContext();
        // Registered at run time, so delivery continues until the code 10 branch unregisters this
        // same instance on the first change that finds a connected network.
        context.registerReceiver(this, filter);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Codes 0, 4, 9 to 13 and 17 to 19 react to any broadcast delivered to them without
        // reading the action, and code 3 passes the whole intent on; the remaining branches
        // compare the action first and ignore actions they do not name.
        switch (this.type) {
            // Code 0 forwards only the bare event; neither the intent nor the context reaches the
            // listener.
            case 0: {
                ((BroadcastListener) target).onBroadcast();
                break;
            }
            case 1: {
                // A null intent is skipped. Airplane mode travels as handler message 10 with arg1
                // set to 1 for on and 0 for off; a connectivity change travels as message 9
                // carrying the active NetworkInfo, which is null when no network is active.
                if (intent != null) {
                    String action = intent.getAction();
                    if ("android.intent.action.AIRPLANE_MODE".equals(action)) {
                        // Without the state extra nothing is sent, instead of treating the missing
                        // value as off.
                        if (intent.hasExtra("state")) {
                            int airplaneMode = intent.getBooleanExtra("state", false) ? 1 : 0;
                            NetworkStateListener networkStateListener = (NetworkStateListener) target;
                            // sendMessage queues the work on the handler's looper, so the listener
                            // handles it after onReceive returns rather than inside it.
                            networkStateListener.handler.sendMessage(networkStateListener.handler.obtainMessage(10, airplaneMode, 0));
                        }
                    } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                        // The active network is read here, when the broadcast arrives, and that
                        // snapshot is what the handler later receives.
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                        NetworkStateListener networkStateListener = (NetworkStateListener) target;
                        networkStateListener.handler.sendMessage(networkStateListener.handler.obtainMessage(9, activeNetwork));
                    }
                }
                break;
            }
            case 2: {
                int wifiStateInt;
                // The null check on intent is folded into the comparison: equals on the literal is
                // false for a null action, so a null intent never reaches getIntExtra.
                if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent != null ? intent.getAction() : null)) {
                    // Platform values 0 disabling, 1 disabled, 2 enabling, 3 enabled and 4 unknown
                    // are remapped: disabling becomes 4, enabling stays 2, enabled stays 3, and
                    // disabled, unknown or any other value becomes 1. A missing extra defaults to
                    // 4 and so also ends as 1.
                    int result = intent.getIntExtra("wifi_state", 4);
                    if (result == 0) {
                        wifiStateInt = 4;
                    } else if (result == 2) {
                        wifiStateInt = 2;
                    } else if (result != 3) {
                        wifiStateInt = 1;
                    } else {
                        wifiStateInt = 3;
                    }
                    WifiStateManager manager = (WifiStateManager) this.target;
                    manager.updateWifiState(wifiStateInt);
                }
                break;
            }
            case 3: {
                if (intent != null) {
                    // Only the intent is handed to the tracker; the receiving context is not
                    // passed.
                    BroadcastConstraintTracker tracker = (BroadcastConstraintTracker) this.target;
                    tracker.onReceive(intent);
                }
                break;
            }
            case 4: {
                // Stores the result of AndroidUtil.isNetworkConnected in webLoadFailed as it
                // stands, marks the controller done, walks the web view's back history to its
                // start and loads the URL held in future again.
                AppLicenseFragmentActivity licenseFragmentActivity = (AppLicenseFragmentActivity) this.target;
                licenseFragmentActivity.webLoadFailed = AndroidUtil.isNetworkConnected(licenseFragmentActivity.getApplicationContext());
                GlThreadQueue webController = licenseFragmentActivity.webController;
                webController.done = true;
                // Exits at once when pending holds no WebView; otherwise it steps back one page
                // per pass until canGoBack reports false.
                while (true) {
                    WebView webView = (WebView) webController.pending;
                    if ((webView == null ? true : !webView.canGoBack())) {
                        break;
                    } else {
                        ((WebView) webController.pending).goBack();
                    }
                }
                webController.shutdownOnRelease = true;
                // future is cast to String, so it must hold the URL to reload by the time this
                // branch runs.
                webController.loadUrl((String) webController.future);
                break;
            }
            case 5: {
                String action = intent.getAction();
                // On an info update the campaign is looked up again in the shared CampaignManager
                // by the activity's campaignId and replaces the cached object; a state update or
                // any other action leaves the activity untouched.
                if ("EVENT_INFO_UPDATE".equals(action)) {
                    CampaignManager campaignManager = CampaignManager.instance;
                    Campaign campaign = campaignManager.findCampaign(((CampaignActivity) target).campaignId);
                    ((CampaignActivity) target).campaign = campaign;
                } else if ("EVENT_STATE_UPDATE".equals(action)) {
                }
                break;
            }
            case 6: {
                String action = intent.getAction();
                // Info updates matter only for the qr campaign type: the activity's QR code is
                // wrapped in a TextEntry and dispatched with the application context. A state
                // update first removes every pending callback and message from the activity's
                // handler, since a null token matches all of them, and then finishes the activity,
                // so nothing queued runs against it afterwards.
                if ("EVENT_INFO_UPDATE".equals(action)) {
                    String str = ((CampaignInteractionActivity) target).campaignType;
                    if ("qr".equals(str)) {
                        CampaignInteractionActivity activity = (CampaignInteractionActivity) target;
                        CampaignManager manager = CampaignManager.instance;
                        Context appContext = activity.getApplicationContext();
                        manager.dispatchEvent(appContext, new TextEntry(activity.qrCode));
                    }
                } else if ("EVENT_STATE_UPDATE".equals(action)) {
                    ((CampaignInteractionActivity) target).handler.removeCallbacksAndMessages(null);
                    ((CampaignInteractionActivity) target).finish();
                }
                break;
            }
            case 7: {
                String action = intent.getAction();
                // On connect the SSID extra is only written to the verbose log; the activity's
                // pending action is posted to its handler and runs later on that handler's thread.
                // A disconnect is only logged.
                if ("KaraokeConnectionService.action.KARAOKE_NETWORK_CONNECTED_ACTION".equals(action)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("接続完了(");
                    sb.append(intent.getStringExtra("KaraokeConnectionService.extra.SSID"));
                    sb.append(")");
                    AndroidUtil.logVerbose("JoysoundWifi", sb.toString());
                    JoysoundWifiConnectActivity activity = (JoysoundWifiConnectActivity) target;
                    Runnable connectedRunnable = activity.getPendingAction();
                    // A null pending action means nothing was waiting for the connection, so only
                    // the log line remains.
                    if (connectedRunnable != null) {
                        activity.getHandler().post(connectedRunnable);
                    }
                } else if ("KaraokeConnectionService.action.KARAOKE_NETWORK_DISCONNECTED_ACTION".equals(action)) {
                    AndroidUtil.logVerbose("JoysoundWifi", "切断");
                }
                break;
            }
            case 8: {
                String action = intent.getAction();
                // Connect and disconnect map to onKaraokeReady and onKaraokeLost; any other action
                // is ignored.
                if ("KaraokeConnectionService.action.KARAOKE_NETWORK_CONNECTED_ACTION".equals(action)) {
                    intent.getStringExtra("KaraokeConnectionService.extra.SSID");
                    ((KaraokeConnectionActivity) target).onKaraokeReady();
                } else if ("KaraokeConnectionService.action.KARAOKE_NETWORK_DISCONNECTED_ACTION".equals(action)) {
                    ((KaraokeConnectionActivity) target).onKaraokeLost();
                }
                break;
            }
            case 9: {
                // A new score result (FcmMessagingService set the zenbelix update badge flag
                // before broadcasting): the tab bar redraws the badge.
                MainTabActivity activity = (MainTabActivity) target;
                activity.updateZenbelixBadge();
                break;
            }
            case 10: {
                // Works as a one-shot trigger. Only while target is set and the active network
                // reports connected does it start the sync with argument 0, unregister from the
                // host's context and clear target. While offline nothing happens, and the receiver
                // stays registered for the next change.
                FirebaseSyncHost syncHost = (FirebaseSyncHost) this.target;
                if (syncHost != null) {
                    Context hostContext = syncHost.getContext();
                    ConnectivityManager connectivityManager = (ConnectivityManager) hostContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // A missing ConnectivityManager is handled like having no active network, so
                    // the receiver keeps waiting.
                    NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        if (Log.isLoggable("FirebaseInstanceId", Log.DEBUG)) {
                            Log.d("FirebaseInstanceId", "Connectivity changed. Starting background sync.");
                        }
                        ((FirebaseSyncHost) target).sync(0L);
                        ((FirebaseSyncHost) target).getContext().unregisterReceiver(this);
                        // With target cleared, the null check above turns any later delivery to
                        // this instance into a no-op.
                        target = null;
                    }
                }
                break;
            }
            // Code 11 sets loaded, shows the progress layout when the reference is set, and
            // restarts loader 0 with the fragment's own arguments and callbacks; restartLoader
            // replaces any existing loader with that id, so the list is queried again instead of
            // reusing old results.
            case 11: {
                ((SongListFragment) this.target).loaded = true;
                // The null check lets the reload proceed even when the progress layout reference
                // is not set.
                View view = ((SongListFragment) target).progressBarLayout;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                ((SongListFragment) target).getLoaderManager().restartLoader(0, ((SongListFragment) target).getArguments(),
                        ((SongListFragment) target).loaderCallbacks);
                break;
            }
            // Code 12 is the same reload for AlbumSongsFragment, setting its loading flag and
            // using its own progress bar and loader callback.
            case 12: {
                ((AlbumSongsFragment) this.target).loading = true;
                View view = ((AlbumSongsFragment) target).progressBar;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                ((AlbumSongsFragment) target).getLoaderManager().restartLoader(0, ((AlbumSongsFragment) target).getArguments(),
                        ((AlbumSongsFragment) target).loaderCallback);
                break;
            }
            // Code 13 repeats code 11 on a SongListFragment, so both codes produce the same
            // reload.
            case 13: {
                ((SongListFragment) this.target).loaded = true;
                View view = ((SongListFragment) target).progressBarLayout;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                ((SongListFragment) target).getLoaderManager().restartLoader(0, ((SongListFragment) target).getArguments(),
                        ((SongListFragment) target).loaderCallbacks);
                break;
            }
            case 14: {
                String action = intent.getAction();
                if ("EVENT_STATE_UPDATE".equals(action)) {
                }
                break;
            }
            case 15: {
                String action = intent.getAction();
                // When the karaoke network connects, a visible connection dialog is dismissed by
                // its tag and the reference cleared; a dialog that is absent or not visible is
                // left alone, along with its reference.
                if ("KaraokeConnectionService.action.KARAOKE_NETWORK_CONNECTED_ACTION".equals(action)) {
                    VelreRaPreviewFragment velreRaPreviewFragment = (VelreRaPreviewFragment) target;
                    androidx.fragment.app.Fragment connectDialog = velreRaPreviewFragment.connectDialog;
                    if (connectDialog != null && connectDialog.isVisible()) {
                        velreRaPreviewFragment.dismissDialog("ConnectKaraokeNetwork");
                        velreRaPreviewFragment.connectDialog = null;
                    }
                }
                break;
            }
            // Code 16 does the same for the fragment's Wi-Fi panel and then calls startTransfer,
            // so the transfer begins only when the panel was visible at connect time.
            case 16: {
                String action = intent.getAction();
                if ("KaraokeConnectionService.action.KARAOKE_NETWORK_CONNECTED_ACTION".equals(action)) {
                    VelreRaFragment velreRaFragment = (VelreRaFragment) target;
                    androidx.fragment.app.Fragment wifiPanel = velreRaFragment.wifiPanel;
                    if (wifiPanel != null && wifiPanel.isVisible()) {
                        velreRaFragment.dismissDialog("ConnectKaraokeNetwork");
                        velreRaFragment.wifiPanel = null;
                        velreRaFragment.startTransfer();
                    }
                }
                break;
            }
            case 17: {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // networkType stays 0 when there is no ConnectivityManager or reading the active
                // network throws SecurityException; 1 means there is no network or it is not
                // connected.
                int networkType = 0;
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = null;
                    boolean infoAvailable = true;
                    try {
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                    } catch (SecurityException e) {
                        infoAvailable = false;
                    }
                    if (infoAvailable) {
                        if (networkInfo == null || !networkInfo.isConnected()) {
                            networkType = 1;
                        } else {
                            int connectionType = networkInfo.getType();
                            // Platform types 0 (mobile), 4 (mobile DUN) and 5 (mobile HIPRI) are
                            // classified by subtype; 1 (Wi-Fi) gives 2, 6 (WiMAX) gives 5, 9
                            // (Ethernet) gives 7, and any other type gives 8.
                            if (connectionType == 0 || connectionType == 4 || connectionType == 5) {
                                // mobile connection: classified by its TelephonyManager network subtype
                                switch (networkInfo.getSubtype()) {
                                    // Subtypes 1 and 2 (GPRS, EDGE) give 3; the listed UMTS, CDMA,
                                    // EVDO, HSPA-family, iDEN, eHRPD and TD-SCDMA subtypes give 4;
                                    // 13 (LTE) gives 5; 18 (IWLAN) gives 2, the same as Wi-Fi;
                                    // anything else, such as 16 (GSM) or 0 (unknown), gives 6.
                                    case 1:
                                    case 2:
                                        networkType = 3;
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 14:
                                    case 15:
                                    case 17:
                                        networkType = 4;
                                        break;
                                    case 13:
                                        networkType = 5;
                                        break;
                                    case 18:
                                        networkType = 2;
                                        break;
                                    case 20:
                                        // Subtype 20 (NR) gives 9 from API 29 (Android 10) on and
                                        // 0 below it.
                                        networkType = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q ? 0 : 9;
                                        break;
                                    default:
                                        networkType = 6;
                                        break;
                                }
                            } else if (connectionType == 1) {
                                networkType = 2;
                            } else if (connectionType == 6) {
                                networkType = 5;
                            } else if (connectionType == 9) {
                                networkType = 7;
                            } else {
                                networkType = 8;
                            }
                        }
                    }
                }
                int currentSdk = android.os.Build.VERSION.SDK_INT;
                SearchResultHandler searchResultHandler = (SearchResultHandler) target;
                // An LTE result (5) on API 31 or later is not reported here; it goes to a
                // NetworkTypeCallback wrapping the handler, registered on the main executor and
                // unregistered right after. If either telephony call throws a RuntimeException, 5
                // is reported as is. Every other result, and any result below API 31, goes to
                // updateState directly. Example: connected Wi-Fi has type 1, so 2 is reported
                // without touching TelephonyManager.
                if (currentSdk >= 31 && networkType == 5) {
                    try {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        NetworkTypeCallback callback = new NetworkTypeCallback(searchResultHandler);
                        tm.registerTelephonyCallback(context.getMainExecutor(), callback);
                        tm.unregisterTelephonyCallback(callback);
                    } catch (RuntimeException err) {
                        SearchResultHandler.updateState(searchResultHandler, 5);
                    }
                } else {
                    SearchResultHandler.updateState(searchResultHandler, networkType);
                }
                break;
            }
            case 18: {
                // Code 18 asks the fragment to refresh only the AnalystScore badge, passed as a
                // one-element array.
                ZenbelixScreenType[] screenTypes = new ZenbelixScreenType[]{ZenbelixScreenType.AnalystScore};
                ((MovieSearchFragment) target).updateScoreBadge(screenTypes);
                break;
            }
            case 19: {
                // Code 19 asks the web fragment for the same single-badge refresh through
                // updateAnalystBadge.
                ZenbelixScreenType[] screenTypes = new ZenbelixScreenType[]{ZenbelixScreenType.AnalystScore};
                ((ZenbelixWebFragment) target).updateAnalystBadge(screenTypes);
                break;
            }
            case 20: {
                String action = intent.getAction();
                // Only state updates act, and target must be the application object, whose context
                // builds every intent. The right-count array wins: when it has entries, the
                // match-count array is ignored. When it is null or empty, the match-count array
                // may open the mailbox instead.
                if ("EVENT_STATE_UPDATE".equals(action)) {
                    LabelCount[] countArr1 = (LabelCount[]) intent.getParcelableArrayExtra("KEY_RIGHT_COUNT_UPDATE_CAMPAIGN_IDS");
                    LabelCount[] countArr2 = (LabelCount[]) intent.getParcelableArrayExtra("KEY_MATCH_COUNT_UPDATE_CAMPAIGN_IDS");
                    Intent launchIntent = null;
                    if (countArr1 == null || countArr1.length <= 0) {
                        if (countArr2 != null && countArr2.length > 0) {
                            // only the first entry with a count of one decides whether the mailbox opens
                            for (LabelCount labelCount : countArr2) {
                                // Example: match counts [{A, 2}, {B, 1}] skip A and look up B. A
                                // GiftCampaign for B that reports isUnregistered, or a
                                // LotteryCampaign with at least one prize, yields the mailbox
                                // intent with INTENT_KEY_KIND 0. Any other campaign, or none,
                                // yields no intent, and the loop still stops at B.
                                if (labelCount.count == 1) {
                                    CampaignManager campaignManager = CampaignManager.instance;
                                    Campaign campaign = campaignManager.findCampaign(labelCount.label);
                                    if (campaign instanceof GiftCampaign) {
                                        if (((GiftCampaign) campaign).isUnregistered()) {
                                            Context appContext = ((SpnaviApplication) target).getApplicationContext();
                                            launchIntent = ApiUtils.createIntent(appContext, MailBoxActivity.class, "INTENT_KEY_KIND", 0);
                                        }
                                    } else if (campaign instanceof LotteryCampaign && ((LotteryCampaign) campaign).countPrizes() > 0) {
                                        Context appContext = ((SpnaviApplication) target).getApplicationContext();
                                        launchIntent = ApiUtils.createIntent(appContext, MailBoxActivity.class, "INTENT_KEY_KIND", 0);
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // In landscape, a
                        // single right-count entry opens CampaignDialogActivity with the campaign
                        // name and several entries open the landscape multi dialog. In portrait, a
                        // single entry opens CampaignActivity for its label and several open the
                        // portrait multi dialog.
                        int orientation = context.getResources().getConfiguration().orientation;
                        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                            if (1 == countArr1.length) {
                                CampaignManager campaignManager = CampaignManager.instance;
                                // campaign.name is read straight from the lookup result, so the
                                // single right-count label must resolve to a campaign.
                                Campaign campaign = campaignManager.findCampaign(countArr1[0].label);
                                Context appContext = ((SpnaviApplication) target).getApplicationContext();
                                String campaignName = campaign.name;
                                launchIntent = new Intent(appContext, CampaignDialogActivity.class);
                                launchIntent.putExtra("INTENT_KEY_TYPE", "LANDSCAPE_SINGLE");
                                launchIntent.putExtra("INTENT_KEY_CAMPAIGN_NAME", campaignName);
                            } else if (1 < countArr1.length) {
                                Context appContext = ((SpnaviApplication) target).getApplicationContext();
                                launchIntent = new Intent(appContext, CampaignDialogActivity.class);
                                launchIntent.putExtra("INTENT_KEY_TYPE", "LANDSCAPE_MULTI");
                            }
                        } else if (1 == countArr1.length) {
                            CampaignManager campaignManager = CampaignManager.instance;
                            Campaign campaign = campaignManager.findCampaign(countArr1[0].label);
                            // Both branches build the same CampaignActivity intent for the label
                            // with the flag true, so a single portrait entry opens the same screen
                            // whatever the campaign class.
                            if (campaign instanceof LotteryCampaign) {
                                Context appContext = ((SpnaviApplication) target).getApplicationContext();
                                String label = countArr1[0].label;
                                launchIntent = CampaignActivity.createIntent(appContext, label, true);
                            } else {
                                Context appContext = ((SpnaviApplication) target).getApplicationContext();
                                String label = countArr1[0].label;
                                launchIntent = CampaignActivity.createIntent(appContext, label, true);
                            }
                        } else if (1 < countArr1.length) {
                            Context appContext = ((SpnaviApplication) target).getApplicationContext();
                            launchIntent = new Intent(appContext, CampaignDialogActivity.class);
                            launchIntent.putExtra("INTENT_KEY_TYPE", "PORTRAIT_MULTI");
                        }
                    }
                    // A null launchIntent here, for example from an empty right-count array with
                    // no qualifying match entry, ends the branch with nothing started.
                    if (launchIntent != null) {
                        SpnaviApplication app = (SpnaviApplication) target;
                        Context activityContext = null;
                        // pendingItems is read as a list of activities; the loop keeps the last
                        // BaseFunctionActivity it meets, so with several the one nearest the end
                        // of the list starts the screen in its own task.
                        for (Activity activity : (ArrayList<Activity>) app.pendingItems) {
                            if (activity instanceof BaseFunctionActivity) {
                                activityContext = (BaseFunctionActivity) activity;
                            }
                        }
                        if (activityContext == null) {
                            // FLAG_ACTIVITY_NEW_TASK is required because
                            // an application context has no task of its own to start an activity
                            // into.
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            app.startActivity(launchIntent);
                        } else {
                            activityContext.startActivity(launchIntent);
                        }
                    }
                }
                break;
            }
            case 21: {
                // Only the Wi-Fi STATE_CHANGE action is handled; its networkInfo extra is logged
                // as Network[type name], for example Network[WIFI], and a missing extra is only
                // logged as an error.
                if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
                    NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                    if (networkInfo == null) {
                        AndroidUtil.logError("VelreRaService", "Network == null");
                    } else {
                        StringBuilder sb = new StringBuilder();
                        String str = networkInfo.getTypeName();
                        sb.append("Network[");
                        sb.append(str);
                        sb.append("]");
                        AndroidUtil.logInfo("VelreRaService", sb.toString());
                        // The service stops itself once
                        // Wi-Fi reports disconnected; any other network is only logged.
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && !networkInfo.isConnected()) {
                            ((VelreRaService) target).stopSelf();
                        }
                    }
                }
                break;
            }
            default: {
                // Every other type code handles video transfer broadcasts for a
                // VelreRaActivity. A null action is ignored.
                String action = intent.getAction();

                if (action != null) {
                    switch (action) {
                        // Every error ends in stopTransfer after this switch unless a case returns
                        // first. Most codes show a message dialog tagged
                        // DIALOG_TAG_ERROR_GOTO_PREVIEW with the activity's OK string and report a
                        // code through reportTransferInfo; the source name is stored before
                        // anything else.
                        case "jp.co.renbezo.velrera.action.error": {
                            // A missing error number defaults to 0, which no case names, so it
                            // takes the default branch and shows and reports code 0.
                            int errorNo = intent.getIntExtra("jp.co.renbezo.velrera.extra.error_no", 0);
                            String errorDetail = intent.getStringExtra("jp.co.renbezo.velrera.extra.error_detail");
                            String sourceName = intent.getStringExtra("jp.co.renbezo.velrera.extra.trans_key");
                            ((VelreRaActivity) target).setSourceName(sourceName);
                            switch (errorNo) {
                                // Codes 101 to 105 and 109 each show their own message and report
                                // the same number they arrived with.
                                case 101:
                                    ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                            AppDialogFragment.newMessageDialog("スタートできません", "ご利用のカラオケ機器では、ムービー送信機能が禁止されています。\n（エラーコード：101）", ((VelreRaActivity) target).getString(R.string.ok)));
                                    ((VelreRaActivity) target).reportTransferInfo(101, sourceName);
                                    break;
                                case 102:
                                    ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                            AppDialogFragment.newMessageDialog("スタートできません", "動画転送機能は同時に5台までの接続になっています。ご確認の上、再度お試しください。\n（エラーコード：102）", ((VelreRaActivity) target).getString(R.string.ok)));
                                    ((VelreRaActivity) target).reportTransferInfo(102, sourceName);
                                    break;
                                case 103:
                                    ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                            AppDialogFragment.newMessageDialog("カラオケ機器との通信で異常が発生しました", "カラオケ機器から、再生エラーを受信しました。\n（エラーコード：103）", ((VelreRaActivity) target).getString(R.string.ok)));
                                    ((VelreRaActivity) target).reportTransferInfo(103, sourceName);
                                    break;
                                case 104:
                                    ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                            AppDialogFragment.newMessageDialog("スタートできません", "ムービー送信を正しく起動できませんでした。しばらく時間をおいて再度お試しください。\n（エラーコード：104）", ((VelreRaActivity) target).getString(R.string.ok)));
                                    ((VelreRaActivity) target).reportTransferInfo(104, sourceName);
                                    break;
                                case 105:
                                    ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                            AppDialogFragment.newMessageDialog("カラオケ機器との通信で異常が発生しました", "カラオケ機器との接続に失敗しました。もう一度やり直してください。\n（エラーコード：105）", ((VelreRaActivity) target).getString(R.string.ok)));
                                    ((VelreRaActivity) target).reportTransferInfo(105, sourceName);
                                    break;
                                // Code 106 picks its message by errorDetail "1" to "5", and all
                                // five report 106. Any other detail, null included, shows nothing
                                // and reports nothing, but stopTransfer still runs.
                                case 106:
                                    if ("1".equals(errorDetail)) {
                                        ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                                AppDialogFragment.newMessageDialog("動画を表示できませんでした", "動画の表示は曲の演奏中かカラオケ待機画面中のみご利用いただけます。\n（エラーコード：106-1）", ((VelreRaActivity) target).getString(R.string.ok)));
                                        ((VelreRaActivity) target).reportTransferInfo(106, sourceName);
                                        break;
                                    }
                                    if ("2".equals(errorDetail)) {
                                        ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                                AppDialogFragment.newMessageDialog("動画を表示できませんでした", "演奏中の曲はムービー送信非対応曲です。\n（エラーコード：106-2）", ((VelreRaActivity) target).getString(R.string.ok)));
                                        ((VelreRaActivity) target).reportTransferInfo(106, sourceName);
                                        break;
                                    }
                                    if ("3".equals(errorDetail)) {
                                        ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                                AppDialogFragment.newMessageDialog("動画を表示できませんでした", "採点や、うたスキ動画・録音などの機能利用中はムービー送信機能をご利用になれません。\n（エラーコード：106-3）", ((VelreRaActivity) target).getString(R.string.ok)));
                                        ((VelreRaActivity) target).reportTransferInfo(106, sourceName);
                                        break;
                                    }
                                    if ("4".equals(errorDetail)) {
                                        ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                                AppDialogFragment.newMessageDialog("動画を表示できませんでした", "動画の表示は曲演奏中のみご利用いただけます。\n（エラーコード：106-4）", ((VelreRaActivity) target).getString(R.string.ok)));
                                        ((VelreRaActivity) target).reportTransferInfo(106, sourceName);
                                        break;
                                    }
                                    if ("5".equals(errorDetail)) {
                                        ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                                AppDialogFragment.newMessageDialog("動画を表示できませんでした", "カラオケ機器の設定でご利用になれません。\n（エラーコード：106-5）", ((VelreRaActivity) target).getString(R.string.ok)));
                                        ((VelreRaActivity) target).reportTransferInfo(106, sourceName);
                                        break;
                                    }
                                    break;
                                case 109:
                                    ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                            AppDialogFragment.newMessageDialog("動画を表示できませんでした", "選択された動画は、ムービー送信に対応しておりません。\n（エラーコード：109）", ((VelreRaActivity) target).getString(R.string.ok)));
                                    ((VelreRaActivity) target).reportTransferInfo(109, sourceName);
                                    break;
                                // Codes 110, 112 and 205 show no dialog and report nothing, yet
                                // still reach stopTransfer.
                                case 110:
                                case 112:
                                case 205:
                                    break;
                                case 120:
                                    // detail "2" and "4" only show a dialog and keep the transfer running
                                    if (!"1".equals(errorDetail)) {
                                        if ("2".equals(errorDetail)) {
                                            ((VelreRaActivity) target).showDialog("", AppDialogFragment.newMessageDialog("スキップ操作に失敗しました", "楽曲演奏中は、スキップ操作をご利用になれません。（エラーコード：120-2）", ((VelreRaActivity) target).getString(R.string.ok)));
                                            return;
                                        }
                                        if ("3".equals(errorDetail)) {
                                            ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                                    AppDialogFragment.newMessageDialog("終了します", "この端末からの動画が再生されていないか、他端末からの動画再生中のため操作に失敗しました。\nムービー送信を終了します。\n（エラーコード：120-3）", ((VelreRaActivity) target).getString(R.string.ok)));
                                        } else if ("4".equals(errorDetail)) {
                                            ((VelreRaActivity) target).showDialog("", AppDialogFragment.newMessageDialog("スキップ操作に失敗しました", "動画の一時停止中は、スキップ操作をご利用になれません。（エラーコード：120-4）", ((VelreRaActivity) target).getString(R.string.ok)));
                                            return;
                                        }
                                    }
                                    ((VelreRaActivity) target).reportTransferInfo(120, sourceName);
                                    break;
                                // Code 121 returns on detail "1" with no dialog, report or stop,
                                // and on "2" after a dialog with an empty tag. Detail "3" shows
                                // the closing dialog; "3" and every other detail then report 121
                                // and stop the transfer.
                                case 121:
                                    if ("1".equals(errorDetail)) {
                                        return;
                                    }
                                    if ("2".equals(errorDetail)) {
                                        ((VelreRaActivity) target).showDialog("", AppDialogFragment.newMessageDialog("一時停止操作に失敗しました", "楽曲演奏中は、一時停止操作をご利用になれません。（エラーコード：121-2）", ((VelreRaActivity) target).getString(R.string.ok)));
                                        return;
                                    }
                                    if ("3".equals(errorDetail)) {
                                        ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                                AppDialogFragment.newMessageDialog("終了します", "この端末からの動画が再生されていないか、他端末からの動画再生中のため操作に失敗しました。\nムービー送信を終了します。\n（エラーコード：121-3）", ((VelreRaActivity) target).getString(R.string.ok)));
                                    }
                                    ((VelreRaActivity) target).reportTransferInfo(121, sourceName);
                                    break;
                                // Code 130 follows the same detail pattern as 121, for the
                                // content-volume operation.
                                case 130:
                                    if ("1".equals(errorDetail)) {
                                        return;
                                    }
                                    if ("2".equals(errorDetail)) {
                                        ((VelreRaActivity) target).showDialog("", AppDialogFragment.newMessageDialog("コンテンツ音量変更操作に失敗しました", "楽曲演奏中は、コンテンツ音量変更操作をご利用になれません。（エラーコード：130-2）", ((VelreRaActivity) target).getString(R.string.ok)));
                                        return;
                                    }
                                    if ("3".equals(errorDetail)) {
                                        ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                                AppDialogFragment.newMessageDialog("終了します", "この端末からの動画が再生されていないか、他端末からの動画再生中のため操作に失敗しました。\nムービー送信を終了します。\n（エラーコード：130-3）", ((VelreRaActivity) target).getString(R.string.ok)));
                                    }
                                    ((VelreRaActivity) target).reportTransferInfo(130, sourceName);
                                    break;
                                // Codes 201, 202 and 203 are reported under other numbers, 1009,
                                // 1010 and 1014 in turn, and those same numbers appear in the
                                // dialog text.
                                case 201:
                                    ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                            AppDialogFragment.newMessageDialog("スタートできません", "ムービー送信を正しく起動できませんでした。しばらく時間を置いて再度お試しください。\n（エラーコード：1009）", ((VelreRaActivity) target).getString(R.string.ok)));
                                    ((VelreRaActivity) target).reportTransferInfo(1009, sourceName);
                                    break;
                                case 202:
                                    ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                            AppDialogFragment.newMessageDialog("スタートできません", "ムービー送信を正しく起動できませんでした。しばらく時間を置いて再度お試しください。\n（エラーコード：1010）", ((VelreRaActivity) target).getString(R.string.ok)));
                                    ((VelreRaActivity) target).reportTransferInfo(1010, sourceName);
                                    break;
                                case 203:
                                    ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                            AppDialogFragment.newMessageDialog("スタートできません", "ムービー送信を正しく起動できませんでした。しばらく時間を置いて再度お試しください。\n（エラーコード：1014）", ((VelreRaActivity) target).getString(R.string.ok)));
                                    ((VelreRaActivity) target).reportTransferInfo(1014, sourceName);
                                    break;
                                // Code 301 is shown and reported as 1012 only while the activity's
                                // state is not VideoStopRequest; in that state no dialog or report
                                // appears, but stopTransfer still runs.
                                case 301:
                                    if (((VelreRaActivity) target).getState() != ConnectionState.VideoStopRequest) {
                                        ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                                AppDialogFragment.newMessageDialog("カラオケ機器との通信で異常が発生しました", "カラオケ機器との通信時にエラーが発生しました。もう一度やり直してください。\n（エラーコード：1012）", ((VelreRaActivity) target).getString(R.string.ok)));
                                        ((VelreRaActivity) target).reportTransferInfo(1012, sourceName);
                                    }
                                    break;
                                // Code 302 is reported as 1011, and the dialog text carries that
                                // number as well.
                                case 302:
                                    ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                            AppDialogFragment.newMessageDialog("カラオケ機器との通信で異常が発生しました", "カラオケ機器との通信時にエラーが発生しました。もう一度やり直してください。\n（エラーコード：1011）", ((VelreRaActivity) target).getString(R.string.ok)));
                                    ((VelreRaActivity) target).reportTransferInfo(1011, sourceName);
                                    break;
                                // Any unlisted code shows a dialog whose text holds only the raw
                                // number, so 999 gives a message ending in code 999, and that
                                // number is reported unchanged.
                                default:
                                    ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_PREVIEW",
                                            AppDialogFragment.newMessageDialog("カラオケ機器との通信で異常が発生しました", "\n（エラーコード：" + errorNo + "）", ((VelreRaActivity) target).getString(R.string.ok)));
                                    ((VelreRaActivity) target).reportTransferInfo(errorNo, sourceName);
                                    break;
                            }
                            ((VelreRaActivity) target).stopTransfer();
                            break;
                        }
                        case "jp.co.renbezo.velrera.action.pause_state": {
                            // The new pause state is copied into every registered pause listener,
                            // each of which must be a VideoPreviewFragment, and each redraws its
                            // controls; the source name is stored first.
                            PlayPauseState playPauseState = (PlayPauseState) intent.getSerializableExtra("jp.co.renbezo.velrera.extra.pause_state");
                            String sourceName = intent.getStringExtra("jp.co.renbezo.velrera.extra.trans_key");
                            ((VelreRaActivity) target).setSourceName(sourceName);

                            for (PauseStateListener listener : (ArrayList<PauseStateListener>) (ArrayList) ((VelreRaActivity) target).pauseStateListeners) {
                                ((VideoPreviewFragment) listener).pauseState = playPauseState;
                                ((VideoPreviewFragment) listener).updateControls();
                            }
                            break;
                        }
                        case "jp.co.renbezo.velrera.action.volume_control_state": {
                            // Volume state fans out the same way: stored on every volume listener,
                            // followed by a control redraw.
                            VolumeState volumeState = (VolumeState) intent.getSerializableExtra("jp.co.renbezo.velrera.extra.volume_control_state");
                            String sourceName = intent.getStringExtra("jp.co.renbezo.velrera.extra.trans_key");
                            ((VelreRaActivity) target).setSourceName(sourceName);

                            for (VolumeStateListener videoPreviewFragment : (ArrayList<VolumeStateListener>) (ArrayList) ((VelreRaActivity) target).volumeStateListeners) {
                                ((VideoPreviewFragment) videoPreviewFragment).volumeState = volumeState;
                                ((VideoPreviewFragment) videoPreviewFragment).updateControls();
                            }
                            break;
                        }
                        case "jp.co.renbezo.velrera.action.seek_state": {
                            // Seek state fans out the same way to every seek listener, each
                            // redrawing its controls.
                            SeekState seekState = (SeekState) intent.getSerializableExtra("jp.co.renbezo.velrera.extra.seek_state");
                            String sourceName = intent.getStringExtra("jp.co.renbezo.velrera.extra.trans_key");
                            ((VelreRaActivity) target).setSourceName(sourceName);

                            for (SeekStateListener videoPreviewFragment : (ArrayList<SeekStateListener>) (ArrayList) ((VelreRaActivity) target).seekStateListeners) {
                                ((VideoPreviewFragment) videoPreviewFragment).seekState = seekState;
                                ((VideoPreviewFragment) videoPreviewFragment).updateControls();
                            }
                            break;
                        }
                        case "jp.co.renbezo.velrera.action.karaoke_state": {
                            // The status is converted through SwitchMapHolder.playStatusIndex by
                            // ordinal, and a null status gives index -1. Indexes 1, 2 and 3 log
                            // play_state 1, 0 and -1; any other index writes no row.
                            PlayStatus playStatus = (PlayStatus) intent.getSerializableExtra("jp.co.renbezo.velrera.extra.state");
                            String sourceName = intent.getStringExtra("jp.co.renbezo.velrera.extra.trans_key");
                            ((VelreRaActivity) target).setSourceName(sourceName);
                            int statusIndex = playStatus == null ? -1 : SwitchMapHolder.playStatusIndex[playStatus.ordinal()];
                            // -99 marks a state that is not logged
                            int playStateData;
                            if (statusIndex == 1) {
                                playStateData = 1;
                            } else if (statusIndex == 2) {
                                playStateData = 0;
                            } else if (statusIndex == 3) {
                                playStateData = -1;
                            } else {
                                playStateData = -99;
                            }

                            if (playStateData != -99) {
                                // Room id, IP address and open number default to empty strings and
                                // are filled from PlaybackState only while a pairing session
                                // exists.
                                String roomid = "";
                                String ipAddress = "";
                                String openBureauNo = "";
                                if (PairingManager.Session.isPaired()) {
                                    PlaybackState playbackState = PlaybackState.instance;
                                    roomid = playbackState.getRoomId();
                                    ipAddress = playbackState.getIpAddress();
                                    openBureauNo = playbackState.getOpenBureauNo();
                                }

                                Context appContext = ((VelreRaActivity) target).getApplicationContext();
                                AndroidUtil.getOrCreateUuid(appContext);
                                boolean flag = AppPrefs.isLoggedIn(appContext);
                                String jsid = "";
                                // jsid holds the stored username only when logged in, and stays
                                // empty otherwise.
                                if (flag) {
                                    jsid = AppPrefs.getUsername(appContext);
                                }
                                String aplState = AndroidUtil.getAppVersion(appContext);
                                // The value stored as os_ver is Build.VERSION.RELEASE, held in the
                                // variable networkType; the carrier name is read separately just
                                // below.
                                String networkType = Build.VERSION.RELEASE;
                                String networkName = AndroidUtil.getNetworkOperatorName2(appContext);
                                long timeStamp = System.currentTimeMillis();
                                LogStore logDbHelper = new LogStore(appContext);
                                // Null text values become empty strings, except carrier, which is
                                // stored as returned. Room id, IP address and open number are
                                // written to the machine_type, serial_no and opne_no columns, and
                                // timestamp is the current wall-clock time in milliseconds.
                                ContentValues cv = new ContentValues();
                                cv.put("jsid", jsid == null ? "" : jsid);
                                cv.put("apl_ver", aplState == null ? "" : aplState);
                                cv.put("apl_id", "0000200");
                                cv.put("os_ver", networkType == null ? "" : networkType);
                                cv.put("carrier", networkName);
                                cv.put("timestamp", timeStamp);
                                cv.put("trans_id", sourceName == null ? "" : sourceName);
                                cv.put("play_state", playStateData);
                                cv.put("machine_type", roomid);
                                cv.put("serial_no", ipAddress);
                                cv.put("opne_no", openBureauNo);
                                // The insert runs while holding this LogStore's helper as a lock.
                                // An SQLiteException is logged and swallowed, so the listener
                                // update below still happens after a failed write.
                                synchronized (logDbHelper.helper) {
                                    try {
                                        logDbHelper.helper.getWritableDatabase().insert("movie_commander_state_log", null, cv);
                                    } catch (SQLiteException e) {
                                        AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
                                    }
                                }
                            }
                            // Listeners receive the raw status, null included, whether or not a
                            // row was logged; no control redraw is triggered here.
                            for (KaraokeStateListener listener : (ArrayList<KaraokeStateListener>) (ArrayList) ((VelreRaActivity) target).karaokeStateListeners) {
                                ((VideoPreviewFragment) listener).playbackState = playStatus;
                            }
                            break;
                        }
                        // time_update passes the time extra, 0 if missing, to setQuality; unlike
                        // the other actions, it does not read or store a source name.
                        case "jp.co.renbezo.velrera.action.time_update":
                            ((VelreRaActivity) target).setQuality(intent.getIntExtra("jp.co.renbezo.velrera.extra.time", 0));
                            break;
                        case "jp.co.renbezo.velrera.action.state_changed": {
                            ConnectionState state = (ConnectionState) intent.getSerializableExtra("jp.co.renbezo.velrera.extra.state");
                            String response = intent.getStringExtra("jp.co.renbezo.velrera.extra.detail");
                            String sourceName = intent.getStringExtra("jp.co.renbezo.velrera.extra.trans_key");
                            ((VelreRaActivity) target).setSourceName(sourceName);
                            // A repeated state is dropped before setState, the state-specific
                            // handling and the listener loop, so each distinct transition is
                            // processed once.
                            if (((VelreRaActivity) target).getState() == state) {
                                break;
                            }
                            ((VelreRaActivity) target).setState(state);
                            // The index comes from SwitchMapHolder.connectionStateIndex, and a
                            // null state gives -1, which matches no case. Index 1 with detail
                            // RequestTimeout navigates to VideoPreview. Index 4 with
                            // VideoInterrupt, VideoStop or VideoFinished shows a dialog tagged
                            // DIALOG_TAG_ERROR_GOTO_MENU; RequestSuccess, other details and null
                            // do nothing.
                            int stateIndex = state == null ? -1 : SwitchMapHolder.connectionStateIndex[state.ordinal()];
                            if (stateIndex == 1) {
                                if ("RequestTimeout".equals(response)) {
                                    ((VelreRaActivity) target).navigateTo("VideoPreview");
                                }
                            } else if (stateIndex == 4) {
                                if (response != null) {
                                    switch (response) {
                                        case "VideoInterrupt":
                                        case "VideoStop":
                                        case "VideoFinished":
                                            ((VelreRaActivity) target).showDialog("DIALOG_TAG_ERROR_GOTO_MENU", AppDialogFragment.newMessageDialog(null, "モニターに表示されている動画の再生が終了しました。「スマホでムービー送信」のトップに戻ります。", ((VelreRaActivity) target).getString(R.string.ok)));
                                            break;
                                        case "RequestSuccess":
                                        default:
                                            break;
                                    }
                                }
                            } else if (stateIndex == 5) {
                                // Index 5 logs the transfer with transferType minus 1; only type 1
                                // also logs the video URI, and the others log an empty string. For
                                // example, type 2 is logged as 1 with an empty URI. The pairing
                                // fields default to empty strings as in the karaoke_state branch.
                                String roomCode = "";
                                String roomId = "";
                                String ipAddress = "";
                                if (PairingManager.Session.isPaired()) {
                                    PlaybackState playbackState = PlaybackState.instance;
                                    roomId = playbackState.getRoomId();
                                    ipAddress = playbackState.getIpAddress();
                                    roomCode = playbackState.getOpenBureauNo();
                                }
                                if (((VelreRaActivity) target).getTransferType() == 1) {
                                    Context appContext = ((VelreRaActivity) target).getApplicationContext();
                                    int transferType = ((VelreRaActivity) target).getTransferType();
                                    ApiUtils.requireNonNullFlag(transferType);
                                    String videoUri = ((VelreRaActivity) target).getVideoUri();
                                    AppLogger.logMovieTrans(appContext, sourceName, (transferType - 1), videoUri, roomId, ipAddress, roomCode);
                                } else {
                                    Context appContext = ((VelreRaActivity) target).getApplicationContext();
                                    int transferType = ((VelreRaActivity) target).getTransferType();
                                    ApiUtils.requireNonNullFlag(transferType);
                                    AppLogger.logMovieTrans(appContext, sourceName, (transferType - 1), "", roomId, ipAddress, roomCode);
                                }
                            } else if (stateIndex == 6) {
                                PlaybackState playbackState = PlaybackState.instance;
                                // Index 6 dispatches a MachineGiftEntry only when parseServerType
                                // recognizes the room id and IP address, and a null model skips
                                // it. Unlike index 5, PlaybackState is read here without checking
                                // the pairing session.
                                DeviceModel deviceModel = AppUtil.parseServerType(playbackState.getRoomId(), playbackState.getIpAddress());
                                if (deviceModel != null) {
                                    CampaignManager instance = CampaignManager.instance;
                                    Context appContext = ((VelreRaActivity) target).getApplicationContext();
                                    String roomCode = playbackState.getOpenBureauNo();
                                    String ipAddresss = playbackState.getIpAddress();
                                    MachineGiftEntry machineGiftEntry = new MachineGiftEntry(deviceModel, roomCode, ipAddresss);
                                    instance.dispatchEvent(appContext, machineGiftEntry);
                                }
                            }
                            // Each state listener must be a VideoPreviewFragment. getState now
                            // returns the state set above, so every listener sees the new state.
                            for (VelreRaListener videoPreviewFragment : (ArrayList<VelreRaListener>) (ArrayList) ((VelreRaActivity) target).stateListeners) {
                                if (((VelreRaActivity) target).getState() == ConnectionState.Connected) {
                                    // On Connected, a fragment not already transferring starts a
                                    // transfer through its host activity. Success sets
                                    // transferActive, so a later Connected broadcast does not
                                    // start it again; failure calls onTransferFailed. A fragment
                                    // whose host is not that activity class is skipped.
                                    if (!((VideoPreviewFragment) videoPreviewFragment).transferActive) {
                                        androidx.fragment.app.FragmentActivity hostActivity = ((VideoPreviewFragment) videoPreviewFragment).getActivity();
                                        if (hostActivity instanceof VelreRaActivity) {
                                            ParcelableEntry videoInfo = ((VideoPreviewFragment) videoPreviewFragment).videoInfo;
                                            if (videoInfo == null) {
                                                long id = ((VideoPreviewFragment) videoPreviewFragment).videoId;
                                                if (0 <= id) {
                                                    Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                                                    VelreRaActivity velreRaActivity = (VelreRaActivity) hostActivity;
                                                    String videoPath = videoUri.toString();
                                                    boolean isRecording = ((VideoPreviewFragment) videoPreviewFragment).recording;
                                                    int type = 2;
                                                    if (isRecording) {
                                                        type = 3;
                                                    }
                                                    boolean isStart = velreRaActivity.startTransfer(type, videoPath, null);
                                                    if (isStart) {
                                                        ((VideoPreviewFragment) videoPreviewFragment).transferActive = true;
                                                    } else {
                                                        ((VideoPreviewFragment) videoPreviewFragment).onTransferFailed();
                                                    }
                                                } else {
                                                    String path = ((VideoPreviewFragment) videoPreviewFragment).videoPath;
                                                    if (path != null) {
                                                        VelreRaActivity velreRaActivity = (VelreRaActivity) hostActivity;
                                                        boolean isRecording = ((VideoPreviewFragment) videoPreviewFragment).recording;
                                                        int type = 2;
                                                        if (isRecording) {
                                                            type = 3;
                                                        }
                                                        boolean isStart = velreRaActivity.startTransfer(type, path, null);
                                                        if (isStart) {
                                                            ((VideoPreviewFragment) videoPreviewFragment).transferActive = true;
                                                        } else {
                                                            ((VideoPreviewFragment) videoPreviewFragment).onTransferFailed();
                                                        }
                                                    }
                                                }
                                            } else {
                                                // With videoInfo present, type 1 sends its URL
                                                // together with the item's title.
                                                VelreRaActivity velreRaActivity = (VelreRaActivity) hostActivity;
                                                int type = 1;
                                                String title = videoInfo.item.title;
                                                boolean isStart = velreRaActivity.startTransfer(type, videoInfo.url, title);
                                                if (isStart) {
                                                    ((VideoPreviewFragment) videoPreviewFragment).transferActive = true;
                                                } else {
                                                    ((VideoPreviewFragment) videoPreviewFragment).onTransferFailed();
                                                }
                                            }
                                        }
                                    }
                                } else if (((VelreRaActivity) target).getState() == ConnectionState.VideoPlaying) {
                                    // On VideoPlaying, controls are hidden only once, since
                                    // showControls is cleared here. If the fragment's playback
                                    // state is NotPlaying at that moment, the small volume button
                                    // is checked and its mapped volume applied.
                                    if (((VideoPreviewFragment) videoPreviewFragment).showControls) {
                                        ((VideoPreviewFragment) videoPreviewFragment).showControls = false;
                                        ((VideoPreviewFragment) videoPreviewFragment).updateControls();
                                        PlayStatus playStatus = ((VideoPreviewFragment) videoPreviewFragment).playbackState;
                                        if (playStatus == PlayStatus.NotPlaying) {
                                            ((VideoPreviewFragment) videoPreviewFragment).volumeGroup.check(R.id.btn_volume_small);
                                            ((VideoPreviewFragment) videoPreviewFragment).setVolume(VideoPreviewFragment.volumeByButton.get(R.id.btn_volume_small));
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }
}
