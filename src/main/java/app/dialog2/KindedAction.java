/*
 * Dialog choice handler whose behavior is fixed by the kind given at construction; the fragment
 * and action passed to onResult are not read. Kind 4 posts a StampHistoryManager callback through
 * an AppTaskHandler built on the application's repositories. Every other kind, including unknown
 * values, calls AndroidUtil.initDefaults.
 */
package app.dialog2;

import app.push.AppTaskHandler;
import app.stamp.StampHistoryManager;
import app.media2.AndroidUtil;

import jp.co.renbezo.spnavi.util.SpnaviApplication;

public final class KindedAction implements ChoiceListener {

    /**
     * Selects the branch in onResult; only 4 differs from the rest.
     */
    public final int kind;

    public KindedAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResult(AppDialogFragment fragment, int action) {
        switch(this.kind) {
        case 0:
            AndroidUtil.initDefaults();
            break;
        case 1:
            AndroidUtil.initDefaults();
            break;
        case 2:
            AndroidUtil.initDefaults();
            break;
        case 3:
            AndroidUtil.initDefaults();
            break;
        case 4:
            AppTaskHandler handler = new AppTaskHandler(SpnaviApplication.repositories, 10);
            StampHistoryManager callback = new StampHistoryManager(10);
            handler.postCallback(callback);
            break;
        case 5:
            AndroidUtil.initDefaults();
            break;
        case 6:
            AndroidUtil.initDefaults();
            break;
        default:
            AndroidUtil.initDefaults();
            break;
        }

    }
}
