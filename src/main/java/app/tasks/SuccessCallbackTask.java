/*
 * A Runnable that, when run, hands its stored MachineInfo to the callback's onSuccess, so it can
 * be posted to run on another thread.
 */
package app.tasks;

import app.callback.TaskCallback;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;

public final class SuccessCallbackTask implements Runnable {

    public final int variant;

    public final TaskCallback callback;

    public final MachineInfo machineInfo;

    public SuccessCallbackTask(TaskCallback taskCallback, MachineInfo machineInfo, int variant) {
        this.variant = variant;
        this.callback = taskCallback;
        this.machineInfo = machineInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both branches do the same thing: any variant value, 0 or not, ends in exactly one
        // onSuccess call with the stored machine info.
        switch (this.variant) {
            case 0: {
                TaskCallback callback = this.callback;
                MachineInfo result = this.machineInfo;
                callback.onSuccess(result);
                return;
            }
            default: {
                TaskCallback callback = this.callback;
                MachineInfo result = this.machineInfo;
                callback.onSuccess(result);
                return;
            }
        }
    }
}
