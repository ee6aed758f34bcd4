/*
 * Mutable builder that collects parsed item fields and copies them into a new GroupItem. Most
 * string setters replace null with an empty string, so items built through them have no null text
 * fields. Fields assigned directly, plus thumbnailId and getDate, which have no setter, keep
 * whatever value was assigned, null included. Integer fields default to 0.
 */
package app.api;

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
    // stamp group fields (stamp list / download stores)
    public String groupId;
    public String shortTitle;
    public String text;
    public String enterprise;
    public String startDate;
    public String endDate;
    public String imagePic;
    public String copyright;
    public String stampThumbnail;
    public String updateDate;
    public String getDate;
    public int defaultStampFlg;
    public int availableDv;
    public int resourceDv;
    public int stampSize;
    public int status;

    /**
     * Each call returns a new GroupItem, so the builder can be reused or changed afterwards
     * without affecting items already built.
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
        item.groupId = groupId;
        item.shortTitle = shortTitle;
        item.text = text;
        item.enterprise = enterprise;
        item.startDate = startDate;
        item.endDate = endDate;
        item.imagePic = imagePic;
        item.copyright = copyright;
        item.stampThumbnail = stampThumbnail;
        item.updateDate = updateDate;
        // getDate is stored as the item's savedDate; this is the only field whose name differs
        // between builder and item.
        item.savedDate = getDate;
        item.defaultStampFlg = defaultStampFlg;
        item.availableDv = availableDv;
        item.resourceDv = resourceDv;
        item.stampSize = stampSize;
        item.status = status;
        return item;
    }

    /**
     * The same null rule is used by every setter below: null becomes an empty string and any other
     * value is stored as given.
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

    public final void setGroupId(String value) {
        if (value == null)
            groupId = "";
        else
            groupId = value;
    }

    public final void setShortTitle(String value) {
        if (value == null)
            shortTitle = "";
        else
            shortTitle = value;
    }

    public final void setText(String value) {
        if (value == null)
            text = "";
        else
            text = value;
    }

    public final void setEnterprise(String value) {
        if (value == null)
            enterprise = "";
        else
            enterprise = value;
    }

    public final void setStartDate(String value) {
        if (value == null)
            startDate = "";
        else
            startDate = value;
    }

    public final void setEndDate(String value) {
        if (value == null)
            endDate = "";
        else
            endDate = value;
    }

    public final void setImagePic(String value) {
        if (value == null)
            imagePic = "";
        else
            imagePic = value;
    }

    public final void setCopyright(String value) {
        if (value == null)
            copyright = "";
        else
            copyright = value;
    }

    public final void setStampThumbnail(String value) {
        if (value == null)
            stampThumbnail = "";
        else
            stampThumbnail = value;
    }

    public final void setUpdateDate(String value) {
        if (value == null)
            updateDate = "";
        else
            updateDate = value;
    }
}
