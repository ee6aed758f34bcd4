/*
 * Shows an error dialog on the PairingConnectingFragment held as owner's target, built from the
 * source and code in an ApiResult. When actionKind is 0, the user-list error dialog is used; any
 * other value selects the pairing error dialog. In both cases the fragment becomes the dialog's
 * callback and the dialog is shown under the tag "PopFragment".
 */
package app.ui;

import android.content.Context;

import app.dialog2.AppDialogFragment;
import app.dialog2.ErrorDialogFragment;
import app.di.ApiResult;

public final class PopFragmentTask implements Runnable {
	public final DispatchRunnable owner;
	public final ApiResult itemInfo;

	@Override
	public final void run() {
		switch (actionKind) {
			default: {
				// owner.target must be a PairingConnectingFragment, or the cast fails before any
				// dialog is built.
				final Context context = ((PairingConnectingFragment) owner.target).appContext;
				final AppDialogFragment dialog = ErrorDialogFragment.newPairingErrorDialog(context, this.itemInfo.source, this.itemInfo.code, -1);
				final BaseFragment fragment = (PairingConnectingFragment) owner.target;
				dialog.callback = fragment;
				fragment.showDialog("PopFragment", dialog);
				return;
			}
			case 0: {
				final Context context = ((PairingConnectingFragment) owner.target).appContext;
				final AppDialogFragment dialog = ErrorDialogFragment.newUserListErrorDialog(context, this.itemInfo.source, this.itemInfo.code, 0);
				final BaseFragment fragment = (PairingConnectingFragment) owner.target;
				dialog.callback = fragment;
				fragment.showDialog("PopFragment", dialog);
				return;
			}
		}
	}

	public final int actionKind;

	public PopFragmentTask(DispatchRunnable owner, ApiResult itemInfo, int actionKind) {
		this.actionKind = actionKind;
		this.owner = owner;
		this.itemInfo = itemInfo;
	}
}
