/*
 * Screen shown while a phone video is sent to the karaoke machine, with remote controls for pause,
 * stop, skip and volume. onCreate registers the fragment with VelreRaActivity's state listener
 * lists, registers the activity's broadcast receiver once and asks VelreRaService to open the
 * transfer connection. Button presses become service intents, each logged through AppLogger, and
 * updateControls enables the buttons from the four cached playback, pause, seek and volume states.
 * Leaving the screen goes through a confirm dialog whose answer arrives in onResult, and onDestroy
 * undoes the registrations and stops the transfer and karaoke service.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.api.PairingManager;
import app.api.ParcelableEntry;
import app.api.PlaybackState;
import app.dialog.MultiEventReceiver;
import app.dialog2.AppDialogFragment;
import app.dialog2.ListDialogFragment;
import app.dialog2.ChoiceListener;
import app.dialog2.SelectionListener;
import app.enummap.KaraokeStateListener;
import app.enummap.PauseStateListener;
import app.enummap.SeekStateListener;
import app.enummap.VelreRaListener;
import app.enummap.VolumeStateListener;
import app.image.ImageLoader;
import app.util.LogCodes;
import app.stamp.AppLogger;
import app.velrera.PlayPauseState;
import app.velrera.PlayStatus;
import app.velrera.SeekState;
import app.velrera.VolumeState;

import java.io.IOException;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.velrera.VelreRaService;
import jp.co.renbezo.spnavi.velrera.ui.VelreRaActivity;

/**
 * Besides clicks, the fragment receives the activity's state callbacks and the answers of its
 * confirm and time-list dialogs; every dialog's callback or listener is set to this fragment.
 */
