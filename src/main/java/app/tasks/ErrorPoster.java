/*
 * When run, calls AppHelpers.postResult with the stored MutableLiveData, the literal "$data", the
 * value -2 and a null fourth argument. The index chooses a switch branch, but every branch,
 * default included, makes that same call. So any int, negative or above 28, gives the same effect.
 */
package app.tasks;

import androidx.lifecycle.MutableLiveData;
import model.AppHelpers;

/**
 * Runnable that reports a failure for data through AppHelpers.postResult, carrying no ApiResult.
 */
public final class ErrorPoster implements Runnable {
    /**
     * Branch selector fixed at construction; it has no effect on what run does.
     */
    public final int index;
    /**
     * Handed to postResult unchanged; the constructor does not check it for null.
     */
    public final MutableLiveData data;
    public ErrorPoster(MutableLiveData data,int index){
        this.index=index;
        this.data=data;
    }
    @Override
    public final void run() {
        // Cases 0 to 28 and default have identical bodies, so adding a case changes nothing unless
        // its body differs.
        switch (index){
            case 0: AppHelpers.postResult(data, "$data", -2, null); break;
            case 1: AppHelpers.postResult(data, "$data", -2, null); break;
            case 2: AppHelpers.postResult(data, "$data", -2, null); break;
            case 3: AppHelpers.postResult(data, "$data", -2, null); break;
            case 4: AppHelpers.postResult(data, "$data", -2, null); break;
            case 5: AppHelpers.postResult(data, "$data", -2, null); break;
            case 6: AppHelpers.postResult(data, "$data", -2, null); break;
            case 7: AppHelpers.postResult(data, "$data", -2, null); break;
            case 8: AppHelpers.postResult(data, "$data", -2, null); break;
            case 9: AppHelpers.postResult(data, "$data", -2, null); break;
            case 10: AppHelpers.postResult(data, "$data", -2, null); break;
            case 11: AppHelpers.postResult(data, "$data", -2, null); break;
            case 12: AppHelpers.postResult(data, "$data", -2, null); break;
            case 13: AppHelpers.postResult(data, "$data", -2, null); break;
            case 14: AppHelpers.postResult(data, "$data", -2, null); break;
            case 15: AppHelpers.postResult(data, "$data", -2, null); break;
            case 16: AppHelpers.postResult(data, "$data", -2, null); break;
            case 17: AppHelpers.postResult(data, "$data", -2, null); break;
            case 18: AppHelpers.postResult(data, "$data", -2, null); break;
            case 19: AppHelpers.postResult(data, "$data", -2, null); break;
            case 20: AppHelpers.postResult(data, "$data", -2, null); break;
            case 21: AppHelpers.postResult(data, "$data", -2, null); break;
            case 22: AppHelpers.postResult(data, "$data", -2, null); break;
            case 23: AppHelpers.postResult(data, "$data", -2, null); break;
            case 24: AppHelpers.postResult(data, "$data", -2, null); break;
            case 25: AppHelpers.postResult(data, "$data", -2, null); break;
            case 26: AppHelpers.postResult(data, "$data", -2, null); break;
            case 27: AppHelpers.postResult(data, "$data", -2, null); break;
            case 28: AppHelpers.postResult(data, "$data", -2, null); break;
            // Reached for any index outside 0 to 28, such as -1 or 29, and makes the same call as
            // the listed cases.
            default: AppHelpers.postResult(data, "$data", -2, null); break;
        }
    }
}
