/*
 * Carries out one of a fixed set of UI follow-ups, chosen by an integer action code, for objects
 * handed over by other tasks. Most actions close a progress dialog and then show an error or
 * result dialog, a toast or refreshed list data on the fragment reached through the target. Action
 * 3 orders a song through NaviApi and records it in reserve history. It then posts further
 * runnables to the main looper, including a new ActionTask with action 2 when the reply cannot be
 * parsed. Codes above 21 or below 0 fall to the default branch, which hands a TaskResult to
 * CompletionHandler.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.api.PlaybackState;
import app.api.ApiResultTask;
import app.api.SelectionItem;
import app.api.VelreRaDataProvider;
import app.background.BackgroundJob;
import app.callback.CompletionHandler;
import app.database.FavoriteStore;
import app.database.IdentifiedSong;
import app.database.SongRecord;
import app.dialog2.AppDialogFragment;
import app.dialog2.ErrorDialogFragment;
import app.media.DispatchCallback;
import app.media2.CampaignRecord;
import app.media2.LoadResult;
import app.di.ApiResult;
import app.parser.CodeHolder;
import app.parser.NaviApi;
import app.parser.ValueHolder;
import app.push.CallbackWrapper;
import app.result.TaskResult;
import app.task.TaskRunnable;
import app.stamp.AppLogger;
import app.util.TypefaceTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.renbezo.spnavi.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable whose work is selected by {@code action}; {@code target} and
 * {@code argument} carry the objects that action works on.
 */
public final class ActionTask implements Runnable {
    /**
     * Picks the switch branch in run. Codes 0 to 21 have their own branches and any other value
     * reaches the default branch.
     */
    public final int action;
    /**
     * Its type depends on the action, for example an ApiResult in the error branches, a File in 9
     * and 10, or a DispatchCallback in 21.
     */
    public final Object argument;
    /**
     * The object the action works on, usually a job or runnable whose own target field holds the
     * fragment to update.
     */
    public final Object target;

    /**
     * The parameter order is target, argument, action, which differs from the order in which the
     * fields are declared.
     */
    public ActionTask(Object target, Object argument, int action) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixes action 21, storing the typeface as target and the callback as argument, which is the
     * layout case 21 reads back.
     */
    public ActionTask(DispatchCallback callback, Typeface typeface) {
        this.action = 21;
        this.argument = callback;
        this.target = typeface;
    }

    /**
     * The leading int is never read. The action is always 20, with the campaign as argument and
     * the wrapper as target.
     */
    public ActionTask(int ignored, CallbackWrapper wrapper, CampaignRecord campaign) {
        this.action = 20;
        this.argument = campaign;
        this.target = wrapper;
    }

