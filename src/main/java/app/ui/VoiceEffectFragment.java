/*
 * Drives a screen of voice-effect buttons: each click either sends a string effect code through a
 * background job or posts a numbered task to one of two controllers, chosen by whether RoomManager
 * reports AppMode.SX. The int field mode, changed only through setMode, decides which of four
 * groups of secondary buttons is visible, and onLayoutChange places those secondary buttons around
 * their anchor buttons by rewriting FrameLayout margins. onCreate has to run before any click,
 * because it resets mode to 5 and builds the two controllers that the non-SX paths post to.
 * onCreateView binds the buttons and listeners, onResume enables or disables them from the room
 * mode and the current room id, and onDestroyView detaches the layout listeners again.
 */
package app.ui;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import app.api.AppMode;
import app.api.PlaybackState;
import app.api.RoomManager;
import app.background.BackgroundJob;
import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.AndroidUtil;
import app.media2.HandlerThreadPool;
import app.push.AppTaskHandler;
import app.stamp.AppLogger;
import app.tasks.NetworkRequester;
import app.tasks.VoiceRequestTask;
import app.tasks.VoiceSelectTask;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

/**
 * Acts as the single click, layout-change and dialog-choice listener for all of its buttons,
 * telling the sources apart only by view id.
 */
public final class VoiceEffectFragment extends BaseFragment implements View.OnClickListener, View.OnLayoutChangeListener, ChoiceListener {

    /**
     * Primary buttons; manButton, womanButton, voiceGuitarButton and duetButton send nothing
     * themselves but toggle a group of secondary buttons, and they are the anchors onLayoutChange
     * measures from.
     */
    public View technoButton;
    public View radioButton;
    public View manButton;
    public View womanButton;
    public View voiceGuitarButton;
    public View duetButton;
    public View vocoderButton;
    public View kerokeroButton;
    public View filterButton;
    public View distortionButton;
    public View deathVoiceButton;
    public View doublingButton;

    /**
     * Secondary buttons, each shown in one mode only: the three man buttons in mode 1, the three
     * woman buttons in mode 2, the two voice-guitar buttons in mode 3 and the two duet buttons in
     * mode 4. The four vibrato buttons are never hidden by setMode.
     */
    public View manYoungButton;
    public View manZombieButton;
    public View manAnimeButton;
    public View womanGalButton;
    public View womanZombieButton;
    public View womanAnimeButton;
    public View voiceGuitarManButton;
    public View voiceGuitarWomanButton;
    public View duetManButton;
    public View duetWomanButton;
    public View vibrato1Button;
    public View vibrato2Button;
    public View vibrato3Button;
    public View vibratoOffButton;

    /**
     * Which secondary group is open; 1 to 4 open one group, and any other value, 5 as used
     * throughout this class, closes them all. It is reset to 5 in onCreate, read by onClick to
     * toggle groups and reapplied by onCreateView.
     */
    public int mode;
    /**
     * Receives VoiceSelectTask posts on its handler for the non-SX effect buttons. This and
     * vibratoController are assigned only in onCreate and only when the application is a
     * SpnaviApplication, so the non-SX click paths need that case to have held.
     */
    public NetworkRequester effectController;
    /**
     * Its field fourth is cast to Handler to post a VoiceRequestTask for each of the four vibrato
     * buttons.
     */
    public AppTaskHandler vibratoController;

