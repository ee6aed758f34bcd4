package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the app is paired with a karaoke machine (a Normal-mode machine session or an SX room).
 *
 * The state is kept across starts (initialize reads it back). Every change is told to the
 * listeners on the main thread; sync tells them the current state again.
 */
public final class PairingManager {
    public static final PairingManager Session = new PairingManager();

    private static final String PREFS = "pairing_session";
    private static final String KEY_PAIRED = "paired";

    private final CopyOnWriteArrayList<PairingListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean paired;
    private Context appContext;

    private PairingManager() {
    }

    /** Reads back the state saved by the last run. */
    public synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
        paired = prefs().getBoolean(KEY_PAIRED, false);
    }

    public boolean isPaired() {
        return paired;
    }

    /** Sets the state, saves it, and tells the listeners when it changed. */
    public void setPaired(boolean paired) {
        boolean changed;
        synchronized (this) {
            changed = this.paired != paired;
            this.paired = paired;
            if (appContext != null) {
                prefs().edit().putBoolean(KEY_PAIRED, paired).apply();
            }
        }
        if (changed) {
            notifyListeners(paired);
        }
    }

    /** Tells the listeners the current state. */
    public void sync() {
        notifyListeners(paired);
    }

    public void addListener(PairingListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(PairingListener listener) {
        listeners.remove(listener);
    }

    /**
     * Shows the pairing state on a screen's background: level 1 while paired, 0 otherwise (the
     * background is a level list).
     */
    public void updateBackground(Context context, Drawable background) {
        if (background != null) {
            background.setLevel(paired ? 1 : 0);
            background.invalidateSelf();
        }
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void notifyListeners(final boolean state) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                for (PairingListener listener : listeners) {
                    listener.onPairingStateChanged(state);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
