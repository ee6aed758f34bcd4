/*
 * Holds the given list unwrapped, so caller changes remain visible.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

public final class StampListHolder
{
    public final List items;

    public StampListHolder(ArrayList items) {
        this.items = items;
    }
}
