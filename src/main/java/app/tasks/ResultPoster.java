package app.tasks;

import androidx.lifecycle.MutableLiveData;
import kotlin.jvm.internal.Intrinsics;
import app.di.ApiResult;

/**
 * Same shape as LiveDataPoster, with cases 0 to 9 listed. Every index reaches data.setValue(result) with
 * the same arguments.
 */
public final class ResultPoster implements Runnable {
    public final MutableLiveData data;
    public final ApiResult result;
    public final int index;

    public ResultPoster(MutableLiveData data, ApiResult result, int index) {
        this.index = index;
        this.data = data;
        this.result = result;
        this.target = null;
        this.resultCode = 0;
    }

    /**
     * An answer whose body reported a failure: shows the error for resultCode (the body's result) on
     * the screen behind target, the task that made the request.
     */
    public ResultPoster(Object target, ApiResult result, int resultCode, int index) {
        this.index = index;
        this.data = null;
        this.result = result;
        this.target = target;
        this.resultCode = resultCode;
    }

    public final Object target;
    public final int resultCode;

    @Override
    public final void run() {
        if (this.data == null && this.target != null) {
            showBodyError();
            return;
        }
        // Values outside 0 to 9 fall to default, which does the same as every numbered case.
        switch (this.index) {
            case 0: {
                MutableLiveData data = this.data;
                // A null data or result throws here, so j is never called with a null argument.
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 1: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 2: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 3: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 4: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 5: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 6: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 7: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 8: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            case 9: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
            default: {
                MutableLiveData data = this.data;
                Intrinsics.checkNotNullParameter(data, "$data");
                ApiResult result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                data.setValue(result);
                break;
            }
        }
    }

    /** The error dialog for a failed answer, on the screen the request was made for. */
    private void showBodyError() {
        app.ui.BaseFragment screen = screenOf(this.target);
        if (screen == null) {
            return;
        }
        screen.dismissDialog("Progress");
        screen.dismissDialog("Send");
        int source = this.result == null ? 0 : this.result.source;
        androidx.fragment.app.DialogFragment dialog;
        switch (this.index) {
            case 5:
                dialog = app.dialog2.ErrorDialogFragment.newEntryListGetErrorDialog(screen.appContext, source, 0, this.resultCode);
                break;
            case 7:
                dialog = app.dialog2.ErrorDialogFragment.newEntryListChangeErrorDialog(screen.appContext, source, 0, this.resultCode);
                break;
            case 9:
            case 10:
            case 14:
                dialog = app.dialog2.ErrorDialogFragment.newOrderSongErrorDialog(screen.appContext, source, 0, this.resultCode);
                break;
            default:
                dialog = app.dialog2.ErrorDialogFragment.newRequestKeyErrorDialog(screen.appContext, source, 0, this.resultCode);
                break;
        }
        if (dialog != null) {
            screen.showDialog("ErrorDialog", dialog);
        }
    }

    private static app.ui.BaseFragment screenOf(Object task) {
        if (task instanceof app.ui.BaseFragment) {
            return (app.ui.BaseFragment) task;
        }
        if (task instanceof songdetail.SelectionRunnable) {
            return screenOf(((songdetail.SelectionRunnable) task).arg0);
        }
        if (task instanceof app.ui.ActionTask) {
            return screenOf(((app.ui.ActionTask) task).target);
        }
        if (task instanceof app.ui.ReservationTask) {
            return ((app.ui.ReservationTask) task).request;
        }
        if (task instanceof app.ui.EntryListLoader) {
            return ((app.ui.EntryListLoader) task).fragment;
        }
        return null;
    }
}
