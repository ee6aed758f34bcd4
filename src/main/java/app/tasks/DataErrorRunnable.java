/*
 * Reports a failed data request by posting a fixed result to the given LiveData. It is packaged as
 * a Runnable so that any thread can run it.
 */
package app.tasks;

import androidx.lifecycle.MutableLiveData;

import model.AppHelpers;

/**
 * Передача ошибки
 * запроса данных в LiveData
 */
public final class DataErrorRunnable implements Runnable {

    public final MutableLiveData liveData;

    public final int kind;

    public DataErrorRunnable(MutableLiveData liveData, int kind) {
        this.kind = kind;
        this.liveData = liveData;
    }

    @Override
    public final void run() {
        // Every branch, default included, makes the same postResult call with "$data", -2 and
        // null, so kind never changes the outcome.
        switch (kind){
            case 0: {
                AppHelpers.postResult(liveData, "$data", -2, null);
                break;
            }
            case 1: {
                AppHelpers.postResult(liveData, "$data", -2, null);
                break;
            }
            case 2: {
                AppHelpers.postResult(liveData, "$data", -2, null);
                break;
            }
            default: {
                AppHelpers.postResult(liveData, "$data", -2, null);
            }
        }
    }
}
