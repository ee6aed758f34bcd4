/*
 * A FrameLayout with a checked flag that shows as android state_checked in its drawable state and
 * is pushed down to its direct Checkable children. setChecked acts only on an actual change. It
 * copies the value to each child and then calls refreshDrawableState, which runs
 * onCreateDrawableState to merge the checked state in.
 */
package jp.co.renbezo.spnavi.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable {

    public static final int[] checkedStateSet = {android.R.attr.state_checked};

    public boolean checked;

    public CheckableFrameLayout(Context context) {
        super(context);
    }

    public CheckableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room for state_checked.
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
        // An unchanged value returns early, so no child updates and no drawable refresh happen.
        if (this.checked != checked) {
            this.checked = checked;
            // Only direct children are visited; a Checkable nested deeper is reached only if its
            // own parent passes the value on.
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
