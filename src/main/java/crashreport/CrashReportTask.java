/*
 * Starts an asynchronous chain of Play services tasks and returns without waiting for any of it.
 * call() reads appId from the object in settings.b, then combines two tasks taken from the object
 * in settings.l into one completion source. When that settles successfully, it runs a step built
 * from dataProvider on executor. An AppTaskHandler carrying the same settings, appId, dataProvider
 * and executor follows only if that step also succeeds. When sendImmediately is set, an action for
 * reporter is also queued on the reporter's own executor.
 */
package crashreport;

import a6.l_2;

import androidx.loader.content.i_2;

import b5.j_2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import da.e_2;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import p5.f_2;

import app.push.AppTaskHandler;

import app.ui.DispatchRunnable;

import app.media2.ServerRequestHandler;

import y5.d0_2;
import y5.h_2;
import y5.t_2;

public final class CrashReportTask implements Callable {

    public final j_2 settings;
    public final ExecutorService executor;
    public final l_2 dataProvider;
    public final boolean sendImmediately;
    public final t_2 reporter;

    public CrashReportTask(
            j_2 settings,
            ExecutorService executor,
            l_2 dataProvider,
            boolean sendImmediately,
            t_2 reporter
    ) {
        this.settings = settings;
        this.executor = executor;
        this.dataProvider = dataProvider;
        this.sendImmediately = sendImmediately;
        this.reporter = reporter;
    }

    @Override
    public Object call() {
        f_2 firebaseApp = (f_2) settings.b;
        // Called before c.b is read on the next line; keep that order when editing.
        firebaseApp.a();
        String appId = firebaseApp.c.b;
        e_2 firebaseSessionsDependencies = (e_2) settings.l;

        Task<String> task1 = ((TaskCompletionSource) firebaseSessionsDependencies.f).getTask();
        Task<String> task2;
        // d is read while holding the monitor of c, so this read is serialized with any other code
        // that synchronizes on c; f above is read without the lock.
        synchronized (firebaseSessionsDependencies.c) {
            task2 = ((TaskCompletionSource) firebaseSessionsDependencies.d).getTask();
        }
        h_2 crashlyticsBackgroundWorker = d0_2.a;

        // Completes with whichever of the two tasks finishes first
        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();
        // One continuation instance is attached to both tasks, so either completion reaches the
        // same taskCompletionSource.
        ServerRequestHandler continuation = new ServerRequestHandler(taskCompletionSource, 6);
        task1.continueWith(continuation);
        task2.continueWith(continuation);

        // onSuccessTask runs the step on executor only after the combined task succeeds; if it
        // fails, the step is skipped and this task fails with the same exception.
        final Task<Void> reportOnAnotherThreadTask =
                taskCompletionSource
                        .getTask()
                        .onSuccessTask(
                                executor,
                                new j6.a_2(dataProvider, 1));

        AppTaskHandler taskHandler = new AppTaskHandler();
        taskHandler.settings = settings;
        taskHandler.appId = appId;
        taskHandler.dataProvider = dataProvider;
        taskHandler.executor = executor;
        // Runs only if the previous step succeeds; the task returned here is not kept, so call()
        // neither waits for it nor sees its failure.
        reportOnAnotherThreadTask.onSuccessTask(executor, taskHandler);

        if (this.sendImmediately) {
            t_2 reporter = this.reporter;
            // Makes a null reporter throw NullPointerException here, before any work is queued.
            reporter.getClass();
            i_2 action = new i_2(reporter, this.dataProvider, 2);
            TaskCompletionSource<?> taskCompletionSource4 = new TaskCompletionSource<>();
            DispatchRunnable runnable = new DispatchRunnable(
                    action,
                    taskCompletionSource4,
                    24,
                    false);

            // This local shadows the executor field inside the block; the action runs on
            // reporter.i, not on the executor the chain above uses.
            Executor executor = reporter.i;
            executor.execute(runnable);
            Task<?> task = taskCompletionSource4.getTask();
        }

        // Returns at once; any results arrive only through the tasks scheduled above.
        return null;
    }
}
