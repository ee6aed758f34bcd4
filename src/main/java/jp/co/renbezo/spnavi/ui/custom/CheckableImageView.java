/*
 * An ImageView with a checked flag that is shown through state_checked in its drawable state, so a
 * state-list drawable can change the image. A change of the flag calls refreshDrawableState, and
 * every drawable-state change also invalidates the view so the new state is drawn.
 */
package jp.co.renbezo.spnavi.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckableImageView extends ImageView implements Checkable {

    public static final int[] checkedStateSet = new int[] {android.R.attr.state_checked};

    public boolean checked;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        // Forces a redraw so a state-list image shows the new state right away.
        invalidate();
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, which is merged in only while the view is
        // checked.
        final int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(state, CheckableImageView.checkedStateSet);
        }
        return state;
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public final void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing and triggers no refresh.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }
}
