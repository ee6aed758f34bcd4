/*
 * Pairs a server Uri with the app-version header settings. equals, hashCode and toString all
 * depend on those two fields, so instances with equal parts are interchangeable as map keys.
 */
package app.model;

import android.net.Uri;
import check.Checks;

public final class AppVerCommunicationSettings {
    public final Uri serverUrl;
    public final AppVerHeaderSettings header;
    public AppVerCommunicationSettings(Uri serverUrl, AppVerHeaderSettings header) {
        this.serverUrl = serverUrl;
        this.header = header;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppVerCommunicationSettings)) return false;
        AppVerCommunicationSettings other = (AppVerCommunicationSettings) o;
        if (!Checks.areEqual(serverUrl, other.serverUrl)) return false;
        if (!Checks.areEqual(header, other.header)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result;
        // Needs both fields non-null, or hashCode throws a NullPointerException. Example: the
        // result is serverUrl's hash times 31 plus header's hash.
        result = serverUrl.hashCode();
        result = result * 31 + header.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        String result;
        // The label reads CommunicationSettings rather than the class name, so printed output
        // looks like the other settings holders.
        result = "CommunicationSettings(";
        result += "serverUrl=" + serverUrl + ", ";
        result += "header=" + header + ')';
        return result;
    }
}
