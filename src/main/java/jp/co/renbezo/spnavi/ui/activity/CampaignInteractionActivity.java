/*
 * Runs a campaign screen that reads the campaign type and QR code from its launch intent and shows
 * a DialogHelper dialog through showNetworkError, unless a pending dialog is already visible. It
 * listens for state and info update broadcasts through a MultiEventReceiver and posts a
 * DispatchRunnable2 onto CampaignManager's handler. It also schedules a TaskDispatcher three
 * seconds later on its own handler. onDestroy undoes both the pending handler work and the
 * receiver registration, and any dialog answer routed to onResult closes the screen.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.campaign.CampaignManager;

import app.dialog.MultiEventReceiver;

import app.dialog2.DialogHelper;
import app.dialog2.ChoiceListener;

import app.support.TaskDispatcher;

import jp.co.renbezo.spnavi.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.DispatchRunnable2;

import java.util.ArrayList;
import java.util.Iterator;

public class CampaignInteractionActivity extends FragmentActivity implements ChoiceListener {

    /**
     * Both extras are read once in onCreate; either stays null when the launching intent lacks it.
     */
    public String campaignType;
    public String qrCode;

    public MultiEventReceiver receiver;

    public Handler handler;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_campaign_interaction);

        Intent intent = getIntent();
        this.campaignType = intent.getStringExtra("CAMPAIGN_TYPE");
        this.qrCode = intent.getStringExtra("QR_CODE");

        getApplicationContext();
        ArrayList dialogs = DialogHelper.pendingDialogs;
        boolean dialogVisible = false;
        // The shared list is locked while it is scanned, so the visibility check sees a consistent
        // set of fragments; the loop stops at the first visible one.
        synchronized (dialogs) {
            Iterator iterator = dialogs.iterator();
            while (iterator.hasNext()) {
                if (((DialogFragment) iterator.next()).isVisible()) {
                    dialogVisible = true;
                    break;
                }
            }
        }
        // 表示中のダイアログがない場合のみ通信中ダイアログを表示
        if (!dialogVisible) {
            DialogHelper.showNetworkError(this);
        }
        MultiEventReceiver multiEventReceiver = new MultiEventReceiver(this, 6);
        this.receiver = multiEventReceiver;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("EVENT_STATE_UPDATE");
        intentFilter.addAction("EVENT_INFO_UPDATE");
        // Registered through the local broadcast manager, so only in-process broadcasts with these
        // two actions reach the receiver; onDestroy unregisters it through the same manager.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(multiEventReceiver, intentFilter);
        CampaignManager campaignManager = CampaignManager.instance;
        campaignManager.handler.post(new DispatchRunnable2(campaignManager, getApplicationContext(), 3));
        // The handler is created in onCreate on the main thread, so the TaskDispatcher runs there
        // 3000 ms later unless onDestroy clears it first.
        Handler handler = new Handler();
        this.handler = handler;
        handler.postDelayed(new TaskDispatcher(this, 19), 3000);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, which cancels the delayed
        // TaskDispatcher if the screen closes within three seconds.
        this.handler.removeCallbacksAndMessages(null);
        MultiEventReceiver multiEventReceiver = this.receiver;
        // The null check and reset keep a repeated call from unregistering the same receiver
        // twice.
        if (multiEventReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(multiEventReceiver);
            this.receiver = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.d(getClass().getSimpleName(), "onResume: ");
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The progress dialog is dismissed on every stop, so it is not left open while the screen
        // is hidden.
        DialogHelper.dismissProgressDialog();
    }

    /**
     * The campaign dialogs shown over this screen (not found, result) end it when answered.
     */
    @Override
    public void onResult(app.dialog2.AppDialogFragment dialog, int which) {
        finish();
    }
}
