/*
 * Five match modes, each with a code equal to its ordinal plus one.
 */
package app.tasks;

public enum MatchType {
    Front(1),
    Partial(2),
    Exact(3),
    KanaRange(4),
    AlphaRange(5);

    public final int code;

    MatchType(int type) {
        this.code = type;
    }
}
