package app.pairing;

import app.di.ApiResult;
import app.media2.AndroidUtil;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.PairedCommander;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;

/**
 * The Normal-mode pairing with a karaoke commander, as the pairing screens and tasks use it. The
 * app's pairing session (app.background.SessionStore) is the one implementation: it keeps the
 * machine paired with across restarts and the commander paired with in this run.
 */
public interface PairingRepository {
    /** The machine paired with (kept across restarts), or null. */
    MachineInfo getMachineInfo();

    /** The commander paired with, or null. */
    PairedCommander getPairing();

    /** Keeps commander as the one paired with. */
    void setPairing(PairedCommander commander);

    /** Pairs the user with the commander's machine (logs the user in on it). */
    ApiResult requestPairing(PairedCommander commander, ZenbelixData user);

    /** Ends the pairing and forgets the machine. */
    ApiResult disconnect(ZenbelixData user);

    /** The commander described by a shop-visit answer; null when the answer names none. */
    static PairedCommander toPairing(Object pairingResult) {
        return PairedCommander.fromResult(pairingResult);
    }

    /** Logs a failed pairing step; the caller goes on with the result either way. */
    static ApiResult checkResult(ApiResult result) {
        if (result != null && result.code != 0) {
            AndroidUtil.logWarning("PairingRepository", "pairing step failed: " + result);
        }
        return result;
    }
}
