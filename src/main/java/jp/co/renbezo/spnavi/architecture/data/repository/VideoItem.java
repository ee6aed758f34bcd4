/*
 * Immutable description of one video: id, duration, a data string, resolution, MIME type, and
 * width and height kept as strings. Equality compares the two longs and then the five strings
 * null-safely.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import app.parser.ApiUtils;
import kotlin.jvm.internal.Intrinsics;

public final class VideoItem {
    public final long id;
    public final long duration;
    public final String data;
    public final String resolution;
    public final String mimeType;
    public final String width;
    public final String height;

    /**
     * No argument is checked, unlike EntrySong's title; a null in any string field is a valid
     * state for equals and hashCode.
     */
    public VideoItem(long id, long duration, String data, String resolution, String mimeType,
            String width, String height) {
        this.id = id;
        this.duration = duration;
        this.data = data;
        this.resolution = resolution;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VideoItem)) return false;
        VideoItem o = (VideoItem) other;
        if (id != o.id) return false;
        if (duration != o.duration) return false;
        if (!Intrinsics.areEqual(data, o.data)) return false;
        if (!Intrinsics.areEqual(resolution, o.resolution)) return false;
        if (!Intrinsics.areEqual(mimeType, o.mimeType)) return false;
        if (!Intrinsics.areEqual(width, o.width)) return false;
        return Intrinsics.areEqual(height, o.height);
    }

    @Override
    public final int hashCode() {
        // The fold multiplies by 31 after every field and adds 0 for a null string; id 1, duration
        // 0 and all strings null give 31, 961, 29791, 923521, 28629151, then 887503681 as the
        // result.
        int h = Long.hashCode(id) * 31;
        h = (h + Long.hashCode(duration)) * 31;
        int t = (h + (data == null ? 0 : data.hashCode())) * 31;
        t = (t + (resolution == null ? 0 : resolution.hashCode())) * 31;
        t = (t + (mimeType == null ? 0 : mimeType.hashCode())) * 31;
        t = (t + (width == null ? 0 : width.hashCode())) * 31;
        return t + (height == null ? 0 : height.hashCode());
    }

    @Override
    public final String toString() {
        return ApiUtils.appendChar(new StringBuilder("Video(id=").append(id)
                .append(", duration=").append(duration)
                .append(", data=").append(data)
                .append(", resolution=").append(resolution)
                .append(", mimeType=").append(mimeType)
                .append(", width=").append(width)
                .append(", height="), height, ')');
    }
}
