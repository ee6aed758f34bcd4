package app.dispatch;

import android.content.Context;

import app.callback.TaskCallback;
import app.dialog2.AppDialogFragment;
import app.karaoke.ui.WifiPanelListener;
import app.zenbelix.ZenbelixWebFragment;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.JoysoundWifiConnectActivity;

/**
 * A deferred action posted to the main thread: target is what it acts on, payload what it acts
 * with, kind which action.
 *
 * kind 16 (PhotoSendRunnable2): target the ids of the photos just sent (Integer[]), payload the
 * TaskCallback; the callback gets a copy of the ids.
 * kind 10 (JoysoundWifiConnectActivity): target the activity, payload its WifiPanelListener; the
 * phone joined the machine's access point: the "connecting" dialog goes and the listener shows the
 * connect result.
 * kind 18 (MovieUploadTask): target the ZenbelixWebFragment, payload a Context; the movie file for
 * the upload could not be created: the "Preparing" dialog goes and the error message is shown.
 */
public final class DispatchTask implements Runnable {
    public final Object target;
    public final Object payload;
    public final int kind;

    public DispatchTask(Object target, Object payload, int kind) {
        this.target = target;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 16: {
                Integer[] ids = (Integer[]) target;
                TaskCallback callback = (TaskCallback) payload;
                // A fresh array, so the callback never holds the sender's array.
                Integer[] copy = new Integer[ids.length];
                System.arraycopy(ids, 0, copy, 0, ids.length);
                callback.onSuccess(copy);
                return;
            }
            case 10: {
                JoysoundWifiConnectActivity activity = (JoysoundWifiConnectActivity) target;
                activity.dismissDialog("ConnectingWifi");
                ((WifiPanelListener) payload).onCancel();
                return;
            }
            case 18: {
                ZenbelixWebFragment fragment = (ZenbelixWebFragment) target;
                Context context = (Context) payload;
                // Dismissed first so the error message isn't shown beneath it.
                fragment.dismissDialog("Preparing");
                AppDialogFragment dialog = AppDialogFragment.newMessageDialog(
                        context.getString(R.string.zenbelix_movie_yt_upload),
                        context.getString(R.string.zenbelix_movie_yt_upload_error_file_create_failed),
                        context.getString(R.string.ok));
                fragment.showDialog("", dialog);
                return;
            }
            default:
                // The other kinds (4 QR reader of the partner app, 7 Twitter OAuth callback, 19/20
                // portal badge and screen notices) are DispatchAction's, the class this name stands for.
                new DispatchAction(target, payload, kind).run();
                return;
        }
    }
}
