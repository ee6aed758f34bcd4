package app.model;

import app.di.ApiResult;

/**
 * A result tagged with the kind of request it answers (1 photo upload, 2 reservation, 3 pairing,
 * 4 request key, 5 entry list, 6 login). Wrapping a result copies its code, HTTP status, error and
 * data; wrapping any other value makes a success carrying that value. details keeps what was
 * wrapped, so a failure can be passed on whole.
 */
public class ResponseWrapper extends HttpResult {
    public final int kind;
    public final Object details;

    public ResponseWrapper(Object result, int kind) {
        super(codeOf(result), statusOf(result), errorOf(result), dataOf(result));
        this.kind = kind;
        this.details = result;
    }

    public ResponseWrapper(int code, int statusCode, Exception error, int kind, Object details) {
        super(code, statusCode, error, error);
        this.kind = kind;
        this.details = details;
    }

    private static int codeOf(Object result) {
        return result instanceof ApiResult ? ((ApiResult) result).code : 0;
    }

    private static int statusOf(Object result) {
        if (result instanceof ApiResponse) {
            return ((ApiResponse) result).statusCode;
        }
        return result instanceof ApiResult ? 0 : 200;
    }

    private static Exception errorOf(Object result) {
        return result instanceof ApiResponse ? ((ApiResponse) result).error : null;
    }

    private static Object dataOf(Object result) {
        return result instanceof ApiResult ? ((ApiResult) result).data : result;
    }
}
