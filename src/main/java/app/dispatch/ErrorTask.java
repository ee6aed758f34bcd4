package app.dispatch;

import app.callback.TaskCallback;
import app.di.ApiResult;
import app.model.ApiErrorResult;

/**
 * Reports a server answer that was received but refused (its "result" field not 0) to a
 * callback's onFailure, as an ApiErrorResult of the given kind with the server's value.
 */
public final class ErrorTask implements Runnable {
    public final TaskCallback callback;
    public final ApiResult response;
    public final int resultValue;
    public final int kind;

    public ErrorTask(TaskCallback callback, ApiResult response, int resultValue, int kind) {
        this.callback = callback;
        this.response = response;
        this.resultValue = resultValue;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.onFailure(new ApiErrorResult(kind, resultValue));
    }
}
