package app.analysis;

/**
 * Switch map of the analysis database kinds: entry i is the case number the schema switch uses
 * for kind i. The only kind, the high-score table, is case 1.
 */
public final class DatabaseModes {
    public static final int[] modes = {1};

    private DatabaseModes() {
    }
}
