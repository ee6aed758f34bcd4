/*
 * Selection kinds whose code and index are equal; ThumbnailLoader maps each kind to a cache key
 * prefix.
 */
package app.api;

public enum SelectionType {
    NaviGroupId(1, 1),
    NaviSelSongNo(2, 2),
    SelSongNo(3, 3);

    public final int code, index;
    SelectionType(int code, int index) {
        this.code = code;
        this.index = index;
    }
}
