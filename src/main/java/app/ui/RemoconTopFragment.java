/*
 * Drives a remote-control tab that sends key, tempo, guide-melody, telop-size and start/stop
 * commands to a paired machine, taking one of two send paths depending on whether RoomManager
 * reports AppMode.SX. createContentView inflates the layout, registers this fragment as click
 * listener for the buttons and caches the views. updateButtonStates then enables, disables, shows
 * and hides those views from the pairing state, the mode and the room id; it runs on each onResume
 * and on every pairing change while the fragment is resumed. onClick lets pairing and help through
 * at any time, refuses other taps when not paired, and otherwise either queues an SX command
 * through sendRemoconCommand or runs a NetworkRequester task whose LiveData result is watched by
 * an ErrorObserver. Start and stop first go through a ConfirmDialog, and onResult acts on that
 * dialog's tag.
 */
package app.ui;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import app.api.AppMode;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.api.RoomManager;
import app.background.BackgroundJob;
import app.di.AppDependencies;
import app.dialog2.ConfirmDialog;
import app.dialog2.DialogCallback;
import app.dialog2.DialogHelper;
import app.dialog2.ProgressDialogFragment;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.HandlerThreadPool;
import app.parser.SongApi;
import app.stamp.AppLogger;
import app.tasks.InputLevel;
import app.tasks.NetworkRequester;
import app.tasks.RequestTask;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.AppInfoWebActivity;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

/**
 * Acts as the single click listener for every button in its layout, switching on the view id, and
 * as the DialogCallback that receives the outcome of the start and stop confirmation dialogs it
 * shows.
 */
public final class RemoconTopFragment extends TabTopBaseFragment implements View.OnClickListener, DialogCallback {

    /**
     * Inflated root of the tab; updateButtonStates repaints its background on every refresh, so
     * the colour always reflects the current mode and pairing state.
     */
    public View rootView;

    public View unpairingButton;
    public View entryListButton;

    /**
     * Held as TextView rather than View because updateButtonStates swaps the label between the SX
     * and the normal flat/sharp strings.
     */
    public TextView keyMinusText;
    public View keyOriginButton;
    public TextView keyPlusText;

    public View tempoMinusButton;
    public View tempoStandardButton;
    public View tempoPlusButton;

    public View guideProButton;
    public View guideStdButton;
    public View guideAmaButton;
    public View guideOffButton;

    public View guideSmallButton;
    public View guideMediumButton;
    public View guideLargeButton;

    public View stopButton;
    public View startButton;
    public View voiceEffectButton;
    public View arenaSoundButton;

    // SX用 テロップサイズのボタン
    public View telopOffButton;
    public View telopSmallButton;
    public View telopMediumButton;
    public View telopLargeButton;

    // SX用 再生コントロールのボタン
    public View stopSxButton;
    public View pauseSxButton;
    public View startSxButton;
    public View micEffectButton;
    public View settingButton;

    public View pairingButton;
    public View helpButton;

    public View pairingLayout;
    public View settingLayout;
    public View playControlLayout;
    public View guideLayout;
        public View guideZaLayout;
        // SX用 テロップサイズの領域
        public View telopSizeSxLayout;
        // SX用 設定の領域
        public View settingSxLayout;
        // SX用 再生コントロールの領域
        public View playControlSxLayout;

