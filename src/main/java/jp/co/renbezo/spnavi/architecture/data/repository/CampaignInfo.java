/*
 * Immutable description of one campaign: an integer id, five required strings (title, thumbnail
 * URL, body, info, URL), an in-app flag, and optional start and end dates. The constructor rejects
 * null in any of the five strings, so later code, including hashCode, can call methods on them
 * without checks, while both dates stay nullable. equals, hashCode and toString cover all nine
 * fields in constructor order, which makes the class usable in sets and map keys. It also drives
 * list comparisons such as ReserveResult.equals.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class CampaignInfo {
    public final int campaignId;
    public final String body;
    public final Date endDate;
    public final String info;
    public final Date startDate;
    public final String thumbnailUrl;
    public final String title;
    public final String url;
    public final boolean viewInApp;

    /**
     * Argument order differs from declaration order, and five consecutive parameters are Strings,
     * so swapped arguments compile without error.
     */
    public CampaignInfo(int campaignId, String title, String thumbnailUrl, String body, String info, String url, boolean viewInApp, Date startDate, Date endDate) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(thumbnailUrl, "thumbnailUrl");
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(info, "info");
        Intrinsics.checkNotNullParameter(url, "url");
        this.campaignId = campaignId;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.body = body;
        this.info = info;
        this.url = url;
        this.viewInApp = viewInApp;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CampaignInfo)) {
            return false;
        }
        CampaignInfo other = (CampaignInfo) object;
        if (this.campaignId != other.campaignId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, other.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.thumbnailUrl, other.thumbnailUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.body, other.body)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.info, other.info)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, other.url)) {
            return false;
        }
        if (this.viewInApp != other.viewInApp) {
            return false;
        }
        // Date equality compares the millisecond instant, so two separately built dates for the
        // same moment match; two nulls also match.
        if (!Intrinsics.areEqual(this.startDate, other.startDate)) {
            return false;
        }
        return Intrinsics.areEqual(this.endDate, other.endDate);
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the id itself; if every other part contributed 0, id 7 would
        // yield 7 times 31 to the eighth power, wrapped to a 32-bit int.
        int result = Integer.hashCode(this.campaignId);
        int titleHash = this.title.hashCode();
        int thumbnailUrlHash = this.thumbnailUrl.hashCode();
        int bodyHash = this.body.hashCode();
        int infoHash = this.info.hashCode();
        int urlHash = this.url.hashCode();
        int viewInAppHash = this.viewInApp ? 1 : 0;
        result = ((((((result * 31 + titleHash) * 31 + thumbnailUrlHash) * 31 + bodyHash) * 31 + infoHash) * 31 + urlHash) * 31 + viewInAppHash) * 31;
        // Only the dates can be null at this point, so only they get the 0 fallback.
        int startDateHash = this.startDate == null ? 0 : this.startDate.hashCode();
        return (result + startDateHash) * 31 + (this.endDate == null ? 0 : this.endDate.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CampaignInfo(campaignId=");
        stringBuilder.append(this.campaignId);
        stringBuilder.append(", title=");
        stringBuilder.append(this.title);
        stringBuilder.append(", thumbnailUrl=");
        stringBuilder.append(this.thumbnailUrl);
        stringBuilder.append(", body=");
        stringBuilder.append(this.body);
        stringBuilder.append(", info=");
        stringBuilder.append(this.info);
        stringBuilder.append(", url=");
        stringBuilder.append(this.url);
        stringBuilder.append(", viewInApp=");
        stringBuilder.append(this.viewInApp);
        stringBuilder.append(", startDate=");
        stringBuilder.append(this.startDate);
        stringBuilder.append(", endDate=");
        stringBuilder.append(this.endDate);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
