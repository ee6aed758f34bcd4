/*
 * Decides what happens after a dialog about a missing sharing app is answered. The chosen button
 * is checked, then kind picks the package whose store page is opened from the fragment, with a
 * message dialog shown if that fails.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import jp.co.renbezo.spnavi.R;

/**
 * The "app not installed" dialog of PhotoSendFragment's share buttons: button 1 opens the app's
 * store page (kind 0 Twitter, kind 1 LINE); any other button only closes the dialog.
 */
public final class ExternalAppDialogListener implements ChoiceListener {
    public final PhotoSendFragment fragment;
    public final int kind;

    public ExternalAppDialogListener(PhotoSendFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onResult(AppDialogFragment dialog, int which) {
        // Any other button value returns here without further action.
        if (which != 1) {
            return;
        }
        // Every kind other than 0 leads to the LINE package, not only 1.
        String packageName = kind == 0 ? "com.twitter.android" : "jp.naver.line.android";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppDialogFragment error = AppDialogFragment.newMessageDialog(null,
                    fragment.appContext.getString(R.string.dialog_title_playstore_start_error),
                    fragment.appContext.getString(R.string.ok));
            fragment.showDialog("", error);
        }
    }
}
