/*
 * Immutable record of eight connection details fixed at construction: four strings (MAC address,
 * apid, version, bureau number), three boolean flags and a LineType. Equality, hashing and the
 * text form all walk the fields in constructor order, not declaration order. Two instances are
 * equal exactly when every field matches. Only lineType must be non-null; the four strings may be
 * null and are compared and hashed without throwing.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import kotlin.jvm.internal.Intrinsics;

public final class AddInfo {
    public final boolean canAccessInternet;
    public final boolean canVelreRa;
    public final String fullOpenBureauNo;
    public final boolean dualSetting;
    public final String apid;
    public final String macAddr;
    public final LineType lineType;
    public final String version;

    /**
     * Parameter order differs from field declaration order, and macAddr and apid are adjacent
     * Strings, so a swapped pair of arguments compiles silently.
     */
    public AddInfo(String macAddr, String apid, boolean canVelreRa, LineType lineType, boolean dualSetting, String version, boolean canAccessInternet, String fullOpenBureauNo) {
        // lineType is the only argument rejected when null, and hashCode relies on that when it
        // calls lineType.hashCode() directly.
        Intrinsics.checkNotNullParameter(lineType, "lineType");
        this.macAddr = macAddr;
        this.apid = apid;
        this.canVelreRa = canVelreRa;
        this.lineType = lineType;
        this.dualSetting = dualSetting;
        this.version = version;
        this.canAccessInternet = canAccessInternet;
        this.fullOpenBureauNo = fullOpenBureauNo;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof AddInfo)) {
            return false;
        }
        AddInfo other = (AddInfo) object;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so null
        // strings compare without a NullPointerException.
        if (!Intrinsics.areEqual(this.macAddr, other.macAddr)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.apid, other.apid)) {
            return false;
        }
        if (this.canVelreRa != other.canVelreRa) {
            return false;
        }
        // Enum constants are singletons, so reference comparison is enough.
        if (this.lineType != other.lineType) {
            return false;
        }
        if (this.dualSetting != other.dualSetting) {
            return false;
        }
        if (!Intrinsics.areEqual(this.version, other.version)) {
            return false;
        }
        if (this.canAccessInternet != other.canAccessInternet) {
            return false;
        }
        return Intrinsics.areEqual(this.fullOpenBureauNo, other.fullOpenBureauNo);
    }

    @Override
    public final int hashCode() {
        // Each null string contributes 0 and each boolean 1 or 0, keeping the hash consistent with
        // equals.
        int macAddrHash = this.macAddr == null ? 0 : this.macAddr.hashCode();
        int apidHash = this.apid == null ? 0 : this.apid.hashCode();
        int canVelreRaHash = this.canVelreRa ? 1 : 0;
        // Enum hashCode is identity-based, so the final value can differ between process runs; use
        // it only in memory, never persist it.
        int lineTypeHash = this.lineType.hashCode();
        int dualSettingHash = this.dualSetting ? 1 : 0;
        int result = (((((macAddrHash * 31 + apidHash) * 31 + canVelreRaHash) * 31 + lineTypeHash) * 31 + dualSettingHash) * 31 + (this.version == null ? 0 : this.version.hashCode())) * 31;
        int canAccessInternetHash = this.canAccessInternet ? 1 : 0;
        // Adding the flag to the already multiplied result equals the usual chain ((...) * 31 +
        // canAccessInternetHash) * 31 + bureau hash.
        return (canAccessInternetHash + result) * 31 + (this.fullOpenBureauNo == null ? 0 : this.fullOpenBureauNo.hashCode());
    }

    /**
     * Fields print in constructor order, and StringBuilder writes a null string as "null".
     */
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("AddInfo(macAddr=");
        stringBuilder.append(this.macAddr);
        stringBuilder.append(", apid=");
        stringBuilder.append(this.apid);
        stringBuilder.append(", canVelreRa=");
        stringBuilder.append(this.canVelreRa);
        stringBuilder.append(", lineType=");
        stringBuilder.append(this.lineType);
        stringBuilder.append(", dualSetting=");
        stringBuilder.append(this.dualSetting);
        stringBuilder.append(", version=");
        stringBuilder.append(this.version);
        stringBuilder.append(", canAccessInternet=");
        stringBuilder.append(this.canAccessInternet);
        stringBuilder.append(", fullOpenBureauNo=");
        stringBuilder.append(this.fullOpenBureauNo);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
