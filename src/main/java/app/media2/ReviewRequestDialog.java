/*
 * Shows a full-screen, untitled dialog asking the user to review the app, with a button part
 * inflated into the contents area of a shared gray layout. Both buttons save the current time
 * under the same preference key and then dismiss the dialog. The review button opens the store
 * listing, and the later button shows a follow-up message dialog. onAttach captures the
 * application context, which onCreateDialog uses for inflating and onClick uses for the click
 * actions, so onAttach must run first.
 */
package app.media2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import app.dialog2.AppDialogFragment;
import jp.co.renbezo.spnavi.R;
import model.AppHelpers;

public final class ReviewRequestDialog extends DialogFragment implements View.OnClickListener {

    /**
     * This is the application context rather than the activity, and it stays null until onAttach
     * runs.
     */
    public Context context;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity.getApplicationContext();
    }

    @Override
    public final void onClick(View v) {
        long now;
        switch (v.getId()) {
            default:
                break;
            case R.id.btn_review:
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=jp.co.renbezo.spnavi"));
                // NEW_TASK is required because the activity is started from an application
                // context, not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                now = System.currentTimeMillis();
                AppHelpers.savePreferenceLong(context.getSharedPreferences("KyoValues"
                        , Context.MODE_PRIVATE), "LAST_REVIEW_REQUEST_DATE", now);
                break;
            case R.id.btn_later:

                AppDialogFragment.newMessageDialog(null,
                        context.getString(R.string.dialog_msg_review_later),
                        context.getString(R.string.ok)).show(getFragmentManager(), "");
                // Choosing later writes the same key and value as reviewing, so both choices count
                // as a handled request.
                now = System.currentTimeMillis();
                AppHelpers.savePreferenceLong(context.getSharedPreferences("KyoValues"
                        , Context.MODE_PRIVATE), "LAST_REVIEW_REQUEST_DATE", now);
                break;
        }
        // Any click reaches this point, including a view id that matches neither case.
        dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_main_gray);
        // Color 0 is fully transparent, so only the layout's own background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((TextView) dialog.findViewById(R.id.text_title)).setText(R.string.dialog_title_review_request);
        ((TextView) dialog.findViewById(R.id.text_message)).setText(R.string.dialog_msg_review_request);

        ViewGroup layoutContents = (ViewGroup) dialog.findViewById(R.id.layout_contents);
        View partsView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_parts_review_request, layoutContents, false);
        layoutContents.addView(partsView);
        View btnReview = partsView.findViewById(R.id.btn_review);
        btnReview.setOnClickListener(this);
        View btnLater = partsView.findViewById(R.id.btn_later);
        btnLater.setOnClickListener(this);
        return dialog;
    }
}
