/*
 * Contract for a source that refreshes, reports readiness and gives a count.
 */
package app.ui;

public interface Refreshable {
    void refresh();

    boolean isReady();

    int getCount();
}
