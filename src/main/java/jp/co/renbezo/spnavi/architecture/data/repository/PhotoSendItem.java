/*
 * One photo queued for sending: an integer id, the image path, a thumbnail path and a send state.
 * Only state can be reassigned, and the constructor rejects null only for state. equals and
 * hashCode cover all four fields, including state.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoSendItem {
    public final int id;
    public final String path;
    /**
     * Part of equals and hashCode, so reassigning it changes the item's hash. Remove the item from
     * any hash-based set or map before changing it, then add it back.
     */
    public SendStatus state;
    public final String thumbnailPath;

    public PhotoSendItem(int id, String path, String thumbnailPath, SendStatus state) {
        Intrinsics.checkNotNullParameter(state, "state");
        this.id = id;
        this.path = path;
        this.thumbnailPath = thumbnailPath;
        this.state = state;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof PhotoSendItem)) {
            return false;
        }
        PhotoSendItem other = (PhotoSendItem) object;
        if (this.id != other.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.path, other.path)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.thumbnailPath, other.thumbnailPath)) {
            return false;
        }
        return this.state == other.state;
    }

    @Override
    public final int hashCode() {
        return ((Integer.hashCode(this.id) * 31 + this.path.hashCode()) * 31 + this.thumbnailPath.hashCode()) * 31 + this.state.hashCode();
    }

    /**
     * Output starts with "ImageItem(" rather than the class name, which matters when searching
     * logs.
     */
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ImageItem(id=");
        stringBuilder.append(this.id);
        stringBuilder.append(", path=");
        stringBuilder.append(this.path);
        stringBuilder.append(", thumbnailPath=");
        stringBuilder.append(this.thumbnailPath);
        stringBuilder.append(", state=");
        stringBuilder.append(this.state);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
