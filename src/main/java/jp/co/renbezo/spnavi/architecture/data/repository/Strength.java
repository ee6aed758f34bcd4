/*
 * Four strength levels whose getForXandr values run 0 to 3 in declaration order.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum Strength {
    Off(0),
    Optimal(1),
    Strong(2),
    Strongest(3);

    private final int forXandr;

    private Strength(int forXandr) {
        this.forXandr = forXandr;
    }

    public final int getForXandr() {
        return this.forXandr;
    }
}
