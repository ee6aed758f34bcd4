package app.parser;

/**
 * The answer to a together-play (shared session) request: the server's result code ("0" for
 * success).
 */
public final class NetworkStatus {
    public final String result;

    public NetworkStatus(String result) {
        this.result = result;
    }

    public final boolean isSuccess() {
        return "0".equals(result);
    }
}
