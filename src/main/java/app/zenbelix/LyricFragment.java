/*
 * Shows the lyrics of one song. onCreate reads the song id and navigation group from the
 * arguments, sets the screen name and title, and starts a background fetch behind a progress
 * dialog; the results come back through a CallbackWrapper on the calling thread's looper.
 * onCreateView inflates the layout and fills it once from the song and adapter fields, so these
 * must be set before the view is built for their content to appear. onResume and onPause add and
 * clear the window's secure flag, which blocks screen capture only while this screen is in front.
 */
package app.zenbelix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.solreza.ClickHandler;
import app.dialog2.ProgressDialogFragment;
import app.di.AppDependencies;
import app.push.CallbackWrapper;
import app.tasks.BackgroundTask;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import kotlin.jvm.internal.Intrinsics;
import model.LyricInfo;
import app.ui.BaseFragment;
import app.ui.BootstrapDnsResolver;

public final class LyricFragment extends BaseFragment {
    /**
     * Read only in onCreateView, where a null song, or a null field in it, shows as an empty
     * string.
     */
    public LyricInfo song;
    /**
     * Handed to the list once in onCreateView; a null adapter leaves the list empty.
     */
    public LyricAdapter adapter;
    public TextView titleText;
    public TextView artistText;
    public TextView lyricistText;
    public TextView composerText;
    public TextView amazonText;
    public View advertiseButton;
    public RecyclerView lyricList;

    @Override
    public void onCreate(Bundle bundle) {
        Application application;
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        String groupId;
        // A missing bundle and a missing group id both give an empty id, so the screen name is
        // then just "Lyric+". With group id "12" it becomes "Lyric+12".
        if (arguments == null || (groupId = arguments.getString("PARAM_NAVI_GROUP_ID")) == null) {
            groupId = "";
        }
        this.screenName = "Lyric+" + groupId;
        Bundle arguments2 = getArguments();
        if (arguments2 != null) {
            String string = arguments2.getString("PARAM_SONG_ID");
            // Without a song id nothing is fetched and no title is set.
            if (string != null) {
                Activity activity = getActivity();
                String title = null;
                SpnaviApplication spnaviApplication = null;
                if (activity != null) {
                    application = activity.getApplication();
                } else {
                    application = null;
                }
                // The fetch needs the application's repository set. When the activity is gone or
                // its application is another class, no dialog appears and nothing is posted, yet
                // the title below is still set.
                if (application instanceof SpnaviApplication) {
                    spnaviApplication = (SpnaviApplication) application;
                }
                if (spnaviApplication != null) {
                    showDialog("progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
                    AppDependencies repositoryManager = SpnaviApplication.repositories;
                    Intrinsics.checkNotNullExpressionValue(repositoryManager, "app.repositoryManager");
                    BootstrapDnsResolver lyricDataManager = new BootstrapDnsResolver(repositoryManager, 2);
                    CallbackWrapper callbackWrapper = new CallbackWrapper(this, 28);
                    // The reply handler is bound to the looper of the thread running onCreate, the
                    // main thread for fragment callbacks, so the CallbackWrapper runs there.
                    // checkNotNull throws if that thread has no looper.
                    Looper myLooper = Looper.myLooper();
                    Intrinsics.checkNotNull(myLooper);
                    // The song id, this reply handler and the callback travel together in the
                    // BackgroundTask, which is posted to the resolver's own handler rather than
                    // run here.
                    Handler handler = new Handler(myLooper);
                    ((Handler) lyricDataManager.handler).post(new BackgroundTask(lyricDataManager, string, handler, callbackWrapper, 2));
                }
                Context context = getContext();
                if (context != null) {
                    // With no context the title stays null, and setTitle receives null.
                    title = context.getString(R.string.kashirevo);
                }
                setTitle(title);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String str;
        String str2;
        String str3;
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_song_lyric, container, false);
        this.titleText = (TextView) inflate.findViewById(R.id.text_title);
        this.artistText = (TextView) inflate.findViewById(R.id.text_artist);
        this.lyricList = (RecyclerView) inflate.findViewById(R.id.list_lyric_area);
        this.lyricistText = (TextView) inflate.findViewById(R.id.text_lyricist);
        this.composerText = (TextView) inflate.findViewById(R.id.text_composer);
        this.amazonText = (TextView) inflate.findViewById(R.id.text_amazon1);
        View findViewById = inflate.findViewById(R.id.btn_advertise);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.btn_advertise)");
        this.advertiseButton = findViewById;
        // Each label is filled from the song once, so a song assigned after this point only shows
        // when a new view is built.
        TextView textView = this.titleText;
        if (textView != null) {
            LyricInfo lyricInfo = this.song;
            if (lyricInfo == null || (str3 = lyricInfo.songName) == null) {
                str3 = "";
            }
            textView.setText((CharSequence) str3);
        }
        TextView textView2 = this.artistText;
        if (textView2 != null) {
            LyricInfo lyricInfo2 = this.song;
            if (lyricInfo2 == null || (str2 = lyricInfo2.artistName) == null) {
                str2 = "";
            }
            textView2.setText((CharSequence) str2);
        }
        TextView textView3 = this.lyricistText;
        if (textView3 != null) {
            LyricInfo lyricInfo3 = this.song;
            // A null lyricist gives "作詞：" with nothing after it, and a lyricist "A" gives "作詞：A";
            // the composer label below works the same way.
            if (lyricInfo3 == null || (str = lyricInfo3.lyricist) == null) {
                str = "";
            }
            textView3.setText((CharSequence) "作詞：".concat(str));
        }
        TextView textView4 = this.composerText;
        if (textView4 != null) {
            LyricInfo lyricInfo4 = this.song;
            String str4 = "";
            if (lyricInfo4 != null) {
                String composer = lyricInfo4.composer;
                if (composer != null) {
                    str4 = composer;
                }
            }
            textView4.setText((CharSequence) "作曲：".concat(str4));
        }
        RecyclerView recyclerView = this.lyricList;
        if (recyclerView != null) {
            // The list needs a layout manager before it can lay out any rows, and a vertical
            // LinearLayoutManager stacks one lyric line per row from top to bottom.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        RecyclerView recyclerView2 = this.lyricList;
        if (recyclerView2 != null) {
            recyclerView2.setAdapter(this.adapter);
        }
        View view = this.advertiseButton;
        if (view != null) {
            view.setOnClickListener(new ClickHandler(this, 6));
            return inflate;
        }
        Intrinsics.throwUninitializedPropertyAccessException("btnAdvertise");
        throw null;
    }

    // The lyrics screen blocks screenshots while it is shown.
    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    /**
     * Clearing the flag here undoes onResume, so other screens in the same activity can be
     * captured again once this one is left.
     */
    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }
}
