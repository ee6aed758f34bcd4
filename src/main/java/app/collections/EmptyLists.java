package app.collections;

import java.util.Collections;
import java.util.List;

/**
 * The shared empty list, for settings that hold no entries.
 */
public final class EmptyLists {
    public static final List EMPTY = Collections.EMPTY_LIST;

    private EmptyLists() {
    }
}
