/*
 * Contribution kinds carrying integer values 0, 1 and 3; no constant uses 2.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum ContributionType {
    None(0),
    Zenbelix(1),
    Contribution(3);

    private final int value;

    private ContributionType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
