/*
 * Volume steps in which each value equals the constant's ordinal, from 0 for OFF to 3 for High.
 */
package app.model;

public enum VolumeLevel {
    OFF(0), Low(1), Mediam(2), High(3);
    public final int value;
    VolumeLevel(int value) {
        this.value = value;
    }
}
