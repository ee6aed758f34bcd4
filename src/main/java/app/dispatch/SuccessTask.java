package app.dispatch;

import app.callback.TaskCallback;

/**
 * Hands a result to a callback's onSuccess on the thread it is posted to; kind only tells the
 * posting places apart.
 */
public final class SuccessTask implements Runnable {
    public final TaskCallback callback;
    public final Object data;
    public final int kind;

    public SuccessTask(TaskCallback callback, Object data, int kind) {
        this.callback = callback;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.onSuccess(data);
    }
}
