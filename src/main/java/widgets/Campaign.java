package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View whose drawable state is refreshed later: pendingTask is the posted refresh
 * (TaskDispatcher kind 16), cleared when it runs.
 */
public class Campaign extends View {
    public Runnable pendingTask;

    public Campaign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Posts one refresh of the drawable state; a refresh already posted is reused. */
    public void scheduleRefresh() {
        if (pendingTask == null) {
            pendingTask = new app.support.TaskDispatcher(this, 16);
            post(pendingTask);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
