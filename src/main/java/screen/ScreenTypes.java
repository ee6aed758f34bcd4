package screen;

/**
 * The member portal's screens (1 to 17, 17 = any other screen) as its page names them in
 * notifyScreenTransition (DispatchAction kind 20): by their number, as ZenbelixScreenType's menu codes are.
 */
public final class ScreenTypes {
    private ScreenTypes() {
    }

    public static String idOf(int screen) {
        return String.valueOf(screen);
    }
}
