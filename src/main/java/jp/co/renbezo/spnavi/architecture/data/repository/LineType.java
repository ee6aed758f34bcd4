/*
 * Network line kinds, each with a string id: "0" for None, then "10" to "40" in steps of ten.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum LineType {
    None("0"),
    NB("10"),
    SB("20"),
    BB("30"),
    HB("40");

    public static final LineTypeCompanion Companion = new LineTypeCompanion();
    private final String id;

    private LineType(String id) {
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }
}
