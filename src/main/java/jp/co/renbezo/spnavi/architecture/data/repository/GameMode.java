/*
 * Game modes, each with a fixed five-digit integer code returned by getCode; codes are not in
 * declaration order.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum GameMode {
    GrandPrix(40136),
    Analysis(40109),
    Stealth(40137),
    AnalysisAi(40138),
    StealthAi(40139),
    Off(40110);

    private final int code;

    private GameMode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
