package app.support;

/**
 * Helpers for the app's enum-like int values. Such a value is numbered from 1 in the order its
 * constants are declared (0 means none), so its position among the constants, used to switch on
 * it, is the value less one.
 */
public final class LoaderHelper {
    private LoaderHelper() {
    }

    /** The position of value among its constants (0 for the first). */
    public static int ordinal(int value) {
        return value - 1;
    }

    /** Same as ordinal: the position of a state or kind value among its constants. */
    public static int kindOf(int value) {
        return value - 1;
    }
}
