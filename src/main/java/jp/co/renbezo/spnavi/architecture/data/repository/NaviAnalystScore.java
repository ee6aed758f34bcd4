/*
 * Pairs a navi id with an analyst score response from the network layer; equality and hashing
 * cover both, and toString labels the pair AnalystScoreResponse rather than the class name.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import jp.co.renbezo.spnavi.architecture.data.network.Navi121ZenbelixApis;

import kotlin.jvm.internal.Intrinsics;

public final class NaviAnalystScore {
    public final String naviId;
    public final Navi121ZenbelixApis.AnalystScoreResponse response;

    public NaviAnalystScore(String naviId, Navi121ZenbelixApis.AnalystScoreResponse response) {
        // naviId is required while response may be null; equals then matches only another instance
        // whose response is also null.
        Intrinsics.checkNotNullParameter(naviId, "naviId");
        this.naviId = naviId;
        this.response = response;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NaviAnalystScore)) return false;
        NaviAnalystScore o = (NaviAnalystScore) other;
        if (!Intrinsics.areEqual(naviId, o.naviId)) return false;
        return Intrinsics.areEqual(response, o.response);
    }

    @Override
    public final int hashCode() {
        // naviId must be non-null; a null response hashes as 0.
        return (naviId.hashCode() * 31) + (response == null ? 0 : response.hashCode());
    }

    @Override
    public final String toString() {
        return "AnalystScoreResponse(naviId=" + naviId + ", response=" + response + ')';
    }
}
