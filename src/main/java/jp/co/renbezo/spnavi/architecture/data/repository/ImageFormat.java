/*
 * Immutable bundle of an image's width, height, quality value and destination folder. The
 * constructor validates nothing, so zero or negative sizes are stored as given. equals and
 * hashCode use all four fields.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class ImageFormat {
    public final File folder;
    public final int height;
    public final int quality;
    public final int width;

    public ImageFormat(int width, int height, File folder, int quality) {
        this.width = width;
        this.height = height;
        this.folder = folder;
        this.quality = quality;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ImageFormat)) {
            return false;
        }
        ImageFormat other = (ImageFormat) object;
        if (this.width != other.width) {
            return false;
        }
        if (this.height != other.height) {
            return false;
        }
        // File.equals compares abstract pathnames without touching the file system, so one folder
        // written two different ways does not match.
        if (!Intrinsics.areEqual(this.folder, other.folder)) {
            return false;
        }
        return this.quality == other.quality;
    }

    @Override
    public final int hashCode() {
        // Example: width 640, height 480, quality 80 and folder hash h give ((640*31 + 480)*31 +
        // h)*31 + 80 = 19527600 + 31h, before int wrap-around.
        return ((Integer.hashCode(this.width) * 31 + Integer.hashCode(this.height)) * 31 + this.folder.hashCode()) * 31 + Integer.hashCode(this.quality);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ImageFormat(width=");
        stringBuilder.append(this.width);
        stringBuilder.append(", height=");
        stringBuilder.append(this.height);
        stringBuilder.append(", folder=");
        stringBuilder.append(this.folder);
        stringBuilder.append(", quality=");
        stringBuilder.append(this.quality);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
