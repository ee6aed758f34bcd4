/*
 * Search-screen callback that implements three listener interfaces and acts on one
 * SearchTopFragment. A successful result in mode 0 refills the banner carousel and schedules its
 * auto-scroll. In any other mode it shows or hides the voice input button based on a daily usage
 * limit. onComplete opens the yearly ranking list when songs arrive, or shows an HTTP error dialog
 * otherwise. onResult posts a 200 response's keyword list to the main thread.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.api.SuccessListener;
import app.api.ResultCallback;
import app.callback.TaskCallback;
import app.di.ApiResult;
import app.dialog2.ErrorDialogFragment;
import app.parser.PagedList;
import app.tasks.VoiceInputLimit;
import textinput.ActionClickListener;

// mode 0 handles the carousel list, any other mode the voice input button
public final class SearchResultListener implements TaskCallback, SuccessListener, ResultCallback {
    /**
     * Zero means carousel handling; any other value means voice-button handling.
     */
    public final int mode;
    public final SearchTopFragment fragment;

    public SearchResultListener(SearchTopFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    private final void onFailureIgnored(ApiResult error) {}

    @Override
    public void onFailure(ApiResult err) {
        // Mode 0 ignores failures; other modes hide the voice button and drop its
        // listener so it cannot be tapped.
        switch (this.mode) {
            case 0:
                break;
            default:
                {
                    SearchTopFragment fragment = this.fragment;
                    View view = fragment.voiceInputButton;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                        fragment.voiceInputButton.setOnClickListener(null);
                    }
                    break;
                }
        }
    }

    @Override
    public void onComplete(int code, Object list) {
        List listOfSongs = (List) list;
        final SearchTopFragment fragment = this.fragment;
        // Results that arrive while the fragment is not resumed are dropped without a dialog or
        // navigation.
        if (fragment.isResumed()) {
            // A nonzero code, a null list or an empty list all show the error dialog with that
            // code; for example, code 0 with an empty list shows the dialog for code 0.
            if (code != 0 || listOfSongs == null || listOfSongs.size() <= 0) {
                ErrorDialogFragment dialog = ErrorDialogFragment.newHttpErrorDialog(fragment.getContext(), code);
                fragment.showDialog("", dialog);
            } else {
                fragment.pushFragment("RankingByYearTop", CategoryListFragment.newInstance(3));
                fragment.notifyParent(15);
            }
        }
    }

    @Override
    public void onSuccess(Object list) {
        // The default label comes first, but Java matches by value, so mode 0 still goes to its
        // own case.
        switch (this.mode) {
            default:
                VoiceInputLimit limit = (VoiceInputLimit) list;
                // When the fragment has no voice button, nothing happens.
                if (this.fragment.voiceInputButton != null) {
                    // An inactive limit skips the count check and hides the button.
                    if (limit.isActive) {
                        int count = 0;

                        // Stored as "yyyyMMdd,count"; only today's count applies
                        String voiceInputCount = this.fragment.appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("PREF_DAILY_VOICE_INPUT_COUNT", null);

                        if (voiceInputCount != null) {
                            String[] countSplit = voiceInputCount.split(",");
                            if (2 == countSplit.length) {
                                CharSequence nowDate = DateFormat.format("yyyyMMdd", new Date());
                                // A stored date other than today leaves count at 0, so the usage
                                // count effectively restarts each day.
                                if (nowDate.equals(countSplit[0])) {
                                    try {
                                        count = Integer.parseInt(countSplit[1]);
                                    } catch (NumberFormatException e) {
                                        // A count that is not a number is treated as zero uses.
                                        count = 0;
                                    }
                                }
                            }
                        }

                        // For example, with a limit of 5, a stored count of 4 shows the button and
                        // a count of 5 hides it.
                        if (count < limit.count) {
                            this.fragment.voiceInputButton.setVisibility(View.VISIBLE);
                            // Taps go to an ActionClickListener of kind 25 that wraps this
                            // callback.
                            this.fragment.voiceInputButton.setOnClickListener(new ActionClickListener(this, 25));
                            return;
                        }
                    }
                    this.fragment.voiceInputButton.setVisibility(View.GONE);
                    this.fragment.voiceInputButton.setOnClickListener(null);
                    return;
                }
                return;
            case 0:
                List songs = (List) list;
                // When the new list equals what is already shown, the items are left alone and
                // only the 6-second auto-scroll timer is restarted, if the list is not empty.
                if (Collections.unmodifiableList(this.fragment.bannerAdapter.items).equals(songs)) {
                    if (songs.size() > 0) {
                        Handler handler = this.fragment.handler;
                        // Removing first keeps at most one pending scroll task queued.
                        handler.removeCallbacks(this.fragment.scrollTaskB);
                        handler.postDelayed(this.fragment.scrollTaskB, 6000);
                    }
                    return;
                }
                // Cancels any pending scroll before the items are replaced.
                this.fragment.handler.removeCallbacks(this.fragment.scrollTaskB);
                if (songs.size() > 0) {
                    ArrayList items = this.fragment.bannerAdapter.items;
                    items.clear();
                    items.addAll(songs);
                    this.fragment.bannerAdapter.notifyDataSetChanged();
                    // Start near the middle so the list can scroll in both directions
                    int rounds = 1073741823 / songs.size();
                    this.fragment.infoList.scrollToPosition(songs.size() * rounds);
                    this.fragment.handler.removeCallbacks(this.fragment.scrollTaskB);
                    this.fragment.handler.postDelayed(this.fragment.scrollTaskB, 6000);
                    return;
                }
                // An empty result clears the carousel, and auto-scroll stays cancelled.
                ArrayList items = this.fragment.bannerAdapter.items;
                items.clear();
                this.fragment.bannerAdapter.notifyDataSetChanged();
                return;
        }
    }

    @Override
    public void onResult(int code, PagedList result) {
        // Responses with any other code are ignored.
        if (code == 200) {
            List keywords = result.getItems();
            // A main-looper Handler makes the ActionTask of kind 8 run on the main thread with the
            // keyword list.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ActionTask(this, keywords, 8));
        }
    }
}
