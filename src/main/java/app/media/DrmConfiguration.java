package app.media;

import android.net.Uri;

import java.util.UUID;

/**
 * The DRM settings of a media item, fixed from a DrmBuilder that has a scheme.
 */
public final class DrmConfiguration {
    public final UUID scheme;
    public final Uri licenseUri;

    public DrmConfiguration(DrmBuilder builder) {
        this.scheme = builder.scheme;
        this.licenseUri = builder.licenseUri;
    }
}
