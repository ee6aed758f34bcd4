/*
 * Handles a dialog choice by opening one of two system screens for the YouTube app, chosen by
 * mKind at construction. Only which == 1 does anything, and any other button returns with no
 * effect. Each activity is started through owner, while context is used only for the failure
 * toast. On ActivityNotFoundException, either path shows a short toast instead of letting the
 * exception escape.
 */
package app.zenbelix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;

import jp.co.renbezo.spnavi.R;

/**
 * ダイアログの選択結果に応じて、YouTube アプリのストアページまたはアプリ詳細設定を開くリスナー。
 *
 * @param owner 呼び出し元のフラグメント
 * @param context アプリのコンテキスト
 * @param mKind ０：アプリストアを起動
 *              それ以外：アプリ詳細設定を起動
 */
public final class YouTubeInstallListener implements ChoiceListener
{
    public final ZenbelixWebFragment owner;
    public final Context context;
    public final int mKind;

    public YouTubeInstallListener(ZenbelixWebFragment owner, Context context, int kind)
    {
        mKind = kind;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResult(AppDialogFragment dialog, int which)
    {
        switch (mKind)
        {
        case 0:
            // Play ストアの YouTube アプリのページを開く
            ZenbelixWebFragment owner0 = this.owner;

            Context context0 = this.context;
            if ( which == 1)
            {
                Intent intent0 = new Intent("android.intent.action.VIEW");
                intent0.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.youtube"));
                // setPackage limits resolution to the Play Store app, so if that app is missing,
                // startActivity throws and the toast appears.
                intent0.setPackage("com.android.vending");

                try
                {
                    owner0.startActivity(intent0);
                }
                catch (ActivityNotFoundException e)
                {
                    // The same error message is used for both
                    // kinds.
                    Toast.makeText(context0,
                                   R.string.zenbelix_movie_yt_upload_error_launch_failed,
                                   Toast.LENGTH_SHORT).show();
                }
            }

            // Returning here keeps case 0 from falling through into the default branch and opening
            // the settings screen as well.
            return;

        default:
            // YouTube アプリの詳細設定画面を開く
            ZenbelixWebFragment owner1 = this.owner;

            Context context1 = this.context;
            if ( which == 1)
            {
                Intent intent1 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package-scheme URI selects which app's details screen the settings action
                // shows.
                intent1.setData(Uri.parse("package:com.google.android.youtube"));

                try
                {
                    owner1.startActivity(intent1);
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(context1,
                                   R.string.zenbelix_movie_yt_upload_error_launch_failed,
                                   Toast.LENGTH_SHORT).show();
                }
            }

            return;
        }
    }
}
