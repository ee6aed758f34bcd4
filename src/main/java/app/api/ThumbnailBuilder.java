package app.api;

/**
 * A mutable builder for GroupItem. build can be called again after changes, and each call gives a
 * separate item.
 */
public final class ThumbnailBuilder {
    public String title;
    public String imageUrl;
    public String subtitle;
    public String description;
    public int type;
    public int level;
    public String code;
    public String key;
    public String footer;
    public String url;
    public int index;
    public String nameText;
    public int count;
    public String link;
    public int sort;
    public String thumbnailId;
    public String extra;

    /**
     * Copies every field as it stands. Strings never passed through a setter stay null, and unset
     * ints stay 0.
     */
    public final GroupItem build() {
        GroupItem item = new GroupItem();
        item.title = title;
        item.imageUrl = imageUrl;
        item.subtitle = subtitle;
        item.description = description;
        item.type = type;
        item.link = link;
        item.level = level;
        item.code = code;
        item.key = key;
        item.extra = extra;
        item.count = count;
        item.url = url;
        item.index = index;
        item.nameText = nameText;
        item.footer = footer;
        item.thumbnailId = thumbnailId;
        item.sort = sort;
        return item;
    }

    /**
     * All string setters turn null into "", so a field set through a setter is never null in the
     * built item.
     */
    public final void setNameText(String value) {
        if (value == null)
            nameText = "";
        else
            nameText = value;
    }

    public final void setKey(String value) {
        if (value == null)
            key = "";
        else
            key = value;
    }

    public final void setLink(String value) {
        if (value == null)
            link = "";
        else
            link = value;
    }

    public final void setTitle(String value) {
        if (value == null)
            title = "";
        else
            title = value;
    }

    public final void setExtra(String value) {

        if (value == null)
            extra = "";
        else
            extra = value;
    }

    public final void setSubtitle(String value) {
        if (value == null)
            subtitle = "";
        else
            subtitle = value;
    }

    public final void setCode(String value) {
        if (value == null)
            code = "";
        else
            code = value;
    }

    public final void setDescription(String value) {
        if (value == null)
            description = "";
        else
            description = value;
    }

    public final void setUrl(String value) {
        if (value == null)
            url = "";
        else
            url = value;
    }

    public final void setImageUrl(String value) {
        if (value == null) {
            imageUrl = "";
        } else
            imageUrl = value;
    }

    public final void setFooter(String value) {
        if (value == null)
            footer = "";
        else
            footer = value;
    }
}
