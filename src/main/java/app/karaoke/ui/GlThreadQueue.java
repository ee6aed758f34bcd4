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

import s0.a1_2;

import z0.d1_2;
import z0.e1_2;
import z0.g1_2;
import z0.h1_2;

/**
 * Shared holder for three uses: a single-thread task queue, a configuration
 * record, and the license screen's web page loader.
 */
public final class GlThreadQueue {
    public final Object owner;
    public final Object target;
    public final Object source;
    public final Object lock;
    public Object holder;
    public boolean shouldShutdown;
    public boolean cancelled;

    /**
     * lock guards cancelled and the deque in holder; the worker thread is learned from the first
     * task submitted to the executor.
     */
    public GlThreadQueue(ExecutorService executor, boolean shouldShutdown, g1_2 errorListener) {
        this.target = executor;
        // Resolves to the executor's worker thread
        this.source = executor.submit(new d1_2());
        this.shouldShutdown = shouldShutdown;
        this.owner = errorListener;
        this.lock = new Object();
        this.holder = new ArrayDeque<>();
    }

    public GlThreadQueue(Context context, String name, z2.a_2 handler, i3.h_2 extra, ArrayList items, boolean flag,
            int mode, Executor executor, Executor secondExecutor, boolean shouldShutdown, boolean cancelled) {
        this.owner = handler;
        this.target = context;
        this.source = name;
        this.lock = extra;
        this.holder = items;
        this.shouldShutdown = shouldShutdown;
        this.cancelled = cancelled;
    }

    /**
     * holder starts null and receives the WebView later; the client kept in lock is given this
     * instance.
     */
    public GlThreadQueue(AppLicenseFragmentActivity activity) {
        this.lock = new ModeWebViewClient(this, 2);
        this.shouldShutdown = false;
        this.cancelled = false;
        this.owner = activity;
        this.target = activity.getApplicationContext();
        this.source = activity.getString(R.string.url_app_info_kiyaku);
    }

    /**
     * Only the first error reaches the listener; later ones return early. The listener is called
     * outside the lock so it cannot hold up threads waiting on it.
     */
    public void reportError(Exception error) {
        synchronized (this.lock) {
            if (this.cancelled) {
                return;
            }
            this.cancelled = true;
        }
        ((g1_2) this.owner).a(a1_2.a(error));
    }

    public boolean shouldSkip(int msgId, int arg1) {
        if (msgId > arg1 && this.cancelled) {
            return false;
        }
        return this.shouldShutdown;
    }

    /**
     * Waits at most 500 ms for the worker thread; a timeout or failure is reported and counts as
     * not being on that thread. Interruption propagates.
     */
    public boolean isOnExecutorThread() throws InterruptedException {
        Thread thread;
        try {
            thread = (Thread) ((Future) this.source).get(500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e2) {
            reportError(e2);
            return false;
        }
        return Thread.currentThread() == thread;
    }

    public void loadUrl(String url) {
        WebView webView = (WebView) this.holder;
        // Calls made before a WebView is assigned do nothing.
        if (webView == null) {
            return;
        }
        if (((AppLicenseFragmentActivity) this.owner).webLoadFailed) {
            webView.loadUrl(url);
        } else {
            String html = AndroidUtil.readRawResource((Context) this.target, R.raw.infonoconnect);
            ((WebView) this.holder).loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);
        }
    }

    /**
     * Marks the queue cancelled and drops pending entries before queuing the release, so later
     * cancellable submissions are refused; the release task itself is queued as not cancellable.
     */
    public void release(h1_2 task) throws InterruptedException {
        v0.j_2.k(!isOnExecutorThread());
        synchronized (this.lock) {
            this.cancelled = true;
            ((ArrayDeque) this.holder).clear();
        }
        e1_2 wrapped = new e1_2(this, false, task);
        ((ExecutorService) this.target).submit(wrapped);
        // A timeout is reported to the listener, not thrown; the method returns either way.
        if (this.shouldShutdown) {
            ((ExecutorService) this.target).shutdown();
            if (!((ExecutorService) this.target).awaitTermination(500L, TimeUnit.MILLISECONDS)) {
                ((g1_2) this.owner).a(new a1_2("Release timed out. OpenGL resources may not be cleaned up properly."));
            }
        }
    }

    /**
     * After cancellation, cancellable tasks are dropped silently while non-cancellable ones are
     * still queued. A rejection, such as after shutdown, is reported outside the lock.
     */
    public void submit(h1_2 task, boolean cancellable) {
        RejectedExecutionException e;
        synchronized (this.lock) {
            if (this.cancelled && cancellable) {
                return;
            }
            try {
                e1_2 wrapped = new e1_2(this, cancellable, task);
                ((ExecutorService) this.target).submit(wrapped);
                e = null;
            } catch (RejectedExecutionException e2) {
                e = e2;
            }
        }
        if (e != null) {
            reportError(e);
        }
    }

    public void verifyThread() {
        try {
            v0.j_2.k(isOnExecutorThread());
        } catch (InterruptedException e) {
            // Restores the interrupt flag, since this method cannot rethrow.
            Thread.currentThread().interrupt();
            reportError(e);
        }
    }
}
