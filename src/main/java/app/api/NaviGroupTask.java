package app.api;

/**
 * A lookup by navi group id whose answer goes to listener; on a failed load DispatchRunnable2
 * (kinds 12 and 13) tells the listener the status with no items.
 */
public final class NaviGroupTask {
    public final ListCallback listener;

    public NaviGroupTask(ListCallback listener) {
        this.listener = listener;
    }
}
