package app.navigation;

import app.ui.BaseFragment;

/**
 * A host that keeps a stack of screens. BaseFragment pushes new screens onto it, sends it named
 * commands and asks it whether a transition is still running.
 */
public interface NavigationHost {
    /** True while the host is busy (a transition or a blocking task) and must not be left. */
    boolean isBusy();

    /** Runs a named command of the host, such as going back or closing. */
    void handleCommand(String action);

    /** Pushes fragment under key with the given enter, exit and pop animations. */
    void pushWithAnimation(String key, BaseFragment fragment, int enterAnimation, int exitAnimation, int popAnimation);
}
