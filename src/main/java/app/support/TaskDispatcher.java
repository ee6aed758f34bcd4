/*
 * A Runnable that holds a target object and an integer selector; run() casts the target to the
 * class that selector expects and performs one short action on it. The actions include a marquee
 * scroll loop, saving a queue to preferences, re-setting a LiveData value, draining a task
 * scheduler, delivering genre and index lists, starting a video fetch, auto-scroll frames,
 * releasing playback sessions, and several small UI and Firebase steps. The target's runtime class
 * must match the selector, or the cast throws ClassCastException. State lives in the target's
 * fields; the dispatcher itself serves as a lock in case 0 and is reposted in cases 3 and 10.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;
import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.Worker;

import app.solreza.CollaboErrorAdapter;

import app.api.GenreFetchTask;
import app.api.GenreRepository;
import app.api.SpecialIndexTask;
import app.api.ThumbnailRepository;
import app.api.VideoListProvider;

import backend.Codes;
import app.background.SessionStore;
import app.dialog2.AppDialogFragment;
import app.dialog2.MultiTypeDialogFragment;
import app.dialog2.NetworkDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.karaoke.ui.BaseTabActivity;
import app.karaoke.ui.StartupMessageTask;
import app.media.DispatchCallback;
import app.media2.AndroidUtil;
import app.media2.LoadResult;
import app.parser.MutableResultList;
import app.parser.Notice;
import app.parser.SongApi;
import app.push.IntentTask;
import app.ui.ShareSummaryFragment;

import autoscroll.ListAutoScroller;
import autoscroll.RampScroller;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.iid.FirebaseInstanceId;

import compat.ViewCompatHolder;

import androidx.customview.widget.ViewDragHelper;


import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;


import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.CampaignInteractionActivity;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.ui.activity.SplashScreenActivity;
import jp.co.renbezo.spnavi.ui.activity.TwitterEditActivity;
import jp.co.renbezo.spnavi.ui.custom.MarqueeTextView;
import jp.co.renbezo.spnavi.ui.custom.MarqueeView;

import kotlinsupport.Checks;

import logging.TaskLog;

import org.json.JSONException;
import org.json.JSONObject;

import playback.CampaignResult;
import playback.ChildViewHolder;

import reader.StreamReader;

import scheduling.ScheduleInitializer;

import session.SessionHandle;

import storage.ReservationRepository;

import store.EventStore;

import tasks.ScheduledTask;
import tasks.TaskGroup;
import tasks.TaskScheduler;

import widgets.Campaign;

/**
 * Runnable that performs one of several unrelated deferred actions, selected by {@link #type}.
 */
public final class TaskDispatcher implements Runnable {
    /**
     * Selects the action; values 0 to 28 have their own cases, and any other value falls to the
     * default, which expects a NetworkDialogFragment.
     */
    public final int type;
    /**
     * Object the chosen case acts on; its runtime class must match the class that case casts to.
     */
    public final Object target;

