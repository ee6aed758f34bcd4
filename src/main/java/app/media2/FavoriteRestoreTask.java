package app.media2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import app.api.AppPrefs;
import app.api.ClipGuideAdapter;
import app.database.DatabaseManager;
import app.database.FavoriteDbHelper;
import app.database.FavoriteStore;
import app.database.SongRecord;
import app.dialog.DialogParams;
import app.parser.CodeMessage;
import app.parser.SongApi;
import app.push.MessengerIpcClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.renbezo.spnavi.R;

import model.AppHelpers;

import app.ui.FavDataDownloadFragment;


import okhttp3.Request;

import http.NameValuePair;

import okhttp3.OkHttpClient;
import okhttp3.Response;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FavoriteRestoreTask implements Runnable {
    public FavDataDownloadFragment callback;
    public final Context context;
    public boolean done;
    public final Handler handler;
    public boolean cancelled = false;
    public int state = 1;
    public final String userKey;

    public FavoriteRestoreTask(Context context, String userKey) {
        this.done = false;
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.userKey = userKey;
    }

    public final void postStatus(int i) {
        if (this.callback != null) {
            this.handler.post(new ClipGuideAdapter(i, 10, this));
        }
    }

    public final void updateState(int i) {
        this.state = i;
        if (this.callback != null) {
            this.handler.post(new ActionRunnable(this, 0));
        }
    }

    @Override
    public final void run() {
        int i;
        FavoriteDbHelper favoriteDbHelper;
        SQLiteDatabase writableDatabase;
        String str = this.context.getCacheDir() + "/backup.3des";
        updateState(2);
        Context context = this.context;
        String str2 = this.userKey;
        ArrayList arrayList = new ArrayList();
        arrayList.add(new NameValuePair("contents_type", "90"));
        arrayList.add(new NameValuePair("api_ver", "1"));
        String appendResourceString = AppHelpers.appendResourceString(context, R.string.url_download_favorite, AppHelpers.addPairAndNewBuilder("key", str2, arrayList, "https://api.example"));
        AndroidUtil.logVerbose("SpnaviApis", "url:" + appendResourceString);
        LoadResult createRequest = new DialogParams(context, appendResourceString, 1, arrayList, SongApi.urlResultParser, null).createRequest();
        CodeMessage codeMessage = (CodeMessage) createRequest.payload;
        int i2 = createRequest.status;
        if (i2 == 200 && codeMessage != null) {
            int resultCode = (codeMessage.code - 1);
            if (resultCode == 0) {
                String str4 = codeMessage.message;
                if (this.cancelled) {
                    updateState(5);
                    return;
                }
                if (str4 != null) {
                    if (AndroidUtil.isNetworkConnected(this.context)) {
                        Request.Builder reservationRepository = new Request.Builder();
                        reservationRepository.url(str4);
                        reservationRepository.method("GET", null);
                        Request build = reservationRepository.build();
                        OkHttpClient httpClient = new OkHttpClient();
                        Response execute;
                        try {
                            execute = httpClient.newCall(build).execute();
                        } catch (IOException e2) {
                            AndroidUtil.logError("downloadFile", e2.toString());
                            postStatus(104);
                            updateState(6);
                            return;
                        }
                        if (execute.code() != 200) {
                            execute.close();
                        }
                        if (execute.code() == 200) {
                            FileOutputStream fileOutputStream = null;
                            try {
                                InputStream byteStream = execute.body().byteStream();
                                fileOutputStream = new FileOutputStream(str);
                                byte[] bArr = new byte[1024];
                                while (true) {
                                    int read = byteStream.read(bArr);
                                    if (read <= 0) {
                                        break;
                                    }
                                    fileOutputStream.write(bArr, 0, read);
                                }
                                fileOutputStream.close();
                                byteStream.close();
                            } catch (IOException e) {
                                AndroidUtil.logError("downloadFile", e.toString());
                                if (fileOutputStream != null) {
                                    try {
                                        fileOutputStream.close();
                                    } catch (IOException e3) {
                                        e3.printStackTrace();
                                    }
                                }
                                execute.close();
                                new File(str).delete();
                                postStatus(104);
                                updateState(6);
                                return;
                            }
                            if (this.cancelled) {
                                updateState(5);
                                return;
                            }
                            byte[] encryptedData = null;
                            if (str != null) {
                                updateState(3);
                                FileInputStream fileInputStream = null;
                                try {
                                    fileInputStream = new FileInputStream(str);
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    byte[] bArr2 = new byte[1024];
                                    while (true) {
                                        int read2 = fileInputStream.read(bArr2);
                                        if (read2 <= 0) {
                                            break;
                                        }
                                        byteArrayOutputStream.write(bArr2, 0, read2);
                                    }
                                    encryptedData = byteArrayOutputStream.toByteArray();
                                } catch (FileNotFoundException e4) {
                                    e4.printStackTrace();
                                    postStatus(103);
                                    updateState(6);
                                    return;
                                } catch (IOException e6) {
                                    e6.printStackTrace();
                                    postStatus(103);
                                    updateState(6);
                                    return;
                                } finally {
                                    // the downloaded file is always removed once read
                                    if (fileInputStream != null) {
                                        try {
                                            fileInputStream.close();
                                        } catch (IOException e5) {
                                            e5.printStackTrace();
                                        }
                                    }
                                    new File(str).delete();
                                }
                            }
                            if (this.cancelled) {
                                updateState(5);
                                return;
                            }
                            byte[] bArr3 = null;
                            if (encryptedData != null) {
                                String buildIvString = AppUtil.buildIvString(AppUtil.IV_INDEXES);
                                String buildKeyString = AppUtil.buildKeyString(AppUtil.KEY_INDEXES);
                                IvParameterSpec ivParameterSpec = null;
                                SecretKeySpec secretKeySpec = null;
                                boolean z = false;
                                try {
                                    ivParameterSpec = new IvParameterSpec(AppPrefs.hexToBytes(buildIvString));
                                    byte[] hexToBytes = AppPrefs.hexToBytes(buildKeyString);
                                    // Triple DES needs a 24-byte key
                                    byte[] bArr4 = new byte[24];
                                    System.arraycopy(hexToBytes, 0, bArr4, 0, Math.min(hexToBytes.length, 24));
                                    secretKeySpec = new SecretKeySpec(bArr4, "DESede");
                                    z = true;
                                } catch (IllegalArgumentException e7) {
                                    // invalid hex in IV or key
                                }
                                if (!z) {
                                    AndroidUtil.logError("DataEncDec", "Key Error.");
                                } else {
                                    try {
                                        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
                                        cipher.init(2, secretKeySpec, ivParameterSpec);
                                        bArr3 = cipher.doFinal(encryptedData);
                                    } catch (GeneralSecurityException e8) {
                                        AndroidUtil.logError("DataEncDec", e8.toString());
                                    }
                                }
                            }
                            if (this.cancelled) {
                                updateState(5);
                                return;
                            }
                            AndroidUtil.logVerbose("", "zipData:" + bArr3);
                            if (bArr3 == null) {
                                postStatus(105);
                                updateState(6);
                                return;
                            }
                            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bArr3);
                            ZipInputStream zipInputStream = new ZipInputStream(byteArrayInputStream);
                            JSONObject parseJsonObject;
                            try {
                                byte[] bArr5 = new byte[1024];
                                ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                                while (true) {
                                    ZipEntry nextEntry = zipInputStream.getNextEntry();
                                    if (nextEntry == null) {
                                        break;
                                    }
                                    if ("kyokunavi_backup_favorite.json".equals(nextEntry.getName())) {
                                        while (true) {
                                            int read3 = zipInputStream.read(bArr5);
                                            if (read3 <= 0) {
                                                break;
                                            }
                                            byteArrayOutputStream2.write(bArr5, 0, read3);
                                        }
                                    }
                                }
                                byteArrayOutputStream2.toByteArray();
                                parseJsonObject = new JSONObject(new String(byteArrayOutputStream2.toByteArray()));
                            } catch (IOException e9) {
                                e9.printStackTrace();
                                postStatus(105);
                                updateState(6);
                                return;
                            } catch (JSONException e11) {
                                e11.printStackTrace();
                                postStatus(105);
                                updateState(6);
                                return;
                            } finally {
                                try {
                                    zipInputStream.close();
                                } catch (IOException e13) {
                                    e13.printStackTrace();
                                }
                            }
                            if (this.cancelled) {
                                updateState(5);
                                return;
                            }
                            AndroidUtil.logVerbose("", "restoreJson:" + parseJsonObject);
                            Context context2 = this.context;
                            AndroidUtil.logVerbose("loadRestoreJSON", "restore start");
                            DatabaseManager databaseManager = new DatabaseManager(context2);
                            if (parseJsonObject.has("fav_songs")) {
                                FavoriteDbHelper favoriteDbHelper2 = databaseManager.dbHelper;
                                synchronized (favoriteDbHelper2) {
                                    writableDatabase = null;
                                    try {
                                        writableDatabase = databaseManager.dbHelper.getWritableDatabase();
                                    } catch (SQLiteException e14) {
                                        AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e14.toString());
                                    }
                                    if (writableDatabase != null) {
                                        writableDatabase.delete("fav_song_table", null, null);
                                    }
                                }
                                FavoriteDbHelper favoriteDbHelper3 = databaseManager.dbHelper;
                                synchronized (favoriteDbHelper3) {
                                    writableDatabase = null;
                                    try {
                                        writableDatabase = databaseManager.dbHelper.getWritableDatabase();
                                    } catch (SQLiteException e15) {
                                        AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e15.toString());
                                    }
                                    if (writableDatabase != null) {
                                        writableDatabase.delete("fav_song_folder_table", null, null);
                                        writableDatabase.delete("fav_song_in_folder_table", null, null);
                                    }
                                }
                                try {
                                    JSONObject jSONObject = parseJsonObject.getJSONObject("fav_songs");
                                    JSONArray jSONArray = jSONObject.getJSONArray("songs");
                                    int length = jSONArray.length();
                                    HashMap hashMap = new HashMap();
                                    for (int i4 = 0; i4 < length; i4++) {
                                        try {
                                            JSONObject jSONObject2 = jSONArray.getJSONObject(i4);
                                            String string = jSONObject2.getString("slc");
                                            String string2 = jSONObject2.getString("song_name");
                                            String string3 = jSONObject2.getString("song_kana_search");
                                            String string4 = jSONObject2.getString("song_kana_sort");
                                            String artistId = jSONObject2.isNull("artist_id") ? "" : jSONObject2.getString("artist_id");
                                            String string5 = jSONObject2.getString("artist_name");
                                            String string6 = jSONObject2.getString("artist_kana_search");
                                            String string7 = jSONObject2.getString("artist_kana_sort");
                                            String string8 = jSONObject2.getString("key");
                                            String string9 = jSONObject2.getString("arrange");
                                            String string10 = jSONObject2.getString("reg_date");
                                            if (string3 == null || string3.length() == 0) {
                                                string3 = string2;
                                            }
                                            if (string4 == null || string4.length() == 0) {
                                                string4 = string2;
                                            }
                                            if (string6 == null || string6.length() == 0) {
                                                string6 = string5;
                                            }
                                            if (string7 == null || string7.length() == 0) {
                                                string7 = string5;
                                            }
                                            int keyValue = 0;
                                            try {
                                                keyValue = Integer.parseInt(string8);
                                            } catch (NumberFormatException unused) {
                                            }
                                            SongRecord songRecord = new SongRecord(string, string2, string3, string4, string5, string6, string7, keyValue, string9);
                                            if (FavoriteStore.saveSong(context2, songRecord, AppUtil.parseDate(string10, "yyyy-MM-dd HH:mm:ss"), artistId)) {
                                                hashMap.put(string, songRecord);
                                            }
                                        } catch (JSONException e16) {
                                            // skip malformed entry
                                        }
                                    }
                                    AndroidUtil.logVerbose("loadRestoreJSON", "restoreSong Finish");
                                    JSONArray jSONArray2 = jSONObject.getJSONArray("folders");
                                    int length2 = jSONArray2.length();
                                    for (int i5 = 0; i5 < length2; i5++) {
                                        try {
                                            JSONObject jSONObject3 = jSONArray2.getJSONObject(i5);
                                            String string11 = jSONObject3.getString("folder_name");
                                            JSONArray jSONArray3 = jSONObject3.getJSONArray("songs");
                                            long insertFolder = FavoriteStore.insertFolder(context2, string11);
                                            if (0 < insertFolder) {
                                                ArrayList arrayList2 = new ArrayList(100);
                                                int length3 = jSONArray3.length();
                                                for (int i6 = 0; i6 < length3; i6++) {
                                                    try {
                                                        String string12 = jSONArray3.getJSONObject(i6).getString("slc");
                                                        // only songs that were restored above go into the folder
                                                        if (string12 != null && string12.length() > 0 && hashMap.get(string12) != null) {
                                                            arrayList2.add(string12);
                                                        }
                                                    } catch (JSONException e17) {
                                                        // skip malformed entry
                                                    }
                                                }
                                                FavoriteStore.replaceSongsInFolder(context2, insertFolder, arrayList2);
                                            }
                                        } catch (JSONException e18) {
                                            // skip malformed entry
                                        }
                                    }
                                } catch (JSONException e19) {
                                    e19.printStackTrace();
                                }
                            }
                            AndroidUtil.logVerbose("loadRestoreJSON", "restoreFavSong finish");
                            if (parseJsonObject.has("fav_artists")) {
                                favoriteDbHelper = databaseManager.dbHelper;
                                synchronized (favoriteDbHelper) {
                                    writableDatabase = null;
                                    try {
                                        writableDatabase = databaseManager.dbHelper.getWritableDatabase();
                                    } catch (SQLiteException e20) {
                                        AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e20.toString());
                                    }
                                    if (writableDatabase != null) {
                                        writableDatabase.delete("fav_artist_table", null, null);
                                    }
                                }
                                try {
                                    JSONArray jSONArray4 = parseJsonObject.getJSONObject("fav_artists").getJSONArray("artists");
                                    int length4 = jSONArray4.length();
                                    for (int i7 = 0; i7 < length4; i7++) {
                                        try {
                                            JSONObject jSONObject4 = jSONArray4.getJSONObject(i7);
                                            String string13 = jSONObject4.getString("artist_id");
                                            String string14 = jSONObject4.getString("artist_name");
                                            String string15 = jSONObject4.getString("artist_kana_search");
                                            String string16 = jSONObject4.getString("artist_kana_sort");
                                            String string17 = jSONObject4.getString("reg_date");
                                            try {
                                                i = Integer.parseInt(string13);
                                            } catch (NumberFormatException unused2) {
                                                i = -1;
                                            }
                                            if (i != -1) {
                                                if (string15 == null || string15.length() == 0) {
                                                    string15 = string14;
                                                }
                                                if (string16 == null || string16.length() == 0) {
                                                    string16 = string14;
                                                }
                                                FavoriteStore.saveArtist(context2, new MessengerIpcClient(i, string14, string15, string16), AppUtil.parseDate(string17, "yyyy-MM-dd HH:mm:ss"));
                                            }
                                        } catch (JSONException e21) {
                                            // skip malformed entry
                                        }
                                    }
                                } catch (JSONException e22) {
                                    e22.printStackTrace();
                                }
                            }
                            AndroidUtil.logVerbose("loadRestoreJSON", "restoreFavArtist finish");
                            if (parseJsonObject.has("reserve_logs")) {
                                favoriteDbHelper = databaseManager.dbHelper;
                                synchronized (favoriteDbHelper) {
                                    writableDatabase = null;
                                    try {
                                        writableDatabase = databaseManager.dbHelper.getWritableDatabase();
                                    } catch (SQLiteException e23) {
                                        AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e23.toString());
                                    }
                                    if (writableDatabase != null) {
                                        writableDatabase.delete("reserve_history_table", null, null);
                                    }
                                }
                                try {
                                    JSONArray jSONArray5 = parseJsonObject.getJSONArray("reserve_logs");
                                    int length5 = jSONArray5.length();
                                    for (int i8 = 0; i8 < length5; i8++) {
                                        try {
                                            JSONObject jSONObject5 = jSONArray5.getJSONObject(i8);
                                            String string18 = jSONObject5.getString("slc");
                                            String string19 = jSONObject5.getString("song_name");
                                            String string20 = jSONObject5.getString("song_kana_search");
                                            String string21 = jSONObject5.getString("song_kana_sort");
                                            String string22 = jSONObject5.getString("artist_name");
                                            String string23 = jSONObject5.getString("artist_kana_search");
                                            String string24 = jSONObject5.getString("artist_kana_sort");
                                            String string25 = jSONObject5.getString("key");
                                            String string26 = jSONObject5.getString("arrange");
                                            String string27 = jSONObject5.getString("date");
                                            if (string20 == null || string20.length() == 0) {
                                                string20 = string19;
                                            }
                                            if (string21 == null || string21.length() == 0) {
                                                string21 = string19;
                                            }
                                            if (string23 == null || string23.length() == 0) {
                                                string23 = string22;
                                            }
                                            if (string24 == null || string24.length() == 0) {
                                                string24 = string22;
                                            }
                                            int keyValue = 0;
                                            try {
                                                keyValue = Integer.parseInt(string25);
                                            } catch (NumberFormatException unused3) {
                                            }
                                            FavoriteStore.addReserveHistoryAt(context2, new SongRecord(string18, string19, string20, string21, string22, string23, string24, keyValue, string26), AppUtil.parseDate(string27, "yyyy-MM-dd HH:mm:ss"));
                                        } catch (JSONException e24) {
                                            // skip malformed entry
                                        }
                                    }
                                } catch (JSONException e25) {
                                    e25.printStackTrace();
                                }
                            }
                            AndroidUtil.logVerbose("loadRestoreJSON", "restoreReserveLog finish");
                            updateState(4);
                            return;
                        }
                    }
                    postStatus(104);
                    updateState(6);
                    return;
                }
                postStatus(103);
                updateState(6);
                return;
            }
            if (resultCode == 1) {
                postStatus(100);
                updateState(6);
                return;
            } else if (resultCode == 2) {
                postStatus(101);
                updateState(6);
                return;
            } else if (resultCode == 3) {
                postStatus(102);
                updateState(6);
                return;
            } else {
                postStatus(103);
                updateState(6);
                return;
            }
        }
        postStatus(i2);
        updateState(6);
    }
}
