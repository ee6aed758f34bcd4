/*
 * Holds a numeric error code and its message text, both set once at construction.
 */
package app.parser;

public final class ApiError {
    public final int code;
    public final String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
