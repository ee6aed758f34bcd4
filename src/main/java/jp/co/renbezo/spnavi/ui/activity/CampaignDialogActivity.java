/*
 * Hosts one campaign notification dialog chosen by the INTENT_KEY_TYPE extra: portrait types offer
 * read-now and read-later buttons, landscape types only a close button, and an unknown or missing
 * type finishes at once. The dialog's tag carries its type into onResult. There, read-now on a
 * single campaign opens CampaignActivity for the ID kept in the dialog's arguments, and read-now
 * on several campaigns opens MailBoxActivity. Every result then finishes this activity.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.dialog.BaseDialogActivity;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;

import jp.co.renbezo.spnavi.R;

public class CampaignDialogActivity extends BaseDialogActivity implements ChoiceListener {

    /**
     * Index of the first button, which is read-now on the portrait dialogs.
     */
    public final static int POSITIVE_BUTTON = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the dialog shown before, so a second one is
        // not added.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        String dialogType = intent.getStringExtra("INTENT_KEY_TYPE");
        AppDialogFragment dialog = null;
        String tag = null;// Fragment に付与するタグを格納
        // ポートレイト・単一キャンペーンのダイアログ
        if ("PORTRAIT_SINGLE".equals(dialogType)) {
            String campaignId = intent.getStringExtra("INTENT_KEY_CAMPAIGN_ID");
            String campaignName = intent.getStringExtra("INTENT_KEY_CAMPAIGN_NAME");
            dialog = AppDialogFragment.newMessageDialog(
                    getString(R.string.campaign_dialog_title),
                    getString(R.string.campaign_dialog_receive_second_time, campaignName),
                    new String[]{getString(R.string.readnow), getString(R.string.readlater)}
            );
            // プロパティ設定
            Bundle bundle = dialog.getArguments();
            // The ID is kept in the dialog's own arguments so it stays with the fragment and
            // onResult can read it back.
            bundle.putString("CAMPAIGN_ID", campaignId);
            tag = "PORTRAIT_SINGLE";
        }
        // ポートレイト・複数キャンペーンのダイアログ
        else if ("PORTRAIT_MULTI".equals(dialogType)) {
            // プロパティ設定
            dialog = AppDialogFragment.newMessageDialog(
                    getString(R.string.campaign_dialog_title),
                    getString(R.string.campaign_dialog_receive_landscape_multiple),
                    new String[]{getString(R.string.readnow), getString(R.string.readlater)}
            );
            tag = "PORTRAIT_MULTI";
        }
        // ランドスケープ・単一キャンペーンのダイアログ
        else if ("LANDSCAPE_SINGLE".equals(dialogType)) {
            // Only the single-campaign dialogs put the campaign name into their message.
            String campaignName = intent.getStringExtra("INTENT_KEY_CAMPAIGN_NAME");
            // プロパティ設定
            dialog = AppDialogFragment.newMessageDialog(
                    getString(R.string.campaign_dialog_title),
                    getString(R.string.campaign_dialog_receive_landscape, campaignName),
                    new String[]{getString(R.string.close)}
            );
            tag = "LANDSCAPE_SINGLE";
        }
        // ランドスケープ・複数キャンペーンのダイアログ
        else if ("LANDSCAPE_MULTI".equals(dialogType)) {
            // プロパティ設定
            dialog = AppDialogFragment.newMessageDialog(
                    getString(R.string.campaign_dialog_title),
                    getString(R.string.campaign_dialog_receive_landscape_multiple),
                    new String[]{getString(R.string.close)}
            );
            tag = "LANDSCAPE_MULTI";
        }

        // 表示
        if (dialog == null) {
            finish();
            return;
        }
        dialog.show(getSupportFragmentManager(), tag);
    }

    @Override
    public final void onResult(AppDialogFragment dialog, int which) {
        // 起動ダイアログ
        String tag = dialog.getTag();
        if ("PORTRAIT_SINGLE".equals(tag)) {
            // 先頭のボタンを選択
            if (which == POSITIVE_BUTTON) {
                // プロパティ取得
                Bundle bundle = dialog.getArguments();
                String campaignId = bundle.getString("CAMPAIGN_ID");
                // キャンペーン画面を起動
                Context context = getApplicationContext();
                // Passing true makes the campaign screen ask for confirmation before it closes.
                Intent intent = CampaignActivity.createIntent(context, campaignId, true);
                startActivity(intent);
            }
        }
        // 起動ダイアログ
        else if ("PORTRAIT_MULTI".equals(tag)) {
            // 先頭のボタンを選択
            if (which == POSITIVE_BUTTON) {
                // メールボックス画面を開く
                Context context = getApplicationContext();
                Intent intent = new Intent(context, MailBoxActivity.class);
                // Kind 0 is passed to the mailbox screen as its INTENT_KEY_KIND extra.
                intent.putExtra("INTENT_KEY_KIND", 0);
                startActivity(intent);
            }
        }
        // Reached for every tag and button, including read-later and close, so this activity never
        // outlives its dialog's answer.
        finish();
    }
}
