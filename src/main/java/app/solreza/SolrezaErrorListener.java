package app.solreza;

/**
 * Set on a SolrezaWebView to be told that a page failed to load. The web view client reads the
 * adapter's owner (SolrezaErrorAdapter) to show the owner's error view.
 */
public interface SolrezaErrorListener {
}
