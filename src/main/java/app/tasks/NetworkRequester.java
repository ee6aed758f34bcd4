/*
 * Queues a level-setting request on the shared "Network" handler thread and gives the caller a
 * MutableLiveData at once. The constructor takes the session store and two repositories from the
 * dependency container and fetches the handler from HandlerThreadPool. setGuideMelodyLevel then
 * posts a BackgroundTask holding this requester, the level, a Handler bound to the caller's Looper
 * and the LiveData. request is only another name for that call.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import app.background.SessionStore;
import app.di.AppDependencies;
import app.media2.HandlerThreadPool;
import jp.co.renbezo.spnavi.architecture.data.repository.CommanderRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkRequester {

    public final Handler handler;

    public final NaviSessionRepository settingsRepository;
    public final SessionStore session;
    public final CommanderRepository commandRepository;

    public NetworkRequester(AppDependencies repositories, int kind) {
        // Both branches do the same work, so kind has no effect on the resulting fields.
        switch (kind) {
            case 1: {
                Intrinsics.checkNotNullParameter(repositories, "repositories");
                session = repositories.getAuthRepository();
                commandRepository = repositories.getSessionRepository();
                settingsRepository = repositories.getRoutedRepository();
                handler = HandlerThreadPool.getHandler("Network");
            } break;
            default: {
                Intrinsics.checkNotNullParameter(repositories, "repositories");
                session = repositories.getAuthRepository();
                commandRepository = repositories.getSessionRepository();
                settingsRepository = repositories.getRoutedRepository();
                handler = HandlerThreadPool.getHandler("Network");
            }
        }
    }

    public MutableLiveData setGuideMelodyLevel(InputLevel type) {
        Intrinsics.checkNotNullParameter(type, "type");
        // The calling thread must own a Looper. On a thread without one, myLooper returns null and
        // the check throws before anything is queued.
        Looper looper = Looper.myLooper();
        Intrinsics.checkNotNull(looper);
        // Handler of the calling thread
        Handler presenter = new Handler(looper);
        // Initialize and return a result object
        MutableLiveData data = new MutableLiveData();
        // Execute data request on the network thread
        handler.post(new BackgroundTask(this, type, presenter, data));
        // Returned before the posted task has run, so it starts without a value.
        return data;
    }

    /** The remote-control screen's name for setGuideMelodyLevel. */
    public MutableLiveData request(InputLevel level) {
        return setGuideMelodyLevel(level);
    }
}
