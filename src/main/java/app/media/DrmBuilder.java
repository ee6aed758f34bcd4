package app.media;

import android.net.Uri;

import java.util.UUID;

/**
 * Collects a media item's DRM settings: the DRM scheme and its license server. Both stay null for
 * clear (unprotected) media.
 */
public final class DrmBuilder {
    public UUID scheme;
    public Uri licenseUri;
}
