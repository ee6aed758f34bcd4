/*
 * Robolectric tests of the RoomManager.instance singleton. They feed it JSON server answers for
 * the pairing room and the user list, and change its app mode with a listener attached. The @After
 * reset clears what each test left in the shared instance.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomManagerTest {

    private final RoomManager room = RoomManager.instance;

    @After
    public void forgetRoom() {
        room.reset();
    }

    @Test
    public void pairingAnswerConnectsOnlyWithARoomId() throws Exception {
        room.parseRoom(new JSONObject("{\"result\":0,\"room_id\":\"R00012345\",\"ip_address\":\"192.168.1.20\",\"port\":8080}"));
        assertTrue(room.connected);
        assertEquals("192.168.1.20", room.ipAddress);
        assertEquals(8080, room.port);
        // Here result is 0 but room_id is missing, so connected turns false; the address alone is
        // not enough.
        room.parseRoom(new JSONObject("{\"result\":0,\"ip_address\":\"192.168.1.20\"}"));
        assertFalse(room.connected);
    }

    @Test
    public void userListKeepsTheSelectedUserOnlyWhileListed() throws Exception {
        // The second user's icon is not valid base64; the parse still keeps both users and leaves
        // that icon null.
        room.parseUserList(new JSONObject("{\"result\":0,\"user_list\":[{\"user_id\":\"u1\",\"user_name\":\"Aki\"},"
                + "{\"user_id\":\"u2\",\"user_name\":\"Ben\",\"icon\":\"%%not base64%%\"}]}"));
        assertEquals(2, room.users.size());
        assertNull(room.users.get(1).icon);
        room.selectUser("u2");
        assertEquals("Ben", room.selectedUser.userName);
        // The selection follows the user id into the new list, so the renamed entry ("Ben B")
        // replaces the old one.
        room.parseUserList(new JSONObject("{\"result\":0,\"user_list\":[{\"user_id\":\"u2\",\"user_name\":\"Ben B\"}]}"));
        assertEquals("Ben B", room.selectedUser.userName);
        // Once u2 is no longer listed, the selection is dropped.
        room.parseUserList(new JSONObject("{\"result\":0,\"user_list\":[{\"user_id\":\"u1\",\"user_name\":\"Aki\"}]}"));
        assertNull(room.selectedUser);
    }

    @Test
    public void modeChangeIsToldOnceAndSavedOnlyWhenAsked() {
        Context context = RuntimeEnvironment.getApplication();
        List<AppMode> told = new ArrayList<>();
        ModeListener listener = (manager, mode) -> told.add(mode);
        room.addListener(listener);
        try {
            // The last argument decides saving: only this first call writes "SX". The repeated SX
            // is not told again, and the switch to Normal is told but not saved, so the preference
            // still reads "SX".
            room.setMode(context, AppMode.SX, true);
            room.setMode(context, AppMode.SX, false);
            room.setMode(context, AppMode.Normal, false);
            assertEquals(List.of(AppMode.SX, AppMode.Normal), told);
            assertEquals("SX", context.getSharedPreferences("room_manager", Context.MODE_PRIVATE).getString("app_mode", null));
        } finally {
            room.removeListener(listener);
            // Puts the mode back to Normal and saves it, so other tests don't start in SX.
            room.setMode(context, AppMode.Normal, true);
        }
    }
}
