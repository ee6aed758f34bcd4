/*
 * Immutable genre value holding a non-null id and name plus an integer division code. equals
 * compares all three fields, and hashCode combines the same three. toString shows the division
 * through AppHelpers.divisionName, which prints "null" for an unknown code.
 */
package model;


import check.Checks;
import app.parser.ApiUtils;

public final class Genre {
    public final String id;
    public final String name;
    public final int division;

    public Genre(String id, String name, int division) {
        Checks.checkNotNullParameter(id, "id");
        Checks.checkNotNullParameter(name, "name");
        ApiUtils.checkNotNullMessage(division, "division");
        this.id = id;
        this.name = name;
        this.division = division;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Genre)) {
            return false;
        }
        Genre other = (Genre)object;
        if (!Checks.areEqual(this.id, other.id)) {
            return false;
        }
        if (!Checks.areEqual(this.name, other.name)) {
            return false;
        }
        return this.division == other.division;
    }

    @Override
    public final int hashCode() {
        // division enters as division minus one, so division 1 adds nothing to the combined hash
        // of id and name.
        return (this.division - 1) + ApiUtils.hashCombineString(this.id.hashCode() * 0x1F, 0x1F, this.name);
    }

    @Override
    public final String toString() {
        return "Genre(id=" + this.id + ", name=" + this.name + ", division=" + AppHelpers.divisionName(this.division) + ')';
    }

}
