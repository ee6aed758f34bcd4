/*
 * Keeps two fixed, read-only maps from string keys to hex strings plus a suffix table.
 * findKeyByInitial picks a map by mode and returns the key whose digit at a fixed position equals
 * the first character of code. lookupPassword resolves an exact key by trying the primary map
 * before the secondary one.
 */
package app.wifi;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;


import androidx.collection.ArrayMap;

public abstract class WifiPasswordStore {
    public static final Map primaryPasswords;
    public static final Map secondaryPasswords;
    public static final String[] suffixes;

    static {
        ArrayMap musicLinkMap = new ArrayMap();
        musicLinkMap.put("0001JOYSOUND", "62AB48232B5E585E1B0FAB5327B95AA80A51B42D2C2CE19BDF0CBF2B7C02FD49");
        musicLinkMap.put("0002JOYSOUND", "1C9C12E4D6D9B1CD21A071471F83EE0CB68FB400BC48CB52A3C3BBFFC048667D");
        musicLinkMap.put("0003JOYSOUND", "EBC31ACCD61E507271774F6C27B216BCF00100A0F54A2E59E4614435A8F12EE9");
        musicLinkMap.put("0004JOYSOUND", "6D5413AFB0259067791D5CE59231089DE5A1FC978C314D1C1C9635EEE9274EA5");
        musicLinkMap.put("0005JOYSOUND", "8448AF5DCD1F4768B46F02AB221E98B3424D18045B7BF743E6E8F3F073C9A2AB");
        musicLinkMap.put("0006JOYSOUND", "B89CD9332FA5C9BC3D37D2F65F1204B96ADB75735FFB01ED956CACFB322B99CE");
        musicLinkMap.put("0007JOYSOUND", "78DF872BB442C7D2741A6B21BEABAEA5F5690D7C1A155EAAAFF45D4349FF0209");
        musicLinkMap.put("0008JOYSOUND", "5C4C52A4DE6930B0A1AC5EA4E669CBC75F17A874D8D965DB40EB9C111ED55E64");
        musicLinkMap.put("0009JOYSOUND", "278FB79F8A6E007A9C76722D7419D9B75781F9DDB55D0E5C0FCEF5011039EFE4");
        // Wrapped unmodifiable, so any put or remove by a caller throws
        // UnsupportedOperationException.
        primaryPasswords = Collections.unmodifiableMap(musicLinkMap);
        ArrayMap musicLinkMap2 = new ArrayMap();
        musicLinkMap2.put("AP0528251903KN1", "915EA841DD70972A7DB1AF2CD5");
        musicLinkMap2.put("AP5282519030KN2", "A2FBAB4B6A010097119B29745A");
        musicLinkMap2.put("AP2825190305KN3", "2DEC282C8C71214ECBE464AB47");
        musicLinkMap2.put("AP8251903052KN4", "18B9DA84A6E0BC5FD08D93468C");
        musicLinkMap2.put("AP2519030528KN5", "653D1088E20C1B2493891C8AEA");
        musicLinkMap2.put("AP5190305282KN6", "DEACCDA622F6DF542B890FD864");
        musicLinkMap2.put("AP1903052825KN7", "49EC3C54C0E1472587FF978140");
        musicLinkMap2.put("AP9030528251KN8", "BC54A8870F4E27ABE9FEF4D41B");
        musicLinkMap2.put("AP0305282519KN9", "FDCF86A1BD580F4C2250AC2E60");
        secondaryPasswords = Collections.unmodifiableMap(musicLinkMap2);
        // Ends up as "1" to "9" at indexes 0 to 8 and an empty string at index 9.
        String[] values = new String[10];
        for (int index = 0; index < 9; index++) {
            values[index] = Integer.toString(index + 1);
        }
        values[9] = "";
        suffixes = values;
    }

    // Returns the key whose number character matches the first character of code.
    public static String findKeyByInitial(int mode, String code) {
        String key;
        if (code == null) {
            return null;
        }
        // An empty code yields an empty string rather than null, whatever the mode.
        if (code.isEmpty()) {
            return "";
        }
        // The first character is read before the mode check, so mode 0 returns null for any
        // non-empty code.
        char charAt = code.charAt(0);
        if (mode == 0) {
            return null;
        }
        int modeIndex = (mode - 1);
        // Mode 1 searches primary keys, mode 2 secondary keys; any mode above 2 falls through to
        // null.
        if (modeIndex != 0) {
            if (modeIndex == 1) {
                Iterator it = secondaryPasswords.keySet().iterator();
                while (it.hasNext()) {
                    key = (String) it.next();
                    // Index 14 is the last character of each 15-character secondary key, a digit 1
                    // to 9 used once, so at most one key matches whatever order ArrayMap iterates
                    // in.
                    if (charAt == key.charAt(14)) {
                        return key;
                    }
                }
            }
        } else {
            Iterator it2 = primaryPasswords.keySet().iterator();
            while (it2.hasNext()) {
                key = (String) it2.next();
                // Index 3 holds a digit 1 to 9 unique per primary key; for example code "7AB" with
                // mode 1 returns the key with '7' at index 3.
                if (charAt == key.charAt(3)) {
                    return key;
                }
            }
        }
        return null;
    }

    public static String lookupPassword(String str) {
        String password = (String) primaryPasswords.get(str);
        // Primary keys start with digits and secondary keys with letters, so they never overlap; a
        // key absent from both maps gives null.
        return password != null ? password : (String) secondaryPasswords.get(str);
    }
}
