/*
 * Applies one end-icon mode to a TextInputLayout. Mode 0 shows the end icon only while the field
 * has text and hooks the delegate's text watcher. Mode 1 sets up the field as an
 * AutoCompleteTextView dropdown, with backgrounds, touch, focus and dismiss listeners and a zero
 * threshold. Any other mode shows the icon and sets the delegate's toggle to the opposite of
 * isPasswordVisible. The delegate is set at construction, and attachTo reads it on each call.
 */
package textinput;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.support.v4.media.session.a_2;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.WeakHashMap;

import jp.co.renbezo.spnavi.R;

import app.karaoke.ui.TextChangeWatcher;

/**
 * Wires one end-icon delegate into a TextInputLayout. The mode decides which concrete type the
 * delegate must be: 0 needs a SolrezaListener, 1 a Genre, and any other value a ServiceSong. A
 * mismatch throws ClassCastException in attachTo.
 */
public final class EndIconSetup {

    public final int mode;
    public final GenreList delegate;

    public EndIconSetup(GenreList endIconDelegate, int mode) {
        this.mode = mode;
        this.delegate = endIconDelegate;
    }

    public final void attachTo(TextInputLayout textInputLayout) {
        int mode = this.mode;

        GenreList iconDelegate = this.delegate;

        switch (mode) {
            case 0:
                EditText editTextClearSetup = textInputLayout.getEditText();
                // Visibility is set from the text length at attach time, so an empty field starts
                // with the icon hidden.
                textInputLayout.setEndIconVisible(editTextClearSetup.getText().length() > 0);
                textInputLayout.setEndIconCheckable(false);
                SolrezaListener clearIconDelegate = ((SolrezaListener) iconDelegate);
                // Removing the watcher before adding it keeps a single registration when attachTo
                // runs again on the same field.
                editTextClearSetup.removeTextChangedListener(clearIconDelegate.watcher);
                editTextClearSetup.addTextChangedListener(clearIconDelegate.watcher);
                break;
            case 1:
                Genre dropdownIconDelegate = (Genre) iconDelegate;
                EditText editText = textInputLayout.getEditText();
                AutoCompleteTextView dropdownView = Genre.getDropdownView(dropdownIconDelegate, editText);
                // TextInputLayout uses 2 for outline and 1 for filled boxes; with mode 0 (none),
                // the dropdown background is left unchanged.
                int mode2 = dropdownIconDelegate.layout.getBoxBackgroundMode();
                if (mode2 == 2) {
                    dropdownView.setDropDownBackgroundDrawable(dropdownIconDelegate.outlineDropdownBackground);
                } else if (mode2 == 1) {
                    dropdownView.setDropDownBackgroundDrawable(dropdownIconDelegate.filledDropdownBackground);
                }
                // Only non-editable dropdowns get the ripple box background
                if (dropdownView.getKeyListener() == null) {
                    TextInputLayout textInputLayout2 = dropdownIconDelegate.layout;
                    int boxBackgroundMode = textInputLayout2.getBoxBackgroundMode();
                    b5.g_2 boxBackground = textInputLayout2.getBoxBackground();
                    int colorControlHighlight = a_2.j(dropdownView, R.attr.colorControlHighlight);
                    // The pressed state comes first and the empty state set matches everything
                    // else; ColorStateList uses the first matching entry, so this order is needed.
                    int[][] iArr = {new int[]{android.R.attr.state_pressed}, new int[0]};
                    if (boxBackgroundMode == 2) {
                        int colorBackground = a_2.j(dropdownView, R.attr.colorSurface);
                        b5.g_2 gVar = new b5.g_2(boxBackground.h.a);
                        int r14 = a_2.l(0.1f, colorControlHighlight, colorBackground);
                        gVar.i(new ColorStateList(iArr, new int[]{r14, 0}));
                        gVar.setTint(colorBackground);
                        ColorStateList colorStateList = new ColorStateList(iArr, new int[]{r14, colorBackground});
                        b5.g_2 gVar2 = new b5.g_2(boxBackground.h.a);
                        gVar2.setTint(-1);
                        // The third RippleDrawable argument is the mask, which limits the ripple
                        // to that drawable's shape.
                        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, gVar, gVar2);
                        Drawable[] drawableArr = {rippleDrawable, boxBackground};
                        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
                        WeakHashMap weakHashMap = b0.f0_2.a;
                        dropdownView.setBackground(layerDrawable);
                    } else if (boxBackgroundMode == 1) {
                        int colorBackgroundCompat = textInputLayout2.getBoxBackgroundColor();
                        int r13 = a_2.l(0.1f, colorControlHighlight, colorBackgroundCompat);
                        RippleDrawable rippleDrawable2 = new RippleDrawable(new ColorStateList(iArr, new int[]{r13, colorBackgroundCompat}), boxBackground, boxBackground);
                        WeakHashMap weakHashMap2 = b0.f0_2.a;
                        dropdownView.setBackground(rippleDrawable2);
                    }
                }
                dropdownView.setOnTouchListener(new Artist2(dropdownIconDelegate, dropdownView));
                dropdownView.setOnFocusChangeListener(new CampaignInfoSimple(dropdownIconDelegate, 0));
                dropdownView.setOnDismissListener(new DismissListener(dropdownIconDelegate));
                // A threshold of 0 lets the suggestion list open even when the field is empty.
                dropdownView.setThreshold(0);
                TextChangeWatcher textWatcher = dropdownIconDelegate.watcher;
                // Removing the watcher before adding it keeps a single registration if attachTo is
                // called again.
                dropdownView.removeTextChangedListener(textWatcher);
                dropdownView.addTextChangedListener(textWatcher);
                textInputLayout.setErrorIconDrawable((Drawable) null);
                textInputLayout.setTextInputAccessibilityDelegate(dropdownIconDelegate.accessibilityDelegate);
                textInputLayout.setEndIconVisible(true);
                break;
            default:
                TextView editText2 = textInputLayout.getEditText();
                textInputLayout.setEndIconVisible(true);
                ServiceSong toggleIconDelegate = (ServiceSong) iconDelegate;
                boolean z = !ServiceSong.isPasswordVisible(toggleIconDelegate);
                toggleIconDelegate.toggle.setChecked(z);
                TextChangeWatcher watcher = toggleIconDelegate.watcher;
                // Removing the watcher before adding it keeps a single registration on repeated
                // calls.
                editText2.removeTextChangedListener(watcher);
                editText2.addTextChangedListener(watcher);
                break;
        }
    }

}
