/*
 * Extends MachineInfo with details of one machine: fqdn, sid, a ConnectionState in camera, an
 * enabled flag, an AccountType mode, package and option contracts, and version. The superclass
 * constructor runs first and derives the machine type from code and serial number. It always
 * receives null as the host name.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import kotlin.jvm.internal.Intrinsics;

public final class MachineDetail extends MachineInfo {

    public final String fqdn;

    public final String sid;

    public final ConnectionState camera;

    public final boolean enabled;

    public final AccountType mode;

    public final String packageContract;

    public final String[] optionContract;

    public final String version;

    public MachineDetail(String code, String serialNumber, String ipAddr, String fqdn, String sid, String serviceId, String token, ConnectionState camera, boolean enabled, AccountType mode, String packageContract, String[] optionContract, String version) {
        // Runs before the null checks below, so a MachineInfo failure, such as a non-numeric
        // serial with code "T", surfaces before any null argument is reported.
        super(code, serialNumber, ipAddr, null, serviceId, token);
        Intrinsics.checkNotNullParameter(ipAddr, "ipAddr");
        Intrinsics.checkNotNullParameter(fqdn, "fqdn");
        Intrinsics.checkNotNullParameter(sid, "sid");
        Intrinsics.checkNotNullParameter(camera, "camera");
        Intrinsics.checkNotNullParameter(mode, "mode");
        Intrinsics.checkNotNullParameter(packageContract, "packageContract");
        Intrinsics.checkNotNullParameter(optionContract, "optionContract");
        Intrinsics.checkNotNullParameter(version, "version");
        this.fqdn = fqdn;
        this.sid = sid;
        this.camera = camera;
        this.enabled = enabled;
        this.mode = mode;
        this.packageContract = packageContract;
        // The caller's array is stored directly, so later writes to it show through this field.
        this.optionContract = optionContract;
        this.version = version;
    }
}
