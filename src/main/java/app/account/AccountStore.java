package app.account;

import android.content.Context;

import app.api.AppMode;
import app.api.RoomManager;
import jp.co.renbezo.spnavi.architecture.data.repository.SxMode;

/**
 * The account's current mode for the repositories (contents search, the guest-session worker):
 * SX while the app is in SX room mode, Normal otherwise, as RoomManager keeps it.
 */
public final class AccountStore {
    public final Context context;

    public AccountStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public final SxMode getMode() {
        return RoomManager.instance.getMode(context) == AppMode.SX ? SxMode.SX : SxMode.Normal;
    }

    public final SxMode getSxMode() {
        return getMode();
    }
}
