/*
 * A Firebase ComponentFactory that builds a LibraryVersionInfo. It takes every LibraryVersion
 * registered in the component container and pairs them with one DispatchHelper that is shared
 * process-wide.
 */
package app.dispatch2;

import java.util.Set;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class LibraryVersionComponent implements ComponentFactory {
    public static final LibraryVersionComponent INSTANCE;

    @Override
    public final Object create(ComponentContainer container) {
        Set libs = container.setOf(LibraryVersion.class);
        DispatchHelper helper = DispatchHelper.instance;
        // The helper is created lazily: the lock is taken only while instance is null, and the
        // null check is repeated inside the lock so that two racing threads end up with the same
        // helper.
        if (helper == null) {
            synchronized (DispatchHelper.class) {
                helper = DispatchHelper.instance;
                if (helper == null) {
                    helper = new DispatchHelper(0);
                    DispatchHelper.instance = helper;
                }
            }
        }
        return new LibraryVersionInfo(libs, helper);
    }

    static {
        INSTANCE = new LibraryVersionComponent();
    }
}
