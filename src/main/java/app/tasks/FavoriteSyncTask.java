/*
 * Fetches up to three lists from the server in sequence (songs, artists and reservation history),
 * each only when its flag is set. It stops with callback.onFailure at the first response whose
 * status is not 200. Parsed rows are converted into record objects and written to three SQLite
 * tables in one transaction, under a lock on the database helper. Songs and artists are updated or
 * inserted up to a row cap, while history is replaced as a whole and trimmed to its cap. The
 * per-list outcomes are packed into an ApiResult that reaches the callback with the converted
 * lists, through the handler when one is given.
 */
package app.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.callback.TaskCallback;
import app.di.ApiResult;
import app.database.DatabaseManager;
import app.database.DatedItem;
import app.database.DatedSong;
import app.database.ReserveHistorySong;
import app.database.FavoriteDbHelper;
import app.database.SongRecord;
import app.dialog.DialogParams;
import app.dialog2.AuthCredentialHolder;
import http.NameValuePair;
import app.media2.AndroidUtil;
import app.media2.LoadResult;
import app.parser.ArtistList;
import app.parser.ArtistListParser;
import app.parser.ContentRowHolder;
import app.parser.SongApi;
import app.parser.ItemList;
import app.parser.NaviApi;
import app.parser.ParcelableNote;
import app.parser.ResultList;
import app.api.SongItem;
import app.parser.SongListParser;
import app.parser.NewSongListParser;
import app.push.MessengerIpcClient;
import app.search.SearchResultHandler;
import app.zenbelix.TransferCallbacks;
import jp.co.renbezo.spnavi.R;
import kotlin.jvm.internal.Intrinsics;
import model.AppHelpers;

/**
 * A flag set to false keeps that list null through every later step, and the database step skips a
 * null list, so its table is left untouched.
 */
public final class FavoriteSyncTask implements Runnable {

    public final boolean fetchSongs;
    /**
     * Supplies the Context used for request URLs, localized arrange labels and the database
     * manager.
     */
    public final AuthCredentialHolder owner;
    public final TaskCallback callback;
    public final boolean fetchArtists;
    public final boolean fetchHistory;
    /**
     * May be null; run then calls the callback directly on its own thread instead of posting a
     * FetchTask.
     */
    public final Handler handler;

    /**
     * お気に入りを同期するタスク。
     */
    public FavoriteSyncTask(
        boolean fetchSongs,
        AuthCredentialHolder owner,
        TransferCallbacks callback,
        boolean fetchArtists,
        boolean fetchHistory,
        Handler handler
    ) {
        this.fetchSongs = fetchSongs;
        this.owner = owner;
        this.callback = callback;
        this.fetchArtists = fetchArtists;
        this.fetchHistory = fetchHistory;
        this.handler = handler;
    }

