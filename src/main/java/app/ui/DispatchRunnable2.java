/*
 * Runnable that casts owner and payload to whatever its kind needs and then acts on them. Many
 * kinds pass a finished load's status to a task's listener with a null result. Others update
 * fragments after background work by dismissing the progress dialog, stopping refresh, filling
 * lists, showing error dialogs or pushing the lottery win or miss screen. Kind 0 does blocking
 * network and file work and posts its result back through a Handler. Kind 19 reposts itself on
 * every animation frame while a swipe is settling. No types are checked, so whoever builds one
 * must pair the kind with matching objects.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.AutoCompleteTextView;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.api.CampaignInfoSimple;
import app.api.ListCallback;
import app.api.NaviGroupTask;
import app.api.OutsideUrlTask;
import app.api.PlayHistoryTask;
import app.api.ResultCallback;
import app.api.ResultList;
import app.api.SelSongNoLinkTask;
import app.api.SpecialListTask;
import app.api.SuggestWordTask;
import app.background.BackgroundJob;
import app.dialog2.AppDialogFragment;
import app.dialog2.ErrorDialogFragment;
import app.karaoke.ui.TextChangeWatcher;
import app.media2.AndroidUtil;
import app.media2.BitmapUtils;
import app.media2.LoadResult;
import app.parser.ApiUtils;
import app.parser.PagedList;
import app.push.CallbackWrapper;
import app.campaign.CampaignManager;
import app.campaign.LotteryResult;
import app.collection.MusicLinkMap;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.ui.activity.SplashScreenActivity;
import app.di.ApiResult;
import statesink.WorkerStateSink;
import statesource.WorkerStateSource;
import textinput.ActionClickListener;
import textinput.DropdownEndIcon;
import compat.ViewCompatHolder;
import app.work.WorkerTask;

// Runnable whose action is chosen by kind; owner and payload are that action's arguments.
public final class DispatchRunnable2 implements Runnable {
    /**
     * Values 0 to 28 each have their own case, and any other value falls to the default entry-list
     * error branch.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;

    public DispatchRunnable2(Object owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Kind 1 variant: payload is the list of views and owner is the map from each current
     * transition name to its new one.
     */
    public DispatchRunnable2(ArrayList aliases, MusicLinkMap nameMap) {
        this.kind = 1;
        this.payload = aliases;
        this.owner = nameMap;
    }

    /**
     * Kind 19 variant: owner is the behavior whose drag state is polled, and payload is the view
     * the runnable reposts itself on.
     */
    public DispatchRunnable2(SwipeDismissBehavior behavior, View view, boolean flag) {
        this.kind = 19;
        this.owner = behavior;
        this.payload = view;
    }

    @Override
    public final void run() {
        // Used only as case 1's loop index.
        int i = 0;
        Object payload = this.payload;
        Object owner = this.owner;
        switch (this.kind) {
            case 0:
                {
                    // Download the stamp zip, extract it and post the extracted folder to the handler
                    StampDetailsFragment fragment = (StampDetailsFragment) owner;
                    // The application context supplies the cache directory for the download and
                    // the context for extraction.
                    Context context = fragment.appContext;
                    String url = fragment.stamp.stampThumbnail;
                    StringBuilder builder = new StringBuilder("tmpstamp/");
                    // Relative extraction folder, built by ApiUtils.appendTwo from the tmpstamp/
                    // prefix, the stamp's group id and a slash.
                    String folder = ApiUtils.appendTwo(fragment.stamp.groupId, "/", builder);
                    okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
                    requestBuilder.url(url);
                    requestBuilder.method("GET", null);
                    okhttp3.Request request = requestBuilder.build();
                    okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
                    String folderPath = null;
                    okhttp3.Response response;
                    try {
                        // execute() blocks until a response arrives, so this kind must run off the
                        // main thread. A network failure is logged and leaves response null, which
                        // keeps folderPath null.
                        response = client.newCall(request).execute();
                    } catch (IOException e) {
                        AndroidUtil.logError("getStampZip", e.toString());
                        response = null;
                    }
                    // Only HTTP 200 counts as success; any other code leaves folderPath null but
                    // still closes the response below.
                    if (response != null && response.code() == 200) {
                        try {
                            InputStream stream = response.body().byteStream();
                            // The archive goes to a fixed file in the cache directory and is
                            // deleted once it has been extracted.
                            File temp_zip = new File(context.getCacheDir(), "stamp_thumb_tmp.zip");
                            FileOutputStream output = new FileOutputStream(temp_zip);
                            try {
                                byte[] buf = new byte[1024];
                                int read;
                                // Copies in 1 KB chunks until read signals the end of the stream.
                                while ((read = stream.read(buf)) > 0) {
                                    output.write(buf, 0, read);
                                }
                            } finally {
                                // Closing in finally releases the file even when copying throws,
                                // and that exception still reaches the catch below.
                                output.close();
                            }
                            folderPath = BitmapUtils.extractZip(context, temp_zip.getPath(), folder);
                            temp_zip.delete();
                        } catch (IOException e) {
                            AndroidUtil.logError("downloadFile", e.toString());
                            folderPath = null;
                        }
                    }
                    if (response != null) {
                        response.close();
                    }
                    AndroidUtil.logDebug(DispatchRunnable2.class.getSimpleName(), "folder : " + folderPath);
                    // The folder path, or null on any failure, is posted as an ActionTask of kind
                    // 5 on the Handler held in payload, which receives the outcome.
                    ActionTask task = new ActionTask(this, folderPath, 5);
                    ((Handler) payload).post(task);
                    return;
                }
            case 1:
                {
                    // Renames each view's transition name to the value the map gives for its
                    // current name.
                    ArrayList arrayList = (ArrayList) payload;
                    int size = arrayList.size();
                    while (i < size) {
                        View view = (View) arrayList.get(i);
                        WeakHashMap viewMap = ViewCompatHolder.viewMap;
                        String transitionName = androidx.core.view.ViewCompat.getTransitionName(view);
                        androidx.core.view.ViewCompat.setTransitionName(view, (String) ((Map) owner).get(transitionName));
                        i++;
                    }
                    return;
                }
            case 2:
                {
                    // A batch of change animations of an item animator: each holder's view returns
                    // to zero translation and full opacity over the change duration, then the
                    // change is reported finished. The batch is emptied once all have started.
                    ArrayList arrayList4 = (ArrayList) payload;
                    Iterator it = arrayList4.iterator();
                    androidx.recyclerview.widget.DefaultItemAnimator animator = (androidx.recyclerview.widget.DefaultItemAnimator) owner;
                    while (it.hasNext()) {
                        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = (androidx.recyclerview.widget.RecyclerView.ViewHolder) it.next();
                        // Null holders, and holders without an item view, get no animation and no
                        // finished callback.
                        View itemView = holder == null ? null : holder.itemView;
                        long duration = animator.getChangeDuration();
                        if (itemView != null) {
                            // dispatchChangeFinished with false reports this holder as the new
                            // item of the change. The end action runs when the animation ends
                            // normally.
                            itemView.animate().setDuration(duration).translationX(0.0f).translationY(0.0f).alpha(1.0f).withEndAction(() -> animator.dispatchChangeFinished(holder, false)).start();
                        }
                    }
                    arrayList4.clear();
                    return;
                }
            case 3:
                ((CampaignManager) owner).updateCampaign((Context) payload);
                return;
            case 4:
                {
                    // Copies whether the dropdown popup is showing into both the end icon's
                    // checked state and its popupDirty flag, so the two stay equal.
                    boolean visible = ((AutoCompleteTextView) payload).isPopupShowing();
                    TextChangeWatcher listener = (TextChangeWatcher) owner;
                    ((DropdownEndIcon) listener.target).setIconChecked(visible);
                    ((DropdownEndIcon) listener.target).popupDirty = visible;
                    return;
                }
            case 5:
                ((SelSongNoLinkTask) owner).callback.onSongDetailResult(((LoadResult) payload).status, null);
                return;
            case 6:
                ((SuggestWordTask) owner).callback.onSuggestResult(((LoadResult) payload).status, null);
                return;
            case 7:
                ((SuggestWordTask) owner).callback.onSuggestResult(((LoadResult) payload).status, null);
                return;
            case 8:
                ((CampaignInfoSimple) owner).callback.onResultList(((LoadResult) payload).status, null);
                return;
            case 9:
                ((CampaignInfoSimple) owner).callback.onResultList(((LoadResult) payload).status, null);
                return;
            case 10:
                ((CallbackWrapper) ((BackgroundJob) owner).target).deliver(((LoadResult) payload).status, null);
                return;
            case 11:
                ((DispatchHolder) ((OutsideUrlTask) owner).target4).onDataLoaded(((LoadResult) payload).status, null);
                return;
            case 12:
                {
                    // Declared as ListCallback, but it must actually be a NaviGroupReceiver or the
                    // cast below fails.
                    ListCallback listener = ((NaviGroupTask) owner).listener;
                    int status = ((LoadResult) payload).status;
                    ((NaviGroupReceiver) listener).onNaviGroupLoaded(status, null);
                    return;
                }
            case 13:
                {
                    ListCallback listener = ((NaviGroupTask) owner).listener;
                    int status = ((LoadResult) payload).status;
                    ((NaviGroupReceiver) listener).onNaviGroupLoaded(status, null);
                    return;
                }
            case 14:
                ((SelSongNoLinkTask) owner).callback.onSongDetailResult(((LoadResult) payload).status, null);
                return;
            case 15:
                ((ListCallback) ((OutsideUrlTask) owner).target4).onResult(((LoadResult) payload).status, null);
                return;
            case 16:
                ((ListCallback) ((OutsideUrlTask) owner).target4).onResult(((LoadResult) payload).status, null);
                return;
            case 17:
                ((SpecialListTask) owner).listener.onComplete(0, payload);
                return;
            case 18:
                {
                    ResultCallback callback = ((PlayHistoryTask) owner).callback;
                    LoadResult result = (LoadResult) payload;
                    // Unlike cases 5 to 16, this forwards the loaded PagedList along with the
                    // status.
                    callback.onResult(result.status, (PagedList) result.payload);
                    return;
                }
            case 19:
                {
                    // Keep posting while the drag helper is still settling the view
                    // Reposted each animation frame while the behavior is still settling the view.
                    if (((SwipeDismissBehavior) owner).getDragState() == SwipeDismissBehavior.STATE_SETTLING) {
                        ((View) payload).postOnAnimation(this);
                    }
                    return;
                }
            case 20:
                {
                    Intent intent = (Intent) payload;
                    ((SplashScreenActivity) owner).startActivityForResult(intent, 1);
                    return;
                }
            case 21:
                {
                    // Reads the source's current state from its provider and pushes it into the
                    // sink given as payload.
                    Object state = ((WorkerStateSource) owner).provider.current();
                    ((WorkerStateSink) payload).update(state);
                    return;
                }
            case 22:
                {
                    // Owner must be a WebPageFragment; it is used only through BaseFragment
                    // members.
                    BaseFragment fragment = (WebPageFragment) owner;
                    // Dialog with no title, the reserve message, and cancel and ok buttons.
                    AppDialogFragment note = AppDialogFragment.newMessageDialog(null, fragment.appContext.getString(R.string.dialog_reserve), fragment.appContext.getString(R.string.cancel), fragment.appContext.getString(R.string.ok));
                    // The button press is handled by a DialogResultCallback of kind 1 built around
                    // this runnable.
                    note.callback = new DialogResultCallback(this, 1);
                    fragment.showDialog("reserve", note);
                    return;
                }
            case 23:
                {
                    BackgroundJob job = (BackgroundJob) owner;
                    ((CampaignLotteryMissFragment) job.target).dismissDialog("Progress");
                    BaseFragment fragment = (CampaignLotteryMissFragment) job.target;
                    LotteryResult lottery = (LotteryResult) payload;
                    // A null result shows the campaign error dialog, and the fragment itself
                    // receives that dialog's callback.
                    if (lottery == null) {
                        AppDialogFragment note = AppDialogFragment.newMessageDialog(fragment.appContext.getString(R.string.campaign_error_dialog_title), fragment.appContext.getString(R.string.campaign_error_dialog_message), fragment.appContext.getString(R.string.close));
                        note.callback = fragment;
                        fragment.showDialog("ERROR", note);
                    } else {
                        // A result code less one of 1 opens the win screen with the prize and 2 opens
                        // the miss screen; every other value shows the error dialog.
                        switch ((lottery.resultCode - 1)) {
                            case 1:
                                // For example, resultCode 2 gives 1 here and opens the win screen
                                // with that result's prize, while resultCode 3 gives 2 and opens
                                // the miss screen.
                                fragment.pushFragment(null, CampaignLotteryWinFragment.newInstance(lottery.prize));
                                return;
                            case 2:
                                fragment.pushFragment(null, CampaignLotteryMissFragment.newInstance());
                                return;
                            default:
                                AppDialogFragment note = AppDialogFragment.newMessageDialog(fragment.appContext.getString(R.string.campaign_error_dialog_title), fragment.appContext.getString(R.string.campaign_error_dialog_message), fragment.appContext.getString(R.string.close));
                                note.callback = fragment;
                                // For example, resultCode 1 gives 0 and lands here.
                                fragment.showDialog("ERROR", note);
                                return;
                        }
                    }
                    return;
                }
            case 24:
                {
                    // Same flow as kind 23 for a prize-select fragment: dismiss progress, then
                    // show the error dialog or push the win or miss screen.
                    BackgroundJob job = (BackgroundJob) owner;
                    ((CampaignPrizeSelectFragment) job.target).dismissDialog("Progress");
                    BaseFragment fragment = (CampaignPrizeSelectFragment) job.target;
                    LotteryResult lottery = (LotteryResult) payload;
                    if (lottery == null) {
                        AppDialogFragment note = AppDialogFragment.newMessageDialog(fragment.appContext.getString(R.string.campaign_error_dialog_title), fragment.appContext.getString(R.string.campaign_error_dialog_message), fragment.appContext.getString(R.string.close));
                        note.callback = fragment;
                        fragment.showDialog("ERROR", note);
                    } else {
                        switch ((lottery.resultCode - 1)) {
                            case 1:
                                fragment.pushFragment(null, CampaignLotteryWinFragment.newInstance(lottery.prize));
                                return;
                            case 2:
                                fragment.pushFragment(null, CampaignLotteryMissFragment.newInstance());
                                return;
                            default:
                                AppDialogFragment note = AppDialogFragment.newMessageDialog(fragment.appContext.getString(R.string.campaign_error_dialog_title), fragment.appContext.getString(R.string.campaign_error_dialog_message), fragment.appContext.getString(R.string.close));
                                note.callback = fragment;
                                fragment.showDialog("ERROR", note);
                                return;
                        }
                    }
                    return;
                }
            case 25:
                {
                    // Same flow again for the campaign top fragment.
                    BackgroundJob job = (BackgroundJob) owner;
                    ((CampaignTopFragment) job.target).dismissDialog("Progress");
                    BaseFragment fragment = (CampaignTopFragment) job.target;
                    LotteryResult lottery = (LotteryResult) payload;
                    if (lottery == null) {
                        AppDialogFragment note = AppDialogFragment.newMessageDialog(fragment.appContext.getString(R.string.campaign_error_dialog_title), fragment.appContext.getString(R.string.campaign_error_dialog_message), fragment.appContext.getString(R.string.close));
                        note.callback = fragment;
                        fragment.showDialog("ERROR", note);
                    } else {
                        switch ((lottery.resultCode - 1)) {
                            case 1:
                                fragment.pushFragment(null, CampaignLotteryWinFragment.newInstance(lottery.prize));
                                return;
                            case 2:
                                fragment.pushFragment(null, CampaignLotteryMissFragment.newInstance());
                                return;
                            default:
                                AppDialogFragment note = AppDialogFragment.newMessageDialog(fragment.appContext.getString(R.string.campaign_error_dialog_title), fragment.appContext.getString(R.string.campaign_error_dialog_message), fragment.appContext.getString(R.string.close));
                                note.callback = fragment;
                                fragment.showDialog("ERROR", note);
                                return;
                        }
                    }
                    return;
                }
            case 26:
                {
                    WorkerTask task = (WorkerTask) owner;
                    // The entry list fragment is reached through the task's ActionClickListener,
                    // its SwipeListAdapter target and that adapter's owner.
                    EntrySongListFragment entry = (EntrySongListFragment) ((SwipeListAdapter) ((ActionClickListener) task.listener).target).owner;
                    entry.dismissDialog("Progress");
                    ((EntrySongListFragment) ((SwipeListAdapter) ((ActionClickListener) task.listener).target).owner).swipeRefresh.setRefreshing(false);
                    // Payload is the loaded entry list.
                    EntrySongListFragment.setEntries((EntrySongListFragment) ((SwipeListAdapter) ((ActionClickListener) task.listener).target).owner, (List) payload);
                    return;
                }
            case 27:
                {
                    WorkerTask task = (WorkerTask) owner;
                    EntrySongListFragment fragment = (EntrySongListFragment) ((SwipeListAdapter) ((ActionClickListener) task.listener).target).owner;
                    fragment.dismissDialog("Progress");
                    ActionClickListener listener = (ActionClickListener) task.listener;
                    Context context = ((EntrySongListFragment) ((SwipeListAdapter) listener.target).owner).appContext;
                    // Payload carries the source and code shown in the cancel-error dialog.
                    ApiResult result = (ApiResult) payload;
                    ErrorDialogFragment error = ErrorDialogFragment.newEntryListCancelErrorDialog(context, result.source, result.code, 0);
                    ((EntrySongListFragment) ((SwipeListAdapter) listener.target).owner).showDialog("", error);
                    return;
                }
            case 28:
                {
                    // Same as kind 26, with the fragment reached directly through the loader.
                    EntryListLoader loader = (EntryListLoader) owner;
                    loader.fragment.dismissDialog("Progress");
                    loader.fragment.swipeRefresh.setRefreshing(false);
                    EntrySongListFragment.setEntries(loader.fragment, (List) payload);
                    return;
                }
            default:
                {
                    // Reached by every kind outside 0 to 28. It shows the entry-list get-error
                    // dialog built from the ApiResult in payload.
                    EntryListLoader loader = (EntryListLoader) owner;
                    loader.fragment.dismissDialog("Progress");
                    BaseFragment fragment = loader.fragment;
                    Context context = fragment.appContext;
                    ApiResult result = (ApiResult) payload;
                    fragment.showDialog("", ErrorDialogFragment.newEntryListGetErrorDialog(context, result.source, result.code, 0));
                    return;
                }
        }
    }
}
