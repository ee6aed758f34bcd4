package app.api;

import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;

/**
 * The karaoke machine the app is paired with, as the screens and logs read it.
 *
 * getRoomId is the machine's one-letter model code (T, W, X, Z, ...), getIpAddress its serial
 * number (the commander serial), getCommanderIpAddress its address on the network, getTag the id
 * of its Wi-Fi access point, getOpenBureauNo the venue's open number. active tells whether a
 * machine session is active. The machine is taken from the session store when pairing succeeds
 * (setMachine); tag, sessionStatus and userName are set by the pairing steps directly, under this
 * object's lock.
 */
public final class PlaybackState {
    public static final PlaybackState instance = new PlaybackState();

    /** Id of the machine's Wi-Fi access point ("" when none). */
    public static String tag = "";
    /** The session's line status code (0 when not known). */
    public static int sessionStatus;
    /** The user's name (navi id) on the machine. */
    public static String userName = "";

    public volatile boolean active;
    /** The machine's Wi-Fi has no route to the internet, so mobile data must not be used. */
    public volatile boolean noMobile;

    private String machineCode = "";
    private String serialNumber = "";
    private String machineAddress;
    private String openBureauNo = "";
    private int systemCode;
    private int network;

    private PlaybackState() {
    }

    /** Takes the paired machine's model code, serial number and address. */
    public synchronized void setMachine(MachineInfo machine) {
        if (machine == null) {
            machineCode = "";
            serialNumber = "";
            machineAddress = null;
            return;
        }
        machineCode = machine.machineType == null ? "" : machine.machineType.getId();
        serialNumber = machine.serialNumber == null ? "" : machine.serialNumber;
        machineAddress = machine.ipAddress;
    }

    public void setEnabled(boolean enabled) {
        active = enabled;
    }

    /** The machine's one-letter model code; "" when not paired. */
    public synchronized String getRoomId() {
        return machineCode;
    }

    /** The machine's serial number; "" when not paired. */
    public synchronized String getIpAddress() {
        return serialNumber;
    }

    /** The machine's network address, or null. */
    public synchronized String getCommanderIpAddress() {
        return machineAddress;
    }

    public synchronized String getTag() {
        return tag;
    }

    public synchronized String getOpenBureauNo() {
        return openBureauNo;
    }

    public synchronized int getSessionStatus() {
        return sessionStatus;
    }

    /** The user's navi id on the machine. */
    public synchronized String getSongArtist() {
        return userName;
    }

    public synchronized int getSystemCode() {
        return systemCode;
    }

    /** The line type of the machine's network, as 1 + its ordinal; 0 when not known. */
    public synchronized int getNetwork() {
        return network;
    }
}
