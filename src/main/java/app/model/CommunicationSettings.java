/*
 * Pairs a server Uri with HeaderSettings. Equality, hashing and printing all use just these two
 * fields.
 */
package app.model;

import android.net.Uri;
import check.Checks;

public final class CommunicationSettings {
    public final Uri serverUrl;
    public final HeaderSettings header;
    public CommunicationSettings(Uri serverUrl, HeaderSettings header) {
        this.serverUrl = serverUrl;
        this.header = header;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommunicationSettings)) return false;
        CommunicationSettings other = (CommunicationSettings) o;
        if (!Checks.areEqual(serverUrl, other.serverUrl)) return false;
        if (!Checks.areEqual(header, other.header)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result;
        // Example of the combination: serverUrl's hash times 31, plus header's hash. A null in
        // either field throws.
        result = serverUrl.hashCode();
        result = result * 31 + header.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        String result;
        // Same label format as the other communication settings classes, so logs read alike across
        // them.
        result = "CommunicationSettings(";
        result += "serverUrl=" + serverUrl + ", ";
        result += "header=" + header + ')';
        return result;
    }
}
