/*
 * Copies a user's locally saved songs, folders with their song membership, artists and play
 * history from four legacy SQLite databases into FavoriteStore, on the thread that calls run. Each
 * flag enables one section, and every section follows the same path. It lazily creates its
 * database helper in a static field of another class, then reads every row into in-memory objects
 * with nulls turned into empty strings. It closes the cursor and database, writes each object
 * through FavoriteStore, and finally removes the old database file. Folders only receive songs
 * when the song section runs in the same pass, because folder membership is resolved against the
 * song list that section leaves behind.
 */
package app.media2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.api.PrizeResult;
import app.api.AuthData;
import app.api.IdLabel;
import app.api.LabelSnapshot;
import app.api.SongInfo;
import app.api.SongMeta;
import meta.MetaBundle;
import app.database.FavoriteStore;
import app.database.SongRecord;
import app.push.MessengerIpcClient;
import app.search.SearchResultHandler;
import app.stamp.AudioUtils;
import app.stamp.HttpClient;
import app.stamp.ImageSaver;
import app.stamp.ListHistoryManager;
import app.stamp.LocalArtistDbHelper;
import app.stamp.LocalFolderAccessor;
import app.stamp.LocalFolderDbHelper;
import app.stamp.LocalFolderMySongDbHelper;
import app.stamp.LocalHistoryDbHelper;
import app.stamp.LocalSongDbHelper;
import app.util.LogCodes;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Moves songs, folders, artists and history from the old local databases into FavoriteStore
 * and deletes the old database files afterwards.
 */
public final class LocalLibrarySyncTask implements Runnable {
    /**
     * Each flag enables one section of run, and a section whose flag is false leaves its database
     * untouched. Folders also need syncSongs to be true, or migrated folders are created without
     * songs.
     */
    public final boolean syncSongs;
    public final boolean syncFolders;
    public final boolean syncArtists;
    public final boolean syncHistory;
    /**
     * Supplies the application context for the database helpers and FavoriteStore calls, and is
     * the target of deleteDatabase when a legacy file is removed.
     */
    public final SpnaviApplication application;

    public LocalLibrarySyncTask(SpnaviApplication application, boolean syncSongs, boolean syncFolders, boolean syncArtists, boolean syncHistory) {
        this.application = application;
        this.syncSongs = syncSongs;
        this.syncFolders = syncFolders;
        this.syncArtists = syncArtists;
        this.syncHistory = syncHistory;
    }

