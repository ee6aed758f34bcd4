package app.result;

/**
 * The outcome of a background task handed back on the main thread: a code (0 = OK) and the value
 * or error the task produced.
 */
public final class TaskResult {
    public final int code;
    public final Object value;

    public TaskResult(int code, Object value) {
        this.code = code;
        this.value = value;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
