package app.tasks;

import androidx.lifecycle.w_2;
import model.AppHelper;

/**
 * Runnable that reports a failure for data through AppHelper.postResult, carrying no ApiResult.
 */
public final class ErrorPoster implements Runnable {
    public final int index;
    public final w_2 data;
    public ErrorPoster(w_2 data,int index){
        this.index=index;
        this.data=data;
    }
    @Override
    public final void run() {
        // Every index makes the identical call with -2 and a null payload, including out-of-range
        // values. Index only selects which identical branch runs.
        switch (index){
            case 0: AppHelper.postResult(data, "$data", -2, null); break;
            case 1: AppHelper.postResult(data, "$data", -2, null); break;
            case 2: AppHelper.postResult(data, "$data", -2, null); break;
            case 3: AppHelper.postResult(data, "$data", -2, null); break;
            case 4: AppHelper.postResult(data, "$data", -2, null); break;
            case 5: AppHelper.postResult(data, "$data", -2, null); break;
            case 6: AppHelper.postResult(data, "$data", -2, null); break;
            case 7: AppHelper.postResult(data, "$data", -2, null); break;
            case 8: AppHelper.postResult(data, "$data", -2, null); break;
            case 9: AppHelper.postResult(data, "$data", -2, null); break;
            case 10: AppHelper.postResult(data, "$data", -2, null); break;
            case 11: AppHelper.postResult(data, "$data", -2, null); break;
            case 12: AppHelper.postResult(data, "$data", -2, null); break;
            case 13: AppHelper.postResult(data, "$data", -2, null); break;
            case 14: AppHelper.postResult(data, "$data", -2, null); break;
            case 15: AppHelper.postResult(data, "$data", -2, null); break;
            case 16: AppHelper.postResult(data, "$data", -2, null); break;
            case 17: AppHelper.postResult(data, "$data", -2, null); break;
            case 18: AppHelper.postResult(data, "$data", -2, null); break;
            case 19: AppHelper.postResult(data, "$data", -2, null); break;
            case 20: AppHelper.postResult(data, "$data", -2, null); break;
            case 21: AppHelper.postResult(data, "$data", -2, null); break;
            case 22: AppHelper.postResult(data, "$data", -2, null); break;
            case 23: AppHelper.postResult(data, "$data", -2, null); break;
            case 24: AppHelper.postResult(data, "$data", -2, null); break;
            case 25: AppHelper.postResult(data, "$data", -2, null); break;
            case 26: AppHelper.postResult(data, "$data", -2, null); break;
            case 27: AppHelper.postResult(data, "$data", -2, null); break;
            case 28: AppHelper.postResult(data, "$data", -2, null); break;
            default: AppHelper.postResult(data, "$data", -2, null); break;
        }
    }
}
