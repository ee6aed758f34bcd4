package textinput;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The drop-down arrow at the end of a text field whose input is an AutoCompleteTextView: the arrow
 * is shown activated while the suggestion popup is open. popupDirty records the popup state last
 * seen, so a later check can tell whether it changed.
 */
public final class DropdownEndIcon {
    public final TextInputLayout layout;
    public boolean popupDirty;

    public DropdownEndIcon(TextInputLayout layout) {
        this.layout = layout;
    }

    /** The field's input view, the one whose text changes are watched. */
    public View getEditText() {
        return layout.getEditText();
    }

    public void setIconChecked(boolean checked) {
        layout.setEndIconActivated(checked);
    }
}
