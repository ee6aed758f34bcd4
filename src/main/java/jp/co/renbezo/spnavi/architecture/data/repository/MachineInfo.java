/*
 * Base record for a connected machine, built from a one-letter model code, serial number, IP
 * address, host name, service id and token. The constructor turns code and serial into a
 * MachineType once, and MachineDetail reuses this through super. A separate static helper maps the
 * network value held by PlaybackState.instance to a LineType.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import kotlin.NoWhenBranchMatchedException;
import app.api.PlaybackState;

public class MachineInfo {

    public final MachineType machineType;

    public final String serialNumber;

    public final String ipAddress;

    /**
     * Null whenever the object is built through MachineDetail.
     */
    public final String hostName;

    public final String serviceId;

    public final String token;

    public MachineInfo(String code, String serialNumber, String ipAddress, String hostName, String serviceId, String token) {
        // The one-letter code picks the machine; code "T" is split by serial number range.
        MachineType machineType = MachineType.None;
        // A code not listed leaves machineType as None; a null code throws NullPointerException,
        // as a Java string switch does.
        switch (code) {
            case "J":
                machineType = MachineType.Wave;
                break;
            case "N":
                machineType = MachineType.Crosso;
                break;
            case "Q":
                machineType = MachineType.Ken;
                break;
            case "R":
                machineType = MachineType.KenLite;
                break;
            case "T":
                // Serials 30001 through 60000 give BM and all others give Zeus, so "45000" gives
                // BM while "60001" and "100" give Zeus; a non-numeric serial throws
                // NumberFormatException.
                machineType = 30001 > Integer.parseInt(serialNumber) || Integer.parseInt(serialNumber) >= 60001 ? MachineType.Zeus : MachineType.BM;
                break;
            case "U":
                machineType = MachineType.Athena;
                break;
            case "W":
                machineType = MachineType.Dipper;
                break;
            case "X":
                machineType = MachineType.Mars;
                break;
            case "Z":
                machineType = MachineType.Xandr;
                break;
        }
        this.machineType = machineType;
        this.serialNumber = serialNumber;
        this.ipAddress = ipAddress;
        this.hostName = hostName;
        this.serviceId = serviceId;
        this.token = token;
    }

    public static LineType currentLineType() {
        int network = PlaybackState.instance.getNetwork();
        // 0 means no network type is set
        if (network != 0) {
            // Values 1 to 5 map to None, NB, SB, BB and HB after subtracting one; network 3
            // reaches case 2 and returns SB. Any other nonzero value throws
            // NoWhenBranchMatchedException.
            switch (network - 1) {
                case 0:
                    return LineType.None;
                case 1:
                    return LineType.NB;
                case 2:
                    return LineType.SB;
                case 3:
                    return LineType.BB;
                case 4:
                    return LineType.HB;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        return LineType.None;
    }
}
