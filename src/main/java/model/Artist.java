/*
 * Immutable artist record with three int ids, four required name strings and a boolean flag.
 * equals and hashCode cover all eight fields, and toString builds its text by plain concatenation.
 */
package model;

import app.parser.ApiUtils;

public final class Artist {
    public Artist(int id, int groupArtistId, int artistSeq, String artistName, String artistNameRuby, String artistNameSort, String artistNameJapanese, boolean myartistFlg) {
        super();

        // Each of the four name strings must be non-null or the constructor throws; the int and
        // boolean values need no check.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(artistName, "artistName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(artistNameRuby, "artistNameRuby");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(artistNameSort, "artistNameSort");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(artistNameJapanese, "artistNameJapanese");

        // The parameter id is stored as artistId.
        this.artistId = id;
        this.groupArtistId = groupArtistId;
        this.artistSeq = artistSeq;
        this.artistName = artistName;
        this.artistNameRuby = artistNameRuby;
        this.artistNameSort = artistNameSort;
        this.artistNameJapanese = artistNameJapanese;
        this.myartistFlg = myartistFlg;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof Artist)) {
            return false;
        }

        Artist that = (Artist) other;
        // The cheap int comparisons run before the string comparisons, so a mismatch in artistId,
        // groupArtistId or artistSeq returns without touching the names.
        if (artistId != that.artistId) {
            return false;
        }
        if (groupArtistId != that.groupArtistId) {
            return false;
        }
        if (artistSeq != that.artistSeq) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(artistName, that.artistName)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(artistNameRuby, that.artistNameRuby)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(artistNameSort, that.artistNameSort)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(artistNameJapanese, that.artistNameJapanese)) {
            return false;
        }
        if (myartistFlg != that.myartistFlg) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        // Integer.hashCode returns the value itself, so an artistId of 7 starts result at 7 and
        // then at 217 after the multiply by 31.
        int result = Integer.hashCode(artistId);
        result = result * 31;
        result = ApiUtils.hashCombine(groupArtistId, result, 31);

        // artistSeq is combined, then the four name strings in declaration order, each with
        // multiplier 31 through ApiUtils.
        result = ApiUtils.hashCombineString(ApiUtils.hashCombineString(ApiUtils.hashCombineString(ApiUtils.hashCombineString(ApiUtils.hashCombine(artistSeq, result, 31), 31, artistName),
                        31, artistNameRuby),
                31, artistNameSort),
                31, artistNameJapanese);

        int x;
        // The flag adds 1 when true and 0 when false, so two artists that differ only in
        // myartistFlg get hash codes exactly 1 apart.
        if (myartistFlg) {
            x = 1;
        } else {
            x = 0;
        }
        return result + x;
    }

    public String toString() {
        return "Artist(artistId=" + artistId
                + ", groupArtistId=" + groupArtistId
                + ", artistSeq=" +  artistSeq
                + ", artistName=" + artistName
                + ", artistNameRuby=" + artistNameRuby
                + ", artistNameSort=" + artistNameSort
                + ", artistNameJapanese=" + artistNameJapanese
                + ", myartistFlg=" + myartistFlg
                +")";
    }

    public final int artistId;
    public final int groupArtistId;
    public final int artistSeq;
    public final String artistName;
    public final String artistNameRuby;
    public final String artistNameSort;
    public final String artistNameJapanese;
    public final boolean myartistFlg;
}
