package app.karaoke.ui;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import app.media2.AndroidUtil;
import app.ui.ModeWebViewClient;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.AppLicenseFragmentActivity;


/**
 * Shared holder for three uses: a single-thread task queue, a configuration
 * record, and the license screen's web page loader.
 */
public final class GlThreadQueue {
    /** Told of the first failure of the queue. */
    public interface ErrorListener {
        void onError(Exception error);
    }

    /** One unit of work run on the queue's thread. */
    public interface Task {
        void run() throws Exception;
    }

    public final Object owner;
    public final Object executor;
    public final Object future;
    public final Object lock;
    public Object pending;
    public boolean shutdownOnRelease;
    public boolean done;

    /**
     * lock guards done and the deque in pending; the worker thread is learned from the first
     * task submitted to the executor.
     */
    public GlThreadQueue(ExecutorService executor, boolean shutdownOnRelease, ErrorListener errorListener) {
        this.executor = executor;
        // Resolves to the executor's worker thread
        this.future = executor.submit(Thread::currentThread);
        this.shutdownOnRelease = shutdownOnRelease;
        this.owner = errorListener;
        this.lock = new Object();
        this.pending = new ArrayDeque<>();
    }

    public GlThreadQueue(Context context, String name, Object handler, Object extra, ArrayList items, boolean flag,
            int mode, Executor executor, Executor secondExecutor, boolean shutdownOnRelease, boolean done) {
        this.owner = handler;
        this.executor = context;
        this.future = name;
        this.lock = extra;
        this.pending = items;
        this.shutdownOnRelease = shutdownOnRelease;
        this.done = done;
    }

    /**
     * pending starts null and receives the WebView later; the client kept in lock is given this
     * instance.
     */
    public GlThreadQueue(AppLicenseFragmentActivity activity) {
        this.lock = new ModeWebViewClient(this, 2);
        this.shutdownOnRelease = false;
        this.done = false;
        this.owner = activity;
        this.executor = activity.getApplicationContext();
        this.future = activity.getString(R.string.url_app_info_kiyaku);
    }

    /**
     * Only the first error reaches the listener; later ones return early. The listener is called
     * outside the lock so it cannot hold up threads waiting on it.
     */
    public void reportError(Exception error) {
        synchronized (this.lock) {
            if (this.done) {
                return;
            }
            this.done = true;
        }
        ((ErrorListener) this.owner).onError(error);
    }

    public boolean shouldSkip(int msgId, int arg1) {
        if (msgId > arg1 && this.done) {
            return false;
        }
        return this.shutdownOnRelease;
    }

    /**
     * Waits at most 500 ms for the worker thread; a timeout or failure is reported and counts as
     * not being on that thread. Interruption propagates.
     */
    public boolean isOnExecutorThread() throws InterruptedException {
        Thread thread;
        try {
            thread = (Thread) ((Future) this.future).get(500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e2) {
            reportError(e2);
            return false;
        }
        return Thread.currentThread() == thread;
    }

    public void loadUrl(String url) {
        WebView webView = (WebView) this.pending;
        // Calls made before a WebView is assigned do nothing.
        if (webView == null) {
            return;
        }
        if (((AppLicenseFragmentActivity) this.owner).webLoadFailed) {
            webView.loadUrl(url);
        } else {
            String html = AndroidUtil.readRawResource((Context) this.executor, R.raw.infonoconnect);
            ((WebView) this.pending).loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);
        }
    }

    /**
     * Marks the queue done and drops pending entries before queuing the release, so later
     * cancellable submissions are refused; the release task itself is queued as not cancellable.
     */
    public void release(Task task) throws InterruptedException {
        if (isOnExecutorThread()) throw new IllegalStateException();
        synchronized (this.lock) {
            this.done = true;
            ((ArrayDeque) this.pending).clear();
        }
        Runnable wrapped = wrap(false, task);
        ((ExecutorService) this.executor).submit(wrapped);
        // A timeout is reported to the listener, not thrown; the method returns either way.
        if (this.shutdownOnRelease) {
            ((ExecutorService) this.executor).shutdown();
            if (!((ExecutorService) this.executor).awaitTermination(500L, TimeUnit.MILLISECONDS)) {
                ((ErrorListener) this.owner).onError(new Exception("Release timed out. OpenGL resources may not be cleaned up properly."));
            }
        }
    }

    /**
     * After cancellation, cancellable tasks are dropped silently while non-cancellable ones are
     * still queued. A rejection, such as after shutdown, is reported outside the lock.
     */
    public void submit(Task task, boolean cancellable) {
        RejectedExecutionException e;
        synchronized (this.lock) {
            if (this.done && cancellable) {
                return;
            }
            try {
                Runnable wrapped = wrap(cancellable, task);
                ((ExecutorService) this.executor).submit(wrapped);
                e = null;
            } catch (RejectedExecutionException e2) {
                e = e2;
            }
        }
        if (e != null) {
            reportError(e);
        }
    }

    /**
     * A cancellable task queued before cancel is skipped once the queue is done; a failing
     * task is reported to the listener.
     */
    private Runnable wrap(boolean cancellable, Task task) {
        return () -> {
            synchronized (this.lock) {
                if (this.done && cancellable) {
                    return;
                }
            }
            try {
                task.run();
            } catch (Exception e) {
                reportError(e);
            }
        };
    }

    public void verifyThread() {
        try {
            if (!isOnExecutorThread()) throw new IllegalStateException();
        } catch (InterruptedException e) {
            // Restores the interrupt flag, since this method cannot rethrow.
            Thread.currentThread().interrupt();
            reportError(e);
        }
    }
}
