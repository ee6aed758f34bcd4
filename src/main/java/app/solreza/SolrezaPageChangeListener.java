package app.solreza;

/**
 * Set on a SolrezaWebView to follow its page changes. The web view client reads the holder's
 * fragment (OwnerHolder) to update the back button when the visited page changes.
 */
public interface SolrezaPageChangeListener {
}
