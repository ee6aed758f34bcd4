/*
 * Builds a version string from LibraryVersion entries. The constructor joins the set it receives
 * once and keeps the result. getVersions appends, on every call, the entries held in the
 * DispatchHelper's target set, which is locked while it is read.
 */
package app.dispatch2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionInfo {
    public final DispatchHelper cache;
    public final String versionString;

    public LibraryVersionInfo(Set libraries, DispatchHelper cache) {
        this.versionString = joinVersions(libraries);
        this.cache = cache;
    }

    /**
     * Each entry becomes name/version, with one space between entries and none at the end. For
     * example, a set holding a at 1.0 and b at 2.0 gives "a/1.0 b/2.0", in the set's iteration
     * order; an empty set gives an empty string. Every element must be a LibraryVersion, or the
     * cast throws.
     */
    public static String joinVersions(Set libraries) {
        StringBuilder sb = new StringBuilder();
        Iterator it = libraries.iterator();
        while (it.hasNext()) {
            LibraryVersion library = (LibraryVersion) it.next();
            sb.append(library.libraryName);
            sb.append('/');
            sb.append(library.version);
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * Returns the stored string alone when the cached set is empty. Otherwise it adds a space and
     * the cached entries, joined from a copy made under the lock so that changes to the set cannot
     * disturb the join.
     */
    public final String getVersions() {
        Set cachedVersions;
        DispatchHelper cache = this.cache;
        synchronized ((HashSet) cache.target) {
            cachedVersions = Collections.unmodifiableSet((HashSet) cache.target);
        }
        if (cachedVersions.isEmpty()) {
            return this.versionString;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(this.versionString);
        sb.append(' ');
        synchronized ((HashSet) cache.target) {
            cachedVersions = Collections.unmodifiableSet(new HashSet((HashSet) cache.target));
        }
        sb.append(joinVersions(cachedVersions));
        return sb.toString();
    }
}
