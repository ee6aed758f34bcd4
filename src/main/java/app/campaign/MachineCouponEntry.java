/*
 * A campaign event that records a device model together with a coupon code and a coupon name, all
 * fixed at construction.
 */
package app.campaign;

public final class MachineCouponEntry extends CampaignEvent {
    public final DeviceModel machineType;
    public final String couponCode;
    public final String couponName;

    public MachineCouponEntry(DeviceModel machineType, String couponCode, String couponName) {
        this.machineType = machineType;
        this.couponCode = couponCode;
        this.couponName = couponName;
    }
}
