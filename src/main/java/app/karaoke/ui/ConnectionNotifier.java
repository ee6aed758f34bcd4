/*
 * Runnable that KaraokeConnectionActivity queues on a Handler when its connection state flips. It
 * first calls the activity's own ready or lost hook, then passes the event to every registered
 * ActivityUpdateListener.
 */
package app.karaoke.ui;

import java.util.Iterator;

public final class ConnectionNotifier implements Runnable {
    public final int kind;
    public final KaraokeConnectionActivity activity;

    public ConnectionNotifier(KaraokeConnectionActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Kind 0 is posted on connect and resets listeners; any other kind is posted on
            // disconnect and refreshes them.
            case 0:
                activity.onKaraokeReady();
                Iterator<ActivityUpdateListener> it = activity.listeners.iterator();
                while (it.hasNext()) {
                    it.next().onReset();
                }
                break;
            default:
                activity.onKaraokeLost();
                Iterator<ActivityUpdateListener> it2 = activity.listeners.iterator();
                while (it2.hasNext()) {
                    it2.next().onRefresh();
                }
                break;
        }
    }
}
