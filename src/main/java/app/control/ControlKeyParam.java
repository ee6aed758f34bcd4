/*
 * Immutable key and value pair compared by value, where the key may be null but the value may not.
 * The constructor rejects a null value, and hashCode depends on that.
 */
package app.control;

import app.parser.ApiUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ControlKeyParam {
    public final String key;
    public final String value;

    public ControlKeyParam(String key, String value) {
        // Throws NullPointerException for a null value, so equals and hashCode can read value
        // without a null check.
        Intrinsics.checkNotNullParameter(value, "value");
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ControlKeyParam)) return false;
        ControlKeyParam controlKeyParam = (ControlKeyParam) o;
        String str = controlKeyParam.key;
        if (!Intrinsics.areEqual(key, str)) return false;
        if (!Intrinsics.areEqual(value, controlKeyParam.value)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // A null key hashes as 0. For example, a null key with a value hash of 7 gives 0 * 31 + 7
        // = 7.
        int i = (key == null ? 0 : key.hashCode()) * 31;
        return value.hashCode() + i;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ControlKeyParam(key=");
        sb.append(key);
        sb.append(", value=");
        return ApiUtils.appendChar(sb, value, ')');
    }
}
