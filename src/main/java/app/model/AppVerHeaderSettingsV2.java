/*
 * Same header values as AppVerHeaderSettings, under a separate type for the V2 communication
 * settings. The five strings are stored as given. equals, hashCode and toString also include the
 * constants "0000200" as appId and "Android" as osName. Because of the type check in equals, a V2
 * instance never equals a non-V2 one.
 */
package app.model;

import app.parser.ApiUtils;
import check.Checks;

public final class AppVerHeaderSettingsV2 {
    public final String appVer;
    public final String uuid;
    public final String osVersion;
    public final String device;
    public final String carrier;
    public AppVerHeaderSettingsV2(String appVer, String uuid, String osVersion, String device, String carrier) {
        this.appVer = appVer;
        this.uuid = uuid;
        this.osVersion = osVersion;
        this.device = device;
        this.carrier = carrier;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppVerHeaderSettingsV2)) return false;
        AppVerHeaderSettingsV2 other = (AppVerHeaderSettingsV2) o;
        // The two constant comparisons always succeed, so equality rests only on appVer, uuid,
        // osVersion, device and carrier.
        if (!Checks.areEqual("0000200", "0000200")) return false;
        if (!Checks.areEqual(appVer, other.appVer)) return false;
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
        // -1173880690 is "0000200".hashCode() * 31, 803262031 is "Android".hashCode()
        result = ApiUtils.hashCombineString(-1173880690, 31, appVer);
        result = (uuid.hashCode() + result) * 31 + 803262031;
        result = ApiUtils.hashCombineString(ApiUtils.hashCombineString(result * 31, 31, osVersion), 31, device);
        // The final step adds carrier's hash with no trailing multiply.
        return carrier.hashCode() + result;
    }

    @Override
    public final String toString() {
        String result;
        result = "HeaderSettings(";
        // The fixed appId and osName appear in the output even though the class stores neither.
        result += "appId=" + "0000200" + ", ";
        result += "appVer=" + appVer + ", ";
        result += "uuid=" + uuid + ", ";
        result += "osName=" + "Android" + ", ";
        result += "osVer=" + osVersion + ", ";
        result += "device=" + device + ", ";
        result += "carrier=" + carrier + ')';
        return result;
    }
}
