/*
 * Four room kinds, each with an int value from 0 for None to 3 for Free.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum RoomType {
    None(0),
    Room(1),
    User(2),
    Free(3),
    ;
    private final int value;

    RoomType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