    /**
     * Source of the non-SX requests: its request method backs the guide buttons and its handler
     * runs the RequestTask jobs posted for key, tempo, start and stop. It is assigned only in
     * onCreate, and only when the application is a SpnaviApplication.
     */
    public NetworkRequester remoconViewModel;

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        AndroidUtil.logVerbose(RemoconTopFragment.class.getSimpleName(), "onCreateMainView()");
        View view = inflater.inflate(R.layout.fragment_remocon_top_new, container, false);
        // Listeners are attached straight from findViewById before the fields are cached; each id
        // here has a matching case in one of onClick's two switch statements.
        view.findViewById(R.id.btn_unpairing).setOnClickListener(this);
        view.findViewById(R.id.btn_entry_list).setOnClickListener(this);
        view.findViewById(R.id.btn_key_minus).setOnClickListener(this);
        view.findViewById(R.id.btn_key_origin).setOnClickListener(this);
        view.findViewById(R.id.btn_key_plus).setOnClickListener(this);
        view.findViewById(R.id.btn_tempo_minus).setOnClickListener(this);
        view.findViewById(R.id.btn_tempo_standard).setOnClickListener(this);
        view.findViewById(R.id.btn_tempo_plus).setOnClickListener(this);
        view.findViewById(R.id.btn_guide_pro).setOnClickListener(this);
        view.findViewById(R.id.btn_guide_std).setOnClickListener(this);
        view.findViewById(R.id.btn_guide_ama).setOnClickListener(this);
        view.findViewById(R.id.btn_guide_off).setOnClickListener(this);
        view.findViewById(R.id.btn_guide_small).setOnClickListener(this);
        view.findViewById(R.id.btn_guide_medium).setOnClickListener(this);
        view.findViewById(R.id.btn_guide_large).setOnClickListener(this);
        view.findViewById(R.id.btn_stop).setOnClickListener(this);
        view.findViewById(R.id.btn_start).setOnClickListener(this);
        view.findViewById(R.id.btn_voice_effect).setOnClickListener(this);
        view.findViewById(R.id.btn_arenasound).setOnClickListener(this);
        view.findViewById(R.id.btn_telop_off).setOnClickListener(this);
        view.findViewById(R.id.btn_telop_small).setOnClickListener(this);
        view.findViewById(R.id.btn_telop_medium).setOnClickListener(this);
        view.findViewById(R.id.btn_telop_large).setOnClickListener(this);
        view.findViewById(R.id.btn_stop_sx).setOnClickListener(this);
        view.findViewById(R.id.btn_pause_sx).setOnClickListener(this);
        view.findViewById(R.id.btn_start_sx).setOnClickListener(this);
        view.findViewById(R.id.btn_mic_effect).setOnClickListener(this);
        view.findViewById(R.id.btn_setting).setOnClickListener(this);
        view.findViewById(R.id.btn_pairing).setOnClickListener(this);
        view.findViewById(R.id.btn_guide).setOnClickListener(this);

        // From here on the same ids are looked up again and stored, because updateButtonStates and
        // onClick need them long after this method returns.
        rootView = view;

        unpairingButton = view.findViewById(R.id.btn_unpairing);
        entryListButton = view.findViewById(R.id.btn_entry_list);

        keyMinusText = (TextView) view.findViewById(R.id.btn_key_minus);
        keyOriginButton = view.findViewById(R.id.btn_key_origin);
        keyPlusText = (TextView) view.findViewById(R.id.btn_key_plus);

        tempoMinusButton = view.findViewById(R.id.btn_tempo_minus);
        tempoStandardButton = view.findViewById(R.id.btn_tempo_standard);
        tempoPlusButton = view.findViewById(R.id.btn_tempo_plus);

        guideProButton = view.findViewById(R.id.btn_guide_pro);
        guideStdButton = view.findViewById(R.id.btn_guide_std);
        guideAmaButton = view.findViewById(R.id.btn_guide_ama);
        guideOffButton = view.findViewById(R.id.btn_guide_off);

        guideSmallButton = view.findViewById(R.id.btn_guide_small);
        guideMediumButton = view.findViewById(R.id.btn_guide_medium);
        guideLargeButton = view.findViewById(R.id.btn_guide_large);

        stopButton = view.findViewById(R.id.btn_stop);
        startButton = view.findViewById(R.id.btn_start);

        voiceEffectButton = view.findViewById(R.id.btn_voice_effect);
        arenaSoundButton = view.findViewById(R.id.btn_arenasound);

        telopOffButton = view.findViewById(R.id.btn_telop_off);
        telopSmallButton = view.findViewById(R.id.btn_telop_small);
        telopMediumButton = view.findViewById(R.id.btn_telop_medium);
        telopLargeButton = view.findViewById(R.id.btn_telop_large);

        stopSxButton = view.findViewById(R.id.btn_stop_sx);
        pauseSxButton = view.findViewById(R.id.btn_pause_sx);
        startSxButton = view.findViewById(R.id.btn_start_sx);
        micEffectButton = view.findViewById(R.id.btn_mic_effect);
        settingButton = view.findViewById(R.id.btn_setting);

        pairingButton = view.findViewById(R.id.btn_pairing);
        helpButton = view.findViewById(R.id.btn_guide);

        // These layouts are the groups that updateButtonStates toggles between VISIBLE and GONE:
        // the pairing prompt, the normal setting and play-control blocks, the two guide variants
        // and the three SX blocks.
        pairingLayout = view.findViewById(R.id.layout_pairing);
        settingLayout = view.findViewById(R.id.layout_setting);
        playControlLayout = view.findViewById(R.id.layout_play_control);
        guideLayout = view.findViewById(R.id.layout_guide);
            guideZaLayout = view.findViewById(R.id.layout_guide_za);
            telopSizeSxLayout = view.findViewById(R.id.layout_telop_size_sx);
            settingSxLayout = view.findViewById(R.id.layout_setting_sx);
            playControlSxLayout = view.findViewById(R.id.layout_play_control_sx);

