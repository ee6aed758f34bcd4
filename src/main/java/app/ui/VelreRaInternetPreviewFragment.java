/*
 * Shows one internet video entry with its title, formatted view count and an embedded YouTube
 * player, plus buttons to report it, send it and load related videos. The entry comes in through
 * the arguments set by newInstance, is read in onCreate and pushed into the views and player by
 * showVideo. Pressing send pauses playback and reveals a confirmation overlay that lives in its
 * own window, added in onCreateView and removed in onDestroyView; its start button pushes a
 * VideoPreviewFragment. While started, the fragment is registered as an update listener of the
 * connection activity, which enables and disables that start button through onRefresh and onReset.
 */
package app.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.util.ArrayList;

import app.api.ParcelableEntry;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import app.api.PlaybackState;
import app.karaoke.ui.ActivityUpdateListener;
import app.karaoke.ui.KaraokeConnectionActivity;
import app.media2.AndroidUtil;
import app.push.CallbackWrapper;
import app.velrera.ParcelItem;
import model.AppHelpers;
import textinput.ActionClickListener;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.velrera.ui.VelreRaActivity;

public final class VelreRaInternetPreviewFragment extends BaseFragment implements View.OnClickListener, ActivityUpdateListener {
    public View balloonView;
    /**
     * A separate window-level view, not part of the fragment layout; it is null before
     * onCreateView and after onDestroyView, so each use outside onViewCreated checks it for null.
     */
    public View confirmationOverlay;
    public View loadRelatedButton;
    public RecyclerView relatedList;
    public YouTubePlayerSupportFragmentX playerFragment;
    /**
     * The entry currently shown, set from the "Video" argument in onCreate and replaced by each
     * showVideo call; onClick reads it without a null check.
     */
    public ParcelableEntry videoInfo;
    /**
     * Handler on the "Network" HandlerThread started in onCreate; its looper is quit in onDestroy.
     */
    public Handler workerHandler;
    public Handler mainHandler;
    public TextView titleView;
    public TextView playCountView;
    /**
     * Kept across view recreation: onViewCreated reattaches it and showVideo drops it.
     */
    public VelreRaAdapter relatedAdapter;
    public YouTubePlayer youTubePlayer;
    /**
     * Lives inside confirmationOverlay, not the fragment layout; onRefresh, onReset and onStart
     * use it without a null check, so onViewCreated must have run first.
     */
    public View startButton;
    /**
     * True from newInstance, so the first cued video plays; cleared when send is pressed while a
     * player exists, after which showVideo pauses instead. A fragment created without newInstance
     * starts with false.
     */
    public boolean sendPending;

