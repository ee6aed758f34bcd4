/*
 * Holds the list passed in, stored as given and not copied.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

public final class ItemList {
    public final List items;

    public ItemList(ArrayList items) {
        this.items = items;
    }
}
