package app.solreza;

import app.callback.TaskCallback;
import app.di.ApiResult;
import app.media2.AndroidUtil;
import jp.co.renbezo.spnavi.ui.activity.TutorialActivity;

/**
 * Holds the screen it was made for (owner) and stands for it where a small listener is needed:
 * as a SolrezaWebView's error listener (owner: the SolrezaFragment whose error view is shown), as
 * the QR reader's barcode processor (owner: the QRReaderActivity that returns the scanned text),
 * and as the callback of the data sync started when the terms are agreed to (owner: the
 * TutorialActivity: its answer, success or failure, is the last of the three that let the tutorial
 * close, as the splash's login check is for the splash).
 */
public final class SolrezaErrorAdapter implements SolrezaErrorListener, TaskCallback {
    public final Object owner;

    public SolrezaErrorAdapter(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        AndroidUtil.logDebug(owner.getClass().getSimpleName(), "sync done: " + result);
        settingsChecked();
    }

    @Override
    public void onFailure(ApiResult error) {
        AndroidUtil.logWarning(owner.getClass().getSimpleName(), "sync failed: " + error);
        settingsChecked();
    }

    private void settingsChecked() {
        if (owner instanceof TutorialActivity) {
            TutorialActivity activity = (TutorialActivity) owner;
            activity.licenseAccepted = true;
            TutorialActivity.finishIfAllAccepted(activity);
        }
    }
}
