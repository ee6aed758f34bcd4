package app.parser;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Holds what one form POST needs: the context and activity it runs for, and the task once it has
 * been started, so that its callback can read the task's result.
 */
public final class RequestRunner {
    public final Context context;
    public final FragmentActivity activity;
    public PostRequestTask task;

    public RequestRunner(Context context, FragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }
}
