package app.numeric;

/**
 * Bit-level helpers for doubles: finiteness and the 53-bit significand.
 */
public final class DoubleBits {
    private DoubleBits() {
    }

    public static boolean isFinite(double value) {
        return Math.getExponent(value) <= Double.MAX_EXPONENT;
    }

    /**
     * The significand with its implicit leading bit (none for subnormals). value must be finite.
     */
    public static long getSignificand(double value) {
        int exponent = Math.getExponent(value);
        long bits = Double.doubleToRawLongBits(value) & 0xFFFFFFFFFFFFFL;
        return exponent == Double.MIN_EXPONENT - 1 ? bits << 1 : bits | 0x10000000000000L;
    }
}
