/*
 * Static five-entry int table built at class load: index 4 holds 1, and indexes 0 to 3 stay 0.
 */
package app.karaoke.ui;

public abstract class ModeTable {
    public static final int[] modes;

    static {
        int[] kindTable = new int[3];
        kindTable[0] = 1;
        kindTable[1] = 2;
        kindTable[2] = 3;
        int[] table = new int[5];
        table[4] = 1;
        modes = table;
    }
}
