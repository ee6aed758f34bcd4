/*
 * Three sound effect settings, each carrying an int code from 0 for Off to 2 for OnWithSE.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum SoundEffectMode {
    Off(0),
    OnWithoutSE(1),
    OnWithSE(2),
    ;
    private final int forXandr;

    SoundEffectMode(int forXandr) {
        this.forXandr = forXandr;
    }

    public final int getForXandr() {
        return forXandr;
    }
}
