package app.di;

/**
 * The result of one call to a server or to the machine.
 *
 * code is the result code: 0 is success, negative values are failures (-1 I/O, -2 no network,
 * -3 bad answer or HTTP error status, -4 empty or unreadable body, -5 timeout, -7 not connected
 * to a room, -8/-9 refused by the machine); data is the payload (a JSON string or object, a parsed
 * response, or the exception of a failure). source tells where the answer came from on the SX
 * protocol (1 no request made, 2 HTTP relay, 3 direct TCP); results built with only a code and data
 * carry the code there too.
 *
 * Callers name these fields in several ways; the aliases hold the same values:
 * status/httpStatus = source, resultCode/errorCode = code, body/value = data.
 */
public class ApiResult {
    public final int source;
    public final int code;
    public final Object data;

    public final int status;
    public final int httpStatus;
    public final int resultCode;
    public final int errorCode;
    public final Object body;
    public final Object value;

    public ApiResult(int source, int code, Object data) {
        this.source = source;
        this.code = code;
        this.data = data;
        this.status = source;
        this.httpStatus = source;
        this.resultCode = code;
        this.errorCode = code;
        this.body = data;
        this.value = data;
    }

    public ApiResult(int code, Object data) {
        this(code, code, data);
    }

    /** A successful result (code 0) carrying data. */
    public ApiResult(Object data) {
        this(0, 0, data);
    }

    @Override
    public String toString() {
        return "ApiResult(source=" + source + ", code=" + code + ", data=" + data + ")";
    }
}
