/*
 * Hosts two screens in one fragment, chosen by the mode field: mode 0 is the pairing top screen,
 * and any other value is the favorite-data backup screen. Every lifecycle and callback method
 * switches on mode first, so the same instance always follows one branch. Button clicks in onClick
 * open a screen, show a dialog or ask for camera permission. Dialog answers come back through
 * onResult and are routed by dialog tag. Permission answers come back through
 * onRequestPermissionsResult. The mode survives recreation because onSaveInstanceState writes it
 * under "mode" and onCreate reads it back before anything uses it.
 */
package app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.AppPrefs;
import app.api.PermissionResultRunnable;
import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.PermissionUtils;
import jp.co.renbezo.spnavi.R;

public final class PairingFragment extends BaseFragment
    implements View.OnClickListener, ChoiceListener {

    /**
     * Single-entry array, used both to check the camera permission and to request it.
     */
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    // 0: pairing top screen, otherwise: favorite data backup screen
    public int mode;

    /**
     * The no-argument constructor gives mode 0, the pairing top screen; onCreate may later replace
     * it with a saved value.
     */
    public PairingFragment() {
        this(0);
    }

    public PairingFragment(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
        case 0:
            switch (view.getId()) {
            case R.id.btn_exist:
                // When the camera permission is already granted, the QR scanner is opened at once,
                // wired with a Wi-Fi QR processor and a camera surface callback built around the
                // new fragment.
                if (PermissionUtils.hasAllPermissions(appContext, CAMERA_PERMISSIONS)) {
                    PairingQrFragment f = new PairingQrFragment();
                    f.isTab = false;
                    f.barcodeProcessor = new WifiQrProcessor(f);
                    f.surfaceCallback = new CameraSurfaceCallback(f, 2);
                    pushFragment(null, f);
                } else if (PermissionUtils.shouldShowRationale(this, CAMERA_PERMISSIONS)) {
                    AppDialogFragment f = AppDialogFragment.newMessageDialog(
                        getContext().getString(R.string.permission_dialog_qr_pairing_title),
                        getContext().getString(R.string.permission_dialog_qr_pairing),
                        getContext().getString(R.string.next));
                    f.callback = this;
                    showDialog("CameraPermission", f);
                } else {
                    // Request code 1 must match the check in onRequestPermissionsResult, or the
                    // answer is ignored.
                    requestPermissions(CAMERA_PERMISSIONS, 1);
                }
                break;
            case R.id.btn_notexist:
                // The settings screen is opened only for a logged-in user; otherwise a message
                // dialog tells them to log in first, and it has only a close button and no
                // callback.
                if (AppPrefs.isLoggedIn(appContext)) {
                    SettingsFragment f = new SettingsFragment(0);
                    pushFragment(null, f);
                } else {
                    AppDialogFragment f = AppDialogFragment.newMessageDialog(
                        null,
                        "カラオケ機器に接続するにはうたスキにログインしてください。\n" +
                        "ログインはアプリTOPのうたスキタブから利用できます。",
                        appContext.getString(R.string.close));
                    showDialog("ZenbelixLogin", f);
                }
                break;
            }
            break;
        default:
            if (view.getId() == R.id.btn_accept) {
                AppDialogFragment f = AppDialogFragment.newMessageDialog(
                    appContext.getString(R.string.dialog_title_upload_backup),
                    appContext.getString(R.string.dialog_msg_upload_backup),
                    appContext.getString(R.string.cancel),
                    appContext.getString(R.string.ok));
                // Setting this fragment as the callback sends the confirm or cancel choice to
                // onResult under the tag "backup".
                f.callback = this;
                showDialog("backup", f);
            }
            break;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Restoring before the switch makes a recreated fragment pick the title for its saved mode
        // rather than the constructor default.
        restoreState(bundle);
        switch (mode) {
        case 0:
            super.onCreate(bundle);
            setTitleRes(R.string.title_pairing_top);
            break;
        default:
            super.onCreate(bundle);
            setTitleRes(R.string.backup_title);
            break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        switch (mode) {
        case 0: {
            // Only the pairing layout's two buttons get this listener, so in mode 0 onClick sees
            // only those ids.
            View v = inflater.inflate(R.layout.fragment_pairing_top, container, false);
            v.findViewById(R.id.btn_exist).setOnClickListener(this);
            v.findViewById(R.id.btn_notexist).setOnClickListener(this);
            return v;
        }
        default: {
            View v = inflater.inflate(R.layout.fragment_fav_data_backup, container, false);
            v.findViewById(R.id.btn_accept).setOnClickListener(this);
            return v;
        }
        }
    }

    @Override
    public final void onResult(AppDialogFragment f, int which) {
        switch (mode) {
        case 0:
            // Any button on the rationale dialog leads to the system permission request; which is
            // not checked here.
            if ("CameraPermission".equals(f.getTag())) {
                requestPermissions(CAMERA_PERMISSIONS, 1);
            } else if ("CameraPermissionGuide".equals(f.getTag()) && which == 1) {
                // Open settings screen to let user adjust permissions
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" URI with this app's package name makes the settings intent open
                // this app's own details page.
                i.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                startActivity(i);
                PermissionUtils.showSettingsGuide(appContext, CAMERA_PERMISSIONS);
            }
            break;
        default:
            // Only which == 1 starts the upload screen; with the button order cancel then ok, 1 is
            // taken here as the ok answer.
            if ("backup".equals(f.getTag()) && which == 1) {
                FavDataUploadFragment backup = new FavDataUploadFragment();
                backup.isTab = false;
                pushFragment(null, backup);
            }
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        switch (mode) {
        case 0:
            if (requestCode == 1) {
                // An empty result array counts as not granted, since the start value is then false
                // and the loop does not run.
                boolean allGranted = grantResults.length > 0;
                for (int result : grantResults) {
                    // Stops at the first denied entry, so for results {GRANTED, DENIED} allGranted
                    // ends false.
                    if (!(allGranted = (result == PackageManager.PERMISSION_GRANTED)))
                        break;
                }

                // The outcome is posted to the main thread as a runnable that carries this
                // fragment, the flag and request code 1.
                new Handler(Looper.getMainLooper())
                    .post(new PermissionResultRunnable(this, allGranted, 1));
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the key that restoreState reads.
        outState.putInt("mode", mode);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) mode = savedInstanceState.getInt("mode", mode);
    }

}
