package app.solreza;

import app.callback.TaskCallback;
import app.di.ApiResult;
import app.media2.AndroidUtil;

/**
 * Holds the screen it was made for (owner) and stands for it where a small listener is needed:
 * as a SolrezaWebView's error listener (owner: the SolrezaFragment whose error view is shown), as
 * the QR reader's barcode processor (owner: the QRReaderActivity that returns the scanned text),
 * and as the callback of the data sync started when the terms are agreed to (owner: the
 * TutorialActivity, which only logs the outcome; the sync result is used by later screens).
 */
public final class SolrezaErrorAdapter implements SolrezaErrorListener, TaskCallback {
    public final Object owner;

    public SolrezaErrorAdapter(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        AndroidUtil.logDebug(owner.getClass().getSimpleName(), "sync done: " + result);
    }

    @Override
    public void onFailure(ApiResult error) {
        AndroidUtil.logWarning(owner.getClass().getSimpleName(), "sync failed: " + error);
    }
}
