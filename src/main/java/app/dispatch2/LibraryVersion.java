/*
 * An immutable value pair of library name and version, with equality and hashing based on both
 * fields. Both fields must be non-null, because equals and hashCode call methods on them.
 */
package app.dispatch2;

import app.parser.ApiUtils;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = true;
        if (obj == this) {
            return true;
        }
        if (obj instanceof LibraryVersion) {
            LibraryVersion library = (LibraryVersion) obj;
            if (!this.libraryName.equals(library.libraryName) || !this.version.equals(library.version)) {
                equal = false;
            }
            return equal;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Name and version are mixed in a fixed order, so swapping the two strings between
        // instances usually gives a different hash, which matches equals treating them as
        // different.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        // The builder starts with the name part, and the version and the closing brace are passed
        // to appendTwo to finish the text.
        StringBuilder builder = new StringBuilder("LibraryVersion{libraryName=").append(this.libraryName).append(", version=");
        return ApiUtils.appendTwo(this.version, "}", builder);
    }
}
