/*
 * Runs a favorites backup on a background thread as soon as the screen is created, and shows an
 * animated arrow with a cancel button. Every outcome goes through handleBackupResult. Success
 * stores the returned key and expiry and pushes the uploaded-data screen. Any nonzero code shows
 * an error dialog tagged NetworkError. Cancelling, or destroying a fragment whose task is still
 * saving, flips the task's flags and reports code 100 the same way.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Date;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.FavoriteBackupTask;
import jp.co.renbezo.spnavi.R;
import model.AppHelpers;

/**
 * お気に入りバックアップ開始画面
 */
public final class FavDataUploadFragment extends BaseFragment implements View.OnClickListener, ChoiceListener {

    /**
     * Created anew in each onCreate and set to null in onDestroy.
     */
    public FavoriteBackupTask backupTask;
    /**
     * Set by the cancel button or by closing the NetworkError dialog, and isRootScreen returns its
     * negation.
     */
    public boolean cancelled;

    public FavDataUploadFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleRes(R.string.backup_title);
        setBackEnabled(false);

        this.setBusy(false);

        // The listener is attached before the thread starts so the task can call back into
        // handleBackupResult. The saving flag, raised before start, is what onClick and onDestroy
        // check before signalling a stop.
        this.backupTask = new FavoriteBackupTask(this.appContext);
        this.backupTask.listener = this;
        if (!this.backupTask.saving) {
            this.backupTask.cancelled = false;
            this.backupTask.saving = true;
            new Thread(this.backupTask).start();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fav_data_upload, container, false);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The image must hold an AnimationDrawable or the cast throws, and starting it runs the
        // arrow animation while the upload is in progress.
        ImageView animDrawable = rootView.findViewById(R.id.image_arrow);
        ((AnimationDrawable) animDrawable.getDrawable()).start();
        animDrawable.animate();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A task still saving is stopped exactly as the cancel button does it, so the result
        // handler sees code 100.
        if (this.backupTask != null) {
            if (this.backupTask.saving) {
                FavoriteBackupTask task = this.backupTask;
                task.saving = false;
                task.cancelled = true;
                FavDataUploadFragment listener = task.listener;
                if (listener != null) {
                    listener.handleBackupResult(100, null, null);
                }
            }
            this.backupTask = null;
        }
    }

    @Override
    public boolean isRootScreen() {
        return !this.cancelled;
    }

    @Override
    public void onResult(AppDialogFragment fragment, int requestCode) {
        if ("NetworkError".equals(fragment.getTag())) {
            this.cancelled = true;
            this.finishUnlessBusy();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            // Only a task still saving is signalled. After that, cancelled is set either way and
            // finishUnlessBusy closes the screen.
            if (this.backupTask.saving) {
                FavoriteBackupTask task = this.backupTask;
                task.saving = false;
                task.cancelled = true;
                FavDataUploadFragment listener = task.listener;
                if (listener != null) {
                    listener.handleBackupResult(100, null, null);
                }
            }
            this.cancelled = true;
            this.finishUnlessBusy();
        }
    }

    /**
     * Code 0 needs a non-null expiryDate, since its getTime is read. Codes 101 and 102 give the
     * file-creation message, and 103 the upload message with "99". Any other code goes into the
     * upload message itself, so the cancel code 100 shows as 100.
     */
    public void handleBackupResult(int errorCode, String result, Date expiryDate) {
        if (errorCode == 0) {
            final Context appContext = this.appContext;
            // Both this key and the expiry below are written to preferences named KyoValues, the
            // expiry as epoch milliseconds.
            AppHelpers.savePreferenceString(appContext, 0, "KyoValues", "FAVORITE_DATA_BACKUP_KEY", result);
            // 有効期限をプリファレンスに保存
            Context context = appContext;
            long timeInMillis = expiryDate.getTime();
            AppHelpers.savePreferenceLong(context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE), "FAVORITE_DATA_EXPIRE_DATE", timeInMillis);
            pushFragment(null, UploadedFavDataFragment.newInstance(result, expiryDate, true));
        } else {
            AppDialogFragment dialog;
            switch (errorCode) {
                case 101:
                case 102:
                    dialog = AppDialogFragment.newMessageDialog(null, this.appContext
                            .getString(R.string.backup_error_dialog_file_create), this.appContext.getString(R.string.ok));
                    break;
                case 103:
                    dialog = AppDialogFragment.newMessageDialog(null, this.appContext
                            .getString(R.string.backup_error_dialog_upload, "99"), this.appContext.getString(R.string.ok));
                    break;
                default:
                    dialog = AppDialogFragment.newMessageDialog(null,
                            this.appContext.getString(R.string.backup_error_dialog_upload, errorCode),
                            this.appContext.getString(R.string.ok));
                    break;
            }
            // onResult matches the NetworkError tag given here to set cancelled and finish the
            // screen.
            dialog.callback = this;
            this.showDialog("NetworkError", dialog);
        }
    }
}
