/*
 * Immutable holder for one string, set once at construction.
 */
package app.parser;

public final class TextHolder
{
    public final String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
