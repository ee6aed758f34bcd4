package app.solreza;

/**
 * Receiver of the partner web app's events, held by SolrezaWebView. The JavaScript bridge
 * (SearchRunnable) reaches the hosting screen through it: the implementation set by
 * SolrezaFragment is SolrezaListener, whose fragment field is that screen.
 */
public interface SolrezaEventListener {
}
