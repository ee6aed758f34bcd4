/*
 * Base activity that colors its title bar by room mode and pairing state and keeps that color
 * current while in the foreground. onResume registers both listeners, each built with action 1 so
 * they call updateThemeColor and showPending, and onPause removes them, so callbacks arrive only
 * between resume and pause. Each resume also refreshes the color and pending dialogs directly, and
 * sets the keep-screen-on flag to follow the sleep-mode preference.
 */
package app.karaoke.ui;

import android.view.Window;
import android.view.WindowManager;

import app.api.AppMode;
import app.api.AppPrefs;
import app.api.PairingManager;
import app.api.RoomManager;
import app.dialog.ErrorDialogs;

import jp.co.renbezo.spnavi.R;

public abstract class ThemedActivity extends BaseFunctionActivity {

    public final ActionCallback connectionListener = new ActionCallback(this, 1);
    public final ModeChangeListener modeListener = new ModeChangeListener(this, 1);

    /**
     * テーマカラーの更新.
     */
    public final void updateThemeColor() {
        // SX mode uses its own color whatever the pairing state; every other mode uses the paired
        // or unpaired color.
        if (RoomManager.instance.getMode(getApplicationContext()) == AppMode.SX) {
            final int color = getResources().getColor(R.color.main_color_sx);
            titleBar.setBackgroundColor(color);
        } else {
            if (PairingManager.Session.isPaired()) {
                final int color = getResources().getColor(R.color.main_color_pairing);
                titleBar.setBackgroundColor(color);
            } else {
                final int color = getResources().getColor(R.color.main_color_no_pairing);
                titleBar.setBackgroundColor(color);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PairingManager.Session.removeListener(connectionListener);
        RoomManager.instance.removeListener(modeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        PairingManager.Session.addListener(connectionListener);
        RoomManager.instance.addListener(modeListener);

        updateThemeColor();
        ErrorDialogs.showPending(this);

        if (AppPrefs.isSleepMode(getApplicationContext())) {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
