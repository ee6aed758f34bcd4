/*
 * Immutable copy of an IdLabel's code and label, unaffected by later changes.
 */
package app.api;

public final class LabelSnapshot {

    public final String label;
    public final int code;

    public LabelSnapshot(IdLabel idLabel) {
        this.label = idLabel.label;
        this.code = idLabel.code;
    }
}
