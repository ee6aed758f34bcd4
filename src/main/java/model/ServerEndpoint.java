package model;

import android.net.Uri;

/**
 * Base URI of a navi server; request paths such as "Navi/OrderSong" are appended to it.
 */
public final class ServerEndpoint {
    public final Uri baseUri;

    public ServerEndpoint(Uri baseUri) {
        this.baseUri = baseUri;
    }
}