    /**
     * Dispatches on the clicked view's id. The four anchor buttons only toggle their group. Every
     * effect button follows one pattern: in SX mode it calls sendEffectCode with a string,
     * otherwise it posts a task with an integer, observes that task's LiveData with an
     * ErrorObserver carrying its own index, closes the groups and logs the action. The SX strings
     * and the task integers are separate tables, so for example the filter button sends "7" in SX
     * mode but posts task 5 otherwise. An id with no case falls through the switch and nothing
     * happens.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_effect_techno:
                // The room mode is read again on every click instead of being cached, so the
                // branch follows the mode current at click time, not the one seen in onResume.
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("2");
                } else {
                    // The callback handler is bound to the looper of the thread handling the
                    // click, which for view clicks is the main thread, so anything the task posts
                    // to it runs back on that thread.
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    // A new MutableLiveData is made per click, so each observer sees only values
                    // set on its own request's LiveData.
                    MutableLiveData liveData = new MutableLiveData();
                    // The task is posted, not run, so this call returns at once; the work runs on
                    // whatever looper backs effectController.handler.
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 11));
                    // Observing after the post still receives a value set earlier, because
                    // LiveData hands its latest value to a newly active observer; binding it to
                    // the view lifecycle drops the observer when the view is destroyed.
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 0));
                    // Closes any open secondary group once the request is queued.
                    setMode(5);
                    // Logged only on the task path; the SX path through sendEffectCode logs
                    // nothing here.
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            case R.id.btn_effect_radio:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("1");
                } else {
                    // Radio closes the groups before posting instead of after; the outcome is the
                    // same, because setMode only touches mode and visibility.
                    setMode(5);
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 16));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 2));
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            // Toggle rule: a second press on the open group closes it by setting 5, and any other
            // state opens the man group, so mode 2 followed by a man click gives 1. The next three
            // cases apply the same rule for woman (2), voice guitar (3) and duet (4).
            case R.id.btn_effect_man:
                if (mode == 1) {
                    setMode(5);
                } else {
                    setMode(1);
                }
                break;

            case R.id.btn_effect_woman:
                if (mode == 2) {
                    setMode(5);
                } else {
                    setMode(2);
                }
                break;

            case R.id.btn_effect_voice_guitar:
                if (mode == 3) {
                    setMode(5);
                } else {
                    setMode(3);
                }
                break;

            case R.id.btn_effect_duet:
                if (mode == 4) {
                    setMode(5);
                } else {
                    setMode(4);
                }
                break;

            // Vocoder, distortion, kerokero, death voice, filter and doubling below repeat the
            // techno pattern, each with its own SX code, task number and observer index.
            case R.id.btn_effect_vocoder:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("10");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 14));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 6));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            case R.id.btn_effect_distortion:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("4");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 1));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 9));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            case R.id.btn_effect_kerokero:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("5");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 17));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 7));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            case R.id.btn_effect_deathvoice:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("6");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 9));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 10));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            case R.id.btn_effect_filter:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("7");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 5));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 8));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            case R.id.btn_effect_doubling:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("3");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 3));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 12));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            // Secondary effect buttons from here on use the same pattern as the primary effects.
            // They can be clicked only while their group is visible, and both paths end in
            // setMode(5), so the group closes after each choice.
            case R.id.btn_effect_duet_man:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("8");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 7));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 20));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
            case R.id.btn_effect_man_young:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("12");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 12));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 13));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            case R.id.btn_effect_man_zombie:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("13");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 13));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 14));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
            // SX codes and task numbers are not aligned: man anime sends "11" in SX mode but posts
            // task 15.
            case R.id.btn_effect_man_anime:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("11");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 15));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 11));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
            case R.id.btn_effect_woman_gal:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("15");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    // Task number 0 is passed to VoiceSelectTask in exactly the same way as the
                    // other numbers.
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 0));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 15));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            case R.id.btn_effect_woman_zombie:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("16");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 18));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 16));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
            case R.id.btn_effect_woman_anime:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("14");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 6));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 17));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
            case R.id.btn_effect_voiceguitar_man:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("17");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 8));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 18));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            case R.id.btn_effect_voiceguitar_woman:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("18");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 10));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 19));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
            case R.id.btn_effect_duet_woman:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("9");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 4));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 21));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            // The off button has no field; onCreateView sets its listener directly. In SX mode it
            // sends "0", otherwise it posts task 2.
            case R.id.btn_effect_off:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                    sendEffectCode("0");
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    effectController.handler.post(new VoiceSelectTask(effectController, callbackHandler, liveData, 2));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 22));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            // Vibrato buttons have an empty SX branch, so in SX mode a click does nothing;
            // onResume also disables them in that mode.
            case R.id.btn_vibrato1:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    // Vibrato requests go to the Handler held in vibratoController.fourth rather
                    // than to effectController, and VoiceRequestTask takes its number first and
                    // the controller last; the buttons vibrato 1, 2, 3 and off post 1, 3, 0 and 2.
                    MutableLiveData liveData = new MutableLiveData();
                    ((Handler) vibratoController.fourth).post(new VoiceRequestTask(1, callbackHandler, liveData, vibratoController));
                    // Across the whole switch the ErrorObserver indices run from 0 to 22 with no
                    // repeats; the vibrato buttons use 1, 3, 4 and 5.
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 1));
                    // This also closes any open group, even though the vibrato buttons belong to
                    // none.
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            case R.id.btn_vibrato2:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    ((Handler) vibratoController.fourth).post(new VoiceRequestTask(3, callbackHandler, liveData, vibratoController));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 3));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            case R.id.btn_vibrato3:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    ((Handler) vibratoController.fourth).post(new VoiceRequestTask(0, callbackHandler, liveData, vibratoController));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 4));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;

            case R.id.btn_vibrato_off:
                if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
                } else {
                    Looper looper = Looper.myLooper();
                    Handler callbackHandler = new Handler(looper);
                    MutableLiveData liveData = new MutableLiveData();
                    ((Handler) vibratoController.fourth).post(new VoiceRequestTask(2, callbackHandler, liveData, vibratoController));
                    liveData.observe(getViewLifecycleOwner(), new ErrorObserver(this, 5));
                    setMode(5);
                    AppLogger.logRemocon(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                }
                break;
        }
    }

    /**
     * Stores mode and sets the visibility of all ten secondary buttons in one pass, so only the
     * group matching mode is VISIBLE and every other one is GONE. For example, mode 3 shows just
     * the two voice-guitar buttons, and mode 5 shows none. The button fields must already be bound
     * by onCreateView before this runs. Primary and vibrato buttons are left as they are.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        // GONE rather than INVISIBLE, so hidden buttons take no space in the layout.
        manYoungButton.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        manZombieButton.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        manAnimeButton.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        womanGalButton.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        womanZombieButton.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        womanAnimeButton.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        voiceGuitarManButton.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
        voiceGuitarWomanButton.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
        duetManButton.setVisibility(mode == 4 ? View.VISIBLE : View.GONE);
        duetWomanButton.setVisibility(mode == 4 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends effect strings in SX mode: it shows a progress dialog, then posts a BackgroundJob
     * holding this fragment and the code to the handler that HandlerThreadPool returns for
     * "Network". In any other mode it only shows a message dialog with a close button. Both
     * branches end by closing the secondary groups.
     */
    public final void sendEffectCode(String effectCode) {
        if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
            // The progress dialog is requested before the job is posted, so it is already on its
            // way when the job starts on the other thread.
            showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));
            // The job is given this fragment, so the fragment stays referenced until the job has
            // run.
            HandlerThreadPool.getHandler("Network").post(new BackgroundJob(this, effectCode));
        } else {
            // When called from onClick, this branch runs only if the mode read here differs from
            // the one read there a moment earlier.
            String message = appContext.getString(R.string.dialog_remocon_no_pairing);
            AppDialogFragment f = AppDialogFragment.newMessageDialog(null, message, appContext.getString(R.string.close));
            showDialog("", f);
        }
        // Runs on both branches, after the dialog has been requested.
        setMode(5);
    }

    /**
     * Inflates the layout into a FrameLayout built from appContext and binds all 26 button fields.
     * It routes every click, including the click on the off button, which has no field, to this
     * fragment, and listens for layout changes on the four anchor buttons. It ends with
     * setMode(mode): a view rebuilt on the same fragment instance shows the group that was open,
     * while a first view gets 5 from onCreate and shows none.
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = new FrameLayout(appContext);
        // Passing rootView with attachToRoot false lets the XML's layout attributes be resolved
        // against a FrameLayout; addView then attaches the view.
        View view = inflater.inflate(R.layout.fragment_voiceeffect, rootView, false);
        rootView.addView(view);
        technoButton = view.findViewById(R.id.btn_effect_techno);
        radioButton = view.findViewById(R.id.btn_effect_radio);
        manButton = view.findViewById(R.id.btn_effect_man);
        womanButton = view.findViewById(R.id.btn_effect_woman);
        voiceGuitarButton = view.findViewById(R.id.btn_effect_voice_guitar);
        duetButton = view.findViewById(R.id.btn_effect_duet);
        vocoderButton = view.findViewById(R.id.btn_effect_vocoder);
        kerokeroButton = view.findViewById(R.id.btn_effect_kerokero);
        filterButton = view.findViewById(R.id.btn_effect_filter);
        distortionButton = view.findViewById(R.id.btn_effect_distortion);
        deathVoiceButton = view.findViewById(R.id.btn_effect_deathvoice);
        doublingButton = view.findViewById(R.id.btn_effect_doubling);
        manYoungButton = view.findViewById(R.id.btn_effect_man_young);
        manZombieButton = view.findViewById(R.id.btn_effect_man_zombie);
        manAnimeButton = view.findViewById(R.id.btn_effect_man_anime);
        womanGalButton = view.findViewById(R.id.btn_effect_woman_gal);
        womanZombieButton = view.findViewById(R.id.btn_effect_woman_zombie);
        womanAnimeButton = view.findViewById(R.id.btn_effect_woman_anime);
        voiceGuitarManButton = view.findViewById(R.id.btn_effect_voiceguitar_man);
        voiceGuitarWomanButton = view.findViewById(R.id.btn_effect_voiceguitar_woman);
        duetManButton = view.findViewById(R.id.btn_effect_duet_man);
        duetWomanButton = view.findViewById(R.id.btn_effect_duet_woman);
        vibrato1Button = view.findViewById(R.id.btn_vibrato1);
        vibrato2Button = view.findViewById(R.id.btn_vibrato2);
        vibrato3Button = view.findViewById(R.id.btn_vibrato3);
        vibratoOffButton = view.findViewById(R.id.btn_vibrato_off);
        // Every id wired here needs a case in onClick, otherwise the click goes through the switch
        // with no effect.
        technoButton.setOnClickListener(this);
        radioButton.setOnClickListener(this);
        manButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
        voiceGuitarButton.setOnClickListener(this);
        duetButton.setOnClickListener(this);
        vocoderButton.setOnClickListener(this);
        kerokeroButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        distortionButton.setOnClickListener(this);
        deathVoiceButton.setOnClickListener(this);
        doublingButton.setOnClickListener(this);
        manYoungButton.setOnClickListener(this);
        manZombieButton.setOnClickListener(this);
        manAnimeButton.setOnClickListener(this);
        womanGalButton.setOnClickListener(this);
        womanZombieButton.setOnClickListener(this);
        womanAnimeButton.setOnClickListener(this);
        voiceGuitarManButton.setOnClickListener(this);
        voiceGuitarWomanButton.setOnClickListener(this);
        duetManButton.setOnClickListener(this);
        duetWomanButton.setOnClickListener(this);
        // This button is wired straight from findViewById because no field keeps it; onResume
        // never changes its enabled state.
        view.findViewById(R.id.btn_effect_off).setOnClickListener(this);
        vibrato1Button.setOnClickListener(this);
        vibrato2Button.setOnClickListener(this);
        vibrato3Button.setOnClickListener(this);
        vibratoOffButton.setOnClickListener(this);

        // Only the four anchors get a layout listener; onLayoutChange places each one's group
        // whenever it is laid out, and onDestroyView removes exactly these four.
        manButton.addOnLayoutChangeListener(this);
        womanButton.addOnLayoutChangeListener(this);
        voiceGuitarButton.addOnLayoutChangeListener(this);
        duetButton.addOnLayoutChangeListener(this);
        setMode(mode);
        return rootView;
    }

    /**
     * Detaches the layout listeners so the old view's anchors stop calling back into this
     * fragment; the button fields still point at the old views until the next onCreateView binds
     * them again.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        manButton.removeOnLayoutChangeListener(this);
        womanButton.removeOnLayoutChangeListener(this);
        voiceGuitarButton.removeOnLayoutChangeListener(this);
        duetButton.removeOnLayoutChangeListener(this);
    }

    /**
     * mode is not written to outState, so after recreation onCreate's reset to 5 decides the open
     * group.
     */
    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // no state is saved
    }

    /**
     * Sets the title and screen name, starts with every group closed and builds both controllers
     * from SpnaviApplication.repositories. The controllers are created only when the hosting
     * application is a SpnaviApplication; otherwise both stay null. getActivity() returns the host
     * here, because onCreate runs while the fragment is attached.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.voiceeffect);
        screenName = "VoiceEffect";
        // 5 is a value setMode treats as no group open; onCreateView applies it to the views
        // later.
        mode = 5;

        Application app = getActivity().getApplication();
        if (app instanceof SpnaviApplication) {
            effectController = new NetworkRequester(SpnaviApplication.repositories, 1);
            vibratoController = new AppTaskHandler(SpnaviApplication.repositories, 11);
        }
    }

    /**
     * Places each anchor's secondary buttons just outside its new bounds by writing top and left
     * margins. Because left, top, right and bottom are the anchor's position in its parent, the
     * margins line up only when the secondary buttons are laid out in that same coordinate space.
     * The casts require their layout params to be FrameLayout.LayoutParams. The old bounds are not
     * compared, so every callback recomputes the margins.
     */
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (v.getId()) {
            case R.id.btn_effect_man: {
                // Worked example for the man anchor at left 100, top 400, right 300, bottom 500,
                // with 80 by 60 secondary buttons: centerX is 200 and centerY is 450. Young gets
                // top 340 and left 160 (centred above), zombie gets top 420 and left 300 (to the
                // right, centred vertically), and anime gets top 500 and left 160 (centred below).
                int centerX = (left + right) / 2;
                int centerY = (top + bottom) / 2;
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) manYoungButton.getLayoutParams();
                // Subtracting the measured height puts the button's bottom edge on the anchor's
                // top edge; the measured sizes come from the last measure pass, not from this
                // callback.
                p.topMargin = top - manYoungButton.getMeasuredHeight();
                p.leftMargin = centerX - manYoungButton.getMeasuredWidth() / 2;
                // setLayoutParams requests a new layout, so the changed margin takes effect on the
                // next pass.
                manYoungButton.setLayoutParams(p);
                p = (FrameLayout.LayoutParams) manZombieButton.getLayoutParams();
                p.topMargin = centerY - manZombieButton.getMeasuredHeight() / 2;
                // The man group's middle button starts at the anchor's right edge.
                p.leftMargin = right;
                manZombieButton.setLayoutParams(p);
                p = (FrameLayout.LayoutParams) manAnimeButton.getLayoutParams();
                p.topMargin = bottom;
                p.leftMargin = centerX - manAnimeButton.getMeasuredWidth() / 2;
                manAnimeButton.setLayoutParams(p);
                break;
            }

            case R.id.btn_effect_woman: {
                int centerX = (left + right) / 2;
                int centerY = (top + bottom) / 2;
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) womanGalButton.getLayoutParams();
                p.topMargin = top - womanGalButton.getMeasuredHeight();
                p.leftMargin = centerX - womanGalButton.getMeasuredWidth() / 2;
                womanGalButton.setLayoutParams(p);
                p = (FrameLayout.LayoutParams) womanZombieButton.getLayoutParams();
                p.topMargin = centerY - womanZombieButton.getMeasuredHeight() / 2;
                // The woman group's middle button goes to the left instead: its left margin is the
                // anchor's left minus its own width, so its right edge meets the anchor; with left
                // 100 and width 80 the margin is 20.
                p.leftMargin = left - womanZombieButton.getMeasuredWidth();
                womanZombieButton.setLayoutParams(p);
                p = (FrameLayout.LayoutParams) womanAnimeButton.getLayoutParams();
                p.topMargin = bottom;
                p.leftMargin = centerX - womanAnimeButton.getMeasuredWidth() / 2;
                womanAnimeButton.setLayoutParams(p);
                break;
            }

            // Voice guitar and duet have two secondary buttons each, one centred above and one
            // centred below, so only centerX is needed.
            case R.id.btn_effect_voice_guitar: {
                int centerX = (left + right) / 2;
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) voiceGuitarManButton.getLayoutParams();
                p.topMargin = top - voiceGuitarManButton.getMeasuredHeight();
                p.leftMargin = centerX - voiceGuitarManButton.getMeasuredWidth() / 2;
                voiceGuitarManButton.setLayoutParams(p);
                p = (FrameLayout.LayoutParams) voiceGuitarWomanButton.getLayoutParams();
                p.topMargin = bottom;
                p.leftMargin = centerX - voiceGuitarWomanButton.getMeasuredWidth() / 2;
                voiceGuitarWomanButton.setLayoutParams(p);
                break;
            }

            // Same placement as voice guitar: the man button above the anchor, the woman button
            // below it.
            case R.id.btn_effect_duet: {
                int centerX = (left + right) / 2;
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) duetManButton.getLayoutParams();
                p.topMargin = top - duetManButton.getMeasuredHeight();
                p.leftMargin = centerX - duetManButton.getMeasuredWidth() / 2;
                duetManButton.setLayoutParams(p);
                p = (FrameLayout.LayoutParams) duetWomanButton.getLayoutParams();
                p.topMargin = bottom;
                p.leftMargin = centerX - duetWomanButton.getMeasuredWidth() / 2;
                duetWomanButton.setLayoutParams(p);
                break;
            }
        }
    }

    /**
     * Sets which buttons are enabled each time the screen resumes. In SX mode every effect button
     * is enabled and the four vibrato buttons are disabled, matching onClick's empty SX branches
     * for vibrato. Otherwise the room id from PlaybackState is mapped to headNum, and headNum
     * selects an enable pattern. An id outside the nine listed letters leaves headNum at 0, and
     * every button is disabled.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
            technoButton.setEnabled(true);
            radioButton.setEnabled(true);
            manButton.setEnabled(true);
            womanButton.setEnabled(true);
            voiceGuitarButton.setEnabled(true);
            doublingButton.setEnabled(true);
            distortionButton.setEnabled(true);
            kerokeroButton.setEnabled(true);
            deathVoiceButton.setEnabled(true);
            filterButton.setEnabled(true);
            duetButton.setEnabled(true);
            vocoderButton.setEnabled(true);
            manYoungButton.setEnabled(true);
            manZombieButton.setEnabled(true);
            manAnimeButton.setEnabled(true);
            womanGalButton.setEnabled(true);
            womanZombieButton.setEnabled(true);
            womanAnimeButton.setEnabled(true);
            voiceGuitarManButton.setEnabled(true);
            voiceGuitarWomanButton.setEnabled(true);
            duetManButton.setEnabled(true);
            duetWomanButton.setEnabled(true);
            vibrato1Button.setEnabled(false);
            vibrato2Button.setEnabled(false);
            vibrato3Button.setEnabled(false);
            vibratoOffButton.setEnabled(false);

        } else {
            int headNum = 0;
            // equals is called on the returned value, so getRoomId must return a non-null id here.
            String roomId = PlaybackState.instance.getRoomId();
            // The letters do not map in alphabetical order: "T" gives 6 and "U" gives 5.
            if (roomId.equals("J")) {
                headNum = 1;
            } else if (roomId.equals("N")) {
                headNum = 2;
            } else if (roomId.equals("R")) {
                headNum = 3;
            } else if (roomId.equals("Q")) {
                headNum = 4;
            } else if (roomId.equals("T")) {
                headNum = 6;
            } else if (roomId.equals("U")) {
                headNum = 5;
            } else if (roomId.equals("W")) {
                headNum = 7;
            } else if (roomId.equals("X")) {
                headNum = 8;
            } else if (roomId.equals("Z")) {
                headNum = 9;
            }

            if (headNum == 0) {  // ボタン全灰色
                technoButton.setEnabled(false);
                radioButton.setEnabled(false);
                manButton.setEnabled(false);
                womanButton.setEnabled(false);
                voiceGuitarButton.setEnabled(false);
                doublingButton.setEnabled(false);
                distortionButton.setEnabled(false);
                kerokeroButton.setEnabled(false);
                deathVoiceButton.setEnabled(false);
                filterButton.setEnabled(false);
                duetButton.setEnabled(false);
                vocoderButton.setEnabled(false);
                manYoungButton.setEnabled(false);
                manZombieButton.setEnabled(false);
                manAnimeButton.setEnabled(false);
                womanGalButton.setEnabled(false);
                womanZombieButton.setEnabled(false);
                womanAnimeButton.setEnabled(false);
                voiceGuitarManButton.setEnabled(false);
                voiceGuitarWomanButton.setEnabled(false);
                duetManButton.setEnabled(false);
                duetWomanButton.setEnabled(false);
                vibrato1Button.setEnabled(false);
                vibrato2Button.setEnabled(false);
                vibrato3Button.setEnabled(false);
                vibratoOffButton.setEnabled(false);
            } else {
                // headNum 1 to 9 become cases 0 to 8, but only cases 0 to 5 exist. For "W", "X"
                // and "Z" (headNum 7, 8 and 9) no case matches, and every button keeps the enabled
                // state from the layout or from the previous onResume.
                switch ((headNum - 1)) {
                    // Rooms "J" and "N": techno, radio, man, woman, their six secondary buttons
                    // and vibrato are enabled; voice guitar, duet and the six other effects are
                    // disabled. Case 1 is identical.
                    case 0: {
                        technoButton.setEnabled(true);
                        radioButton.setEnabled(true);
                        manButton.setEnabled(true);
                        womanButton.setEnabled(true);
                        voiceGuitarButton.setEnabled(false);
                        doublingButton.setEnabled(false);
                        distortionButton.setEnabled(false);
                        kerokeroButton.setEnabled(false);
                        deathVoiceButton.setEnabled(false);
                        filterButton.setEnabled(false);
                        duetButton.setEnabled(false);
                        vocoderButton.setEnabled(false);
                        manYoungButton.setEnabled(true);
                        manZombieButton.setEnabled(true);
                        manAnimeButton.setEnabled(true);
                        womanGalButton.setEnabled(true);
                        womanZombieButton.setEnabled(true);
                        womanAnimeButton.setEnabled(true);
                        voiceGuitarManButton.setEnabled(false);
                        voiceGuitarWomanButton.setEnabled(false);
                        duetManButton.setEnabled(false);
                        duetWomanButton.setEnabled(false);
                        vibrato1Button.setEnabled(true);
                        vibrato2Button.setEnabled(true);
                        vibrato3Button.setEnabled(true);
                        vibratoOffButton.setEnabled(true);
                        break;
                    }

                    case 1: {
                        technoButton.setEnabled(true);
                        radioButton.setEnabled(true);
                        manButton.setEnabled(true);
                        womanButton.setEnabled(true);
                        voiceGuitarButton.setEnabled(false);
                        doublingButton.setEnabled(false);
                        distortionButton.setEnabled(false);
                        kerokeroButton.setEnabled(false);
                        deathVoiceButton.setEnabled(false);
                        filterButton.setEnabled(false);
                        duetButton.setEnabled(false);
                        vocoderButton.setEnabled(false);
                        manYoungButton.setEnabled(true);
                        manZombieButton.setEnabled(true);
                        manAnimeButton.setEnabled(true);
                        womanGalButton.setEnabled(true);
                        womanZombieButton.setEnabled(true);
                        womanAnimeButton.setEnabled(true);
                        voiceGuitarManButton.setEnabled(false);
                        voiceGuitarWomanButton.setEnabled(false);
                        duetManButton.setEnabled(false);
                        duetWomanButton.setEnabled(false);
                        vibrato1Button.setEnabled(true);
                        vibrato2Button.setEnabled(true);
                        vibrato3Button.setEnabled(true);
                        vibratoOffButton.setEnabled(true);
                        break;
                    }

                    // Rooms "R" and "Q": the previous pattern plus voice guitar and its two
                    // secondary buttons. Case 3 is identical.
                    case 2: {
                        technoButton.setEnabled(true);
                        radioButton.setEnabled(true);
                        manButton.setEnabled(true);
                        womanButton.setEnabled(true);
                        voiceGuitarButton.setEnabled(true);
                        doublingButton.setEnabled(false);
                        distortionButton.setEnabled(false);
                        kerokeroButton.setEnabled(false);
                        deathVoiceButton.setEnabled(false);
                        filterButton.setEnabled(false);
                        duetButton.setEnabled(false);
                        vocoderButton.setEnabled(false);
                        manYoungButton.setEnabled(true);
                        manZombieButton.setEnabled(true);
                        manAnimeButton.setEnabled(true);
                        womanGalButton.setEnabled(true);
                        womanZombieButton.setEnabled(true);
                        womanAnimeButton.setEnabled(true);
                        voiceGuitarManButton.setEnabled(true);
                        voiceGuitarWomanButton.setEnabled(true);
                        duetManButton.setEnabled(false);
                        duetWomanButton.setEnabled(false);
                        vibrato1Button.setEnabled(true);
                        vibrato2Button.setEnabled(true);
                        vibrato3Button.setEnabled(true);
                        vibratoOffButton.setEnabled(true);
                        break;
                    }

                    case 3: {
                        technoButton.setEnabled(true);
                        radioButton.setEnabled(true);
                        manButton.setEnabled(true);
                        womanButton.setEnabled(true);
                        voiceGuitarButton.setEnabled(true);
                        doublingButton.setEnabled(false);
                        distortionButton.setEnabled(false);
                        kerokeroButton.setEnabled(false);
                        deathVoiceButton.setEnabled(false);
                        filterButton.setEnabled(false);
                        duetButton.setEnabled(false);
                        vocoderButton.setEnabled(false);
                        manYoungButton.setEnabled(true);
                        manZombieButton.setEnabled(true);
                        manAnimeButton.setEnabled(true);
                        womanGalButton.setEnabled(true);
                        womanZombieButton.setEnabled(true);
                        womanAnimeButton.setEnabled(true);
                        voiceGuitarManButton.setEnabled(true);
                        voiceGuitarWomanButton.setEnabled(true);
                        duetManButton.setEnabled(false);
                        duetWomanButton.setEnabled(false);
                        vibrato1Button.setEnabled(true);
                        vibrato2Button.setEnabled(true);
                        vibrato3Button.setEnabled(true);
                        vibratoOffButton.setEnabled(true);
                        break;
                    }

                    // Room "U" (headNum 5): only radio and the four vibrato buttons stay enabled.
                    case 4: {
                        technoButton.setEnabled(false);
                        radioButton.setEnabled(true);
                        manButton.setEnabled(false);
                        womanButton.setEnabled(false);
                        voiceGuitarButton.setEnabled(false);
                        doublingButton.setEnabled(false);
                        distortionButton.setEnabled(false);
                        kerokeroButton.setEnabled(false);
                        deathVoiceButton.setEnabled(false);
                        filterButton.setEnabled(false);
                        duetButton.setEnabled(false);
                        vocoderButton.setEnabled(false);
                        manYoungButton.setEnabled(false);
                        manZombieButton.setEnabled(false);
                        manAnimeButton.setEnabled(false);
                        womanGalButton.setEnabled(false);
                        womanZombieButton.setEnabled(false);
                        womanAnimeButton.setEnabled(false);
                        voiceGuitarManButton.setEnabled(false);
                        voiceGuitarWomanButton.setEnabled(false);
                        duetManButton.setEnabled(false);
                        duetWomanButton.setEnabled(false);
                        vibrato1Button.setEnabled(true);
                        vibrato2Button.setEnabled(true);
                        vibrato3Button.setEnabled(true);
                        vibratoOffButton.setEnabled(true);
                        break;
                    }

                    // Room "T" (headNum 6): every button, vibrato included, is enabled.
                    case 5: {
                        technoButton.setEnabled(true);
                        radioButton.setEnabled(true);
                        manButton.setEnabled(true);
                        womanButton.setEnabled(true);
                        voiceGuitarButton.setEnabled(true);
                        doublingButton.setEnabled(true);
                        distortionButton.setEnabled(true);
                        kerokeroButton.setEnabled(true);
                        deathVoiceButton.setEnabled(true);
                        filterButton.setEnabled(true);
                        duetButton.setEnabled(true);
                        vocoderButton.setEnabled(true);
                        manYoungButton.setEnabled(true);
                        manZombieButton.setEnabled(true);
                        manAnimeButton.setEnabled(true);
                        womanGalButton.setEnabled(true);
                        womanZombieButton.setEnabled(true);
                        womanAnimeButton.setEnabled(true);
                        voiceGuitarManButton.setEnabled(true);
                        voiceGuitarWomanButton.setEnabled(true);
                        duetManButton.setEnabled(true);
                        duetWomanButton.setEnabled(true);
                        vibrato1Button.setEnabled(true);
                        vibrato2Button.setEnabled(true);
                        vibrato3Button.setEnabled(true);
                        vibratoOffButton.setEnabled(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Acts only on a dialog whose tag is "finish": it finishes the activity, then calls
     * AndroidUtil.initDefaults. which is ignored, and because the literal is the receiver of
     * equals, a null tag is simply no match.
     */
    @Override
    public final void onResult(AppDialogFragment dialog, int which) {
        if ("finish".equals(dialog.getTag())) {
            finishActivity();
            AndroidUtil.initDefaults();
        }
    }
}
