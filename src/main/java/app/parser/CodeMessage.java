/*
 * Immutable pairing of an integer code with its message text.
 */
package app.parser;

public final class CodeMessage {
    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    final public int code;
    final public String message;
}
