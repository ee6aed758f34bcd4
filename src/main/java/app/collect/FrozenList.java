/*
 * Wraps a private copy of an array as a read-only list; AbstractList supplies iteration and
 * rejects add, set and remove, while size and get read the copy.
 */
package app.collect;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;

/**
 * A list that cannot change once built.
 */
public final class FrozenList<E> extends AbstractList<E> {
    public static final FrozenList EMPTY = new FrozenList(new Object[0]);

    private final Object[] items;

    public FrozenList(Object[] items) {
        // The clone keeps later writes to the caller's array out of the list.
        this.items = items.clone();
    }

    public static <E> FrozenList<E> copyOf(Collection<? extends E> items) {
        return new FrozenList<E>(items.toArray());
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    public int size() {
        return items.length;
    }

    @Override
    public String toString() {
        return Arrays.toString(items);
    }
}
