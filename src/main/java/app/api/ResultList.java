/*
 * Wraps a fetched list; this is the value type stored in ThumbnailRepository's maps.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

public final class ResultList {
    public final List items;
    public ResultList(ArrayList items) {
        this.items = items;
    }
}
