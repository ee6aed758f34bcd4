/*
 * Downloads a user's backed-up favorites from a server, decrypts and unzips them, then replaces
 * the local favorite songs, folders, artists and reservation history with the backup's contents.
 * run does the whole job on whatever thread executes it. It asks an API for a download URL using
 * userKey and fetches the file with OkHttp into the cache directory. It then reads the file into
 * memory, deletes it, decrypts it with Triple DES in CBC mode, extracts one JSON entry from the
 * zip and writes each section to the database through FavoriteStore. Progress is reported through
 * updateState, and failures through postStatus followed by updateState(6); both post to the main
 * thread only when callback is set, and another thread can set cancelled, which run checks between
 * stages.
 */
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
    /**
     * Only its presence is tested here: while it is null, updateState still records the state, but
     * nothing is posted to the main thread.
     */
    public FavDataDownloadFragment callback;
    public final Context context;
    public boolean done;
    /**
     * Bound to the main looper, so posted runnables execute on the UI thread whichever thread
     * calls run.
     */
    public final Handler handler;
    /**
     * Polled by run between stages. Setting it makes the next check move to state 5 and return
     * without posting a failure status. Once the database phase begins it is no longer read.
     */
    public boolean cancelled = false;
    /**
     * Starts at 1 before run begins. run moves it to 2 on start and to 3 from reading the
     * downloaded file onward, then ends at 4 on success, 5 on cancel or 6 on failure.
     */
    public int state = 1;
    /**
     * Sent as the "key" parameter when building the URL that asks for the backup's download
     * location.
     */
    public final String userKey;

    /**
     * callback is left null, so no status is posted to the main thread until a caller assigns it.
     */
    public FavoriteRestoreTask(Context context, String userKey) {
        this.done = false;
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.userKey = userKey;
    }

    /**
     * Posts a ClipGuideAdapter carrying the code, the value 10 and this task. The codes used in
     * run are 100 to 105 or, when the first request did not return 200 with a payload, the raw
     * HTTP status. Nothing is posted when callback is null.
     */
    public final void postStatus(int i) {
        if (this.callback != null) {
            this.handler.post(new ClipGuideAdapter(i, 10, this));
        }
    }

    /**
     * Stores the new state before anything else, so it is readable even without a callback, then
     * posts an ActionRunnable to report it on the main thread.
     */
    public final void updateState(int i) {
        this.state = i;
        if (this.callback != null) {
            this.handler.post(new ActionRunnable(this, 0));
        }
    }

    /**
     * Blocking network, file and database work all happen on the calling thread. The outcome is
     * reported through state rather than a return value, and every path out of this method ends
     * with a call to updateState with 4, 5 or 6.
     */
    @Override
    public final void run() {
        int i;
        FavoriteDbHelper favoriteDbHelper;
        SQLiteDatabase writableDatabase;
        // The encrypted download is staged here in the app cache. It is deleted once read, or
        // straight away if writing it fails.
        String backupPath = this.context.getCacheDir() + "/backup.3des";
        updateState(2);
        Context context = this.context;
        // The same list is handed both to the URL builder and to DialogParams below.
        ArrayList params = new ArrayList();
        params.add(new NameValuePair("contents_type", "90"));
        params.add(new NameValuePair("api_ver", "1"));
        String url = AppHelpers.appendResourceString(context, R.string.url_download_favorite, AppHelpers.addPairAndNewBuilder("key", this.userKey, params, "https://api.example"));
        AndroidUtil.logVerbose("SpnaviApis", "url:" + url);
        // Performs the API call. The result carries the HTTP status and a CodeMessage parsed by
        // SongApi.urlResultParser, whose message is used below as the download URL.
        LoadResult result = new DialogParams(context, url, 1, params, SongApi.urlResultParser, null).createRequest();
        CodeMessage codeMessage = (CodeMessage) result.payload;
        int status = result.status;
        if (status == 200 && codeMessage != null) {
            // Subtracting one maps server code 1 to 0, the success branch. Codes 2, 3 and 4 become
            // 1, 2 and 3 and post 100, 101 and 102; any other code posts 103. For example, a code
            // of 3 gives resultCode 2 and status 101.
            int resultCode = (codeMessage.code - 1);
            if (resultCode == 0) {
                String downloadUrl = codeMessage.message;
                // First cancel check, made before any file is downloaded.
                if (this.cancelled) {
                    updateState(5);
                    return;
                }
                // A null URL skips to posting 103 below. A missing network connection or a non-200
                // download falls through to posting 104.
                if (downloadUrl != null) {
                    if (AndroidUtil.isNetworkConnected(this.context)) {
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(downloadUrl);
                        requestBuilder.method("GET", null);
                        Request request = requestBuilder.build();
                        OkHttpClient httpClient = new OkHttpClient();
                        Response response;
                        try {
                            // execute is OkHttp's synchronous call and blocks until the response
                            // arrives, so run has to be on a worker thread; Android rejects
                            // network access on its main thread.
                            response = httpClient.newCall(request).execute();
                        } catch (IOException e) {
                            AndroidUtil.logError("downloadFile", e.toString());
                            postStatus(104);
                            updateState(6);
                            return;
                        }
                        // A non-200 response is closed here and then reaches the 104 failure after
                        // this block.
                        if (response.code() != 200) {
                            response.close();
                        }
                        if (response.code() == 200) {
                            FileOutputStream fileOutputStream = null;
                            try {
                                // Copies the body to backupPath in 1 KB chunks. read returns -1 at
                                // end of stream, which the count <= 0 test catches.
                                InputStream byteStream = response.body().byteStream();
                                fileOutputStream = new FileOutputStream(backupPath);
                                byte[] buffer = new byte[1024];
                                while (true) {
                                    int count = byteStream.read(buffer);
                                    if (count <= 0) {
                                        break;
                                    }
                                    fileOutputStream.write(buffer, 0, count);
                                }
                                fileOutputStream.close();
                                byteStream.close();
                            } catch (IOException e) {
                                AndroidUtil.logError("downloadFile", e.toString());
                                if (fileOutputStream != null) {
                                    try {
                                        fileOutputStream.close();
                                    } catch (IOException closeError) {
                                        closeError.printStackTrace();
                                    }
                                }
                                response.close();
                                new File(backupPath).delete();
                                postStatus(104);
                                updateState(6);
                                return;
                            }
                            // Checked once the download has been written and before the file is
                            // read back.
                            if (this.cancelled) {
                                updateState(5);
                                return;
                            }
                            byte[] encryptedData = null;
                            if (backupPath != null) {
                                // State 3 is set before the file is read back and stays until the
                                // task ends.
                                updateState(3);
                                FileInputStream fileInputStream = null;
                                try {
                                    fileInputStream = new FileInputStream(backupPath);
                                    // Reads the whole file into memory, because doFinal below
                                    // decrypts the complete ciphertext in one call.
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    byte[] buffer = new byte[1024];
                                    while (true) {
                                        int count = fileInputStream.read(buffer);
                                        if (count <= 0) {
                                            break;
                                        }
                                        byteArrayOutputStream.write(buffer, 0, count);
                                    }
                                    encryptedData = byteArrayOutputStream.toByteArray();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    postStatus(103);
                                    updateState(6);
                                    return;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    postStatus(103);
                                    updateState(6);
                                    return;
                                } finally {
                                    // the downloaded file is always removed once read
                                    if (fileInputStream != null) {
                                        try {
                                            fileInputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    new File(backupPath).delete();
                                }
                            }
                            // Checked again after the file has been read and deleted.
                            if (this.cancelled) {
                                updateState(5);
                                return;
                            }
                            // zipData stays null if the key material fails to parse or decryption
                            // throws. Both cases end as status 105 after the next cancel check.
                            byte[] zipData = null;
                            if (encryptedData != null) {
                                // IV and key both come back from AppUtil as hex strings, which
                                // AppPrefs.hexToBytes turns into bytes.
                                String buildIvString = AppUtil.buildIvString(AppUtil.IV_INDEXES);
                                String buildKeyString = AppUtil.buildKeyString(AppUtil.KEY_INDEXES);
                                IvParameterSpec ivParameterSpec = null;
                                SecretKeySpec secretKeySpec = null;
                                // Records whether both specs were built. When false, only "Key
                                // Error." is logged and zipData stays null.
                                boolean z = false;
                                try {
                                    // DESede in CBC mode needs an 8-byte IV. Any other length
                                    // makes cipher.init throw InvalidAlgorithmParameterException,
                                    // a GeneralSecurityException caught below.
                                    ivParameterSpec = new IvParameterSpec(AppPrefs.hexToBytes(buildIvString));
                                    byte[] hexToBytes = AppPrefs.hexToBytes(buildKeyString);
                                    // Triple DES needs a 24-byte key
                                    byte[] bArr4 = new byte[24];
                                    // Shorter keys are padded with trailing zero bytes and longer
                                    // ones are cut to 24. For example, a key that decodes to 16
                                    // bytes fills positions 0 to 15 and leaves 16 to 23 zero.
                                    System.arraycopy(hexToBytes, 0, bArr4, 0, Math.min(hexToBytes.length, 24));
                                    secretKeySpec = new SecretKeySpec(bArr4, "DESede");
                                    z = true;
                                } catch (IllegalArgumentException e) {
                                    // invalid hex in IV or key
                                }
                                if (!z) {
                                    AndroidUtil.logError("DataEncDec", "Key Error.");
                                } else {
                                    try {
                                        // doFinal strips the PKCS5 padding. A wrong key or a
                                        // corrupted download usually surfaces as
                                        // BadPaddingException, which is caught as a
                                        // GeneralSecurityException.
                                        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
                                        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
                                        zipData = cipher.doFinal(encryptedData);
                                    } catch (GeneralSecurityException e) {
                                        AndroidUtil.logError("DataEncDec", e.toString());
                                    }
                                }
                            }
                            // Checked after decryption, before the archive is opened.
                            if (this.cancelled) {
                                updateState(5);
                                return;
                            }
                            AndroidUtil.logVerbose("", "zipData:" + zipData);
                            if (zipData == null) {
                                postStatus(105);
                                updateState(6);
                                return;
                            }
                            // The decrypted bytes are treated as a zip archive. Every entry is
                            // walked, but only the one with the expected JSON name is copied out.
                            // If that entry is absent, the buffer stays empty and the JSONObject
                            // constructor throws, ending in 105. If the name appears more than
                            // once, the bytes of every copy are concatenated.
                            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(zipData);
                            ZipInputStream zipInputStream = new ZipInputStream(byteArrayInputStream);
                            JSONObject parseJsonObject;
                            try {
                                byte[] buffer = new byte[1024];
                                ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                                while (true) {
                                    ZipEntry nextEntry = zipInputStream.getNextEntry();
                                    if (nextEntry == null) {
                                        break;
                                    }
                                    if ("kyokunavi_backup_favorite.json".equals(nextEntry.getName())) {
                                        while (true) {
                                            int count = zipInputStream.read(buffer);
                                            if (count <= 0) {
                                                break;
                                            }
                                            byteArrayOutputStream2.write(buffer, 0, count);
                                        }
                                    }
                                }
                                byteArrayOutputStream2.toByteArray();
                                // The bytes are decoded with the platform default charset.
                                parseJsonObject = new JSONObject(new String(byteArrayOutputStream2.toByteArray()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                postStatus(105);
                                updateState(6);
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                postStatus(105);
                                updateState(6);
                                return;
                            } finally {
                                // Closing the zip stream also closes the underlying byte array
                                // stream.
                                try {
                                    zipInputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Last cancel check. From here the database restore runs to the end
                            // and finishes with state 4, even if cancelled is set meanwhile.
                            if (this.cancelled) {
                                updateState(5);
                                return;
                            }
                            AndroidUtil.logVerbose("", "restoreJson:" + parseJsonObject);
                            AndroidUtil.logVerbose("loadRestoreJSON", "restore start");
                            // Each of the three sections is restored only if its key is present in
                            // the JSON; an absent section leaves its tables untouched.
                            DatabaseManager databaseManager = new DatabaseManager(context);
                            if (parseJsonObject.has("fav_songs")) {
                                FavoriteDbHelper favoriteDbHelper2 = databaseManager.dbHelper;
                                // Clearing happens under the helper's monitor. If the database
                                // cannot be opened, the SQLiteException is logged, the delete is
                                // skipped and restoring still proceeds.
                                synchronized (favoriteDbHelper2) {
                                    writableDatabase = null;
                                    try {
                                        writableDatabase = databaseManager.dbHelper.getWritableDatabase();
                                    } catch (SQLiteException e) {
                                        AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
                                    }
                                    if (writableDatabase != null) {
                                        writableDatabase.delete("fav_song_table", null, null);
                                    }
                                }
                                FavoriteDbHelper favoriteDbHelper3 = databaseManager.dbHelper;
                                // Folder and folder-membership tables are cleared before any
                                // folder is rebuilt, so folders are recreated from the backup
                                // rather than merged with existing ones.
                                synchronized (favoriteDbHelper3) {
                                    writableDatabase = null;
                                    try {
                                        writableDatabase = databaseManager.dbHelper.getWritableDatabase();
                                    } catch (SQLiteException e) {
                                        AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
                                    }
                                    if (writableDatabase != null) {
                                        writableDatabase.delete("fav_song_folder_table", null, null);
                                        writableDatabase.delete("fav_song_in_folder_table", null, null);
                                    }
                                }
                                // If "songs" or "folders" is missing or of the wrong type, the
                                // outer catch logs it and the rest of this section is skipped. The
                                // tables are already cleared by then, and songs saved before a
                                // missing "folders" stay saved.
                                try {
                                    JSONObject favSongs = parseJsonObject.getJSONObject("fav_songs");
                                    JSONArray songs = favSongs.getJSONArray("songs");
                                    int length = songs.length();
                                    // Holds each slc that saveSong reported as saved, mapped to
                                    // its record. The folder loop uses it to drop entries for
                                    // songs that were not restored.
                                    HashMap restoredSongs = new HashMap();
                                    for (int i4 = 0; i4 < length; i4++) {
                                        try {
                                            JSONObject songJson = songs.getJSONObject(i4);
                                            // Every field read with getString must be present or
                                            // it throws, and the whole entry is skipped.
                                            String slc = songJson.getString("slc");
                                            String songName = songJson.getString("song_name");
                                            String songKanaSearch = songJson.getString("song_kana_search");
                                            String songKanaSort = songJson.getString("song_kana_sort");
                                            // A JSON null artist_id becomes an empty string
                                            // instead of failing the entry.
                                            String artistId = songJson.isNull("artist_id") ? "" : songJson.getString("artist_id");
                                            String artistName = songJson.getString("artist_name");
                                            String artistKanaSearch = songJson.getString("artist_kana_search");
                                            String artistKanaSort = songJson.getString("artist_kana_sort");
                                            String key = songJson.getString("key");
                                            String arrange = songJson.getString("arrange");
                                            String regDate = songJson.getString("reg_date");
                                            // Empty kana fields fall back to the display name. For
                                            // example, a song named "Hello" with an empty
                                            // song_kana_sort is stored with "Hello" as its sort
                                            // text.
                                            if (songKanaSearch == null || songKanaSearch.length() == 0) {
                                                songKanaSearch = songName;
                                            }
                                            if (songKanaSort == null || songKanaSort.length() == 0) {
                                                songKanaSort = songName;
                                            }
                                            if (artistKanaSearch == null || artistKanaSearch.length() == 0) {
                                                artistKanaSearch = artistName;
                                            }
                                            if (artistKanaSort == null || artistKanaSort.length() == 0) {
                                                artistKanaSort = artistName;
                                            }
                                            // A key that is not an integer is stored as 0, while
                                            // "-2" is kept as -2.
                                            int keyValue = 0;
                                            try {
                                                keyValue = Integer.parseInt(key);
                                            } catch (NumberFormatException unused) {
                                            }
                                            SongRecord songRecord = new SongRecord(slc, songName, songKanaSearch, songKanaSort, artistName, artistKanaSearch, artistKanaSort, keyValue, arrange);
                                            // reg_date is parsed with the pattern yyyy-MM-dd
                                            // HH:mm:ss. A failed saveSong leaves the slc out of
                                            // restoredSongs, so that song is also kept out of
                                            // every folder.
                                            if (FavoriteStore.saveSong(context, songRecord, AppUtil.parseDate(regDate, "yyyy-MM-dd HH:mm:ss"), artistId)) {
                                                restoredSongs.put(slc, songRecord);
                                            }
                                        } catch (JSONException e) {
                                            // skip malformed entry
                                        }
                                    }
                                    AndroidUtil.logVerbose("loadRestoreJSON", "restoreSong Finish");
                                    JSONArray folders = favSongs.getJSONArray("folders");
                                    int length2 = folders.length();
                                    for (int i5 = 0; i5 < length2; i5++) {
                                        try {
                                            JSONObject folderJson = folders.getJSONObject(i5);
                                            String folderName = folderJson.getString("folder_name");
                                            JSONArray folderSongs = folderJson.getJSONArray("songs");
                                            // A folder whose insert returns an id of 0 or less is
                                            // skipped, together with its song list.
                                            long folderId = FavoriteStore.insertFolder(context, folderName);
                                            if (0 < folderId) {
                                                // The initial capacity of 100 only sizes the list;
                                                // folders with more songs grow it normally.
                                                ArrayList folderSlcs = new ArrayList(100);
                                                int length3 = folderSongs.length();
                                                for (int i6 = 0; i6 < length3; i6++) {
                                                    try {
                                                        String slc = folderSongs.getJSONObject(i6).getString("slc");
                                                        // only songs that were restored above go into the folder
                                                        if (slc != null && slc.length() > 0 && restoredSongs.get(slc) != null) {
                                                            folderSlcs.add(slc);
                                                        }
                                                    } catch (JSONException e) {
                                                        // skip malformed entry
                                                    }
                                                }
                                                // Membership is written in one call per folder with
                                                // the filtered slc list. That list may be empty when
                                                // none of the folder's songs were restored.
                                                FavoriteStore.replaceSongsInFolder(context, folderId, folderSlcs);
                                            }
                                        } catch (JSONException e) {
                                            // skip malformed entry
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            AndroidUtil.logVerbose("loadRestoreJSON", "restoreFavSong finish");
                            if (parseJsonObject.has("fav_artists")) {
                                // The artist table is cleared the same way before the backup's
                                // artists are written.
                                favoriteDbHelper = databaseManager.dbHelper;
                                synchronized (favoriteDbHelper) {
                                    writableDatabase = null;
                                    try {
                                        writableDatabase = databaseManager.dbHelper.getWritableDatabase();
                                    } catch (SQLiteException e) {
                                        AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
                                    }
                                    if (writableDatabase != null) {
                                        writableDatabase.delete("fav_artist_table", null, null);
                                    }
                                }
                                try {
                                    JSONArray artists = parseJsonObject.getJSONObject("fav_artists").getJSONArray("artists");
                                    int length4 = artists.length();
                                    for (int i7 = 0; i7 < length4; i7++) {
                                        try {
                                            JSONObject artistJson = artists.getJSONObject(i7);
                                            String artistIdText = artistJson.getString("artist_id");
                                            String artistName = artistJson.getString("artist_name");
                                            String artistKanaSearch = artistJson.getString("artist_kana_search");
                                            String artistKanaSort = artistJson.getString("artist_kana_sort");
                                            String regDate = artistJson.getString("reg_date");
                                            // artist_id must parse as an integer; otherwise i
                                            // becomes -1 and the artist is skipped. An id that is
                                            // literally -1 is skipped as well.
                                            try {
                                                i = Integer.parseInt(artistIdText);
                                            } catch (NumberFormatException unused2) {
                                                i = -1;
                                            }
                                            if (i != -1) {
                                                if (artistKanaSearch == null || artistKanaSearch.length() == 0) {
                                                    artistKanaSearch = artistName;
                                                }
                                                if (artistKanaSort == null || artistKanaSort.length() == 0) {
                                                    artistKanaSort = artistName;
                                                }
                                                // Artists use the same fallback of kana fields to
                                                // the name and the same date pattern as songs.
                                                FavoriteStore.saveArtist(context, new MessengerIpcClient(i, artistName, artistKanaSearch, artistKanaSort), AppUtil.parseDate(regDate, "yyyy-MM-dd HH:mm:ss"));
                                            }
                                        } catch (JSONException e) {
                                            // skip malformed entry
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            AndroidUtil.logVerbose("loadRestoreJSON", "restoreFavArtist finish");
                            // Reservation history is a top-level array rather than an object
                            // wrapping an array, as songs and artists are. The table is cleared
                            // before it is refilled.
                            if (parseJsonObject.has("reserve_logs")) {
                                favoriteDbHelper = databaseManager.dbHelper;
                                synchronized (favoriteDbHelper) {
                                    writableDatabase = null;
                                    try {
                                        writableDatabase = databaseManager.dbHelper.getWritableDatabase();
                                    } catch (SQLiteException e) {
                                        AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
                                    }
                                    if (writableDatabase != null) {
                                        writableDatabase.delete("reserve_history_table", null, null);
                                    }
                                }
                                try {
                                    JSONArray reserveLogs = parseJsonObject.getJSONArray("reserve_logs");
                                    int length5 = reserveLogs.length();
                                    for (int i8 = 0; i8 < length5; i8++) {
                                        try {
                                            JSONObject logJson = reserveLogs.getJSONObject(i8);
                                            String slc = logJson.getString("slc");
                                            String songName = logJson.getString("song_name");
                                            String songKanaSearch = logJson.getString("song_kana_search");
                                            String songKanaSort = logJson.getString("song_kana_sort");
                                            String artistName = logJson.getString("artist_name");
                                            String artistKanaSearch = logJson.getString("artist_kana_search");
                                            String artistKanaSort = logJson.getString("artist_kana_sort");
                                            String key = logJson.getString("key");
                                            String arrange = logJson.getString("arrange");
                                            // Entries use "date" rather than "reg_date" and carry
                                            // no artist_id. Otherwise they have the same fields,
                                            // fallbacks and key parsing as a favorite song.
                                            String date = logJson.getString("date");
                                            if (songKanaSearch == null || songKanaSearch.length() == 0) {
                                                songKanaSearch = songName;
                                            }
                                            if (songKanaSort == null || songKanaSort.length() == 0) {
                                                songKanaSort = songName;
                                            }
                                            if (artistKanaSearch == null || artistKanaSearch.length() == 0) {
                                                artistKanaSearch = artistName;
                                            }
                                            if (artistKanaSort == null || artistKanaSort.length() == 0) {
                                                artistKanaSort = artistName;
                                            }
                                            int keyValue = 0;
                                            try {
                                                keyValue = Integer.parseInt(key);
                                            } catch (NumberFormatException unused3) {
                                            }
                                            // Each entry is added at its own parsed date. Unlike
                                            // folder membership, it is not checked against the
                                            // restored favorites.
                                            FavoriteStore.addReserveHistoryAt(context, new SongRecord(slc, songName, songKanaSearch, songKanaSort, artistName, artistKanaSearch, artistKanaSort, keyValue, arrange), AppUtil.parseDate(date, "yyyy-MM-dd HH:mm:ss"));
                                        } catch (JSONException e) {
                                            // skip malformed entry
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            AndroidUtil.logVerbose("loadRestoreJSON", "restoreReserveLog finish");
                            // Success is reported only through state 4; no postStatus call is made
                            // on this path.
                            updateState(4);
                            return;
                        }
                    }
                    // Reached when the device has no network connection or the download did not
                    // answer 200.
                    postStatus(104);
                    updateState(6);
                    return;
                }
                // Reached when the API reported success but gave no download URL.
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
        // Used when the API call did not return 200 with a parsed payload: its HTTP status is
        // posted as the failure code, so a 200 with no CodeMessage posts 200.
        postStatus(status);
        updateState(6);
    }
}
