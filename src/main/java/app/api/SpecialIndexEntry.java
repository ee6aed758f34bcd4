package app.api;

/**
 * An entry of a special (curated) song list index: its id, title, category, image, and whether it
 * is marked new. text is the title as shown (it may hold several fields), type the category, and
 * listType the category as the song list screen reads it.
 */
public final class SpecialIndexEntry {
    public final String id;
    public final String title;
    public final int type;
    public final String imageUrl;
    public final boolean isNew;

    public final String text;
    public final int listType;
    public final String specialId;
    public final String specialName;
    public final String subtitleText;

    public SpecialIndexEntry(String id, String title, int type, String imageUrl, boolean isNew) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.imageUrl = imageUrl;
        this.isNew = isNew;
        this.text = title;
        this.listType = type;
        this.specialId = id;
        this.specialName = title;
        this.subtitleText = "";
    }
}
