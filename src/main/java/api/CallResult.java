package api;

/**
 * The outcome of a Twitter call of DispatchAction (the OAuth exchange, a tweet): code 0 when done, -1 when
 * the network failed, -2 when not authorised, -3 when rate limited, -99 otherwise; status the kind
 * of outcome, error the cause of a failure, data what the call gave.
 */
public final class CallResult {
    public final int code;
    public final int status;
    public final Throwable error;
    public final Object data;

    public CallResult(int code, int status, Throwable error, Object data) {
        this.code = code;
        this.status = status;
        this.error = error;
        this.data = data;
    }
}
