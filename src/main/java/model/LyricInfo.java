/*
 * Immutable record of a song's title, artist, lyric text, lyricist and composer, compared field by
 * field. All five fields take part in equals, hashCode and toString, so two records that differ
 * only in lyric are unequal.
 */
package model;

import check.Checks;
import app.parser.ApiUtils;

public final class LyricInfo {
    public final String artistName;
    public final String composer;
    public final String lyric;
    public final String lyricist;
    public final String songName;

    /**
     * Four arguments are checked for null here; lyric is the only one stored without a check.
     */
    public LyricInfo(String songName, String artistName, String lyric,
             String lyricist, String composer) {
        Checks.checkNotNullParameter(songName, "songName");
        Checks.checkNotNullParameter(artistName, "artistName");
        Checks.checkNotNullParameter(lyricist, "lyricist");
        Checks.checkNotNullParameter(composer, "composer");
        this.songName = songName;
        this.artistName = artistName;
        this.lyric = lyric;
        this.lyricist = lyricist;
        this.composer = composer;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof LyricInfo)) {
            return false;
        }
        if (!Checks.areEqual(this.songName, ((LyricInfo)object).songName)) {
            return false;
        }
        if (!Checks.areEqual(this.artistName, ((LyricInfo)object).artistName)) {
            return false;
        }
        if (!Checks.areEqual(this.lyric, ((LyricInfo)object).lyric)) {
            return false;
        }
        if (!Checks.areEqual(this.lyricist, ((LyricInfo)object).lyricist)) {
            return false;
        }
        return Checks.areEqual(this.composer, ((LyricInfo)object).composer);
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with songName's hash times 31 and folds in artistName, lyric and lyricist
        // in that order with factor 31. composer's hash is added last, without a further multiply.
        return this.composer.hashCode() + ApiUtils.hashCombineString(ApiUtils.hashCombineString(ApiUtils.hashCombineString(this.songName.hashCode() * 0x1F, 0x1F, this.artistName), 0x1F, this.lyric), 0x1F, this.lyricist);
    }

    @Override
    public final String toString() {
        // Fields appear in constructor order, with composer last before the closing parenthesis.
        return ApiUtils.appendChar(new StringBuilder("LyricInfo(songName=").append(this.songName).append(", artistName=").append(this.artistName).append(", lyric=").append(this.lyric).append(", lyricist=").append(this.lyricist).append(", composer="), this.composer, ')');
    }
}
