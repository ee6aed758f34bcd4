package app.model;

/**
 * The result of one HTTP exchange: code is the transport result (0 success, -2 no network, -3 HTTP
 * error status, -4 empty or unreadable body, -5 timeout), statusCode the HTTP status and error the
 * exception of a failure; a success carries the parsed response as data. Callers also name
 * statusCode httpStatus, error exception, and data payload.
 */
public class HttpResult extends ApiResponse {
    public final int httpStatus;
    public final Exception exception;
    public final Object payload;

    public HttpResult(int code, int statusCode, Exception error) {
        super(code, statusCode, error, error);
        this.httpStatus = statusCode;
        this.exception = error;
        this.payload = error;
    }

    /** A parsed response: code 0, HTTP 200. */
    public HttpResult(Object data) {
        super(data);
        this.httpStatus = this.statusCode;
        this.exception = null;
        this.payload = data;
    }

    public HttpResult(int code, int statusCode, Exception error, Object data) {
        super(code, statusCode, error, data);
        this.httpStatus = statusCode;
        this.exception = error;
        this.payload = data;
    }

    public HttpResult(int code, Object data) {
        super(code, 0, data instanceof Exception ? (Exception) data : null, data);
        this.httpStatus = 0;
        this.exception = this.error;
        this.payload = data;
    }
}
