/*
 * Receives a status code and a raw list; ThumbnailLoader passes 200 and a single cached item on a
 * cache hit.
 */
package app.api;

import java.util.List;

public interface ListCallback {
    void onResult(int code, List data);
}
