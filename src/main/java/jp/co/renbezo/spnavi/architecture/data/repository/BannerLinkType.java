/*
 * Two banner link kinds, each carrying a string value equal to its constant name, plus a shared
 * Companion instance whose class fetchBannerList uses when registering its banner link adapter.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum BannerLinkType {
    WebInApp("WebInApp"),
    URLScheme("URLScheme"),
    ;
    public static final BannerLinkTypeCompanion Companion = new BannerLinkTypeCompanion();
    private final String value;

    BannerLinkType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
