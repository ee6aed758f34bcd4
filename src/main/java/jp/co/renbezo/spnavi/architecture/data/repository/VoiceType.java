/*
 * Voice choices; getForXandr gives 0 for Off and 1 or 2 for the two voices.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum VoiceType {
    Off(0),
    VoiceGuitarMan(1),
    VoiceGuitarWoman(2);

    private final int forXandr;

    private VoiceType(int forXandr) {
        this.forXandr = forXandr;
    }

    public final int getForXandr() {
        return this.forXandr;
    }
}
