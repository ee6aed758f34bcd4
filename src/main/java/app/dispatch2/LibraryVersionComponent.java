package app.dispatch2;

import java.util.Set;

import t5.d_2;
import t5.q_2;

public final class LibraryVersionComponent implements d_2 {
    public static final LibraryVersionComponent INSTANCE;

    @Override
    public final Object c(q_2 container) {
        Set libs = container.f();
        // One DispatchHelper is shared by every container. It is created lazily under the class
        // lock, and the second read inside the lock stops two threads from each creating one.
        DispatchHelper helper = DispatchHelper.instance;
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
