/*
 * Binder carrying a KaraokeConnectionService2 reference, letting any holder of the binder reach
 * that service object directly.
 */
package app.wifi;

import android.os.Binder;

import jp.co.renbezo.spnavi.karaokenetwork.KaraokeConnectionService2;

public final class KaraokeConnectionBinder extends Binder {
    public final KaraokeConnectionService2 service;

    public KaraokeConnectionBinder(KaraokeConnectionService2 service) {
        this.service = service;
    }
}
