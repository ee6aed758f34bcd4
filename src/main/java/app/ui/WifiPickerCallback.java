/*
 * Listener for a connection dialog. Cancel disconnects through the fragment's static helper, and
 * the Wi-Fi setting choice opens the system Wi-Fi network picker from that fragment.
 */
package app.ui;

import android.content.Intent;

import app.dialog2.ConnectionDialogListener;

public final class WifiPickerCallback implements ConnectionDialogListener
{
    public final VelreRaPreviewFragment settingsActivity;

    public WifiPickerCallback(final VelreRaPreviewFragment settingsActivity)
    {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onCancelRequested()
    {
        VelreRaPreviewFragment.disconnectKaraokeNetwork(this.settingsActivity);
    }

    @Override
    public void onWifiSettingRequested()
    {
        final Intent altIntent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
        this.settingsActivity.startActivity(altIntent);
    }
}
