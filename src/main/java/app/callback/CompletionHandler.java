package app.callback;

import app.result.TaskResult;

/**
 * Told on the main thread when a background task has finished (ActionTask's default action).
 */
public interface CompletionHandler {
    void onComplete(TaskResult result);

    /** A null handler drops the result. */
    static void dispatch(CompletionHandler handler, TaskResult result) {
        if (handler != null) {
            handler.onComplete(result);
        }
    }
}
