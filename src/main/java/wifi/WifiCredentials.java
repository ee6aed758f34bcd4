package wifi;

/**
 * A Wi-Fi network read from a "WIFI:S:..;P:..;T:..;" QR code. The security code is 1 WPA, 2 SAE,
 * 3 WEP, 4 OPEN, kept as the matching Security constant.
 */
public final class WifiCredentials {

    public enum Security {
        WPA,
        SAE,
        WEP,
        OPEN
    }

    public final String ssid;
    public final String password;
    public final Security securityType;

    public WifiCredentials(String ssid, String password, int security) {
        this.ssid = ssid;
        this.password = password;
        this.securityType = Security.values()[security - 1];
    }
}
