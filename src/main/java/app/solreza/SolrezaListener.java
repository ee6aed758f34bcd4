package app.solreza;

/**
 * The partner web app's event receiver set on SolrezaWebView by SolrezaFragment: the JavaScript
 * bridge reaches the hosting screen through fragment.
 */
public final class SolrezaListener implements SolrezaEventListener {
    public final SolrezaFragment fragment;

    public SolrezaListener(SolrezaFragment fragment) {
        this.fragment = fragment;
    }
}
