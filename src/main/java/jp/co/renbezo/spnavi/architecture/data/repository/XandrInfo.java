/*
 * Value holder for a Xandr connection: server name, session, camera state, mode, contracts and
 * version. Equality and hashing cover all eight fields. The optionContract array is stored as
 * passed in, so its contents can change after construction.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import java.util.Arrays;

import common.DataClassHelper;

import kotlin.jvm.internal.Intrinsics;

public final class XandrInfo {
    public final String fqdn;
    public final String sessionId;
    public final ConnectionState camera;
    public final boolean utadou;
    public final AccountType mode;
    public final String packageContract;
    public final String[] optionContract;
    public final String version;

    public XandrInfo(String fqdn, String sessionId, ConnectionState camera, boolean utadou, AccountType mode,
            String packageContract, String[] optionContract, String version) {
        this.fqdn = fqdn;
        this.sessionId = sessionId;
        this.camera = camera;
        this.utadou = utadou;
        this.mode = mode;
        this.packageContract = packageContract;
        this.optionContract = optionContract;
        this.version = version;
    }

    /**
     * Enums are compared by identity and strings with null-safe areEqual. optionContract also goes
     * through areEqual, which calls equals, so two instances holding distinct arrays with the same
     * contents are not equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof XandrInfo)) {
            return false;
        }
        XandrInfo other = (XandrInfo) o;
        String otherFqdn = other.fqdn;
        if (!Intrinsics.areEqual(this.fqdn, otherFqdn)) {
            return false;
        }
        if (!Intrinsics.areEqual(sessionId, other.sessionId)) {
            return false;
        }
        if (camera != other.camera) {
            return false;
        }
        if (utadou != other.utadou) {
            return false;
        }
        if (mode != other.mode) {
            return false;
        }
        if (!Intrinsics.areEqual(packageContract, other.packageContract)) {
            return false;
        }
        if (!Intrinsics.areEqual(optionContract, other.optionContract)) {
            return false;
        }
        if (!Intrinsics.areEqual(version, other.version)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses a 31-multiplier chain. fqdn, camera, mode and version call hashCode directly, so a
        // null in any of them throws NullPointerException.
        int hash = DataClassHelper.hashWith(fqdn.hashCode() * 31, 31, sessionId);
        int withCamera = (camera.hashCode() + hash) * 31;
        int utadouHash = this.utadou ? 1 : 0;
        // utadou adds 1 when true and 0 when false.
        int withUtadou = (withCamera + (utadouHash != 0 ? 1 : utadouHash)) * 31;
        int withContracts = (DataClassHelper.hashWith((mode.hashCode() + withUtadou) * 31, 31, packageContract)
                + Arrays.hashCode(optionContract)) * 31;
        return version.hashCode() + withContracts;
    }

    @Override
    public final String toString() {
        // The array is printed by contents through Arrays.toString, not by its identity.
        return DataClassHelper.finishString(new StringBuilder("XandrInfo(fqdn=").append(fqdn).append(", sessionId=")
                .append(sessionId).append(", camera=").append(camera).append(", utadou=").append(utadou)
                .append(", mode=").append(mode).append(", packageContract=").append(packageContract)
                .append(", optionContract=").append(Arrays.toString(optionContract))
                .append(", version="), version, ')');
    }
}
