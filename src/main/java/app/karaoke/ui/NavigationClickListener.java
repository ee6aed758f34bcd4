/*
 * Handles title-bar button clicks for a BaseFunctionActivity. Action 0 is back and is passed to
 * tryConsumeBack; any other action is close, which finishes the activity unless the current
 * fragment reports a root screen or switching is locked.
 */
package app.karaoke.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.media2.AndroidUtil;
import app.navigation.FragmentNavigator;
import app.ui.BaseFragment;

public final class NavigationClickListener implements View.OnClickListener {
    public final int action;
    public final BaseFunctionActivity activity;

    public NavigationClickListener(BaseFunctionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                AndroidUtil.logVerbose("BaseFunctionActivity", "onClick:back");
                activity.tryConsumeBack();
                break;
            default:
                AndroidUtil.logVerbose("BaseFunctionActivity", "onClick:close");

                final FragmentNavigator navigator = activity.navigator;
                // findFragmentById returns null for an empty container, and null fails the
                // instanceof test, so the root-screen check is skipped and only the lock decides.
                final Fragment fragment = navigator.fragmentManager.findFragmentById(navigator.containerId);
                if (fragment instanceof BaseFragment) {
                    final BaseFragment cf = (BaseFragment) fragment;
                    if (cf.isRootScreenCheck()) {
                        break;
                    }
                }

                if (!activity.isSwitchLocked()) {
                    activity.finish();
                }
                break;
        }
    }
}
