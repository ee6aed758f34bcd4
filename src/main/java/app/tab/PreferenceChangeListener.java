/*
 * Receives SharedPreferences change callbacks and posts a BackgroundTask, built with this listener
 * and code 28, to a main-looper Handler; the changed key and the preferences object are not used.
 */
package app.tab;

public final class PreferenceChangeListener
        implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {
    public final android.os.Handler handler;
    public final app.tab.BaseTabFragment tabFragment;

    public PreferenceChangeListener(app.tab.BaseTabFragment owner) {
        this.tabFragment = owner;
        this.handler = new android.os.Handler(android.os.Looper.getMainLooper());
    }

    @Override
    public final void onSharedPreferenceChanged(android.content.SharedPreferences prefs, String key) {
        this.handler.post(new app.ui.BackgroundTask(this, 28));
    }
}
