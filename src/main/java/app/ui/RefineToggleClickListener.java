/*
 * Opens or closes the refine panel of a TieupSearchResultFragment on click, with the direction
 * fixed by the action code given at construction. Action 0 disables the fragment's open button,
 * then passes the overlay and the refine layout to BitmapUtils.showWithAnimation. Any other value
 * re-enables the button and passes both views to hideWithAnimation with a null last argument. The
 * host's views are read at click time, so they must be set before a click arrives; a null view
 * ends the click with Kotlin's uninitialized-property exception, which names that view.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import app.media2.BitmapUtils;
import jp.co.renbezo.spnavi.R;
import kotlin.jvm.internal.Intrinsics;

public final class RefineToggleClickListener implements android.view.View.OnClickListener {
	/**
	 * 0 selects the open path; every other value selects the close path.
	 */
	public final int action;
	public final TieupSearchResultFragment host;

	public RefineToggleClickListener(TieupSearchResultFragment fragment, int action) {
		this.action = action;
		host = fragment;
	}

	@Override
	public void onClick(View view) {
		switch (action) {
			case 0: {
				TieupSearchResultFragment host = this.host;
				Intrinsics.checkNotNullParameter(host, "this$0");
				View openButton = host.btnRefineOpen;
				if (openButton != null) {
					// While disabled, the open button takes no more clicks until the close path
					// enables it again.
					openButton.setEnabled(false);
					Context context = host.appContext;
					View overlay = host.layoutOverlay;
					if (overlay != null) {
						BitmapUtils.showWithAnimation(context, overlay, R.anim.alpha_anim_visible);
						Context context2 = host.appContext;
						View refineLayout = host.layoutRefine;
						if (refineLayout != null) {
							BitmapUtils.showWithAnimation(context2, refineLayout, R.anim.enter_above);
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
			default: {
				TieupSearchResultFragment host = this.host;
				Intrinsics.checkNotNullParameter(host, "this$0");

				View openButton = host.btnRefineOpen;
				if (openButton != null) {
					openButton.setEnabled(true);
					Context context = host.appContext;

					View overlay = host.layoutOverlay;
					if (overlay != null) {
						BitmapUtils.hideWithAnimation(context, overlay, R.anim.alpha_anim_invisible, null);
						Context context2 = host.appContext;

						View refineLayout = host.layoutRefine;
						if (refineLayout != null) {
							// The close path handles the views in the same order as the open path:
							// button, then overlay, then refine layout.
							BitmapUtils.hideWithAnimation(context2, refineLayout, R.anim.exit_above, null);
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
}
