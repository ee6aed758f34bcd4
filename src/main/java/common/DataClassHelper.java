package common;

/**
 * Shared steps of the hand-written data-class hashCode and toString methods.
 */
public final class DataClassHelper {
    private DataClassHelper() {
    }

    /** Adds the string's hash (0 for null) to the running hash, then multiplies by factor. */
    public static int hashWith(int hash, int factor, String value) {
        return (hash + (value == null ? 0 : value.hashCode())) * factor;
    }

    /** Appends the last value and the closing character, and returns the string. */
    public static String finishString(StringBuilder builder, String value, char close) {
        builder.append(value);
        builder.append(close);
        return builder.toString();
    }
}
