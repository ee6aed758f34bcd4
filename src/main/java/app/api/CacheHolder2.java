package app.api;

import java.util.ArrayList;

/**
 * Two shared lists of cached entries, cleared together when the user's data is dropped.
 */
public final class CacheHolder2 {
    public static final ArrayList primaryEntries = new ArrayList();
    public static final ArrayList secondaryEntries = new ArrayList();
}
