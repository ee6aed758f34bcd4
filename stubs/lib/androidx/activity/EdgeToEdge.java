/*
 * Stand-in for androidx.activity.EdgeToEdge (androidx.activity 1.8+; the build has activity
 * 1.2.4, the newest whose resources the build's aapt can read). enable() lets the activity draw
 * behind the status and navigation bars, with transparent bars; the activities pad their main
 * view with the bar insets themselves (app.dispatch.InsetsListener).
 */
package androidx.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.Window;

import androidx.core.view.WindowCompat;

public final class EdgeToEdge {
    private EdgeToEdge() {
    }

    public static void enable(ComponentActivity activity) {
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
}
