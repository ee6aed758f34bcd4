/*
 * Compares elements by their own compareTo, ascending when order is 0 and descending for any other
 * value; ASCENDING and DESCENDING are shared instances of the two directions.
 */
package app.sort;

import java.util.Comparator;

/**
 * ソート用のコンパレータの実装.
 */
public final class NaturalOrderComparator implements Comparator {

    public final int order;

    /**
     * 昇順のコンパレータ.
     */
    public static final NaturalOrderComparator ASCENDING = new NaturalOrderComparator(0);
    /**
     * 降順のコンパレータ.
     */
    public static final NaturalOrderComparator DESCENDING = new NaturalOrderComparator(1);

    /** コンストラクタ */
    public NaturalOrderComparator(final int order) {
        this.order = order;
    }

    @SuppressWarnings("unchecked")
	@Override
    public final int compare(final Object a, final Object b) {
        // Descending swaps the operands: compare(1, 2) gives 1.compareTo(2) = -1 for order 0 but
        // 2.compareTo(1) = 1 otherwise; non-Comparable arguments throw ClassCastException.
        switch (order) {
        case 0:
            Comparable x = (Comparable) a;
            Comparable y = (Comparable) b;
            return x.compareTo(y);

        default:
            Comparable d =(Comparable) a;
            Comparable c =(Comparable) b;
            return c.compareTo(d);
        }
    }

    @Override
    public final Comparator reversed() {
        // Any non-zero order, not only 1, reverses to ASCENDING.
        switch (order) {
            case 0:
                return DESCENDING;

            default:
                return ASCENDING;
        }
    }
}
