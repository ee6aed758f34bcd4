package app.model;

/**
 * An HTTP error status from the server; the message is the response body (may be null).
 */
public class ApiException2 extends Exception {
    public final String body;

    public ApiException2(String body) {
        super(body);
        this.body = body;
    }
}
