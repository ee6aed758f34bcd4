/*
 * Immutable holder for one int code, set once at construction.
 */
package app.parser;

public final class CodeHolder
{
    public final int code;

    public CodeHolder(int code) {
        this.code = code;
    }
}
