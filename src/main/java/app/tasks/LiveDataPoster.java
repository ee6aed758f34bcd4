/*
 * Stores a MutableLiveData and an ApiResult and, when run, sets that result as the LiveData's
 * value. The null checks happen in run, not in the constructor, so a null passed in only fails
 * once the task executes. MutableLiveData.setValue must be called on the main thread, so an
 * instance has to be run there, for example by posting it to a Handler bound to the main looper.
 * The index selects a switch branch, but all 30 branches (cases 0 to 28 plus default) perform the
 * same three steps in the same order.
 */
package app.tasks;

import androidx.lifecycle.MutableLiveData;
import kotlin.jvm.internal.Intrinsics;
import app.di.ApiResult;

/**
 * No field changes after construction, so one instance can be run more than once. Each run sets
 * the same result again and dispatches it to active observers again.
 */
public final class LiveDataPoster implements Runnable {
    /**
     * LiveData that receives the result; its active observers are called synchronously inside
     * setValue.
     */
    public final MutableLiveData data;
    /**
     * Value to publish. It must be non-null by the time run executes, or the check in run throws
     * before setValue is reached.
     */
    public final ApiResult result;
    /**
     * Only picks a switch branch. Every branch is the same, so its value, even outside 0 to 28,
     * does not change the outcome.
     */
    public final int index;

    public LiveDataPoster(MutableLiveData data, ApiResult result, int index) {
        this.index = index;
        this.data = data;
        this.result = result;
    }

    @Override
    public final void run() {
        // Each case copies the fields into locals, checks data and then result, and calls
        // setValue. With both null, the failure names "$data" because data is checked first.
        switch (this.index) {
            case 0: {
                MutableLiveData data = this.data;
                // Throws with the label "$data" when data is null, stopping the run before result
                // is checked or any value is set.
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                // Throws with the label "$result" when result is null, so a null value is never
                // stored in the LiveData.
                Intrinsics.checkNotNullParameter(result, "$result");
                // Synchronous update: the LiveData's value becomes result and active observers are
                // called before run returns. Called off the main thread, this throws instead.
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
            case 10: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 11: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 12: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 13: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 14: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 15: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 16: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 17: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 18: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 19: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 20: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 21: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 22: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 23: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 24: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 25: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 26: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 27: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 28: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            // Covers every index not listed, such as -1 or 29, with the same steps as cases 0 to
            // 28.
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
