package app.parser;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.media2.AndroidUtil;

/**
 * Told on the main thread when the runner's PostRequestTask has finished (message 0). kind 0 is
 * the logout sent after a mode switch: the outcome is only logged, the mode has already been
 * changed locally and the request is not retried.
 */
public final class RequestCallback extends Handler {
    public final RequestRunner runner;
    public final int kind;

    public RequestCallback(RequestRunner runner, int kind) {
        super(Looper.getMainLooper());
        this.runner = runner;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        PostRequestTask task = runner.task;
        if (msg.what != 0 || task == null) {
            return;
        }
        switch (kind) {
            default:
                if (task.resultCode == 200) {
                    AndroidUtil.logVerbose("AppSettingFragment", "logout: " + task.responseBody);
                } else {
                    AndroidUtil.logWarning("AppSettingFragment", "logout failed: " + task.resultCode);
                }
                break;
        }
    }
}
