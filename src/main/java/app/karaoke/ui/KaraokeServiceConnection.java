/*
 * Shared ServiceConnection that hands the bound KaraokeConnectionService2 to its holder and clears
 * it again on disconnect. For the activity holder, the connect path also reads the service status
 * right away and routes it into the activity's connected or disconnected handler. This makes the
 * activity's state match the service from the moment of binding. The fragment holders only receive
 * the service reference.
 */
package app.karaoke.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.ui.VelreRaFragment;
import app.ui.VelreRaPreviewFragment;
import app.wifi.KaraokeConnectionBinder;

import jp.co.renbezo.spnavi.karaokenetwork.KaraokeConnectionService2;

/**
 * One ServiceConnection serves three holders: kind 0 expects a KaraokeConnectionActivity, 1 a
 * VelreRaPreviewFragment, and any other kind a VelreRaFragment. The binder must be a
 * KaraokeConnectionBinder, or the cast fails.
 */
public final class KaraokeServiceConnection implements ServiceConnection {
    public final int kind;
    public final Object target;

    public KaraokeServiceConnection(Object object, int i) {
        this.kind = i;
        this.target = object;
    }

    @Override
    public final void onBindingDied(ComponentName componentName) {
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onNullBinding(ComponentName name) {
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        switch (kind) {
            case 0:
                KaraokeConnectionBinder binder = (KaraokeConnectionBinder) service;
                KaraokeConnectionService2 karaokeService = binder.service;
                // A binder carrying no service leaves the holder's reference unchanged.
                if (karaokeService != null) {
                    KaraokeConnectionActivity boundActivity = (KaraokeConnectionActivity) target;
                    boundActivity.karaokeService = karaokeService;
                    int status = boundActivity.karaokeService.getStatusCode(0);
                    // Status 5 counts as connected; every other status goes through the
                    // disconnected handler, which posts a lost notifier only if a connect was seen
                    // before.
                    if (status == 5) {
                        KaraokeConnectionActivity.handleKaraokeConnected(boundActivity);
                    } else {
                        KaraokeConnectionActivity.handleKaraokeDisconnected(boundActivity);
                    }
                }
                break;
            case 1:
                KaraokeConnectionBinder binder2 = (KaraokeConnectionBinder) service;
                KaraokeConnectionService2 karaokeService2 = binder2.service;
                // Fragment holders only store the service; no status is read for them.
                if (karaokeService2 != null) {
                    VelreRaPreviewFragment velreRaPreviewFragment = (VelreRaPreviewFragment) target;
                    velreRaPreviewFragment.karaokeService = karaokeService2;
                }
                break;
            default:
                KaraokeConnectionBinder binder3 = (KaraokeConnectionBinder) service;
                KaraokeConnectionService2 karaokeService3 = binder3.service;
                if (karaokeService3 != null) {
                    VelreRaFragment velreRaFragment = (VelreRaFragment) target;
                    velreRaFragment.karaokeService = karaokeService3;
                }
                break;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Each holder's bound flag and service reference are cleared; for the activity, this makes
        // isKaraokeConnected return false and keeps onDestroy from unbinding.
        switch (kind) {
            case 0:
                KaraokeConnectionActivity boundActivity = (KaraokeConnectionActivity) target;
                boundActivity.bound = false;
                boundActivity.karaokeService = null;
                break;
            case 1:
                VelreRaPreviewFragment velreRaPreviewFragment = (VelreRaPreviewFragment) target;
                velreRaPreviewFragment.serviceBound = false;
                velreRaPreviewFragment.karaokeService = null;
                break;
            default:
                VelreRaFragment velreRaFragment = (VelreRaFragment) target;
                velreRaFragment.isBound = false;
                velreRaFragment.karaokeService = null;
                break;
        }
    }
}
