/*
 * Process-wide holder of one untyped map, shared through the static instance.
 */
package app.api;

import java.util.HashMap;

public final class CacheHolder {
    public static final CacheHolder instance = new CacheHolder();
    public final HashMap map = new HashMap();
}
