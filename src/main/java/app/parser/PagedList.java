/*
 * Holds one page of items with its total count and a kind tag. Both getters return the stored
 * values whatever the kind.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

public final class PagedList {
    public final int kind;
    public final int total;
    public final List items;

    /**
     * The list is stored as given, not copied, so later changes by the caller show through
     * getItems.
     */
    public PagedList(ArrayList items, int total, int kind) {
        this.kind = kind;
        this.total = total;
        this.items = items;
    }

    public final List getItems() {
        switch (this.kind) {
            case 0:
                return this.items;
            default:
                return this.items;
        }
    }

    public final int getTotal() {
        switch (this.kind) {
            case 0:
                return this.total;
            default:
                return this.total;
        }
    }
}
