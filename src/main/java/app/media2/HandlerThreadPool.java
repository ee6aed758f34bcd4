/*
 * Keeps one started HandlerThread per name in a static map, so callers asking for the same name
 * share one background thread. getHandler creates and starts the thread on first use and wraps its
 * looper in a new Handler on every call. quitThread stops the thread and removes its entry, so a
 * later request under that name starts a fresh thread. All access to the map is synchronized on
 * the map itself.
 */
package app.media2;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;

public abstract class HandlerThreadPool {
    public static final HashMap threads = new HashMap();

    public static Handler getHandler(final String name) {
        HandlerThread thread;
        synchronized (threads) {
            synchronized (threads) {
                thread = (HandlerThread) threads.get(name);
                if (thread == null) {
                    thread = new HandlerThread(name);
                    threads.put(name, thread);
                    thread.start();
                }
            }
            // getLooper blocks until the started thread has prepared its looper, so the returned
            // Handler is always usable.
            return new Handler(thread.getLooper());
        }
    }

    public static void quitThread(final String threadName) {
        synchronized (threads) {
            HandlerThread thread = (HandlerThread) threads.get(threadName);
            if (thread != null) {
                // quit discards any queued messages that have not yet run.
                thread.quit();
                threads.remove(threadName);
            }
        }
    }
}
