package app.ui;

/**
 * Registers a tab's top fragment with its BaseTabFragment, which closes that fragment's mailbox
 * whenever the main menu opens.
 */
public final class TabTopHolder {
    public final TabTopBaseFragment target;

    public TabTopHolder(TabTopBaseFragment target) {
        this.target = target;
    }
}
