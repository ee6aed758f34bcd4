/*
 * Holds a MutableLiveData, an ApiResult and an index; run checks data and then result for null and
 * sets result as the LiveData's value. setValue must run on the main thread, so the task has to be
 * executed there, for example by a Handler on the main looper.
 */
package app.tasks;

import androidx.lifecycle.MutableLiveData;
import kotlin.jvm.internal.Intrinsics;
import app.di.ApiResult;

/**
 * Same shape as LiveDataPoster, with cases 0 to 9 listed. Every index reaches data.setValue(result) with
 * the same arguments.
 */
public final class ResultPoster implements Runnable {
    /**
     * Receiver of the value; its active observers are notified synchronously inside setValue.
     */
    public final MutableLiveData data;
    /**
     * Must be non-null when run executes. The constructor accepts null, and the failure comes
     * later, from the check in run.
     */
    public final ApiResult result;
    /**
     * Selects one of the listed cases or default. Indices outside 0 to 9, such as 10 or -1, fall
     * to default.
     */
    public final int index;

    public ResultPoster(MutableLiveData data, ApiResult result, int index) {
        this.index = index;
        this.data = data;
        this.result = result;
    }

    @Override
    public final void run() {
        // data is checked before result, so with both null the failure is labelled "$data".
        switch (this.index) {
            case 0: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                // Called on a thread other than the main thread, setValue throws and the value is
                // not set.
                data.setValue(result);
                break;
            }
            case 1: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 2: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 3: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 4: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 5: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 6: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 7: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 8: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 9: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            // Same steps as the numbered cases, so the outcome never depends on index.
            default: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
        }
    }
}
