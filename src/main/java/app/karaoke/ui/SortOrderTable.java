/*
 * Static three-entry table filled at class load: index 0 maps to 2, 1 to 1, and 2 to 3.
 */
package app.karaoke.ui;

public abstract class SortOrderTable {
    public static final int[] order;

    static {
        int[] table = new int[3];
        table[1] = 1;
        table[0] = 2;
        table[2] = 3;
        order = table;
    }
}
