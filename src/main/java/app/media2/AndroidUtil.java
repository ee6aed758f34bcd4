/*
 * Static helpers for an Android app: package and version lookups, network and storage checks,
 * intents, debug-gated logging, zipping and deleting files, a multipart log upload, a
 * date-windowed merge of stored push messages, and a symmetric string cipher. The cipher path runs
 * from encrypt or decrypt into initCipher, which builds the IV from decodeKeyA(keyCodesA) and the
 * key from decodeKeyB(keyCodesB) through hexToBytes and stores both in the static fields cryptKey
 * and cryptIv, so every call rebuilds that shared state before using it. getOrCreateUuid keeps an
 * encrypted UUID in private preferences, and uploadLog sends it as a header together with
 * getAppVersion. Each logging helper prints only while the application's debuggable flag is set.
 */
package app.media2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import app.api.AppPrefs;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.database.PushMusicDao;
import app.parser.ApiUtils;
import app.stamp.StampRepository;
import tuples.KeyValue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

/**
 * Declared abstract and holding only static members, so it is used through the class name and
 * never instantiated.
 */
public abstract class AndroidUtil {
    /**
     * Index sequence that encrypt and decrypt pass to decodeKeyA; fragments are appended in this
     * order, so reordering or changing any entry changes the IV and makes earlier output
     * undecryptable.
     */
    public static final int[] keyCodesA = {0x5, 0xa, 0x7, 0x1};
    /**
     * Index sequence that encrypt and decrypt pass to decodeKeyB to build the key hex string; like
     * keyCodesA, its exact order determines the key.
     */
    public static final int[] keyCodesB = {0x4, 0x3, 0xc, 0x9, 0x1, 0x0, 0xe, 0xd, 0x8, 0x7, 0x2, 0xb};
    /**
     * Written by initCipher and read by encrypt and decrypt; being static, it is shared by all
     * callers and replaced on every cipher call.
     */
    public static SecretKeySpec cryptKey;
    /**
     * IV counterpart of cryptKey, assigned by initCipher just before the key is parsed.
     */
    public static IvParameterSpec cryptIv;

