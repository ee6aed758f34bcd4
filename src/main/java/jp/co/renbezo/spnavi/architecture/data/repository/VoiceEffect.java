/*
 * Eleven voice effects whose int codes do not follow declaration order; RadioVoice is 1 though
 * declared after TechnoVoice with 2, so ordinal() cannot stand in for the code.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum VoiceEffect {
    Off(0),
    TechnoVoice(2),
    RadioVoice(1),
    Vocoder(10),
    Kerokero(5),
    Filter(7),
    Distortion(4),
    DeathVoice(6),
    Doubling(3),
    DuetMan(8),
    DuetWoman(9),
    ;
    private final int forXandr;

    VoiceEffect(int forXandr) {
        this.forXandr = forXandr;
    }

    public final int getForXandr() {
        return forXandr;
    }
}
