/*
 * Static helpers that read and write account values and app settings in one private
 * SharedPreferences file, plus a hex decoder and a runtime-permission chooser. Each setter writes
 * a single key, some through AppHelpers and some directly with an editor, and the getters read the
 * same keys back with fixed defaults ("", false, 0 or -1) when a key is absent. Stored username
 * and password values pass through AndroidUtil.decrypt on the way out. The class is abstract and
 * every member is static, so it is used without instances.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

import app.media2.AndroidUtil;
import app.parser.ApiUtils;
import model.AppHelpers;

public abstract class AppPrefs {
    public static final String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] mediaPermissions = {"android.permission.READ_MEDIA_IMAGES"};

    /**
     * Passes 0 as the mode, the same value as Context.MODE_PRIVATE, and writes the key that
     * hasJsid and getJsid read back.
     */
    public static void setJsid(Context context, String str) {
        AppHelpers.savePreferenceString(context, 0, "KyoValues", "jp.co.renbezo.spnavi.jsid", str);
    }

    /** True when a member jsid has been stored by setJsid. */
    public static boolean hasJsid(Context context) {
        return context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).contains("jp.co.renbezo.spnavi.jsid");
    }

    /** The member jsid stored by setJsid, or "" when none is. */
    public static String getJsid(Context context) {
        return context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("jp.co.renbezo.spnavi.jsid", "");
    }

    /**
     * Version numbers are stored as longs through AppHelpers.savePreferenceLong, which takes the
     * SharedPreferences object itself rather than a context and file name.
     */
    public static void setLatestInfoVer(Context context, long j) {
        AppHelpers.savePreferenceLong(context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE), "LASTEST_INFO_VER", j);
    }

    public static void setLatestLicenseVer(Context context, long j) {
        AppHelpers.savePreferenceLong(context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE), "LASTEST_LICENSE_VER", j);
    }

    /**
     * Writes the key that getNaviId reads back, which yields "" until this has been called.
     */
    public static void setNaviId(Context context, String str) {
        AppHelpers.savePreferenceString(context, 0, "KyoValues", "jp.co.renbezo.spnavi.naviid", str);
    }

    public static void setNickname(Context context, String str) {
        AppHelpers.savePreferenceString(context, 0, "KyoValues", "jp.co.renbezo.spnavi.nickname", str);
    }

    public static void setPrivacyPolicyVer(Context context, long j) {
        AppHelpers.savePreferenceLong(context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE), "PRIVACY_POLICY_VER", j);
    }

    /**
     * The photo message fields (body, end, id, start, url) live under separate keys and each
     * setter saves only its own, so storing a whole message takes several independent writes and a
     * reader in between may see old and new values mixed.
     */
    public static void setPhotoMessageBody(Context context, String str) {
        AppHelpers.savePreferenceString(context, 0, "KyoValues", "PREF_PHOTO_MESSAGE_BODY", str);
    }

    public static void setPhotoMessageEnd(Context context, long j) {
        AppHelpers.savePreferenceLong(context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE), "PREF_PHOTO_MESSAGE_END", j);
    }

    /**
     * commit() writes synchronously on the calling thread and blocks until the value is stored,
     * unlike the apply() used by setZenbelixUpdateBadge and setNewAnalystScoreCount.
     */
    public static void setPhotoMessageId(Context context, int i) {
        SharedPreferences.Editor edit = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
        edit.putInt("PREF_PHOTO_MESSAGE_ID", i);
        edit.commit();
    }

    public static void setPhotoMessageStart(Context context, long j) {
        AppHelpers.savePreferenceLong(context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE), "PREF_PHOTO_MESSAGE_START", j);
    }

    public static void setPhotoMessageUrl(Context context, String str) {
        AppHelpers.savePreferenceString(context, 0, "KyoValues", "PREF_PHOTO_MESSAGE_URL", str);
    }

    /**
     * Read back by getSexDv, which returns -1 when this key has never been written.
     */
    public static void setSexDv(Context context, int i) {
        SharedPreferences.Editor edit = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
        edit.putInt("PREF_SEXDV", i);
        edit.commit();
    }

    public static void setSonglistVer(Context context, long j) {
        AppHelpers.savePreferenceLong(context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE), "SONGLIST_VER", j);
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so the
     * caller is not blocked and no success result is returned.
     */
    public static void setZenbelixUpdateBadge(Context context, boolean z) {
        SharedPreferences.Editor edit = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
        edit.putBoolean("PREF_ZENBELIX_UPDATE_BADGE", z);
        edit.apply();
    }

    /**
     * Chooses READ_MEDIA_IMAGES on API 33 (TIRAMISU) and later, where that permission exists, and
     * WRITE_EXTERNAL_STORAGE below it; e.g. SDK_INT 32 gives storagePermissions. The array
     * returned is the static field itself, not a copy.
     */
    public static String[] getPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mediaPermissions : storagePermissions;
    }

    /**
     * Defaults to false when the key has never been written.
     */
    public static boolean isSleepMode(Context context) {
        return context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("jp.co.renbezo.spnavi.is.sleep.mode", false);
    }

    public static boolean isShareSaveSetting(Context context) {
        return context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("jp.co.renbezo.spnavi.share.save.setting", false);
    }

    /**
     * -1 means no age has been stored yet; setAge writes this key with commit().
     */
    public static int getAge(Context context) {
        return context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getInt("PREF_AGE", -1);
    }

    /**
     * The plain and Sx debug flags and their pre values are four separate keys, defaulting to
     * false and 0.
     */
    public static boolean isDebugMode(Context context) {
        return context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("DEBUG_MODE", false);
    }

    public static boolean isDebugModeSx(Context context) {
        return context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("DEBUG_MODE_SX", false);
    }

    public static int getDebugPre(Context context) {
        return context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getInt("DEBUG_PRE", 0);
    }

    public static int getDebugPreSx(Context context) {
        return context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getInt("DEBUG_PRE_SX", 0);
    }

    /**
     * Returns the stored string as it is, without the decrypt step that getDecryptedUsername
     * applies to the same key.
     */
    public static String getUsername(Context context) {
        return context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("jp.co.renbezo.spnavi.username", "");
    }

    /**
     * Written by setLoggedIn; false when never set.
     */
    public static boolean isLoggedIn(Context context) {
        return context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("jp.co.renbezo.spnavi.isloggedin", false);
    }

    public static String getNaviId(Context context) {
        return context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("jp.co.renbezo.spnavi.naviid", "");
    }

    /**
     * An empty stored value is returned at once without calling decrypt, and a null from
     * AndroidUtil.decrypt is also turned into "", so callers get "" both when no password is
     * stored and when decryption yields nothing.
     */
    public static String getDecryptedPassword(Context context) {
        String string = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("jp.co.renbezo.spnavi.pswd", "");
        if ("".equals(string)) {
            return string;
        }
        String decrypt = AndroidUtil.decrypt(string);
        return decrypt != null ? decrypt : "";
    }

    public static int getSexDv(Context context) {
        return context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getInt("PREF_SEXDV", -1);
    }

    /**
     * Same empty and null handling as getDecryptedPassword, applied to the username key.
     */
    public static String getDecryptedUsername(Context context) {
        String string = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("jp.co.renbezo.spnavi.username", "");
        if ("".equals(string)) {
            return string;
        }
        String decrypt = AndroidUtil.decrypt(string);
        return decrypt != null ? decrypt : "";
    }

    /**
     * Decodes hex text two characters per byte: "0aFF" gives 0x0A then 0xFF, which
     * ByteArrayOutputStream.write keeps as its low 8 bits, so the second byte reads as -1 in Java;
     * "" passes the pattern and gives an empty array.
     */
    public static byte[] hexToBytes(String str) {
        // The pattern accepts only hex digits in either case but does not check the length; an
        // odd-length string such as "abc" passes here and then substring(2, 4) throws
        // StringIndexOutOfBoundsException.
        if (!Pattern.compile("[a-fA-F0-9]*").matcher(str).matches()) {
            // Logs before throwing, so the rejected input appears in the log as well as in the
            // exception message.
            AndroidUtil.logError("Exception", "CryptManager::StringToHEX(" + str + ")");
            throw new IllegalArgumentException(ApiUtils.joinThree("CryptManager::StringToHEX(", str, ")"));
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (int i = 0; i < str.length(); i += 2) {
            byteArrayOutputStream.write(Integer.parseInt(str.substring(i, i + 2), 16));
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static void setAge(Context context, int i) {
        SharedPreferences.Editor edit = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
        edit.putInt("PREF_AGE", i);
        edit.commit();
    }

    /**
     * Agreed versions are kept under keys separate from the latest versions stored by
     * setLatestLicenseVer and setPrivacyPolicyVer, so the newest known version and the accepted
     * one are both available.
     */
    public static void setAgreedLicenseVer(Context context, long j) {
        AppHelpers.savePreferenceLong(context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE), "AGREED_LICENSE_VER", j);
    }

    public static void setAgreedPrivacyPolicyVer(Context context, long j) {
        AppHelpers.savePreferenceLong(context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE), "AGREED_PRIVACY_POLICY_VER", j);
    }

    /**
     * Written with apply(), so the call returns before the value reaches disk.
     */
    public static void setNewAnalystScoreCount(Context context, int i) {
        SharedPreferences.Editor edit = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
        edit.putInt("PREF_NEW_ANALYST_SCORE_COUNT", i);
        edit.apply();
    }

    /**
     * Each of the three interaction targets stores a URL and a version string under its own pair
     * of keys.
     */
    public static void setInteractionKaraokeUrl(Context context, String str) {
        AppHelpers.savePreferenceString(context, 0, "KyoValues", "INTERACTION_KARAOKE_URL", str);
    }

    public static void setInteractionKaraokeVer(Context context, String str) {
        AppHelpers.savePreferenceString(context, 0, "KyoValues", "INTERACTION_KARAOKE_VER", str);
    }

    public static void setInteractionKashiUrl(Context context, String str) {
        AppHelpers.savePreferenceString(context, 0, "KyoValues", "INTERACTION_KASHI_URL", str);
    }

    public static void setInteractionKashiVer(Context context, String str) {
        AppHelpers.savePreferenceString(context, 0, "KyoValues", "INTERACTION_KASHI_VER", str);
    }

    public static void setInteractionSpnaviUrl(Context context, String str) {
        AppHelpers.savePreferenceString(context, 0, "KyoValues", "INTERACTION_SPNAVI_URL", str);
    }

    public static void setInteractionSpnaviVer(Context context, String str) {
        AppHelpers.savePreferenceString(context, 0, "KyoValues", "INTERACTION_SPNAVI_VER", str);
    }

    /**
     * Uses commit(), so the flag is on storage before the method returns; isLoggedIn reads it.
     */
    public static void setLoggedIn(Context context, boolean z) {
        SharedPreferences.Editor edit = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
        edit.putBoolean("jp.co.renbezo.spnavi.isloggedin", z);
        edit.commit();
    }
}
