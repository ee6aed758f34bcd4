package app.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import app.api.PairingManager;
import app.api.PlaybackState;
import app.di.ApiResult;
import app.model.AppVerCommunicationSettingsV2;
import app.network.ApiClient;
import app.pairing.PairingRepository;
import app.stamp.StampRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.AccountType;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.ConnectionState;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineDetail;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.PairingResult;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;

/**
 * The pairing session with a karaoke machine (Normal mode): the machine paired with, kept in the
 * "pairing_session" preferences so it survives a restart, and the user logged in on it.
 *
 * storeMachine keeps a machine and shows it to PlaybackState; getMachineInfo gives it back (null
 * when not paired); clearPairing forgets it. extendSession asks the navi server to keep a guest
 * session alive, updateLoginSession logs the user in on the machine again.
 */
public final class SessionStore implements PairingRepository {
    private static final String PREFS = "pairing_session";
    /** The machine's own keys: the same preferences also keep the Twitter account (TwitterAccount). */
    private static final String[] MACHINE_KEYS = {"code", "serial", "ip", "host", "service", "token", "detail",
            "fqdn", "sid", "camera", "enabled", "mode", "package", "options", "version"};

    public final Context context;
    /** The navi server's settings and HTTP client. */
    public final Object dispatchHolder;
    /** The client for the machine's own API. */
    public final Object apiClient;
    public final SharedPreferences prefs;
    /** Media reading state of a playback session using this store (null when none). */
    public Object reader;
    public Object input;
    public ZenbelixData userData;

    private MachineInfo machine;
    private boolean loaded;

