/*
 * Response wrapper over ApiResult that adds an HTTP-style status code and an optional error, with
 * or without data.
 */
package app.model;

public class ApiResponse extends app.di.ApiResult {
    public final int statusCode;
    public final Exception error;
    public ApiResponse(int type, int statusCode, Exception error) {
        super(type, null);
        this.statusCode = statusCode;
        this.error = error;
    }

    /**
     * Success shortcut: type 0, status 200 and no error, with the data passed to ApiResult.
     */
    public ApiResponse(Object data) {
        super(0, data);
        this.statusCode = 200;
        this.error = null;
    }

    public ApiResponse(int type, int statusCode, Exception error, Object data) {
        super(type, data);
        this.statusCode = statusCode;
        this.error = error;
    }
}
