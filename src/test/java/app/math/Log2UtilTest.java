/*
 * Checks Log2Util's base-2 logarithm of a double rounded in each RoundingMode, along with its
 * integer and power-of-two tests, including the subnormal Double.MIN_VALUE.
 */
package app.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.RoundingMode;
import org.junit.Test;

public class Log2UtilTest {

    @Test
    public void roundsTheLogInEachModeIncludingSubnormals() {
        // log2 of 3 is about 1.585, so FLOOR gives 1 while CEILING and HALF_UP give 2. log2 of 2.5
        // is about 1.32, so HALF_EVEN gives 1.
        assertEquals(1, Log2Util.log2(3.0, RoundingMode.FLOOR));
        assertEquals(2, Log2Util.log2(3.0, RoundingMode.CEILING));
        assertEquals(2, Log2Util.log2(3.0, RoundingMode.HALF_UP));
        assertEquals(1, Log2Util.log2(2.5, RoundingMode.HALF_EVEN));
        // log2 of 0.75 is about -0.415: DOWN rounds toward zero to 0, and UP rounds away from zero
        // to -1.
        assertEquals(0, Log2Util.log2(0.75, RoundingMode.DOWN));
        assertEquals(-1, Log2Util.log2(0.75, RoundingMode.UP));
        assertEquals(3, Log2Util.log2(8.0, RoundingMode.UNNECESSARY));
        // Double.MIN_VALUE is 2 to the power -1074, so its log is exact.
        assertEquals(-1074, Log2Util.log2(Double.MIN_VALUE, RoundingMode.FLOOR));
        // 6 is not a power of two, so UNNECESSARY has no exact answer.
        assertThrows(ArithmeticException.class, () -> Log2Util.log2(6.0, RoundingMode.UNNECESSARY));
        assertThrows(IllegalArgumentException.class, () -> Log2Util.log2(0.0, RoundingMode.FLOOR));
        assertThrows(IllegalArgumentException.class, () -> Log2Util.log2(Double.POSITIVE_INFINITY, RoundingMode.FLOOR));
    }

    @Test
    public void tellsIntegersAndPowersOfTwo() {
        assertTrue(Log2Util.isMathematicalInteger(-4.0));
        assertTrue(Log2Util.isMathematicalInteger(0.0));
        assertTrue(Log2Util.isMathematicalInteger(1e300));
        assertFalse(Log2Util.isMathematicalInteger(2.5));
        assertFalse(Log2Util.isMathematicalInteger(Double.NaN));
        assertTrue(Log2Util.isPowerOfTwo(0.125));
        assertTrue(Log2Util.isPowerOfTwo(Double.MIN_VALUE));
        assertFalse(Log2Util.isPowerOfTwo(12.0));
        assertFalse(Log2Util.isPowerOfTwo(-2.0));
    }
}
