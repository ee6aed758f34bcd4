package app.ui;

import android.widget.Toast;

import app.media.DispatchCallback;

import jp.co.renbezo.spnavi.R;

/**
 * Work a callback hands to the main thread. Kind 17: the share summary image was saved, so the
 * "CreateFile" progress dialog of the SummaryTask's screen is closed and the save is confirmed
 * (the failure side is DispatchCallback.onSaveFailed).
 */
public final class DeferredAction implements Runnable {
    public final DispatchCallback callback;
    public final int kind;

    public DeferredAction(DispatchCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SummaryTask summaryTask = (SummaryTask) callback.target;
        summaryTask.owner.dismissDialog("CreateFile");
        Toast.makeText(summaryTask.owner.appContext, summaryTask.owner.appContext.getString(R.string.saved_image), Toast.LENGTH_SHORT).show();
    }
}
