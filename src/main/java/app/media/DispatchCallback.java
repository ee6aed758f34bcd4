package app.media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;


import app.api.AppMode;
import app.api.PlaybackState;
import app.api.RankingItem;
import app.api.ResultList;
import app.api.RoomManager;
import app.api.StringPair;
import app.api.ThumbnailBuilder;

import app.stamp.AppLogger;
import app.stamp.ReservationInsentiveStore;
import app.stamp.StampDatabase;
import app.stamp.StampRepository;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.ImageBucket;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.PendingBucket;
import jp.co.renbezo.spnavi.architecture.data.repository.SortOrder;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;

import app.log.LogStore;
import app.log.PhotoStampLog;

import app.parser.GeneralPushManager;
import app.parser.StampListHolder;
import app.parser.ReservationInfo;
import app.parser.ResultCallback;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.ErrorDialogs;

import app.model.ApiErrorResult;

import app.support.SectionAdapter;

import app.push.AppTaskHandler;
import app.push.MessengerIpcClient;

import app.dialog2.AppDialogFragment;
import app.dialog2.AuthCredentialHolder;
import app.dialog2.ErrorDialogFragment;

import app.ui.AccountSettingsFragment;
import app.ui.ClickActionHandler;
import app.ui.ContentAdapter;
import app.ui.DeferredAction;
import app.ui.DialogResultCallback;
import app.ui.PairingConnectingFragment;
import app.ui.PhotoSelectFragment;
import app.api.ContentItem;
import app.ui.SlideshowPhotoSelectFragment;
import app.ui.MusicLibFragment;
import app.ui.ImageTag;
import app.ui.EntrySongListFragment;
import app.ui.VideoListFragment;
import app.ui.SongListRecommendFragment;
import app.ui.SharePhotoFragment;
import app.ui.SummaryTask;
import app.ui.CampaignSerialFragment;
import app.ui.SongListFragment;
import app.ui.PhotoHistoryFragment;
import app.ui.CategoryListFragment;
import app.ui.StampListFragment;
import app.ui.ContentListAdapter;
import app.ui.PhotoSendFragment;
import app.ui.SongListAdapter6;
import app.ui.SongListIndexAdapter;
import app.ui.WebPageFragment;
import app.ui.AlbumListFragment;
import app.ui.PhotoTopFragment;
import app.ui.TicketInfoFragment;

import app.zenbelix.PhotoCategoryFragment;

import app.media2.AppUtil;
import app.media2.HandlerThreadPool;
import app.media2.ReviewRequestDialog;
import app.media2.ServerRequestHandler;

import app.di.ApiResult;
import app.di.AppDependencies;

import app.tasks.CallbackResultTask;
import app.tasks.SyncStamp;

import app.gallery.GalleryRepository;

import app.database.MusicListLoader;
import app.database.SongLoader;
import app.database.SongsByArtistAlbumLoader;

import app.sort.ArtistSortOrder;

import http.NameValuePair;

import app.campaign.CampaignManager;
import app.campaign.MachineCouponEntry;

import app.karaoke.ui.PhotoAdapter;

public final class DispatchCallback implements app.callback.TaskCallback, LoaderManager.LoaderCallbacks, ResultCallback, app.api.SuccessListener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {

    // Selects which of the merged callback behaviours this instance provides.
    public final int kind;
    /**
     * Not final because registerBreadcrumbHandler() replaces it after construction, and onEvent()
     * then reads it as a ServerRequestHandler.
     */
    public Object target;

    /**
     * target stays null here. registerBreadcrumbHandler() is the only method shown that sets it
     * afterwards, and onEvent() is the only method that checks it for null before using it.
     */
    public DispatchCallback(int kind) {
        this.kind = kind;
    }

    /**
     * target must be the type that this kind's branches cast to. For example, kind 22 needs a
     * TicketInfoFragment for both onSuccess and onFailure, and kind 7 needs an AlbumListFragment
     * for the loader callbacks. Nothing is checked here.
     */
    public DispatchCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * No switch in this class has a case label for 25, so with this constructor target is meant
     * for loadMediaBuckets(), which casts it to AppDependencies. The handler returned for
     * "DeviceAccess" is not kept.
     */
    public DispatchCallback(AppDependencies serviceLocator) {
        this.kind = 25;
        this.target = serviceLocator;
        HandlerThreadPool.getHandler("DeviceAccess");
    }

    private final void resetAlbumLoader(Loader loader) {}

    private final void resetMusicLoader(Loader loader) {}

    private final void resetArtistSongLoader(Loader loader) {}

    private final void resetPlaylistLoader(Loader loader) {}

    private final void resetVideoLoader(Loader loader) {}

    /**
     * Builds {"name": event, "parameters": {...}} and copies every Bundle key with its raw value.
     * For example, event "login" with a Bundle holding method="email" yields
     * {"name":"login","parameters":{"method":"email"}}. A null params Bundle throws
     * NullPointerException at keySet().
     */
    public static String toJsonEvent(String event, Bundle params) throws JSONException {
        final JSONObject json = new JSONObject();
        final JSONObject paramsJson = new JSONObject();

        final Iterator<String> keysIter = params.keySet().iterator();
        while (keysIter.hasNext()) {
            String key = keysIter.next();
            // JSONObject.put drops the key when the value is null, and throws JSONException for a
            // NaN or infinite double. onEvent() catches that exception and turns it into a
            // warning.
            paramsJson.put(key, params.get(key));
        }

        json.put("name", event);
        json.put("parameters", paramsJson);

        return json.toString();
    }

