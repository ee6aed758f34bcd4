package app.search;

/**
 * Argument and state checks that fail fast.
 */
public final class Assertions {
    private Assertions() {
    }

    /** Throws IllegalStateException when the expression is false. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
