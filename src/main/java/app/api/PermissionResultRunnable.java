package app.api;

import app.dialog2.AppDialogFragment;
import app.ui.CameraSurfaceCallback;
import app.ui.PairingFragment;
import app.ui.PairingQrFragment;
import app.ui.WifiQrProcessor;
import jp.co.renbezo.spnavi.R;

/**
 * Handles a camera permission result on the main thread after onRequestPermissionsResult. Mode 1
 * is the pairing screen: granted opens the QR scanner, denied shows the guide to the settings.
 */
public final class PermissionResultRunnable implements Runnable {
    public final PairingFragment fragment;
    public final boolean granted;
    public final int mode;

    public PermissionResultRunnable(PairingFragment fragment, boolean granted, int mode) {
        this.fragment = fragment;
        this.granted = granted;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (granted) {
            PairingQrFragment f = new PairingQrFragment();
            f.isTab = false;
            f.barcodeProcessor = new WifiQrProcessor(f);
            f.surfaceCallback = new CameraSurfaceCallback(f, 2);
            fragment.pushFragment(null, f);
        } else {
            // The "CameraPermissionGuide" tag is the one PairingFragment.onDialogResult checks;
            // button 1 opens the app's settings.
            AppDialogFragment f = AppDialogFragment.newMessageDialog(
                    fragment.appContext.getString(R.string.permission_dialog_qr_pairing_title),
                    fragment.appContext.getString(R.string.permission_dialog_qr_pairing),
                    fragment.appContext.getString(R.string.cancel),
                    fragment.appContext.getString(R.string.ok));
            f.callback = fragment;
            fragment.showDialog("CameraPermissionGuide", f);
        }
    }
}
