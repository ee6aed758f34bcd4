/*
 * Immutable tie-up record made of an integer id and three non-null name strings: tieupName,
 * tieupNameRuby and tieupNameSort. All four fields drive equals, hashCode and toString, so two
 * tie-ups with the same id but different names are unequal.
 */
package model;

import check.Checks;
import app.parser.ApiUtils;

public final class Tieup {
    public final int tieupId;
    public final String tieupName;
    public final String tieupNameRuby;
    public final String tieupNameSort;

    /**
     * Only the three strings are checked; tieupId accepts any int, including 0 or negatives.
     */
    public Tieup(int tieupId, String tieupName, String tieupNameRuby,
                 String tieupNameSort) {
        Checks.checkNotNullParameter(tieupName, "tieupName");
        Checks.checkNotNullParameter(tieupNameRuby, "tieupNameRuby");
        Checks.checkNotNullParameter(tieupNameSort, "tieupNameSort");
        this.tieupId = tieupId;
        this.tieupName = tieupName;
        this.tieupNameRuby = tieupNameRuby;
        this.tieupNameSort = tieupNameSort;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Tieup)) {
            return false;
        }
        if (this.tieupId != ((Tieup)object).tieupId) {
            return false;
        }
        if (!Checks.areEqual(this.tieupName, ((Tieup)object).tieupName)) {
            return false;
        }
        if (!Checks.areEqual(this.tieupNameRuby, ((Tieup)object).tieupNameRuby)) {
            return false;
        }
        return Checks.areEqual(this.tieupNameSort, ((Tieup)object).tieupNameSort);
    }

    @Override
    public final int hashCode() {
        // Seeds with tieupId's hash times 31 and folds in tieupName and tieupNameRuby with factor
        // 31. tieupNameSort's hash is added last, without a further multiply.
        return this.tieupNameSort.hashCode() + ApiUtils.hashCombineString(ApiUtils.hashCombineString(Integer.hashCode(this.tieupId) * 0x1F, 0x1F, this.tieupName), 0x1F, this.tieupNameRuby);
    }

    @Override
    public final String toString() {
        // Fields appear in constructor order, ending with tieupNameSort before the closing
        // parenthesis.
        return ApiUtils.appendChar(new StringBuilder("Tieup(tieupId=")
                .append(this.tieupId)
                .append(", tieupName=")
                .append(this.tieupName)
                .append(", tieupNameRuby=")
                .append(this.tieupNameRuby)
                .append(", tieupNameSort="), this.tieupNameSort, ')');
    }
}
