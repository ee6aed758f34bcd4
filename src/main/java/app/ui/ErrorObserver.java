package app.ui;

import androidx.lifecycle.Observer;

import app.di.ApiResult;
import app.dialog.ErrorDialogs;

/**
 * Shows an error dialog tagged "error" whenever an ApiResult with a nonzero code arrives; code 0
 * counts as success and shows nothing. The type selects a switch branch, but every branch, the
 * default included, does the same thing. Any type value, including ones without a case, therefore
 * behaves alike.
 */
public final class ErrorObserver implements Observer {
    public final int type;
    public final BaseFragment fragment;

    public ErrorObserver(final BaseFragment fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * The observed value must be an ApiResult; anything else throws ClassCastException. A null
     * value throws NullPointerException when code is read. Each new nonzero result shows a dialog
     * under the same "error" tag, built with the fragment's appContext.
     */
    @Override
    public final void onChanged(final Object o) {
        switch (this.type) {
            default: {
                final ApiResult apiResult = (ApiResult)o;
                final BaseFragment fragment = this.fragment;
                if (apiResult.code != 0) {
                    fragment.showDialog("error", ErrorDialogs.create(fragment.appContext, apiResult));
                }
                return;
            }
            // This branch matches the default one line for line. A change to the error handling
            // must be repeated in every case to keep all types consistent.
            case 13: {
                final ApiResult apiResult2 = (ApiResult)o;
                final BaseFragment fragment2 = this.fragment;
                if (apiResult2.code != 0) {
                    fragment2.showDialog("error", ErrorDialogs.create(fragment2.appContext, apiResult2));
                }
                return;
            }
            case 12: {
                final ApiResult apiResult3 = (ApiResult)o;
                final BaseFragment fragment3 = this.fragment;
                if (apiResult3.code != 0) {
                    fragment3.showDialog("error", ErrorDialogs.create(fragment3.appContext, apiResult3));
                }
                return;
            }
            case 11: {
                final ApiResult apiResult4 = (ApiResult)o;
                final BaseFragment fragment4 = this.fragment;
                if (apiResult4.code != 0) {
                    fragment4.showDialog("error", ErrorDialogs.create(fragment4.appContext, apiResult4));
                }
                return;
            }
            case 10: {
                final ApiResult apiResult5 = (ApiResult)o;
                final BaseFragment fragment5 = this.fragment;
                if (apiResult5.code != 0) {
                    fragment5.showDialog("error", ErrorDialogs.create(fragment5.appContext, apiResult5));
                }
                return;
            }
            case 9: {
                final ApiResult apiResult6 = (ApiResult)o;
                final BaseFragment fragment6 = this.fragment;
                if (apiResult6.code != 0) {
                    fragment6.showDialog("error", ErrorDialogs.create(fragment6.appContext, apiResult6));
                }
                return;
            }
            case 8: {
                final ApiResult apiResult7 = (ApiResult)o;
                final BaseFragment fragment7 = this.fragment;
                if (apiResult7.code != 0) {
                    fragment7.showDialog("error", ErrorDialogs.create(fragment7.appContext, apiResult7));
                }
                return;
            }
            case 7: {
                final ApiResult apiResult8 = (ApiResult)o;
                final BaseFragment fragment8 = this.fragment;
                if (apiResult8.code != 0) {
                    fragment8.showDialog("error", ErrorDialogs.create(fragment8.appContext, apiResult8));
                }
                return;
            }
            case 6: {
                final ApiResult apiResult9 = (ApiResult)o;
                final BaseFragment fragment9 = this.fragment;
                if (apiResult9.code != 0) {
                    fragment9.showDialog("error", ErrorDialogs.create(fragment9.appContext, apiResult9));
                }
                return;
            }
            case 5: {
                final ApiResult apiResult10 = (ApiResult)o;
                final BaseFragment fragment10 = this.fragment;
                if (apiResult10.code != 0) {
                    fragment10.showDialog("error", ErrorDialogs.create(fragment10.appContext, apiResult10));
                }
                return;
            }
            case 4: {
                final ApiResult apiResult11 = (ApiResult)o;
                final BaseFragment fragment11 = this.fragment;
                if (apiResult11.code != 0) {
                    fragment11.showDialog("error", ErrorDialogs.create(fragment11.appContext, apiResult11));
                }
                return;
            }
            case 3: {
                final ApiResult apiResult12 = (ApiResult)o;
                final BaseFragment fragment12 = this.fragment;
                if (apiResult12.code != 0) {
                    fragment12.showDialog("error", ErrorDialogs.create(fragment12.appContext, apiResult12));
                }
                return;
            }
            case 2: {
                final ApiResult apiResult13 = (ApiResult)o;
                final BaseFragment fragment13 = this.fragment;
                if (apiResult13.code != 0) {
                    fragment13.showDialog("error", ErrorDialogs.create(fragment13.appContext, apiResult13));
                }
                return;
            }
            case 1: {
                final ApiResult apiResult14 = (ApiResult)o;
                final BaseFragment fragment14 = this.fragment;
                if (apiResult14.code != 0) {
                    fragment14.showDialog("error", ErrorDialogs.create(fragment14.appContext, apiResult14));
                }
                return;
            }
            case 0: {
                final ApiResult apiResult15 = (ApiResult)o;
                final BaseFragment fragment15 = this.fragment;
                if (apiResult15.code != 0) {
                    fragment15.showDialog("error", ErrorDialogs.create(fragment15.appContext, apiResult15));
                }
                return;
            }
        }
    }
}
