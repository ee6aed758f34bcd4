package app.ui;

import java.util.List;

import app.api.ListCallback;

/**
 * A list callback that is told the outcome of a navi group lookup: the status and the items found
 * (null when the load failed).
 */
public interface NaviGroupReceiver extends ListCallback {
    void onNaviGroupLoaded(int status, List items);
}
