/*
 * Reacts to any shared-preference change by asking MainTabActivity to show its Zenbelix data copy
 * dialog; the changed key and the preferences object are ignored.
 */
package app.karaoke.ui;

import android.content.SharedPreferences;

import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MainTabActivity activity;

    public PreferenceChangeListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        activity.showZenbelixDataCopyDialog();
    }
}
