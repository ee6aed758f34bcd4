/*
 * Holds a Handler from HandlerThreadPool named "Network" and the syncer from AppDependencies.
 * deliver posts a CallbackTask to that handler, together with a Handler bound to the caller's
 * looper.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;
import kotlin.jvm.internal.Intrinsics;
import app.di.AppDependencies;
import app.push.AppTaskHandler;
import app.callback.TaskCallback;
import app.media2.HandlerThreadPool;

public final class NetworkDispatcher {
    public final Handler handler;
    public final AppTaskHandler repository;

    /**
     * Both mode branches do the same work, so mode has no effect. The repositories null check runs
     * before either field is set.
     */
    public NetworkDispatcher(AppDependencies appDependencies, int mode) {
        switch (mode){
            case 1: {
                Intrinsics.checkNotNullParameter(appDependencies, "repositories");
                this.handler = HandlerThreadPool.getHandler("Network");
                this.repository = appDependencies.getSyncer();
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(appDependencies, "repositories");
                this.handler = HandlerThreadPool.getHandler("Network");
                this.repository = appDependencies.getSyncer();
                break;
            }
        }
    }

    public void deliver(TaskCallback taskCallback) {
        // Results are handed back on the calling thread's looper
        Looper looper = Looper.myLooper();
        // Looper.myLooper() returns null on a thread that has no looper. deliver must therefore be
        // called from a looper thread such as the main thread, or this check throws.
        Intrinsics.checkNotNull(looper);
        Handler handler = new Handler(looper);
        this.handler.post(new CallbackTask(this, handler, taskCallback, 0));
    }
}
