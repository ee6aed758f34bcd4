/*
 * LiveData observer that reports a failed ApiResult on the owning VoiceEffectFragment. Every kind,
 * 0 through 21 and the default, runs the same check. A nonzero resultCode shows an error dialog
 * built by ErrorDialogs under the tag "error", and a zero resultCode does nothing. The kind
 * therefore tells instances apart but never changes the outcome.
 */
package app.ui;

import androidx.lifecycle.Observer;

import app.di.ApiResult;
import app.dialog.ErrorDialogs;

public final class LoadErrorObserver implements Observer {
	/**
	 * Set by the creator; each value gets identical handling, so any new kind behaves the same
	 * without a branch of its own.
	 */
	public final int kind;
	public final VoiceEffectFragment owner;

	/**
	 * The fragment whose context and dialog methods every callback uses.
	 */
	public LoadErrorObserver(VoiceEffectFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public void onChanged(Object value) {
		// The observed value must be an ApiResult; any other type throws ClassCastException here.
		ApiResult result = (ApiResult) value;
		VoiceEffectFragment fragment = this.owner;
		switch (kind) {
			case 0: {
				// Zero is the success code; any other value, negative or positive, counts as an
				// error and raises a dialog.
				if (result.resultCode != 0) {
					// Every kind shows its dialog under the one fixed tag "error". ErrorDialogs
					// builds the content from the app context and the whole result.
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 1: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 2: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 3: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 4: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 5: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 6: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 7: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 8: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 9: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 10: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 11: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 12: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 13: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 14: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 15: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 16: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 17: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 18: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 19: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 20: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			case 21: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
			// Kinds above 21, and negative kinds, land here and behave exactly like the numbered
			// cases.
			default: {
				if (result.resultCode != 0) {
					fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, result));
				}
				break;
			}
		}
	}
}
