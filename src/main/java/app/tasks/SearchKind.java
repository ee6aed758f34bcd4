/*
 * Search categories with codes 1 to 10, then 12 for SelCourse; no constant uses 11.
 */
package app.tasks;

public enum SearchKind {
    Song(1),
    Artist(2),
    Tieup(3),
    Lyric(4),
    Compound(5),
    SelArtist(6),
    SelGroupArtist(7),
    SelGenre(8),
    SelTieup(9),
    SelModel(10),
    SelCourse(12);

    public final int code;
    SearchKind(int kind) {
        this.code = kind;
    }
}
