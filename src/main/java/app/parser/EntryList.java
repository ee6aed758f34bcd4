/*
 * Pairs a name with a read-only view of the given items; null items throw NullPointerException.
 */
package app.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EntryList
{
    public final String name;

    public final List items;

    public EntryList(String name, ArrayList items) {
        this.name = name;
        this.items = Collections.unmodifiableList(items);
    }
}
