package app.ui;

import android.os.Bundle;

/**
 * Runs on the main thread for a scanned QR code that is not a Wi-Fi code: the code is taken as a
 * pairing code and the connecting screen (MODE 1) is opened with it. Frames that arrive once the
 * scanner is no longer in front are dropped, so one code opens one screen.
 */
public final class QrCodeRunnable implements Runnable {
    public final WifiQrProcessor processor;
    public final String code;

    public QrCodeRunnable(WifiQrProcessor processor, String code) {
        this.processor = processor;
        this.code = code;
    }

    @Override
    public void run() {
        PairingQrFragment fragment = processor.fragment;
        if (code == null || !fragment.isResumed()) {
            return;
        }
        PairingConnectingFragment next = new PairingConnectingFragment();
        Bundle args = new Bundle();
        args.putInt("MODE", 1);
        args.putString("QR_CODE", code);
        next.setArguments(args);
        fragment.pushFragment(null, next);
    }
}
