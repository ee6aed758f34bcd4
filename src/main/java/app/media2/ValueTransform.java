/*
 * Single-method hook that maps a value, given its key, to another value.
 */
package app.media2;

public interface ValueTransform {
    Object transform(Object object, String key);
}