public final class VideoPreviewFragment
        extends BaseFragment
        implements View.OnClickListener
        ,VelreRaListener
        ,KaraokeStateListener
        ,PauseStateListener
        ,SeekStateListener
        ,VolumeStateListener
        , ChoiceListener
        , SelectionListener {

    /**
     * Path or content Uri text of the video, used for the thumbnail when videoId is negative and
     * videoInfo is null.
     */
    public String videoPath;
    /**
     * MediaStore id of the video; -1 means no id was passed, and newInstance never passes one.
     */
    public long videoId = -1;

    /**
     * Set by a confirmed back or stop so the next isRootScreen call returns without showing the
     * confirm dialog again.
     */
    public boolean pendingBack = false;
    /**
     * Network video data; when present its thumbnail URL and title replace the local thumbnail
     * lookup.
     */
    public ParcelableEntry videoInfo;
    /**
     * Cleared in onCreate and onTransferFailed; while true, unbindTransfer asks the activity to
     * stop the transfer.
     */
    public boolean transferActive;
    public boolean recording;
    public boolean showControls = true;


    public TextView skipTimeText;
    public View pauseButton;
    public View backSkipButton;
    public View skipButton;
    public View skipTimeButton;
    public RadioGroup volumeGroup;
    public View volumeOffButton;
    public View volumeSmallButton;
    public View volumeMediumButton;
    public View volumeBigButton;
    public TextView disabledTextTop;
    public TextView disabledTextBottom;
    public TextView volumeOffText;


    /**
     * Button id to volume sent by setVolume, filled in the static block at the end of the class.
     */
    public static final SparseIntArray volumeByButton = new SparseIntArray();
    public static VideoPreviewFragment newInstance(String videoPath, boolean recording) {

        // Only the path and the record flag are passed here, so onCreate reads no info and an id
        // of -1.
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        Bundle args = new Bundle();
        args.putString("INTENT_KEY_VIDEO_PATH", videoPath);
        args.putBoolean("INTENT_KEY_VIDEO_RECORD", recording);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Skip lengths for the skip buttons, id in milliseconds and name as the label; 300000 ms is
     * the 5-minute entry.
     */
    public static final IdNamePair[] skipTimeOptions = new IdNamePair[]{
            new IdNamePair(10000, "10秒"),
            new IdNamePair(20000, "20秒"),
            new IdNamePair(30000, "30秒"),
            new IdNamePair(60000, "1分"),
            new IdNamePair(300000, "5分"),
    };


    @Override
    public boolean isRootScreen() {
        // One-shot pass: the flag is cleared so a later back press asks again.
        if (pendingBack) {
            pendingBack = false;
            return (Object) this instanceof LotteryGachaFragment;
        }
        // Otherwise back is held while the user confirms leaving; the answer arrives in onResult
        // under the tag "screen_back".
        AppDialogFragment dialog = AppDialogFragment.newMessageDialog(
                "前画面に戻ります"
                ,"モニターに表示されている動画が消えてしまいますが、よろしいですか。"
                , appContext.getString(R.string.cancel)
                , appContext.getString(R.string.back));
        dialog.callback = this;
        this.showDialog("screen_back",dialog);
        return true;
    }


    @Override
    public boolean isRootScreenCheck() {

        // Same confirmation for ending the movie-send feature; a confirmed answer under
        // "screen_finish" closes the whole activity.
        AppDialogFragment dialog =
                AppDialogFragment.newMessageDialog(
                        "ムービー送信機能を終了します",
                        "モニターに表示されている動画が消えてしまいますが、よろしいですか。",
                        appContext.getString(R.string.cancel)
                        , appContext.getString(R.string.finish));
        dialog.callback = this;
        this.showDialog("screen_finish",dialog);
        return true;
    }

    /**
     * updateControls reads these four. playbackState starts null, which matches neither branch
     * below, so until a state is known every control is disabled.
     */
    public PlayStatus playbackState = null;
    public PlayPauseState pauseState = PlayPauseState.Release;
    public SeekState seekState = SeekState.Release;
    public VolumeState volumeState = VolumeState.Release;

    /**
     * Dereferences the view fields, so it can only run after onCreateView has bound them;
     * onTransferFailed checks getView() for this reason.
     */
    public void updateControls() {
        if ( playbackState == PlayStatus.NotPlaying ){
            // Not playing: pause works when paused or released, and the skip buttons only when
            // pause and seek are both released, so a skip cannot be sent while another command is
            // pending.
            pauseButton.setEnabled(pauseState == PlayPauseState.Pause || pauseState == PlayPauseState.Release );
            backSkipButton.setEnabled(pauseState == PlayPauseState.Release && seekState == SeekState.Release );
            skipButton.setEnabled(pauseState == PlayPauseState.Release  && seekState == SeekState.Release );
            skipTimeButton.setEnabled(true);
            // Volume buttons stay off while a volume change is still in progress.
            volumeOffButton.setEnabled( volumeState == VolumeState.Release);
            volumeSmallButton.setEnabled( volumeState == VolumeState.Release );
            volumeMediumButton.setEnabled( volumeState == VolumeState.Release );
            volumeBigButton.setEnabled( volumeState == VolumeState.Release );
            disabledTextTop.setVisibility(View.GONE);
            disabledTextBottom.setVisibility(View.GONE);
            volumeOffText.setVisibility(View.VISIBLE);
        } else if ( playbackState == PlayStatus.Playing) {
            // Only commander kinds "W" and "Z" accept video control while a song is playing
            String commanderKind = PlaybackState.instance.getRoomId();
            // Commander kind is read from the room id of the shared PlaybackState; with any other
            // kind the video controls are locked and the top message explains why.
            if ("W".equals(commanderKind) || "Z".equals(commanderKind) ) {
                pauseButton.setEnabled(pauseState == PlayPauseState.Pause || pauseState == PlayPauseState.Release );
                backSkipButton.setEnabled(pauseState == PlayPauseState.Release  && seekState == SeekState.Release   );
                skipButton.setEnabled(pauseState == PlayPauseState.Release && seekState == SeekState.Release);
                skipTimeButton.setEnabled(true);
                disabledTextTop.setVisibility(View.GONE);
                disabledTextBottom.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setEnabled(false);
                backSkipButton.setEnabled(false);
                skipButton.setEnabled(false);
                skipTimeButton.setEnabled(false);
                disabledTextTop.setVisibility(View.VISIBLE);
                disabledTextBottom.setVisibility(View.GONE);
            }

            // While a song plays volume is never adjustable, whatever the commander kind.
            volumeOffButton.setEnabled(false);
            volumeSmallButton.setEnabled(false);
            volumeMediumButton.setEnabled(false);
            volumeBigButton.setEnabled(false);
            disabledTextTop.setText("曲演奏中はこちらの操作はできません");
            disabledTextBottom.setText("曲演奏中はこちらの操作はできません");
            volumeOffText.setVisibility(View.GONE);
        } else {
            // Any other status, including null, disables every control and shows the top message.
            pauseButton.setEnabled(false);
            backSkipButton.setEnabled(false);
            skipTimeButton.setEnabled(false);
            skipButton.setEnabled(false);
            volumeOffButton.setEnabled(false);
            volumeSmallButton.setEnabled(false);
            volumeMediumButton.setEnabled(false);
            volumeBigButton.setEnabled(false);
            disabledTextTop.setVisibility(View.VISIBLE);
            disabledTextBottom.setVisibility(View.GONE);
            disabledTextTop.setText("現在こちらの操作はできません");
            disabledTextBottom.setText("現在こちらの操作はできません");
            volumeOffText.setVisibility(View.GONE);
        }
    }


    /**
     * The machine did not take the video: no transfer is running, the user is told and the
     * controls follow the idle state.
     */
    public void onTransferFailed() {
        // Cleared before the isAdded check so the flag is right even when the screen is gone.
        transferActive = false;
        if (!isAdded()) {
            return;
        }
        showDialog("TransferError", AppDialogFragment.newMessageDialog(null, getString(R.string.velrera_transfer_failed), getString(R.string.close)));
        // The view may already be destroyed while the fragment is still added; updateControls
        // would then touch unbound views.
        if (getView() != null) {
            updateControls();
        }
    }

    /**
     * Only stops a transfer this screen believes is running; the activity's stopTransfer does the
     * actual work.
     */
    public void unbindTransfer() {
        if (transferActive) {
            FragmentActivity activity = getActivity();
            if (activity instanceof VelreRaActivity) {
                ((VelreRaActivity) activity).stopTransfer();
            }
        }
    }

    // ボリューム設定
    public void setVolume(
            int volume
            )
    {
        // 範囲チェック
        if ((volume < 0) || (volume > 127)) {
            // The range 0 to 127 fits a signed byte, so the cast below keeps the value; the button
            // volumes 0, 15, 30 and 60 all pass.
            return;
        }
        
        FragmentActivity activity = getActivity();
        if ( activity instanceof VelreRaActivity) {
            VelreRaActivity a = (VelreRaActivity)activity;
            byte volumeByte = (byte) volume;

            // Without a karaoke connection nothing is sent and nothing is logged.
            if ( a.isKaraokeConnected() ) {
                Intent intent = new Intent(a, VelreRaService.class);
                intent.setAction("ACTION_CHANGE_VIDEO_VOLUME");
                intent.putExtra("EXTRA_VOLUME", volumeByte);
                a.startForegroundService(intent);
                // Log code 2 marks a volume change; when paired the room id, open bureau number
                // and IP address of PlaybackState go with it, otherwise empty strings.
                if ( PairingManager.Session.isPaired() ) {
                    PlaybackState rd = PlaybackState.instance;
                    AppLogger.logMovieControl(
                            a.getApplicationContext(),
                            a.mLogLineCode,
                            2,
                            String.valueOf(volumeByte),
                            rd.getRoomId(),
                            rd.getOpenBureauNo(),
                            rd.getIpAddress()
                    );
                } else {
                    AppLogger.logMovieControl(
                            a.getApplicationContext(),
                            a.mLogLineCode,
                            2,
                            String.valueOf(volumeByte),
                            "",
                            "",
                            ""
                    );
                }
            }
        }


    }


    /**
     * skipTime is in milliseconds and signed: back skip passes the negated option, e.g. -10000 for
     * the 10-second entry.
     */
    public void seekVideo(
            int skipTime
    ) {
        FragmentActivity activity = getActivity();

        if ( activity instanceof VelreRaActivity) {
            VelreRaActivity a = (VelreRaActivity)activity;

            if ( a.isKaraokeConnected() ) {

                Intent intent = new Intent(a, VelreRaService.class);
                intent.setAction("ACTION_SEEK_VIDEO");
                intent.putExtra("EXTRA_SKIP_TIME", skipTime);
                a.startForegroundService(intent);

                if ( PairingManager.Session.isPaired() ) {
                    PlaybackState rd = PlaybackState.instance;
                    // Log code 1 marks a seek; a negative time is logged as its plain number, a
                    // zero or positive one through LogCodes.formatSigned with a plus sign.
                    AppLogger.logMovieControl(
                            a.getApplicationContext(),
                            a.mLogLineCode,
                            1,
                            skipTime < 0 ? String.valueOf(skipTime) : LogCodes.formatSigned(skipTime, "+"),
                            rd.getRoomId(),
                            rd.getOpenBureauNo(),
                            rd.getIpAddress()
                    );
                } else {
                    AppLogger.logMovieControl(
                            a.getApplicationContext(),
                            a.mLogLineCode,
                            1,
                            skipTime < 0 ? String.valueOf(skipTime) : LogCodes.formatSigned(skipTime, "+"),
                            "",
                            "",
                            ""
                    );
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_video_stop: {

                // Stopping goes through a confirm dialog tagged "screen_back_menu"; onResult then
                // returns to the top screen.
                AppDialogFragment dialog =
                        AppDialogFragment.newMessageDialog(
                                "再生中の動画を停止します",
                                "モニターに表示されている動画が消えてしまいますが、よろしいですか。",
                                appContext.getString(R.string.cancel)
                                , appContext.getString(R.string.stop));

                dialog.callback = this;

                this.showDialog("screen_back_menu",dialog);
            }
                break;
            case R.id.btn_video_pause: {
                FragmentActivity activity = getActivity();
                if ( activity instanceof VelreRaActivity) {
                    VelreRaActivity a = (VelreRaActivity)activity;
                    if ( a.isKaraokeConnected() ) {
                        // The service action toggles play and pause; the fragment sends no state
                        // and waits for the pause-state callback.
                        Intent intent = new Intent(a, VelreRaService.class);
                        intent.setAction("ACTION_PLAY_PAUSE_VIDEO");
                        a.startForegroundService(intent);
                        String commanderKind = "";
                        String openBureauNo = "";
                        String commanderSerial = "";
                        // Log code 0 marks play/pause; the three room values stay empty unless
                        // paired.
                        if ( PairingManager.Session.isPaired() ) {
                            PlaybackState rd = PlaybackState.instance;
                            commanderKind = rd.getRoomId();
                            commanderSerial = rd.getIpAddress();
                            openBureauNo = rd.getOpenBureauNo();
                        }

                        AppLogger.logMovieControl(
                                a.getApplicationContext(),
                                a.mLogLineCode,
                                0,
                                "",
                                commanderKind,
                                openBureauNo,
                                commanderSerial
                        );
                    }
                }
            }
                break;
            case R.id.btn_video_back_skip:
                // The current skip option is kept as the tag of skipTimeText, so both skip buttons
                // always use the length last chosen.
                seekVideo( - ((IdNamePair)skipTimeText.getTag()).id );
                break;
            case R.id.btn_video_skip:
                seekVideo( ((IdNamePair)skipTimeText.getTag()).id );
                break;
            case R.id.btn_video_skip_time_select: {

                IdNamePair[] items = skipTimeOptions;

                // Labels are shown in the same order as skipTimeOptions, so the index the dialog
                // reports maps straight back to an option.
                String[] names = new String[items.length];
                for (int i = 0; i < items.length; i++) {
                    names[i] = items[i].name;
                }
                CharSequence cancel = appContext.getText(R.string.cancel);

                ListDialogFragment dialog = ListDialogFragment.newInstance("時間", null, names, cancel);
                dialog.listener = this;
                // The options travel in the dialog's arguments so onSelected can resolve the
                // chosen index from the dialog alone.
                dialog.getArguments().putParcelableArray("TIME_LIST", items);

                this.showDialog("TIME_LIST_TAG",dialog);
            }
                break;
            case R.id.btn_volume_off:
            case R.id.btn_volume_small:
            case R.id.btn_volume_medium:
            case R.id.btn_volume_big: {
                // SparseIntArray.get gives 0 for an unknown id, but only the four mapped volume
                // ids reach this case.
                setVolume( volumeByButton.get(v.getId()) );
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTitleRes(R.string.velrera_title_video_transfering);

        // Missing keys give null info, a -1 id and no recording.
        this.videoInfo = getArguments().getParcelable("INTENT_KEY_VIDEO_INFO");
        this.videoPath = getArguments().getString("INTENT_KEY_VIDEO_PATH");
        this.videoId = getArguments().getLong("INTENT_KEY_VIDEO_ID", -1L);
        this.recording = getArguments().getBoolean("INTENT_KEY_VIDEO_RECORD", false);

        this.transferActive = false;

        FragmentActivity activity = getActivity();
        if (activity instanceof VelreRaActivity) {

            VelreRaActivity a = (VelreRaActivity) activity;

            // The contains checks keep the fragment from being registered twice if onCreate runs
            // again with the same activity.
            if ( !a.stateListeners.contains(this) ) {
                a.stateListeners.add(this);
            }
            if ( !a.karaokeStateListeners.contains(this) ) {
                a.karaokeStateListeners.add(this);
            }
            if ( !a.pauseStateListeners.contains(this) ) {
                a.pauseStateListeners.add(this);
            }
            if ( !a.seekStateListeners.contains(this) ) {
                a.seekStateListeners.add(this);
            }
            if ( !a.volumeStateListeners.contains(this) ) {
                a.volumeStateListeners.add(this);
            }

            if ( a.isKaraokeConnected() ) {

                // Receives the broadcasts sent by VelreRaService
                if ( a.transferReceiver == null ) {
                    a.transferReceiver = new MultiEventReceiver(a, 22);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("jp.co.renbezo.velrera.action.state_changed");
                    filter.addAction("jp.co.renbezo.velrera.action.error");
                    filter.addAction("jp.co.renbezo.velrera.action.time_update");
                    filter.addAction("jp.co.renbezo.velrera.action.karaoke_state");
                    filter.addAction("jp.co.renbezo.velrera.action.pause_state");
                    filter.addAction("jp.co.renbezo.velrera.action.seek_state");
                    filter.addAction("jp.co.renbezo.velrera.action.volume_control_state");
                    // From Android 13 the registration takes an export flag; not exported limits
                    // the receiver to broadcasts from this app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        a.registerReceiver(a.transferReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        a.registerReceiver(a.transferReceiver, filter);
                    }
                }

                // The commander's IP address, the serial (taken from PlaybackState's getIpAddress)
                // and the no-mobile flag tell the service which machine to connect to.
                PlaybackState rd = PlaybackState.instance;
                String ipAddress = rd.getCommanderIpAddress();
                String serial = rd.getIpAddress();
                boolean noMobile = rd.noMobile;
                Intent intent = new Intent(a, VelreRaService.class);
                intent.setAction("ACTION_VIDEO_TRANSFER_CONNECT");
                intent.putExtra("EXTRA_COMMANDER_IP_ADDRESS", ipAddress);
                intent.putExtra("EXTRA_COMMANDER_SERIAL", serial);
                intent.putExtra("EXTRA_NO_MOBILE", noMobile);
                a.startForegroundService(intent);

            } else {
                // Without a karaoke connection only a toast is shown; no transfer is started and
                // the controls keep their disabled state.
                Toast.makeText(a.getApplicationContext(), "カラオケネットワーク未接続", Toast.LENGTH_SHORT).show();

            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_velrera_transferring2, container, false);

        skipTimeText = (TextView)rootView.findViewById(R.id.text_video_skip_time);
        // The first option, 10 seconds, is the default skip length.
        skipTimeText.setTag(skipTimeOptions[0]);
        skipTimeText.setText( ((IdNamePair)skipTimeText.getTag()).name );

        pauseButton = rootView.findViewById(R.id.btn_video_pause);
        backSkipButton = rootView.findViewById(R.id.btn_video_back_skip);
        skipTimeButton = rootView.findViewById(R.id.btn_video_skip_time_select);
        skipButton = rootView.findViewById(R.id.btn_video_skip);
        volumeGroup = (RadioGroup)rootView.findViewById(R.id.radio_volume_control);
        volumeOffButton = rootView.findViewById(R.id.btn_volume_off);
        volumeSmallButton = rootView.findViewById(R.id.btn_volume_small);
        volumeMediumButton = rootView.findViewById(R.id.btn_volume_medium);
        volumeBigButton = rootView.findViewById(R.id.btn_volume_big);
        disabledTextTop = (TextView)rootView.findViewById(R.id.layout_control_disable);
        disabledTextBottom = (TextView)rootView.findViewById(R.id.layout_control_disable2);
        volumeOffText = (TextView)rootView.findViewById(R.id.text_volume_off);
        // Called before any state callback can arrive, so the controls start in the disabled
        // branch.
        updateControls();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FragmentActivity activity = getActivity();

        if (activity instanceof VelreRaActivity) {

            VelreRaActivity a = (VelreRaActivity) activity;
            if ( a.stateListeners.contains(this) ) {
                a.stateListeners.remove(this);
            }
            if ( a.karaokeStateListeners.contains(this) ) {
                a.karaokeStateListeners.remove(this);
            }
            if ( a.pauseStateListeners.contains(this) ) {
                a.pauseStateListeners.remove(this);
            }
            if ( a.seekStateListeners.contains(this) ) {
                a.seekStateListeners.remove(this);
            }
            if ( a.volumeStateListeners.contains(this) ) {
                a.volumeStateListeners.remove(this);
            }
            // Leaving the screen always ends the transfer and the karaoke service, whether or not
            // transferActive is set.
            a.stopTransfer();

            a.stopKaraokeService();
        }



    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping the screen, e.g. going to the background, also ends an active transfer.
        unbindTransfer();
        sendToHost("VideoPreview");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView icon = view.findViewById(R.id.image_thumbnail);

        // Thumbnail comes from the network item when videoInfo is set, else from the MediaStore
        // id, else from the path parsed as a Uri; with none of these the icon is left unset.
        if (videoInfo == null) {

            if (0 <= this.videoId) {

                icon.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(
                        appContext.getContentResolver(),
                        this.videoId,
                        MediaStore.Video.Thumbnails.MINI_KIND,
                        null));

            } else {
                if (videoPath != null) {
                    try {
                        // A thumbnail that cannot be read leaves the icon empty; the title is
                        // cleared either way since a local file has no title here.
                        icon.setImageBitmap(appContext.getContentResolver().loadThumbnail(Uri.parse(videoPath), new Size(256, 256), null));
                    } catch (IOException e) {
                        e.printStackTrace();

                    }

                    TextView text = view.findViewById(R.id.text_title);
                    text.setText("");

                }
            }
        } else {

            ImageLoader.with(appContext).load(videoInfo.item.thumbnailUrl).into(icon);

            TextView text = view.findViewById(R.id.text_title);
            text.setText(videoInfo.item.title);
        }

        view.findViewById(R.id.btn_video_stop).setOnClickListener(this);
        view.findViewById(R.id.btn_video_pause).setOnClickListener(this);
        view.findViewById(R.id.btn_video_back_skip).setOnClickListener(this);
        view.findViewById(R.id.btn_video_skip).setOnClickListener(this);
        view.findViewById(R.id.btn_video_skip_time_select).setOnClickListener(this);

        view.findViewById(R.id.btn_volume_off).setOnClickListener(this);
        view.findViewById(R.id.btn_volume_small).setOnClickListener(this);
        view.findViewById(R.id.btn_volume_medium).setOnClickListener(this);
        view.findViewById(R.id.btn_volume_big).setOnClickListener(this);
    }

    @Override
    public void onSelected(ListDialogFragment dialog, int which) {
        String tag = dialog.getTag();

        if("TIME_LIST_TAG".equals(tag)) {
            // which indexes the array stored in onClick, in the order the labels were shown.
            Parcelable[] items = dialog.getArguments().getParcelableArray("TIME_LIST");
            IdNamePair item = (IdNamePair) items[which];
            skipTimeText.setTag(item);
            skipTimeText.setText( ((IdNamePair)skipTimeText.getTag()).name );
        }

    }

    @Override
    public void onResult(AppDialogFragment dialog, int which) {
        String tag = dialog.getTag();

        if("screen_back".equals(tag)) {

            // Only which == 1 acts; the dialogs are built with cancel as the first button text and
            // the action as the second, so any other answer leaves the screen as it is.
            if( which == 1) {

                unbindTransfer();

                // Set so the back request that finishUnlessBusy triggers passes isRootScreen
                // without another dialog.
                this.pendingBack = true;

                finishUnlessBusy();

            }
        } else if ("screen_finish".equals(tag)) {

            if( which == 1) {
                unbindTransfer();
                finishActivity();

            }
        } else if ("screen_back_menu".equals(tag)) {

            if( which == 1) {

                unbindTransfer();

                pendingBack = true;

                // Stopping from the menu returns to the top fragment instead of the previous
                // screen.
                this.sendToHost("jp.co.renbezo.spnavi.ui.TopFragment");

            }

        }
    }

    static {
        // Volumes for the four radio buttons, all inside the 0 to 127 range setVolume accepts.
        volumeByButton.append(R.id.btn_volume_off, 0);
        volumeByButton.append(R.id.btn_volume_small, 15);
        volumeByButton.append(R.id.btn_volume_medium, 30);
        volumeByButton.append(R.id.btn_volume_big, 60);
    }


}
