package app.signin;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import app.media2.AndroidUtil;

/**
 * Failure side of the Google Identity calls of the member web portal. Kind 24: the saved
 * credential sign-in could not start (no saved account, user refused, ...); kind 25: saving the
 * password failed. Both only log, the portal's own login form stays usable.
 */
public final class FailureListener implements OnFailureListener {
    public final int kind;

    public FailureListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        if (kind == 24) {
            AndroidUtil.logWarning("ZenbelixWebFragment", "beginSignIn failed: " + e.getMessage());
        } else {
            AndroidUtil.logWarning("ZenbelixWebFragment", "savePassword failed: " + e.getMessage());
        }
    }
}
