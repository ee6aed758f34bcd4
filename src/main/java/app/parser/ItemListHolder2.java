package app.parser;

import java.util.ArrayList;
import java.util.List;

public final class ItemListHolder2
{
    public final List items;

    /**
     * Keeps the caller's list itself, so later changes to that list show through.
     */
    public ItemListHolder2(ArrayList items) {
        this.items = items;
    }
}
