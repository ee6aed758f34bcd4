/*
 * Three-way setting, Unspecified, Off or On, each carrying an int code from 0 to 2.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum XandrState {
    Unspecified(0),
    Off(1),
    On(2),
    ;
    private final int forXandr;

    XandrState(int forXandr) {
        this.forXandr = forXandr;
    }

    public final int getForXandr() {
        return forXandr;
    }
}
