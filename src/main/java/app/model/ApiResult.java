package app.model;

/**
 * The result of one HTTP exchange made by the HTTP client (app.stamp.StampRepository): code is the
 * transport result (0 success, -2 no network, -3 HTTP error status, -4 empty or unreadable body,
 * -5 timeout), statusCode the HTTP status and error the exception of a failure; a success carries
 * the parsed response as data. It is the HttpResult (and app.di.ApiResult) the callers pass on.
 */
public class ApiResult extends HttpResult {
    public ApiResult(int code, int statusCode, Exception error) {
        super(code, statusCode, error);
    }

    /** A parsed response: code 0, HTTP 200. */
    public ApiResult(Object data) {
        super(data);
    }

    public ApiResult(int code, Object data) {
        super(code, data);
    }
}
