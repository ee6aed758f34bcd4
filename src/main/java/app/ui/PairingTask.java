/*
 * Runs one step of the pairing screen for a PairingConnectingFragment, chosen by the action number
 * given at construction. Action 1 opens the user selection screen for a result. Action 0 switches
 * the room mode to Normal, marks the session paired and shows the connected icon. Every other
 * value finishes a successful pairing: it sets the activity result and either shows a QR pairing
 * dialog or schedules a delayed task. It then records a campaign entry, the pairing count, a push
 * segment and an analytics event. All of its inputs are read from the owner's fields.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.UserSelectActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.AppMode;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.api.RoomManager;
import app.campaign.CampaignManager;
import app.campaign.DeviceModel;
import app.campaign.MachineDigitalEntry;
import app.dialog2.AppDialogFragment;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.parser.GeneralPushManager;

public final class PairingTask implements Runnable {
    public final int action;
    public final PairingConnectingFragment owner;

    public PairingTask(PairingConnectingFragment owner, int resId) {
        this.action = resId;
        this.owner = owner;
    }

    @Override
    public final void run() {
        AppMode localAppMode = AppMode.Normal;
        PairingConnectingFragment owner = this.owner;
        switch (action) {
            case 1:
                Context appContext = owner.appContext;

                int defaultValue = UserSelectActivity.DEFAULT_VALUE;
                Intent intent = new Intent(appContext, UserSelectActivity.class);
                // Uses request code 1, so the selection comes back to the owner's onActivityResult
                // under that code.
                owner.startActivityForResult(intent, 1);
                return;
            case 0:
                RoomManager.instance.setMode(owner.appContext, localAppMode, false);
                PairingManager.Session.setPaired(true);

                ImageView imageview = owner.connectIcon;
                int drawableRes = R.drawable.icon_connected_01;
                // connectIcon can be null, and the icon is set only when the view exists.
                if (imageview != null) {
                    imageview.setImageResource(drawableRes);
                }
                return;

            default:
                final Activity activity = owner.getActivity();
                // getActivity() is null once the fragment is detached, and the result is skipped
                // in that case.
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                }

                // In connect mode 3 the dialog is shown and no delayed task is scheduled. The
                // owner receives the dialog's answer as its callback.
                if (owner.connectMode == 3) {
                    String str1 = owner.appContext.getString(R.string.dialog_title_zenbelix_qr_pairing);
                    String str2 = owner.appContext.getString(R.string.dialog_msg_zenbelix_qr_pairing);
                    String str3 = owner.appContext.getString(R.string.ok);

                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(str1, str2, str3);
                    dialog.callback = owner;

                    if (owner.connectionState == AppMode.SX) {
                        // clear top
                        dialog.getArguments().putBoolean("ACTIVITY_CLEAR_TOP", true);
                    } else {
                        dialog.getArguments().putBoolean("ACTIVITY_CLEAR_TOP", false);
                    }

                    owner.showDialog("ZenbelixQrPairing", dialog);
                } else {
                    if (owner.connectionState == AppMode.SX) {
                        // Outside mode 3, an SX connection is switched back to Normal before the
                        // delayed task is scheduled.
                        RoomManager.instance.setMode(owner.appContext, localAppMode, false);
                    }

                    // The no-argument Handler binds to the calling thread's Looper, so run() must
                    // execute on a thread that has one, such as the main thread.
                    Handler handler = new Handler();
                    Runnable qrFragment = new BackgroundTask(this, 13);

                    // 2000ミリ秒遅れて実行
                    handler.postDelayed(qrFragment, 2000L);
                }

                DeviceModel model = AppUtil.parseServerType(owner.connectionType, owner.deviceName);
                // When parseServerType yields null, no campaign entry is sent.
                if (model != null) {
                    CampaignManager campaignManager = CampaignManager.instance;
                    Context entryContext = owner.appContext;
                    String machineId = owner.deviceAddress;
                    String deviceName = owner.deviceName;
                    campaignManager.dispatchEvent(entryContext, new MachineDigitalEntry(model, machineId, deviceName));
                }

                // increase pairing count for review request
                Context context = owner.appContext;
                SharedPreferences sharedPref = context.getSharedPreferences("KyoValues",
                        Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPref.edit();
                // The count starts at 0 when absent, so the first pairing stores 1. commit()
                // writes synchronously before the push work below.
                int previousPairingCount = sharedPref.getInt("PAIRING_COUNT_FOR_REVIEW_REQUEST", 0);
                editor.putInt("PAIRING_COUNT_FOR_REVIEW_REQUEST", previousPairingCount + 1);
                editor.commit();

                GeneralPushManager mGeneralPushManger = new GeneralPushManager();
                Context pushContext = owner.appContext;
                JSONArray pushSegmentArray = new JSONArray();

                Date date = new Date();
                // 1000 × 60 × 60 × 24 × 365 = 31,536,000,000 ms, so the segment expires 365 days
                // from now. The long literals keep the product from overflowing int.
                Date expireDate = new Date(System.currentTimeMillis() + (1000L * 60L * 60L * 24L * 365L));
                // Both dates are sent as 14-digit strings in the device's default time zone.
                SimpleDateFormat requestDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

                PlaybackState mgr = PlaybackState.instance;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("segment_id", 7);
                    jsonObject.put("opneNo", mgr.getOpenBureauNo() );
                    jsonObject.put("freeId", mgr.getRoomId() );
                    jsonObject.put("dateTime", requestDateFormat.format(date) );
                    jsonObject.put("expiresDate", requestDateFormat.format(expireDate) );
                } catch (JSONException e) {
                    AndroidUtil.logError("generalSegment", "JSON Error : " + e);
                }

                pushSegmentArray.put(jsonObject);
                // Posts the single-segment array with AppMode.Normal and a null final argument.
                GeneralPushManager.postSegments(pushContext, pushSegmentArray, localAppMode, null);

                AppUtil.sendAnalyticsEvent(owner.appContext, "Pairing", null, null);
                return;
        }
    }
}
