package session;

import app.api.PairingManager;
import app.media2.AndroidUtil;

/**
 * Posted to the main thread when the machine's login session is gone: kind 0 after the app
 * logged out because the session's history was shared (push "TogetherHistory"), kind 2 when the
 * session extension found no session on the server. Either way the pairing is released here, so
 * the screens and the connection service see the disconnected state.
 */
public final class LoginSessionRunnable implements Runnable {
    public final int kind;

    public LoginSessionRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        AndroidUtil.logVerbose("LoginSessionRunnable", kind == 2 ? "session not found: disconnect" : "logged out: disconnect");
        PairingManager.Session.setPaired(false);
    }
}
