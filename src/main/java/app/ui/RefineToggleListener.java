package app.ui;

import android.content.Context;
import android.view.View;

import app.media2.BitmapUtils;
import jp.co.renbezo.spnavi.R;
import kotlin.jvm.internal.Intrinsics;

/**
 * Opens the owner's refine panel in mode 0 and closes it in any other mode.
 */
public final class RefineToggleListener implements View.OnClickListener {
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
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                View view2 = this.owner.btnRefineOpen;
                if (view2 != null) {
                    // Disabling the open button blocks a second open while the panel is showing.
                    view2.setEnabled(false);
                    Context context = this.owner.appContext;
                    View view4 = this.owner.layoutOverlay;
                    if (view4 != null) {
                        // The overlay fades in and the refine layout enters from above.
                        BitmapUtils.showWithAnimation(context, view4, R.anim.alpha_anim_visible);
                        Context context2 = this.owner.appContext;
                        View view5 = this.owner.layoutRefine;
                        if (view5 != null) {
                            BitmapUtils.showWithAnimation(context2, view5, R.anim.enter_above);
                            return;
                        }
                        // Views are checked in order, so a missing later view throws after the
                        // button state has already changed.
                        Intrinsics.throwUninitializedPropertyAccessException("layoutRefine");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("layoutOverlay");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("btnRefineOpen");
                throw null;
            default:
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                View view6 = this.owner.btnRefineOpen;
                if (view6 != null) {
                    // Closing re-enables the button and plays the reverse animations, with no end
                    // callback.
                    view6.setEnabled(true);
                    Context context3 = this.owner.appContext;
                    View view8 = this.owner.layoutOverlay;
                    if (view8 != null) {
                        BitmapUtils.hideWithAnimation(context3, view8, R.anim.alpha_anim_invisible, null);
                        Context context4 = this.owner.appContext;
                        View view9 = this.owner.layoutRefine;
                        if (view9 != null) {
                            BitmapUtils.hideWithAnimation(context4, view9, R.anim.exit_above, null);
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
