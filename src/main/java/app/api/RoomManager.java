package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SX room the app is paired with, and the app's mode.
 *
 * A QR pairing answer (parseRoom) gives the room id and the machine's address and port; from then
 * on the room is connected until reset. ready tells whether the machine's own address may be used
 * (direct TCP); it is cleared when an answer came back through the relay. The room's user list
 * (parseUserList) fills users, and selectUser picks the one reservations are made for.
 *
 * The mode (Normal or SX) is kept here too: getMode reads it, setMode changes it, optionally saving
 * it for the next start, and tells the listeners when it changed.
 */
public final class RoomManager {
    public static final RoomManager instance = new RoomManager();

    private static final String PREFS = "room_manager";
    private static final String KEY_MODE = "app_mode";

    public String roomId;
    public String ipAddress;
    public int port;
    public final AtomicBoolean ready = new AtomicBoolean(false);
    public volatile boolean connected;
    public volatile RoomUser selectedUser;
    public final List<RoomUser> users = new ArrayList<>();

    private final CopyOnWriteArrayList<ModeListener> listeners = new CopyOnWriteArrayList<>();
    private AppMode mode;

    private RoomManager() {
    }

    public void setReady(boolean ready) {
        this.ready.set(ready);
    }

    /** Takes the room from a successful QR pairing answer: room_id, ip_address and port. */
    public synchronized void parseRoom(JSONObject json) {
        roomId = json.optString("room_id", null);
        ipAddress = json.optString("ip_address", null);
        port = json.optInt("port", 0);
        connected = roomId != null;
    }

    /**
     * Takes the room's users from a GetUserList answer: user_list is an array of user_id,
     * user_name and icon (a Base64 image, may be absent). The selected user is kept when still
     * listed.
     */
    public void parseUserList(JSONObject json) {
        JSONArray list = json.optJSONArray("user_list");
        List<RoomUser> parsed = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                Bitmap icon = null;
                String iconData = item.optString("icon", "");
                if (!iconData.isEmpty()) {
                    try {
                        byte[] bytes = Base64.decode(iconData, Base64.DEFAULT);
                        icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    } catch (IllegalArgumentException e) {
                        icon = null;
                    }
                }
                parsed.add(new RoomUser(item.optString("user_id", null), item.optString("user_name", ""), icon));
            }
        }
        synchronized (users) {
            users.clear();
            users.addAll(parsed);
        }
        RoomUser selected = selectedUser;
        if (selected != null) {
            selectUser(selected.userId);
        }
    }

    /** Selects the listed user with this id; null (or an id not listed) selects no user (guest). */
    public void selectUser(String userId) {
        RoomUser found = null;
        if (userId != null) {
            synchronized (users) {
                for (RoomUser user : users) {
                    if (userId.equals(user.userId)) {
                        found = user;
                        break;
                    }
                }
            }
        }
        selectedUser = found;
    }

    /** Forgets the room: not connected, not ready, no users. The mode stays. */
    public synchronized void reset() {
        roomId = null;
        ipAddress = null;
        port = 0;
        ready.set(false);
        connected = false;
        selectedUser = null;
        synchronized (users) {
            users.clear();
        }
    }

    /** The current mode; until one is set, the one saved last (Normal at first). */
    public synchronized AppMode getMode(Context context) {
        if (mode == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            try {
                mode = AppMode.valueOf(prefs.getString(KEY_MODE, AppMode.Normal.name()));
            } catch (IllegalArgumentException e) {
                mode = AppMode.Normal;
            }
        }
        return mode;
    }

    /**
     * Switches the mode; save keeps it for the next start. Listeners are told only when the mode
     * changed.
     */
    public void setMode(Context context, AppMode newMode, boolean save) {
        AppMode old;
        synchronized (this) {
            old = getMode(context);
            mode = newMode;
            if (save) {
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putString(KEY_MODE, newMode.name()).apply();
            }
        }
        if (old != newMode) {
            for (ModeListener listener : listeners) {
                listener.onModeChanged(this, newMode);
            }
        }
    }

    public void addListener(ModeListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(ModeListener listener) {
        listeners.remove(listener);
    }
}
