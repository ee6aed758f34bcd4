package app.ui;

/**
 * One row of a recommended song list: the two ids that open its song detail (the song id, then
 * the group id), kept as the text the list response carries.
 */
public final class RecommendItem {
    public final String firstId;
    public final String secondId;

    public RecommendItem(String firstId, String secondId) {
        this.firstId = firstId;
        this.secondId = secondId;
    }
}
