/*
 * Checks two pieces of the access point logic: WifiPasswordStore's lookup of a network name from a
 * band number and the leading character of a number, and of a password from a name; and
 * KaraokeNetworkManager.computeState, which combines a Wi-Fi state, a connection value and an
 * authentication status into one state number. The manager's fields are set directly and
 * computeState is read after each change.
 */
package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import app.campaign.CampaignDisplay;
import app.search.SearchResultHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The karaoke access point rules (J8/J9): the network name by band and number, and the combined network state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KaraokeWifiRulesTest {

    @Test
    public void accessPointNameComesFromTheBandAndTheNumbersFirstDigit() {
        // Band 1 with "3" and band 2 with "7x" each give a fixed name; the trailing x in "7x" does
        // not prevent a match.
        assertEquals("0003JOYSOUND", WifiPasswordStore.findKeyByInitial(1, "3"));
        assertEquals("AP1903052825KN7", WifiPasswordStore.findKeyByInitial(2, "7x"));
        // A digit band 2 has no name for, and bands 0 and 3, give null; under band 1 an empty
        // number gives an empty name while a null number gives null.
        assertNull(WifiPasswordStore.findKeyByInitial(2, "0"));
        assertNull(WifiPasswordStore.findKeyByInitial(3, "3"));
        assertNull(WifiPasswordStore.findKeyByInitial(0, "3"));
        assertEquals("", WifiPasswordStore.findKeyByInitial(1, ""));
        assertNull(WifiPasswordStore.findKeyByInitial(1, null));

        // Each known name maps to a fixed password string, and any other name, such as HOME-WIFI,
        // gives null.
        assertEquals("EBCD136DC3D8908F807604A0C7448C907F8A6DADC7743A2F78ED39DEB3A63A41",
                WifiPasswordStore.lookupPassword("0003JOYSOUND"));
        assertEquals("49EC3C54C0E1472587FF978140", WifiPasswordStore.lookupPassword("AP1903052825KN7"));
        assertNull(WifiPasswordStore.lookupPassword("HOME-WIFI"));
    }

    @Test
    public void networkStateCombinesWifiConnectionAndAuthentication() {
        KaraokeNetworkManager manager = new KaraokeNetworkManager(RuntimeEnvironment.getApplication());
        // Wi-Fi state 1 yields 1 even though a connection value of 2 is present.
        manager.wifiStateManager.state = 1;
        manager.networkInfo = new SearchResultHandler(2);
        assertEquals(1, manager.computeState());

        // From Wi-Fi state 3, no connection info gives 2, and connection values 1, 2 and 3 give 2,
        // 3 and 4.
        manager.wifiStateManager.state = 3;
        manager.networkInfo = null;
        assertEquals(2, manager.computeState());
        int[][] connectionToState = {{1, 2}, {2, 3}, {3, 4}};
        for (int[] row : connectionToState) {
            manager.networkInfo = new SearchResultHandler(row[0]);
            assertEquals("connection " + row[0], row[1], manager.computeState());
        }

        // One CampaignDisplay is reused and only its status changes; with connection 4, statuses
        // 0, 3 and 2 give 2, 5 and 3; with connection 5, statuses 3, 2 and 1 give 6, 4 and 2.
        CampaignDisplay auth = new CampaignDisplay(0, null, null, null, null);
        int[][] authToState = {{4, 0, 2}, {4, 3, 5}, {4, 2, 3}, {5, 3, 6}, {5, 2, 4}, {5, 1, 2}};
        for (int[] row : authToState) {
            manager.networkInfo = new SearchResultHandler(row[0]);
            auth.status = row[1];
            manager.connectionInfo = auth;
            assertEquals("connection " + row[0] + " auth " + row[1], row[2], manager.computeState());
        }
        // With connection 5 still set, removing the authentication info brings the result back to
        // 2.
        manager.connectionInfo = null;
        assertEquals(2, manager.computeState());
    }
}
