package app.api;

/**
 * A stamp group of the photo stamp catalogue, as the stamp server lists it and the stamp store
 * keeps it (id, titles, texts, company, period, images, size, flags, download state), also used for
 * a thumbnail entry (ThumbnailBuilder) and for the reservation ticket a stamp comes with
 * (reservationKey, ticketNo, times, body). Fields are filled by whoever builds the item.
 */
public final class GroupItem {
    public String groupId;
    public String id;
    public String title;
    public String name;
    public String shortTitle;
    public String subtitle;
    public String description;
    public String text;
    public String enterprise;
    public String company;
    public String copyright;
    public String startDate;
    public String endDate;
    public String updateDate;
    public String imageUrl;
    public String imagePic;
    public String stampThumbnail;
    public String path;
    public String stampId;
    public String stampName;
    public String stampDate;
    public String savedDate;
    public String termDate;
    public String expiryDate;
    public int defaultStampFlg;
    public int defaultFlag;
    public int availableDv;
    public int resourceDv;
    public int stampSize;
    public int status;
    public int downloadState;
    public int termType;
    public int expiryType;
    public Object stampDownloadListener;
    public String downloadUrl;
    public String thumbnailUrl;
    public int excludeFlag;

    public int type;
    public int level;
    public int index;
    public int count;
    public int sort;
    public String code;
    public String key;
    public String footer;
    public String url;
    public String nameText;
    public String link;
    public String thumbnailId;
    public String extra;

    public String reservationKey;
    public String ticketNo;
    public int enabled;
    public int active;
    public String startTime;
    public String endTime;
    public long timestamp;
    public String body;
    public String info;
    public int kind;
    public String note;
    public String updatedTime;
}