    public SessionStore(Context context, Object dispatchHolder, Object apiClient) {
        this.context = context;
        this.dispatchHolder = dispatchHolder;
        this.apiClient = apiClient;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The machine paired with, or null. */
    public synchronized MachineInfo getMachineInfo() {
        if (!loaded) {
            loaded = true;
            machine = readMachine();
            if (machine != null) {
                PlaybackState.instance.setMachine(machine);
            }
        }
        return machine;
    }

    /**
     * The machine a pairing answer (shop visit or guest pairing) names: its type code, commander
     * serial, ticket id, navi id and bureau number; null when the answer names no machine.
     */
    public static MachineInfo toMachineInfo(Object pairingResult) {
        jp.co.renbezo.spnavi.architecture.data.network.PairingResult result =
                (jp.co.renbezo.spnavi.architecture.data.network.PairingResult) pairingResult;
        if (result == null || result.getMachineId() == null || result.getCommanderSerial() == null) {
            return null;
        }
        try {
            return new MachineInfo(result.getMachineId(), result.getCommanderSerial(), null, result.getTicketId(),
                    result.getNaviId(), result.getOpenBureauNo());
        } catch (RuntimeException unknownMachine) {
            return null;
        }
    }

    /** Keeps the machine as the one paired with. */
    public synchronized void storeMachine(MachineInfo machine) {
        this.machine = machine;
        this.loaded = true;
        SharedPreferences.Editor edit = prefs.edit();
        for (String key : MACHINE_KEYS) {
            edit.remove(key);
        }
        if (machine != null) {
            edit.putString("code", machine.machineType.getId())
                    .putString("serial", machine.serialNumber)
                    .putString("ip", machine.ipAddress)
                    .putString("host", machine.hostName)
                    .putString("service", machine.serviceId)
                    .putString("token", machine.token);
            if (machine instanceof MachineDetail) {
                MachineDetail detail = (MachineDetail) machine;
                edit.putBoolean("detail", true)
                        .putString("fqdn", detail.fqdn)
                        .putString("sid", detail.sid)
                        .putString("camera", detail.camera == null ? null : detail.camera.name())
                        .putBoolean("enabled", detail.enabled)
                        .putString("mode", detail.mode == null ? null : detail.mode.name())
                        .putString("package", detail.packageContract)
                        .putString("options", detail.optionContract == null ? null : TextUtils.join("\n", detail.optionContract))
                        .putString("version", detail.version);
            }
        }
        edit.apply();
        PlaybackState.instance.setMachine(machine);
    }

    /** Forgets the machine and ends the pairing. */
    public void clearPairing(ZenbelixData user) {
        storeMachine(null);
        PlaybackState.instance.setEnabled(false);
        PairingManager.Session.setPaired(false);
    }

    public synchronized void setUserData(ZenbelixData data) {
        this.userData = data;
    }

    /**
     * Asks the navi server to keep the guest session with the paired machine alive. Code -2 when
     * not paired; otherwise the answer, with a PairingResult as data when the server answered.
     */
    public ApiResult extendSession(ZenbelixData user) {
        MachineInfo paired = getMachineInfo();
        if (paired == null) {
            return new CodeResult(-2, null);
        }
        DispatchHolder holder = (DispatchHolder) dispatchHolder;
        Uri uri = Uri.withAppendedPath(((AppVerCommunicationSettingsV2) holder.first).serverUrl, "Navi/GuestSessionExtend");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("api_ver", "1");
        params.put("cmdr_srl_no", paired.serialNumber);
        params.put("machine_id", paired.machineType.getId());
        if (paired instanceof MachineDetail && ((MachineDetail) paired).sid != null) {
            params.put("session_id", ((MachineDetail) paired).sid);
        }
        ApiResult response = ((StampRepository) holder.second).sendRequest(uri, holder.buildHeaders(user == null ? null : user.loginData), 2, params,
                jp.co.renbezo.spnavi.architecture.data.network.PairingResult.class);
        if (response.code != 0) {
            return response;
        }
        jp.co.renbezo.spnavi.architecture.data.network.PairingResult body =
                (jp.co.renbezo.spnavi.architecture.data.network.PairingResult) response.data;
        if (body == null || body.getResult() == null) {
            return new ApiResult(0, null);
        }
        switch (body.getResult()) {
            case "0":
                return new ApiResult(0, PairingResult.Success);
            case "2":
                return new ApiResult(0, PairingResult.NoPairing);
            default:
                return new ApiResult(0, PairingResult.Failed);
        }
    }

    /** Logs the user in on the paired machine again, renewing its session. */
    public ApiResult updateLoginSession(Object credentials) {
        MachineInfo paired = getMachineInfo();
        if (!(paired instanceof MachineDetail)) {
            return new CodeResult(-2, null);
        }
        MachineDetail detail = (MachineDetail) paired;
        ZenbelixData user = credentials instanceof ZenbelixData ? (ZenbelixData) credentials : userData;
        String naviId = user == null ? null : user.naviId;
        String password = user == null || user.loginData == null ? null : user.loginData.pwd;
        return ((ApiClient) apiClient).login(1, detail.fqdn, detail.sid, naviId, password, null);
    }

    private MachineInfo readMachine() {
        String code = prefs.getString("code", null);
        if (code == null) {
            return null;
        }
        String serial = prefs.getString("serial", null);
        String ip = prefs.getString("ip", null);
        String host = prefs.getString("host", null);
        String service = prefs.getString("service", null);
        String token = prefs.getString("token", null);
        if (!prefs.getBoolean("detail", false)) {
            return new MachineInfo(code, serial, ip, host, service, token);
        }
        String camera = prefs.getString("camera", null);
        String mode = prefs.getString("mode", null);
        String options = prefs.getString("options", null);
        return new MachineDetail(code, serial, ip, prefs.getString("fqdn", null), prefs.getString("sid", null),
                service, token, camera == null ? null : ConnectionState.valueOf(camera),
                prefs.getBoolean("enabled", false), mode == null ? null : AccountType.valueOf(mode),
                prefs.getString("package", null), options == null ? null : options.split("\n"),
                prefs.getString("version", null));
    }
}