        return view;
    }

    /**
     * Recomputes the whole screen from three inputs read fresh on each call: the mode from
     * RoomManager, the pairing state from PairingManager.Session and, for paired non-SX, the room
     * id from PlaybackState. Every view it touches is set explicitly in each branch, so calling it
     * repeatedly is harmless and no earlier state leaks through.
     */
    public final void updateButtonStates() {
        // Background colour and key labels depend on mode first; the pairing state only picks the
        // colour outside SX, so an SX screen looks the same whether paired or not.
        if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
            rootView.setBackgroundResource(R.color.sx_background_2);
            keyMinusText.setText(R.string.flat_sx);
            keyPlusText.setText(R.string.sharp_sx);            
        } else {
            if (PairingManager.Session.isPaired()) {
                // エントリ済み
                rootView.setBackgroundResource(R.color.color_loginblue);
            } else {
                // 未エントリ
                rootView.setBackgroundResource(R.color.color_logoutred);
            }
            keyMinusText.setText(R.string.flat);
            keyPlusText.setText(R.string.sharp);
        }

        // Paired branch: the pairing prompt is hidden, pairing and help are disabled, and the
        // controls shared by both modes are enabled before the mode decides which extra set is
        // usable.
        if (PairingManager.Session.isPaired()) {
            // エントリ済み
            pairingLayout.setVisibility(View.GONE);
            unpairingButton.setVisibility(View.VISIBLE);
            pairingButton.setEnabled(false);
            helpButton.setEnabled(false);
            unpairingButton.setEnabled(true);

            entryListButton.setEnabled(true);
            keyMinusText.setEnabled(true);
            keyOriginButton.setEnabled(true);
            keyPlusText.setEnabled(true);

            tempoMinusButton.setEnabled(true);
            tempoStandardButton.setEnabled(true);
            tempoPlusButton.setEnabled(true);

            guideProButton.setEnabled(true);
            guideStdButton.setEnabled(true);
            guideAmaButton.setEnabled(true);
            guideOffButton.setEnabled(true);

            guideSmallButton.setEnabled(true);
            guideMediumButton.setEnabled(true);
            guideLargeButton.setEnabled(true);

            stopButton.setEnabled(true);
            startButton.setEnabled(true);

            voiceEffectButton.setEnabled(true);

            // In SX the telop and SX playback buttons are enabled and the SX layouts replace the
            // normal setting, play-control and both guide layouts.
            if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                telopOffButton.setEnabled(true);
                telopSmallButton.setEnabled(true);
                telopMediumButton.setEnabled(true);
                telopLargeButton.setEnabled(true);

                stopSxButton.setEnabled(true);
                pauseSxButton.setEnabled(true);
                startSxButton.setEnabled(true);
                micEffectButton.setEnabled(true);
                settingButton.setEnabled(true);

                // SXモードでは、通常モード用の設定＆再生コントロールを表示しない
                settingLayout.setVisibility(View.GONE);
                playControlLayout.setVisibility(View.GONE);

                guideLayout.setVisibility(View.GONE);
                guideZaLayout.setVisibility(View.GONE);

                // SXモードでは、テロップサイズ、設定、再生コントロールを表示する
                telopSizeSxLayout.setVisibility(View.VISIBLE);
                settingSxLayout.setVisibility(View.VISIBLE);
                playControlSxLayout.setVisibility(View.VISIBLE);
            } else {
                // Outside SX the telop and SX buttons are disabled as well as hidden, so a stray
                // tap cannot reach their onClick cases even though those cases recheck the mode
                // anyway.
                telopOffButton.setEnabled(false);
                telopSmallButton.setEnabled(false);
                telopMediumButton.setEnabled(false);
                telopLargeButton.setEnabled(false);

                // SX以外のモードでは、SX用の操作を無効にして表示しない
                stopSxButton.setEnabled(false);
                pauseSxButton.setEnabled(false);
                startSxButton.setEnabled(false);
                micEffectButton.setEnabled(false);
                settingButton.setEnabled(false);

                telopSizeSxLayout.setVisibility(View.GONE);
                settingSxLayout.setVisibility(View.GONE);
                playControlSxLayout.setVisibility(View.GONE);

                settingLayout.setVisibility(View.VISIBLE);
                playControlLayout.setVisibility(View.VISIBLE);

                // room id から画面を切り替える
                String roomId = PlaybackState.instance.getRoomId();
                // Picks which guide layout appears: a room id of "W", for example, matches here
                // and shows guideZaLayout with guideLayout hidden, while any id outside these five
                // single letters shows guideLayout instead.
                if (roomId.equals("T")
                    || roomId.equals("U")
                    || roomId.equals("W")
                    || roomId.equals("X")
                    || roomId.equals("Z")) {
                    guideLayout.setVisibility(View.GONE);
                    guideZaLayout.setVisibility(View.VISIBLE);
                } else {
                    guideLayout.setVisibility(View.VISIBLE);
                    guideZaLayout.setVisibility(View.GONE);
                }
            }

            // アリーナサウンドボタンの有効状態を切り替える
            arenaSoundButton.setEnabled(SongApi.hasActiveMembership());
        } else {
            // 未エントリ
            pairingLayout.setVisibility(View.VISIBLE);
            unpairingButton.setVisibility(View.GONE);
            // Unpaired branch: only pairing and help stay usable, and every control button in both
            // modes is disabled, while unpairingButton is hidden as well as disabled.
            pairingButton.setEnabled(true);
            helpButton.setEnabled(true);
            unpairingButton.setEnabled(false);

            entryListButton.setEnabled(false);
            keyMinusText.setEnabled(false);
            keyOriginButton.setEnabled(false);
            keyPlusText.setEnabled(false);

            tempoMinusButton.setEnabled(false);
            tempoStandardButton.setEnabled(false);
            tempoPlusButton.setEnabled(false);

            guideProButton.setEnabled(false);
            guideStdButton.setEnabled(false);
            guideAmaButton.setEnabled(false);
            guideOffButton.setEnabled(false);
            guideSmallButton.setEnabled(false);
            guideMediumButton.setEnabled(false);
            guideLargeButton.setEnabled(false);

            stopButton.setEnabled(false);
            startButton.setEnabled(false);

            voiceEffectButton.setEnabled(false);

            telopOffButton.setEnabled(false);
            telopSmallButton.setEnabled(false);
            telopMediumButton.setEnabled(false);
            telopLargeButton.setEnabled(false);

            stopSxButton.setEnabled(false);
            pauseSxButton.setEnabled(false);
            startSxButton.setEnabled(false);
            micEffectButton.setEnabled(false);
            settingButton.setEnabled(false);

            // Even unpaired, the layouts follow the mode, so the user sees the mode's controls in
            // their disabled state rather than an empty screen.
            if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                // 未ペアリング時＆SXモードでは、通常モード用の設定＆再生コントロール+ガイド操作を表示しない
                settingLayout.setVisibility(View.GONE);
                playControlLayout.setVisibility(View.GONE);
                // ガイド操作
                guideLayout.setVisibility(View.GONE);
                guideZaLayout.setVisibility(View.GONE);

                // SX用のテロップサイズ、設定、再生コントロールを表示する
                telopSizeSxLayout.setVisibility(View.VISIBLE);
                settingSxLayout.setVisibility(View.VISIBLE);
                playControlSxLayout.setVisibility(View.VISIBLE);
            } else {
                // SX用のテロップサイズ、設定、再生コントロールを表示しない
                telopSizeSxLayout.setVisibility(View.GONE);
                playControlSxLayout.setVisibility(View.GONE);
                settingSxLayout.setVisibility(View.GONE);

                // 通常モード用の設定＆再生コントロール+ガイド操作を表示
                settingLayout.setVisibility(View.VISIBLE);
                playControlLayout.setVisibility(View.VISIBLE);
                // Unlike the paired branch, no room id is read here, so the unpaired non-SX screen
                // always shows guideZaLayout whatever room was last used.
                guideLayout.setVisibility(View.GONE);
                guideZaLayout.setVisibility(View.VISIBLE);
            }

            // 未エントリ時はアリーナサウンドボタンを無効にする
            arenaSoundButton.setEnabled(false);
        }
    }

    @Override
    public final void onPairingStateChanged(final boolean isVisible) {
        updateButtonStates();
    }

    /**
     * Every remote-control analytics event goes out under the fixed category "Remocon", with the
     * event name and an optional parameter such as "Soft" or "Minus"; callers pass null where the
     * event has no parameter.
     */
    public final void logRemoconEvent(String eventName, String eventParams) {
        AppUtil.sendAnalyticsEvent(appContext, "Remocon", eventName, eventParams);
    }

    @Override
    public final void onClick(View view) {
        // Pairing and help open activities and return before the pairing check, so they work while
        // unpaired, which is when updateButtonStates enables them.
        switch (view.getId()) {
            case R.id.btn_pairing:
                startActivity(PairingActivity.createIntent(getActivity().getApplicationContext()));
                getActivity().overridePendingTransition(R.anim.slide_up_enter, R.anim.none);
                return;

            case R.id.btn_guide:
                startActivity(AppInfoWebActivity.createIntent(getActivity().getApplicationContext(),
                        getString(R.string.title_web_help), getString(R.string.url_help_remocon)));
                getActivity().overridePendingTransition(R.anim.slide_up_enter, R.anim.none);
                return;
        }

        // Gate for all remaining buttons: when unpaired the tap only shows an error dialog and
        // sends nothing, which also covers a button enabled just before the session dropped.
        if (!PairingManager.Session.isPaired()) {
            // 未エントリ状態の場合は処理しない
            DialogHelper.showMessageDialog(getActivity(),
                    R.string.dialog_remocon_requesterror, R.string.dialog_remocon_requesterror_message);
            return;
        }

        switch (view.getId()) {
            // Entry list is a pure navigation action with no SX/non-SX split; it logs with a
            // different first argument to logRemocon than the control buttons, which all pass 2.
            case R.id.btn_entry_list:
                pushFragment(null, new EntrySongListFragment());
                AppLogger.logRemocon(getActivity().getApplicationContext(), 1, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                break;
            // Each guide button logs first, then branches on mode: SX sends command "2009" with a
            // per-level parameter through sendRemoconCommand, non-SX asks remoconViewModel for the
            // matching InputLevel.
            case R.id.btn_guide_pro:
                logRemoconEvent("TapGuideMelodyButton", "Soft");
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendRemoconCommand("2009", "1");    // 控えめ
                } else {
                    // request returns an observable result; observing it with the view lifecycle
                    // owner detaches the ErrorObserver when the view is destroyed, so a late
                    // answer does not reach a dead view. The integer given to ErrorObserver
                    // differs per button.
                    remoconViewModel.request(InputLevel.Soft).observe(getViewLifecycleOwner(), new ErrorObserver(this, 3));
                    AppLogger.logRemocon(getActivity().getApplicationContext(), 2, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
            case R.id.btn_guide_std:
                logRemoconEvent("TapGuideMelodyButton", "Middle");
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendRemoconCommand("2009", "2");    // ちょうど
                } else {
                    remoconViewModel.request(InputLevel.Middle).observe(getViewLifecycleOwner(), new ErrorObserver(this, 2));
                    AppLogger.logRemocon(getActivity().getApplicationContext(), 2, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
            case R.id.btn_guide_ama:
                logRemoconEvent("TapGuideMelodyButton", "Loud");
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendRemoconCommand("2009", "3");    // 大きめ
                } else {
                    remoconViewModel.request(InputLevel.Loud).observe(getViewLifecycleOwner(), new ErrorObserver(this, 4));
                    AppLogger.logRemocon(getActivity().getApplicationContext(), 2, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
            case R.id.btn_guide_off:
                logRemoconEvent("TapGuideMelodyButton", "Off");
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendRemoconCommand("2009", "0");    // なし
                } else {
                    remoconViewModel.request(InputLevel.Off).observe(getViewLifecycleOwner(), new ErrorObserver(this, 5));
                    AppLogger.logRemocon(appContext, 2, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            // ガイドメロディ音量ボタン
            case R.id.btn_guide_small:
                // The small/medium/large buttons send exactly the same SX command and the same
                // InputLevel as pro/std/ama; they differ only in the integer passed to
                // ErrorObserver, so both guide layouts drive the same levels.
                logRemoconEvent("TapGuideMelodyButton", "Soft");
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendRemoconCommand("2009", "1");    // 控えめ
                } else {
                    remoconViewModel.request(InputLevel.Soft).observe(getViewLifecycleOwner(), new ErrorObserver(this, 8));
                    AppLogger.logRemocon(appContext, 2, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
            case R.id.btn_guide_medium:
                logRemoconEvent("TapGuideMelodyButton", "Middle");
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendRemoconCommand("2009", "2");    // ちょうど
                } else {
                    remoconViewModel.request(InputLevel.Middle).observe(getViewLifecycleOwner(), new ErrorObserver(this, 9));
                    AppLogger.logRemocon(appContext, 2, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
            case R.id.btn_guide_large:
                logRemoconEvent("TapGuideMelodyButton", "Loud");
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendRemoconCommand("2009", "3");    // 大きめ
                } else {
                    remoconViewModel.request(InputLevel.Loud).observe(getViewLifecycleOwner(), new ErrorObserver(this, 10));
                    AppLogger.logRemocon(appContext, 2, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            case R.id.btn_key_minus:
                logRemoconEvent("TapKeyChangeButton", "Minus");
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    // Key and tempo in SX use relative steps, "-1" or "1", with "1001" for key and
                    // "1002" for tempo, while the original-key and standard-tempo buttons use
                    // their own command codes.
                    sendRemoconCommand("1001", "-1");
                } else {
                    // リモコン操作をワーカーに投げ、結果を画面側で監視する
                    NetworkRequester requester = remoconViewModel;
                    // The Handler is bound to the calling thread's looper, here the main thread,
                    // and is passed into RequestTask together with the LiveData so the worker has
                    // a way back to this thread. The task itself runs on requester.handler, and
                    // the integer given to RequestTask selects which request it performs.
                    Handler handler = new Handler(Looper.myLooper());
                    MutableLiveData result = new MutableLiveData();
                    requester.handler.post(new RequestTask(requester, handler, result, 6));
                    // Observing after posting loses nothing: LiveData hands its latest value to an
                    // observer that becomes active, so a result set before this line is still
                    // delivered.
                    result.observe(getViewLifecycleOwner(), new ErrorObserver(this, 7));
                    AppLogger.logRemocon(getActivity().getApplicationContext(), 2, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
            case R.id.btn_key_origin:
                logRemoconEvent("TapKeyChangeButton", "Original");
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    // Reset to the original key is a separate SX command with its own fixed
                    // parameter, not a relative step.
                    sendRemoconCommand("2001", "99");
                } else {
                    // Same worker pattern as the minus case; only the RequestTask and
                    // ErrorObserver integers differ.
                    NetworkRequester requester = remoconViewModel;
                    Handler handler = new Handler(Looper.myLooper());
                    MutableLiveData result = new MutableLiveData();
                    requester.handler.post(new RequestTask(requester, handler, result, 0));
                    result.observe(getViewLifecycleOwner(), new ErrorObserver(this, 11));
                    AppLogger.logRemocon(getActivity().getApplicationContext(), 2, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
            case R.id.btn_key_plus:
                logRemoconEvent("TapKeyChangeButton", "Plus");
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendRemoconCommand("1001", "1");
                } else {
                    NetworkRequester requester = remoconViewModel;
                    Handler handler = new Handler(Looper.myLooper());
                    MutableLiveData result = new MutableLiveData();
                    requester.handler.post(new RequestTask(requester, handler, result, 4));
                    result.observe(getViewLifecycleOwner(), new ErrorObserver(this, 12));
                    AppLogger.logRemocon(getActivity().getApplicationContext(), 2, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            case R.id.btn_tempo_minus:
                logRemoconEvent("TapSpeedChangeButton", "Minus");
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    // Tempo mirrors the key buttons: relative steps in SX, and in non-SX the same
                    // post-then-observe pattern with its own pair of integers.
                    sendRemoconCommand("1002", "-1");
                } else {
                    NetworkRequester requester = remoconViewModel;
                    Handler handler = new Handler(Looper.myLooper());
                    MutableLiveData result = new MutableLiveData();
                    requester.handler.post(new RequestTask(requester, handler, result, 2));
                    result.observe(getViewLifecycleOwner(), new ErrorObserver(this, 13));
                    AppLogger.logRemocon(getActivity().getApplicationContext(), 2, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
            case R.id.btn_tempo_standard:
                logRemoconEvent("TapSpeedChangeButton", "Original");
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    // Standard tempo is sent as command "2002" with parameter "0", again an
                    // absolute command rather than a step.
                    sendRemoconCommand("2002", "0");
                } else {
                    NetworkRequester requester = remoconViewModel;
                    Handler handler = new Handler(Looper.myLooper());
                    MutableLiveData result = new MutableLiveData();
                    requester.handler.post(new RequestTask(requester, handler, result, 3));
                    result.observe(getViewLifecycleOwner(), new ErrorObserver(this, 14));
                    AppLogger.logRemocon(getActivity().getApplicationContext(), 2, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
            case R.id.btn_tempo_plus:
                logRemoconEvent("TapSpeedChangeButton", "Plus");
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendRemoconCommand("1002", "1");
                } else {
                    NetworkRequester requester = remoconViewModel;
                    Handler handler = new Handler(Looper.myLooper());
                    MutableLiveData result = new MutableLiveData();
                    requester.handler.post(new RequestTask(requester, handler, result, 5));
                    result.observe(getViewLifecycleOwner(), new ErrorObserver(this, 1));
                    AppLogger.logRemocon(getActivity().getApplicationContext(), 2, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            // Stop never sends directly; it only shows a confirmation whose tag, "stop_sx" or
            // "stop", tells onResult which path to take. onResult compares these exact strings, so
            // the tags here and there must stay identical.
            case R.id.btn_stop:
                logRemoconEvent("TapStopSongButton", null);
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    ConfirmDialog dialog_sx_stop = ConfirmDialog.newMessageDialog(null,
                                                        appContext.getString(R.string.dialog_remocon_stop_confirm),
                                                        appContext.getString(R.string.cancel),
                                                        appContext.getString(R.string.ok));
                    // The callback is set on the dialog instance so its result comes back to this
                    // fragment's onResult.
                    dialog_sx_stop.callback = this;
                    showDialog("stop_sx", dialog_sx_stop);
                } else {
                    ConfirmDialog dialog = ConfirmDialog.newMessageDialog(null,
                                                        appContext.getString(R.string.dialog_remocon_stop_confirm),
                                                        appContext.getString(R.string.cancel),
                                                        appContext.getString(R.string.ok));
                    dialog.callback = this;
                    showDialog("stop", dialog);
                }
                break;
            // Start works like stop: a confirmation tagged by mode, with the actual send deferred
            // to onResult.
            case R.id.btn_start:
            	logRemoconEvent("TapStartButton", null);
            	if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
            		ConfirmDialog dialog_sx_start = ConfirmDialog.newMessageDialog(null,
        											appContext.getString(R.string.dialog_remocon_start_confirm),
        											appContext.getString(R.string.cancel),
        											appContext.getString(R.string.ok));
            		dialog_sx_start.callback = this;
            		showDialog("start_sx", dialog_sx_start);
            	} else {
            		ConfirmDialog dialog = ConfirmDialog.newMessageDialog(null,
            											appContext.getString(R.string.dialog_remocon_start_confirm),
            											appContext.getString(R.string.cancel),
            											appContext.getString(R.string.ok));
            		dialog.callback = this;
            		showDialog("start", dialog);
            	}
                break;
            case R.id.btn_voice_effect:
                logRemoconEvent("OpenVoiceEffect", null);
            	// In SX this button only logs the analytics event and opens nothing; outside SX it
            	// opens the voice effect screen.
            	if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
            		// 何もしない
            	} else {
                    pushFragment(null, new VoiceEffectFragment());
            	}
                break;
            // Membership is rechecked at tap time rather than trusting the enabled state set by
            // the last refresh, so a lapsed membership opens nothing.
            case R.id.btn_arenasound:
                if (SongApi.hasActiveMembership()) {
                    pushFragment(null, new ArenaSoundFragment());
                }
                break;

            // SX用 テロップサイズ
            case R.id.btn_telop_off:
                // The telop and SX playback cases recheck the mode even though updateButtonStates
                // disables these buttons outside SX; a mismatch simply ignores the tap.
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendRemoconCommand("2003", "0");
                }
                break;
            case R.id.btn_telop_small:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendRemoconCommand("2003", "1");
                }
                break;
            case R.id.btn_telop_medium:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendRemoconCommand("2003", "2");
                }
                break;
            case R.id.btn_telop_large:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendRemoconCommand("2003", "3");
                }
                break;
            // The SX stop button reuses the "stop_sx" confirmation, so it and btn_stop in SX mode
            // end in the same command from onResult.
            case R.id.btn_stop_sx:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    ConfirmDialog dialog_sx_stop = ConfirmDialog.newMessageDialog(null,
                            appContext.getString(R.string.dialog_remocon_stop_confirm),
                            appContext.getString(R.string.cancel),
                            appContext.getString(R.string.ok));
                    dialog_sx_stop.callback = this;
                    showDialog("stop_sx", dialog_sx_stop);
                }
                break;
            case R.id.btn_pause_sx:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    // Pause is the one SX playback action sent without confirmation, and it
                    // carries no parameter.
                    sendRemoconCommand("202", null);
                }
                break;
            case R.id.btn_start_sx:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    ConfirmDialog dialog_sx_start = ConfirmDialog.newMessageDialog(null,
                            appContext.getString(R.string.dialog_remocon_start_confirm),
                            appContext.getString(R.string.cancel),
                            appContext.getString(R.string.ok));
                    dialog_sx_start.callback = this;
                    showDialog("start_sx", dialog_sx_start);
                }
                break;
            case R.id.btn_mic_effect:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    // The mic effect and setting buttons open the same SettingsFragment class with
                    // different constructor arguments, 3 and 2.
                    pushFragment(null, new SettingsFragment(3));
                }
                break;
            case R.id.btn_setting:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    pushFragment(null, new SettingsFragment(2));
                }
                break;
        }
    }

    /**
     * Sends a command only in SX: it shows a progress dialog tagged "Progress", then posts a
     * BackgroundJob with this fragment, the command and its parameter to the shared "Network"
     * handler thread, so the call itself never blocks the UI. Every caller checks for SX first, so
     * the else branch is reached only when getMode answers differently on this second call, as can
     * happen between showing an SX confirmation and its result.
     */
    public final void sendRemoconCommand(String command, String parameter) {
        if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
            showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));   // 「通信中…」ダイアログを表示する。
            // The job is posted after the dialog is shown, so the progress dialog is already
            // requested before any network work can begin.
            HandlerThreadPool.getHandler("Network").post(
                    new BackgroundJob(this, command, parameter, 23, false));
        } else {
            // Outside SX no command is queued; a message dialog with a single close button is
            // shown instead.
            String title = "";
            ConfirmDialog message = ConfirmDialog.newMessageDialog(
                    null,
                    appContext.getString(R.string.dialog_remocon_no_pairing),
                    appContext.getString(R.string.close));
            showDialog(title, message);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		AndroidUtil.logVerbose(RemoconTopFragment.class.getSimpleName(), "*****************************************");
        AndroidUtil.logVerbose(RemoconTopFragment.class.getSimpleName(), "onCreate()");
        setTitle("");
        final Application application = getActivity().getApplication();
        // Only a SpnaviApplication provides repositories; with any other application type
        // remoconViewModel keeps its default null, and the non-SX request paths read it unchecked.
        if (application instanceof SpnaviApplication) {
            final AppDependencies repositories = SpnaviApplication.repositories;
            remoconViewModel = new NetworkRequester(repositories, 0);
		}
    }

    @Override
    public final void onPause() {
        super.onPause();
        PairingManager.Session.removeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AndroidUtil.logDebug(RemoconTopFragment.class.getSimpleName(), "onResume");
        // The listener is added before the refresh, and the refresh runs unconditionally, so any
        // pairing change that happened while paused is picked up immediately.
        PairingManager.Session.addListener(this);
        updateButtonStates();

        // Screen tracking happens on every resume, so returning to this tab from a pushed fragment
        // or another activity is counted again.
        AppUtil.trackScreen(getActivity(), "RemoconTop");
    }

    // ----- ConfirmDialog.DialogCallbackの実装 -----

    @Override
    public final void onResult(final ConfirmDialog dialog, final int resultCode) {
        // Dispatches on the tag given when the dialog was shown. Only result code 1 triggers a
        // send; any other code, and any unknown tag, does nothing. Non-SX stop and start use the
        // same post-then-observe worker pattern as the key and tempo buttons, while SX stop and
        // start go through sendRemoconCommand.
        final String tag = dialog.getTag();
        if ("stop".equals(tag)) {
            if (resultCode == 1) {
                NetworkRequester requester = remoconViewModel;
                Handler handler = new Handler(Looper.myLooper());
                MutableLiveData result = new MutableLiveData();
                // Stop and start differ from the button cases only in their RequestTask and
                // ErrorObserver integers; the observer is bound to the view lifecycle, so a
                // confirmation answered just before the view goes away leaves no observer behind.
                requester.handler.post(new RequestTask(requester, handler, result, 1));
                result.observe(getViewLifecycleOwner(), new ErrorObserver(this, 0));
                AppLogger.logRemocon(getActivity().getApplicationContext(), 2, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
            }
        } else if ("start".equals(tag)) {
            if (resultCode == 1) {
                NetworkRequester requester = remoconViewModel;
                Handler handler = new Handler(Looper.myLooper());
                MutableLiveData result = new MutableLiveData();
                requester.handler.post(new RequestTask(requester, handler, result, 7));
                result.observe(getViewLifecycleOwner(), new ErrorObserver(this, 6));
                AppLogger.logRemocon(getActivity().getApplicationContext(), 2, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
            }
        } else if ("stop_sx".equals(tag)) {
            if (resultCode == 1) {
                // SX stop and start carry no parameter; sendRemoconCommand rechecks the mode and
                // shows its own progress dialog before the job is queued.
                sendRemoconCommand("200", null);
            }
        } else if ("start_sx".equals(tag)) {
            if (resultCode == 1) {
                sendRemoconCommand("201", null);
            }
        }
    }
}
