/*
 * Builds three static int lookup tables: modeTableA is {0, 2, 1}, modeTableB maps each index 1 to
 * 4 to itself, and modeTableC is {0, 2, 1, 0}; unset slots stay 0.
 */
package app.wifi;


public abstract class WifiModeTables {
    public static final int[] modeTableA;
    public static final int[] modeTableB;
    public static final int[] modeTableC;

    static {
        int[] tableA = new int[3];
        tableA[2] = 1;
        tableA[1] = 2;
        modeTableA = tableA;
        int[] tableB = new int[5];
        tableB[1] = 1;
        tableB[2] = 2;
        tableB[3] = 3;
        tableB[4] = 4;
        modeTableB = tableB;
        int[] tableC = new int[4];
        tableC[2] = 1;
        tableC[1] = 2;
        modeTableC = tableC;
        int[] unusedTable = new int[2];
        unusedTable[0] = 1;
        unusedTable[1] = 2;
    }
}
