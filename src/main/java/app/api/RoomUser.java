package app.api;

import android.graphics.Bitmap;

/**
 * One user registered to an SX room, as listed by the room's user list: the id sent with
 * reservations (user_id), the name shown in the user list and the user's icon (null when the
 * room sent none).
 */
public final class RoomUser {
    public final String userId;
    public final String userName;
    public final Bitmap icon;

    public RoomUser(String userId, String userName, Bitmap icon) {
        this.userId = userId;
        this.userName = userName;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "RoomUser(userId=" + userId + ", userName=" + userName + ")";
    }
}
