package app.network;

import java.io.IOException;

/**
 * The server answered, but not with success: code is the HTTP status (e.g. 404, 503).
 */
public final class ConnectionException extends IOException {
    public final int code;

    public ConnectionException(int code, String message) {
        super(message);
        this.code = code;
    }
}
