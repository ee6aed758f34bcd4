/*
 * Pairs an Intent with a new TaskCompletionSource, so whoever handles the intent can complete its
 * Task.
 */
package app.push;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class IntentTask {

    public final Intent intent;
    public final TaskCompletionSource taskSource = new TaskCompletionSource();

    public IntentTask(Intent intent) {
        this.intent = intent;
    }
}
