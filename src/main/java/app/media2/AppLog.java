package app.media2;

import android.util.Log;

import app.callback.TaskCallback;
import app.di.ApiResult;
import app.ui.BackgroundTask;

/**
 * The app's log (verbose, debug, warning, error, to android.util.Log) and a task posted to hand
 * a result over on another thread.
 *
 * new AppLog(screen, kind) runs the screen update of that kind (the same updates as
 * app.ui.BackgroundTask). new AppLog(a, b, kind), where one of a and b is a TaskCallback and the
 * other the result, delivers the result: a failed ApiResult to onFailure, any other result (the
 * data of a successful ApiResult) to onSuccess.
 */
public final class AppLog implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public AppLog(Object target, int kind) {
        this.first = target;
        this.second = null;
        this.kind = kind;
    }

    public AppLog(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (second == null && !(first instanceof TaskCallback)) {
            new BackgroundTask(first, kind).run();
            return;
        }
        TaskCallback callback;
        Object result;
        if (first instanceof TaskCallback) {
            callback = (TaskCallback) first;
            result = second;
        } else {
            callback = (TaskCallback) second;
            result = first;
        }
        if (result instanceof ApiResult) {
            ApiResult apiResult = (ApiResult) result;
            if (apiResult.code != 0) {
                callback.onFailure(apiResult);
            } else {
                callback.onSuccess(apiResult.data);
            }
        } else {
            callback.onSuccess(result);
        }
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void D(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void g(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message == null ? "" : message);
    }
}
