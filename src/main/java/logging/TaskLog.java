package logging;

import java.util.Locale;
import java.util.logging.Level;

import tasks.ScheduledTask;
import tasks.TaskGroup;
import tasks.TaskScheduler;

/**
 * Fine-level log lines of the task scheduler: "<queue> <message>: <task>".
 */
public final class TaskLog {
    private TaskLog() {
    }

    public static void log(ScheduledTask task, TaskGroup queue, String message) {
        TaskScheduler.logger.log(Level.FINE, queue.name + " " + message + ": " + task.name);
    }

    /** Nanoseconds as a short text: below 1 ms in µs, below 1 s in ms, else in s. */
    public static String formatDuration(long nanos) {
        if (nanos < 999_500L) {
            return String.format(Locale.US, "%d µs", (nanos + 500L) / 1000L);
        }
        if (nanos < 999_500_000L) {
            return String.format(Locale.US, "%d ms", (nanos + 500_000L) / 1_000_000L);
        }
        return String.format(Locale.US, "%d s", (nanos + 500_000_000L) / 1_000_000_000L);
    }
}
