/*
 * Declares one operation that returns a copy as another Copyable.
 */
package app.reflect;

public interface Copyable {
    Copyable copy();
}
