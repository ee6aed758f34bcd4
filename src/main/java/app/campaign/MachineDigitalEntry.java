/*
 * A campaign event that records a device model together with a download code and a download name,
 * all fixed at construction.
 */
package app.campaign;

public final class MachineDigitalEntry extends CampaignEvent {
    public final DeviceModel machineType;
    public final String downloadCode;
    public final String downloadName;

    public MachineDigitalEntry(DeviceModel machineType, String downloadCode, String downloadName) {
        this.machineType = machineType;
        this.downloadCode = downloadCode;
        this.downloadName = downloadName;
    }
}
