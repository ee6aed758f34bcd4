/*
 * Mutable pair of an int code and a String label.
 */
package app.api;

public final class IdLabel {
    public int code;
    public String label;

    public IdLabel(int i, String str) {
        this.code = i;
        this.label = str;
    }

    public IdLabel() {
    }
}
