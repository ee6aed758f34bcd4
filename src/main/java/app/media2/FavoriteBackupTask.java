/*
 * Builds a JSON backup of favorite songs, folders, favorite artists and reservation history read
 * from FavoriteStore. It zips the JSON in memory, encrypts it into a cache file and uploads that
 * file, then reports a result code together with the server's key and date. run does all the work
 * on the calling thread and checks the cancelled flag between stages, returning silently if it is
 * set. The outcome is posted as a ConnectionTask to the main-thread handler, and only when a
 * listener is attached.
 */
package app.media2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.renbezo.spnavi.R;

import http.NameValuePair;

import app.parser.ApiResponse;

import app.database.DatedItem;
import app.database.DatedSong;
import app.database.ReserveHistorySong;
import app.database.FavoriteStore;
import app.database.SongGroup;

import app.dialog.DialogParams;

import app.ui.FavDataUploadFragment;

import app.connect.ConnectionTask;

import model.AppHelpers;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FavoriteBackupTask implements Runnable {
    public final Context context;
    /**
     * If this is null when run reaches its end, no result is posted.
     */
    public FavDataUploadFragment listener;
    /**
     * Cleared only when run reaches its end; the early cancellation returns leave it unchanged.
     */
    public boolean saving = false;
    /**
     * Checked after JSON building, after zipping and after file writing. Setting it from another
     * thread stops run at the next check without posting a result.
     */
    public boolean cancelled = false;
    /**
     * Bound to the main looper, so the result is delivered on the UI thread whichever thread runs
     * this task.
     */
    public final Handler handler;

    public FavoriteBackupTask(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void run() {
        Map hashMap = new HashMap();
        hashMap.put("version", "1");

        // All timestamps in the backup use this same pattern, e.g. 2 pm on the first of a month
        // formats as the day followed by 14:00:00.
        Object formatted = AppUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        hashMap.put("backup_date", formatted);


        Map favorites = new HashMap();

        JSONArray arrayS = new JSONArray();

        ArrayList<DatedSong> favoriteSongs = FavoriteStore.getFavoriteSongs(context);
        for (DatedSong favoriteSong : favoriteSongs) {
            Map arrayValue = new HashMap();
            arrayValue.put("slc", favoriteSong.slc);
            arrayValue.put("song_name", favoriteSong.songName);
            arrayValue.put("song_kana_search", favoriteSong.songKanaSearch);
            arrayValue.put("song_kana_sort", favoriteSong.songKanaSort);
            arrayValue.put("artist_name", favoriteSong.artistName);
            arrayValue.put("artist_kana_search", favoriteSong.artistKanaSearch);
            arrayValue.put("artist_kana_sort", favoriteSong.artistKanaSort);
            // The numeric key is stored as a string, not a JSON number.
            arrayValue.put("key", String.valueOf(favoriteSong.key));
            arrayValue.put("arrange", favoriteSong.arrange);
            formatted = AppUtil.formatDate(favoriteSong.date, "yyyy-MM-dd HH:mm:ss");
            arrayValue.put("reg_date", formatted);
            arrayS.put(new JSONObject(arrayValue));
        }
        favorites.put("songs", arrayS);

        arrayS = new JSONArray();

        ArrayList<SongGroup> folders = FavoriteStore.getFolders(context);
        for (SongGroup songGroup : folders) {
            Map songEntry = new HashMap();
            songEntry.put("folder_name", songGroup.name);

            JSONArray songsArray = new JSONArray();

            // Folder entries carry only song slc codes, each written as an object with a single
            // slc field.
            List<String> currentFolderSongs = (List<String>) songGroup.songs;
            for (String currentFolderSong : currentFolderSongs) {
                Map songs = new HashMap();
                songs.put("slc", String.valueOf(currentFolderSong));
                songsArray.put(new JSONObject(songs));
            }
            songEntry.put("songs", songsArray);
            arrayS.put(new JSONObject(songEntry));
        }
        favorites.put("folders", arrayS);
        hashMap.put("fav_songs", new JSONObject(favorites));

        favorites = new HashMap();
        JSONArray artists = new JSONArray();

        ArrayList<DatedItem> favoriteArtists = FavoriteStore.getFavoriteArtists(context);
        for (DatedItem favoriteArtist : favoriteArtists) {
            Map map = new HashMap();
            // The item's refCount, context, executor and pending fields supply the artist id, name
            // and two kana values, in that order.
            map.put("artist_id", favoriteArtist.refCount);
            map.put("artist_name", (String) favoriteArtist.context);
            map.put("artist_kana_search", (String) favoriteArtist.executor);
            map.put("artist_kana_sort", (String) favoriteArtist.pending);
            formatted = AppUtil.formatDate(favoriteArtist.date, "yyyy-MM-dd HH:mm:ss");
            map.put("reg_date", formatted);
            artists.put(new JSONObject(map));
        }
        favorites.put("artists", artists);
        hashMap.put("fav_artists", new JSONObject(favorites));

        arrayS = new JSONArray();

        ArrayList reservations = (ArrayList) FavoriteStore.getReserveHistory(context);
        for (int index = 0; index < reservations.size(); index++) {
            ReserveHistorySong song = (ReserveHistorySong) reservations.get(index);
            HashMap item = new HashMap();
            item.put("slc", song.slc);
            item.put("song_name", song.songName);
            item.put("song_kana_search", song.songKanaSearch);
            item.put("song_kana_sort", song.songKanaSort);
            item.put("artist_name", song.artistName);
            item.put("artist_kana_search", song.artistKanaSearch);
            item.put("artist_kana_sort", song.artistKanaSort);
            item.put("key", String.valueOf(song.key));
            item.put("arrange", song.arrange);
            formatted = AppUtil.formatDate(song.addedDate, "yyyy-MM-dd HH:mm:ss");
            // Reservation entries use the field name date instead of reg_date, and take their
            // value from addedDate.
            item.put("date", formatted);
            arrayS.put(new JSONObject(item));
        }
        hashMap.put("reserve_logs", arrayS);
        JSONObject backupJson = new JSONObject(hashMap);
        // An early return here skips zipping, upload and the result post.
        if (cancelled) {
            return;
        }

        String key = null;
        FileOutputStream fileOutputStream = null;
        byte[] byteArray = null;

        // Zip the JSON into memory
        try {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(bs);
            // The entry is compressed.
            zos.setMethod(ZipOutputStream.DEFLATED);
            zos.putNextEntry(new ZipEntry("kyokunavi_backup_favorite.json"));

            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] bytes = backupJson.toString().getBytes();
            zos.write(bytes, 0, bytes.length);
            zos.closeEntry();
            zos.finish();
            zos.close();

            // byteArray stays null if any zip step throws, which later yields result 101.
            byteArray = bs.toByteArray();
            bs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (cancelled) {
            return;
        }
        // 101: archiving failed, 102: writing the encrypted file failed, 103: rejected by the server
        int resultCode;
        // Path of the encrypted cache file; null means there is nothing to upload.
        String out;
        if (byteArray == null) {
            resultCode = 101;
            out = null;
        } else {
            // Every run writes to the same name in the cache directory, so each run overwrites the
            // file from the previous one.
            out = context.getCacheDir() + "/backup.3des";

            try {
                byte[] encrypted = AppUtil.encryptBytes(byteArray);

                // The stream is closed in the finally block whether or not the write succeeded.
                fileOutputStream = new FileOutputStream(out);
                fileOutputStream.write(encrypted, 0, encrypted.length);
                resultCode = 0;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                out = null;
                resultCode = 102;
            } catch (IOException e) {
                e.printStackTrace();
                out = null;
                resultCode = 102;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
            if (cancelled) {
                return;
            }
        }

        Date date;
        if (out != null) {
            ArrayList params = new ArrayList();
            params.add(new NameValuePair("contents_type", "90"));
            params.add(new NameValuePair("api_ver", "1"));
            String url = AppHelpers.appendResourceString(context, R.string.url_upload_favorite, new StringBuilder("https://api.example"));
            AppLog.verbose("SpnaviApis", "url:" + url);
            // The encrypted file's path is passed as the extra favorite_data pair alongside the
            // two form parameters.
            LoadResult response = new DialogParams(context, url, params, new NameValuePair("favorite_data", out)).createRequest();
            ApiResponse keyResult = (ApiResponse) response.payload;
            resultCode = response.status;
            // For example, HTTP 200 with payload code 1 gives result 0 with the server's key and
            // date, and HTTP 200 with code 2 gives 103. Any other status, or 200 with no payload,
            // becomes the result code directly, with no key or date.
            if (resultCode == HttpURLConnection.HTTP_OK && keyResult != null) {
                if ((keyResult.code - 1) == 0) {
                    key = keyResult.key;
                    date = keyResult.date;
                    resultCode = 0;
                } else {
                    resultCode = 103;
                    date = null;
                }
            } else {
                date = null;
            }
            // The temporary file is removed after the request, whatever its outcome.
            new File(out).delete();
        } else {
            date = null;
        }
        saving = false;
        if (listener != null) {
            // ConnectionTask carries this task, the result code and the key and date, which stay
            // null unless the upload succeeded.
            handler.post(new ConnectionTask(this, resultCode, key, date));
        }
    }
}