    /**
     * Looks only at packages that expose a launcher activity, so an installed package with no
     * launcher entry still yields "". The first matching activity decides, and a failed lookup
     * also yields "" after logging.
     */
    public static String getInstalledVersionName(Context context, String installedPackageName) {
        new ArrayList();
        Intent intent = new Intent("android.intent.action.MAIN", (Uri) null);
        intent.addCategory("android.intent.category.LAUNCHER");
        for (ResolveInfo resolveInfo : context.getPackageManager()
                .queryIntentActivities(intent, 0)) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo.packageName.equals(installedPackageName)) {
                PackageInfo packageInfo;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(activityInfo.packageName, PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    logError(AndroidUtil.class.getSimpleName(), e.getMessage());
                    return "";
                }
                return packageInfo.versionName;
            }
        }
        return "";
    }

    /**
     * Turns playback off in the shared PlaybackState instance; it holds no other state of its own.
     */
    public static void initDefaults() {
        PlaybackState.instance.setEnabled(false);
        PairingManager pairingManager = PairingManager.Session;
    }

    /**
     * Returns "" for null input or any unexpected exception, and null when cipher setup or
     * encryption fails, so callers must handle both values. The output can be reversed with
     * decrypt.
     */
    public static String encrypt(String text) {
        String result = "";
        byte[] bArr = null;
        if (text == null) {
            return result;
        }
        try {
            // Key and IV are rebuilt from the index tables on every call; initCipher answers false
            // when a fragment string holds a non-hex character.
            if (!initCipher(decodeKeyA(AndroidUtil.keyCodesA), decodeKeyB(AndroidUtil.keyCodesB))) {
                result = null;
                return result;
            }

            try  {
                bArr = text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                AndroidUtil.logError("DataEncDec", e.toString());
            }
            byte[] encBuf = null;
            try {
                // Triple DES in CBC mode with PKCS5 padding always pads to whole 8-byte blocks,
                // e.g. a 5-byte input gives 8 bytes and an 8-byte input gives 16.
                Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, cryptKey, cryptIv);
                encBuf = cipher.doFinal(bArr);
            } catch (GeneralSecurityException e) {
                logError("DataEncDec", e.toString());
                result = null;
                return result;
            }
            if (encBuf == null) {
                result = null;
                return result;
            }

            // Each encrypted byte is written as a signed decimal followed by ':'
            int i = 0;
            StringBuilder sb = new StringBuilder("");
            while (i < encBuf.length) {
                // The byte widens to int with its sign kept, so each value is from -128 to 127;
                // bytes {-12, 5} become "-12:5:", trailing colon included.
                sb.append(Integer.valueOf(encBuf[i]).toString());
                sb.append(":");
                i++;
            }
            result = sb.toString();
            return result;
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Gathers push notifications first and new-song pushes second, then keeps only messages that
     * have a title or body, are active right now, and are not an ExtendedItem whose detail is
     * "None". Each kept message is wrapped in a MessageSummary, in that same order.
     */
    public static ArrayList getRecentSchedules(Context context) {
        // Captured once before the queries and used for the inclusive start and end checks in the
        // filter below.
        Date date = new Date();
        ArrayList summaries = new ArrayList();
        Calendar monthAgo = Calendar.getInstance();
        // The query window runs from one month ago to now.
        monthAgo.add(Calendar.MONTH, -1);
        Calendar now = Calendar.getInstance();
        PushMusicDao pushMusicDao = new PushMusicDao(context, 0);
        ArrayList messages = new ArrayList();
        // Bounds are epoch milliseconds as strings, and the condition selects rows whose range
        // overlaps the window; with the window on days 0 to 30, a row running days -10 to 5 is
        // returned while one ending on day -1 is not.
        messages.addAll(pushMusicDao.getPushNotifications("end_date >= ? and start_date <= ?",
                new String[]{String.valueOf(monthAgo.getTime().getTime()),
                        String.valueOf(now.getTime().getTime())}));
        messages.addAll(pushMusicDao.getNewSongPushes("end_date >= ? and start_date <= ?",
                new String[]{String.valueOf(monthAgo.getTime().getTime()),
                        String.valueOf(now.getTime().getTime())}));
        Iterator it = messages.iterator();
        while (it.hasNext()) {
            PushMessage pushMessage = (PushMessage) it.next();
            // Both date checks are inclusive: a message whose endDate equals the current instant
            // is still kept, and an empty title with an empty body drops it whatever its dates.
            if ((pushMessage.title.length() != 0 || pushMessage.body.length() != 0) && !date.before(pushMessage.startDate) && !date.after(pushMessage.endDate) && (!(pushMessage instanceof ExtendedItem) || !"None".equals(((ExtendedItem)pushMessage).detail))) {
                summaries.add(new MessageSummary(pushMessage));
            }
        }
        return summaries;
    }

    /**
     * Turns a null operator name into "" so callers never receive null.
     */
    public static String getNetworkOperatorName2(Context context) {
        String networkOperatorName = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        if (networkOperatorName != null) {
            return networkOperatorName;
        }
        return "";
    }

    /**
     * Compares dot-separated numeric parts up to the shorter length, and the first unequal part
     * decides; when all shared parts match, the preset result makes the longer version greater.
     * For example, "1.10" vs "1.9" gives 1 (numeric, not lexical), "1.2.3" vs "1.2" gives 1, and
     * "1.2" vs "1.2.0" gives -1.
     */
    public static int compareVersion(String version1, String version2) {
        int i = 0;
        int result = 1;
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int min;
        // Presets the answer for when every shared part is equal: -1 when version1 has fewer
        // parts, 1 when it has more, 0 when the counts match.
        if (parts1.length < parts2.length) {
            min = parts1.length;
            result = -1;
        } else if (parts1.length > parts2.length) {
            min = parts2.length;
        } else {
            min = parts1.length;
            result = 0;
        }
        while (i < min) {
            int part1;
            int part2;
            int diff = 0;
            try {
                part1 = Integer.parseInt(parts1[i]);
            } catch (NumberFormatException e) {
                logError("compareVersion", "ver1 parse error[" + version1 + "]");
                // A part that is not a number counts as -1, so "1.a" vs "1.0" gives -1 after
                // logging.
                part1 = -1;
            }
            try {
                part2 = Integer.parseInt(parts2[i]);
            } catch (NumberFormatException e) {
                logError("compareVersion", "ver2 parse error[" + version2 + "]");
                part2 = -1;
            }
            diff = part1 - part2;
            if (diff > 0) {
                return 1;
            }
            if (diff < 0) {
                return -1;
            }
            i++;
        }
        return result;
    }

    /** Returns whether the log host accepted the upload (its answer carried status 200). */
    public static boolean uploadLog(Context context, String url, String zipName, ArrayList params, String logDir) {
        // The shown code uses the repository only for the multipart request below.
        StampRepository stampRepository = new StampRepository(9);
        Uri uri = Uri.parse(url);
        HashMap headers = new HashMap();
        headers.put("X-AppId", "YOUR_APP_ID");
        headers.put("X-AppVer", getAppVersion(context));
        // May generate and persist a new UUID on the first upload, so this call has a side effect
        // on preferences.
        headers.put("X-UUID", getOrCreateUuid(context));
        headers.put("X-JsId", "");
        headers.put("X-Pwd", "");
        headers.put("X-AuthFlag", "0");
        headers.put("X-OSName", "Android");
        headers.put("X-OSVer", Build.VERSION.RELEASE);
        // Sends the stored debug value only while debug mode is on, otherwise "0".
        headers.put("X-Pre", String.valueOf(AppPrefs.isDebugMode(context) ? AppPrefs.getDebugPre(context) : 0));
        HashMap fields = new HashMap();
        Iterator it = params.iterator();
        while (it.hasNext()) {
            KeyValue keyValue = (KeyValue) it.next();
            // Each element of params must be a KeyValue whose key and value are Strings, otherwise
            // the cast throws; a repeated key keeps its last value.
            fields.put((String)keyValue.key, (String)keyValue.value);
        }
        HashMap files = new HashMap();
        // The uploaded file path is logDir joined with zipName and is sent as the multipart part "log".
        files.put("log", new File(ApiUtils.joinStrings(logDir, zipName)));
        // Only status 200 counts as success; any other code, e.g. 201 or 204, yields false.
        return stampRepository.sendMultipartRequest(uri, headers, fields, files, BitmapUtils.class).statusCode == 200;
    }

    public static String formatSongText(String artistName, String songName, String extraText, String hashTags) {
        // Each null part becomes "", so any mix of null arguments still gives a string.
        String artist = artistName == null ? "" : artistName;
        String song = songName == null ? "" : songName;
        String extra = extraText == null ? "" : extraText;
        return app.util.LogCodes.concat(
                new StringBuilder().append(artist).append(" \u266a ").append(song).append(" ").append(extra), " ", hashTags == null ? "" : hashTags);
    }

    // Builds the hex IV string from the indexed fragments
    public static String decodeKeyA(int[] iArr) {
        // Each code from 0x0 to 0xF appends one fixed fragment; any other value matches no case
        // and appends nothing.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i : iArr) {
            switch (i) {
                case 0x0:
                    stringBuffer.append("QFDd");
                    break;
                case 0x1:
                    stringBuffer.append("0ED3");
                    break;
                case 0x2:
                    stringBuffer.append("0875f");
                    break;
                case 0x3:
                    stringBuffer.append("46D2");
                    break;
                case 0x4:
                    stringBuffer.append("15E0");
                    break;
                case 0x5:
                    stringBuffer.append("1F95");
                    break;
                case 0x6:
                    stringBuffer.append("15E1");
                    break;
                case 0x7:
                    stringBuffer.append("0B44");
                    break;
                case 0x8:
                    stringBuffer.append("2P0W");
                    break;
                case 0x9:
                    stringBuffer.append("51E3");
                    break;
                case 0xa:
                    stringBuffer.append("C78A");
                    break;
                case 0xb:
                    stringBuffer.append("ZR32");
                    break;
                case 0xc:
                    stringBuffer.append("92B4");
                    break;
                case 0xd:
                    stringBuffer.append("A002");
                    break;
                case 0xe:
                    stringBuffer.append("TYZ3");
                    break;
                case 0xf:
                    stringBuffer.append("UN43");
                    break;
            }
        }
        return stringBuffer.toString();
    }

    // Builds the hex key string from the indexed fragments
    public static String decodeKeyB(int[] iArr) {
        // Same scheme as decodeKeyA with its own fragment table; unknown codes are skipped
        // silently.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i : iArr) {
            switch (i) {
                case 0x0:
                    stringBuffer.append("ABC7");
                    break;
                case 0x1:
                    stringBuffer.append("29F4");
                    break;
                case 0x2:
                    stringBuffer.append("C9E1");
                    break;
                case 0x3:
                    stringBuffer.append("178E");
                    break;
                case 0x4:
                    stringBuffer.append("67C0");
                    break;
                case 0x5:
                    stringBuffer.append("1F95");
                    break;
                case 0x6:
                    stringBuffer.append("WSS1");
                    break;
                case 0x7:
                    stringBuffer.append("6243");
                    break;
                case 0x8:
                    stringBuffer.append("ECA2");
                    break;
                case 0x9:
                    stringBuffer.append("3461");
                    break;
                case 0xa:
                    stringBuffer.append("C78A");
                    break;
                case 0xb:
                    stringBuffer.append("5A8D");
                    break;
                case 0xc:
                    stringBuffer.append("80F0");
                    break;
                case 0xd:
                    stringBuffer.append("B52C");
                    break;
                case 0xe:
                    stringBuffer.append("EAF4");
                    break;
                case 0xf:
                    stringBuffer.append("C12K");
                    break;
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Reverses encrypt: returns "" for null input and null when cipher setup, decryption or
     * decoding fails. Input must be exactly what encrypt produced, since each piece goes straight
     * to Byte.parseByte.
     */
    public static String decrypt(String text) {
        byte[] bArr = null;
        String result = "";
        if (text == null) {
            return result;
        }
        if (initCipher(decodeKeyA(AndroidUtil.keyCodesA), decodeKeyB(AndroidUtil.keyCodesB))) {
            // String.split drops trailing empty strings, so encrypt's "-12:5:" splits into just
            // "-12" and "5".
            String[] split = text.split(":");
            byte[] bArr2 = new byte[split.length];
            for (int i = 0; i < split.length; i++) {
                bArr2[i] = Byte.parseByte(split[i]);
            }
            try {
                Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, cryptKey, cryptIv);
                // A changed key, a changed IV or altered bytes usually break the padding check
                // here and return null.
                bArr = cipher.doFinal(bArr2);
            } catch (GeneralSecurityException e) {
                result = null;
                return result;
            }
            if (bArr == null) {
                result = null;
                return result;
            }
            try {
                result = new String(bArr, "UTF-8");
                return result;
            } catch (UnsupportedEncodingException e2) {
                result = null;
                return result;
            }
        }
        result = null;
        return result;
    }

    /**
     * Does nothing when context is null or url is null or empty.
     */
    public static void openUrl(Context context, String url) {
        if (context != null && url != null && !url.equals("")) {
            // Without a connected network no browser is started; a long toast with the
            // no-connection text is shown instead.
            if (isNetworkConnected(context)) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK is needed when context is not
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            // A null or empty url does nothing at all.
            Toast.makeText(context, context.getString(R.string.dialog_no_connect), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The bare "mailto:" URI with SENDTO limits matching apps to mail clients and leaves the
     * recipient for the user to enter; the caller must start the returned intent.
     */
    public static Intent createMailIntent(String subject, String body) {
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", body);
        return intent;
    }

    /**
     * logDir is prefixed directly to each name, so it must end with a separator. Entries keep the
     * names as given. Every failure is only logged, and files that fail are left out.
     */
    public static void zipFilesFromDir(ArrayList fileNames, String zipName, String logDir) {
        // The archive path uses ApiUtils.joinStrings, while each source path below is plain
        // concatenation of logDir and the name.
        String zipFileName = ApiUtils.joinStrings(logDir, zipName);
        File newFile = new File(zipFileName);
        try {
            // Removes an old archive first so the new one holds only this call's entries; a
            // directory at that path is left untouched.
            if (newFile.isFile()) {
                newFile.delete();
            }
        } catch (SecurityException se) {
            logError("toZip", "error : " + se.toString());
            return;
        }
        ZipOutputStream zipOutputStream = null;
        try {
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileName)));
            zipOutputStream.setMethod(ZipOutputStream.DEFLATED);
            // One 10 KB buffer is reused for every entry, matching the read size and the input
            // buffer size.
            byte[] buffer = new byte[10240];
            Iterator it = fileNames.iterator();
            while (it.hasNext()) {
                String filename = (String) it.next();
                String filePathName = logDir + filename;
                BufferedInputStream bufferedInputStream = null;
                try {
                    File targetFile = new File(filePathName);
                    bufferedInputStream = new BufferedInputStream(new FileInputStream(targetFile), 10240);
                    // The entry is opened only after the source opens, so a missing file adds no
                    // empty entry to the archive.
                    zipOutputStream.putNextEntry(new ZipEntry(filename));
                    while (true) {
                        int read = bufferedInputStream.read(buffer, 0, 10240);
                        if (read == -1) {
                            break;
                        } else {
                            zipOutputStream.write(buffer, 0, read);
                        }
                    }
                    // An entry is closed only after its whole source has been copied; an I/O error
                    // mid-copy skips this line and is only logged.
                    zipOutputStream.closeEntry();
                } catch (FileNotFoundException ne2) {
                    logError("toZip", "error : " + ne2.toString());
                } catch (IOException ie) {
                    logError("toZip", "error : " + ie.toString());
                } finally {
                    if (bufferedInputStream != null) {
                        try {
                            bufferedInputStream.close();
                        } catch (IOException e2) {
                            logError("toZip", "error : " + e2.toString());
                        }
                    }
                }
            }
        } catch (FileNotFoundException ne) {
            logError("toZip", "error : " + ne.toString());
        } finally {
            if (zipOutputStream != null) {
                try {
                    try {
                        // finish writes the archive's central directory, and the nested finally
                        // makes close run even when finish throws.
                        zipOutputStream.finish();
                    } finally {
                        zipOutputStream.close();
                    }
                } catch (IOException io) {
                    logError("toZip", "error : " + io.toString());
                }
            }
        }
    }

    /**
     * Like zipFilesFromDir, but each list element is a full path, each entry is named by the
     * file's base name, and the result is false when any step failed. A failing file is logged and
     * skipped while the rest are still added.
     */
    public static boolean zipFilesReportingStatus(String zipPath, ArrayList fileList) {
        boolean isZipped = true;
        File file = new File(zipPath);
        try {
            if (file.isFile()) {
                file.delete();
            }
        } catch (SecurityException sec) {
            logError("toZip", "error : " + sec.toString());
            return false;
        }
        ZipOutputStream zipOutputStream = null;
        try {
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
            zipOutputStream.setMethod(ZipOutputStream.DEFLATED);
            byte[] buffer = new byte[10240];
            Iterator it = fileList.iterator();
            while (it.hasNext()) {
                String fileName = (String) it.next();
                BufferedInputStream bufferedInputStream = null;
                try {
                    File file2 = new File(fileName);
                    bufferedInputStream = new BufferedInputStream(new FileInputStream(file2), 10240);
                    // Base names can collide: for "/a/x.log" and "/b/x.log" the second
                    // putNextEntry throws a ZipException, which the IOException handler logs, and
                    // the result becomes false.
                    zipOutputStream.putNextEntry(new ZipEntry(file2.getName()));
                    while (true) {
                        int read = bufferedInputStream.read(buffer, 0, 10240);
                        if (read == -1) {
                            break;
                        } else {
                            zipOutputStream.write(buffer, 0, read);
                        }
                    }
                    zipOutputStream.closeEntry();
                } catch (FileNotFoundException fe) {
                    logError("toZip", "error : " + fe.toString());
                    isZipped = false;
                } catch (IOException io3) {
                    logError("toZip", "error : " + io3.toString());
                    isZipped = false;
                } finally {
                    if (bufferedInputStream != null) {
                        try {
                            bufferedInputStream.close();
                        } catch (IOException io) {
                            logError("toZip", "error : " + io.toString());
                            isZipped = false;
                        }
                    }
                }
            }
        } catch (FileNotFoundException fe2) {
            logError("toZip", "error : " + fe2.toString());
            isZipped = false;
        } finally {
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.finish();
                    // finish completes the archive before close releases the stream.
                    zipOutputStream.close();
                } catch (IOException ioe) {
                    logError("toZip", "error : " + ioe.toString());
                    isZipped = false;
                }
            }
        }
        // True only when no file, stream or close step failed; an empty list also gives true.
        return isZipped;
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be removed, returning false and
     * leaving later siblings and the parent in place. A path that does not exist counts as
     * deleted.
     */
    public static boolean deleteRecursively(File file) {
        boolean childrenDeleted = true;
        logDebug("deleteFile", "dirorfile : " + file);
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            for (String filename : file.list()) {
                logDebug("deleteFile", "filename : " + filename);
                if (!deleteRecursively(new File(file, filename))) {
                    childrenDeleted = false;
                    break;
                }
            }
        }
        if (childrenDeleted) {
            // A directory is deleted only after all its children are gone, which File.delete needs
            // for a directory.
            return file.delete();
        }
        return false;
    }

    /**
     * Always ends with "/" so callers can append a file name directly; the fixed path is used only
     * when getFilesDir returns null.
     */
    public static String getFilesDirPath(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            return filesDir.getAbsolutePath() + "/";
        }
        return "/data/data/com.example.app/files/";
    }

    public static long getAvailableStorageBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // Casting to long before multiplying avoids int overflow: 2,000,000 free blocks of 4096
        // bytes is 8,192,000,000, well above the int maximum of 2,147,483,647.
        return ((long)statFs.getAvailableBlocks()) * statFs.getBlockSize();
    }

    public static boolean isNetworkConnected(Context context) {
        // True only when an active network exists and reports itself connected; no active network
        // gives false.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        if (activeNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * The preference holds an epoch-millisecond time, and 0 or a missing value means no
     * announcement. Once that time has arrived the answer is true, e.g. stored 1000 with a current
     * time of 2000.
     */
    public static boolean isUnsupportedAnnounced(Context context) {
        boolean z = false;
        long announceTime = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getLong("UNSUPPORT_ANNOUNCE_DATE", 0);
        if (announceTime == 0) {
            return false;
        }
        if (announceTime <= System.currentTimeMillis()) {
            return true;
        }
        return z;
    }

    public static String getAppVersion(Context context) {
        try {
            // Only the text before the first space is
            // kept, e.g. "3.2.1 beta" gives "3.2.1".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName.split(" ")[0];
        } catch (PackageManager.NameNotFoundException e) {
            // Answers "" when the app's own package cannot be looked up.
            return "";
        }
    }

    /**
     * The UUID is stored encrypted and handed back in plain text. A missing value or one that
     * fails decryption makes a new random UUID, which is encrypted and written with commit before
     * returning.
     */
    public static String getOrCreateUuid(Context context) {
        String decrypt = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("UUID", null);
        // An empty stored string skips decryption and is returned as "" without making a new UUID.
        if (decrypt != null && decrypt.length() != 0) {
            decrypt = decrypt(decrypt);
        }
        if (decrypt == null) {
            decrypt = UUID.randomUUID().toString();
            SharedPreferences.Editor edit = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
            edit.putString("UUID", encrypt(decrypt));
            // commit writes synchronously, so the new value is saved before this method returns.
            edit.commit();
        }
        return decrypt;
    }

    public static void logDebug(String tag, String message) {
        // Logs only when the application's debuggable flag is set; otherwise the call has no
        // effect.
        if (SpnaviApplication.debuggable) {
            Log.d(tag, message);
        }
    }

    public static void logVerbose(String tag, String message) {
        if (SpnaviApplication.debuggable) {
            Log.v(tag, message);
        }
    }

      public static void logInfo(String tag, String message) {
            if (SpnaviApplication.debuggable) {
                Log.i(tag, message);
            }
        }

      public static void logWarning(String tag, String message) {
            if (SpnaviApplication.debuggable) {
                // Concatenating with "" turns a null message into the text "null" before it
                // reaches Log.w.
                Log.w(tag, "" + message);
            }
        }

    public static void logError(String tag, String message) {
        if (SpnaviApplication.debuggable) {
            // After the plain message, the stack frame at index 3 is logged with the message, then
            // up to the first ten frames one by one.
            Log.e(tag, "" + message);
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int min = Math.min(stackTrace.length, 10);
            Log.e(tag, "[" + stackTrace[3] + "]" + message);
            for (int i = 0; i < min; i++) {
                Log.e(tag, stackTrace[i].toString());
            }
        }
    }

        /**
         * Returns null when parameters is null or the device reports no flash modes; otherwise
         * only "on", "off" and "auto" are kept, so modes such as "torch" or "red-eye" are dropped.
         */
        public static ArrayList getSupportedFlashModes(Camera.Parameters parameters) {
        if (parameters == null) {
            return null;
        }
        logDebug("AndroidUtil", "getSupportedFlashMode");
        ArrayList arrayList = new ArrayList();
        List supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes == null) {
            return null;
        }
        Iterator it = supportedFlashModes.iterator();
        while (it.hasNext()) {
            String flashMode = (String)it.next();
            logDebug("AndroidUtil", "supportlist : " + flashMode);
            if (flashMode.equals("on") || flashMode.equals("off") || flashMode.equals("auto")) {
                arrayList.add(flashMode);
            }
        }
        return arrayList;
    }

        /**
         * Parses the first string as IV bytes and the second as key bytes, then copies the key
         * into a 24-byte Triple DES buffer: a shorter key is padded with zero bytes and a longer
         * one is cut, so a 16-byte key leaves the last 8 bytes zero. Returns false when hexToBytes
         * rejects a non-hex character.
         */
        public static boolean initCipher(String str, String str2) {
        boolean z = true;
        try {
            // The IV length is not checked here; Triple DES CBC needs 8 bytes, and a wrong length
            // surfaces as a GeneralSecurityException from Cipher.init in encrypt or decrypt.
            cryptIv = new IvParameterSpec(hexToBytes(str));
            byte[] bArr = new byte[24];
            byte[] hexToBytes = hexToBytes(str2);
            System.arraycopy(hexToBytes, 0, bArr, 0, Math.min(hexToBytes.length, bArr.length));
            cryptKey = new SecretKeySpec(bArr, "DESede");
        } catch (IllegalArgumentException e) {
            z = false;
        }
        return z;
    }

    /**
     * Throws IllegalArgumentException for any non-hex character; otherwise each two characters
     * form one byte, e.g. "0aFF" gives bytes 10 and 255, with 255 stored as -1.
     */
    public static byte[] hexToBytes(String str) {
        if (!Pattern.compile("[a-fA-F0-9]*").matcher(str).matches()) {
            throw new IllegalArgumentException(ApiUtils.joinThree("CryptManager::StringToHEX(", str, ")"));
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The input is read in pairs, so it needs an even length for the last substring to exist.
        for (int i = 0; i < str.length(); i += 2) {
            byteArrayOutputStream.write(Integer.parseInt(str.substring(i, i + 2), 16));
        }
        return byteArrayOutputStream.toByteArray();
    }


   /**
    * Reads the raw resource as UTF-8 line by line and ends every line with "\n", so Windows-style
    * "\r\n" endings come out as "\n" and non-empty text always ends with a newline. On an I/O
    * error the error is logged and "" is returned, dropping any text read so far.
    */
   public static String readRawResource(Context context, int resId) {
        InputStream stream = context.getResources().openRawResource(resId);
        String text = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            StringBuffer stringBuffer = new StringBuffer();
            while (true) {
                String readLine = reader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuffer.append(readLine);
                stringBuffer.append('\n');
            }
            text = stringBuffer.toString();
        } catch (IOException ioe) {
            logError(AndroidUtil.class.getSimpleName(), ioe.toString());
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the resource stream beneath it.
                    reader.close();
                } catch (IOException ioe2) {
                    logError(AndroidUtil.class.getSimpleName(), ioe2.toString());
                }
            }
        }
        return text;
    }
}