    /**
     * Stores the entry under the "Video" key that onCreate reads back, so both key strings must
     * match.
     */
    public static VelreRaInternetPreviewFragment newInstance(ParcelableEntry parcelableEntry) {
        VelreRaInternetPreviewFragment fragment = new VelreRaInternetPreviewFragment();
        fragment.sendPending = true;
        Bundle arguments = new Bundle();
        arguments.putParcelable("Video", parcelableEntry);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Back handling: a visible overlay is hidden and the activity told to hide its overlay,
     * returning true to consume the event; otherwise the transfer service is stopped before the
     * type check is returned.
     */
    @Override
    public final boolean isRootScreen() {
        View view = this.confirmationOverlay;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            this.confirmationOverlay.setVisibility(View.GONE);
            FragmentActivity activity = getActivity();
            if (activity instanceof VelreRaActivity) {
                ((VelreRaActivity) activity).hideOverlay();
            }
            return true;
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof VelreRaActivity) {
                ((VelreRaActivity) activity).stopTransferService();
            }
        }
        return (Object) this instanceof LotteryGachaFragment;
    }

    /**
     * Same as the non-overlay branch of isRootScreen, leaving the overlay untouched.
     */
    @Override
    public final boolean isRootScreenCheck() {
        FragmentActivity activity = getActivity();
        if (activity instanceof VelreRaActivity) {
            ((VelreRaActivity) activity).stopTransferService();
        }
        return (Object) this instanceof LotteryGachaFragment;
    }

    /**
     * Works before the views exist, as onCreate calls it: each view and the player is null-checked
     * and skipped. It also resets the related-video state, so a new entry never shows the previous
     * entry's list.
     */
    public final void showVideo(ParcelableEntry parcelableEntry) {
        this.videoInfo = parcelableEntry;
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(parcelableEntry.item.title);
        }
        TextView textView2 = this.playCountView;
        if (textView2 != null) {
            long j = this.videoInfo.item.viewCount;
            // A negative count is shown as "-" inside the same string resource.
            if (j < 0) {
                textView2.setText(this.appContext.getString(R.string.velrera_view_count, "-"));
            } else {
                TextView textView3 = this.playCountView;
                Context context = this.appContext;
                Object[] objArr = new Object[1];
                // Locale grouping: a count of 1234567 becomes "1,234,567" in an English locale and
                // "1.234.567" in a German one.
                NumberFormat n = NumberFormat.getNumberInstance();
                objArr[0] = n.format(j);
                textView3.setText(context.getString(R.string.velrera_view_count, objArr));
            }
        }
        YouTubePlayer player = this.youTubePlayer;
        if (player != null) {
            String str = this.videoInfo.item.videoId;
            // The player's IllegalStateException is wrapped in a new one, so the failure still
            // reaches the caller.
            try {
                player.cueVideo(str);
            } catch (IllegalStateException e) {
                throw new IllegalStateException(e);
            }
            // Plays only while sendPending is set; after the user has pressed send, a newly cued
            // video stays paused.
            if (sendPending) {
                YouTubePlayer player2 = this.youTubePlayer;
                try {
                    // Transaction 8 of the embedded player is play().
                    player2.play();
                } catch (IllegalStateException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                this.youTubePlayer.pause();
            }
        }
        View view = this.loadRelatedButton;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        // Dropping the adapter and showing the load button again means related videos have to be
        // loaded anew for the new entry.
        this.relatedAdapter = null;
        RecyclerView recyclerView = this.relatedList;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }

    /**
     * ActivityUpdateListener callback, received only while registered between onStart and onStop.
     */
    @Override
    public final void onRefresh() {
        startButton.setEnabled(false);
    }

    @Override
    public final void onReset() {
        startButton.setEnabled(true);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // The overlay's back button hides it like a back press in isRootScreen, but does not
            // stop the transfer service.
            case R.id.btn_back:
                View view2 = this.confirmationOverlay;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                FragmentActivity activity = getActivity();
                if (activity instanceof VelreRaActivity) {
                    ((VelreRaActivity) activity).hideOverlay();
                    return;
                }
                return;
            // Opens a WebViewFragment with the entry's title and video id; getArguments is written
            // to directly, so that fragment's constructor must have set non-null arguments.
            case R.id.btn_report:
                ParcelItem parcelItem = this.videoInfo.item;
                String str = parcelItem.title;
                WebViewFragment webViewFragment = new WebViewFragment(4);
                Bundle arguments = webViewFragment.getArguments();
                arguments.putString("KEY_TITLE", str);
                arguments.putString("KEY_VIDEO_ID", parcelItem.videoId);
                webViewFragment.setArguments(arguments);
                pushFragment("", webViewFragment);
                return;
            // Pauses the player and clears sendPending so later showVideo calls do not autoplay,
            // then reveals the confirmation overlay.
            case R.id.btn_send:
                YouTubePlayer player = this.youTubePlayer;
                if (player != null) {
                    this.sendPending = false;
                    player.pause();
                }
                View view3 = this.confirmationOverlay;
                if (view3 != null) {
                    view3.setVisibility(View.VISIBLE);
                }
                FragmentActivity activity2 = getActivity();
                // VelreRaActivity is used as a KaraokeConnectionActivity. If no karaoke
                // connection is up, the Wi-Fi panel is shown on top of the overlay.
                if (activity2 instanceof VelreRaActivity) {
                    KaraokeConnectionActivity connectionActivity = (VelreRaActivity) activity2;
                    if (!connectionActivity.isKaraokeConnected()) {
                        connectionActivity.showWifiConnectPanel();
                    }
                    return;
                }
                return;
            // The start button on the overlay hands the whole entry to a VideoPreviewFragment
            // pushed under the "VideoTransferring" tag.
            case R.id.btn_start:
                AndroidUtil.logVerbose("VelreRaPreview", "URL:" + this.videoInfo.title);
                ParcelableEntry data = this.videoInfo;
                VideoPreviewFragment videoPreviewFragment = new VideoPreviewFragment();
                Bundle arguments2 = new Bundle();
                arguments2.putParcelable("INTENT_KEY_VIDEO_INFO", data);
                videoPreviewFragment.setArguments(arguments2);
                pushFragment("VideoTransferring", videoPreviewFragment);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitleRes(R.string.velrera_title_video_transfer);
        this.videoInfo = (ParcelableEntry) getArguments().getParcelable("Video");
        // The worker thread is started here and quit in onDestroy, so each fragment instance owns
        // one for its lifetime.
        HandlerThread startHandlerThread = AppHelpers.startHandlerThread("Network");
        this.workerHandler = new Handler(startHandlerThread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Runs before any view exists, so the title and count views are still null and skipped;
        // only the related-list reset takes full effect here.
        showVideo(this.videoInfo);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent because it goes into its own window rather than the fragment's
        // hierarchy.
        View overlay = layoutInflater.inflate(R.layout.layout_velrera_overlay_confirmation_screen, null);
        this.confirmationOverlay = overlay;
        overlay.setVisibility(View.GONE);
        // A full-screen application window over the activity; FLAG_NOT_FOCUSABLE keeps key input,
        // back included, going to the activity window, and TRANSLUCENT allows transparent areas of
        // the overlay layout.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Must be paired with removeView in onDestroyView, because a view added to the
        // WindowManager is not removed together with the fragment.
        getActivity().getWindowManager().addView(this.confirmationOverlay, layoutParams);
        return layoutInflater.inflate(R.layout.fragment_velrera_preview_internet, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Handler handler = this.workerHandler;
        if (handler != null) {
            // Stops the Network thread; quit discards any messages still queued on it.
            handler.getLooper().quit();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // commitAllowingStateLoss lets the removal go through after the activity state has been
        // saved, where commit would throw.
        if (this.playerFragment != null) {
            FragmentManager fragmentManagerImpl = getChildFragmentManager();
            FragmentTransaction backStackRecord = fragmentManagerImpl.beginTransaction();
            backStackRecord.remove(this.playerFragment);
            backStackRecord.commitAllowingStateLoss();
            this.playerFragment = null;
        }
        YouTubePlayer player = this.youTubePlayer;
        if (player != null) {
            player.release();
            this.youTubePlayer = null;
        }
        // Removes the overlay window added in onCreateView; setting the field to null makes later
        // null checks skip it.
        if (this.confirmationOverlay != null) {
            getActivity().getWindowManager().removeView(this.confirmationOverlay);
            this.confirmationOverlay = null;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        if (activity instanceof KaraokeConnectionActivity) {
            KaraokeConnectionActivity karaokeConnectionActivity = (KaraokeConnectionActivity) activity;
            ArrayList listeners = karaokeConnectionActivity.listeners;
            // The contains check keeps the listener list free of duplicate entries for this
            // fragment.
            if (!listeners.contains(this)) {
                listeners.add(this);
            }
            PlaybackState playbackState = PlaybackState.instance;
            // Start is enabled only while a karaoke connection exists; onRefresh and onReset
            // change it afterwards.
            this.startButton.setEnabled(karaokeConnectionActivity.isKaraokeConnected());
        }
        this.balloonView.setAnimation(AnimationUtils.loadAnimation(this.appContext, R.anim.reverse_updown));
    }

    @Override
    public final void onStop() {
        super.onStop();
        FragmentActivity activity = getActivity();
        if (activity instanceof KaraokeConnectionActivity) {
            KaraokeConnectionActivity karaokeConnectionActivity = (KaraokeConnectionActivity) activity;
            // Unregisters so update callbacks stop reaching a stopped fragment.
            if (karaokeConnectionActivity.listeners.contains(this)) {
                karaokeConnectionActivity.listeners.remove(this);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.titleView = (TextView) view.findViewById(R.id.text_title);
        this.playCountView = (TextView) view.findViewById(R.id.text_playcount);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_related_videos);
        this.relatedList = recyclerView;
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.appContext, 1, false));
        VelreRaAdapter velreRaAdapter = this.relatedAdapter;
        if (velreRaAdapter != null) {
            this.relatedList.setAdapter(velreRaAdapter);
        }
        view.findViewById(R.id.btn_report).setOnClickListener(this);
        view.findViewById(R.id.btn_send).setOnClickListener(this);
        FragmentManager fragmentManagerImpl = getChildFragmentManager();
        FragmentTransaction backStackRecord = fragmentManagerImpl.beginTransaction();
        // A fresh player fragment is added for each view; onDestroyView removes it and releases
        // the player.
        YouTubePlayerSupportFragmentX player = new YouTubePlayerSupportFragmentX();
        this.playerFragment = player;
        CallbackWrapper callback = new CallbackWrapper(this, 23);
        // The developer key must be non-empty, or this throws before initialize is reached.
        if (TextUtils.isEmpty("YOUR_YOUTUBE_API_KEY")) {
            throw new IllegalArgumentException("Developer key cannot be null or empty");
        }
        player.initialize("YOUR_YOUTUBE_API_KEY", callback);
        backStackRecord.add(R.id.layout_youtube_player, this.playerFragment, null);
        backStackRecord.commit();
        // These buttons are looked up in confirmationOverlay, so onCreateView must already have
        // inflated it.
        this.startButton = this.confirmationOverlay.findViewById(R.id.btn_start);
        this.confirmationOverlay.findViewById(R.id.btn_back).setOnClickListener(this);
        this.startButton.setOnClickListener(this);
        this.balloonView = view.findViewById(R.id.image_balloon);
        View findViewById = view.findViewById(R.id.btn_load_related_videos);
        this.loadRelatedButton = findViewById;
        findViewById.setOnClickListener(new ActionClickListener(this, 29));
    }
}
