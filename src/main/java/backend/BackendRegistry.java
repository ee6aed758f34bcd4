/*
 * Creates backend objects by name on first request and caches them. getBackend looks up the name
 * in a map while holding the registry's lock. On a miss it asks the factory container for a
 * factory and builds a CreationContext from the shared dependencies plus the name. It then stores
 * the created backend. A name with no factory returns null and is not cached, so each later call
 * asks the container again.
 */
package backend;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {

    public final HashMap backends;
    public final AccountManager factories;
    public final BackendDependencies dependencies;

    public BackendRegistry(Context context, BackendDependencies backenddependencies)
    {
        AccountManager backendfactorycontainerlegacy = new AccountManager(context, 0);
        factories = backendfactorycontainerlegacy;
        backends = new HashMap();
        dependencies = backenddependencies;
    }

    public final Artist2 getBackend(String s)
    {
        Artist2 existing;
        // Lookup, creation and insertion all run under one lock on this registry, so two threads
        // asking for the same name receive the same backend instance.
        synchronized (this) {
            if (!backends.containsKey(s)) {
                AccountManager accountmanager = factories;

                CctBackendFactory cctbackendfactory = accountmanager.getFactory(s);
                if (cctbackendfactory == null) {
                    return null;
                }
                BackendDependencies backenddependencies = dependencies;

                CreationContext creationcontext = new CreationContext(backenddependencies.context, backenddependencies.wallClock, backenddependencies.uptimeClock, s);
                Artist2 backend = cctbackendfactory.create(creationcontext);
                backends.put(s, backend);
                return backend;
            }
            existing = (Artist2)backends.get(s);
        }
        return existing;
    }
}
