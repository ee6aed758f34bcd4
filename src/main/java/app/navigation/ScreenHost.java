package app.navigation;

/**
 * A host that can go back to a screen of its stack by tag.
 */
public interface ScreenHost {
    /** Pops back to the screen pushed under tag; false when no such screen is on the stack. */
    boolean navigateTo(String tag);
}
