/*
 * Handles a button press in a ProgressDialogFragment. In mode 0 it opens the static uri with
 * ACTION_VIEW, logs the uri together with distId, and dismisses; in any other mode it only
 * dismisses.
 */
package app.dialog2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.stamp.AppLogger;

public final class LinkClickListener implements View.OnClickListener {

	public final ProgressDialogFragment fragment;
	public final int mode;

	public LinkClickListener(final ProgressDialogFragment fragment, final int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		switch (this.mode) {
		case 0:
			// uri and distId are static fields, so every ProgressDialogFragment instance shares
			// the same values.
			final Uri uri = ProgressDialogFragment.uri;
			final String distId = ProgressDialogFragment.distId;
			final ProgressDialogFragment anotherDialogFragment = this.fragment;
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// If no app handles the URI, the activity is not started; logging and dismiss still run.
			try {
				anotherDialogFragment.startActivity(intent);
			} catch (final ActivityNotFoundException e) {
				// No app can handle this URI.
			}
			// getActivity() is dereferenced before dismiss, so the fragment has to be attached
			// when the button is pressed.
			AppLogger.logAppStore(anotherDialogFragment.getActivity().getApplicationContext(), uri.toString(), distId);
			anotherDialogFragment.dismiss();
			break;

		default:
			final ProgressDialogFragment anotherDialogFragment2 = this.fragment;
			// No link is opened or logged in this mode; pressing the button only closes the
			// dialog.
			anotherDialogFragment2.dismiss();
			break;
		}
	}
}
