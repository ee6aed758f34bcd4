package app.media;

import android.net.Uri;

import java.util.List;

/**
 * Where a media item is read from: its URI, MIME type (null to detect it), DRM settings (null for
 * clear media), subtitle tracks, cache key, extra streams, a tag and its duration in ms (a
 * negative value when unknown).
 */
public final class UriMediaSource {
    public final Uri uri;
    public final String mimeType;
    public final DrmConfiguration drm;
    public final List subtitles;
    public final String cacheKey;
    public final List extras;
    public final Object tag;
    public final long durationMs;

    public UriMediaSource(Uri uri, String mimeType, DrmConfiguration drm, List subtitles, String cacheKey,
            List extras, Object tag, long durationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.drm = drm;
        this.subtitles = subtitles;
        this.cacheKey = cacheKey;
        this.extras = extras;
        this.tag = tag;
        this.durationMs = durationMs;
    }
}
