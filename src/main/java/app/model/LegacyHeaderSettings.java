/*
 * Older header set with no appVer and a fixed appId of "0000100" plus osName "Android". Only uuid,
 * osVersion, device and carrier are stored. The constants still take their slots in equals,
 * hashCode and toString, so the layout matches the newer header classes.
 */
package app.model;

import app.parser.ApiUtils;
import check.Checks;

public final class LegacyHeaderSettings {
    public final String uuid;
    public final String osVersion;
    public final String device;
    public final String carrier;
    public LegacyHeaderSettings(String uuid, String osVersion, String device, String carrier) {
        this.uuid = uuid;
        this.osVersion = osVersion;
        this.device = device;
        this.carrier = carrier;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LegacyHeaderSettings)) return false;
        LegacyHeaderSettings other = (LegacyHeaderSettings) o;
        // Fixed-value pairs like this one always match, leaving the four stored strings to decide
        // equality.
        if (!Checks.areEqual("0000100", "0000100")) return false;
        if (!Checks.areEqual(uuid, other.uuid)) return false;
        if (!Checks.areEqual("Android", "Android")) return false;
        if (!Checks.areEqual(osVersion, other.osVersion)) return false;
        if (!Checks.areEqual(device, other.device)) return false;
        if (!Checks.areEqual(carrier, other.carrier)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result;
        // -1173910481 is "0000100".hashCode() * 31, 803262031 is "Android".hashCode()
        result = (uuid.hashCode() - 1173910481) * 31 + 803262031;
        result = ApiUtils.hashCombineString(ApiUtils.hashCombineString(result * 31, 31, osVersion), 31, device);
        // carrier is added last with no trailing multiply.
        return carrier.hashCode() + result;
    }

    @Override
    public final String toString() {
        String result;
        result = "HeaderSettings(";
        // The fixed appId is printed as if it were a field.
        result += "appId=" + "0000100" + ", ";
        result += "uuid=" + uuid + ", ";
        result += "osName=" + "Android" + ", ";
        result += "osVer=" + osVersion + ", ";
        result += "device=" + device + ", ";
        result += "carrier=" + carrier + ')';
        return result;
    }
}
