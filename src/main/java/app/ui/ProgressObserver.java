/*
 * Observer that turns progress notifications into work posted through ActionTask.
 */
package app.ui;

import java.util.Observable;
import java.util.Observer;

public final class ProgressObserver implements Observer {
    public final int kind;
    public final Object target;

    public ProgressObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void update(Observable observable, Object data) {
        switch (kind) {
            case 0:
                // Kind 0 expects an Integer and a target that is an ActionTask wrapping a
                // VelreRaInternetPreviewFragment. The work is posted to that fragment's main
                // handler, because update runs on whichever thread calls notifyObservers.
                final Integer percentage = (Integer) data;
                VelreRaInternetPreviewFragment frag = (VelreRaInternetPreviewFragment) ((ActionTask) target).target;
                frag.mainHandler.post(new ActionTask(this, percentage, 16));
                break;
            default:
                final InternetVideoSelectFragment ivf = (InternetVideoSelectFragment) target;
                ivf.dismissDialog("Progress");
                final Integer result = (Integer) data;
                // The progress dialog is dismissed for every result, but only values of 0 or more
                // are passed on.
                if (result.intValue() >= 0) {
                    ivf.mainHandler.post(new ActionTask(this, result, 18));
                    break;
                }
                break;
        }
    }
}
