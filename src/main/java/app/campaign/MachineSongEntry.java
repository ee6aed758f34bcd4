/*
 * A campaign event that records a device model together with a song code and a title, fixed at
 * construction.
 */
package app.campaign;

public final class MachineSongEntry extends CampaignEvent {
    public final DeviceModel machineType;
    public final String songCode;
    public final String title;

    public MachineSongEntry(DeviceModel machineType, String songCode, String title) {
        this.machineType = machineType;
        this.songCode = songCode;
        this.title = title;
    }
}
