/*
 * Double helpers built on DoubleBits: an integer test, a power-of-two test and log2 rounded by a
 * RoundingMode. log2 starts from the binary exponent and adds one where the mode calls for it;
 * subnormal inputs are first scaled into the normal range.
 */
package app.math;

import java.math.RoundingMode;

import app.numeric.DoubleBits;

public abstract class Log2Util
{
	public static final int ZERO;
	
	static
	{
		ZERO = 0;
		Math.log(2.0);
	}
	
	public static boolean isMathematicalInteger(double value)
	{
		return DoubleBits.isFinite(value) && (value == 0.0 || 52 - Long.numberOfTrailingZeros(DoubleBits.getSignificand(value)) <= Math.getExponent(value));
	}
	
	public static boolean isPowerOfTwo(double x)
	{
		// Zero, negatives, infinities and NaN are rejected before looking at the significand.
		if ((x > 0.0) && (DoubleBits.isFinite(x)))
		{
			long xFraction = DoubleBits.getSignificand(x);
			// True when the significand has at most one bit set.
			return (xFraction & xFraction - 1L) == 0L;
		}
		return false;
	}
	
	public static int log2(double x, RoundingMode mode)
	{
		if (!((x > 0.0) && (DoubleBits.isFinite(x))))
		{
			throw new IllegalArgumentException("x must be positive and finite");
		}
		int exponent = Math.getExponent(x);
		// Math.getExponent is below -1022 only for subnormals, which take the scaling path at the
		// end.
		if (Math.getExponent(x) >= -1022)
		{
			switch (mode)
			{
				case UNNECESSARY: 
					if (!isPowerOfTwo(x))
					{
						throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
					}
					// an exact power of two needs no rounding
				case FLOOR: 
					return exponent;
				case DOWN: 
					// DOWN rounds toward zero: for 0.75 the exponent is -1 and 0.75 is no power of
					// two, so the result is 0.
					return exponent + ((exponent < 0) && !isPowerOfTwo(x) ? 1 : 0);
				case UP: 
					// UP rounds away from zero: 3.0 gives 1 + 1 = 2 and 0.75 stays at -1.
					return exponent + ((exponent >= 0) && !isPowerOfTwo(x) ? 1 : 0);
				case CEILING: 
					// CEILING adds one unless x is an exact power of two: 3.0 gives 2, and 4.0
					// gives 2 from its exponent alone.
					return exponent + (isPowerOfTwo(x) ? ZERO : 1);
				case HALF_DOWN: 
				case HALF_UP: 
				case HALF_EVEN: 
					// The mantissa is kept and the exponent field set to zero, giving a value in
					// [1, 2); squaring it compares against the midpoint sqrt(2): 3.0 scales to
					// 1.5, 2.25 > 2, so the result is 2; 2.8 scales to 1.4, 1.96, so it stays 1.
					double xScaled = Double.longBitsToDouble(Double.doubleToRawLongBits(x) & 0xFFFFFFFFFFFFFL | 0x3FF0000000000000L);
					return exponent + (xScaled * xScaled > 2.0 ? 1 : 0);
			}
			throw new AssertionError();
		}
		// Subnormal values are scaled by 2^52 into the normal range first.
		return log2(x * 4503599627370496.0D, mode) - 52;
	}
}
