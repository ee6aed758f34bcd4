/*
 * Exception whose field keeps the given message even when it is null, while the superclass gets an
 * empty string instead.
 */
package app.model;

public final class ApiMessageException extends Exception {
    public final String message;
    public ApiMessageException(String message) {
        super(message == null ? "" : message);
        this.message = message;
    }
}
