/*
 * Request-header values where appId is supplied by the caller rather than fixed. Only osName stays
 * a constant "Android". equals, hashCode and toString all walk appId, uuid, osName, osVersion,
 * device and carrier in that order, so equal instances hash alike.
 */
package app.model;

import app.parser.ApiUtils;
import check.Checks;

public final class HeaderSettings {
    public final String appId;
    public final String uuid;
    public final String osVersion;
    public final String device;
    public final String carrier;
    public HeaderSettings(String appId, String uuid, String osVersion, String device, String carrier) {
        this.appId = appId;
        this.uuid = uuid;
        this.osVersion = osVersion;
        this.device = device;
        this.carrier = carrier;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HeaderSettings)) return false;
        HeaderSettings other = (HeaderSettings) o;
        if (!Checks.areEqual(appId, other.appId)) return false;
        if (!Checks.areEqual(uuid, other.uuid)) return false;
        // This pair always matches and only marks the osName slot. appId above does take part in
        // equality.
        if (!Checks.areEqual("Android", "Android")) return false;
        if (!Checks.areEqual(osVersion, other.osVersion)) return false;
        if (!Checks.areEqual(device, other.device)) return false;
        if (!Checks.areEqual(carrier, other.carrier)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result;
        // appId's hash is multiplied by 31 before uuid is added. appId, uuid and carrier must be
        // non-null for hashCode to work.
        result = appId.hashCode() * 31;
        // 803262031 is "Android".hashCode()
        result = (uuid.hashCode() + result) * 31 + 803262031;
        result = ApiUtils.hashCombineString(ApiUtils.hashCombineString(result * 31, 31, osVersion), 31, device);
        // carrier closes the chain without a further factor of 31.
        return carrier.hashCode() + result;
    }

    @Override
    public final String toString() {
        String result;
        result = "HeaderSettings(";
        // Unlike the app-version headers, appId prints the stored value.
        result += "appId=" + appId + ", ";
        result += "uuid=" + uuid + ", ";
        result += "osName=" + "Android" + ", ";
        result += "osVer=" + osVersion + ", ";
        result += "device=" + device + ", ";
        result += "carrier=" + carrier + ')';
        return result;
    }
}
