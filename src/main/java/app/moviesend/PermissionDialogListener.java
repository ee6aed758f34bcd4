package app.moviesend;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.stamp.SearchFactory;

/**
 * Answer of the movie send permission rationale: "next" asks for the permissions with request code
 * kind (1), whose result comes back to the host.
 */
public final class PermissionDialogListener implements ChoiceListener {
    public final MovieSendFragment host;
    public final int kind;

    public PermissionDialogListener(MovieSendFragment host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onResult(AppDialogFragment dialog, int button) {
        host.requestPermissions(SearchFactory.getPermissionsForSdk(), kind);
    }
}
