/*
 * Handles a button press in a MultiTypeDialogFragment according to mode. In mode 0 it asks a
 * UriNavigator to open the fragment's tag and then dismisses; in any other mode it only dismisses.
 * The navigator is the fragment's payload or, when that is null, the target fragment and the
 * activity.
 */
package app.dialog2;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.media2.UriNavigator;

public final class DialogButtonClickListener implements View.OnClickListener {

	public final MultiTypeDialogFragment fragment;
	public final int mode;

	public DialogButtonClickListener(final MultiTypeDialogFragment fragment, final int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		switch (this.mode) {
		case 0:
			final MultiTypeDialogFragment f = this.fragment;
			// payload must be a UriNavigator or null; any other type throws ClassCastException
			// here.
			final UriNavigator listener = (UriNavigator)f.payload;
			if (listener == null) {
				final Fragment target = f.getTargetFragment();
				// Without a payload, the target fragment and the activity are each asked on their
				// own, so openUri runs twice if both are navigators.
				if ((Object)target instanceof UriNavigator) {
					((UriNavigator)(Object)target).openUri(f.getTag());
				}
				final Activity a = f.getActivity();
				if ((Object)a instanceof UriNavigator) {
					((UriNavigator)(Object)a).openUri(f.getTag());
				}
			} else {
				listener.openUri(f.getTag());
			}
			// Dismisses whether or not a navigator was found.
			f.dismiss();
			break;
		default:
			// 通知先の処理は空のため、タグを取得して閉じるだけ
			final MultiTypeDialogFragment g = this.fragment;
			final UriNavigator listener2 = (UriNavigator)g.payload;
			if (listener2 == null) {
				final Fragment target = g.getTargetFragment();
				if ((Object)target instanceof UriNavigator) {
					g.getTag();
				}
				final Activity a = g.getActivity();
				if ((Object)a instanceof UriNavigator) {
					g.getTag();
				}
			} else {
				g.getTag();
			}
			g.dismiss();
			break;
		}
	}
}
