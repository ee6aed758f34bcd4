/*
 * Immutable holder for one int value, set once at construction.
 */
package app.parser;

public final class ValueHolder
{
    public final int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
