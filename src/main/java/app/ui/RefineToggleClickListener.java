package app.ui;

import android.content.Context;
import android.view.View;

import app.media2.BitmapUtils;
import jp.co.renbezo.spnavi.R;
import kotlin.jvm.internal.Intrinsics;

/**
 * action 0 opens the refine panel; every other value closes it.
 */
public final class RefineToggleClickListener implements android.view.View.OnClickListener {
	public final int action;
	public final TieupSearchResultFragment host;

	public RefineToggleClickListener(TieupSearchResultFragment searchResultFragment4, int i) {
		this.action = i;
		host = searchResultFragment4;
	}

	@Override
	public void onClick(View view) {
		switch (action) {
			case 0: {
				TieupSearchResultFragment host = this.host;
				Intrinsics.checkNotNullParameter(host, "this$0");
				// Each view must already be assigned on the host. A null one throws
				// UninitializedPropertyAccessException naming that field before any later step
				// runs.
				View view2 = host.btnRefineOpen;
				if (view2 != null) {
					// The open button stays disabled while the panel is shown and is re-enabled on
					// close.
					view2.setEnabled(false);
					Context context = host.appContext;
					View view3 = host.layoutOverlay;
					if (view3 != null) {
						// The overlay fades in first, then the panel enters from above. Closing
						// reverses both with no end callback.
						BitmapUtils.showWithAnimation(context, view3, R.anim.alpha_anim_visible);
						Context context2 = host.appContext;
						View view4 = host.layoutRefine;
						if (view4 != null) {
							BitmapUtils.showWithAnimation(context2, view4, R.anim.enter_above);
							return;
						}
						Intrinsics.throwUninitializedPropertyAccessException("layoutRefine");
						// The call above always throws, so this line is never reached.
						throw null;
					}
					Intrinsics.throwUninitializedPropertyAccessException("layoutOverlay");
					throw null;
				}
				Intrinsics.throwUninitializedPropertyAccessException("btnRefineOpen");
				throw null;
			}
			default: {
				TieupSearchResultFragment host2 = this.host;
				Intrinsics.checkNotNullParameter(host2, "this$0");

				View view4 = host2.btnRefineOpen;
				if (view4 != null) {
					view4.setEnabled(true);
					Context context4 = host2.appContext;

					View view5 = host2.layoutOverlay;
					if (view5 != null) {
						BitmapUtils.hideWithAnimation(context4, view5, R.anim.alpha_anim_invisible, null);
						Context context5 = host2.appContext;

						View view6 = host2.layoutRefine;
						if (view6 != null) {
							BitmapUtils.hideWithAnimation(context5, view6, R.anim.exit_above, null);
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