    /**
     * Runs the whole fetch, convert and store sequence synchronously: each request returns a
     * finished LoadResult before the next starts, and no later request or database work happens
     * after a failure.
     */
    @Override
    public final void run() {
        boolean fetchSongs = this.fetchSongs;
        AuthCredentialHolder this$0 = this.owner;
        TaskCallback callback = this.callback;
        boolean fetchArtists = this.fetchArtists;
        boolean fetchHistory = this.fetchHistory;
        Handler handler = this.handler;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        // Stays null when songs are not requested, which the status check below treats as success.
        LoadResult songsResult;
        if (fetchSongs) {
            Context ctx = (Context) this$0.context;
            ArrayList params = new ArrayList();
            // Form pairs for the song list request; update_date is sent empty.
            params.add(new NameValuePair("api_ver", "5"));
            params.add(new NameValuePair("update_date", ""));
            // The request URL is a string resource appended to a fixed base.
            String songsUrl = AppHelpers.appendResourceString(ctx, R.string.url_mysong_list, new StringBuilder("https://api.example"));
            AndroidUtil.logVerbose("Spnavi121Apis", "url:" + songsUrl);
            NewSongListParser naviApi = NaviApi.listParser;
            DialogParams service = new DialogParams(
                ctx,
                songsUrl,
                2,
                params,
                naviApi,
                null
            );
            // Returns a finished result whose status is checked next and whose payload is read
            // below as an ItemList.
            songsResult = service.createRequest();
        } else {
            songsResult = null;
        }
        // Only a non-null result with a status other than HTTP 200 fails; it is turned into a
        // failure by toFailure, and the artist and history requests, the conversion and all
        // database writes are skipped.
        if (songsResult != null &&
            songsResult.status != HttpURLConnection.HTTP_OK
        ) {
            callback.onFailure(AuthCredentialHolder.toFailure(songsResult));
        } else {
            LoadResult artistsResult;
            if (fetchArtists) {
                Context ctx = (Context) this$0.context;
                ArrayList params = new ArrayList();
                // Here the api_ver pair is handed to the helper together with params, instead of
                // being added inline as it is for songs and history.
                String artistsUrl = AppHelpers.appendResourceString(ctx, R.string.url_myartist_list,
                    AppHelpers.addPairAndNewBuilder("api_ver", "3", params, "https://api.example"));
                AndroidUtil.logVerbose("Spnavi121Apis", "url:" + artistsUrl);
                ArtistListParser naviApi = NaviApi.artistListParser;
                DialogParams service = new DialogParams(
                    ctx,
                    artistsUrl,
                    2,
                    params,
                    naviApi,
                    null
                );
                // Its payload is read below as a ResultList of ParcelableNote rows.
                artistsResult = service.createRequest();
            } else {
                artistsResult = null;
            }
            // Same gate as for songs: an artist failure ends the task before history is requested.
            if (artistsResult != null &&
                artistsResult.status != HttpURLConnection.HTTP_OK
            ) {
                callback.onFailure(AuthCredentialHolder.toFailure(artistsResult));
            } else {
                LoadResult historyResult;
                if (fetchHistory) {
                    Context ctx = (Context) this$0.context;
                    ArrayList params = new ArrayList();
                    // History uses api_ver 4 and, like songs, an empty update_date.
                    params.add(new NameValuePair("api_ver", "4"));
                    params.add(new NameValuePair("update_date", ""));
                    String url = AppHelpers.appendResourceString(ctx, R.string.url_myhistory, new StringBuilder("https://api.example"));
                    AndroidUtil.logVerbose("Spnavi121Apis", "url:" + url);
                    SongListParser naviApi = NaviApi.itemParser;
                    DialogParams service = new DialogParams(
                        ctx,
                        url,
                        2,
                        params,
                        naviApi,
                        null
                    );
                    // Its payload is read below as an ArtistList whose items are SongItem rows.
                    historyResult = service.createRequest();
                } else {
                    historyResult = null;
                }
                // A history failure reports only this result; the song and artist lists fetched
                // before it are dropped without being stored.
                if (historyResult != null &&
                    historyResult.status != HttpURLConnection.HTTP_OK
                ) {
                    callback.onFailure(AuthCredentialHolder.toFailure(historyResult));
                } else {
                    ArrayList<DatedSong> songList;
                    // Song rows become DatedSong records; a null result (not requested) leaves
                    // songList null rather than empty.
                    if (songsResult != null) {
                        ArrayList source = new ArrayList();
                        for (ContentRowHolder row : (List<ContentRowHolder>) ((ItemList) songsResult.payload).items) {
                            // A key that does not parse falls back to 0 instead of dropping the
                            // row: "3" gives 3 and "x" gives 0.
                            int key = 0;
                            try {
                                String text = String.valueOf(row.key);
                                Intrinsics.checkNotNullExpressionValue(text, "item.key");
                                key = Integer.parseInt(text);
                            } catch (NumberFormatException e) {
                                key = 0;
                            }
                            SongRecord song = new SongRecord(row.slc);
                            song.songName = row.songName;
                            // The search kana fields are stored empty; only the sort kana comes
                            // from the server.
                            song.kanaSearch = "";
                            song.kanaSort = row.kanaSort;
                            song.artistName = row.artistName;
                            song.artistKanaSearch = "";
                            song.artistKanaSort = row.artistKanaSort;
                            // The row's arrange type is mapped to a string resource and stored as
                            // its localized text, so the database holds the label rather than the
                            // code.
                            int labelRes = SongApi.getArrangeLabelRes(row.arrangeType);
                            song.arrangeType = ((Context) this$0.context).getString(labelRes);
                            song.key = key;
                            SongRecord songCopy = new SongRecord(song);
                            Date addedDate = row.date;
                            String label = row.label;
                            // Pairs the record with the server's date and label; the label later
                            // fills the artist_id column.
                            DatedSong newItem = new DatedSong(songCopy, addedDate, label);
                            source.add(newItem);
                        }
                        songList = source;
                    } else {
                        songList = null;
                    }
                    ArrayList<DatedItem> artistList;
                    if (artistsResult != null) {
                        ArrayList source = new ArrayList();
                        // Artist rows become DatedItem records keyed by the id parsed from
                        // row.label.
                        for (ParcelableNote row : (List<ParcelableNote>) ((ResultList) artistsResult.payload).items) {
                            int id;
                            try {
                                String text = row.label;
                                Intrinsics.checkNotNullExpressionValue(text, "item.artistId");
                                id = Integer.parseInt(text);
                            } catch (NumberFormatException e) {
                                // Unlike song keys, an unparseable artist id skips the row: a
                                // label of "12" keeps the artist with id 12, while "abc" drops it.
                                continue;
                            }
                            SearchResultHandler artist = new SearchResultHandler(id);
                            artist.args = row.detail;
                            artist.container = "";
                            artist.callback = row.link;
                            MessengerIpcClient client = new MessengerIpcClient(artist);
                            Date addedDate = row.updatedAt;
                            DatedItem newItem = new DatedItem(client, addedDate);
                            source.add(newItem);
                        }
                        artistList = source;
                    } else {
                        artistList = null;
                    }
                    ArrayList<ReserveHistorySong> historyList;
                    if (historyResult != null) {
                        ArrayList source = new ArrayList();
                        // History rows parse both arrange type and key, each falling back to 0 on
                        // bad text, so neither parse failure drops a row.
                        for (SongItem row : (List<SongItem>) ((ArtistList) historyResult.payload).items) {
                            int arrangeType = 0;
                            try {
                                String text = String.valueOf(row.arrangeType);
                                Intrinsics.checkNotNullExpressionValue(text, "item.arrangeType");
                                arrangeType = Integer.parseInt(text);
                            } catch (NumberFormatException e) {
                                arrangeType = 0;
                            }
                            int key = 0;
                            try {
                                String text = String.valueOf(row.key);
                                Intrinsics.checkNotNullExpressionValue(text, "item.key");
                                key = Integer.parseInt(text);
                            } catch (NumberFormatException e) {
                                key = 0;
                            }
                            SongRecord song = new SongRecord(row.slc);
                            song.songName = row.songName;
                            song.kanaSearch = "";
                            song.kanaSort = row.kanaSort;
                            song.artistName = row.artistName;
                            song.artistKanaSearch = "";
                            song.artistKanaSort = row.artistKanaSort;
                            // Here the label resource comes from the parsed int, while the song
                            // path passes row.arrangeType as it is.
                            int labelRes = SongApi.getArrangeLabelRes(arrangeType);
                            song.arrangeType = ((Context) this$0.context).getString(labelRes);
                            song.key = key;
                            SongRecord songCopy = new SongRecord(song);
                            Date addedDate = row.date;
                            // History records keep only the date, with no label.
                            ReserveHistorySong newItem = new ReserveHistorySong(songCopy, addedDate);
                            source.add(newItem);
                        }
                        historyList = source;
                    } else {
                        historyList = null;
                    }
                    Context ctx2 = (Context) this$0.context;
                    // A new manager is created per run, and the lock below is taken on its helper.
                    DatabaseManager manager = new DatabaseManager(ctx2);
                    ApiResult syncResult;
                    // Labelled block: every exit assigns syncResult, either by break sync on a
                    // failure or after the commit at the end.
                    sync: {
                        SQLiteDatabase db;
                        // Each cap flag stays 0 unless at least one item of its list was skipped
                        // or trimmed for size, and then becomes 1.
                        int songLimit = 0;
                        int artistLimit = 0;
                        int historyLimit = 0;
                        FavoriteDbHelper dbHelper0 = manager.dbHelper;
                        // Opening, writing and committing all happen while this helper's monitor
                        // is held; break sync leaves the synchronized block and releases it.
                        synchronized (dbHelper0) {
                            try {
                                db = manager.dbHelper.getWritableDatabase();
                            } catch (SQLiteException e) {
                                // If the database cannot be opened, nothing is written and all
                                // three positions of the result are 2.
                                AndroidUtil.logError(
                                    DatabaseManager.class.getSimpleName(),
                                    e.toString()
                                );
                                syncResult = new ApiResult(2, 2, 2);
                                break sync;
                            }
                            // One transaction covers all three lists, so a failure in any of them
                            // ends it without setTransactionSuccessful and rolls back every change
                            // made so far, songs included.
                            db.beginTransaction();
                            try {
                            if (songList != null) {
                                final Iterator it = songList.iterator();
                                while (it.hasNext()) {
                                    DatedSong dtySng = (DatedSong) it.next();
                                    boolean isExist = false;
                                    {
                                        // Existence is checked by slc through the manager, and the
                                        // cursor is closed in finally whether or not a row was
                                        // found.
                                        String[] strArr = {"slc"};
                                        String selection = "slc = ?";
                                        String[] selectionArgs = new String[1];
                                        selectionArgs[0] = dtySng.slc;
                                        Cursor cursor = manager.query(
                                            "fav_song_table",
                                            strArr,
                                            selection,
                                            selectionArgs,
                                            null,
                                            null
                                        );
                                        if (cursor != null) {
                                            try {
                                                isExist = cursor.moveToFirst();
                                            } finally {
                                                cursor.close();
                                            }
                                        }
                                    }
                                    // A known song is updated in place; segment_register is not
                                    // part of the update, so its stored value is kept.
                                    if (isExist) {
                                        ContentValues values = new ContentValues();
                                        values.put("song_name", dtySng.songName);
                                        values.put(
                                            "song_kana_search",
                                            dtySng.kanaSearch
                                        );
                                        values.put(
                                            "song_kana_sort",
                                            dtySng.kanaSort
                                        );
                                        // The DatedSong label fills artist_id.
                                        values.put("artist_id", dtySng.label);
                                        values.put(
                                            "artist_name",
                                            dtySng.artistName
                                        );
                                        values.put(
                                            "artist_kana_search",
                                            dtySng.artistKanaSearch
                                        );
                                        values.put(
                                            "artist_kana_sort",
                                            dtySng.artistKanaSort
                                        );
                                        // Dates are stored as epoch milliseconds, so every record
                                        // must carry a non-null date.
                                        Long dateValue = dtySng.date.getTime();
                                        values.put("reg_date", dateValue);
                                        Integer keyValue = dtySng.key;
                                        values.put("key", keyValue);
                                        String arrangeStr = (String) dtySng.arrangeType;
                                        values.put("arrange_type", arrangeStr);
                                        String whereSlc = "slc = ?";
                                        String[] whereArgs = new String[1];
                                        whereArgs[0] = dtySng.slc;
                                        int updated = db.update(
                                            "fav_song_table",
                                            values,
                                            whereSlc,
                                            whereArgs
                                        );
                                        // Zero updated rows counts as a song failure: the
                                        // transaction is ended uncommitted and the result is (2,
                                        // 0, 0).
                                        if (updated <= 0) {
                                            db.endTransaction();
                                            syncResult = new ApiResult(2, 0, 0);
                                            break sync;
                                        }
                                    } else if (manager.getSongCount() < 999) {
                                        ContentValues values = new ContentValues();
                                        values.put("slc", dtySng.slc);
                                        values.put("song_name", dtySng.songName);
                                        values.put(
                                            "song_kana_search",
                                            dtySng.kanaSearch
                                        );
                                        values.put(
                                            "song_kana_sort",
                                            dtySng.kanaSort
                                        );
                                        values.put("artist_id", dtySng.label);
                                        values.put(
                                            "artist_name",
                                            dtySng.artistName
                                        );
                                        values.put(
                                            "artist_kana_search",
                                            dtySng.artistKanaSearch
                                        );
                                        values.put(
                                            "artist_kana_sort",
                                            dtySng.artistKanaSort
                                        );
                                        Long dateValue = dtySng.date.getTime();
                                        values.put("reg_date", dateValue);
                                        Integer keyValue = dtySng.key;
                                        values.put("key", keyValue);
                                        String arrangeStr = (String) dtySng.arrangeType;
                                        values.put("arrange_type", arrangeStr);
                                        // New rows start with segment_register 0.
                                        values.put("segment_register", Integer.valueOf(0));
                                        String nullCol = "";
                                        // With CONFLICT_IGNORE a constraint conflict returns -1
                                        // instead of throwing, so the check below treats it like
                                        // any other failed insert.
                                        long inserted = db.insertWithOnConflict(
                                            "fav_song_table",
                                            nullCol,
                                            values,
                                            SQLiteDatabase.CONFLICT_IGNORE
                                        );
                                        if (inserted <= 0) {
                                            db.endTransaction();
                                            syncResult = new ApiResult(2, 0, 0);
                                            break sync;
                                        }
                                    } else {
                                        // Reached for a new song when the table already holds 999
                                        // rows: the song is skipped and the flag set, while
                                        // updates to known songs go on. With 998 rows one more
                                        // insert succeeds, and the next new song lands here.
                                        songLimit = 1;
                                    }
                                }
                            }
                            // Artists follow the song pattern with their own table, key and cap; a
                            // failure here gives (0, 2, 0) and still rolls back the songs written
                            // above.
                            if (artistList != null) {
                                final Iterator it = artistList.iterator();
                                while (it.hasNext()) {
                                    final DatedItem dtyArt = (DatedItem) it.next();
                                    boolean isExist = false;
                                    {
                                        String[] strArr = {"artist_id"};
                                        String selection = "artist_id = ?";
                                        String[] selectionArgs = new String[1];
                                        // The integer artist id is matched as text in the
                                        // selection argument.
                                        selectionArgs[0] = String.valueOf(dtyArt.artistId);
                                        Cursor cursor = manager.query(
                                            "fav_artist_table",
                                            strArr,
                                            selection,
                                            selectionArgs,
                                            null,
                                            null
                                        );
                                        if (cursor != null) {
                                            try {
                                                isExist = cursor.moveToFirst();
                                            } finally {
                                                cursor.close();
                                            }
                                        }
                                    }
                                    if (isExist) {
                                        ContentValues values = new ContentValues();
                                        values.put("artist_name", dtyArt.artistName);
                                        values.put(
                                            "artist_kana_search",
                                            dtyArt.artistKanaSearch
                                        );
                                        values.put(
                                            "artist_kana_sort",
                                            dtyArt.artistKanaSort
                                        );
                                        Long dateValue = dtyArt.date.getTime();
                                        values.put("reg_date", dateValue);
                                        String whereId = "artist_id = ?";
                                        String[] whereArgs = new String[1];
                                        whereArgs[0] = String.valueOf(dtyArt.artistId);
                                        int updated0 = db.update(
                                            "fav_artist_table",
                                            values,
                                            whereId,
                                            whereArgs
                                        );
                                        if (updated0 <= 0) {
                                            db.endTransaction();
                                            syncResult = new ApiResult(0, 2, 0);
                                            break sync;
                                        }
                                    } else if (manager.getArtistCount() < 100) {
                                        ContentValues values = new ContentValues();
                                        // Stored as an integer on insert, while the lookup and the
                                        // update bind it as text.
                                        values.put("artist_id", Integer.valueOf(dtyArt.artistId));
                                        values.put("artist_name", dtyArt.artistName);
                                        values.put(
                                            "artist_kana_search",
                                            dtyArt.artistKanaSearch
                                        );
                                        values.put(
                                            "artist_kana_sort",
                                            dtyArt.artistKanaSort
                                        );
                                        Long dateValue = dtyArt.date.getTime();
                                        values.put("reg_date", dateValue);
                                        values.put("segment_register", Integer.valueOf(0));
                                        String nullCol = "";
                                        long inserted0 = db.insertWithOnConflict(
                                            "fav_artist_table",
                                            nullCol,
                                            values,
                                            SQLiteDatabase.CONFLICT_IGNORE
                                        );
                                        if (inserted0 <= 0) {
                                            db.endTransaction();
                                            syncResult = new ApiResult(0, 2, 0);
                                            break sync;
                                        }
                                    } else {
                                        // The artist cap is 100 rows: with 100 stored, a sync that
                                        // only adds one new artist skips it and ends with (0, 1,
                                        // 0).
                                        artistLimit = 1;
                                    }
                                }
                            }
                            // History is replaced rather than merged: every existing row is
                            // deleted before the server list is inserted in its order.
                            if (historyList != null) {
                                db.delete("reserve_history_table", null, null);
                                final Iterator it = historyList.iterator();
                                while (it.hasNext()) {
                                    ReserveHistorySong dtySng2 = (ReserveHistorySong) it.next();
                                    ContentValues values = new ContentValues();
                                    values.put("slc", dtySng2.slc);
                                    values.put("song_name", dtySng2.songName);
                                    values.put(
                                        "song_kana_search",
                                        dtySng2.kanaSearch
                                    );
                                    values.put(
                                        "song_kana_sort",
                                        dtySng2.kanaSort
                                    );
                                    values.put(
                                        "artist_name",
                                        dtySng2.artistName
                                    );
                                    values.put(
                                        "artist_kana_search",
                                        dtySng2.artistKanaSearch
                                    );
                                    values.put(
                                        "artist_kana_sort",
                                        dtySng2.artistKanaSort
                                    );
                                    Long dateValue = dtySng2.addedDate.getTime();
                                    values.put("reserve_date", dateValue);
                                    Integer keyValue = dtySng2.key;
                                    values.put("key", keyValue);
                                    String arrangeStr = (String) dtySng2.arrangeType;
                                    values.put("arrange_type", arrangeStr);
                                    // A plain insert; a result of 0 or less ends the transaction
                                    // uncommitted with (0, 0, 2).
                                    long inserted1 = db.insert(
                                        "reserve_history_table",
                                        "",
                                        values
                                    );
                                    if (inserted1 <= 0) {
                                        db.endTransaction();
                                        syncResult = new ApiResult(0, 0, 2);
                                        break sync;
                                    }
                                    // The count is checked after every insert, so trimming happens
                                    // as soon as the table passes 999 rows.
                                    int countHistory = manager.getHistoryCount();
                                    if (999 < countHistory) {
                                        // Only the excess is removed: with 1001 rows delta is 2,
                                        // which is bound as the LIMIT argument, and the two rows
                                        // with the oldest reserve_date go.
                                        int delta = countHistory - 999;
                                        String[] delArgs = new String[1];
                                        delArgs[0] = String.valueOf(delta);
                                        // Drops the oldest entries beyond the 999-entry limit.
                                        String delWhere = "_id in (select _id from reserve_history_table order by reserve_date asc limit ?);";
                                        db.delete("reserve_history_table", delWhere, delArgs);
                                        // Any trim marks the history position of the result as 1.
                                        historyLimit = 1;
                                    }
                                }
                            }
                            // Success is marked only after all three lists are written; the commit
                            // itself happens at endTransaction below.
                            db.setTransactionSuccessful();
                            } catch (SQLiteException e) {
                                // A SQLite error ends any open transaction without the success
                                // mark, rolling everything back, and reports 2 for all three
                                // lists.
                                if (db.inTransaction()) {
                                    db.endTransaction();
                                }
                                AndroidUtil.logError(
                                    DatabaseManager.class.getSimpleName(),
                                    e.toString()
                                );
                                syncResult = new ApiResult(2, 2, 2);
                                break sync;
                            }
                            db.endTransaction();
                            // Reaching here means the commit ran; each position is 0, or 1 when
                            // that list hit its cap, for example (1, 0, 1) when new songs were
                            // skipped and history was trimmed.
                            syncResult = new ApiResult(songLimit, artistLimit, historyLimit);
                        }
                    }
                    // With a handler, a FetchTask carries the lists and sync result to the
                    // handler's thread; without one, toSuccess builds the value and onSuccess runs
                    // on this thread. Lists that were not requested are passed as null.
                    if (handler != null) {
                        handler.post(new FetchTask(
                            callback,
                            this$0,
                            songList,
                            artistList,
                            historyList,
                            syncResult
                        ));
                    } else {
                        callback.onSuccess(
                            AuthCredentialHolder.toSuccess(
                                songList,
                                artistList,
                                historyList,
                                syncResult
                            )
                        );
                    }
                }
            }
        }
    }
}
