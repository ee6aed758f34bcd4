/*
 * Opens or closes the owner fragment's refine panel on click. Mode 0 disables the open button and
 * animates the overlay and refine layout into view; any other mode re-enables the button and
 * animates both views out. Each owner view is checked before use. A null one throws the Kotlin
 * uninitialized-property exception named after it, after the earlier steps have already run.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import app.media2.BitmapUtils;
import jp.co.renbezo.spnavi.R;
import kotlin.jvm.internal.Intrinsics;

public final class RefineToggleListener implements View.OnClickListener {
    /**
     * 0 opens the panel; every other value closes it.
     */
    public final int mode;
    public final ArtistSearchResultFragment owner;

    public RefineToggleListener(ArtistSearchResultFragment fragment, int mode) {
        this.mode = mode;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Fails fast with a named Kotlin error if the fragment given to the constructor
                // was null.
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                View openButton = this.owner.btnRefineOpen;
                if (openButton != null) {
                    // Disabling the button first means a disabled view gets no further clicks, so
                    // a second tap cannot rerun the opening while the panel is shown.
                    openButton.setEnabled(false);
                    Context context = this.owner.appContext;
                    View overlay = this.owner.layoutOverlay;
                    if (overlay != null) {
                        BitmapUtils.showWithAnimation(context, overlay, R.anim.alpha_anim_visible);
                        Context refineContext = this.owner.appContext;
                        View refineLayout = this.owner.layoutRefine;
                        if (refineLayout != null) {
                            BitmapUtils.showWithAnimation(refineContext, refineLayout, R.anim.enter_above);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("layoutRefine");
                        // Never reached: the call before it always throws, and throw null only
                        // tells the compiler that the branch ends here.
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("layoutOverlay");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("btnRefineOpen");
                throw null;
            default:
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                View button = this.owner.btnRefineOpen;
                if (button != null) {
                    // Re-enabling the button lets the next tap reopen the panel.
                    button.setEnabled(true);
                    Context context = this.owner.appContext;
                    View overlay = this.owner.layoutOverlay;
                    if (overlay != null) {
                        BitmapUtils.hideWithAnimation(context, overlay, R.anim.alpha_anim_invisible, null);
                        Context refineContext = this.owner.appContext;
                        View refineLayout = this.owner.layoutRefine;
                        if (refineLayout != null) {
                            BitmapUtils.hideWithAnimation(refineContext, refineLayout, R.anim.exit_above, null);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("layoutRefine");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("layoutOverlay");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("btnRefineOpen");
                throw null;
        }
    }
}
