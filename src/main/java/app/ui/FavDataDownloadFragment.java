/*
 * Runs a FavoriteRestoreTask on its own thread, using the "auth_key" argument, while showing an
 * animated arrow and a cancel button. The task's done flag is set true when the thread starts. The
 * cancel button and onDestroy both reset done to false and set the task's cancelled flag. Dialogs
 * tagged "Success" finish the activity, and dialogs tagged "Error" mark the fragment cancelled and
 * close it. isRootScreen reports true until the fragment is cancelled.
 */
package app.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.FavoriteRestoreTask;
import jp.co.renbezo.spnavi.R;

public final class FavDataDownloadFragment extends BaseFragment implements View.OnClickListener,
        ChoiceListener {

    public View cancelButton;
    public FavoriteRestoreTask downloader;
    public TextView statusText;
    /**
     * Fragment-level cancel flag, separate from the task's own flag; it is read by isRootScreen.
     */
    public boolean cancelled;

    public FavDataDownloadFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.restore_title);
        // Back navigation is turned off while the restore runs; the cancel button is the way out.
        setBackEnabled(false);
        setBusy(false);

        // Requires arguments holding "auth_key"; without arguments getArguments() is null and this
        // line throws.
        downloader = new FavoriteRestoreTask(appContext, getArguments().getString("auth_key"));
        downloader.callback = this;
        // done is set true just before the thread starts, so the task is started only when it
        // isn't already marked as running.
        if (!downloader.done) {
            downloader.cancelled = false;
            downloader.done = true;
            new Thread(downloader).start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_data_download, container, false);

        statusText = (TextView) view.findViewById(R.id.text_download);
        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        // The arrow's drawable must be an AnimationDrawable, or the cast on the next line throws.
        ImageView arrow = (ImageView) view.findViewById(R.id.image_arrow);
        ((AnimationDrawable) arrow.getDrawable()).start();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloader != null) {
            // Only a task still marked done is flagged cancelled; the reference is then dropped
            // either way.
            if (downloader.done) {
                downloader.done = false;
                downloader.cancelled = true;
            }
            downloader = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            if (downloader.done) {
                downloader.done = false;
                downloader.cancelled = true;
            }
            // Marking the fragment cancelled makes isRootScreen return false before it tries to
            // finish.
            cancelled = true;
            finishUnlessBusy();
        }
    }

    @Override
    public void onResult(AppDialogFragment dialog, int which) {
        if ("Success".equals(dialog.getTag())) {
            finishActivity();
        } else if ("Error".equals(dialog.getTag())) {
            cancelled = true;
            finishUnlessBusy();
        }
    }

    @Override
    public boolean isRootScreen() {
        // Reports itself as the root screen only while it has not been cancelled.
        return !cancelled;
    }
}
