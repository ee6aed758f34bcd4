/*
 * Immutable name-and-id pair. Both are required, so equals, hashCode and toString can use them
 * without null handling.
 */
package app.model;

import check.Checks;

public final class NetContents {
    public final String name;
    public final String id;
    public NetContents(String name, String id) {
        // These checks guarantee that hashCode can call name.hashCode() and id.hashCode()
        // directly.
        Checks.checkNotNull(name, "name");
        Checks.checkNotNull(id, "id");
        this.name = name;
        this.id = id;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NetContents)) return false;
        NetContents other = (NetContents) o;
        if (!Checks.areEqual(name, other.name)) return false;
        if (!Checks.areEqual(id, other.id)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result;
        result = name.hashCode();
        // Example of the combination: name's hash times 31 plus id's hash.
        result = result * 31 + id.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        String result;
        result = "NetContents(";
        result += "name=" + name + ", ";
        result += "id=" + id + ')';
        return result;
    }
}
