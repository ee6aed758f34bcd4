package app.api;

import java.util.HashMap;

/**
 * The process-wide in-memory cache of loaded data. The map may be null until something is cached;
 * callers lock on the instance around it.
 */
public final class MemoryCache {
    public static final MemoryCache instance = new MemoryCache();
    public HashMap cache;
}
