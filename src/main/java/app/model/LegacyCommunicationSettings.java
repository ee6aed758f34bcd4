/*
 * Pairs a server Uri with LegacyHeaderSettings. Equality, hashing and printing cover only those
 * two fields.
 */
package app.model;

import android.net.Uri;
import check.Checks;

public final class LegacyCommunicationSettings {
    public final Uri serverUrl;
    public final LegacyHeaderSettings header;
    public LegacyCommunicationSettings(Uri serverUrl, LegacyHeaderSettings header) {
        this.serverUrl = serverUrl;
        this.header = header;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LegacyCommunicationSettings)) return false;
        LegacyCommunicationSettings other = (LegacyCommunicationSettings) o;
        if (!Checks.areEqual(serverUrl, other.serverUrl)) return false;
        if (!Checks.areEqual(header, other.header)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result;
        // Both fields are dereferenced, so neither may be null when hashing. The result is
        // serverUrl's hash times 31 plus header's hash.
        result = serverUrl.hashCode();
        result = result * 31 + header.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        String result;
        // Printed with the shared CommunicationSettings label, the same as the newer settings
        // classes.
        result = "CommunicationSettings(";
        result += "serverUrl=" + serverUrl + ", ";
        result += "header=" + header + ')';
        return result;
    }
}
