/*
 * Shows six switches for app settings, seeds each one from stored values when the view is built,
 * and saves each toggle as soon as it happens. Most switches write one boolean into the
 * "KyoValues" shared preferences. The sleep switch also sets or clears the keep-screen-on flag on
 * the host window. The mode switch changes the room mode, resets room and pairing state, and posts
 * a request to the logout endpoint when the network is up. The switch fields are filled in
 * onCreateView and read again in onCheckedChanged, so that callback relies on the view having been
 * created first.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import http.NameValuePair;
import app.api.AppMode;
import app.api.AppPrefs;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.api.RoomManager;
import app.media2.AndroidUtil;
import app.parser.RequestCallback;
import app.parser.RequestRunner;
import app.parser.PostRequestTask;
import backend.Codes;
import jp.co.renbezo.spnavi.R;
import model.AppHelpers;

public final class AppSettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Switch references bound in onCreateView; they are null until then, and onCheckedChanged
     * dereferences them directly.
     */
    public Switch switchMode;
    public Switch switchOriginalKey;
    public Switch switchTweet;
    public Switch switchInfo;
    public Switch switchInteract;
    public Switch switchSleep;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleRes(R.string.appsetting);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appsetting, container, false);
        this.switchMode = (Switch)view.findViewById(R.id.switch_switchmode_setting);
        this.switchOriginalKey = (Switch)view.findViewById(R.id.switch_originalkey_setting);
        this.switchTweet = (Switch)view.findViewById(R.id.switch_tweet_setting);
        this.switchInfo = (Switch)view.findViewById(R.id.switch_info_setting);
        this.switchInteract = (Switch)view.findViewById(R.id.switch_interact_setting);
        this.switchSleep = (Switch)view.findViewById(R.id.switch_sleep_setting);
        // The mode switch shows as on only when the current mode is AppMode.SX; any other mode
        // shows it off.
        this.switchMode.setChecked(RoomManager.instance.getMode(this.appContext) == AppMode.SX);
        // Defaults apply when a key is absent: off for the original key setting, and on for the
        // info and interact settings below.
        this.switchOriginalKey.setChecked(this.appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("jp.co.renbezo.spnavi.original.key.setting", false));
        this.switchTweet.setChecked(AppPrefs.isShareSaveSetting(this.appContext));
        this.switchInfo.setChecked(this.appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("PREF_RESERVATION_INSENTIVE", true));
        this.switchInteract.setChecked(this.appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("jp.co.renbezo.spnavi.show.applaunch.message", true));
        this.switchSleep.setChecked(AppPrefs.isSleepMode(this.appContext));
        // Listeners are attached only after every setChecked call above. Attaching them first
        // would make the seeding fire onCheckedChanged, which would rewrite preferences on every
        // view creation and, for the mode switch, reset rooms and send the logout request.
        this.switchMode.setOnCheckedChangeListener(this);
        this.switchOriginalKey.setOnCheckedChangeListener(this);
        this.switchTweet.setOnCheckedChangeListener(this);
        this.switchInfo.setOnCheckedChangeListener(this);
        this.switchInteract.setOnCheckedChangeListener(this);
        this.switchSleep.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Each branch handles one switch id; an id not listed does nothing.
        switch (button.getId()) {
            case R.id.switch_info_setting: {
                Context context = this.appContext;
                // Reading the field gives the same value as isChecked, because CompoundButton
                // updates its state before calling the listener.
                boolean checked = this.switchInfo.isChecked();
                SharedPreferences.Editor editor = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
                editor.putBoolean("PREF_RESERVATION_INSENTIVE", checked);
                // commit writes to storage before returning, so the new value is already saved
                // when any later code reads this preferences file.
                editor.commit();
                break;
            }
            case R.id.switch_interact_setting: {
                Context context = this.appContext;
                boolean checked = this.switchInteract.isChecked();
                SharedPreferences.Editor editor = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
                editor.putBoolean("jp.co.renbezo.spnavi.show.applaunch.message", checked);
                editor.commit();
                break;
            }
            case R.id.switch_originalkey_setting: {
                Context context = this.appContext;
                boolean checked = this.switchOriginalKey.isChecked();
                SharedPreferences.Editor editor = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
                editor.putBoolean("jp.co.renbezo.spnavi.original.key.setting", checked);
                editor.commit();
                break;
            }
            case R.id.switch_sleep_setting: {
                // The window flag changes only while the fragment is attached to an activity, but
                // the preference is written either way, so the stored value is updated even when
                // no window flag changes.
                if(isChecked) {
                    Activity activity = AppSettingFragment.this.getActivity();
                    if (activity != null) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    SharedPreferences.Editor editor = this.appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("jp.co.renbezo.spnavi.is.sleep.mode", true);
                    editor.commit();
                } else {
                    Activity activity = AppSettingFragment.this.getActivity();
                    if (activity != null) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    SharedPreferences.Editor editor = this.appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("jp.co.renbezo.spnavi.is.sleep.mode", false);
                    editor.commit();
                }
                break;
            }
            case R.id.switch_switchmode_setting: {
                // The mode is written first, then room state and pairing are cleared in both
                // directions; switching off maps to AppMode.Normal.
                if (this.switchMode.isChecked()) {
                    RoomManager.instance.setMode(this.appContext, AppMode.SX, true);
                    RoomManager.instance.reset();
                    PairingManager.Session.setPaired(false);
                } else {
                    RoomManager.instance.setMode(this.appContext, AppMode.Normal, true);
                    RoomManager.instance.reset();
                    PairingManager.Session.setPaired(false);
                }
                Context context = this.appContext;
                RequestRunner requester = new RequestRunner(context, this.getActivity());
                // Everything below runs only with a network connection. Offline, the mode change
                // and resets above still stand, but no request is sent.
                if (AndroidUtil.isNetworkConnected(context) != false) {
                    RequestCallback listener = new RequestCallback(requester, 0);
                    ArrayList params = new ArrayList();

                    // A logged-in user sends mode "2", the navi id in plain form, and the same id
                    // Base64-encoded and then URL-encoded as xing01. The decrypted password is
                    // upper-cased and then Base64-encoded, without URL encoding, as xing02.
                    // Otherwise only mode "10" is added, through Codes.addPair.
                    if (AppPrefs.isLoggedIn(context)) {
                        params.add(new NameValuePair("mode", "2"));
                        NameValuePair userIdPair = new NameValuePair("userId", AppPrefs.getNaviId(context));
                        params.add(userIdPair);

                        try {
                            String encodedNaviId = URLEncoder.encode(Base64.encodeToString(AppPrefs.getNaviId(context).getBytes(), 2), "UTF-8");
                            params.add(new NameValuePair("xing01", encodedNaviId));
                            String encodedPassword = Base64.encodeToString(AppPrefs.getDecryptedPassword(context).toUpperCase().getBytes(), 2);
                            params.add(new NameValuePair("xing02", encodedPassword));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Codes.addPair(params, "mode", "10");
                    }

                    // Both branches end with the same two fields, so the posted order is mode, any
                    // user fields, then cmdr_srl_no taken from PlaybackState, then api_ver.
                    params.add(new NameValuePair("cmdr_srl_no", PlaybackState.instance.getIpAddress()));
                    params.add(new NameValuePair("api_ver", "1"));
                    NameValuePair[] paramArray = (NameValuePair[])params.toArray(new NameValuePair[params.size()]);
                    // The URL is the base string with the url_logout resource appended through
                    // AppHelpers. The task is stored on the runner before it starts, and its
                    // result goes to the RequestCallback built above.
                    String url = AppHelpers.appendResourceString(context, R.string.url_logout, new StringBuilder("https://api.example"));
                    requester.task = new PostRequestTask(requester.context, requester.activity, listener, url);
                    requester.task.execute(paramArray);
                }
                break;
            }
            case R.id.switch_tweet_setting: {
                Context context = this.appContext;
                boolean checked = this.switchTweet.isChecked();
                SharedPreferences.Editor editor = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
                editor.putBoolean("jp.co.renbezo.spnavi.share.save.setting", checked);
                editor.commit();
                break;
            }

        }
    }

    @Override
    public final void onClick(View view) {
        view.getId();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
    }

}
