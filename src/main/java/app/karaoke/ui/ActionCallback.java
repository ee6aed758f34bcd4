/*
 * Runs one UI refresh on the target when the pairing state changes, chosen by the action code
 * given at construction; the connected flag is not read. Action 1 recolors a ThemedActivity and
 * shows pending error dialogs, 0 recolors a BaseFunctionActivity title bar, 2 recolors a help
 * fragment background, 3 reloads a SongDetailFragment, 4 refreshes a TabTopBaseFragment title bar,
 * and any other code treats target as a BaseTabFragment.
 */
package app.karaoke.ui;

import app.api.PairingListener;
import app.parser.SongApi;
import app.tab.BaseTabFragment;
import app.dialog.ErrorDialogs;
import app.ui.BaseHelpFragment;
import app.ui.SongDetailFragment;
import app.ui.TabTopBaseFragment;

public final class ActionCallback implements PairingListener {

    /**
     * The target must be of the type this code's branch casts to, or a ClassCastException is
     * thrown when the callback fires.
     */
    public final int action;
    public final Object target;

    public ActionCallback(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onPairingStateChanged(boolean connected) {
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
            case 3: {
                int mlevel = SongApi.getMembershipLevel();
                // Below membership level 1 the stored score setting is cleared before the setters
                // re-apply it.
                if (mlevel != 1) {
                    ((SongDetailFragment) target).scoreSetting = null;
                }
                ((SongDetailFragment) target).setScoreSetting(((SongDetailFragment) target).getScoreSetting());
                ((SongDetailFragment) target).setRecordSetting(((SongDetailFragment) target).getRecordSetting());
                ((SongDetailFragment) target).updateViews();
                break;
            }
            case 4:
                ((TabTopBaseFragment) target).updateTitlebarState();
                break;
            default:
                ((BaseTabFragment) target).updateTitleBar();
                break;
        }
    }
}
