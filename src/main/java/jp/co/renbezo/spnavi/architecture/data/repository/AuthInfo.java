/*
 * Immutable name and password pair that NaviSessionRepository builds from stored preferences or
 * from a login and caches in memory; equality compares both fields with null-safe checks.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import app.parser.ApiUtils;
import kotlin.jvm.internal.Intrinsics;

public final class AuthInfo {
    public final String name;
    public final String pwd;

    public AuthInfo(String name, String pwd) {
        this.name = name;
        this.pwd = pwd;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AuthInfo)) return false;
        AuthInfo o = (AuthInfo) other;
        if (!Intrinsics.areEqual(name, o.name)) return false;
        return Intrinsics.areEqual(pwd, o.pwd);
    }

    @Override
    public final int hashCode() {
        // Both fields are dereferenced here, so hashing needs a non-null name and pwd;
        // loadAuthInfo only builds instances from non-empty strings.
        return (name.hashCode() * 31) + pwd.hashCode();
    }

    @Override
    public final String toString() {
        return ApiUtils.appendChar(new StringBuilder("AuthInfo(name=").append(name).append(", pwd="), pwd, ')');
    }
}
