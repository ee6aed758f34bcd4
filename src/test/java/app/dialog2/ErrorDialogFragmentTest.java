/*
 * Builds order-song error dialogs from a source, a code and a machine status, then inspects their
 * argument bundles. It checks the message, whether the pairing is released, and the number of
 * buttons. A non-zero code is a transport failure, and a zero code with a status is a refusal from
 * the machine.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import jp.co.renbezo.spnavi.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** What the user is told for an ApiResult of an SX order: source 1 none sent, 2 relay, 3 direct TCP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorDialogFragmentTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private Bundle order(int source, int code, int status) {
        // Only the arguments are checked, so the dialog is never shown.
        return ErrorDialogFragment.newOrderSongErrorDialog(context, source, code, status).getArguments();
    }

    private void assertMessage(int stringId, boolean releasesPairing, Bundle args) {
        assertEquals(context.getString(stringId), args.getCharSequence("DIALOG_MESSAGE").toString());
        assertEquals(releasesPairing, args.getBoolean("KEY_RELEASE_PAIRING"));
        // A dialog that releases the pairing has two buttons; any other has one.
        assertEquals(releasesPairing ? 2 : 1, args.getCharSequenceArray("DIALOG_BUTTONS").length);
    }

    @Test
    public void transportFailuresAreToldByWhereTheyHappened() {
        // Messages depend on the source as well as the code: direct TCP gives -9 and -8, the relay
        // gives -5, -2 and 503, and source 1 gives -7. Only -9 releases the pairing.
        assertMessage(R.string.dialog_sx_nw_error_local_send_data_ng, true, order(3, -9, 0));
        assertMessage(R.string.dialog_sx_nw_error_local_recv_illegal_size, false, order(3, -8, 0));
        assertMessage(R.string.dialog_sx_nw_error_http_timeout, false, order(2, -5, 0));
        assertMessage(R.string.dialog_sx_nw_error_http_connect_error, false, order(2, -2, 0));
        assertMessage(R.string.dialog_sx_nw_error_inside, false, order(1, -7, 0));
        assertMessage(R.string.dialog_sx_nw_error_http_503, false, order(2, 503, 0));
        // An HTTP status without a message of its own is formatted into the generic one, here as
        // "500".
        assertEquals(context.getString(R.string.dialog_sx_nw_error_http, "500"),
                order(2, 500, 0).getCharSequence("DIALOG_MESSAGE").toString());
    }

    @Test
    public void machineRefusalsReleaseThePairingUnlessTheQueueIsFull() {
        assertMessage(R.string.dialog_sx_ordersong_max_entry, false, order(3, 0, 11));
        assertMessage(R.string.dialog_sx_ordersong_invalid_room_id, true, order(2, 0, 91));
        Bundle unknown = order(3, 0, 42);
        assertTrue(unknown.getBoolean("KEY_RELEASE_PAIRING"));
        // The unmapped status 42 releases the pairing and shows its number in the generic order
        // message.
        assertEquals(context.getString(R.string.dialog_sx_ordersong_error, "42"), unknown.getCharSequence("DIALOG_MESSAGE").toString());
        // Status 90 keeps the pairing; its message is not checked.
        assertFalse(order(3, 0, 90).getBoolean("KEY_RELEASE_PAIRING"));
    }
}
