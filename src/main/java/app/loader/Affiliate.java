package app.loader;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import java.io.File;
import java.util.HashSet;

/**
 * Secondary-dex installer used by SpnaviApplication.attachBaseContext, on top of the multidex
 * support library. vmSupportsMultidex is true on VMs (ART, Dalvik 2.1+) that load every dex file
 * of the APK themselves; there the install is skipped.
 */
public final class Affiliate {
    /** APK paths whose secondary dex files are installed in this process. */
    public static final HashSet installedApks = new HashSet();
    public static final boolean vmSupportsMultidex = isVmMultidexCapable(System.getProperty("java.vm.version"));

    private Affiliate() {
    }

    /**
     * Installs the secondary dex files of the APK at sourceApk once per process; dataDir is the
     * app's data folder, where the extracted dex files are kept.
     */
    public static void install(Context context, File sourceApk, File dataDir) {
        synchronized (installedApks) {
            String key = sourceApk.getAbsolutePath();
            if (installedApks.contains(key)) {
                return;
            }
            installedApks.add(key);
            Log.i("MultiDex", "Installing secondary dex files of " + key + " (data " + dataDir + ")");
            MultiDex.install(context);
        }
    }

    /** Same rule as the support library: VM version 2.1 or newer loads multidex natively. */
    static boolean isVmMultidexCapable(String versionString) {
        if (versionString == null) {
            return false;
        }
        String[] parts = versionString.split("\\.");
        if (parts.length < 2) {
            return false;
        }
        try {
            int major = Integer.parseInt(parts[0]);
            int minor = Integer.parseInt(parts[1].replaceAll("[^0-9].*$", ""));
            return major > 2 || (major == 2 && minor >= 1);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
