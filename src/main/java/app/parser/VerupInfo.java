package app.parser;

/**
 * One verup_list entry: the app id, its released version and its download URL.
 */
public final class VerupInfo {
    public final String code;
    public final String version;
    public final String url;

    public VerupInfo(String code, String version, String url) {
        this.code = code;
        this.version = version;
        this.url = url;
    }
}
