package app.model;

/**
 * An HTTP error status from the server; the message is the response body (may be null).
 */
public class HttpErrorException extends Exception {
    public final String body;

    public HttpErrorException(String body) {
        super(body);
        this.body = body;
    }
}
