package collect;

import java.util.ArrayList;
import java.util.Arrays;

/** A growable list collecting items before they are used. */
public final class ListBuilder extends ArrayList<Object> {
    public ListBuilder(int capacity) {
        super(capacity);
    }

    public ListBuilder addAll(Object[] items) {
        super.addAll(Arrays.asList(items));
        return this;
    }
}
