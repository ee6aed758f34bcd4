/*
 * Immutable holder that groups three ApiResult references (song, artist and history) and compares
 * them by value. Any of the three may be null, and equals, hashCode and toString each handle null
 * without throwing.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;
import app.di.ApiResult;

public final class CopyResult {
    public final ApiResult myArtist;
    public final ApiResult myHistory;
    public final ApiResult mySong;

    public CopyResult(ApiResult mySong, ApiResult myArtist, ApiResult myHistory) {
        this.mySong = mySong;
        this.myArtist = myArtist;
        this.myHistory = myHistory;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CopyResult)) {
            return false;
        }
        CopyResult copyResult = (CopyResult) obj;
        // Fields are compared in the order song, artist, history, and the first mismatch returns
        // false. areEqual treats two nulls as equal.
        if (!Intrinsics.areEqual(this.mySong, copyResult.mySong)) {
            return false;
        }
        if (Intrinsics.areEqual(this.myArtist, copyResult.myArtist)) {
            return Intrinsics.areEqual(this.myHistory, copyResult.myHistory);
        }
        return false;
    }

    public int hashCode() {
        ApiResult apiResult = this.mySong;
        int i = 0;
        // Combines as ((song*31) + artist)*31 + history, with a null field contributing 0, so an
        // instance with all three fields null hashes to 0.
        int hashCode2 = (apiResult == null ? 0 : apiResult.hashCode()) * 31;
        ApiResult apiResult2 = this.myArtist;
        int hashCode3 = (hashCode2 + (apiResult2 == null ? 0 : apiResult2.hashCode())) * 31;
        ApiResult apiResult3 = this.myHistory;
        if (apiResult3 != null) {
            i = apiResult3.hashCode();
        }
        return hashCode3 + i;
    }

    public String toString() {
        ApiResult apiResult = this.mySong;
        ApiResult apiResult2 = this.myArtist;
        ApiResult apiResult3 = this.myHistory;
        return "CopyResult(mySong=" + apiResult + ", myArtist=" + apiResult2 + ", myHistory=" + apiResult3 + ")";
    }
}
