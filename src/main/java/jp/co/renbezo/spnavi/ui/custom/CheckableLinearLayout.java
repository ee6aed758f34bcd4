/*
 * A LinearLayout with a checked flag that shows as android state_checked in its drawable state and
 * is pushed down to its direct Checkable children. setChecked acts only on an actual change. It
 * updates each Checkable child, then refreshes the drawable state so onCreateDrawableState merges
 * state_checked in.
 */
package jp.co.renbezo.spnavi.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    public static final int[] checkedStateSet = {android.R.attr.state_checked};

    public boolean checked;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // The extra slot gives mergeDrawableStates room for state_checked.
        int num = extraSpace + 1;
        final int[] drawableState = super.onCreateDrawableState(num);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Equal values return early, which also stops repeated updates between nested checkable
        // layouts.
        if (this.checked != checked) {
            this.checked = checked;
            // Only direct children are updated; non-Checkable children are skipped.
            for (int idx = 0, size = getChildCount(); idx < size; idx++) {
                View view = getChildAt(idx);
                if (view instanceof Checkable) {
                    ((Checkable) view).setChecked(checked);
                }
            }
            refreshDrawableState();
        }
    }

    @Override
    public final void toggle() {
        setChecked(!isChecked());
    }
}
