/*
 * Runs one result post on a MutableLiveData. Each case, including default, calls
 * AppHelpers.postResult with the held data, the key "$data", the code -2 and null, so the result
 * does not depend on type.
 */
package app.tasks;

import model.AppHelpers;

public final class ResumeRunnable implements Runnable {
    /**
     * The LiveData that run() posts into; it is kept as a raw type, so it has no element type.
     */
    public final androidx.lifecycle.MutableLiveData data;
    /**
     * Chosen by the creator and read only by the switch in run().
     */
    public final int type;

    public ResumeRunnable(androidx.lifecycle.MutableLiveData data, int type) {
        this.type = type;
        this.data = data;
    }

    @Override
    public final void run() {
        // Cases 0 through 28 and default are identical, so a type outside that range behaves the
        // same as one inside it.
        switch (this.type) {
            case 0:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 1:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 2:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 3:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 4:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 5:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 6:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 7:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 8:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 9:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 10:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 11:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 12:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 13:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 14:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 15:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 16:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 17:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 18:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 19:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 20:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 21:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 22:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 23:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 24:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 25:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 26:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 27:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            case 28:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
            default:
                AppHelpers.postResult(this.data, "$data", -2, null);
                return;
        }
    }
}
