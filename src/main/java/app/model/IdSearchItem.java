/*
 * Search condition by id. It carries an optional option string, a kind and a match mode. equals
 * compares kind and match as raw ints, while hashCode mixes in LoaderHelper.ordinal of each, and
 * toString prints them by name through ApiUtils.
 */
package app.model;

import app.support.LoaderHelper;
import app.parser.ApiUtils;
import check.Checks;

public final class IdSearchItem implements SearchCondition {
    public final String id;
    public final String option;
    public final int kind;
    public final int match;
    public IdSearchItem(int kind, String id, String option, int match) {
        // id is required, but option is not checked, so it may be null.
        Checks.checkNotNull(id, "id");
        ApiUtils.checkNotNullMessage(kind, "kind");
        ApiUtils.checkNotNullMessage(match, "match");
        this.id = id;
        this.option = option;
        this.kind = kind;
        this.match = match;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IdSearchItem)) return false;
        IdSearchItem other = (IdSearchItem) o;
        if (!Checks.areEqual(id, other.id)) return false;
        if (!Checks.areEqual(option, other.option)) return false;
        if (kind != other.kind) return false;
        if (match != other.match) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result;
        result = id.hashCode();
        // A null option counts as 0, which keeps hashCode usable in that case.
        result = result * 31 + (option == null ? 0 : option.hashCode());
        // Equal objects have equal kind and match ints, so their ordinal-based terms match too.
        // The hash contract holds.
        result = result * 31 + LoaderHelper.ordinal(kind);
        result = result * 31 + LoaderHelper.ordinal(match);
        return result;
    }

    @Override
    public final String toString() {
        String result;
        result = "IdSearchItem(";
        result += "id=" + id + ", ";
        result += "option=" + option + ", ";
        // kind and match print as names from ApiUtils instead of raw numbers.
        result += "kind=" + ApiUtils.songTypeName(kind) + ", ";
        result += "match=" + ApiUtils.rangeName(match) + ')';
        return result;
    }
}
