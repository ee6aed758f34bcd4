package app.media2;

import android.util.Log;

import app.ui.BackgroundTask;

/**
 * The app's log (verbose, debug, warning, error, to android.util.Log), and a screen update posted
 * to the main thread: new AppLog(screen, kind) runs the update of that kind (the same updates as
 * app.ui.BackgroundTask). (The result hand-over the network tasks post is
 * app.tasks.ResponseDispatcher.)
 */
public final class AppLog implements Runnable {
    public final Object first;
    public final int kind;

    public AppLog(Object target, int kind) {
        this.first = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        new BackgroundTask(first, kind).run();
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message == null ? "" : message);
    }
}
