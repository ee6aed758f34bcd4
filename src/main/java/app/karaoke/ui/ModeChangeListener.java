/*
 * Runs one UI refresh on the target when the room mode changes, chosen by the action code; the
 * RoomManager argument is not read. Codes 0 to 2 match ActionCallback's recolor branches.
 */
package app.karaoke.ui;

import app.api.AppMode;
import app.api.ModeListener;
import app.api.RoomManager;
import app.dialog.ErrorDialogs;
import app.tab.BaseTabFragment;
import app.ui.BaseHelpFragment;

public final class ModeChangeListener implements ModeListener {

    public final int action;
    public final Object target;

    public ModeChangeListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }


    @Override
    public final void onModeChanged(RoomManager roomManager, AppMode mode) {
        switch (action) {
            case 1:
                ((ThemedActivity) target).updateThemeColor();
                ErrorDialogs.showPending((ThemedActivity) target);
                break;
            case 0:
                ((BaseFunctionActivity) target).updateTitleBarColor();
                break;
            case 2:
                ((BaseHelpFragment) target).updateBackgroundColor();
                break;
            // Every code other than 0, 1 and 2 lands here, so the target must then be a
            // BaseTabFragment; help is shown only in Normal mode and hidden in every other mode.
            default:
                if (mode == AppMode.Normal) {
                    ((BaseTabFragment) target).setHelpVisible(true);
                } else {
                    ((BaseTabFragment) target).setHelpVisible(false);
                }
                break;
        }
    }
}
