package app.background;

/** A reply with an unexpected HTTP status, recorded for the crash report. */
public final class HttpStatusException extends Exception {
    public HttpStatusException(String message) {
        super(message);
    }
}
