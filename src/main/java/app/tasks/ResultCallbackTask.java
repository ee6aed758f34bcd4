/*
 * Delivers a stored ApiResult to a TaskCallback when run, choosing a fixed branch from a mode set
 * at construction. Modes 0, 1, 3 and 4 always call onSuccess with the result data, mode 2 always
 * calls onFailure, and any other mode, including the 5 set by the two-argument constructor,
 * decides by the status. Every success path checks that the data is non-null first, so a null
 * payload throws instead of reaching onSuccess.
 */
package app.tasks;

import app.callback.TaskCallback;
import app.di.ApiResult;
import kotlin.jvm.internal.Intrinsics;

/**
 * Hands an API result to a callback; mode 2 reports a failure, mode 5 decides by the result status.
 */
public final class ResultCallbackTask
implements Runnable {
    public final int mode;
    public final ApiResult result;
    public final TaskCallback callback;

    /**
     * Uses mode 5, which no case matches, so the status-based default branch runs.
     */
    public ResultCallbackTask(ApiResult apiResult, TaskCallback taskCallback) {
        this.mode = 5;
        this.result = apiResult;
        this.callback = taskCallback;
    }

    /**
     * Lets the caller pick a fixed branch; a value outside 0 to 4 gives the same behaviour as the
     * two-argument constructor.
     */
    public ResultCallbackTask(TaskCallback taskCallback, ApiResult apiResult, int mode) {
        this.mode = mode;
        this.callback = taskCallback;
        this.result = apiResult;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                ApiResult apiResult = this.result;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(apiResult, "$result");
                TaskCallback taskCallback = this.callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskCallback, "$callback");
                // Only status 0 counts as success; every other status passes the whole result to
                // onFailure.
                if (apiResult.status == 0) {
                    Object object = apiResult.data;
                    // Throws when a successful result carries no data, so onSuccess never receives
                    // null.
                    kotlin.jvm.internal.Intrinsics.checkNotNull(object);
                    taskCallback.onSuccess(object);
                    break;
                }
                taskCallback.onFailure(apiResult);
                break;
            }
            case 4: {
                TaskCallback taskCallback = this.callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskCallback, "$callback");
                ApiResult apiResult = this.result;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(apiResult, "$result");
                Object object = apiResult.data;
                kotlin.jvm.internal.Intrinsics.checkNotNull(object);
                taskCallback.onSuccess(object);
                break;
            }
            case 3: {
                TaskCallback taskCallback = this.callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskCallback, "$callback");
                ApiResult apiResult = this.result;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(apiResult, "$result");
                Object object = apiResult.data;
                kotlin.jvm.internal.Intrinsics.checkNotNull(object);
                taskCallback.onSuccess(object);
                break;
            }
            // Calls onFailure without looking at the status, even when the result reports 0.
            case 2: {
                TaskCallback taskCallback = this.callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskCallback, "$callback");
                ApiResult apiResult = this.result;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(apiResult, "$result");
                taskCallback.onFailure(apiResult);
                break;
            }
            case 1: {
                TaskCallback taskCallback = this.callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskCallback, "$callback");
                ApiResult apiResult = this.result;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(apiResult, "$result");
                Object object = apiResult.data;
                kotlin.jvm.internal.Intrinsics.checkNotNull(object);
                taskCallback.onSuccess(object);
                break;
            }
            case 0: {
                TaskCallback taskCallback = this.callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskCallback, "$callback");
                ApiResult apiResult = this.result;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(apiResult, "$result");
                Object object = apiResult.data;
                kotlin.jvm.internal.Intrinsics.checkNotNull(object);
                taskCallback.onSuccess(object);
            }
        }
    }
}
