package compat;

import java.util.WeakHashMap;

/**
 * Per-view data kept by the view compat helpers, without keeping the views alive.
 */
public final class ViewCompatHolder {
    public static WeakHashMap viewMap = new WeakHashMap();

    private ViewCompatHolder() {
    }
}
