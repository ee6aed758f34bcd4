package app.media2;

import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Small handler whose role is picked by kind:
 * 0 - observes the server-status request ActivityTracker makes when the app comes back after an
 *     hour, and logs the status it gets (target: the ActivityTracker);
 * 1 - the request handler of the phone-side video HTTP server: VideoHttpServer serves the
 *     resources of its target, the VelreRaSender;
 * 6 - a task continuation that completes target (a TaskCompletionSource) with the outcome of
 *     whichever watched task finishes first.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ServerRequestHandler implements Observer<Object>, Continuation {
    public final Object target;
    public final int kind;

    public ServerRequestHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object status) {
        AndroidUtil.logVerbose("ActivityTracker", "server status: " + status);
    }

    @Override
    public Object then(Task task) {
        TaskCompletionSource source = (TaskCompletionSource) target;
        if (task.isSuccessful()) {
            source.trySetResult(task.getResult());
        } else if (task.getException() != null) {
            source.trySetException(task.getException());
        }
        return null;
    }
}
