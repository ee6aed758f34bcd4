/*
 * Immutable pair of a label string and a TextStyle payload.
 */
package app.ui;

import app.api.TextStyle;

public final class LabeledValue {

    public final TextStyle payload;
    public final String label;

    public LabeledValue(String label, TextStyle temp) {
        this.label = label;
        this.payload = temp;
    }
}