    /**
     * Sections run in a fixed order: songs, folders, artists, history. The order matters because
     * the folder section looks up songs in the list that the song section leaves in arrayList.
     */
    @Override
    public final void run() {
        // songs read from the old database; stays null when songs are not migrated
        ArrayList<SongMeta> arrayList = null;
        if (this.syncSongs) {
            Context songContext = this.application.getApplicationContext();
            // The helper lives in a static field, so it is created on the first run and reused
            // afterwards; only the SQLiteDatabase it opens is closed below.
            if (AudioUtils.dbHelper == null) {
                AudioUtils.dbHelper = new LocalSongDbHelper(songContext, "LocalMusic.db", null, 1);
            }
            ArrayList<SongMeta> songMetas = new ArrayList<>();
            boolean songReadFailed = false;
            SQLiteDatabase readableDatabase = null;
            try {
                // If opening fails, the error is only logged and the database stays null, so the
                // read is skipped and an empty song list is migrated.
                readableDatabase = AudioUtils.dbHelper.getReadableDatabase();
            } catch (SQLiteException e) {
                AndroidUtil.logError(AudioUtils.class.getSimpleName(), "exception : " + e.getMessage());
            }

            if (readableDatabase != null) {
                try {
                    // The inner catch logs and rethrows so the outer catch can also log and mark
                    // the read as failed, while each finally closes the cursor and then the
                    // database whatever happens.
                    Cursor mSongHistory = readableDatabase.rawQuery("select * from local_mysong;", null);
                    try {
                        if (mSongHistory.moveToFirst()) {
                            do {
                                long localSongId = mSongHistory.getLong(mSongHistory.getColumnIndex("local_songid"));
                                String slc = mSongHistory.getString(mSongHistory.getColumnIndex("slc"));
                                String songName = mSongHistory.getString(mSongHistory.getColumnIndex("songname"));
                                String artistName = mSongHistory.getString(mSongHistory.getColumnIndex("artistname"));
                                String songKana = mSongHistory.getString(mSongHistory.getColumnIndex("songkana"));
                                String artistKana = mSongHistory.getString(mSongHistory.getColumnIndex("artistkana"));
                                String songKey = mSongHistory.getString(mSongHistory.getColumnIndex("key"));
                                String arrange = mSongHistory.getString(mSongHistory.getColumnIndex("arrange"));
                                String regdate = mSongHistory.getString(mSongHistory.getColumnIndex("regdate"));

                                // Every column goes into a MetaBundle slot with null replaced by
                                // the empty string, so later code can compare and parse these
                                // values without null checks: text1 id, text2 slc, text3 song
                                // name, text4 artist, text5 song kana, text6 artist kana, text7
                                // key, text8 arrange, text9 registration date.
                                MetaBundle cacheObj = new MetaBundle();
                                if (slc == null) {
                                    slc = "";
                                }
                                cacheObj.text2 = slc;
                                if (songName == null) {
                                    songName = "";
                                }
                                cacheObj.text3 = songName;
                                if (artistName == null) {
                                    artistName = "";
                                }
                                cacheObj.text4 = artistName;

                                // The numeric row id becomes a decimal string, for example 42
                                // becomes "42"; the folder section matches membership rows against
                                // this text1 value.
                                String key = "" + localSongId;

                                if ((key) == null) {
                                    key = "";
                                }
                                cacheObj.text1 = key;
                                if (songKana == null) {
                                    songKana = "";
                                }
                                cacheObj.text5 = songKana;
                                if (artistKana == null) {
                                    artistKana = "";
                                }
                                cacheObj.text6 = artistKana;
                                if (songKey == null) {
                                    songKey = "";
                                }
                                cacheObj.text7 = songKey;

                                if (arrange == null) {
                                    arrange = "";
                                }
                                cacheObj.text8 = arrange;

                                if (regdate == null) {
                                    regdate = "";
                                }
                                cacheObj.text9 = regdate;

                                SongMeta songMeta = new SongMeta(cacheObj);
                                songMetas.add(songMeta);
                            } while (mSongHistory.moveToNext());
                        }
                    } catch (SQLiteException exceptionCache) {
                        AndroidUtil.logError(AudioUtils.class.getSimpleName(), "exception : " + exceptionCache.getMessage());
                        throw exceptionCache;
                    } finally {
                        mSongHistory.close();
                    }
                } catch (SQLiteException e) {
                    AndroidUtil.logError(AudioUtils.class.getSimpleName(), "exception : " + e.getMessage());
                    // Only a failing query sets this flag, which keeps LocalMusic.db on disk; rows
                    // read before the failure are still in songMetas and are migrated below.
                    songReadFailed = true;
                } finally {
                    readableDatabase.close();
                }
            }

            // Kept in arrayList so the folder section can map old song ids to their slc values.
            arrayList = songMetas;
            Iterator cacheObjArr = arrayList.iterator();

            while (cacheObjArr.hasNext()) {
                SongMeta cacheObj = (SongMeta) cacheObjArr.next();

                String regdate = cacheObj.text9;

                // Registration dates are stored as fourteen digits from year down to seconds,
                // which this pattern parses.
                Date date = AppUtil.parseDate(regdate, "yyyyMMddHHmmss");

                Context context = this.application.getApplicationContext();
                // The new record is keyed by slc; the extra fields have no legacy source and are
                // set empty.
                SongRecord songRecord = new SongRecord(cacheObj.text2);
                songRecord.songName = cacheObj.text3;
                songRecord.songExtra = "";
                songRecord.songKana = cacheObj.text5;
                songRecord.artistName = cacheObj.text4;
                songRecord.artistExtra = "";
                songRecord.artistKana = cacheObj.text6;
                songRecord.arrange = cacheObj.text8;
                try {
                    String p7 = cacheObj.text7;
                    // The key column is text, so it is parsed here: "3" gives 3, while an empty or
                    // non-numeric value throws and falls back to 0.
                    songRecord.key = Integer.parseInt(p7);

                } catch (NumberFormatException e) {
                    songRecord.key = 0;
                }

                SongRecord songRecordCTemp = new SongRecord(songRecord);

                // Saved with the current time as the first date and the parsed registration date,
                // as a string, as the last argument.
                FavoriteStore.saveSong(context, songRecordCTemp, new Date(), (date.toString()));
            }
            // Deletion comes after the save loop, so if the loop throws, the old file is still
            // there for a later attempt.
            if (!songReadFailed) {
                application.deleteDatabase("LocalMusic.db");
            }
        }
        if (this.syncFolders) {
            Context folderContext = this.application.getApplicationContext();
            // Two helpers are needed, one for the folder list and one for the table linking
            // folders to songs, each cached in its own static field.
            if (LocalFolderAccessor.dbHelper == null) {
                LocalFolderAccessor.dbHelper = new LocalFolderDbHelper(folderContext, "LocalFolder.db", null, 1);
            }
            Context folderSongContext = this.application.getApplicationContext();
            if (ListHistoryManager.dbHelper == null) {
                ListHistoryManager.dbHelper = new LocalFolderMySongDbHelper(folderSongContext, "LocalFolderMusic.db", null, 1);
            }

            ArrayList<LabelSnapshot> folders = new ArrayList<LabelSnapshot>();
            boolean folderReadFailed = false;
            SQLiteDatabase readableDatabase = null;
            try {
                readableDatabase = LocalFolderAccessor.dbHelper.getReadableDatabase();
            }
            catch (SQLiteException e) {
                AndroidUtil.logError(LocalFolderAccessor.class.getSimpleName(), "exception : " + e.getMessage());
            }
            if (readableDatabase != null) {
                try {
                    // Each row becomes an IdLabel holding the folder name and its old numeric id,
                    // which is used only to look up that folder's songs.
                    Cursor rawQuery = readableDatabase.rawQuery("select * from local_folder;", null);
                    try {
                        if (rawQuery.moveToFirst()) {
                            do {
                                IdLabel idLabel = new IdLabel();
                                String folderName = rawQuery.getString(rawQuery
                                        .getColumnIndex("folder_name"));
                                idLabel.label = folderName;
                                int folderId = rawQuery
                                        .getInt(rawQuery.getColumnIndex("folder_id"));
                                idLabel.code = folderId;
                                LabelSnapshot checkLabelSnapshot = new LabelSnapshot(idLabel);
                                folders.add(checkLabelSnapshot);
                            } while (rawQuery.moveToNext());
                        }
                    }
                    catch (SQLiteException e) {
                        AndroidUtil.logError(LocalFolderAccessor.class.getSimpleName(), "exception : " + e.getMessage());
                        throw e;
                    }
                    finally {
                        rawQuery.close();
                    }
                }
                catch (SQLiteException e) {
                    AndroidUtil.logError(LocalFolderAccessor.class.getSimpleName(), "exception : " + e.getMessage());
                    folderReadFailed = true;
                }
                finally {
                    readableDatabase.close();
                }
            }

            Iterator folderIterator = folders.iterator();

            while (folderIterator.hasNext()) {
                LabelSnapshot checkLabelSnapshot = (LabelSnapshot) folderIterator.next();

                String folderName = checkLabelSnapshot.label;

                // A folder is created by name; a result of zero or less is treated as failure and
                // that folder's songs are skipped.
                long folderId = FavoriteStore.insertFolder(this.application.getApplicationContext(), folderName);

                // Membership is only migrated when the song section ran in this pass; otherwise
                // arrayList is null and the new folder stays empty.
                if (0 < folderId && arrayList != null) {
                    ArrayList<String> songIds = new ArrayList<>();
                    SQLiteDatabase folderSongDatabase = null;
                    try {
                        // The membership database is opened and closed once per folder; if opening
                        // fails, the error is logged and the folder stays empty.
                        folderSongDatabase = ListHistoryManager.dbHelper.getReadableDatabase();
                    }
                    catch (SQLiteException e) {
                        AndroidUtil.logError(ListHistoryManager.class.getSimpleName(), e.getMessage());
                    }
                    if (folderSongDatabase != null) {
                        // For a folder whose old code is 7, this selects the rows where folder_id
                        // = '7', returning that folder's old song ids as strings.
                        String query = LogCodes.concat(new StringBuilder("select local_songid from local_folder_mysong where folder_id = '"),
                                String.valueOf(checkLabelSnapshot.code), "'");
                        try {
                            Cursor songCursor = folderSongDatabase.rawQuery(query, null);
                            try {
                                if (songCursor.moveToFirst()) {
                                    do {
                                        songIds.add(songCursor.getString(songCursor.getColumnIndex("local_songid")));
                                    } while (songCursor.moveToNext());
                                }
                            }
                            catch (SQLiteException e) {
                                AndroidUtil.logError(ListHistoryManager.class.getSimpleName(), "exception : " + e.getMessage());
                                throw e;
                            }
                            finally {
                                songCursor.close();
                            }
                        }
                        catch (SQLiteException e) {
                            // Errors here are only logged and do not set folderReadFailed, so they
                            // do not stop the folder databases from being deleted.
                            AndroidUtil.logError(ListHistoryManager.class.getSimpleName(), "exception : " + e.getMessage());
                        }
                        finally {
                            folderSongDatabase.close();
                        }
                    }

                    // Each old song id is compared with every migrated song's text1, so the work
                    // grows with ids times songs. A match adds the song to the new folder by its
                    // slc: id "42" finds the SongMeta whose text1 is "42" and inserts its text2.
                    Iterator<String> songIdIterator = songIds.iterator();
                    while (songIdIterator.hasNext()) {
                        String next = songIdIterator.next();
                        Iterator<SongMeta> songIterator = arrayList.iterator();
                        while (songIterator.hasNext()) {
                            SongMeta songMeta = songIterator.next();
                            if (next.equals(songMeta.text1)) {
                                FavoriteStore.insertSongInFolder(folderId, this.application.getApplicationContext(), songMeta.text2);
                            }
                        }
                    }
                }
            }
            // Both folder files are removed together, and only when the folder list query did not
            // throw.
            if (!folderReadFailed) {
                application.deleteDatabase("LocalFolderMusic.db");
                application.deleteDatabase("LocalFolder.db");
            }
        }
        if (this.syncArtists) {
            Context artistContext = this.application.getApplicationContext();
            // Cached statically like the other helpers, so later runs reuse it.
            if (HttpClient.dbHelper == null) {
                HttpClient.dbHelper = new LocalArtistDbHelper(artistContext, "LocalArtist.db", null, 1);
            }
            ArrayList<AuthData> artists = new ArrayList<AuthData>();
            boolean artistReadFailed = false;
            SQLiteDatabase artistDatabase = null;
            try {
                artistDatabase = HttpClient.dbHelper.getReadableDatabase();
            }
            catch (SQLiteException e) {
                AndroidUtil.logError(HttpClient.class.getSimpleName(), "exception : " + e.getMessage());
            }
            if (artistDatabase != null) {
                try {
                    Cursor artistCursor = artistDatabase.rawQuery("select * from local_myartist;", null);
                    try {
                        if (artistCursor.moveToFirst()) {
                            do {
                                String artistId = artistCursor.getString(artistCursor
                                        .getColumnIndex("artistid"));
                                String artistName = artistCursor
                                        .getString(artistCursor
                                                .getColumnIndex("artistname"));
                                String artistKana = artistCursor
                                        .getString(artistCursor
                                                .getColumnIndex("artistkana"));
                                String regDate = artistCursor.getString(artistCursor
                                        .getColumnIndex("regdate"));

                                // Nulls become empty strings so the loop below can parse and copy
                                // without checks: text1 id, text2 name, text3 kana, text4
                                // registration date.
                                PrizeResult artistRecord = new PrizeResult();
                                if (artistId == null) {
                                    artistId = "";
                                }
                                artistRecord.text1 = artistId;
                                if (artistName == null) {
                                    artistName = "";
                                }
                                artistRecord.text2 = artistName;
                                if (artistKana == null) {
                                    artistKana = "";
                                }
                                artistRecord.text3 = artistKana;
                                if (regDate == null) {
                                    regDate = "";
                                }
                                artistRecord.text4 = regDate;

                                AuthData authData = new AuthData(artistRecord);
                                artists.add(authData);
                            } while (artistCursor.moveToNext());
                        }
                    }
                    catch (SQLiteException e) {
                        AndroidUtil.logError(HttpClient.class.getSimpleName(), "exception : " + e.getMessage());
                        throw e;
                    }
                    finally {
                        artistCursor.close();
                    }
                }
                catch (SQLiteException e) {
                    AndroidUtil.logError(HttpClient.class.getSimpleName(), "exception : " + e.getMessage());
                    artistReadFailed = true;
                }
                finally {
                    artistDatabase.close();
                }
            }
            Iterator artistIterator = artists.iterator();

            while (artistIterator.hasNext()) {
                AuthData authData = (AuthData) artistIterator.next();
                String artistId = authData.text1;
                // The value stays -1 when the id is empty or not numeric, and the check below then
                // skips the artist. Ids of 0 or below are skipped too, so "15" is saved while ""
                // and "0" are not.
                int artistIdToSync = -1;
                try {
                    artistIdToSync = Integer.parseInt(artistId);
                }
                catch (NumberFormatException ignored) {
                }
                if (artistIdToSync > 0) {
                    Date parsedDate = AppUtil.parseDate(authData.text4, "yyyyMMddHHmmss");
                    Context applicationContext = this.application.getApplicationContext();
                    // The new artist entry carries the numeric id, the name in args, the kana in
                    // callback and an empty container. It is wrapped in MessengerIpcClient before
                    // being saved with the parsed registration date.
                    SearchResultHandler searchResultInfoC = new SearchResultHandler(artistIdToSync);
                    String args = authData.text2;
                    searchResultInfoC.args = (args);
                    searchResultInfoC.container = "";
                    searchResultInfoC.callback = authData.text3;
                    MessengerIpcClient searchResultInfo = new MessengerIpcClient(searchResultInfoC);
                    FavoriteStore.saveArtist(applicationContext, searchResultInfo, parsedDate);
                }
            }
            // Skipped artists do not block deletion; only a failing query keeps LocalArtist.db.
            if (!artistReadFailed) {
                application.deleteDatabase("LocalArtist.db");
            }
        }
        if (this.syncHistory) {
            Context historyContext = this.application.getApplicationContext();
            // Installed before the history list is read on the next line.
            if (ImageSaver.localHistoryDb == null) {
                ImageSaver.localHistoryDb = new LocalHistoryDbHelper(historyContext, "LocalHistory.db", null, 1);
            }
            // Unlike the other sections, rows come from ImageSaver. Each SongInfo maps to a record
            // with text1 as its identifier, text2 song name, text3 artist, text4 key text and
            // text5 arrange; the kana fields have no source and stay empty.
            ArrayList<SongInfo> historyList = ImageSaver.getHistoryList();
            Iterator<SongInfo> historyIterator = historyList.iterator();
            while (historyIterator.hasNext()) {
                SongInfo songInfo = historyIterator.next();
                Context entryContext = this.application.getApplicationContext();
                SongRecord historyRecord = new SongRecord(songInfo.text1);
                historyRecord.songName = songInfo.text2;
                historyRecord.songExtra = "";
                historyRecord.songKana = "";
                historyRecord.artistName = songInfo.text3;
                historyRecord.artistExtra = "";
                historyRecord.artistKana = "";
                historyRecord.arrange = songInfo.text5;
                try {
                    String text4 = songInfo.text4;
                    // Same parse rule as for songs: an empty or non-numeric key becomes 0.
                    historyRecord.key = Integer.parseInt(text4);
                }
                catch (NumberFormatException e) {
                    historyRecord.key = 0;
                }

                SongRecord historyRecordCopy = new SongRecord(historyRecord);

                // Each entry keeps the date it had in the old history rather than the current
                // time.
                FavoriteStore.addReserveHistoryAt(entryContext, historyRecordCopy, songInfo.date);
            }
            // Deleted unconditionally once the loop finishes, since this section has no failure
            // flag.
            application.deleteDatabase("LocalHistory.db");

        }
    }
}