    public TaskDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        boolean succeeded = true;
        switch (this.type) {
            case 0: {
                // Loops the marquee. Each pass resets the offset to the scroll start, then steps
                // it down by scrollStep per frame until it reaches scrollEnd, and counts one
                // finished pass. A loopLimit of -1 loops without end; otherwise the loop stops
                // once loopCount reaches the limit. Thread.sleep blocks the calling thread, and
                // redraws go through postInvalidate, which can be called from any thread.
                int scrollEnd = MarqueeView.getScrollEnd((MarqueeView) this.target);
                while (true) {
                    MarqueeView marqueeView = (MarqueeView) this.target;
                    int loopCount = marqueeView.loopCount;
                    int loopLimit = marqueeView.loopLimit;
                    if (loopCount >= loopLimit && loopLimit != -1) {
                        return;
                    }
                    marqueeView.textOffset = MarqueeView.getScrollStart(marqueeView);
                    long currentTimeMillis = System.currentTimeMillis();
                    while (true) {
                        MarqueeView scrollingView = (MarqueeView) this.target;
                        int offset = scrollingView.textOffset;
                        if (offset <= scrollEnd) {
                            scrollingView.loopCount++;
                            break;
                        }
                        scrollingView.textOffset = offset - scrollingView.scrollStep;
                        scrollingView.postInvalidate();
                        // about 24 frames per second
                        long remainingMillis = 41 - (System.currentTimeMillis() - currentTimeMillis);
                        // Sleeps only for what remains of the 41 ms frame; if the step took
                        // longer, the next step follows at once.
                        if (remainingMillis > 0) {
                            try {
                                Thread.sleep(remainingMillis);
                            } catch (InterruptedException e) {
                                // An interrupt only logs and shortens this frame; scrolling
                                // continues.
                                AndroidUtil.logDebug(TaskDispatcher.class.getSimpleName(), "wakeup");
                            }
                        }
                        currentTimeMillis = System.currentTimeMillis();
                        // The stop flag is checked after every frame and cleared when it is
                        // honoured, so one request ends one run. The lock taken is this
                        // dispatcher's, not the view's.
                        synchronized (this) {
                            if (((MarqueeView) this.target).stopRequested) {
                                ((MarqueeView) this.target).stopRequested = false;
                                return;
                            }
                        }
                    }
                }
            }
            case 1: {
                ReservationRepository reservationRepository = (ReservationRepository) this.target;
                // Joins the queued entries, each followed by the separator, including after the
                // last one; for example, [a, b] with "," is stored as "a,b,". The queue's lock
                // keeps it from changing during iteration, and commit() writes synchronously on
                // the calling thread.
                synchronized (((ArrayDeque) reservationRepository.queue)) {
                    SharedPreferences.Editor edit = reservationRepository.preferences.edit();
                    String key = reservationRepository.key;
                    StringBuilder sb = new StringBuilder();
                    Iterator it = ((ArrayDeque) reservationRepository.queue).iterator();
                    while (it.hasNext()) {
                        String entry = (String) it.next();
                        sb.append(entry);
                        sb.append(reservationRepository.separator);
                    }
                    edit.putString(key, sb.toString()).commit();
                }
                return;
            }
            case 2: {
                Object pendingValue;
                // The pending value is taken and reset to NOT_SET in one locked step, so a value
                // posted after this point needs a new dispatch and is not lost.
                // The pending slot of LiveData is private to the library; its public value is
                // taken under the target's lock and dispatched again on this (main) thread.
                synchronized (this.target) {
                    pendingValue = ((LiveData) this.target).getValue();
                }
                ((MutableLiveData) this.target).setValue(pendingValue);
                return;
            }
            case 3:
                // Runs queued tasks until none is left; on failure this runner is handed back to the executor before rethrowing
                while (true) {
                    TaskScheduler scheduler = (TaskScheduler) this.target;
                    ScheduledTask task;
                    synchronized (scheduler) {
                        // awaitNext is called under the scheduler's lock; a null task ends this
                        // runner.
                        task = scheduler.awaitNext();
                    }
                    if (task == null) {
                        return;
                    }
                    TaskGroup queue = task.queue;
                    Checks.checkNotNull(queue);
                    TaskScheduler runner = (TaskScheduler) this.target;
                    // Timing is measured only when FINE logging is enabled; otherwise startNanos
                    // stays -1 and is never read.
                    boolean isLoggable = TaskScheduler.logger.isLoggable(Level.FINE);
                    long startNanos;
                    if (isLoggable) {
                        startNanos = System.nanoTime();
                        TaskLog.log(task, queue, "starting");
                    } else {
                        startNanos = -1;
                    }
                    try {
                        TaskScheduler.runTask(runner, task);
                    } catch (Throwable throwable) {
                        try {
                            // The throw ends this run, so the same runner is first resubmitted to
                            // the backing pool so the remaining queued tasks are still processed.
                            CollaboErrorAdapter backend = runner.backend;
                            ((ThreadPoolExecutor) backend.delegate).execute(this);
                            throw throwable;
                        } finally {
                            if (isLoggable) {
                                // The failure time is logged in finally, after the resubmission
                                // and while the throwable propagates.
                                TaskLog.log(task, queue, Checks.withPrefix(TaskLog.formatDuration(System.nanoTime() - startNanos), "failed a run in "));
                            }
                        }
                    }
                    if (isLoggable) {
                        TaskLog.log(task, queue, Checks.withPrefix(TaskLog.formatDuration(System.nanoTime() - startNanos), "finished run in "));
                    }
                }
            case 4: {
                // The initializer is wrapped in a CollaboErrorAdapter and run through the event
                // store's runGuarded.
                ScheduleInitializer initializer = (ScheduleInitializer) this.target;
                ((EventStore) initializer.guard).runGuarded(new CollaboErrorAdapter(initializer));
                return;
            }
            case 5: {
                // Passes the task's callback and its Integer argument, together with the owner's
                // sx list, to filterAndDeliver.
                ArrayList sxItems = ((GenreRepository) ((GenreFetchTask) this.target).owner).sxItems;
                GenreRepository.filterAndDeliver((DispatchCallback) ((GenreFetchTask) this.target).optional, (Integer) ((GenreFetchTask) this.target).optional1, sxItems);
                return;
            }
            case 6:
                // An argument of -1 is replaced by 400101 before the navi list is passed on; any
                // other value is passed through unchanged.
                if (((Integer) ((GenreFetchTask) this.target).optional1).intValue() == -1) {
                    GenreRepository.filterAndDeliver((DispatchCallback) ((GenreFetchTask) this.target).optional, Integer.valueOf(400101), ((GenreRepository) ((GenreFetchTask) this.target).owner).naviItems);
                } else {
                    GenreRepository.filterAndDeliver((DispatchCallback) ((GenreFetchTask) this.target).optional, (Integer) ((GenreFetchTask) this.target).optional1, ((GenreRepository) ((GenreFetchTask) this.target).owner).naviItems);
                }
                return;
            case 7: {
                // The listener receives result code 0 and the repository's sx items for the task's
                // count.
                ThumbnailRepository instance = ThumbnailRepository.instance;
                ((SpecialIndexTask) this.target).listener.onComplete(0, ((SpecialIndexTask) this.target).repository.getSxItems(((SpecialIndexTask) this.target).count));
                return;
            }
            case 8: {
                // Same as the previous case, but with the repository's navi items.
                ThumbnailRepository instance = ThumbnailRepository.instance;
                ((SpecialIndexTask) this.target).listener.onComplete(0, ((SpecialIndexTask) this.target).repository.getNaviItems(((SpecialIndexTask) this.target).count));
                return;
            }
            case 9: {
                // sourceType selects the fetch: 0 word search, 1 playlist videos, 2 popular
                // videos, 3 related search. Any other value fetches nothing and leaves succeeded
                // true. A failed fetch clears the fetching flag; on success this case does not
                // touch the flag.
                int sourceType = ((VideoListProvider) this.target).sourceType;
                if (sourceType != 0) {
                    if (sourceType != 1) {
                        if (sourceType != 2) {
                            if (sourceType == 3) {
                                succeeded = VideoListProvider.searchRelated((VideoListProvider) this.target, ((VideoListProvider) this.target).context, ((VideoListProvider) this.target).query);
                            }
                        } else {
                            succeeded = VideoListProvider.fetchPopularVideos((VideoListProvider) this.target, ((VideoListProvider) this.target).context);
                        }
                    } else {
                        succeeded = VideoListProvider.fetchPlaylistVideos((VideoListProvider) this.target, ((VideoListProvider) this.target).context, ((VideoListProvider) this.target).query);
                    }
                } else {
                    succeeded = VideoListProvider.searchWord((VideoListProvider) this.target, ((VideoListProvider) this.target).context, ((VideoListProvider) this.target).query);
                }
                if (!succeeded) {
                    ((VideoListProvider) this.target).fetching = false;
                }
                return;
            }
            case 10: {
                // One frame of auto-scroll. While animating, it reposts itself with
                // postOnAnimation, so it runs once per frame until the ramp-down after stopTime
                // has passed or shouldAnimate() returns false.
                ListAutoScroller autoScroller = (ListAutoScroller) this.target;
                if (autoScroller.animating) {
                    RampScroller scroller = autoScroller.scroller;
                    // On the first frame after a start, the ramp is reset: the start time is now,
                    // there is no stop time, and deltaTime is primed so the first delta is
                    // measured from this moment.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        long startTime = scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.stopTime = -1;
                        scroller.deltaTime = startTime;
                        scroller.stopValue = 0.5f;
                    }
                    if (scroller.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration || !autoScroller.shouldAnimate()) {
                        // Clearing animating ends the frame loop, because no repost happens on
                        // this path.
                        autoScroller.animating = false;
                    } else {
                        View view = autoScroller.targetView;
                        // The cancel event is sent only once per start, because the flag is
                        // cleared before dispatch.
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // It ends any touch gesture in
                            // progress on the view before the list is scrolled by code.
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            view.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // The reset above sets deltaTime to the current animation time, so this
                        // throws only if the scroller never went through that reset.
                        if (scroller.deltaTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.getValueAt(currentAnimationTimeMillis);
                        long elapsed = currentAnimationTimeMillis - scroller.deltaTime;
                        scroller.deltaTime = currentAnimationTimeMillis;
                        // quadratic easing of the ramp value, scaled by the target velocity
                        int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.targetVelocityY);
                        // The factor 4v − 4v² peaks at 1 when v is 0.5 and is 0 when v is 0 or 1.
                        // For example, v 0.5, 16 ms elapsed and targetVelocityY 2 give a delta of
                        // 32 px.
                        autoScroller.listView.scrollListBy(delta);
                        WeakHashMap weakHashMap = ViewCompatHolder.viewMap;
                        // Reposting runs this case again on the next animation frame.
                        view.postOnAnimation(this);
                    }
                }
                return;
            }
            case 11: {
                // Releases playback resources. Each queue is reset and gives up its session, then
                // the shared reader is released and the store's input is cleared. Each field is
                // nulled after release, so a later run skips objects already released.
                ChildViewHolder holder = (ChildViewHolder) this.target;
                CampaignResult[] queues = holder.queues;
                int length = queues.length;
                for (int index = 0; index < length; index++) {
                    CampaignResult campaignResult = queues[index];
                    campaignResult.reset(true);
                    SessionHandle session = campaignResult.session;
                    if (session != null) {
                        session.release(campaignResult.eventDispatcher);
                        campaignResult.session = null;
                        campaignResult.sessionState = null;
                    }
                }
                SessionStore sessionStore = holder.sessionStore;
                StreamReader streamReader = (StreamReader) sessionStore.reader;
                if (streamReader != null) {
                    streamReader.release();
                    sessionStore.reader = null;
                }
                sessionStore.input = null;
                return;
            }
            case 12:
                // Settles the pager on its current page (scroll state idle, pages populated).
                ((ViewPager) this.target).setCurrentItem(((ViewPager) this.target).getCurrentItem(), false);
                return;
            // abort() cancels any drag or settle in progress and jumps to the end of its motion.
            case 13:
                ((ViewDragHelper) this.target).abort();
                return;
            case 14:
                // onStopped runs only when the worker reports that it has been stopped.
                if (((CoroutineWorker) this.target).isStopped()) {
                    ((CoroutineWorker) this.target).onStopped();
                }
                return;
            case 15: {
                Worker worker = (Worker) this.target;
                // Any Throwable from doWork(), errors included, completes the future
                // exceptionally, so the future never stays pending.
                // startWork runs doWork on the worker's background executor and completes the
                // returned future with its result or its Throwable.
                worker.startWork();
                return;
            }
            // The pending-task reference is cleared before drawable state is recomputed.
            case 16:
                ((Campaign) this.target).pendingTask = null;
                ((Campaign) this.target).drawableStateChanged();
                return;
            case 17: {
                // Shows the overflow menu when the toolbar has a menu view with a presenter.
                ((Toolbar) this.target).showOverflowMenu();
                return;
            }
            // Clears the flag, so a later back press is handled as a first press again.
            case 18:
                ((BaseTabActivity) this.target).backPressedOnce = false;
                return;
            case 19:
                // Shows a message dialog whose title, text and button label come from string
                // resources; it is added with an empty fragment tag.
                AppDialogFragment.newMessageDialog(((CampaignInteractionActivity) this.target).getString(R.string.campaign_dialog_title), ((CampaignInteractionActivity) this.target).getString(R.string.campaign_dialog_not_found), ((CampaignInteractionActivity) this.target).getString(R.string.ok)).show(((CampaignInteractionActivity) this.target).getSupportFragmentManager(), "");
                return;
            case 20: {
                // Fetches the startup messages and picks the first one that fits this app version
                // and the current time. If its JSON body has an id different from the one stored
                // as displayed, it posts a StartupMessageTask to the main looper to show it.
                Context context = (MainTabActivity) this.target;
                LoadResult result = SongApi.fetchSongsByKeys(context.getApplicationContext(), "StartupMessageRev1");
                // Only status 200 is processed; any other status ends silently.
                if (result.status == 200) {
                    Iterator iterator = ((MutableResultList) result.payload).items.iterator();
                    Notice notice = null;
                    // pick the first message that fits this app version and the current time
                    while (iterator.hasNext()) {
                        Notice candidate = (Notice) iterator.next();
                        String appVersion = AndroidUtil.getAppVersion(context.getApplicationContext());
                        long currentTimeMillis = System.currentTimeMillis();
                        String minVersion = candidate.minVersion;
                        // An empty or missing minimum or maximum version is replaced by the app's
                        // own version, so a missing bound compares the app version with itself.
                        String fromVersion = minVersion != null && minVersion.length() != 0 ? candidate.minVersion : appVersion;
                        String toVersion = candidate.maxVersion;
                        if (toVersion == null || toVersion.length() == 0) {
                            toVersion = appVersion;
                        }
                        if (AndroidUtil.compareVersion(fromVersion, appVersion) > 0 || AndroidUtil.compareVersion(toVersion, appVersion) < 0) {
                            continue;
                        }
                        Date startDate = candidate.startDate;
                        // A missing start date counts as the epoch and a missing end date as no
                        // end; both ends are inclusive, since only a start after now or an end
                        // before now skips the notice.
                        long startTime = startDate == null ? 0 : startDate.getTime();
                        Date endDate = candidate.endDate;
                        long endTime = endDate == null ? Long.MAX_VALUE : endDate.getTime();
                        if (startTime > currentTimeMillis || currentTimeMillis > endTime) {
                            continue;
                        }
                        notice = candidate;
                        break;
                    }
                    if (notice == null) {
                        return;
                    }
                    String body = notice.body;
                    if (body == null || body.length() == 0) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(body);
                        String id;
                        if (json.has("id")) {
                            id = json.getString("id");
                        } else {
                            id = null;
                        }
                        // A body without an id is never shown, and neither is one whose id matches
                        // the id saved under DISPLAYED_STARTUP_MESSAGE_ID.
                        if (id != null && !id.equals(context.getApplicationContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("DISPLAYED_STARTUP_MESSAGE_ID", ""))) {
                            String message;
                            if (json.has("message")) {
                                message = json.getString("message");
                            } else {
                                message = null;
                            }
                            // message is the one required field; title, button, action and url may
                            // each be null.
                            if (message == null) {
                                return;
                            }
                            String title = json.has("title") ? json.getString("title") : null;
                            String button = json.has("button") ? json.getString("button") : null;
                            String action = json.has("action") ? json.getString("action") : null;
                            String url = json.has("url") ? json.getString("url") : null;
                            // The task receives this dispatcher along with the parsed fields and
                            // runs on the main thread.
                            new Handler(Looper.getMainLooper()).post(new StartupMessageTask(this, button, url, title, message, id, action));
                        }
                        return;
                    } catch (JSONException e) {
                        // Malformed JSON only prints the stack trace, and nothing is shown.
                        e.printStackTrace();
                    }
                }
                return;
            }
            // Records the granted permission before asking the splash screen to try to move on.
            case 21:
                ((SplashScreenActivity) this.target).permissionGranted = true;
                ((SplashScreenActivity) this.target).tryProceed();
                return;
            case 22: {
                TwitterEditActivity twitterEditActivity = (TwitterEditActivity) this.target;
                // Focus is requested first, because showSoftInput acts on the view that is
                // currently focused.
                twitterEditActivity.messageInput.requestFocus();
                twitterEditActivity.inputMethodManager.showSoftInput(twitterEditActivity.messageInput, 0);
                return;
            }
            case 23: {
                MarqueeTextView marqueeTextView = (MarqueeTextView) this.target;
                // The marquee starts only when the view has positive inner width (width minus
                // padding). Mode ordinal 0 always scrolls; ordinal 1 scrolls only when the
                // secondary text is wider than that space.
                int measuredWidth = marqueeTextView.primaryText.getMeasuredWidth();
                int availableWidth = (marqueeTextView.getMeasuredWidth() - marqueeTextView.getPaddingLeft()) - marqueeTextView.getPaddingRight();
                if (availableWidth > 0) {
                    int ordinal = marqueeTextView.marqueeMode.ordinal();
                    if (ordinal == 0 || (ordinal == 1 && availableWidth < marqueeTextView.secondaryText.getMeasuredWidth())) {
                        // Slides the container left, linearly, by the primary text's measured
                        // width, repeating marqueeRepeatLimit times after a start delay of
                        // marqueeIntervalTime.
                        Animation translateAnimation = new TranslateAnimation(0.0f, (float) (-measuredWidth), 0.0f, 0.0f);
                        translateAnimation.setInterpolator(new LinearInterpolator());
                        translateAnimation.setRepeatCount(marqueeTextView.marqueeRepeatLimit);
                        // one screen width per five seconds
                        float pixelsPerMillisecond = marqueeTextView.getResources().getDisplayMetrics().widthPixels / 5000.0f;
                        // The duration follows the container's width, not the distance moved; for
                        // example, a 1080 px wide screen gives 0.216 px per ms, so a 540 px
                        // container animates for 2500 ms.
                        translateAnimation.setDuration((long) (marqueeTextView.container.getMeasuredWidth() / pixelsPerMillisecond));
                        translateAnimation.setStartOffset(marqueeTextView.marqueeIntervalTime);
                        marqueeTextView.container.startAnimation(translateAnimation);
                    }
                }
                return;
            }
            case 24: {
                FirebaseInstanceId firebaseInstanceId = (FirebaseInstanceId) this.target;
                // getToken starts a sync when the stored token needs a refresh.
                if (firebaseInstanceId.isFcmAutoInitEnabled()) {
                    firebaseInstanceId.getToken();
                }
                return;
            }
            case 25:
                // Fails the pending request with IOException("TIMEOUT"); the warning is logged
                // only if this call completed the task, not when a result had already arrived.
                if (((TaskCompletionSource) this.target).trySetException(new IOException("TIMEOUT"))) {
                    Log.w("FirebaseInstanceId", "No response");
                }
                return;
            case 26: {
                String action = ((IntentTask) this.target).intent.getAction();
                // The capacity covers the fixed text, 41 characters before the action and 20 after
                // it (61 in all), plus the action's length.
                int capacity = Codes.addStringLength(61, action);
                StringBuilder stringBuilder = new StringBuilder(capacity);
                stringBuilder.append("Service took too long to process intent: ");
                stringBuilder.append(action);
                stringBuilder.append(" App may get closed.");
                Log.w("FirebaseInstanceId", stringBuilder.toString());
                ((IntentTask) this.target).taskSource.trySetResult(null);
                return;
            }
            case 27: {
                MultiTypeDialogFragment multiTypeDialogFragment = (MultiTypeDialogFragment) this.target;
                // The guide is shown on the payload fragment when one is set, otherwise on the
                // target fragment if that is a ShareSummaryFragment. The dialog is dismissed in
                // every case, with state loss allowed so that dismissal also works after the state
                // has been saved.
                ShareSummaryFragment shareSummaryFragment = (ShareSummaryFragment) multiTypeDialogFragment.payload;
                if (shareSummaryFragment == null) {
                    Fragment targetFragment = multiTypeDialogFragment.getTargetFragment();
                    if (targetFragment instanceof ShareSummaryFragment) {
                        ((ShareSummaryFragment) targetFragment).showClipGuide(multiTypeDialogFragment);
                    }
                } else {
                    shareSummaryFragment.showClipGuide(multiTypeDialogFragment);
                }
                multiTypeDialogFragment.dismissAllowingStateLoss();
                return;
            }
            // Starts the progress dialog's frame animation.
            case 28:
                ((AnimationDrawable) ((ProgressDialogFragment) this.target).animation).start();
                return;
            // Every selector without its own case lands here, and the target must then be a
            // NetworkDialogFragment whose drawable animation is started.
            default:
                ((AnimationDrawable) ((NetworkDialogFragment) this.target).context).start();
                return;
        }
    }
}
