/*
 * Sort choices with codes 1, 2, 4, 5 and 6 (none uses 3), in group 1 for the first two and group 2
 * otherwise.
 */
package app.tasks;

public enum SortOrder {
    Popular(1, 1),
    ReleaseDate(2, 1),
    SongName(4, 2),
    ArtistName(5, 2),
    TieupName(6, 2);

    public final int code;
    public final int group;

    SortOrder(int order, int group) {
        this.code = order;
        this.group = group;
    }
}
