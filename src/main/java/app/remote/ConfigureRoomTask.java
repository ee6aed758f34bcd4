package app.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import app.di.ApiResult;
import app.dialog2.ErrorDialogFragment;
import app.parser.ApiEndpoints;
import app.ui.SettingsFragment;

/**
 * Sends one setting (key and value) to the SX room as a RequestKey command on the calling (network)
 * thread, then closes the fragment's "Progress" dialog on the main thread and shows an error dialog
 * when the command failed. kind is the caller's command kind (17 karaoke setting, 18 effect);
 * silent suppresses the error dialog.
 */
public final class ConfigureRoomTask implements Runnable {
    public final SettingsFragment fragment;
    public final String key;
    public final String value;
    public final int kind;
    public final boolean silent;

    public ConfigureRoomTask(SettingsFragment fragment, String key, String value, int kind, boolean silent) {
        this.fragment = fragment;
        this.key = key;
        this.value = value;
        this.kind = kind;
        this.silent = silent;
    }

    @Override
    public void run() {
        final Context context = fragment.appContext;
        final ApiResult result = ApiEndpoints.requestKey(context, key, value);
        int status = 0;
        if (result.code == 0 && result.body instanceof JSONObject) {
            // The room answers {"result": n}; 0 means the command was taken.
            status = ((JSONObject) result.body).optInt("result", 0);
        }
        final int resultStatus = status;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.dismissDialog("Progress");
                if (silent || !fragment.isAdded()) {
                    return;
                }
                // A local (same subnet) send uses the local error texts, the relay the HTTP ones.
                int mode = result.source == 2 ? 2 : 3;
                ErrorDialogFragment dialog = null;
                if (result.code != 0) {
                    dialog = ErrorDialogFragment.newNetworkErrorDialog(context, mode, result.code);
                } else if (resultStatus != 0) {
                    dialog = ErrorDialogFragment.newRequestKeyErrorDialog(context, mode, 0, resultStatus);
                }
                if (dialog != null) {
                    fragment.showDialog("", dialog);
                }
            }
        });
    }
}
