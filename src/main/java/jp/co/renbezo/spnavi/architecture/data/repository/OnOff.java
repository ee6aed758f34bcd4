/*
 * Two-state switch whose getForXandr value is 0 for Off and 1 for On.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum OnOff {
    Off(0),
    On(1);

    private final int forXandr;

    private OnOff(int forXandr) {
        this.forXandr = forXandr;
    }

    public final int getForXandr() {
        return this.forXandr;
    }
}
