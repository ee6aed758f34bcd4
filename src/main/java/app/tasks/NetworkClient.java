/*
 * Holds the app's injected dependencies together with a Handler taken from HandlerThreadPool under
 * the name "Network". Code that owns one of these can post network work to that handler instead of
 * the caller's thread.
 */
package app.tasks;

import android.os.Handler;

import app.di.AppDependencies;
import kotlin.jvm.internal.Intrinsics;
import app.media2.HandlerThreadPool;

public final class NetworkClient {

    public final AppDependencies repositories;

    public final Handler handler;

    /**
     * Both switch branches do the same thing, so mode has no effect on the result. A null
     * repositories throws before either field is assigned.
     */
    public NetworkClient(AppDependencies repositories, int mode) {
        switch (mode) {
            case 1:
                Intrinsics.checkNotNullParameter(repositories, "repositories");
                this.repositories = repositories;
                this.handler = HandlerThreadPool.getHandler("Network");
                break;
            default:
                Intrinsics.checkNotNullParameter(repositories, "repositories");
                this.repositories = repositories;
                this.handler = HandlerThreadPool.getHandler("Network");
                break;
        }
    }

}
