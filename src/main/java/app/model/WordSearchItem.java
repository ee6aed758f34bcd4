/*
 * Search condition by free-text word with a kind and a match mode. equals compares kind and match
 * as raw ints, hashCode mixes in LoaderHelper.ordinal of each, and toString names them through
 * ApiUtils.
 */
package app.model;

import app.support.LoaderHelper;
import app.parser.ApiUtils;
import check.Checks;

public final class WordSearchItem implements SearchCondition {
    public final String word;
    public final int kind;
    public final int match;
    public WordSearchItem(String word, int kind, int match) {
        // word must be non-null, which lets hashCode call word.hashCode() directly.
        Checks.checkNotNull(word, "word");
        ApiUtils.checkNotNullMessage(kind, "kind");
        ApiUtils.checkNotNullMessage(match, "match");
        this.word = word;
        this.kind = kind;
        this.match = match;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WordSearchItem)) return false;
        WordSearchItem other = (WordSearchItem) o;
        if (!Checks.areEqual(word, other.word)) return false;
        if (kind != other.kind) return false;
        if (match != other.match) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result;
        result = word.hashCode();
        // Equal objects share kind and match ints, so their ordinal terms agree and equal objects
        // hash alike.
        result = result * 31 + LoaderHelper.ordinal(kind);
        result = result * 31 + LoaderHelper.ordinal(match);
        return result;
    }

    @Override
    public final String toString() {
        String result;
        result = "WordSearchItem(";
        result += "word=" + word + ", ";
        // Prints kind and match as names from ApiUtils, as IdSearchItem does.
        result += "kind=" + ApiUtils.songTypeName(kind) + ", ";
        result += "match=" + ApiUtils.rangeName(match) + ')';
        return result;
    }
}
