package app.ui;


public abstract class SortOrderTable {

	/**
	 * Maps an ordinal to the case label used when switching on it.
	 */
	public final static int[] table;

	static {
		// Sized 5; only index 3 holds label 1, and every other entry is 0.
		int len = 5;
		table = new int[len];
		table[3] = 1;
	}

}