    @Override
    public final void run() {
        // Local copies let each branch cast the same two references to the types its action
        // expects.
        Object argument = this.argument;
        Object target = this.target;
        switch (this.action) {
            // The target is a BackgroundJob whose target is the fragment. An error dialog is shown
            // only when no fragment tagged "ErrorDialog" exists, so repeated failures do not stack
            // dialogs. A null dialog from the factory is skipped.
            case 0:
                {
                    BackgroundJob job = (BackgroundJob) target;
                    ((BaseFragment) job.target).dismissDialog("Progress");
                    BaseFragment fragment = (BaseFragment) job.target;
                    if (fragment.getFragmentManager().findFragmentByTag("ErrorDialog") == null) {
                        Context context = fragment.appContext;
                        ApiResult result = (ApiResult) argument;
                        ErrorDialogFragment dialog = ErrorDialogFragment.newRequestKeyErrorDialog(context, result.httpStatus, result.errorCode, 0);
                        if (dialog != null) {
                            fragment.showDialog("ErrorDialog", dialog);
                        }
                    }
                    return;
                }
            // Unlike case 0, this branch shows the dialog with an empty tag and no check for an
            // existing one. It also wires the fragment as the dialog callback. The dialog is used
            // without a null check.
            case 1:
                {
                    DispatchRunnable runnable = (DispatchRunnable) target;
                    ((LocalFavFragment) runnable.target).dismissDialog("Progress");
                    BaseFragment fragment = (LocalFavFragment) runnable.target;
                    Context context = fragment.appContext;
                    ApiResult result = (ApiResult) argument;
                    AppDialogFragment dialog = ErrorDialogFragment.newOrderSongErrorDialog(context, result.httpStatus, result.errorCode, 0);
                    dialog.callback = fragment;
                    fragment.showDialog("", dialog);
                    return;
                }
            // The target is an ActionTask whose own target is the FavFolderFragment. Case 3 builds
            // exactly this shape when it posts action 2 after a JSON failure. Only the HTTP status
            // is taken from the result, and the error code is fixed at 0.
            case 2:
                {
                    ActionTask task = (ActionTask) target;
                    ((FavFolderFragment) task.target).dismissDialog("Progress");
                    BaseFragment fragment = (FavFolderFragment) task.target;
                    AppDialogFragment dialog = ErrorDialogFragment.newOrderSongErrorDialog(fragment.appContext, ((ApiResult) argument).httpStatus, 0, -3);
                    dialog.callback = fragment;
                    fragment.showDialog("", dialog);
                    return;
                }
            // The argument is the song to order and the target is the folder fragment. If
            // resolveId yields null, no order is made and only the final BackgroundTask is posted.
            case 3:
                {
                    SongRecord entry = (IdentifiedSong) argument;
                    String songId = entry.songId;
                    FavFolderFragment fragment = (FavFolderFragment) target;
                    String requestId = fragment.resolveId(songId);
                    if (requestId != null) {
                        String bgvSetting = fragment.appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("BGV_SETTING_FOR_SX", null);
                        // When no BGV setting is stored, "5" is sent, so a fresh install orders
                        // with bgv "5".
                        String bgv = bgvSetting == null ? "5" : bgvSetting;
                        boolean pianorollSetting = fragment.appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE)
                                .getBoolean("PIANOROLL_SETTING_FOR_SX", false);
                        ApiResult rsvSong = NaviApi.orderSong(fragment.appContext, requestId, entry.key, "0", bgv, pianorollSetting);
                        // A transport-level error posts action 4 to the main looper and returns
                        // early. This skips the history entry, the log call and the BackgroundTask
                        // at the end.
                        if (rsvSong.errorCode != 0) {
                            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, rsvSong, 4));
                            return;
                        }
                        // A successful reply is expected to carry a JSONObject body with an int
                        // "result" field.
                        JSONObject object = (JSONObject) rsvSong.body;
                        try {
                            int res = object.getInt("result");
                            // A non-zero "result" goes to ApiResultTask, and the history and log
                            // steps are skipped.
                            if (res != 0) {
                                new Handler(Looper.getMainLooper()).post(new ApiResultTask(this, rsvSong, res, 10));
                                return;
                            }
                            Context context = fragment.appContext;
                            // The history record takes the song id as a string plus every
                            // descriptive field of the entry before it is stored.
                            SongRecord history = new SongRecord(String.valueOf(entry.songId));
                            history.title = entry.title;
                            history.songKanaSearch = entry.songKanaSearch;
                            history.songKanaSort = entry.songKanaSort;
                            history.artistName = entry.artistName;
                            history.artistKanaSearch = entry.artistKanaSearch;
                            history.artistKanaSort = entry.artistKanaSort;
                            history.key = entry.key;
                            history.arrangeType = entry.arrangeType;
                            FavoriteStore.addReserveHistory(context, new SongRecord(history));
                            Context logContext = fragment.appContext;
                            String loggedSongId = entry.songId;
                            PlaybackState state = PlaybackState.instance;
                            // Logging happens only after history was written, using the room id
                            // and IP address currently held by PlaybackState.
                            AppLogger.logSongReservation(logContext, 19, loggedSongId, 2, false, state.getRoomId(), state.getIpAddress(), fragment.listType);
                        } catch (JSONException jSONException) {
                            jSONException.printStackTrace();
                            // A body without a readable "result" posts action 2 with this task as
                            // target and returns, so the BackgroundTask below is not posted.
                            new Handler(Looper.getMainLooper()).post(new ActionTask(this, rsvSong, 2));
                            return;
                        }
                    }
                    // This is reached after a fully successful order or when no request id was
                    // resolved.
                    new Handler(Looper.getMainLooper()).post(new BackgroundTask(this, 6));
                    return;
                }
            // Identical to case 0.
            case 4:
                {
                    BackgroundJob job = (BackgroundJob) target;
                    ((BaseFragment) job.target).dismissDialog("Progress");
                    BaseFragment fragment = (BaseFragment) job.target;
                    if (fragment.getFragmentManager().findFragmentByTag("ErrorDialog") == null) {
                        Context context = fragment.appContext;
                        ApiResult result = (ApiResult) argument;
                        ErrorDialogFragment dialog = ErrorDialogFragment.newRequestKeyErrorDialog(context, result.httpStatus, result.errorCode, 0);
                        if (dialog != null) {
                            fragment.showDialog("ErrorDialog", dialog);
                        }
                    }
                    return;
                }
            // The target's owner is the stamp details fragment. Its progress dialog closes before
            // the thumbnails for the string argument are shown.
            case 5:
                {
                    DispatchRunnable2 task = (DispatchRunnable2) target;
                    ((StampDetailsFragment) task.owner).dismissDialog("Progress");
                    ((StampDetailsFragment) task.owner).showThumbnails((String) argument);
                    return;
                }
            // Unlike case 0, the error code passed to the dialog factory is fixed at -3 rather
            // than taken from the result. The fragment is also set as the dialog callback.
            case 6:
                {
                    BackgroundJob job = (BackgroundJob) target;
                    ((RemoconTopFragment) job.target).dismissDialog("Progress");
                    RemoconTopFragment fragment = (RemoconTopFragment) job.target;
                    if (fragment.getFragmentManager().findFragmentByTag("ErrorDialog") == null) {
                        AppDialogFragment dialog = ErrorDialogFragment.newRequestKeyErrorDialog(fragment.appContext, ((ApiResult) argument).httpStatus, -3, 0);
                        if (dialog != null) {
                            dialog.callback = fragment;
                            fragment.showDialog("ErrorDialog", dialog);
                        }
                    }
                    return;
                }
            // Same flow as case 6, applied to a PlusOneModeFragment.
            case 7:
                {
                    BackgroundJob job = (BackgroundJob) target;
                    ((PlusOneModeFragment) job.target).dismissDialog("Progress");
                    PlusOneModeFragment fragment = (PlusOneModeFragment) job.target;
                    if (fragment.getFragmentManager().findFragmentByTag("ErrorDialog") == null) {
                        AppDialogFragment dialog = ErrorDialogFragment.newRequestKeyErrorDialog(fragment.appContext, ((ApiResult) argument).httpStatus, -3, 0);
                        if (dialog != null) {
                            dialog.callback = fragment;
                            fragment.showDialog("ErrorDialog", dialog);
                        }
                    }
                    return;
                }
            // Replaces the history adapter's contents wholesale. The list is cleared first, so
            // stale rows never mix with the new ones, and then a full refresh is signalled.
            case 8:
                {
                    SongHistoryAdapter songHistoryAdapter = ((SearchResultListener) target).fragment.historyAdapter;
                    ArrayList items = songHistoryAdapter.items;
                    items.clear();
                    items.addAll((List) argument);
                    songHistoryAdapter.notifyDataSetChanged();
                    return;
                }
            // A null file means image creation failed, and a message dialog is shown instead of
            // sharing. Otherwise a SEND intent limited to one package receives a content URI for
            // the file.
            case 9:
                {
                    SummaryTask task = (SummaryTask) target;
                    task.owner.dismissDialog("CreateFile");
                    ShareSummaryFragment shareSummaryFragment = task.owner;
                    File file = (File) argument;
                    if (file == null) {
                        shareSummaryFragment.showDialog("", AppDialogFragment.newMessageDialog("Facebook起動失敗", "画像が作成できませんでした", shareSummaryFragment.appContext.getString(R.string.ok)));
                    } else {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction("android.intent.action.SEND");
                        shareIntent.setPackage("com.facebook.katana");
                        shareIntent.setType("image/*");
                        // The authority is the app package plus ".fileprovider"; getUriForFile
                        // only accepts an authority declared by a FileProvider in the manifest,
                        // with a path configuration covering the file.
                        shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(shareSummaryFragment.appContext, shareSummaryFragment.appContext.getPackageName() + ".fileprovider", file));
                        shareSummaryFragment.startActivity(shareIntent);
                    }
                    return;
                }
            // Same as case 9 except for the target package and the failure dialog title.
            case 10:
                {
                    SummaryTask task = (SummaryTask) target;
                    task.owner.dismissDialog("CreateFile");
                    ShareSummaryFragment shareSummaryFragment = task.owner;
                    File file = (File) argument;
                    if (file == null) {
                        shareSummaryFragment.showDialog("", AppDialogFragment.newMessageDialog("Instagram起動失敗", "画像が作成できませんでした", shareSummaryFragment.appContext.getString(R.string.ok)));
                    } else {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction("android.intent.action.SEND");
                        shareIntent.setPackage("com.instagram.android");
                        shareIntent.setType("image/*");
                        shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(shareSummaryFragment.appContext, shareSummaryFragment.appContext.getPackageName() + ".fileprovider", file));
                        shareSummaryFragment.startActivity(shareIntent);
                    }
                    return;
                }
            // No progress dialog is closed here. The error dialog goes to the ReservationTask's
            // request fragment with error code 0 and the fragment as callback.
            case 11:
                {
                    ReservationTask task = (ReservationTask) target;
                    AppDialogFragment dialog = ErrorDialogFragment.newOrderSongErrorDialog(task.request.appContext, ((ApiResult) argument).httpStatus, 0, -3);
                    BaseFragment fragment = task.request;
                    dialog.callback = fragment;
                    fragment.showDialog("", dialog);
                    return;
                }
            // Closes the "Register" dialog and then picks one of three outcomes. Status 200 with
            // value 0 shows a toast, status 200 with any other value shows a registration error
            // message, and any other status shows an HTTP error dialog built from that status.
            case 12:
                {
                    TaskRunnable task = (TaskRunnable) target;
                    ((SongDetailFragment) task.arg3).dismissDialog("Register");
                    LoadResult loadResult = (LoadResult) argument;
                    int status = loadResult.status;
                    if (status == 200) {
                        if (((ValueHolder) loadResult.payload).value == 0) {
                            Context context = ((SongDetailFragment) task.arg3).appContext;
                            Toast.makeText(context, context.getString(R.string.toast_registered), Toast.LENGTH_LONG).show();
                        } else {
                            AppDialogFragment newMessageDialog = AppDialogFragment.newMessageDialog(null, ((SongDetailFragment) task.arg3).appContext.getString(R.string.dialog_mysong_reg_error),
                                    ((SongDetailFragment) task.arg3).appContext.getString(R.string.ok));
                            ((SongDetailFragment) task.arg3).showDialog("", newMessageDialog);
                        }
                    } else {
                        ErrorDialogFragment newHttpErrorDialog = ErrorDialogFragment.newHttpErrorDialog(((SongDetailFragment) task.arg3).appContext, status);
                        ((SongDetailFragment) task.arg3).showDialog("", newHttpErrorDialog);
                    }
                    return;
                }
            case 13:
                {
                    DispatchRunnable runnable = (DispatchRunnable) target;
                    ((SongDetailFragment) runnable.target).dismissDialog("Register");
                    LoadResult loadResult = (LoadResult) argument;
                    int status = loadResult.status;
                    if (status == 200) {
                        int code = ((CodeHolder) loadResult.payload).code;
                        // Codes 0 and 3 both count as success. For example, code 3 shows the
                        // "registered" toast, while code 1 shows the artist registration error.
                        if (code != 0 && code != 3) {
                            AppDialogFragment newMessageDialog = AppDialogFragment.newMessageDialog(null, ((SongDetailFragment) runnable.target).appContext.getString(R.string.dialog_myartist_reg_error),
                                    ((SongDetailFragment) runnable.target).appContext.getString(R.string.ok));
                            ((SongDetailFragment) runnable.target).showDialog("", newMessageDialog);
                        } else {
                            Context context = ((SongDetailFragment) runnable.target).appContext;
                            Toast.makeText(context, context.getString(R.string.toast_registered), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ErrorDialogFragment newHttpErrorDialog = ErrorDialogFragment.newHttpErrorDialog(((SongDetailFragment) runnable.target).appContext, status);
                        ((SongDetailFragment) runnable.target).showDialog("", newHttpErrorDialog);
                    }
                    return;
                }
            // Restores the three source buttons to enabled and fully opaque. The returned list is
            // then handed to the worker handler as a DispatchRunnable with action 16.
            case 14:
                {
                    RecommendLoader loader = (RecommendLoader) target;
                    loader.wrapper.dismissDialog("Progress");
                    loader.wrapper.inDeviceButton.setEnabled(true);
                    loader.wrapper.inDeviceButton.setAlpha(1.0f);
                    loader.wrapper.recordButton.setEnabled(true);
                    loader.wrapper.recordButton.setAlpha(1.0f);
                    loader.wrapper.internetButton.setEnabled(true);
                    loader.wrapper.internetButton.setAlpha(1.0f);
                    VelreRaMainFragment velreRaMainFragment = loader.wrapper;
                    List items = (List) ((ApiResult) argument).data;
                    velreRaMainFragment.workerHandler.post(new DispatchRunnable(velreRaMainFragment, items, 16));
                    return;
                }
            case 15:
                {
                    DispatchRunnable runnable = (DispatchRunnable) target;
                    String itemKey = ((SelectionItem) runnable.value).key;
                    String query = (String) argument;
                    // The cache key joins the selected item's key with the query. Key "A" and
                    // query "rock" give "Arock", so each pair keeps its own adapter.
                    String key = itemKey + query;
                    VelreRaMainFragment recommendTab = (VelreRaMainFragment) runnable.target;
                    VideoRecommendAdapter videoRecommendAdapter;
                    if (recommendTab.adapterCache.containsKey(key)) {
                        videoRecommendAdapter = recommendTab.adapterCache.get(key);
                    } else {
                        // On a cache miss, an observer is registered for video type 0 with this
                        // query. Its cache key is recorded in observedKeys, and the adapter is
                        // filled from loadVideos before being cached.
                        videoRecommendAdapter = new VideoRecommendAdapter(recommendTab, recommendTab.appContext);
                        ResultObserver recommendVideoObserver = new ResultObserver(this, videoRecommendAdapter, 0);
                        VelreRaDataProvider provider = VelreRaDataProvider.instance;
                        provider.observeVideos(recommendTab.appContext, 0, query, recommendVideoObserver);
                        recommendTab.observedKeys.put(recommendVideoObserver, VelreRaDataProvider.buildCacheKey(0, query));
                        videoRecommendAdapter.setItems(provider.loadVideos(0, query));
                        recommendTab.adapterCache.put(key, videoRecommendAdapter);
                    }
                    // The selection may have changed while this task waited in the queue.
                    SelectionItem selected = recommendTab.selectedItem;
                    // Only show the adapter if its item is still the selected one
                    if (((SelectionItem) runnable.value).equals(selected)) {
                        recommendTab.recommendList.setAdapter(videoRecommendAdapter);
                    }
                    return;
                }
            case 16:
                {
                    // Resolves the adapter through two hops: the observer's target is an
                    // ActionTask, and that task's argument is the adapter. Only the row at the
                    // given position is refreshed.
                    androidx.recyclerview.widget.RecyclerView.Adapter adapter = (VelreRaAdapter) ((ActionTask) ((ProgressObserver) target).target).argument;
                    int position = (Integer) argument;
                    adapter.notifyItemChanged(position);
                    return;
                }
            case 17:
                {
                    // The observer is built around this task and registered for video type 3
                    // before loadVideos is called. The list returned by observeVideos is posted to
                    // the main handler as action 18.
                    ProgressObserver observer = new ProgressObserver(this, 0);
                    VelreRaDataProvider provider = VelreRaDataProvider.instance;
                    VelreRaInternetPreviewFragment modal = (VelreRaInternetPreviewFragment) target;
                    ArrayList createVideos = provider.observeVideos(modal.appContext, 3, modal.videoInfo.item.videoId, observer);
                    modal.mainHandler.post(new DispatchRunnable(this, createVideos, 18));
                    provider.loadVideos(3, modal.videoInfo.item.videoId);
                    return;
                }
            case 18:
                {
                    // The adapter is the searchAdapter of the fragment held as the observer's
                    // target. Only the row at the given position is refreshed.
                    androidx.recyclerview.widget.RecyclerView.Adapter adapter = ((InternetVideoSelectFragment) ((ProgressObserver) target).target).searchAdapter;
                    int position = (Integer) argument;
                    adapter.notifyItemChanged(position);
                    return;
                }
            // Same as case 0 for a VoiceEffectFragment, with the fragment also set as the dialog
            // callback.
            case 19:
                {
                    BackgroundJob job = (BackgroundJob) target;
                    ((VoiceEffectFragment) job.target).dismissDialog("Progress");
                    VoiceEffectFragment voiceEffectFragment = (VoiceEffectFragment) job.target;
                    if (voiceEffectFragment.getFragmentManager().findFragmentByTag("ErrorDialog") == null) {
                        Context context = voiceEffectFragment.appContext;
                        ApiResult result = (ApiResult) argument;
                        AppDialogFragment dialog = ErrorDialogFragment.newRequestKeyErrorDialog(context, result.httpStatus, result.errorCode, 0);
                        if (dialog != null) {
                            dialog.callback = voiceEffectFragment;
                            voiceEffectFragment.showDialog("ErrorDialog", dialog);
                        }
                    }
                    return;
                }
            // A null campaign shows nothing. Otherwise the campaign id, URL, public flag and end
            // time are added to the dialog's arguments before it is shown under the
            // "StampCampaign" tag.
            case 20:
                {
                    CallbackWrapper wrapper = (CallbackWrapper) target;
                    CampaignRecord campaignData = (CampaignRecord) argument;
                    if (campaignData != null) {
                        BaseFragment stampDetailsFragment = (StampDetailsFragment) wrapper.fragment;
                        AppDialogFragment dialog = AppDialogFragment.newMessageDialog(stampDetailsFragment.appContext.getString(R.string.stamp_default_complete_title), campaignData.message,
                                stampDetailsFragment.appContext.getString(R.string.readlater), stampDetailsFragment.appContext.getString(R.string.readnow));
                        BaseBundle arguments = dialog.getArguments();
                        arguments.putString("campaign_id", campaignData.campaignId);
                        arguments.putString("campaign_url", campaignData.campaignUrl);
                        arguments.putBoolean("is_url_public", campaignData.urlPublic);
                        Date endTime = campaignData.endTime;
                        // A missing end time is stored as Long.MAX_VALUE, so a campaign without an
                        // end date compares as later than any real timestamp.
                        arguments.putLong("end_time", endTime == null ? Long.MAX_VALUE : endTime.getTime());
                        dialog.callback = stampDetailsFragment;
                        stampDetailsFragment.showDialog("StampCampaign", dialog);
                    }
                    return;
                }
            case 21:
                {
                    // The Typeface comes from target, as set by the two-argument constructor. A
                    // callback whose target is null leaves nothing to apply.
                    TypefaceTarget typefaceTarget = (TypefaceTarget) ((DispatchCallback) argument).target;
                    if (typefaceTarget != null) {
                        typefaceTarget.applyTypeface((Typeface) target);
                    }
                    return;
                }
            default:
                {
                    // Any unlisted action code treats target as a CompletionHandler and argument
                    // as its TaskResult.
                    CompletionHandler.dispatch((CompletionHandler) target, (TaskResult) argument);
                    return;
                }
        }
    }
}
