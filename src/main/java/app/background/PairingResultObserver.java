package app.background;

import androidx.lifecycle.Observer;

import app.api.AppMode;
import app.di.ApiResult;
import app.dialog2.AppDialogFragment;
import app.dialog2.ErrorDialogFragment;
import app.model.ApiResponse;
import app.model.ResponseWrapper;
import app.stamp.AppLogger;
import app.ui.PairingConnectingFragment;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;

/**
 * Observes the session pairing result of BackgroundJob type 22 (QR link
 * xgi-js-spnavi://navigation?view=pairing&fqdn=..&sid=..) on the PairingConnectingFragment's view
 * lifecycle. MediaTask kind 0 sets an ApiResult(0, machine) for an already known machine, or a
 * ResponseWrapper whose kind is the pairing response kind (3 on failure).
 *
 * A success (code 0 with a MachineInfo) is logged and handed to
 * PairingConnectingFragment.onConnectResult with the response kind (1 when none was given); a
 * failure shows the pairing error dialog tagged "PairingError" that reports back to the fragment.
 */
public final class PairingResultObserver implements Observer<Object> {
    public final BackgroundJob job;
    public final int kind;

    public PairingResultObserver(BackgroundJob job, int kind) {
        this.job = job;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        PairingConnectingFragment fragment = (PairingConnectingFragment) job.target;
        ApiResult result = (ApiResult) value;
        fragment.dismissDialog("Progress");
        int mode = result instanceof ResponseWrapper ? ((ResponseWrapper) result).kind : 1;
        if (result != null && result.code == 0 && result.data instanceof MachineInfo) {
            MachineInfo machine = (MachineInfo) result.data;
            AppLogger.logPairing(fragment.appContext, 1, machine.machineType.getId(), machine.serialNumber,
                    AppMode.Normal);
            PairingConnectingFragment.onConnectResult(fragment, machine, mode);
            return;
        }
        int code = result == null ? -1 : result.code;
        int status = result instanceof ApiResponse ? ((ApiResponse) result).statusCode : -1;
        AppDialogFragment dialog = ErrorDialogFragment.newPairingErrorDialog(fragment.appContext, mode, code, status);
        dialog.callback = fragment;
        fragment.showDialog("PairingError", dialog);
    }
}
