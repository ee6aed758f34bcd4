/*
 * Four-slot lookup table: index 2 holds 1, every other slot 0.
 */
package app.wifi;


public abstract class WifiChannelTableA {
    public static final int[] table;

    static {
        int[] values = new int[4];
        values[2] = 1;
        table = values;
    }
}
