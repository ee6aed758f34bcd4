/*
 * Displays one campaign chosen by the CAMPAIGN_ID extra and finishes at once when CampaignManager
 * cannot find it. onCreate also records the campaign as read in CampaignStateTable and marks it
 * active. The activity listens for EVENT_INFO_UPDATE and EVENT_STATE_UPDATE local broadcasts only
 * between onResume and onPause. When the CLOSE_DIALOG extra is true, switching away or pressing
 * back at the top level first shows a message dialog tagged CLOSE, and onResult finishes the
 * activity once that dialog returns.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.campaign.Campaign;
import app.campaign.CampaignDBManager;
import app.campaign.CampaignDatabaseHelper;
import app.campaign.CampaignManager;

import app.dialog.MultiEventReceiver;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;

import app.ui.BaseFragment;
import app.ui.CampaignTopFragment;

import java.util.Date;

import jp.co.renbezo.spnavi.R;

import app.navigation.FragmentNavigator;

import app.karaoke.ui.ThemedActivity;

import app.media2.AndroidUtil;

public class CampaignActivity extends ThemedActivity implements ChoiceListener {

    public String campaignId;   // キャンペーンID
    public boolean closeDialog; // 閉じるダイアログ表示
    public Campaign campaign;   // キャンペーン
    public MultiEventReceiver receiver;    // イベント受信

    @Override
    public final boolean isSwitchLocked() {
        // Returning true after showing the CLOSE dialog holds the switch until the user answers.
        if (closeDialog) {
            AppDialogFragment dialog = AppDialogFragment.newMessageDialog(
                    null, getString(R.string.campaign_dialog_screen_close),
                    getString(R.string.close));
            dialog.show(getSupportFragmentManager(), "CLOSE");
            return true;
        }
        return false;
    }

    @Override
    public final boolean shouldInterceptBack() {
        // ネスト
        FragmentNavigator navigator = this.navigator;
        // A depth above 1 means nested fragments are stacked, so false leaves back to the default
        // handling; a missing navigator or current fragment counts as depth 0.
        if (1 < (navigator == null || navigator.current == null ? 0 : navigator.depth)) {
            return false;
        }
        // バックキーによる閉じるアラートを表示
        if (closeDialog) {
            AppDialogFragment dialog = AppDialogFragment
                    .newMessageDialog(null, getString(R.string.campaign_dialog_screen_close), getString(R.string.close));
            dialog.show(getSupportFragmentManager(), "CLOSE");
            return true;
        }
        return false;
    }

    /**
     * Both extras are read back in onCreate; closeDialog decides whether leaving asks for
     * confirmation.
     */
    public static Intent createIntent(Context context, String campaignId, boolean closeDialog) {
        Intent intent = new Intent(context, CampaignActivity.class);
        intent.putExtra("CAMPAIGN_ID", campaignId);
        intent.putExtra("CLOSE_DIALOG", closeDialog);
        return intent;
    }

    @Override
    public final BaseFragment createFragment(Intent intent) {
        CampaignTopFragment fragment = new CampaignTopFragment();
        // The fragment's handler posts to the main thread.
        fragment.handler = new Handler(Looper.getMainLooper());
        fragment.isRequesting = false;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        campaignId = intent.getStringExtra("CAMPAIGN_ID");
        closeDialog = intent.getBooleanExtra("CLOSE_DIALOG", false);

        // キャンペーンを探す / 通常は有効なはず
        campaign = CampaignManager.instance.findCampaign(campaignId);
        if (campaign == null) {
            finish();
            return;
        }

        // 開いた状態に設定
        // という意味で既読にしちゃう
        CampaignDBManager database = campaign.database;
        String id = campaign.campaignId;
        CampaignDatabaseHelper dbHelper = database.dbHelper;
        // Locking the shared helper serializes this write with any other code that locks the same
        // helper.
        synchronized (dbHelper) {
            SQLiteDatabase writableDatabase = null;
            try {
                writableDatabase = database.dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                // If the database cannot be opened, the error is logged and the read mark skipped,
                // but the campaign is still marked active below.
                AndroidUtil.logError(CampaignDBManager.class.getSimpleName(), e.toString());
            }
            if (writableDatabase != null) {
                ContentValues values = new ContentValues();
                values.put("campaign_id", id);
                values.put("sort_date", CampaignDBManager.formatDateTime(new Date()));
                values.put("already_read", Integer.valueOf(1));
                // 既に行があれば既読フラグだけ更新する
                if (writableDatabase.insertWithOnConflict("CampaignStateTable", "", values, SQLiteDatabase.CONFLICT_IGNORE) < 0L) {
                    values.remove("campaign_id");
                    values.remove("sort_date");
                    writableDatabase.update("CampaignStateTable", values, "campaign_id = ?", new String[]{id});
                }
            }
        }

        campaign.active = true;
        receiver = new MultiEventReceiver(this, 5);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("EVENT_INFO_UPDATE");
        filter.addAction("EVENT_STATE_UPDATE");
        // Local broadcasts reach this receiver only from inside the app's own process.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    public final void onResult(AppDialogFragment dialog, int which) {
        String tag = dialog.getTag();
        // Any button on the CLOSE dialog finishes the activity; dialogs with other tags are
        // ignored.
        if ("CLOSE".equals(tag)) {
            finish();
        }
    }
}
