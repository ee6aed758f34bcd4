/*
 * Observes an Observable and, for each notification whose Integer argument is zero or more, posts
 * a mode 21 BackgroundTask to the fragment's main handler so the adapter reloads its cached videos
 * there.
 */
package app.ui;

import java.util.Observable;
import java.util.Observer;

public final class TableObserver implements Observer {
    public final VideoRecommendAdapter tracker;
    public final VelreRaMainFragment owner;
    public final String tableName;

    public TableObserver(VelreRaMainFragment fragment, VideoRecommendAdapter adapter, String tableName) {
        this.owner = fragment;
        this.tracker = adapter;
        this.tableName = tableName;
    }

    @Override
    public void update(Observable obj, Object arg) {
        // Negative values are ignored; no reload is posted for them.
        if (((Integer) arg).intValue() >= 0) {
            owner.mainHandler.post(new BackgroundTask(this, 21));
        }
    }
}
