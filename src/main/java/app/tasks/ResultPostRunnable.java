/*
 * Runnable that stores an ApiResult into a MutableLiveData when run. It is meant to be posted to a
 * handler, so the value is published on that handler's thread. Since LiveData.setValue throws
 * unless called on the main thread, it must be run on a main-thread handler.
 */
package app.tasks;

import androidx.lifecycle.MutableLiveData;
import app.di.ApiResult;
import kotlin.jvm.internal.Intrinsics;

public final class ResultPostRunnable implements Runnable {

    /**
     * Has no effect on behaviour: every case, including 0 by falling through to default, makes the
     * same deliver call.
     */
    public final int mode;

    public ResultPostRunnable(MutableLiveData data, ApiResult result, int mode) {
        this.mode = mode;
        this.data = data;
        this.result = result;
    }
    public final MutableLiveData data;

    public final ApiResult result;

    /**
     * Null checks throw before setValue, so observers never receive a null result from here.
     */
    private static void deliver(MutableLiveData data, ApiResult result) {
        Intrinsics.checkNotNullParameter(data, "$data");
        Intrinsics.checkNotNullParameter(result, "$result");
        // setValue notifies active observers synchronously, on this same thread.
        data.setValue(result);
    }

    @Override
    public final void run() {
        switch(mode) {
            // No statements here, so mode 0 falls through into default and delivers like every
            // other mode.
            case 0:

            default:
                deliver(data, result);
                break;
            case 1:
                deliver(data, result);
                break;
            case 2:
                deliver(data, result);
                break;
            case 3:
                deliver(data, result);
                break;
            case 4:
                deliver(data, result);
                break;
            case 5:
                deliver(data, result);
                break;
            case 6:
                deliver(data, result);
                break;
            case 7:
                deliver(data, result);
                break;
            case 8:
                deliver(data, result);
                break;
            case 9:
                deliver(data, result);
                break;
            case 10:
                deliver(data, result);
                break;
            case 11:
                deliver(data, result);
                break;
            case 12:
                deliver(data, result);
                break;
            case 13:
                deliver(data, result);
                break;
            case 14:
                deliver(data, result);
                break;
            case 15:
                deliver(data, result);
                break;
            case 16:
                deliver(data, result);
                break;
            case 17:
                deliver(data, result);
                break;
            case 18:
                deliver(data, result);
                break;
            case 19:
                deliver(data, result);
                break;
            case 20:
                deliver(data, result);
                break;
            case 21:
                deliver(data, result);
                break;
            case 22:
                deliver(data, result);
                break;
            case 23:
                deliver(data, result);
                break;
            case 24:
                deliver(data, result);
                break;
            case 25:
                deliver(data, result);
                break;
            case 26:
                deliver(data, result);
                break;
            case 27:
                deliver(data, result);
                break;
            case 28:
                deliver(data, result);
                break;
        }
    }
}
