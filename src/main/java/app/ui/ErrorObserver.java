/*
 * Reacts to each new value from an observed source by treating it as an ApiResult and, when its
 * code is not zero, asking the owning fragment to show an error dialog under the tag "error". The
 * int given at construction picks a switch branch, but the branches for 0 through 13 and the
 * default all run the same three steps, so any type value gives the same behavior. The fragment is
 * held for the observer's whole life, and its appContext is read at each change, not at
 * construction.
 */
package app.ui;

import androidx.lifecycle.Observer;

import app.di.ApiResult;
import app.dialog.ErrorDialogs;

public final class ErrorObserver implements Observer {
    /**
     * Branch selector fixed at construction; no value of it changes what onChanged does.
     */
    public final int type;
    /**
     * Fragment that receives the dialog; its appContext is read each time a value arrives.
     */
    public final BaseFragment fragment;

    public ErrorObserver(final BaseFragment fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * Called with each new value; the value must be an ApiResult, since the cast throws
     * ClassCastException for any other type, and a null value fails with NullPointerException when
     * its code is read.
     */
    @Override
    public final void onChanged(final Object o) {
        switch (this.type) {
            default: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                // A code of 0 means no dialog: a result with code 0 returns quietly, while one
                // with code 5 or -1 opens the dialog.
                if (apiResult.code != 0) {
                    // The whole result is handed to ErrorDialogs.create together with the
                    // fragment's appContext, and showDialog receives the fixed tag "error" in
                    // every branch.
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
            // Cases 13 down to 0 repeat the default branch step for step; a change made in one
            // branch alone makes that type behave differently from the rest.
            case 13: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                if (apiResult.code != 0) {
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
            case 12: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                if (apiResult.code != 0) {
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
            case 11: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                if (apiResult.code != 0) {
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
            case 10: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                if (apiResult.code != 0) {
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
            case 9: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                if (apiResult.code != 0) {
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
            case 8: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                if (apiResult.code != 0) {
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
            case 7: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                if (apiResult.code != 0) {
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
            case 6: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                if (apiResult.code != 0) {
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
            case 5: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                if (apiResult.code != 0) {
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
            case 4: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                if (apiResult.code != 0) {
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
            case 3: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                if (apiResult.code != 0) {
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
            case 2: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                if (apiResult.code != 0) {
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
            case 1: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                if (apiResult.code != 0) {
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
            // Case 0, the last listed, matches like the others; a type outside 0 to 13, such as 14
            // or -1, reaches the default branch, which behaves the same.
            case 0: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                if (apiResult.code != 0) {
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
        }
    }
}
