/*
 * Immutable song record holding ids, four name variants, a new flag, an artist, an arrange type,
 * service-type and tie-up lists, and an affiliate that may be null. The four names must be
 * non-null, while the other references are stored as given. equals compares all twelve fields one
 * by one, and hashCode folds the same twelve in the same order.
 */
package model;

import java.util.ArrayList;

import check.Checks;
import app.parser.ApiUtils;

public final class Song {
    public final Artist artist;
    public final Affiliate affiliate;
    public final int firstArrangeType;
    public final int naviGrpId;
    public final boolean newFlg;
    public final int selSongNo;
    public final String songName;
    public final String songNameJapanese;
    public final String songNameRuby;
    public final String songNameSort;
    public final ArrayList serviceTypeList;
    public final ArrayList tieupList;

    /**
     * Only the four name strings are null-checked. The lists are kept by reference, so later
     * changes to them change this Song's equals and hashCode results.
     */
    public Song(int naviGrpId, int selSongNo, String songName, String songNameRuby, String songNameSort, String songNameJapanese, boolean newFlg,
            Artist artist, int firstArrangeType, ArrayList serviceTypeList, ArrayList tieupList, Affiliate affiliate) {
        Checks.checkNotNullParameter(songName, "songName");
        Checks.checkNotNullParameter(songNameRuby, "songNameRuby");
        Checks.checkNotNullParameter(songNameSort, "songNameSort");
        Checks.checkNotNullParameter(songNameJapanese, "songNameJapanese");
        this.naviGrpId = naviGrpId;
        this.selSongNo = selSongNo;
        this.songName = songName;
        this.songNameRuby = songNameRuby;
        this.songNameSort = songNameSort;
        this.songNameJapanese = songNameJapanese;
        this.newFlg = newFlg;
        this.artist = artist;
        this.firstArrangeType = firstArrangeType;
        this.serviceTypeList = serviceTypeList;
        this.tieupList = tieupList;
        this.affiliate = affiliate;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Song)) {
            return false;
        }
        // Fields are compared in constructor order, and the first mismatch returns false.
        if (this.naviGrpId != ((Song)object).naviGrpId) {
            return false;
        }
        if (this.selSongNo != ((Song)object).selSongNo) {
            return false;
        }
        if (!Checks.areEqual(this.songName, ((Song)object).songName)) {
            return false;
        }
        if (!Checks.areEqual(this.songNameRuby, ((Song)object).songNameRuby)) {
            return false;
        }
        if (!Checks.areEqual(this.songNameSort, ((Song)object).songNameSort)) {
            return false;
        }
        if (!Checks.areEqual(this.songNameJapanese, ((Song)object).songNameJapanese)) {
            return false;
        }
        if (this.newFlg != ((Song)object).newFlg) {
            return false;
        }
        if (!Checks.areEqual(this.artist, ((Song)object).artist)) {
            return false;
        }
        if (this.firstArrangeType != ((Song)object).firstArrangeType) {
            return false;
        }
        if (!Checks.areEqual(this.serviceTypeList, ((Song)object).serviceTypeList)) {
            return false;
        }
        if (!Checks.areEqual(this.tieupList, ((Song)object).tieupList)) {
            return false;
        }
        return Checks.areEqual(this.affiliate, ((Song)object).affiliate);
    }

    @Override
    public final int hashCode() {
        // Starts from naviGrpId's hash times 31 and combines selSongNo, then folds in the four
        // names in declaration order with factor 31.
        int hash = ApiUtils.hashCombineString(ApiUtils.hashCombineString(ApiUtils.hashCombineString(ApiUtils.hashCombineString(ApiUtils.hashCombine(this.selSongNo, Integer.hashCode(this.naviGrpId) * 0x1F, 0x1F), 0x1F, this.songName), 0x1F, this.songNameRuby), 0x1F, this.songNameSort), 0x1F, this.songNameJapanese);
        // newFlg enters as 1 for true and 0 for false, added before the next multiply by 31.
        int flag = this.newFlg ? 1 : 0;
        // artist is dereferenced without a null check, so hashing a Song built with a null artist
        // throws a NullPointerException.
        int withArtist = (this.artist.hashCode() + (hash + flag) * 0x1F) * 0x1F;
        // firstArrangeType is combined next, then serviceTypeList's hash is added; like artist,
        // the list must be non-null at this point.
        int withServiceTypes = (this.serviceTypeList.hashCode() + ApiUtils.hashCombine(this.firstArrangeType, withArtist, 0x1F)) * 0x1F;
        int withTieups = (this.tieupList.hashCode() + withServiceTypes) * 0x1F;
        // affiliate is the only reference hashed behind a null guard, contributing 0 when absent.
        return withTieups + (this.affiliate == null ? 0 : this.affiliate.hashCode());
    }

    @Override
    public final String toString() {
        // Lists are printed through their own toString, and a null affiliate prints as "null".
        StringBuilder stringBuilder0 = new StringBuilder("Song(naviGrpId=")
                .append(this.naviGrpId)
                .append(", selSongNo=")
                .append(this.selSongNo)
                .append(", songName=")
                .append(this.songName)
                .append(", songNameRuby=")
                .append(this.songNameRuby)
                .append(", songNameSort=")
                .append(this.songNameSort)
                .append(", songNameJapanese=")
                .append(this.songNameJapanese)
                .append(", newFlg=")
                .append(this.newFlg)
                .append(", artist=")
                .append(this.artist)
                .append(", firstArrangeType=")
                .append(this.firstArrangeType)
                .append(", serviceTypeList=")
                .append(this.serviceTypeList)
                .append(", tieupList=")
                .append(this.tieupList)
                .append(", affiliate=")
                .append(this.affiliate)
                .append(')');
        return stringBuilder0.toString();
    }
}
