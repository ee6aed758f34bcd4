package kotlinsupport;

/**
 * The Kotlin runtime checks used by the merged task runner and the section adapters.
 */
public final class Checks {
    private Checks() {
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** Equality that accepts nulls: two nulls are equal. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** A null argument fails with the parameter's name. */
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /** prefix followed by value, e.g. ("12 ms", "finished run in ") gives "finished run in 12 ms". */
    public static String withPrefix(String value, String prefix) {
        return prefix + value;
    }
}
