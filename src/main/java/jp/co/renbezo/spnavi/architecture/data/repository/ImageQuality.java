/*
 * Five quality levels, each carrying an int code from 0 for Unspecified to 4 for Cinema in
 * declaration order.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum ImageQuality {
    Unspecified(0),
    Low(1),
    Middle(2),
    High(3),
    Cinema(4),
    ;
    private final int forXandr;

    ImageQuality(int forXandr) {
        this.forXandr = forXandr;
    }

    public final int getForXandr() {
        return forXandr;
    }
}
