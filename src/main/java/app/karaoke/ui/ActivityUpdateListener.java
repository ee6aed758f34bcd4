/*
 * Callback pair that ConnectionNotifier fires on every listener registered with
 * KaraokeConnectionActivity.
 */
package app.karaoke.ui;

public interface ActivityUpdateListener {
    void onRefresh();

    void onReset();
}
