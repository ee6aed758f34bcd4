/*
 * A campaign event that records a device model together with a gift code and a gift name, fixed at
 * construction.
 */
package app.campaign;

public final class MachineGiftEntry extends CampaignEvent {
    public final DeviceModel machineType;
    public final String giftCode;
    public final String giftName;

    public MachineGiftEntry(DeviceModel machineType, String giftCode, String giftName) {
        this.machineType = machineType;
        this.giftCode = giftCode;
        this.giftName = giftName;
    }
}
