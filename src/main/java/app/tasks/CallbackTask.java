/*
 * Reads the function setting from the dispatcher's repository on the thread that runs this task,
 * then hands the result to the Handler's thread. id 0 posts a ResultCallbackTask for the callback;
 * any other id posts an ApiTask tagged 21 that also receives the dispatcher.
 */
package app.tasks;

import android.os.Handler;

import app.callback.TaskCallback;
import app.dispatch.ApiTask;
import app.di.ApiResult;

public final class CallbackTask implements Runnable {
    public final int id;
    public final NetworkDispatcher dispatcher;
    public final Handler handler;
    public final TaskCallback callback;

    /**
     * The id only picks the follow-up task. 0 and every other value are the two possible outcomes,
     * so an unexpected id still fetches and posts an ApiTask.
     */
    public CallbackTask(NetworkDispatcher networkDispatcher, Handler handler, TaskCallback taskCallback, int id) {
        this.id = id;
        this.dispatcher = networkDispatcher;
        this.handler = handler;
        this.callback = taskCallback;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                {
                    NetworkDispatcher networkDispatcher = this.dispatcher;
                    Handler handler = this.handler;
                    TaskCallback taskCallback = this.callback;
                    // The fetch completes on the current thread before the post. The Handler only
                    // carries the finished ApiResult, never the request itself.
                    ApiResult result = networkDispatcher.repository.fetchFunctionSetting();
                    handler.post(new ResultCallbackTask(result, taskCallback));
                    return;
                }
            default:
                {
                    NetworkDispatcher networkDispatcher = this.dispatcher;
                    Handler handler = this.handler;
                    TaskCallback taskCallback = this.callback;
                    // This is the same fetch as case 0. Only the task posted afterwards differs,
                    // which adds the dispatcher and the fixed 21.
                    ApiResult result = networkDispatcher.repository.fetchFunctionSetting();
                    handler.post(new ApiTask(result, networkDispatcher, taskCallback, 21));
                    return;
                }
        }
    }
}
