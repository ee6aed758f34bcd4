package app.network;

/**
 * Told each time the connectivity state held by app.search.SearchResultHandler changes.
 */
public interface StateListener {
    void onStateChanged(int state);
}
