/*
 * Full-screen guide dialog with a transparent background, a guide text and image, a
 * don't-show-again checkbox and an OK button. Pressing OK stores the inverse of the checkbox in
 * the "KyoValues" preferences. Then, if the fragment tag is "Facebook" or "Instagram", it shows a
 * "CreateFile" progress dialog on a ShareSummaryFragment and posts a SummaryTask to the
 * "FileWrite" handler thread before dismissing. The listener field is used when set; otherwise the
 * target fragment is used if it is a ShareSummaryFragment. While the dialog is started,
 * refreshTask is posted on handler, and onStop removes it again.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import jp.co.renbezo.spnavi.R;

import app.animation.AnimationFrame;
import app.api.ClipGuideAdapter;
import app.media2.HandlerThreadPool;
import app.ui.ShareSummaryFragment;
import app.ui.SummaryTask;

public final class ShareClipGuideDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Must be set, along with refreshTask, before the dialog starts, since onStart and onStop call
     * it without a null check.
     */
    public Handler handler;
    /**
     * Preferred receiver of the share work; when null, onClick falls back to the target fragment.
     */
    public ShareSummaryFragment listener;
    /**
     * Application context from onAttach, used for the preference write in onClick.
     */
    public Context context;
    public TextView guideText;
    public ImageView guideImage;
    public CheckBox dontShowAgainBox;
    public AnimationFrame[] guideItems;
    public ClipGuideAdapter refreshTask;

    /**
     * onClick reads the context stored here, so it depends on this having run.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity.getApplicationContext();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btn_ok:
            // A checked box stores false, so the preference records whether the guide should
            // appear again.
            boolean showAgain = !dontShowAgainBox.isChecked();
            Context context = this.context;
            int mode = Context.MODE_PRIVATE;
            SharedPreferences prefs = context.getSharedPreferences("KyoValues", mode);
            SharedPreferences.Editor editor = prefs.edit();
            String key = "jp.co.renbezo.spnavi.PREF_SHOW_SHARE_SUMMARY_CLIPGUIDE";
            editor.putBoolean(key, showAgain);
            // commit writes synchronously, so the value is saved before the share work is posted.
            editor.commit();
            if (listener != null) {
                String tag = getTag();
                // Any other tag posts no task; only the preference is saved and the dialog closes.
                if ("Facebook".equals(tag)) {
                    int progresMessage = R.string.sharesummary_create_image_file;
                    DialogFragment progressDialog = ProgressDialogFragment
                            .newInstance(progresMessage);
                    listener.showDialog("CreateFile", progressDialog);
                    Handler fileHandler = HandlerThreadPool
                            .getHandler("FileWrite");
                    // The progress dialog is requested before the task is posted to the FileWrite
                    // thread.
                    fileHandler.post(new SummaryTask(listener, 6));
                } else if ("Instagram".equals(tag)) {
                    int progresMessage = R.string.sharesummary_create_image_file;
                    DialogFragment progressDialog = ProgressDialogFragment
                            .newInstance(progresMessage);
                    listener.showDialog("CreateFile", progressDialog);
                    Handler fileHandler = HandlerThreadPool
                            .getHandler("FileWrite");
                    fileHandler.post(new SummaryTask(listener, 8));
                }
            } else {
                Fragment fragment = getTargetFragment();
                // A target fragment of another type, or none, gets no share work, but the dialog
                // still closes.
                if (fragment instanceof ShareSummaryFragment) {
                    ShareSummaryFragment targetFragment = (ShareSummaryFragment) fragment;
                    String tag = getTag();
                    if ("Facebook".equals(tag)) {
                        int progresMessage = R.string.sharesummary_create_image_file;
                        DialogFragment progressDialog = ProgressDialogFragment
                                .newInstance(progresMessage);
                        targetFragment.showDialog("CreateFile", progressDialog);
                        Handler fileHandler = HandlerThreadPool
                                .getHandler("FileWrite");
                        fileHandler.post(new SummaryTask(targetFragment, 6));
                    } else if ("Instagram".equals(tag)) {
                        int progresMessage = R.string.sharesummary_create_image_file;
                        DialogFragment progressDialog = ProgressDialogFragment
                                .newInstance(progresMessage);
                        targetFragment.showDialog("CreateFile", progressDialog);
                        Handler fileHandler = HandlerThreadPool
                                .getHandler("FileWrite");
                        fileHandler.post(new SummaryTask(targetFragment, 8));
                    }
                }
            }
            // Reached on every OK press, whichever branch ran.
            dismiss();
            break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // A window feature must be requested before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen hides the status bar behind the guide, and the ColorDrawable with 0 makes the
        // window background fully transparent so only the layout shows.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int layout = R.layout.dialog_sharesummary_clipguide;
        dialog.setContentView(layout);
        ColorDrawable colorDrawable = new ColorDrawable(0);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        int textGuidId = R.id.text_guide;
        // View references are kept as fields; only the OK button gets a listener here.
        guideText = ((TextView) dialog.findViewById(textGuidId));
        int imageGuideId = R.id.image_guide;
        guideImage = ((ImageView) dialog.findViewById(imageGuideId));
        int checkBoxId = R.id.check_dont_show_again;
        dontShowAgainBox = ((CheckBox) dialog.findViewById(checkBoxId));
        int buttonId = R.id.btn_ok;
        dialog.findViewById(buttonId).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Handler handler = this.handler;
        ClipGuideAdapter refreshTask = this.refreshTask;
        // Posted each time the dialog starts; onStop removes any pending run so it does not fire
        // after the dialog stops.
        handler.post(refreshTask);
    }

    @Override
    public void onStop() {
        super.onStop();
        Handler handler = this.handler;
        ClipGuideAdapter refreshTask = this.refreshTask;
        handler.removeCallbacks(refreshTask);
    }
}
