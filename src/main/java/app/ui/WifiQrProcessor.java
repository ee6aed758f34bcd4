/*
 * Turns Wi-Fi QR codes seen by a barcode detector into a network suggestion for the system. Each
 * batch of detections is logged, then only the first code is parsed by createWifiCredentials. A
 * code that is not a complete Wi-Fi code goes to a QrCodeRunnable on the main thread. On Android R
 * and later the credentials become a WifiNetworkSuggestion sent to the system add-networks screen,
 * while older versions get a message dialog instead. Once set, the handled flag makes every later
 * batch return at once.
 */
package app.ui;

import android.content.Intent;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;
import java.util.List;

import app.dialog2.AppDialogFragment;
import app.media2.AndroidUtil;
import app.photosend.ActionListener;
import jp.co.renbezo.spnavi.R;
import kotlin.text.StringsKt;
import java.util.Arrays;
import wifi.WifiCredentials;

public final class WifiQrProcessor implements Detector.Processor<Barcode> {
    public final PairingQrFragment fragment;
    /**
     * Set only in the pre-R branch, whose dialog answers through an ActionListener built from this
     * processor.
     */
    public boolean handled;
    public WifiQrProcessor(PairingQrFragment fragment) {
        this.fragment = fragment;
        this.handled = false;
    }
    public final void release() {}
    public final void receiveDetections(Detector.Detections<Barcode> detections) {
        if(this.handled) { return; }
        final SparseArray<Barcode> barcodes = detections.getDetectedItems();
        // Every detected value is logged, but only the entry at SparseArray index 0, the one with
        // the smallest key, is used.
        for (int i = 0; i < barcodes.size(); i++) {
            final int index = barcodes.keyAt(i);
            final String v = barcodes.get(index).rawValue;
            AndroidUtil.logVerbose("PairingQRFragment2", "QRCode Detected: " + v);
        }
        if(barcodes.size() > 0) {
            final String code = barcodes.valueAt(0).rawValue;
            final WifiCredentials credentials = createWifiCredentials(code);
            if(credentials == null) {
                // Posting through a main-looper Handler runs the QrCodeRunnable on the main thread
                // with the raw code.
                final Handler handler1 = new Handler(Looper.getMainLooper());
                handler1.post(new QrCodeRunnable(this, code));
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    final WifiNetworkSuggestion.Builder builder = new WifiNetworkSuggestion.Builder();
                    builder.setSsid(credentials.ssid);
                    // The branch uses the ordinal of the parsed security type: ordinals 0 and 1
                    // get a WPA2 passphrase, ordinal 2 shows a cannot-register dialog and stops,
                    // and any other ordinal builds a suggestion with only the SSID.
                    final int kind = credentials.securityType.ordinal();
                    if(kind == 0 || kind == 1) {
                        builder.setWpa2Passphrase(credentials.password);
                    } else if(kind == 2) {
                        fragment.showDialog("", AppDialogFragment.newMessageDialog(null, "このWi-Fiは登録できません。", fragment.appContext.getString(R.string.close)));
                        return;
                    }
                    final WifiNetworkSuggestion suggestion = builder.build();
                    final ArrayList<WifiNetworkSuggestion> suggestions = new ArrayList<>();
                    suggestions.add(suggestion);
                    final Intent intent = new Intent("android.settings.WIFI_ADD_NETWORKS");
                    // The suggestion list goes in the WIFI_NETWORK_LIST extra and the screen
                    // starts with request code 1.
                    intent.putExtra("android.provider.extra.WIFI_NETWORK_LIST", suggestions);
                    this.fragment.startActivityForResult(intent, 1);
                } else {
                    this.handled = true;
                    final AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, "このアプリではWi-Fiの登録はできません。", fragment.appContext.getString(R.string.close));
                    dialog.callback = new ActionListener(this, 1);
                    fragment.showDialog("", dialog);
                }
            }
        }
    }
    // Parses a "WIFI:S:<ssid>;P:<password>;T:<type>;" QR payload; null if it is not a complete Wi-Fi code.
    private static WifiCredentials createWifiCredentials(final String code) {
        WifiCredentials credentials = null;
        String ssid = null;
        String password = null;
        int security = 0;
        // The WIFI: prefix is matched case-sensitively; a code without it yields null.
        if(StringsKt.startsWith(code, "WIFI:", false)) {
            final String str = code.substring(5);
            // Fields are split at every ';' without unescaping, and String.split drops trailing
            // empty parts: WIFI:S:home;P:pw;T:WPA;; gives S:home, P:pw and T:WPA, so ssid home,
            // password pw and security 1.
            for(final String value : (List<String>) Arrays.asList(str.split(";"))) {
                if(StringsKt.startsWith(value, "S:", false)) {
                    ssid = value.substring(2);
                } else if(StringsKt.startsWith(value, "P:", false)) {
                    password = value.substring(2);
                } else if(StringsKt.startsWith(value, "T:", false)) {
                    final String kind = value.substring(2);
                    // Unknown types map to 0, which makes the code rejected; when a field repeats,
                    // its last value wins.
                    switch (kind) {
                        case "WPA":
                            security = 1;
                            break;
                        case "SAE":
                            security = 2;
                            break;
                        case "WEP":
                            security = 3;
                            break;
                        case "OPEN":
                            security = 4;
                            break;
                        default:
                            security = 0;
                            break;
                    }
                }
            }
            // All three fields are needed, so a code such as WIFI:S:home;T:OPEN;; with no P: field
            // yields null.
            if(ssid != null && password != null && security != 0) {
                credentials = new WifiCredentials(ssid, password, security);
            }
        }
        return credentials;
    }
}
