/*
 * Screen that lets the user pick one of four effect levels in a horizontally scrolled image pager,
 * choose sound and movie options, and send start or stop requests through a network client.
 * onCreate builds the client and the pager adapter, and onCreateView inflates the layout, sizes
 * the pager from the screen width and wires the buttons. onViewCreated then shows the movie
 * options only for some paired rooms. Each button tap checks pairing first and membership second.
 * Only when both pass does it show a progress dialog, write a log entry and post a task to the
 * client's handler, passing a handler on the tapping thread for the reply.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import app.api.PairingListener;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.common.TaskRunnable;
import app.model.EffectImage;
import app.di.AppDependencies;
import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.media.DispatchCallback;
import app.parser.SongApi;
import app.push.CallbackWrapper;
import app.stamp.AppLogger;
import app.support.PageChangeForwarder;
import app.tasks.FetchTask;
import app.tasks.ImageQuality;
import app.tasks.MovieMode;
import app.tasks.NetworkClient;
import app.tasks.SoundEffectMode;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import model.Genre;

/**
 * アリーナサウンド.
 */
public final class ArenaSoundFragment extends BaseFragment implements View.OnClickListener, PairingListener
{
    // level設定.
    public static final EffectImage[] levels = {
            new EffectImage(R.drawable.icon_arena_cinema_stateful, ImageQuality.Cinema, 1),
            new EffectImage(R.drawable.icon_arena_low_stateful, ImageQuality.Low, 2),
            new EffectImage(R.drawable.icon_arena_mid_stateful, ImageQuality.Middle, 3),
            new EffectImage(R.drawable.icon_arena_high_stateful, ImageQuality.High, 4),
    };

    /**
     * Assigned in onCreateView and null before it.
     */
    public ImageView effectLevel1Image;
    public ImageView effectLevel2Image;
    public ImageView effectLevel3Image;
    public ImageView effectLevel4Image;
    public RadioGroup optionGroup;
    public RadioGroup movieGroup;
    /**
     * Container of the movie options. Its visibility, set in onViewCreated, also decides in
     * onClick whether any movie mode is sent.
     */
    public View bgvLayout;

    /**
     * Created in onCreate only when the host application is a SpnaviApplication, and left null
     * otherwise. Start and stop tasks are posted to its handler.
     */
    public NetworkClient arenaController;

    // listener.
    public final DispatchCallback adapterListener = new DispatchCallback(this, 2);
    /**
     * Registered on the pager in onCreateView. The DispatchCallback above is given to the adapter
     * as its page listener in onCreate.
     */
    public final PageChangeForwarder pageChangeListener = new PageChangeForwarder(this, 1);

    public ViewPager pager;
    /**
     * Built once in onCreate from levels and attached to each new pager. Its images and
     * selectedIndex supply the quality sent on start.
     */
    public ImagePagerAdapter adapter;