    /**
     * Replaces whatever target held before. On an instance built for a fragment kind, this makes
     * the later casts in that kind's callbacks fail, so only instances used for breadcrumbs should
     * call it.
     */
    public final void registerBreadcrumbHandler(ServerRequestHandler handler) {
        this.target = handler;
        // The registration message is written only when debug logging is
        // enabled for this tag.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    /**
     * There is no kind check here. Any instance registered as a refresh listener must hold an
     * EntrySongListFragment in target, or the cast throws.
     */
    @Override // SwipeRefreshLayout.OnRefreshListener (kind 5: pull to refresh the reservation list)
    public  final void onRefresh() {
        ((EntrySongListFragment)this.target).fetchEntries();
    }

    public final void onEvent(String str, Bundle bundle) {
        // The cast runs before the null check, so a non-null target of any other type throws
        // ClassCastException here instead of being ignored.
        ServerRequestHandler handler = (ServerRequestHandler)this.target;
        // Events that arrive before registerBreadcrumbHandler() has stored a handler are dropped
        // without any log line.
        if (handler != null) {
            try {
                // Using the toJsonEvent example, the logged line is
                // $A$:{"name":"login","parameters":{"method":"email"}}, with the fixed prefix
                // prepended unchanged.
                String jsonEvent = "$A$:" + toJsonEvent(str, bundle);
                // The breadcrumb goes to the log (the crash reporter's own breadcrumb store is a
                // library internal the app does not carry).
                Log.d("FirebaseCrashlytics", jsonEvent);
            }
            catch (JSONException unused) {
                // Reached only when toJsonEvent() throws. The event is then dropped with this
                // warning and nothing is rethrown to the caller.
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    @Override // app.callback.TaskCallback
    public final void onFailure(ApiResult apiResult) {
        // Each case cleans up the target's UI after a failed request. Kind 14 and any kind without
        // a case do nothing at all.
        switch (this.kind) {
            case 1: {
                DialogResultCallback dialogResultCallback = (DialogResultCallback) this.target;
                // target.wrapper is a ClickActionHandler. Its payload is an AppTaskHandler whose
                // second element is the session repository, and its host is the
                // AccountSettingsFragment whose text is refreshed. The failure path reloads the
                // stored user data just as onSuccess does, so the field shows whatever naviId is
                // stored, or empty when none is.
                ZenbelixData loadedData = ((NaviSessionRepository)((AppTaskHandler)((ClickActionHandler)dialogResultCallback.wrapper).payload).second).loadUserData();
                ClickActionHandler clickActionHandler = (ClickActionHandler)dialogResultCallback.wrapper;
                ((AccountSettingsFragment) clickActionHandler.host).zenbelixText.setText(loadedData == null ? "" : loadedData.naviId);
                return;
            }
            case 3: {
                // The progress dialog is dismissed first, and then the error dialog is shown under
                // the "Network" tag. Unlike cases 11, 13 and 15, no callback is set on the dialog.
                WebPageFragment fragment = (WebPageFragment) this.target;
                fragment.dismissDialog("Progress");
                fragment.showDialog("Network", ErrorDialogs.createErrorDialog(fragment.appContext, apiResult));
                return;
            }
            case 11: {
                PairingConnectingFragment fragment = (PairingConnectingFragment) this.target;
                // The fragment becomes the dialog's callback. When createErrorDialog returns null,
                // nothing is shown and the fragment stays as it was.
                AppDialogFragment errorDialog = ErrorDialogs.createErrorDialog(fragment.appContext, apiResult);
                if (errorDialog != null) {
                    errorDialog.callback = fragment;
                    fragment.showDialog("PairingError", errorDialog);
                }
                return;
            }
            case 13: {
                AuthCredentialHolder authCredentialHolder = (AuthCredentialHolder) this.target;
                PhotoSendFragment sendFragment = (PhotoSendFragment) authCredentialHolder.fragment;
                // errorShown allows at most one error dialog per fragment. While it is true, later
                // failures are ignored entirely and the send overlay is not dismissed either. When
                // no dialog can be built, only the overlay is dismissed and the flag stays false,
                // so a later failure can still show a dialog.
                if (!sendFragment.errorShown) {
                    AppDialogFragment errorDialog3 = ErrorDialogs.createErrorDialog(sendFragment.appContext, apiResult);
                    if (errorDialog3 == null) {
                        ((PhotoSendFragment) authCredentialHolder.fragment).dismissSendOverlay();
                    } else {
                        PhotoSendFragment fragment = (PhotoSendFragment) authCredentialHolder.fragment;
                        errorDialog3.callback = fragment;
                        fragment.errorShown = true;
                        fragment.showDialog("CommanderError", errorDialog3);
                    }
                }
                return;
            }
            case 14:
                // Failures for kind 14 are ignored, so the photo list keeps whatever it already
                // holds.
                return;
            case 15: {
                // Works like case 11, but first dismisses the progress dialog and shows the error
                // under the "CommanderError" tag.
                PhotoHistoryFragment fragment = (PhotoHistoryFragment) this.target;
                fragment.dismissDialog("Progress");
                AppDialogFragment errorDialog2 = ErrorDialogs.createErrorDialog(fragment.appContext, apiResult);
                if (errorDialog2 != null) {
                    errorDialog2.callback = fragment;
                    fragment.showDialog("CommanderError", errorDialog2);
                }
                return;
            }
            case 22: {
                TicketInfoFragment fragment = (TicketInfoFragment) this.target;
                // The requesting flag is cleared and the ticket view refreshed before any dialog
                // appears, so the screen never stays in its requesting state after a failure.
                // apiResult must be an ApiErrorResult here, or the cast below throws.
                fragment.isRequesting = false;
                fragment.dismissDialog("Progress");
                fragment.updateTicketView();
                ApiErrorResult apiErrorResult = (ApiErrorResult)apiResult;
                Context context = fragment.appContext;
                int category = apiErrorResult.api;
                int detail = apiErrorResult.type;
                ErrorDialogFragment errorDialogFragment;
                // A type of 0 means the server returned its own error code, and the dialog is
                // built here from that code. Any other type gets a generic network error dialog
                // built from api and type.
                if (detail == 0) {
                    Bundle args = new Bundle();
                    args.putCharSequence("DIALOG_TITLE", context.getString(R.string.dialog_sx_get_course_error_title));
                    int errorcode = apiErrorResult.code;
                    CharSequence[] buttons;
                    // Traced by code: 1 gives the unpairing message, 91 the invalid-room-id
                    // message, and 90 the timeout message. Any other code, such as 42, gives the
                    // generic message with "42" filled in. Only the timeout branch leaves
                    // KEY_RELEASE_PAIRING unset and offers just the close button. Every other
                    // branch also adds the re-pair button.
                    if (errorcode == 1) {
                        args.putCharSequence("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_get_course_unpairing));
                        args.putBoolean("KEY_RELEASE_PAIRING", true);
                        buttons = new CharSequence[]{context.getString(R.string.close),
                                context.getString(R.string.dialog_btn_repairing)};
                    }
                    else if (errorcode != 90) {
                        if (errorcode != 91) {
                            args.putCharSequence("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_get_course_error, String.valueOf(errorcode)));
                            args.putBoolean("KEY_RELEASE_PAIRING", true);
                            buttons = new CharSequence[]{context.getString(R.string.close),
                                    context.getString(R.string.dialog_btn_repairing)};
                        }
                        else {
                            args.putCharSequence("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_get_course_invalid_room_id));
                            args.putBoolean("KEY_RELEASE_PAIRING", true);
                            buttons = new CharSequence[]{context.getString(R.string.close),
                                    context.getString(R.string.dialog_btn_repairing)};
                        }
                    }
                    else {
                        args.putCharSequence("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_get_course_server_timeout));
                        buttons = new CharSequence[]{context.getString(R.string.close)};
                    }
                    ErrorDialogFragment errorDialogFragment2 = new ErrorDialogFragment(1);
                    args.putCharSequenceArray("DIALOG_BUTTONS", buttons);
                    errorDialogFragment2.setArguments(args);
                    // A non-cancelable DialogFragment cannot be dismissed with back or an outside
                    // touch, so the user has to press one of the buttons.
                    errorDialogFragment2.setCancelable(false);
                    errorDialogFragment = errorDialogFragment2;
                }
                else {
                    errorDialogFragment = ErrorDialogFragment.newNetworkErrorDialog(context, category, detail);
                }
                fragment.showDialog("", errorDialogFragment);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onResult(int loaderId, int resultCode, Object a) {
        // Kind 16 feeds a StampListFragment, and every other kind a PhotoTopFragment. Both first
        // destroy the loader, so a later initLoader with the same id builds a fresh loader instead
        // of handing back this cached result. The store is written only when resultCode is 200 and
        // the holder is non-null.
        switch (this.kind) {
            case 16: {
                StampListHolder itemListHolder = (StampListHolder)a;
                StampListFragment stampListFragment = (StampListFragment)this.target;
                stampListFragment.getLoaderManager().destroyLoader(loaderId);
                if (resultCode == 200 && itemListHolder != null) {
                    List<ReservationInfo> reservations = new ArrayList(itemListHolder.items);
                    final ArrayList<app.api.GroupItem> thumnails = new ArrayList<>(reservations.size());
                    for (ReservationInfo res : reservations) {
                        // Reservations missing any of the three timestamps are skipped, because
                        // each one is formatted below and SimpleDateFormat cannot format a null
                        // Date.
                        if (res.startTime == null || res.endTime == null || res.updatedTime == null) {
                            continue;
                        }

                        // Kept under the names the stamp store reads (StampRepository.replaceStampList).
                        app.api.GroupItem builder = new app.api.GroupItem();
                        builder.groupId = res.reservationKey;
                        builder.title = res.ticketNo;
                        builder.shortTitle = res.title;
                        builder.text = res.subtitle;
                        // Booleans are stored as 1 or 0 ints.
                        builder.defaultStampFlg = res.enabled ? 1 : 0;
                        builder.enterprise = res.url;
                        builder.availableDv = res.active ? 1 : 0;
                        // A new formatter is made for each field, using the default locale and
                        // time zone with a 24-hour hour, as in the pattern "yyyy-MM-dd HH:mm:ss".
                        builder.startDate = new SimpleDateFormat(("yyyy-MM-dd HH:mm:ss")).format(res.startTime);
                        builder.endDate = new SimpleDateFormat(("yyyy-MM-dd HH:mm:ss")).format(res.endTime);
                        // The narrowing cast keeps only the low 32 bits, so for example
                        // 2147483648L becomes -2147483648.
                        builder.stampSize = (int)res.timestamp;
                        builder.imagePic = res.body;
                        builder.stampThumbnail = res.info;
                        // A kind of 2 is kept as 2, and every other kind, such as 0, 1 or 3, is
                        // stored as 1.
                        int thumbKind = res.kind == 2 ? 2 : 1;
                        builder.resourceDv = thumbKind;
                        builder.copyright = res.note;
                        builder.updateDate = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(res.updatedTime);

                        thumnails.add(builder);
                    }
                    new StampRepository(stampListFragment.appContext);
                    StampRepository.replaceStampList(thumnails);
                }
                new StampRepository(stampListFragment.appContext);
                // This runs whether or not the fetch succeeded, so a failed request still shows
                // the stamps stored earlier. The adapter is cleared, refilled and notified once,
                // and the progress dialog is dismissed only after the list is in place.
                List list = StampRepository.queryStampList(false, true);
                stampListFragment.adapter.clear();
                stampListFragment.adapter.addAll(list);
                stampListFragment.adapter.notifyDataSetChanged();
                stampListFragment.dismissDialog("Progress");
                return;
            }
            default: {
                StampListHolder itemListHolder = (StampListHolder)a;
                PhotoTopFragment photoFragment = (PhotoTopFragment)this.target;
                photoFragment.getLoaderManager().destroyLoader(loaderId);
                // Unlike kind 16, a failed fetch leaves the store and the fragment's stamp state
                // untouched and does not refresh anything.
                if (resultCode != 200 || itemListHolder == null) {
                    return;
                }
        
                List<ReservationInfo> reservations = new ArrayList(itemListHolder.items);
                // pendingStamps keeps the full list, including reservations skipped below for
                // missing timestamps, and the capacity of thumbnails is sized from it.
                photoFragment.pendingStamps = reservations;
                ArrayList<app.api.GroupItem> thumbnails = new ArrayList<>(photoFragment.pendingStamps.size());
                for (ReservationInfo res : reservations) {
                    if (res.startTime == null || res.endTime == null || res.updatedTime == null) {
                        continue;
                    }
        
                    // Kept under the names the stamp store reads (StampRepository.replaceStampList).
                    app.api.GroupItem builder = new app.api.GroupItem();
                    builder.groupId = res.reservationKey;
                    builder.title = res.ticketNo;
                    builder.shortTitle = res.title;
                    builder.text = res.subtitle;
                    builder.defaultStampFlg = res.enabled ? 1 : 0;
                    builder.enterprise = res.url;
                    builder.availableDv = res.active ? 1 : 0;
                    // Dates are formatted through PhotoTopFragment.formatDate instead of a local
                    // SimpleDateFormat.
                    builder.startDate = PhotoTopFragment.formatDate(res.startTime);
                    builder.endDate = PhotoTopFragment.formatDate(res.endTime);
                    builder.stampSize = (int)res.timestamp;
                    builder.imagePic = res.body;
                    builder.stampThumbnail = res.info;
                    builder.resourceDv = res.kind == 2 ? 2 : 1;
                    builder.copyright = res.note;
                    builder.updateDate = PhotoTopFragment.formatDate(res.updatedTime);

                    thumbnails.add(builder);
                }
                new StampRepository(photoFragment.appContext);
                StampRepository.replaceStampList(thumbnails);
                // The fragment re-reads its stamp state only after the store has been replaced.
                photoFragment.refreshStampState();
                return;
            }
        }
    }

    @Override // app.callback.TaskCallback
    public final void onSuccess(Object a) {
        // The type of a depends on kind: MachineInfo for 11, Integer[] for 13, ImageItem[] for 14,
        // SyncStamp for 22, and BucketItem[] for any kind without a case. Kinds 1, 3 and 15 ignore
        // it.
        switch (this.kind) {
            case 1: {
                DialogResultCallback dialogResultCallback = (DialogResultCallback)this.target;
                // Shows a fixed short toast, then refreshes the account text the same way the
                // failure path does.
                Toast.makeText(((AccountSettingsFragment) ((ClickActionHandler) dialogResultCallback.wrapper).host).appContext, "ログアウト完了", Toast.LENGTH_SHORT).show();
                ZenbelixData loadedData2 = ((NaviSessionRepository)((AppTaskHandler)((ClickActionHandler)dialogResultCallback.wrapper).payload).second).loadUserData();
                ClickActionHandler clickActionHandler = (ClickActionHandler)dialogResultCallback.wrapper;
                ((AccountSettingsFragment) clickActionHandler.host).zenbelixText.setText(loadedData2 == null ? "" : loadedData2.naviId);
                return;
            }
            case 3: {
                WebPageFragment fragment = (WebPageFragment)this.target;
                fragment.dismissDialog("Progress");
                ArrayMap arrayMap = new ArrayMap();
                arrayMap.put("Mode", "1");
                // For kind 3, a successful request changes no view. It only closes the progress
                // dialog and records the "MaskEffect" event with Mode "1".
                AppUtil.sendAnalyticsEventWithParams(fragment.appContext, "MaskEffect", arrayMap);
                return;
            }
            case 11: {
                MachineInfo machineinfo = (MachineInfo)a;
                PairingConnectingFragment fragment = (PairingConnectingFragment)this.target;
                // The pairing is logged in Normal mode before the machine is handed to
                // onConnectResult, and both calls receive the same status value 1.
                AppLogger.logPairing(fragment.appContext, 1, machineinfo.machineType.getId(), machineinfo.serialNumber, AppMode.Normal);
                PairingConnectingFragment.onConnectResult(fragment, machineinfo, 1);
                return;
            }
            case 13: {
                Integer[] stamps = (Integer[])a;
                AuthCredentialHolder authCredentialHolder = (AuthCredentialHolder)this.target;
                ((PhotoSendFragment) authCredentialHolder.fragment).updateSendingStep(3);
                PhotoSendFragment sendFragment = (PhotoSendFragment) authCredentialHolder.fragment;
                new StampDatabase(sendFragment.appContext);
                String lastDate = StampDatabase.getLastDownloadDate();
                Date startDate;

                // The last download date is parsed with the default time zone. If no date is
                // stored, or the stored text does not match the pattern, the start time falls back
                // to the epoch, so the log records 0.
                if (lastDate != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        startDate = sdf.parse(lastDate);
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                        startDate = new Date(0);
                    }
                } else {
                    startDate = new Date(0);
                }

                PhotoSendFragment fragment = sendFragment;
                Context appCtx = fragment.appContext;
                int sendSource = fragment.sendSource;
                long startTime = startDate.getTime();
                MessengerIpcClient[] photos = fragment.photos;

                PlaybackState pb = PlaybackState.instance;
                // The room id and IP address are read from the PlaybackState singleton at the
                // moment the log is written.
                PhotoStampLog log = new PhotoStampLog(appCtx, sendSource, startTime, photos, pb.getRoomId(), pb.getIpAddress());
                LogStore logRepo = new LogStore(appCtx);
                logRepo.insertPhotoSendRecord(log);

                String ipAddress = pb.getIpAddress();
                app.campaign.DeviceModel serverType = AppUtil.parseServerType(pb.getRoomId(), ipAddress);
                // The campaign event is raised only when parseServerType recognises the current
                // room id and IP address. Otherwise the remaining steps still run.
                if (serverType != null) {
                    CampaignManager campaignManager = CampaignManager.instance;
                    Context context = fragment.appContext;
                    String roomCode = pb.getOpenBureauNo();
                    MachineCouponEntry machineInfo = new MachineCouponEntry(serverType, roomCode, ipAddress);
                    campaignManager.dispatchEvent(context, machineInfo);
                }

                AppUtil.incrementEventCount(fragment.appContext);

                ReviewRequestDialog reviewDialog = AppUtil.createReviewDialog(fragment.appContext);
                // createReviewDialog can return null, and in that case no dialog is shown.
                if (reviewDialog != null) {
                    fragment.showDialog("ReviewRequest", reviewDialog);
                }

                new GeneralPushManager();
                GeneralPushManager.sendYearSegment(fragment.appContext);
                return;
            }
            case 14: {
                model.ImageItem[] results = (model.ImageItem[])a;
                PhotoSelectFragment fragment = (PhotoSelectFragment)this.target;
                PhotoAdapter adapter = fragment.adapter;
                // adapter.context is used as the adapter's ArrayList of items. Results are
                // appended rather than replacing the list, so repeated successes add up, followed
                // by one full refresh.
                CollectionsKt.addAll((ArrayList)adapter.context, results);

                RecyclerView.Adapter notifiableAdapter = fragment.adapter;
                notifiableAdapter.notifyDataSetChanged();
                return;
            }
            case 15:
                ((PhotoHistoryFragment)this.target).dismissDialog("Progress");
                return;
            case 22: {
                SyncStamp stamp = (SyncStamp)a;
                TicketInfoFragment fragment = (TicketInfoFragment)this.target;
                // The ticket is stored before updateTicketView() so the view renders the new data,
                // and the requesting flag is cleared at the same time.
                fragment.ticket = stamp;
                fragment.isRequesting = false;
                fragment.dismissDialog("Progress");
                fragment.updateTicketView();
                return;
            }
            default: {
                model.BucketItem[] items = (model.BucketItem[])a;
                PhotoCategoryFragment fragment = (PhotoCategoryFragment)this.target;
                PhotoAdapter adapter = (PhotoAdapter)fragment.adapter;
                // The whole array replaces the adapter's data. If the fragment has no adapter yet,
                // the result is dropped.
                if (adapter != null) {
                    adapter.data = items;
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    @Override
    public final void onComplete(int results, Object bundle) {
        // Kind 18 fills a SongListRecommendFragment, and every other kind a CategoryListFragment.
        // Both ignore the result completely while the fragment is not resumed, including leaving
        // the progress dialog open. A results value of 0 means success.
        switch (this.kind) {
            case 18: {
                ResultList resultList = (ResultList)bundle;
                SongListRecommendFragment fragment = (SongListRecommendFragment)this.target;
                if (fragment.isResumed()) {
                    if (results == 0) {
                        SectionAdapter songListAdapter = fragment.songListAdapter;
                        // Notification is switched off before clearing, and the refill ends with a
                        // single notifyDataSetChanged.
                        songListAdapter.notifyEnabled = false;
                        songListAdapter.clear();
                        String[] choices = fragment.choices;
                        List<String> asList = null;
                        if (choices != null) {
                            asList = Arrays.asList(choices);
                        }
                        // With no choices, every tieup of every ranking item is added with 0 as
                        // the first ContentItem argument. With choices, only tieups whose first
                        // value is listed are kept, and their position in choices becomes that
                        // argument. For example, with choices ["A","B"], a tieup "B" gets 1 and a
                        // tieup "C" is dropped. Items with null or empty tieups add nothing.
                        if (asList == null) {
                            for (RankingItem item : (List<RankingItem>) resultList.items) {
                                List entries = item.tieups;
                                if (entries != null && entries.size() != 0) {
                                    for (StringPair unit : item.tieups) {
                                        fragment.songListAdapter.addItem(new ContentItem(0, item.songId, item.title, item.artist, item.sortKey, unit.second));
                                    }
                                }
                            }
                        }
                        else {
                            for (RankingItem t2 : (List<RankingItem>) resultList.items) {
                                List entries2 = t2.tieups;
                                if (entries2 != null) {
                                    if (entries2.size() == 0) {
                                        continue;
                                    }
                                    for (StringPair unit2 : t2.tieups) {
                                        if (asList.contains(unit2.first)) {
                                            fragment.songListAdapter.addItem(new ContentItem(asList.indexOf(unit2.first), t2.songId, t2.title, t2.artist, t2.sortKey, unit2.second));
                                        }
                                    }
                                }
                            }
                        }
                        fragment.songListAdapter.notifyDataSetChanged();
                    }
                    else {
                        // A non-zero results value is passed on as the HTTP status for the error
                        // dialog, and the adapter keeps its old contents.
                        fragment.showDialog("", ErrorDialogFragment.newHttpErrorDialog(fragment.appContext, results));
                    }
                    fragment.dismissDialog("Progress");
                    return;
                }
                return;
            }
            default: {
                List list = (List)bundle;
                CategoryListFragment fragment = (CategoryListFragment)this.target;
                if (fragment.isResumed()) {
                    // On failure this branch shows no dialog. It only dismisses the progress
                    // dialog and keeps the previous list.
                    if (results == 0) {
                        ((SongListIndexAdapter)fragment.listAdapter).setNotifyOnChange(false);
                        ((SongListIndexAdapter)fragment.listAdapter).clear();
                        ((SongListIndexAdapter)fragment.listAdapter).addAll(list);
                        ((SongListIndexAdapter)fragment.listAdapter).notifyDataSetChanged();
                    }
                    fragment.dismissDialog("Progress");
                }
                return;
            }
        }
    }

    public final void onSaveFailed() {
        // Kinds 4 and 12 show the same save-error message dialog. Any other kind treats target as
        // a SummaryTask, whose owner's "CreateFile" dialog is dismissed before a fixed toast
        // appears.
        switch (this.kind) {
            case 4: {
                CampaignSerialFragment fragment = (CampaignSerialFragment)this.target;
                fragment.showDialog("photo_save_error", AppDialogFragment.newMessageDialog(null, fragment.getString(R.string.photo_save_error), fragment.getString(R.string.ok)));
                return;
            }
            case 12: {
                PhotoSendFragment fragment = (PhotoSendFragment)this.target;
                fragment.showDialog("photo_save_error", AppDialogFragment.newMessageDialog(null, fragment.getString(R.string.photo_save_error), fragment.getString(R.string.ok)));
                return;
            }
            default: {
                SummaryTask summaryTask = (SummaryTask)this.target;
                summaryTask.owner.dismissDialog("CreateFile");
                Toast.makeText(summaryTask.owner.appContext, "保存に失敗しました", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    public final void onImageSaved(Uri uri) {
        // Kind 4 only shows a toast. Kind 12 also posts a notification with a preview and a share
        // action. Any other kind posts a DeferredAction with code 17 to the main looper, so it
        // runs on the main thread whatever thread reported the save.
        switch (this.kind) {
            case 4: {
                Context context = ((CampaignSerialFragment)this.target).appContext;
                Toast.makeText(context, context.getString(R.string.saved_image), Toast.LENGTH_LONG).show();
                return;
            }
            case 12: {
                PhotoSendFragment fragment = (PhotoSendFragment)this.target;
                Context context = fragment.appContext;
                Toast.makeText(context, context.getString(R.string.saved_image), Toast.LENGTH_LONG).show();
                Context channelContext = fragment.appContext;
                String appName = channelContext.getString(R.string.app_name);
                // Creating a channel whose
                // id already exists does not add a second channel, so this can run on every save.
                NotificationChannel channel = new NotificationChannel("DEFAULT_CHANNEL_ID", appName, NotificationManager.IMPORTANCE_DEFAULT);
                ((NotificationManager) channelContext.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
                Notification.Builder builder = new Notification.Builder(fragment.appContext, "DEFAULT_CHANNEL_ID");
                // The view intent carries only the content URI and no MIME type.
                Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                // FLAG_IMMUTABLE is required by newer Android versions
                // for every PendingIntent.
                builder.setContentIntent(PendingIntent.getActivity(fragment.appContext, 0, viewIntent, PendingIntent.FLAG_IMMUTABLE));
                Cursor cursor = fragment.appContext.getContentResolver()
                        .query(uri, new String[]{"_id", "orientation"}, null, null, null);
                // imageId stays -1 when the query returns no cursor or no row, and that value is
                // passed straight to loadMediaThumbnail. A null thumbnail leaves the notification
                // without a large icon.
                long imageId = -1L;
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            imageId = cursor.getLong(cursor.getColumnIndex("_id"));
                            cursor.getInt(cursor.getColumnIndex("orientation"));
                        }
                    } finally {
                        cursor.close();
                    }
                }
                builder.setContentTitle(fragment.appContext.getString(R.string.saved_image));
                builder.setContentText(fragment.appContext.getString(R.string.saved_image_notification));
                builder.setSmallIcon(R.drawable.navi_icon_notification);
                builder.setAutoCancel(true);
                builder.setTicker(fragment.appContext.getString(R.string.saved_image));
                float density = fragment.appContext.getResources().getDisplayMetrics().density;
                Bitmap bitmap = fragment.loadMediaThumbnail(imageId);
                if (bitmap != null) {
                    // Scale the thumbnail to a 64dp large icon.
                    float iconSize = density * 64.0F;
                    Matrix matrix = new Matrix();
                    // x and y are scaled independently, so a 320x240 thumbnail at density 2 scales
                    // by 0.4 and about 0.533 and ends up 128x128, stretched to a square.
                    matrix.postScale(iconSize / bitmap.getWidth(), iconSize / bitmap.getHeight());
                    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
                    // createBitmap can return the source bitmap itself when no change is needed,
                    // so the original is recycled only when a new bitmap was made.
                    if (scaledBitmap != bitmap) {
                        bitmap.recycle();
                        bitmap = scaledBitmap;
                    }
                    builder.setLargeIcon(bitmap);
                }
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra("android.intent.extra.STREAM", uri);
                // This uses the same request code 0 as the content intent, but the chooser intent
                // differs from the VIEW intent, so the two PendingIntents stay separate.
                // FLAG_UPDATE_CURRENT makes an existing matching share intent carry the latest
                // URI.
                builder.addAction(android.R.drawable.ic_menu_share, "共有",
                        PendingIntent.getActivity(fragment.appContext, 0, Intent.createChooser(shareIntent, null), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                Bitmap picture;
                try {
                    // Loads the full-size image for the expanded view. If that fails, no
                    // notification is posted at all, even though the toast has already appeared.
                    picture = MediaStore.Images.Media.getBitmap(fragment.appContext.getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Clearing bigLargeIcon hides the small preview when the notification is expanded,
                // leaving only the big picture. Notification id 0 means each save replaces the
                // previous notification.
                Notification notification = new Notification.BigPictureStyle(builder).bigLargeIcon((Bitmap) null)
                        .bigPicture(picture).build();
                ((NotificationManager) fragment.appContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
                return;
            }
            default: {
                new Handler(Looper.getMainLooper()).post(new DeferredAction(this, 17));
                return;
            }
        }
    }

    @Override // LoaderManager.LoaderCallbacks
    public final Loader onCreateLoader(int i, Bundle bundle) {
        // The loader id is not used. Kinds 7, 9 and 10 read from bundle, which must not be null,
        // and a missing key yields -1. Callers must put the id under exactly "KEY_ARTSIT_ID" or
        // "KEY_PLAYLIST_ID".
        switch (this.kind) {
            case 7: {
                Context context = ((AlbumListFragment)this.target).appContext;
                long artistId = bundle.getLong("KEY_ARTSIT_ID", -1L);
                return new SongLoader(context, artistId, new ArtistSortOrder(13), 0);
            }
            case 8:
                return new MusicListLoader(((MusicLibFragment) this.target).appContext, new ReservationInsentiveStore(11), 1);
            case 9: {
                long artistId = bundle.getLong("KEY_ARTSIT_ID", -1L);
                Context context = ((SongListFragment) this.target).appContext;
                StampDatabase stampDatabase = new StampDatabase(13);
                // The room mode is read once, when the loader is created, so a later mode change
                // is seen only by a new loader.
                AppMode mode = RoomManager.instance.getMode(context);
                return new SongsByArtistAlbumLoader(context, artistId, -1L, stampDatabase, mode);
            }
            case 10: {
                long playlistId = bundle.getLong("KEY_PLAYLIST_ID", -1L);
                Context context = ((SongListFragment) this.target).appContext;
                StampRepository stampRepository = new StampRepository(13);
                return new SongLoader(context, playlistId, stampRepository, 1);
            }
            default:
                // MediaStore durations are in milliseconds, so only videos of at least three
                // seconds are listed: 2999 is excluded and 3000 is kept. The null sort order
                // leaves ordering to the provider.
                return new androidx.loader.content.CursorLoader(((VideoListFragment)this.target).appContext, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "duration", "resolution", "mini_thumb_magic", "mime_type", "width", "height"}, "duration >= ?", new String[]{String.valueOf(3000L)}, null);
        }
    }

    @Override // LoaderManager.LoaderCallbacks
    public final void onLoadFinished(Loader loader, Object data) {
        // Kinds 9 and 10 destroy their loader after delivery, so the next initLoader starts a
        // fresh load. Kinds 7 and 8 and the video loader stay registered and can deliver again.
        switch (this.kind) {
            case 7: {
                ArrayList albumItems = (ArrayList)data;
                AlbumListFragment fragment = (AlbumListFragment)this.target;
                SectionAdapter sectionAdapter = fragment.albumAdapter;
                sectionAdapter.notifyEnabled = false;
                sectionAdapter.replaceAll(albumItems);
                fragment.albumAdapter.notifyDataSetChanged();
                fragment.hasArtistId = false;
                View view = fragment.progressBar;
                if (view != null) {
                    // GONE hides the progress bar so that it takes no space.
                    view.setVisibility(View.GONE);
                }
                return;
            }
            case 8: {
                ArrayList arrayList = (ArrayList)data;
                MusicLibFragment fragment = (MusicLibFragment)this.target;
                ((ContentAdapter) fragment.adapter).setNotifyOnChange(false);
                ((ContentAdapter) fragment.adapter).clear();
                // Each element pairs a name with a collection. The names are ignored, and the
                // collections are appended in list order into one flat adapter list.
                for (NameValuePair pair : (ArrayList<NameValuePair>) arrayList) {
                    ((ContentAdapter) fragment.adapter).addAll((Collection)pair.value);
                }
                ((ContentAdapter) fragment.adapter).notifyDataSetChanged();
                fragment.loading = false;
                View progressBar = fragment.progressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                return;
            }
            case 9: {
                ArrayList items = (ArrayList)data;
                SongListFragment fragment = (SongListFragment)this.target;
                fragment.getLoaderManager().destroyLoader(loader.getId());
                SectionAdapter songAdapter = (ContentListAdapter) fragment.adapter;
                songAdapter.notifyEnabled = false;
                songAdapter.replaceAll(items);
                ((ContentListAdapter) fragment.adapter).notifyDataSetChanged();
                fragment.loaded = false;
                View pbView = fragment.progressBarLayout;
                if (pbView != null) {
                    pbView.setVisibility(View.GONE);
                }
                return;
            }
            case 10: {
                ArrayList playlistUnits = (ArrayList)data;
                SongListFragment fragment = (SongListFragment)this.target;
                fragment.getLoaderManager().destroyLoader(loader.getId());
                ((SongListAdapter6)fragment.adapter).setNotifyOnChange(false);
                ((SongListAdapter6)fragment.adapter).clear();
                for (NameValuePair pair2 : (ArrayList<NameValuePair>) playlistUnits) {
                    ((SongListAdapter6)fragment.adapter).addAll((Collection)pair2.value);
                }
                ((SongListAdapter6)fragment.adapter).notifyDataSetChanged();
                fragment.loaded = false;
                View progressBarLayout = fragment.progressBarLayout;
                if (progressBarLayout != null) {
                    progressBarLayout.setVisibility(View.GONE);
                }
                return;
            }
            default: {
                // The cursor belongs to the CursorLoader and is not closed here. After this method
                // the adapter holds only ImageTag values copied from it.
                android.database.Cursor cursor = ((Cursor) data);
                VideoListFragment fragment = (VideoListFragment) this.target;
                fragment.videoAdapter.setNotifyOnChange(false);
                fragment.videoAdapter.clear();
                // An empty cursor still clears the adapter and notifies it, so the list shows as
                // empty.
                if (cursor.moveToFirst()) {
                    int dataColumn = cursor.getColumnIndex("_data");
                    int idColumn = cursor.getColumnIndex("_id");
                    int durationColumn = cursor.getColumnIndex("duration");
                    int resolutionColumn = cursor.getColumnIndex("resolution");
                    int mimeTypeColumn = cursor.getColumnIndex("mime_type");
                    int widthColumn = cursor.getColumnIndex("width");
                    int heightColumn = cursor.getColumnIndex("height");
                    while (true) {
                        String videoPath = cursor.getString(dataColumn);
                        // Rows whose _data path is not an existing regular file are skipped, so
                        // entries that MediaStore still lists but whose file is gone do not
                        // appear.
                        if (new java.io.File(videoPath).isFile()) {
                            ImageTag tag = new ImageTag(cursor.getLong(idColumn), cursor.getLong(durationColumn), videoPath, cursor.getString(resolutionColumn), cursor.getString(mimeTypeColumn), cursor.getString(widthColumn), cursor.getString(heightColumn));
                            fragment.videoAdapter.add(tag);
                        }
                        boolean next = cursor.moveToNext();
                        if (!next) {
                            break;
                        }
                    }
                }
                fragment.videoAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * There is nothing to release, because none of the branches above keeps a reference to the
     * loader's data after copying it into an adapter.
     */
    @Override // LoaderManager.LoaderCallbacks
    public final void onLoaderReset(Loader loader) {
    }

    public void loadMediaBuckets(app.callback.TaskCallback callback) {
        // The query runs synchronously on the calling thread, and the result is posted back to
        // that thread's looper. On a thread without a looper nothing is queried and the callback
        // is never called.
        Looper looper = Looper.myLooper();
        Handler handler;
        if (looper != null) {
            handler = new Handler(looper);
        } else {
            handler = null;
        }
        if (handler != null) {
            GalleryRepository repository = ((AppDependencies) this.target).galleryRepository();
            SortOrder sort = SortOrder.Name;
            Cursor cursor = repository.context.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id", "bucket_id", "bucket_display_name"}, null, null,
                    "bucket_id asc, " + sort.getValue());
            ImageBucket[] buckets;
            if (cursor != null) {
                int idColumn = cursor.getColumnIndex("_id");
                int bucketIdColumn = cursor.getColumnIndex("bucket_id");
                int bucketNameColumn = cursor.getColumnIndex("bucket_display_name");
                // Groups images by bucket; the first image of a bucket becomes its cover.
                SparseArray<PendingBucket> pendingBuckets = new SparseArray<>();
                while (cursor.moveToNext()) {
                    long bucketId = cursor.getLong(bucketIdColumn);
                    int key = (int) bucketId;
                    PendingBucket pending = pendingBuckets.get(key);
                    // The first row of a bucket creates its PendingBucket, and each later row of
                    // the same bucket only increments count. The starting count comes from the
                    // PendingBucket constructor.
                    if (pending == null) {
                        String name = cursor.getString(bucketNameColumn);
                        // A null display name becomes "", so the names passed to the callback are
                        // never null.
                        if (name == null) {
                            name = "";
                        }
                        long imageId = cursor.getLong(idColumn);
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                        pendingBuckets.append(key, new PendingBucket(bucketId, name, imageId, uri));
                        continue;
                    }
                    pending.count++;
                }
                cursor.close();
                ArrayList<ImageBucket> list = new ArrayList<>();
                int size = pendingBuckets.size();
                // SparseArray keeps its keys sorted, so the buckets come out in ascending key
                // order, not in the order the cursor returned them.
                for (int index = 0; index < size; index++) {
                    PendingBucket pending = pendingBuckets.valueAt(index);
                    list.add(new ImageBucket(pending.id, pending.name, pending.oneImageId, pending.oneImageUri, pending.count));
                }
                buckets = list.toArray(new ImageBucket[0]);
                if (buckets == null) {
                    buckets = new ImageBucket[0];
                }
            } else {
                // A null cursor still ends in a posted callback, with an empty list.
                buckets = new ImageBucket[0];
            }
            ArrayList<model.BucketItem> items = new ArrayList<>();
            for (ImageBucket bucket : buckets) {
                items.add(new model.BucketItem(bucket.id, bucket.name, bucket.oneImageId, bucket.oneImageUri, bucket.count));
            }
            // The items reach the callback through a CallbackResultTask posted to the handler, so
            // the callback runs later on the caller's looper and never inside this call.
            handler.post(new CallbackResultTask(callback, items, 0));
        }
    }

    public void showAllImages() {
        // Kind 27 opens the slideshow picker with no arguments. Every other kind opens
        // PhotoSelectFragment titled with the select-all string.
        switch (this.kind) {
            case 27: {
                SlideshowPhotoSelectFragment selectFragment = new SlideshowPhotoSelectFragment();
                ((PhotoCategoryFragment) this.target).pushFragment(null, selectFragment);
                return;
            }
            default: {
                PhotoCategoryFragment fragment = (PhotoCategoryFragment) this.target;
                String title = fragment.getString(R.string.select_all_image);
                PhotoSelectFragment selectFragment = new PhotoSelectFragment();
                Bundle args = new Bundle();
                args.putString("KeyTitle", title);
                selectFragment.setArguments(args);
                fragment.pushFragment(null, selectFragment);
                return;
            }
        }
    }

    public void showBucket(model.BucketItem bucket) {
        // Both variants pass the bucket id under "KeyBucketId". Only the non-slideshow picker also
        // gets the bucket name as its title.
        switch (this.kind) {
            case 27: {
                SlideshowPhotoSelectFragment selectFragment = new SlideshowPhotoSelectFragment();
                Bundle args = new Bundle();
                args.putLong("KeyBucketId", bucket.id);
                selectFragment.setArguments(args);
                ((PhotoCategoryFragment) this.target).pushFragment(null, selectFragment);
                return;
            }
            default: {
                String title = bucket.name;
                PhotoSelectFragment selectFragment = new PhotoSelectFragment();
                Bundle args = new Bundle();
                args.putLong("KeyBucketId", bucket.id);
                args.putString("KeyTitle", title);
                selectFragment.setArguments(args);
                ((PhotoCategoryFragment) this.target).pushFragment(null, selectFragment);
                return;
            }
        }
    }

    public void showSharePhotos() {
        // Both branches push the same SharePhotoFragment(0) with an empty argument Bundle, so kind
        // makes no difference here.
        switch (this.kind) {
            case 27: {
                SharePhotoFragment shareFragment = new SharePhotoFragment(0);
                shareFragment.setArguments(new Bundle());
                ((PhotoCategoryFragment) this.target).pushFragment(null, shareFragment);
                return;
            }
            default: {
                SharePhotoFragment shareFragment = new SharePhotoFragment(0);
                shareFragment.setArguments(new Bundle());
                ((PhotoCategoryFragment) this.target).pushFragment(null, shareFragment);
                return;
            }
        }
    }

    /**
     * Does not depend on kind, so target must be a CategoryListFragment. Unlike onComplete, it
     * does not check isResumed and does not dismiss a progress dialog. Any status other than 200
     * is shown as an HTTP error under the "Network" tag, and the current list is left unchanged.
     */
    public void onListLoaded(int status, ArrayList list) {
        CategoryListFragment fragment = (CategoryListFragment) this.target;
        if (status == 200) {
            ((ContentAdapter) fragment.listAdapter).setNotifyOnChange(false);
            ((ContentAdapter) fragment.listAdapter).clear();
            ((ContentAdapter) fragment.listAdapter).addAll(list);
            ((ContentAdapter) fragment.listAdapter).notifyDataSetChanged();
        } else {
            fragment.showDialog("Network", ErrorDialogFragment.newHttpErrorDialog(fragment.appContext, status));
        }
    }
}
