/*
 * Immutable holder for one required item URL and three optional thumbnail URLs. equals, hashCode
 * and toString all cover the four fields, and null thumbnails are handled in each.
 */
package model;

import app.parser.ApiUtils;

public final class Affiliate {
    public Affiliate(String itemUrl, String smallThumbnailUrl, String mediumThumbnailUrl, String largeThumbnailUrl) {
        // Throws if itemUrl is null; the thumbnail URLs are not checked and may be null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemUrl, "itemUrl");
        this.itemUrl = itemUrl;
        this.smallThumbnailUrl = smallThumbnailUrl;
        this.mediumThumbnailUrl = mediumThumbnailUrl;
        this.largeThumbnailUrl = largeThumbnailUrl;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof Affiliate)) {
            return false;
        }

        Affiliate that = (Affiliate) other;
        // areEqual returns true when both values are null, so two affiliates with missing
        // thumbnails in the same slots compare equal.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(itemUrl, that.itemUrl)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(smallThumbnailUrl, that.smallThumbnailUrl)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(mediumThumbnailUrl, that.mediumThumbnailUrl)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(largeThumbnailUrl, that.largeThumbnailUrl)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result;
        // itemUrl is dereferenced without a null check, relying on the constructor's check.
        int fieldHash = itemUrl.hashCode();
        // Each field is added and then multiplied by 31 before the next one; a null thumbnail adds
        // 0. With itemUrl hash h and three null thumbnails, the result is h*31*31*31.
        result = fieldHash * 31;

        String thumbnailUrl = smallThumbnailUrl;
        if (thumbnailUrl == null) {
            fieldHash = 0;
        } else {
            fieldHash = thumbnailUrl.hashCode();
        }
        result = (result + fieldHash) * 31;
        thumbnailUrl = mediumThumbnailUrl;
        if (thumbnailUrl == null) {
            fieldHash = 0;
        } else {
            fieldHash = thumbnailUrl.hashCode();
        }

        result = (result + fieldHash) * 31;

        thumbnailUrl = largeThumbnailUrl;
        if (thumbnailUrl == null) {
            fieldHash = 0;
        } else {
            fieldHash = thumbnailUrl.hashCode();
        }
        return result + fieldHash;
    }

    public String toString() {
        // The last field and the closing parenthesis go through ApiUtils.appendChar instead of
        // being appended here.
        return ApiUtils.appendChar(
                new StringBuilder("Affiliate(itemUrl=").append(itemUrl).append(", smallThumbnailUrl=").append(smallThumbnailUrl)
                        .append(", mediumThumbnailUrl=").append(mediumThumbnailUrl).append(", largeThumbnailUrl="), largeThumbnailUrl, ')');
    }

    public final String itemUrl;
    public final String smallThumbnailUrl;
    public final String mediumThumbnailUrl;
    public final String largeThumbnailUrl;
}