    @Override
    public void onClick(final View view)
    {
        // Only these three ids are handled; clicks from any other view fall through with no
        // effect.
        int id = view.getId();
        // 開始ボタン.
        if (id == R.id.btn_arenasound_start)
        {
            // remote接続確認.
            if (PairingManager.Session.isPaired())
            {
                // Membership is checked only after pairing, so an unpaired device sees the connect
                // dialog whatever its membership.
                if (SongApi.hasActiveMembership())
                {
                    // Any other checked id yields OnWithoutSE, including -1 when no button is
                    // checked.
                    SoundEffectMode soundMode = optionGroup.getCheckedRadioButtonId() == R.id.btn_with_shout ?
                            SoundEffectMode.OnWithSE : SoundEffectMode.OnWithoutSE;

                    // Stays null unless the movie options are exactly VISIBLE, so a hidden or
                    // invisible group sends no movie mode at all.
                    MovieMode movieMode = null;
                    if (bgvLayout.getVisibility() == View.VISIBLE)
                    {
                        movieMode = (movieGroup.getCheckedRadioButtonId() == R.id.btn_with_movie) ?
                                MovieMode.WithMovie : MovieMode.WithoutMovie;
                    }
                    showDialog("Progress",
                               ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
                    // ログ保存.
                    PlaybackState state = PlaybackState.instance;
                    // Logs type 2 with the room id and IP address from the shared PlaybackState
                    // before the request. The stop branch logs the same values.
                    AppLogger.logRemocon(appContext, 2, state.getRoomId(), state.getIpAddress());
                    // 再生.
                    NetworkClient client = arenaController;
                    ImagePagerAdapter pagerAdapter = adapter;
                    // The quality of the adapter's selected image is read at tap time and is not
                    // cached.
                    ImageQuality quality = pagerAdapter.images[pagerAdapter.selectedIndex].quality;
                    DispatchHolder callback = new DispatchHolder(this, soundMode, 23, false);
                    // The reply handler is bound to the looper of the thread handling the click,
                    // while the request itself runs as a runnable on client.handler.
                    Looper looper = Looper.myLooper();
                    Handler handler = new Handler(looper);
                    // The DispatchHolder that receives the result is also built with soundMode.
                    client.handler.post(new FetchTask(client, soundMode, quality, movieMode, handler,
                                                                    callback));
                } else
                {
                    // 機種未対応の場合.
                    String kisyu = "\u30fbJOYSOUND MAX GO\n\u30fbJOYSOUND MAX2\n\u30fbJOYSOUND MAX\n\u30fbJOYSOUND \u97ff\u2161";
                    // The fixed kisyu string is passed as the format argument of the
                    // support-models message.
                    String message = appContext.getString(R.string.dialog_text_func_support_models, kisyu);
                    String closeTitle = appContext.getString(R.string.close);
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, message, closeTitle);
                    showDialog("", dialog);
                }
            } else
            {
                // 端末が接続されていない場合.
                String cancel = appContext.getString(R.string.cancel);
                String kisyu = "\u30fbJOYSOUND MAX GO\n\u30fbJOYSOUND MAX2\n\u30fbJOYSOUND MAX\n\u30fbJOYSOUND \u97ff\u2161";
                String message = appContext.getString(R.string.dialog_text_func_support_models, kisyu);
                String okTitle = appContext.getString(R.string.connect);
                // Two buttons, cancel and connect. Unlike the membership dialog, this one carries
                // a PairingResultListener tagged 0, while the stop path tags it 1.
                AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, message, cancel, okTitle);
                dialog.callback = new PairingResultListener(this, 0);
                showDialog("", dialog);
            }
        } else if (id == R.id.btn_arenasound_stop)
        {
            // 停止処理.
            if (PairingManager.Session.isPaired())
            {
                if (SongApi.hasActiveMembership())
                {
                    showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
                    // ログ保存.
                    PlaybackState state = PlaybackState.instance;
                    AppLogger.logRemocon(appContext, 2, state.getRoomId(), state.getIpAddress());
                    // 停止処理.
                    NetworkClient client = arenaController;
                    // The stop request mirrors start: CallbackWrapper tagged 5 takes the result,
                    // and TaskRunnable tagged 7 is posted to the client's handler with a reply
                    // handler for this thread.
                    CallbackWrapper callback = new CallbackWrapper(this, 5);
                    Looper looper = Looper.myLooper();
                    Handler handler = new Handler(looper);
                    client.handler.post(new TaskRunnable(client, handler, callback, 7));
                } else
                {
                    String kisyu = "\u30fbJOYSOUND MAX GO\n\u30fbJOYSOUND MAX2\n\u30fbJOYSOUND MAX\n\u30fbJOYSOUND \u97ff\u2161";
                    String message = appContext.getString(R.string.dialog_text_func_support_models, kisyu);
                    String closeTitle = appContext.getString(R.string.close);
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, message, closeTitle);
                    showDialog("", dialog);
                }
            } else
            {
                String cancel = appContext.getString(R.string.cancel);
                String kisyu = "\u30fbJOYSOUND MAX GO\n\u30fbJOYSOUND MAX2\n\u30fbJOYSOUND MAX\n\u30fbJOYSOUND \u97ff\u2161";
                String message = appContext.getString(R.string.dialog_text_func_support_models, kisyu);
                String okTitle = appContext.getString(R.string.connect);
                AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, message, cancel, okTitle);
                dialog.callback = new PairingResultListener(this, 1);
                showDialog("", dialog);
            }
        } else if (id == R.id.btn_song_search)
        {
            // Opens the song search results restricted to one fixed genre with id 800011.
            pushFragment(null, SongSearchResultFragment.DEFAULT_SPEC.searchGenre(
                    new Genre("800011", "\u30e9\u30a4\u30d6\u6620\u50cf", 1)));
        }
    }

    /**
     * Empty: pairing changes are received while resumed but trigger nothing, because pairing is
     * checked again on each tap.
     */
    @Override
    public void onPairingStateChanged(boolean sound)
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitleRes(R.string.arena_sound_title);
        Activity activity = getActivity();
        if (activity != null)
        {
            Application appContext = activity.getApplication();
            if (appContext instanceof SpnaviApplication)
            {
                // DI.
                AppDependencies aDependencies = SpnaviApplication.repositories;
                // The client is built from the application's shared repositories, with 0 as its
                // second argument.
                arenaController = new NetworkClient(aDependencies, 0);
            }
        }
        // pager/adapter
        adapter = new ImagePagerAdapter(appContext, levels);
        // Being created in onCreate rather than onCreateView, the same adapter and its selection
        // outlive view recreation and are reattached to each new pager.
        adapter.pageListener = adapterListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_arena_sound2, container, false);

        effectLevel1Image = (ImageView)v.findViewById(R.id.image_effect_level_1);
        effectLevel2Image = (ImageView)v.findViewById(R.id.image_effect_level_2);
        effectLevel3Image = (ImageView)v.findViewById(R.id.image_effect_level_3);
        effectLevel4Image = (ImageView)v.findViewById(R.id.image_effect_level_4);
        optionGroup = (RadioGroup)v.findViewById(R.id.radio_option);
        movieGroup = (RadioGroup)v.findViewById(R.id.radio_movie);
        bgvLayout = v.findViewById(R.id.layout_bgv);

        // pager
        pager = (ViewPager)v.findViewById(R.id.pager_arena_sound);
        // scale image.
        ViewGroup.LayoutParams layoutp = pager.getLayoutParams();
        // The pager height follows a 255×105 image scaled to 255/480 of the screen width. For
        // example, width 1080 gives 1080*255/480 = 573 and height 573*105/255 = 235 with integer
        // division.
        int picWidth = 255, picHeight = 105;
        WindowManager wm = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);

        Point winSize = new Point();
        wm.getDefaultDisplay().getSize(winSize);
        int winWidth = winSize.x;
        int picWidth2 = winWidth * picWidth / 480;
        int picHeight2 = picWidth2 * picHeight / picWidth;
        layoutp.height = picHeight2;
        pager.setLayoutParams(layoutp);

        // Equal side padding centers one page. For width 1080 and page width 573 it is
        // (1080-573)/2 = 253.
        int margin = (winWidth - picWidth2) / 2;
        pager.setPadding(margin, 0, margin, 0);

        pager.addOnPageChangeListener(pageChangeListener);

        // With 4 levels the start item below is 2 + 1000/4/2*4 = 2 + 125*4 = 502. The integer
        // division keeps the base a multiple of levels.length, so 502 mod 4 is 2.
        pager.setAdapter(adapter);
        // start near the middle of the pager, at the third level
        pager.setCurrentItem(2 + 1000 / levels.length / 2 * levels.length);

        // One variable is reused for all three buttons, and each routes to onClick.
        View startButton = v.findViewById(R.id.btn_arenasound_start);
        startButton.setOnClickListener(this);
        startButton = v.findViewById(R.id.btn_arenasound_stop);
        startButton.setOnClickListener(this);
        startButton = v.findViewById(R.id.btn_song_search);
        startButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Added in onResume and removed here, so pairing events arrive only while the fragment is
        // resumed.
        PairingManager.Session.removeListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        PairingManager.Session.addListener(this);
        PairingManager.Session.isPaired();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so bgvLayout is already set. Only rooms "W" and "Z" on a
        // paired session show the movie options, and INVISIBLE keeps their space in the layout.
        if (PairingManager.Session.isPaired() && ("W".equals(PlaybackState.instance.getRoomId()) ||
                "Z".equals(PlaybackState.instance.getRoomId())))
        {
            bgvLayout.setVisibility(View.VISIBLE);
        } else
        {
            bgvLayout.setVisibility(View.INVISIBLE);
        }
    }
}
