/*
 * Saves and reads the app's favourite songs and artists, the user's song folders and the
 * reservation history in SQLite, and lists albums and songs found on the device through
 * MediaStore. Every static writer builds a DatabaseManager from the Context and takes a lock on
 * its dbHelper. It then opens the writable database and returns false, -1 or nothing when opening
 * throws SQLiteException. Each read closes its cursor in a finally block, and the query2 shown
 * here yields null instead of a cursor when the database cannot be opened. New rows are refused
 * once a fixed count limit is reached, except in the reservation history, which trims its oldest
 * rows after each insert. The character helpers turn text into keys of a class digit plus a
 * normalised character, and the device-media queries use those keys while a SongGrouping sorts
 * items into ordered sections.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.api.AppMode;
import app.api.IdLabel;
import app.api.RoomManager;
import app.collection.MusicLinkMap;
import app.media2.AndroidUtil;
import app.media2.PermissionUtils;
import app.push.MessengerIpcClient;
import http.NameValuePair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * お気に入り・自分の歌フォルダ・予約履歴DBへのアクセス。
 */
public abstract class FavoriteStore {

	/** お気に入り保管上限(曲) */
	private static final int SONG_FAVORITE_MAX_COUNT = 999;
	/** 予約履歴保管上限 */
	private static final int RESERVE_HISTORY_MAX_COUNT = 999;
	/** お気に入り保管上限(アーティスト) */
	private static final int ARTIST_FAVORITE_MAX_COUNT = 100;
	/** 自分の歌フォルダ保管上限 (フォルダ数) */
	private static final int SONG_FOLDER_MAX_COUNT = 100;
	/** 自分の歌フォルダに入る曲数上限 */
	private static final int SONG_IN_FOLDER_MAX_COUNT = 100;

	/**
	 * Supplies the open helper that the instance method query2 locks on and reads from; the
	 * concrete subclass decides which database backs it.
	 */
	public abstract SQLiteOpenHelper getHelper();

	/**
	 * お気に入り曲を登録
	 * 登録更新した場合登録成功と見なします
	 *
	 * @param record
	 * @param regDate
	 * @param artistId
	 * @return 成功可否
	 */
	public static boolean saveSong(Context context,
			SongRecord record,
			Date regDate, String artistId) {
		// A new DatabaseManager is built on every call, and the lock taken below is on its
		// dbHelper, so writers are serialised only when they hold the same helper object.
		DatabaseManager database = new DatabaseManager(context);

		// 既存チェック(結果に基づいた更新処理の共通化のため)
		String[] columns = {"slc"};
		// The same where clause and argument serve both the existence query and the later update,
		// so both always target the row with this song code.
		String where = "slc = ?";
		String[] argument = {record.songCode};
		boolean exists = false;
		// The existence check runs before the write lock is taken and only decides between update
		// and insert; a null cursor, meaning the database could not be read, counts as not
		// existing and leads to the insert branch.
		Cursor cursor = database.query2("fav_song_table", columns, where, argument, null, null);
		if (cursor != null) {
			try {
				// moveToFirst is true only when at least one row matches the song code.
				exists = cursor.moveToFirst();
			} finally {
				cursor.close();
			}
		}

		boolean success = false;
		// Holding the helper's monitor keeps the limit check and the insert together, so another
		// writer locking the same helper cannot slip a row in between them.
		synchronized (database.dbHelper) {
			SQLiteDatabase sqlDb;
			try {
				// If the writable database cannot be opened, the error is logged and false is
				// returned without any write.
				sqlDb = database.dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
				return false;
			}
			if (exists) {
				// The update path rewrites the names, kana fields, artist id, key and arrange
				// type, but leaves slc, reg_date and segment_register as stored, so re-saving
				// keeps the first registration date and regDate is not read at all here.
				ContentValues values = new ContentValues();
				values.put("song_name", record.songName);
				values.put("song_kana_search", record.songKanaSearch);
				values.put("song_kana_sort", record.songKanaSort);
				values.put("artist_id", artistId);
				values.put("artist_name", record.artistName);
				values.put("artist_kana_search", record.artistKanaSearch);
				values.put("artist_kana_sort", record.artistKanaSort);
				values.put("key", record.key);
				values.put("arrange_type", (String) record.arrangeType);

				// update returns the number of matched rows, so a row that still exists yields
				// true even when the new values equal the old ones, which is how an update counts
				// as a successful save.
				success = (sqlDb.update("fav_song_table", values, where, argument) > 0);
			} else {
				// With the limit of 999, a table already holding 999 songs refuses a new code and
				// returns false, while 998 still allows the insert; updates of existing codes are
				// never blocked by the limit.
				if (SONG_FAVORITE_MAX_COUNT <= database.countSongs()) {
					// 上限のため登録できない
					success = false;
				} else {
					ContentValues values = new ContentValues();
					values.put("slc", record.songCode);
					values.put("song_name", record.songName);
					values.put("song_kana_search", record.songKanaSearch);
					values.put("song_kana_sort", record.songKanaSort);
					values.put("artist_id", artistId);
					values.put("artist_name", record.artistName);
					values.put("artist_kana_search", record.artistKanaSearch);
					values.put("artist_kana_sort", record.artistKanaSort);
					values.put("reg_date", regDate.getTime());
					values.put("key", record.key);
					values.put("arrange_type", (String) record.arrangeType);
					// New rows start with segment_register set to 0, marked in the code as not yet
					// registered.
					values.put("segment_register", 0);	// 未登録

					// insertWithOnConflict returns -1 when the row is ignored on a constraint
					// conflict or the insert fails, so success is true only when a real row id
					// comes back.
					success = 0L < sqlDb.insertWithOnConflict("fav_song_table", "", values, SQLiteDatabase.CONFLICT_IGNORE);
				}
			}
		}
		// false covers the database not opening, the limit being reached, an update matching no
		// row and an ignored insert alike.
		return success;
	}

	/**
	 * 自分の歌フォルダを作成します。
	 * 
	 * @param context
	 * @param folderName
	 *            フォルダ名
	 * @return フォルダの行ID(失敗時は-1)
	 */
	public static long insertFolder(Context context, String folderName) {
		// Returns -1 without opening the database when folderName is null or when 100 folders
		// already exist.
		DatabaseManager manager = new DatabaseManager(context);
		long rowId = -1L;
		// 上限に達している場合は登録できない
		if (folderName != null && SONG_FOLDER_MAX_COUNT > manager.countFolders()) {
			synchronized (manager.dbHelper) {
				SQLiteDatabase sqlDb;
				try {
					// A database that cannot be opened is logged and also reported as -1.
					sqlDb = manager.dbHelper.getWritableDatabase();
				} catch (SQLiteException e) {
					AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
					return rowId;
				}
				// Only folder_name is set; the row id that insert returns is what callers later
				// pass on as the folder id to the folder-song methods.
				ContentValues fields = new ContentValues();
				fields.put("folder_name", folderName);
				// フォルダの行IDを返す.
				rowId = sqlDb.insert("fav_song_folder_table", "", fields);
			}
		}
		// The value is -1 on every failure path, including an insert that SQLite itself rejects.
		return rowId;
	}

	/**
	 * 自分の歌フォルダに曲を登録します。
	 * @param rowId	登録先のフォルダの行ID
	 * @param context
	 * @param slc	登録する曲
	 */
	public static void insertSongInFolder(long rowId, Context context, String slc) {
		// Returns quietly once the folder already holds 100 entries. Neither the folder id nor the
		// song code is checked against the other tables, and the result of insert is dropped, so
		// callers get no signal of success or failure.
		DatabaseManager manager = new DatabaseManager(context);
		if (SONG_IN_FOLDER_MAX_COUNT <= manager.countSongsInFolder(rowId)) {
			// 上限のため登録できない
			return;
		}
		synchronized (manager.dbHelper) {
			SQLiteDatabase sqlDb;
			try {
				// Failure to open the database is logged and the song is not added.
				sqlDb = manager.dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
				return;
			}
			ContentValues fields = new ContentValues();
			// フォルダID
			fields.put("folder_id", rowId);
			// 曲のslc
			fields.put("slc", slc);
			// 登録を行う.
			sqlDb.insert("fav_song_in_folder_table", "", fields);
		}
	}

	/**
	 * お気に入り曲を削除(自分の歌フォルダからも削除)
	 *
	 * @param songCode
	 * @return 削除成功可否
	 */
	public static boolean deleteSong(Context context, String songCode) {
		DatabaseManager database = new DatabaseManager(context);
		// A null code returns false before any database is opened.
		if (songCode == null) {
			return false;
		}
		synchronized (database.dbHelper) {
			SQLiteDatabase sqlDb;
			try {
				sqlDb = database.dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
				return false;
			}
			String where = "slc = ?";
			// The same slc condition is used on both tables, so every folder entry for the song
			// and the favourite row itself are removed.
			String[] argument = {songCode};
			// Folder entries for the code are removed before the favourite row, so a deleted
			// favourite leaves no folder links behind; the two deletes are not wrapped in a
			// transaction.
			sqlDb.delete("fav_song_in_folder_table", where, argument);
			sqlDb.delete("fav_song_table", where, argument);
			// true means the database was opened and both deletes ran, not that any row matched;
			// deleting an unknown code also returns true.
			return true;
		}
	}

	/**
	 * 自分の歌フォルダの別名を返す
	 *
	 * @param fldId
	 * @return
	 */
	public static String getFolderName(Context context,
			long fldId) {
		DatabaseManager database = new DatabaseManager(context);
		final String[] columns = {"folder_name"};
		// The folder id is matched as text through a bound argument against the folder table's
		// _id.
		final String where = "_id = ?";
		final String[] selectionArgs = {String.valueOf(fldId)};
		String ret = null;
		// null comes back when the database cannot be read, when no folder has that id, or when
		// the stored name itself is null.
		Cursor cursor = database.query2("fav_song_folder_table", columns, where, selectionArgs, null, null);
		if (cursor == null) {
			return ret;
		}
		try {
			if (cursor.moveToFirst()) {
				ret = cursor.getString(cursor.getColumnIndex("folder_name"));
			}
			return ret;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 「自分の歌」フォルダのリストを返す
	 * 
	 * @return
	 */
	public static ArrayList<SongGroup> getFolders(Context context) {
		DatabaseManager database = new DatabaseManager(context);
		final String[] columns = {
				"fav_song_folder_table" + "." + "_id",
				"fav_song_folder_table" + "." + "folder_name",
				"fav_song_in_folder_table" + "." + "slc"
		};
		// The left outer join keeps a folder with no songs as one row whose slc is null, and
		// ordering by folder id then entry id puts each folder's rows next to each other in
		// entry-id order.
		Cursor cursor = database.query2("fav_song_folder_table"
				+ " left outer join " + "fav_song_in_folder_table"
				 + " on "
				+ "fav_song_folder_table" + "." + "_id" + " = "
				+ "fav_song_in_folder_table" + "." + "folder_id",
				columns, null, null, null,
				"fav_song_folder_table" + "." + "_id" + ", "
				+ "fav_song_in_folder_table" + "." + "_id");

		// A null cursor gives an empty list rather than null, so callers can always iterate the
		// result.
		final ArrayList<SongGroup> ret;
		if (cursor == null) {
			ret = new ArrayList<SongGroup>();
		} else {
			// Capacity uses the joined row count, which is at least the number of folders because
			// each folder yields one row or more.
			ret = new ArrayList<SongGroup>(cursor.getCount());
			try {
				if (cursor.moveToFirst()) {
					final int ID = cursor.getColumnIndex("_id");
					final int FOLDER_NAME = cursor.getColumnIndex("folder_name");
					final int SLC = cursor.getColumnIndex("slc");
					do {
						final long folderId = cursor.getLong(ID);
						final List<String> folder;
						// 同じフォルダの行はまとめる
						{
							List<String> tmp = null;
							// Linear search over the folders built so far. Folder 1 holding songs
							// A and B plus an empty folder 2 gives rows (1,A), (1,B), (2,null) and
							// ends as two groups, [A, B] and [].
							for (SongGroup o : ret) {
								if (o.id == folderId) {
									tmp = o.songs;
									break;
								}
							}
							if (tmp == null) {
								// The name is read only from a folder's first row; later rows of
								// the same folder just add their slc to the list created here.
								final String name = cursor.getString(FOLDER_NAME);
								tmp = new ArrayList<String>();
								ret.add(new SongGroup(folderId, name, (ArrayList<String>) tmp));
							}
							folder = tmp;
						}
						final String slc = cursor.getString(SLC);
						// The null slc from an empty folder's joined row is skipped, so that
						// folder keeps an empty song list instead of holding a null entry.
						if (slc != null) {
							folder.add(slc);
						}
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}

		// Folders appear in folder-id order because that is the first sort key of the query.
		return ret;
	}

	/**
	 * 自分の歌フォルダ内の曲を取得.
	 *
	 * @param folderId フォルダID.
	 * @return フォルダ内の曲のリスト.
	 */
	public static ArrayList<IdentifiedSong> getSongsInFolder(Context context, long folderId) {
		DatabaseManager database = new DatabaseManager(context);
		final String[] columns = {
				"fav_song_in_folder_table" + "." + "_id" + " as " + "_id",
				"fav_song_table" + "." + "slc" + " as " + "slc",
				"fav_song_table" + "." + "song_name" + " as " + "song_name",
				"fav_song_table" + "." + "song_kana_search" + " as " + "song_kana_search",
				"fav_song_table" + "." + "song_kana_sort" + " as " + "song_kana_sort",
				"fav_song_table" + "." + "artist_name" + " as " + "artist_name",
				"fav_song_table" + "." + "artist_kana_search" +" as " + "artist_kana_search",
				"fav_song_table" + "." + "artist_kana_sort" + " as " + "artist_kana_sort",
				"fav_song_table" + "." + "key" + " as " + "key",
				"fav_song_table" + "." + "arrange_type" + " as " + "arrange_type"
		};
		// The inner join drops folder entries whose slc has no row in fav_song_table, and no order
		// by is given, so rows come back in whatever order SQLite produces.
		Cursor cursor = database.query2("fav_song_in_folder_table"
				+ " inner join " + "fav_song_table"
				+ " on " + "fav_song_in_folder_table" + "." + "slc"
				+ " = " + "fav_song_table" + "." + "slc",
				columns,
				"fav_song_in_folder_table" + "." + "folder_id" + " = ?",
				new String[]{String.valueOf(folderId)}, null, null);
		final ArrayList<IdentifiedSong> ret;
		if (cursor == null) {
			ret = new ArrayList<IdentifiedSong>();
		} else {
			// A null cursor again yields an empty list rather than null.
			ret = new ArrayList<IdentifiedSong>(cursor.getCount());
			try {
				if (cursor.moveToFirst()) {
					final int ID = cursor.getColumnIndex("_id");
					final int SLC = cursor.getColumnIndex("slc");
					final int SONG_NAME = cursor.getColumnIndex("song_name");
					final int SONG_KANA_SEARCH = cursor.getColumnIndex("song_kana_search");
					final int SONG_KANA_SORT = cursor.getColumnIndex("song_kana_sort");
					final int ARTIST_NAME = cursor.getColumnIndex("artist_name");
					final int ARTIST_KANA_SEARCH = cursor.getColumnIndex("artist_kana_search");
					final int ARTIST_KANA_SORT = cursor.getColumnIndex("artist_kana_sort");
					final int KEY = cursor.getColumnIndex("key");
					final int ARRANGE_TYPE = cursor.getColumnIndex("arrange_type");

					do {
						// ID_ is the folder entry's _id, since the alias maps _id to
						// fav_song_in_folder_table, not to the song.
						final long ID_ = cursor.getLong(ID);
						/** 楽曲のid */
						final String SLC_ = cursor.getString(SLC);
						/** 楽曲名 */
						final String SONG_NAME_ = cursor.getString(SONG_NAME);
						/** 楽曲名(カナ検索) */
						final String SONG_KANA_SEARCH_ = cursor.getString(SONG_KANA_SEARCH);
						/** 楽曲名(カナ順) */
						final String SONG_KANA_SORT_ = cursor.getString(SONG_KANA_SORT);
						/** アーティスト名 */
						final String ARTIST_NAME_ = cursor.getString(ARTIST_NAME);
						/** アーティスト名(カナ検索) */
						final String ARTIST_KANA_SEARCH_ = cursor.getString(ARTIST_KANA_SEARCH);
						/** アーティスト名(カナ順) */
						final String ARTIST_KANA_SORT_ = cursor.getString(ARTIST_KANA_SORT);
						/** 転調 */
						final int KEY_ = cursor.getInt(KEY);
						/** 編曲 */
						final String ARRANGE_TYPE_ = cursor.getString(ARRANGE_TYPE);
						// A null key column reads as 0 through getInt on an SQLite cursor, so
						// songs without a stored key look untransposed.
						IdentifiedSong item = new IdentifiedSong(
								ID_, SLC_, SONG_NAME_, SONG_KANA_SEARCH_, SONG_KANA_SORT_,
								ARTIST_NAME_, ARTIST_KANA_SEARCH_, ARTIST_KANA_SORT_, KEY_, ARRANGE_TYPE_);
						ret.add(item);
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}
		// Each returned item carries the folder entry id together with the song data copied from
		// the favourites table.
		return ret;
	}

	/**
	 * 自分の歌フォルダの曲をフォルダID指定で入れ替え
	 *
	 * @param fldId
	 * @param songs
	 */
	public static void replaceSongsInFolder(Context context, long fldId,
 ArrayList<String> songs) {

		DatabaseManager database = new DatabaseManager(context);
		// More than 100 songs makes the call do nothing and leaves the old contents, while exactly
		// 100 is allowed; songs must not be null, because size() is called before any other step.
		if (SONG_IN_FOLDER_MAX_COUNT < songs.size()) {
			// 上限のため動作させない
			return;
		}
		// The lock is taken before the transaction so the delete and the inserts run as one unit
		// for writers sharing this helper.
		synchronized (database.dbHelper) {
			SQLiteDatabase sqlDb;
			try {
				sqlDb = database.dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
				return;
			}
			// Delete and inserts share one transaction: if an SQLiteException occurs,
			// setTransactionSuccessful is skipped and endTransaction rolls everything back, so the
			// folder keeps its previous songs instead of ending half filled.
			sqlDb.beginTransaction();
			try {
				// フォルダのデータを削除
				final String where = "folder_id = ?";
				final String[] argument = { String.valueOf(fldId) };
				// Every existing entry of the folder goes first, so an empty list simply clears
				// the folder.
				sqlDb.delete("fav_song_in_folder_table", where, argument);
				// 曲を登録
				final String sql = "insert or replace into fav_song_in_folder_table (" +
						"folder_id" +
						", slc) values (?, ?);";
				// One compiled statement is reused for every song, rebinding both parameters on
				// each pass, and it is closed before the transaction is marked successful.
				final SQLiteStatement statement = sqlDb.compileStatement(sql);
				try {
					// bindString throws IllegalArgumentException for a null song; that exception
					// is not caught here but still passes through both finally blocks, so the
					// statement is closed and the transaction rolled back.
					for (String song : songs) {
						// フォルダのIDを指定.
						statement.bindLong(1, fldId);
						// 曲のslc.
						statement.bindString(2, song);
						// Songs are inserted one at a time in list order.
						statement.executeInsert();
					}
				} finally {
					statement.close();
				}
				// Reached only after every insert has succeeded, which is the one case in which
				// endTransaction commits.
				sqlDb.setTransactionSuccessful();
			} catch (SQLiteException e) {
				AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
			} finally {
				sqlDb.endTransaction();
			}
		}
	}

	/**
	 * お気に入りアーティストを登録
	 *
	 * @param artist
	 * @param regDate
	 * @return
	 */
	public static boolean saveArtist(Context context, MessengerIpcClient artist,
			Date regDate) {
		// Follows the same check-then-write pattern as saveSong, keyed on artist_id taken from
		// artist.refCount.
		DatabaseManager databaseManager = new DatabaseManager(context);
		// 既存チェック(結果に基づいた更新処理の共通化のため)
		String[] columns = {"artist_id"};
		String where = "artist_id = ?";
		// The id is compared through a string argument built with String.valueOf.
		String[] argument = {String.valueOf(artist.refCount)};
		boolean exists = false;
		Cursor cursor = databaseManager.query2("fav_artist_table", columns, where, argument, null, null);
		if (cursor != null) {
			try {
				exists = cursor.moveToFirst();
			} finally {
				cursor.close();
			}
		}

		// The lock covers the limit check and the insert, as in saveSong.
		boolean success = false;
		synchronized (databaseManager.dbHelper) {
			SQLiteDatabase sqlDb;
			try {
				sqlDb = databaseManager.dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
				return false;
			}
			if (exists) {
					// An existing artist only gets its name and the two kana fields rewritten;
					// artist_id, reg_date and segment_register stay as stored.
					ContentValues values = new ContentValues();
					values.put("artist_name", (String) artist.context);
					values.put("artist_kana_search", (String) artist.executor);
					values.put("artist_kana_sort", (String) artist.pending);

					success = (sqlDb.update("fav_artist_table", values, where, argument) > 0);
			} else {
				// With 100 artists stored, a new one is refused and false returned, while existing
				// artists can still be updated.
				if (ARTIST_FAVORITE_MAX_COUNT <= databaseManager.countArtists()) {
					// 上限のため登録できない
					success = false;
				} else {
					ContentValues values = new ContentValues();
					values.put("artist_id", artist.refCount);
					values.put("artist_name", (String) artist.context);
					values.put("artist_kana_search", (String) artist.executor);
					values.put("artist_kana_sort", (String) artist.pending);
					values.put("reg_date", regDate.getTime());
					values.put("segment_register", 0);	// 未登録

					// As with songs, -1 from an ignored or failed insert makes the result false.
					success = (0L < sqlDb.insertWithOnConflict("fav_artist_table", "", values, SQLiteDatabase.CONFLICT_IGNORE));
				}
			}
		}
		return success;
	}

	/** お気に入りアーティストを削除 */
	public static boolean deleteArtist(Context context, int id) {
		// Returns false only when the database cannot be opened, and true otherwise, whether or
		// not an artist with that id existed.
		DatabaseManager databaseManager = new DatabaseManager(context);
		synchronized (databaseManager.dbHelper) {
			SQLiteDatabase sqlDb;
			try {
				sqlDb = databaseManager.dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
				return false;
			}
			String sqlWhere = "artist_id = ?";
			String whereArgs[] = {String.valueOf(id)};
			sqlDb.delete("fav_artist_table", sqlWhere, whereArgs);
		}
		return true;
	}

	/** お気に入り楽曲をListとして取得 */
	public static ArrayList<DatedSong> getFavoriteSongs(Context context) {
		// Reads every favourite song in one query; a null cursor gives an empty list.
		DatabaseManager database = new DatabaseManager(context);
		final String[] columns = {
				"slc", "song_name", "song_kana_search", "song_kana_sort",
				"artist_id", "artist_name", "artist_kana_search", "artist_kana_sort",
				"reg_date", "key", "arrange_type" };
		// The list is sorted by the stored kana sort column ascending, not by registration date or
		// insertion order.
		final String sort = "song_kana_sort asc";
		Cursor cursor = database.query2("fav_song_table", columns, null, null, null, sort);
		final ArrayList<DatedSong> ret;
		if (cursor == null) {
			ret = new ArrayList<DatedSong>();
		} else {
			ret = new ArrayList<DatedSong>(cursor.getCount());
			try {
				if (cursor.moveToFirst()) {
					final int SLC = cursor.getColumnIndex("slc");
					final int SONG_NAME = cursor.getColumnIndex("song_name");
					final int SONG_KANA_SEARCH = cursor.getColumnIndex("song_kana_search");
					final int SONG_KANA_SORT = cursor.getColumnIndex("song_kana_sort");
					final int ARTIST_ID = cursor.getColumnIndex("artist_id");
					final int ARTIST_NAME = cursor.getColumnIndex("artist_name");
					final int ARTIST_KANA_SEARCH = cursor.getColumnIndex("artist_kana_search");
					final int ARTIST_KANA_SORT = cursor.getColumnIndex("artist_kana_sort");
					final int REG_DATE = cursor.getColumnIndex("reg_date");
					final int KEY = cursor.getColumnIndex("key");
					final int ARRANGE_TYPE = cursor.getColumnIndex("arrange_type");
					do {
						final String SLC_ = cursor.getString(SLC); /** 楽曲のid */
						final String SONG_NAME_ = cursor.getString(SONG_NAME); /** 楽曲名 */
						final String SONG_KANA_SEARCH_ = cursor.getString(SONG_KANA_SEARCH); /** 楽曲名(カナ検索) */
						final String SONG_KANA_SORT_ = cursor.getString(SONG_KANA_SORT); /** 楽曲名(カナ順) */
						final String ARTIST_ID_ = cursor.getString(ARTIST_ID); /** アーティストID */
						final String ARTIST_NAME_ = cursor.getString(ARTIST_NAME); /** アーティスト名 */
						final String ARTIST_KANA_SEARCH_ = cursor
								.getString(ARTIST_KANA_SEARCH); /** アーティスト名(カナ検索) */
						final String ARTIST_KANA_SORT_ = cursor.getString(ARTIST_KANA_SORT); /** アーティスト名(カナ順) */
						// reg_date holds epoch milliseconds as written by saveSong; a null column
						// reads as 0 and becomes the epoch start.
						final Date REG_DATE_ = new Date(cursor.getLong(REG_DATE)); /** 登録日付 */
						final int KEY_ = cursor.getInt(KEY); /** 転調 */
						final String ARRANGE_TYPE_ = cursor.getString(ARRANGE_TYPE); /** 編曲 */

						DatedSong item = new DatedSong(
								SLC_, SONG_NAME_, SONG_KANA_SEARCH_, SONG_KANA_SORT_,
								ARTIST_NAME_, ARTIST_KANA_SEARCH_, ARTIST_KANA_SORT_, KEY_, ARRANGE_TYPE_,
								REG_DATE_, ARTIST_ID_);
						ret.add(item);
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}

		// Each item carries its registration date and artist id along with the song fields.
		return ret;
	}

	/** お気に入りアーティストをListとして取得 */
	public static ArrayList<DatedItem> getFavoriteArtists(Context context) {
		DatabaseManager database = new DatabaseManager(context);
		final String[] columns = {
				"artist_id", "artist_name", "artist_kana_search", "artist_kana_sort", "reg_date" };
		// No order is requested, so artists come back in SQLite's row order.
		Cursor cursor = database.query2("fav_artist_table", columns, null, null, null, null);
		final ArrayList<DatedItem> ret;
		if (cursor == null) {
			ret = new ArrayList<DatedItem>();
		} else {
			ret = new ArrayList<DatedItem>(cursor.getCount());
			try {
				if (cursor.moveToFirst()) {
					final int ARTIST_ID = cursor.getColumnIndex("artist_id");
					final int ARTIST_NAME = cursor.getColumnIndex("artist_name");
					final int ARTIST_KANA_SEARCH = cursor.getColumnIndex("artist_kana_search");
					final int ARTIST_KANA_SORT = cursor.getColumnIndex("artist_kana_sort");
					final int REG_DATE = cursor.getColumnIndex("reg_date");
					do {
						// artist_id is read back as an int here.
						final int ARTIST_ID_ = cursor.getInt(ARTIST_ID); /** id */
						final String ARTIST_NAME_ = cursor.getString(ARTIST_NAME); /** アーティスト名 */
						final String ARTIST_KANA_SEARCH_ = cursor
								.getString(ARTIST_KANA_SEARCH); /** アーティスト名(カナ検索) */
						final String ARTIST_KANA_SORT_ = cursor.getString(ARTIST_KANA_SORT); /** アーティスト名(カナ順) */
						final Date REG_DATE_ = new Date(cursor.getLong(REG_DATE)); /** 登録日付 */
						DatedItem item = new DatedItem(ARTIST_ID_, ARTIST_NAME_,
								ARTIST_KANA_SEARCH_, ARTIST_KANA_SORT_, REG_DATE_);
						ret.add(item);
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}

		return ret;
	}

	/** ナビグループIDに紐付いた楽曲ファイルのパスをListとして取得 */
	public static ArrayList<String> getMusicPaths(Context context, String naviGroupId) {
		// The current app mode picks the link database: SxMusicDb in SX mode, otherwise a
		// PushMusicDao built with 1; paths are filtered by the navigation group id and sorted by
		// music_path ascending.
		Cursor cursor = (RoomManager.instance.getMode(context) == AppMode.SX
				? new SxMusicDb(context) : new PushMusicDao(context, 1))
				.query2("link_table", new String[]{"music_path"}, "navi_grp_id = ?", new String[]{naviGroupId}, null,
						"link_table.music_path asc");
		final ArrayList<String> ret;
		if (cursor == null) {
			ret = new ArrayList<String>();
		} else {
			// A null cursor, meaning the link database could not be read, gives an empty list.
			ret = new ArrayList<String>(cursor.getCount());
			try {
				if (cursor.moveToFirst()) {
					final int MUSIC_PATH = cursor.getColumnIndex("music_path");
					do {
						// No distinct is applied, so a path linked more than once to the group
						// appears once per link row.
						ret.add(cursor.getString(MUSIC_PATH));
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}

		return ret;
	}

	/** 予約履歴楽曲をListとして取得 */
	public static ArrayList<ReserveHistorySong> getReserveHistory(Context context) {
		DatabaseManager database = new DatabaseManager(context);
		final String[] columns = {
			"_id", "slc", "song_name", "song_kana_search", "song_kana_sort", 
			"artist_name", "artist_kana_search", "artist_kana_sort",
			"reserve_date", "key", "arrange_type" };
		// No order is requested, so the history comes back in SQLite's row order rather than by
		// reserve date.
		Cursor cursor = database.query2("reserve_history_table", columns, null, null, null, null);
		final ArrayList<ReserveHistorySong> ret;
		if (cursor == null) {
			ret = new ArrayList<ReserveHistorySong>();
		} else {
			ret = new ArrayList<ReserveHistorySong>(cursor.getCount());
			try {
				if (cursor.moveToFirst()) {
					final int ID = cursor.getColumnIndex("_id");
					final int SLC = cursor.getColumnIndex("slc");
					final int SONG_NAME = cursor.getColumnIndex("song_name");
					final int SONG_KANA_SEARCH = cursor.getColumnIndex("song_kana_search");
					final int SONG_KANA_SORT = cursor.getColumnIndex("song_kana_sort");
					final int ARTIST_NAME = cursor.getColumnIndex("artist_name");
					final int ARTIST_KANA_SEARCH = cursor
							.getColumnIndex("artist_kana_search");
					final int ARTIST_KANA_SORT = cursor.getColumnIndex("artist_kana_sort");
					final int RESERVE_DATE = cursor.getColumnIndex("reserve_date");
					final int KEY = cursor.getColumnIndex("key");
					final int ARRANGE_TYPE = cursor.getColumnIndex("arrange_type");
					do {
						final long ID_ = cursor.getLong(ID); /** id */
						final String SLC_ = cursor.getString(SLC); /** 楽曲のid */
						final String SONG_NAME_ = cursor.getString(SONG_NAME); /** 楽曲名 */
						final String SONG_KANA_SEARCH_ = cursor.getString(SONG_KANA_SEARCH); /** 楽曲名(カナ検索) */
						final String SONG_KANA_SORT_ = cursor.getString(SONG_KANA_SORT); /** 楽曲名(カナ順) */
						final String ARTIST_NAME_ = cursor.getString(ARTIST_NAME); /** アーティスト名 */
						final String ARTIST_KANA_SEARCH_ = cursor
								.getString(ARTIST_KANA_SEARCH); /** アーティスト名(カナ検索) */
						final String ARTIST_KANA_SORT_ = cursor.getString(ARTIST_KANA_SORT); /** アーティスト名(カナ順) */
						// reserve_date is stored in epoch milliseconds by addReserveHistoryAt and
						// turned back into a Date here.
						final Date RESERVE_DATE_ = new Date(cursor.getLong(RESERVE_DATE)); /** 登録日付 */
						final int KEY_ = cursor.getInt(KEY); /** 転調 */
						final String ARRANGE_TYPE_ = cursor.getString(ARRANGE_TYPE); /** 編曲 */
						ReserveHistorySong item = new ReserveHistorySong(
								ID_, SLC_,
								SONG_NAME_, SONG_KANA_SEARCH_, SONG_KANA_SORT_,
								ARTIST_NAME_, ARTIST_KANA_SEARCH_, ARTIST_KANA_SORT_,
								KEY_, ARRANGE_TYPE_,
								RESERVE_DATE_);
						ret.add(item);
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}

		// Each item keeps the history row's _id, which identifies that one reservation even when
		// the same song was reserved several times.
		return ret;
	}

	/**
	 * 予約履歴を登録
	 * @param item
	 */
	public static void addReserveHistory(Context context, SongRecord item) {
		// Stamps the reservation with the current time and discards the success flag.
		addReserveHistoryAt(context, item, new Date());
	}

	/**
	 * 予約履歴を登録
	 * 
	 * @param item
	 * @param reservedDate 登録日
	 * @return 成否
	 */
	public static boolean addReserveHistoryAt(Context context, SongRecord item, Date reservedDate) {
		// The fields are copied out before the lock is taken; the arrangeType cast throws
		// ClassCastException if the record holds a non-String there.
		DatabaseManager database = new DatabaseManager(context);
		final String songCode = item.songCode;
		final String songName = item.songName;
		final String songKanaSearch = item.songKanaSearch;
		final String songKanaSort = item.songKanaSort;
		final String artistName = item.artistName;
		final String artistKanaSearch = item.artistKanaSearch;
		final String artistKanaSort = item.artistKanaSort;
		final int key = item.key;
		final String arrangeType = (String) item.arrangeType;

		// Insert and trimming run under one lock, so writers locking the same helper cannot
		// interleave between them.
		synchronized (database.dbHelper) {
			SQLiteDatabase sqlDb;
			try {
				sqlDb = database.dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
				return false;
			}
			boolean success = false;
			ContentValues values = new ContentValues();
			values.put("slc", songCode);
			values.put("song_name", songName);
			values.put("song_kana_search", songKanaSearch);
			values.put("song_kana_sort", songKanaSort);
			values.put("artist_name", artistName);
			values.put("artist_kana_search", artistKanaSearch);
			values.put("artist_kana_sort", artistKanaSort);
			values.put("reserve_date", reservedDate.getTime());
			values.put("key", key);
			values.put("arrange_type", arrangeType);
			// Unlike the favourites, history has no existence check, so reserving the same song
			// twice adds two rows.
			success = (0L < sqlDb.insert("reserve_history_table", "", values));

			if (success) {
				// 上限を超えた場合、古いものを削除
				int count = database.countReserveHistory();
				// Trimming happens only after a successful insert and removes exactly the excess:
				// with 1001 rows the subquery deletes the 2 with the earliest reserve_date,
				// leaving 999. Ties on reserve_date are broken in an order SQLite chooses, and a
				// row added with an older reservedDate than all others can be the one removed at
				// once.
				if (RESERVE_HISTORY_MAX_COUNT < count) {
					String sql = "_id in" + " (select _id from " + "reserve_history_table"
							+ " order by " + "reserve_date" + " asc"
							+ " limit ?);";
					sqlDb.delete("reserve_history_table", sql,
							new String[] { String.valueOf(count
									- RESERVE_HISTORY_MAX_COUNT)});
				}
			}
			// false means the database could not be opened or the insert failed; how many rows the
			// trim deleted does not affect the result.
			return success;
		}
	}

	/** 区分キー(区分1桁+先頭文字)を解析。 */
	public static IdLabel parseSectionKey(String key) {
		// Defaults to type 9 and an empty head, which null and empty keys keep. "3A" gives (3,
		// "A"), "0" gives (0, ""), "xA" gives (9, "A"), and anything after the second character is
		// ignored; Integer.parseInt also accepts other Unicode decimal digits such as full-width
		// ones.
		int type = 9;
		String head = "";
		if (key != null && key.length() != 0) {
			try {
				type = Integer.parseInt(key.substring(0, 1));
			} catch (NumberFormatException e) {
				type = 9;
			}
			// A key of one character has no head part, so head stays empty.
			if (key.length() == 1) {
				head = "";
			} else {
				head = key.substring(1,2);
			}
		}
		return new IdLabel(type, head);
	}
	
	/** 1文字目から区分を生成。 */ 
	public static IdLabel toSectionKey(String rubi) {
		// Builds the same class digit and normalised first character that toSearchKey puts at the
		// start of its key, returned as an IdLabel. Kana map to 0, Latin letters to 3 as ASCII
		// upper case, digits to 6 as ASCII digits and anything else to 9 unchanged; null or empty
		// input gives (9, "").
		int type = 9;
		String head = "";
		if (rubi != null && rubi.length() != 0) {
			final char first = rubi.charAt(0);
			// Only the first character is classified; the rest of the reading plays no part in the
			// section.
			switch (classifyChar(first)) {
			case 0:
				type = 0;
				// Hiragana, full-width katakana and half-width katakana all fold to the same plain
				// full-width katakana, so 'が', 'ガ' and 'ｶ' each give head 'カ'.
				head = "" + hiraganaToKatakana(first);
				break;
			case 1:
				type = 0;
				head = "" + toBasicKatakana(first);
				break;
			case 2:
				type = 0;
				head = "" + halfWidthToFullWidthKatakana(first);
				break;
			case 3:
				// 全角英大文字→半角英大文字
				type = 3;
				head = "" + (0xFF21 <= first && first <= 0xFF3A ? (char) (first - 0xFEE0) : first);
				break;
			case 4:
				// 全角英小文字→半角英大文字
				type = 3;
				// Full-width lower-case letters are shifted by a larger distance than upper-case
				// ones so they land on ASCII upper case, turning 'ｂ' into 'B', the same result 'Ｂ'
				// gets in the case above.
				head = "" + (0xFF41 <= first && first <= 0xFF5A ? (char) (first - 0xFF00) : first);
				break;
			case 5:
				type = 3;
				head = "" + first;
				break;
			case 6:
				// 半角英小文字→半角英大文字
				type = 3;
				head = "" + (0x61 <= first && first <= 0x7A ? (char) (first - 0x20) : first);
				break;
			case 7:
				// 全角数字→半角数字
				type = 6;
				head = "" + (0xFF10 <= first && first <= 0xFF19 ? (char) (first - 0xFEE0) : first);
				break;
			case 8:
				type = 6;
				head = "" + first;
				break;
			// Class 9 characters, such as punctuation or the prolonged sound mark, keep their
			// original form in the head.
			default:
				type = 9;
				head = "" + first;
			}
		}
		return new IdLabel(type, head);
	}

	/** ソート・検索用のキーを生成(1文字ごとに区分+正規化した文字)。 */
	public static String toSearchKey(String text) {
		// null stays null, while an empty string gives an empty key.
		if (text == null) {
			return null;
		}
		// Every character adds exactly two chars, its class digit and its normalised form, so the
		// key is twice the input length. Because '0' < '3' < '6' < '9', kana sort before letters,
		// letters before digits and digits before anything else; "がＡ1" becomes "0カ3A61".
		StringBuilder key = new StringBuilder();
		for (int index = 0; index < text.length(); index++) {
			char ch = text.charAt(index);
			switch (classifyChar(ch)) {
			case 0:
				key.append(0);
				// Voiced, semi-voiced and small kana lose those marks here, so 'か' and 'が' produce
				// the same pair and compare equal at that position.
				key.append(hiraganaToKatakana(ch));
				break;
			case 1:
				key.append(0);
				key.append(toBasicKatakana(ch));
				break;
			case 2:
				key.append(0);
				key.append(halfWidthToFullWidthKatakana(ch));
				break;
			// Full-width and ASCII letters of either case all end as ASCII upper case behind the
			// digit 3, so 'a', 'A', 'ａ' and 'Ａ' give identical pairs.
			case 3:
				// 全角英大文字→半角英大文字
				key.append(3);
				if (0xFF21 <= ch && ch <= 0xFF3A) {
					ch = (char) (ch - 0xFEE0);
				}
				key.append(ch);
				break;
			case 4:
				// 全角英小文字→半角英大文字
				key.append(3);
				if (0xFF41 <= ch && ch <= 0xFF5A) {
					ch = (char) (ch - 0xFF00);
				}
				key.append(ch);
				break;
			case 5:
				key.append(3);
				key.append(ch);
				break;
			case 6:
				// 半角英小文字→半角英大文字
				key.append(3);
				if (0x61 <= ch && ch <= 0x7A) {
					ch = (char) (ch - 0x20);
				}
				key.append(ch);
				break;
			// Full-width and ASCII digits both end as ASCII digits behind the digit 6.
			case 7:
				// 全角数字→半角数字
				key.append(6);
				if (0xFF10 <= ch && ch <= 0xFF19) {
					ch = (char) (ch - 0xFEE0);
				}
				key.append(ch);
				break;
			case 8:
				key.append(6);
				key.append(ch);
				break;
			case 9:
				key.append(9);
				key.append(ch);
				break;
			default:
				break;
			}
		}
		return key.toString();
	}
	
	/** 表記分類。 */
	public static int classifyChar(char character) {
		// Returns 0 for hiragana, 1 for full-width katakana, 2 for half-width katakana, 3 and 4
		// for full-width upper and lower letters, 5 and 6 for ASCII upper and lower letters, 7 and
		// 8 for full-width and ASCII digits, and 9 otherwise. The prolonged sound mark and the
		// separate voicing marks lie outside these ranges and get 9.
		if (0x3041 <= character && character <= 0x3093) {
			return 0;
		} else if (0x30A1 <= character && character <= 0x30F6) {
			return 1;
		} else if (0xFF66 <= character && character <= 0xFF9D) {
			return 2;
		} else if (0xFF21 <= character && character <= 0xFF3A) {
			return 3;
		} else if (0xFF41 <= character && character <= 0xFF5A) {
			return 4;
		} else if (0x41 <= character && character <= 0x5A) {
			return 5;
		} else if (0x61 <= character && character <= 0x7A) {
			return 6;
		} else if (0xFF10 <= character && character <= 0xFF19) {
			return 7;
		} else if (0x30 <= character && character <= 0x39) {
			return 8;
		} else {
			return 9;
		}
	}
	
	/** ひらがなを清音のカナに変換(対象外の文字は無変換)。 */
	public static char hiraganaToKatakana(char target) {
		// 平仮名→カナ
		char ret;
		// Folds small kana and voiced or semi-voiced forms onto the plain katakana, and the
		// archaic ゐ and ゑ onto イ and エ; any other character, including katakana already, comes
		// back unchanged.
		if (target == 'あ' || target == 'ぁ') {
			return 'ア';
		} else if (target == 'い' || target == 'ぃ') {
			ret = 'イ';
		} else if (target == 'う' || target == 'ぅ' || target == 'ゔ') {
			ret = 'ウ';
		} else if (target == 'え' || target == 'ぇ') {
			ret = 'エ';
		} else if (target == 'お' || target == 'ぉ') {
			ret = 'オ';
		} else if (target == 'か' || target == 'が') {
			ret = 'カ';
		} else if (target == 'き' || target == 'ぎ') {
			ret = 'キ';
		} else if (target == 'く' || target == 'ぐ') {
			ret = 'ク';
		} else if (target == 'け' || target == 'げ') {
			ret = 'ケ';
		} else if (target == 'こ' || target == 'ご') {
			ret = 'コ';
		} else if (target == 'さ' || target == 'ざ') {
			ret = 'サ';
		} else if (target == 'し' || target == 'じ') {
			ret = 'シ';
		} else if (target == 'す' || target == 'ず') {
			ret = 'ス';
		} else if (target == 'せ' || target == 'ぜ') {
			ret = 'セ';
		} else if (target == 'そ' || target == 'ぞ') {
			ret = 'ソ';
		} else if (target == 'た' || target == 'だ') {
			ret = 'タ';
		} else if (target == 'ち' || target == 'ぢ') {
			ret = 'チ';
		} else if (target == 'つ' || target == 'づ' || target == 'っ') {
			ret = 'ツ';
		} else if (target == 'て' || target == 'で') {
			ret = 'テ';
		} else if (target == 'と' || target == 'ど') {
			ret = 'ト';
		} else if (target == 'な') {
			ret = 'ナ';
		} else if (target == 'に') {
			ret = 'ニ';
		} else if (target == 'ぬ') {
			ret = 'ヌ';
		} else if (target == 'ね') {
			ret = 'ネ';
		} else if (target == 'の') {
			ret = 'ノ';
		} else if (target == 'は' || target == 'ば' || target == 'ぱ') {
			ret = 'ハ';
		} else if (target == 'ひ' || target == 'び' || target == 'ぴ') {
			ret = 'ヒ';
		} else if (target == 'ふ' || target == 'ぶ' || target == 'ぷ') {
			ret = 'フ';
		} else if (target == 'へ' || target == 'べ' || target == 'ぺ') {
			ret = 'ヘ';
		} else if (target == 'ほ' || target == 'ぼ' || target == 'ぽ') {
			ret = 'ホ';
		} else if (target == 'ま') {
			ret = 'マ';
		} else if (target == 'み') {
			ret = 'ミ';
		} else if (target == 'む') {
			ret = 'ム';
		} else if (target == 'め') {
			ret = 'メ';
		} else if (target == 'も') {
			ret = 'モ';
		} else if (target == 'や' || target == 'ゃ') {
			ret = 'ヤ';
		} else if (target == 'ゆ' || target == 'ゅ') {
			ret = 'ユ';
		} else if (target == 'よ' || target == 'ょ') {
			ret = 'ヨ';
		} else if (target == 'ら') {
			ret = 'ラ';
		} else if (target == 'り') {
			ret = 'リ';
		} else if (target == 'る') {
			ret = 'ル';
		} else if (target == 'れ') {
			ret = 'レ';
		} else if (target == 'ろ') {
			ret = 'ロ';
		} else if (target == 'わ' || target == 'ゎ') {
			ret = 'ワ';
		} else if (target == 'を') {
			ret = 'ヲ';
		} else if (target == 'ん') {
			ret = 'ン';
		} else if (target == 'ゐ') {
			ret = 'イ';
		} else if (target == 'ゑ') {
			ret = 'エ';
		} else {
			ret = target;
		}
		return ret;
	}

	/** カナを清音のカナに変換(対象外の文字は無変換)。 */
	public static char toBasicKatakana(char target) {
		char ret;
		// Does the same folding for full-width katakana, also mapping the small ヵ and ヶ to カ and
		// ケ, ヴ to ウ, and ヰ and ヱ to イ and エ; plain katakana map to themselves.
		if (target == 'ァ') {
			return 'ア';
		} else if (target == 'ィ') {
			ret = 'イ';
		} else if (target == 'ゥ' || target == 'ヴ') {
			ret = 'ウ';
		} else if (target == 'ェ') {
			ret = 'エ';
		} else if (target == 'ォ') {
			ret = 'オ';
		} else if (target == 'カ' || target == 'ガ' || target == 'ヵ') {
			ret = 'カ';
		} else if (target == 'キ' || target == 'ギ') {
			ret = 'キ';
		} else if (target == 'ク' || target == 'グ') {
			ret = 'ク';
		} else if (target == 'ケ' || target == 'ゲ' || target == 'ヶ') {
			ret = 'ケ';
		} else if (target == 'コ' || target == 'ゴ') {
			ret = 'コ';
		} else if (target == 'サ' || target == 'ザ') {
			ret = 'サ';
		} else if (target == 'シ' || target == 'ジ') {
			ret = 'シ';
		} else if (target == 'ス' || target == 'ズ') {
			ret = 'ス';
		} else if (target == 'セ' || target == 'ゼ') {
			ret = 'セ';
		} else if (target == 'ソ' || target == 'ゾ') {
			ret = 'ソ';
		} else if (target == 'タ' || target == 'ダ') {
			ret = 'タ';
		} else if (target == 'チ' || target == 'ヂ') {
			ret = 'チ';
		} else if (target == 'ツ' || target == 'ヅ' || target == 'ッ') {
			ret = 'ツ';
		} else if (target == 'テ' || target == 'デ') {
			ret = 'テ';
		} else if (target == 'ト' || target == 'ド') {
			ret = 'ト';
		} else if (target == 'ナ') {
			ret = 'ナ';
		} else if (target == 'ニ') {
			ret = 'ニ';
		} else if (target == 'ヌ') {
			ret = 'ヌ';
		} else if (target == 'ネ') {
			ret = 'ネ';
		} else if (target == 'ノ') {
			ret = 'ノ';
		} else if (target == 'ハ' || target == 'バ' || target == 'パ') {
			ret = 'ハ';
		} else if (target == 'ヒ' || target == 'ビ' || target == 'ピ') {
			ret = 'ヒ';
		} else if (target == 'フ' || target == 'ブ' || target == 'プ') {
			ret = 'フ';
		} else if (target == 'ヘ' || target == 'ベ' || target == 'ペ') {
			ret = 'ヘ';
		} else if (target == 'ホ' || target == 'ボ' || target == 'ポ') {
			ret = 'ホ';
		} else if (target == 'マ') {
			ret = 'マ';
		} else if (target == 'ミ') {
			ret = 'ミ';
		} else if (target == 'ム') {
			ret = 'ム';
		} else if (target == 'メ') {
			ret = 'メ';
		} else if (target == 'モ') {
			ret = 'モ';
		} else if (target == 'ヤ' || target == 'ャ') {
			ret = 'ヤ';
		} else if (target == 'ユ' || target == 'ュ') {
			ret = 'ユ';
		} else if (target == 'ヨ' || target == 'ョ') {
			ret = 'ヨ';
		} else if (target == 'ラ') {
			ret = 'ラ';
		} else if (target == 'リ') {
			ret = 'リ';
		} else if (target == 'ル') {
			ret = 'ル';
		} else if (target == 'レ') {
			ret = 'レ';
		} else if (target == 'ロ') {
			ret = 'ロ';
		} else if (target == 'ワ' || target == 'ヮ') {
			ret = 'ワ';
		} else if (target == 'ヲ') {
			ret = 'ヲ';
		} else if (target == 'ン') {
			ret = 'ン';
		} else if (target == 'ヰ') {
			ret = 'イ';
		} else if (target == 'ヱ') {
			ret = 'エ';
		} else {
			ret = target;
		}
		return ret;
	}

	/** カナ(半角)を清音のカナに変換(対象外の文字は無変換)。 */
	public static char halfWidthToFullWidthKatakana(char target) {
		// カナ(半角)→カナ
		char ret;
		// Maps each half-width katakana letter, small ones included, to its plain full-width form.
		// Half-width voicing marks are separate characters and are not merged, and a character in
		// the half-width range without a branch, such as the half-width prolonged mark, comes back
		// unchanged.
		if (target == 'ｦ') {
			return 'ヲ';
		} else if (target == 'ｧ') {
			ret = 'ア';
		} else if (target == 'ｨ') {
			ret = 'イ';
		} else if (target == 'ｩ') {
			ret = 'ウ';
		} else if (target == 'ｪ') {
			ret = 'エ';
		} else if (target == 'ｫ') {
			ret = 'オ';
		} else if (target == 'ｬ') {
			ret = 'ヤ';
		} else if (target == 'ｭ') {
			ret = 'ユ';
		} else if (target == 'ｮ') {
			ret = 'ヨ';
		} else if (target == 'ｯ') {
			ret = 'ツ';
		} else if (target == 'ｱ') {
			ret = 'ア';
		} else if (target == 'ｲ') {
			ret = 'イ';
		} else if (target == 'ｳ') {
			ret = 'ウ';
		} else if (target == 'ｴ') {
			ret = 'エ';
		} else if (target == 'ｵ') {
			ret = 'オ';
		} else if (target == 'ｶ') {
			ret = 'カ';
		} else if (target == 'ｷ') {
			ret = 'キ';
		} else if (target == 'ｸ') {
			ret = 'ク';
		} else if (target == 'ｹ') {
			ret = 'ケ';
		} else if (target == 'ｺ') {
			ret = 'コ';
		} else if (target == 'ｻ') {
			ret = 'サ';
		} else if (target == 'ｼ') {
			ret = 'シ';
		} else if (target == 'ｽ') {
			ret = 'ス';
		} else if (target == 'ｾ') {
			ret = 'セ';
		} else if (target == 'ｿ') {
			ret = 'ソ';
		} else if (target == 'ﾀ') {
			ret = 'タ';
		} else if (target == 'ﾁ') {
			ret = 'チ';
		} else if (target == 'ﾂ') {
			ret = 'ツ';
		} else if (target == 'ﾃ') {
			ret = 'テ';
		} else if (target == 'ﾄ') {
			ret = 'ト';
		} else if (target == 'ﾅ') {
			ret = 'ナ';
		} else if (target == 'ﾆ') {
			ret = 'ニ';
		} else if (target == 'ﾇ') {
			ret = 'ヌ';
		} else if (target == 'ﾈ') {
			ret = 'ネ';
		} else if (target == 'ﾉ') {
			ret = 'ノ';
		} else if (target == 'ﾊ') {
			ret = 'ハ';
		} else if (target == 'ﾋ') {
			ret = 'ヒ';
		} else if (target == 'ﾌ') {
			ret = 'フ';
		} else if (target == 'ﾍ') {
			ret = 'ヘ';
		} else if (target == 'ﾎ') {
			ret = 'ホ';
		} else if (target == 'ﾏ') {
			ret = 'マ';
		} else if (target == 'ﾐ') {
			ret = 'ミ';
		} else if (target == 'ﾑ') {
			ret = 'ム';
		} else if (target == 'ﾒ') {
			ret = 'メ';
		} else if (target == 'ﾓ') {
			ret = 'モ';
		} else if (target == 'ﾔ') {
			ret = 'ヤ';
		} else if (target == 'ﾕ') {
			ret = 'ユ';
		} else if (target == 'ﾖ') {
			ret = 'ヨ';
		} else if (target == 'ﾗ') {
			ret = 'ラ';
		} else if (target == 'ﾘ') {
			ret = 'リ';
		} else if (target == 'ﾙ') {
			ret = 'ル';
		} else if (target == 'ﾚ') {
			ret = 'レ';
		} else if (target == 'ﾛ') {
			ret = 'ロ';
		} else if (target == 'ﾜ') {
			ret = 'ワ';
		} else if (target == 'ﾝ') {
			ret = 'ン';
		} else {
			ret = target;
		}
		return ret;
	}

	/**
	 * カタカナ→ひらがな
	 */
	public static final String katakanaToHiragana(String katakana) {
		// null gives an empty string rather than null.
		StringBuilder hiragana = new StringBuilder();
		if (katakana != null) {
			for (int index = 0; index < katakana.length(); index++) {
				char ch = katakana.charAt(index);
				// Characters from ァ to ン shift by the fixed distance between the katakana and
				// hiragana blocks, so "カラオケ" becomes "からおけ"; anything outside that range and the
				// three special cases, such as ー, is copied unchanged.
				if (('ァ' <= ch) && (ch <= 'ン')) {
					hiragana.append((char) (ch - 'ァ' + 'ぁ'));
				} else if (ch == 'ヵ') {
					hiragana.append('か');
				} else if (ch == 'ヶ') {
					hiragana.append('け');
				} else if (ch == 'ヴ') {
					// ヴ turns into two characters, so the output can be longer than the input.
					hiragana.append("\u3046\u309b");
				} else {
					hiragana.append(ch);
				}
			}
		}
		return hiragana.toString();
	}

	/** 読み込み用DBへの問い合わせ。 */
	public Cursor query2(String table,
			final String[] columns, final String where, final String[] whereArgs,
			final String groupBy, final String orderBy) {
		// Returns null when the readable database cannot be opened, so callers must check for
		// null; otherwise the caller owns the returned cursor and must close it. The having and
		// limit arguments of the query are always null.
		SQLiteOpenHelper dbHelper = getHelper();
		// Only opening the database and starting the query happen under the helper's lock; callers
		// read the rows from the cursor after the lock is released.
		synchronized (dbHelper) {
			SQLiteDatabase sqlDb;
			try {
				sqlDb = dbHelper.getReadableDatabase();
			} catch (SQLiteException e) {
				return null;
			}
			return sqlDb.query(table, columns, where, whereArgs, groupBy, null, orderBy, null);
		}
	}

	
	/** 楽曲読み込み用パーミッション(Android 12以前) */
	public static final String[] storagePermissions = { "android.permission.READ_EXTERNAL_STORAGE" };

	/** 楽曲読み込み用パーミッション(Android 13以降) */
	public static final String[] audioPermissions = { "android.permission.READ_MEDIA_AUDIO" };

	/**
	 * 端末内のアルバム情報を取得
	 * @param context
	 * @param uri
	 */
	public static ArrayList<NameValuePair<String, ArrayList<AlbumItem>>> getAlbumList(
			Context context, Uri uri, SongGrouping grouping) {
		// Picks the media-audio permission from Android 13 (TIRAMISU) on and the external-storage
		// permission before it; without all of them a warning is logged and an empty list returned
		// instead of querying.
		if (!PermissionUtils.hasAllPermissions(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? audioPermissions : FavoriteStore.storagePermissions)) {
			AndroidUtil.logWarning("getAlbumInfoInner", "Permission Denied");
			return new ArrayList<NameValuePair<String, ArrayList<AlbumItem>>>();
		}

		final String[] COLUMNS = {
				MediaStore.Audio.Albums.ALBUM_ID,	// id列
				MediaStore.Audio.Albums.ALBUM,		// アルバム名
				MediaStore.Audio.Albums.ALBUM_ART,	// アルバムアート
				MediaStore.Audio.Albums.ARTIST,		// アーティスト
				MediaStore.Audio.Albums.NUMBER_OF_SONGS	// 曲数
		};

		// The caller's uri decides which albums are listed; no selection or sort order is passed,
		// so rows arrive in the provider's order before any grouping.
		Cursor cursor = context.getContentResolver().query(uri, COLUMNS, null, null, null);
		if (cursor == null) {
			return new ArrayList<NameValuePair<String, ArrayList<AlbumItem>>>();
		}

		// Capacity uses the row count, an upper bound on the number of sections.
		ArrayList<NameValuePair<String, ArrayList<AlbumItem>>> result = new ArrayList<NameValuePair<String, ArrayList<AlbumItem>>>(cursor.getCount());

		try {
			if (cursor.moveToFirst()) {
				final int INDEX_ALBUM_ID = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ID);
				final int INDEX_ALBUM = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
				final int INDEX_ALBUM_ART = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
				final int INDEX_ARTIST = cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
				@SuppressWarnings("unused")
				final int INDEX_NUMBER_OF_SONGS = cursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);

				do {
					final long albumId = cursor.getLong(INDEX_ALBUM_ID);
					final String albumName = cursor.getString(INDEX_ALBUM);		// アルバム名
					final String albumArtPath = cursor.getString(INDEX_ALBUM_ART);			// アルバム画像のパス
					final String artistName = cursor.getString(INDEX_ARTIST);				// アーティスト
					@SuppressWarnings("unused")
					final int count = cursor.getInt(INDEX_NUMBER_OF_SONGS);				// アルバム内の曲数

					// The album name's search key is computed here so the grouping can compare by
					// it; a null album name gives a null key.
					AlbumItem item = new AlbumItem(albumName, albumId, albumArtPath, artistName, toSearchKey(albumName));
					if (grouping != null) {
						// Sections stay sorted by compareSections: a new section goes before the
						// first existing one that compares greater, so with "A" and "C" present a
						// new "B" lands between them.
						String name = grouping.sectionKey(item);
						ArrayList<AlbumItem> group = null;
						// Existing sections are found by name equality in a linear scan.
						for (NameValuePair<String, ArrayList<AlbumItem>> o : result) {
							if (o.name.equals(name)) {
								group = o.value;
								break;
							}
						}
						if (group == null) {
							group = new ArrayList<AlbumItem>();
							int index = 0;
							for (NameValuePair<String, ArrayList<AlbumItem>> o : result) {
								int r = grouping.compareSections(o.name, name);
								if (r > 0) {
									break;
								}
								index++;
							}
							result.add(index, new NameValuePair<String, ArrayList<AlbumItem>>(name, group));
						}

						// Items are placed after every existing item that does not compare
						// greater, so items that compare equal keep the provider's order.
						int index = 0;
						for (AlbumItem o : group) {
							int r = grouping.compareItems(o, item);
							if (r > 0) {
								break;
							}
							index++;
						}
						group.add(index, item);

					} else {
						// Without a grouping, all albums go into one section named "" in provider
						// order.
						ArrayList<AlbumItem> group;
						if (result.size() == 0) {
							group = new ArrayList<AlbumItem>();
							result.add(new NameValuePair<String, ArrayList<AlbumItem>>("", group));
						} else {
							group = result.get(0).value;
						}
						group.add(item);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * 端末内の楽曲情報を取得
	 * @param context
	 * @return 区分ごとの楽曲リスト
	 */
	public static ArrayList<NameValuePair<String, ArrayList<AlbumSongItem>>> queryMusicInfo(
			Context context, SongGrouping grouping, String selection, String[] selectionArgs, AppMode environment) {

		// time0 and the verbose logs only time the stages of the work and have no effect on the
		// result.
		long time0 = System.currentTimeMillis();
		AndroidUtil.logVerbose("getMusicInfo", "Time0:");

		// selectionを指定することで特定のフォルダのみを対象に.

		if (!PermissionUtils.hasAllPermissions(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? audioPermissions : FavoriteStore.storagePermissions)) {
			// Same permission gate as getAlbumList, returning an empty list when access is
			// missing.
			AndroidUtil.logWarning("getMusicInfo", "Permission Denied");
			return new ArrayList<NameValuePair<String, ArrayList<AlbumSongItem>>>();
		}

		final String[] COLUMNS = {
				MediaStore.Audio.Media.DATA,	// ファイルパス
				MediaStore.Audio.Media.TITLE,	// タイトル
				MediaStore.Audio.Media.ARTIST_ID,	// アーティストID
				MediaStore.Audio.Media.ARTIST,	// アーティスト名
				MediaStore.Audio.Media.ALBUM_ID,	// アルバムID
				MediaStore.Audio.Media.ALBUM,	// アルバム名
				MediaStore.Audio.Media.TRACK, 	// トラック
				MediaStore.Audio.Media.DURATION, // 再生時間
		};

		// selection and selectionArgs narrow the rows, for example to one folder, and rows are
		// ordered by the file path column "_data", the same column requested as DATA.
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS, selection, selectionArgs, "_data asc");
		if (cursor == null) {
			return new ArrayList<NameValuePair<String, ArrayList<AlbumSongItem>>>();
		}
		AndroidUtil.logVerbose("getMusicInfo", "Time1:" + (System.currentTimeMillis() - time0));
		time0 = System.currentTimeMillis();

		final int cursorCount = cursor.getCount();
		final ArrayList<NameValuePair<String, ArrayList<AlbumSongItem>>> result = new ArrayList<>();
		try {
			if (cursor.moveToFirst()) {
				final int INDEX_DATA = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				final int INDEX_TITLE = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
				final int INDEX_ARTIST_ID = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
				final int INDEX_ARTIST = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
				@SuppressWarnings("unused")
				final int INDEX_ALBUM_ID = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
				@SuppressWarnings("unused")
				final int INDEX_ALBUM = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
				final int INDEX_TRACK = cursor.getColumnIndex(MediaStore.Audio.Media.TRACK);
				@SuppressWarnings("unused")
				final int INDEX_DURATION = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
				// The link DAO follows the environment argument rather than the current app mode,
				// and it is built only when the cursor has at least one row.
				final PushMusicDao daoFactory;
				if (environment == AppMode.SX) {
					daoFactory = new SxMusicDb(context);
				} else {
					daoFactory = new PushMusicDao(context, 1);
				}
				// Below 200 rows each path is looked up with its own getSongsForMusicPath call;
				// from 200 rows up, all links are loaded once into a MusicLinkMap and looked up by
				// path, so the DAO is called once instead of once per row. Both loops otherwise
				// build items and sections the same way.
				if (cursorCount < 200) {
					AndroidUtil.logVerbose("getMusicInfo", "Time2:" + (System.currentTimeMillis() - time0));
					time0 = System.currentTimeMillis();
					do {
						// データの読み込み
						final String dataStr = cursor.getString(INDEX_DATA);		// ファイルパス
						final String titleStr = cursor.getString(INDEX_TITLE);		// タイトル
						@SuppressWarnings("unused")
						final long artistIdLong = cursor.getLong(INDEX_ARTIST_ID);			// アーティストid
						final String artistStr = cursor.getString(INDEX_ARTIST);			// アーティスト名
						@SuppressWarnings("unused")
						final long albumIdLong = cursor.getLong(INDEX_ALBUM_ID);			// アルバムid
						@SuppressWarnings("unused")
						final String albumStr = cursor.getString(INDEX_ALBUM);	// アルバム名
						final int trackInt = cursor.getInt(INDEX_TRACK);				// トラック
						@SuppressWarnings("unused")
						final int durationInt = cursor.getInt(INDEX_DURATION);	// 楽曲の再生時間をミリ秒単位で表したもの

						// This branch calls size() on the result directly, so it relies on
						// getSongsForMusicPath returning a list rather than null.
						final List<SongSnapshot> links = daoFactory.getSongsForMusicPath(dataStr);
						// 紐付いた曲があるときは、その曲のソート用タイトルを優先する。
						String columnTitle;
						// Only the first link is examined: if it exists and its navigation group
						// id isn't "-1", its sortKey feeds toSearchKey, otherwise the media title
						// does.
						if (links.size() != 0 && !"-1".equals(links.get(0).navigationGroupId)) {
							columnTitle = toSearchKey(links.get(0).sortKey);
						} else {
							columnTitle = toSearchKey(titleStr);
						}
						// The whole link list, possibly empty, travels with the item so later code
						// can reach every linked song.
						final AlbumSongItem item = new AlbumSongItem(dataStr, titleStr, artistStr, trackInt, columnTitle, links);
						if (grouping != null) {
							// Sections and item order follow the same insertion rules as in
							// getAlbumList.
							final String name = grouping.sectionKey(item);
							ArrayList<AlbumSongItem> group = null;
							for (NameValuePair<String, ArrayList<AlbumSongItem>> o : result) {
								if (o.name.equals(name)) {
									group = o.value;
									break;
								}
							}
							if (group == null) {
								group = new ArrayList<>();
								int index = 0;
								for (NameValuePair<String, ArrayList<AlbumSongItem>> o : result) {
									int r = grouping.compareSections(o.name, name);
									if (r > 0) {
										break;
									}
									index++;
								}
								result.add(index, new NameValuePair<>(name, group));
							}

							int index = 0;
							for (AlbumSongItem o : group) {
								int r = grouping.compareItems(o, item);
								if (r > 0) {
									break;
								}
								index++;
							}
							group.add(index, item);

						} else {
							// Without a grouping, every song goes into a single section named ""
							// in path order.
							ArrayList<AlbumSongItem> group;
							if (result.size() == 0) {
								group = new ArrayList<>();
								result.add(new NameValuePair<>("", group));
							} else {
								group = result.get(0).value;
							}
							group.add(item);
						}

					} while (cursor.moveToNext());
				} else {
					// Loaded before the loop and before the Time2 log, so the bulk load falls
					// inside that stage's timing.
					final MusicLinkMap linkMap = daoFactory.getAllMusicLinks();
					AndroidUtil.logVerbose("getMusicInfo", "Time2:" + (System.currentTimeMillis() - time0));
					time0 = System.currentTimeMillis();
					do {
						// データの読み込み
						final String dataStr = cursor.getString(INDEX_DATA);		// ファイルパス
						final String titleStr = cursor.getString(INDEX_TITLE);		// タイトル
						@SuppressWarnings("unused")
						final long artistIdLong = cursor.getLong(INDEX_ARTIST_ID);			// アーティストid
						final String artistStr = cursor.getString(INDEX_ARTIST);			// アーティスト名
						@SuppressWarnings("unused")
						final long albumIdLong = cursor.getLong(INDEX_ALBUM_ID);			// アルバムid
						@SuppressWarnings("unused")
						final String albumStr = cursor.getString(INDEX_ALBUM);	// アルバム名
						final int trackInt = cursor.getInt(INDEX_TRACK);				// トラック
						@SuppressWarnings("unused")
						final int durationInt = cursor.getInt(INDEX_DURATION);	// 楽曲の再生時間をミリ秒単位で表したもの
						
						// A path with no entry in the map yields null, which the check below
						// handles and the item then carries as its links.
						final List<SongSnapshot> links = (List<SongSnapshot>) linkMap.getOrDefault(dataStr, null);
						// 紐付いた曲があるときは、その曲のソート用タイトルを優先する。
						String columnTitle;
						// The null check here is what the per-row branch does not need, since the
						// map lookup is the only source of null links.
						if (links != null && links.size() != 0 && !"-1".equals(links.get(0).navigationGroupId)) {
							columnTitle = toSearchKey(links.get(0).sortKey);
						} else {
							columnTitle = toSearchKey(titleStr);
						}
						final AlbumSongItem item = new AlbumSongItem(dataStr, titleStr, artistStr, trackInt, columnTitle, links);
						if (grouping != null) {
							final String name = grouping.sectionKey(item);
							ArrayList<AlbumSongItem> group = null;
							for (NameValuePair<String, ArrayList<AlbumSongItem>> o : result) {
								if (o.name.equals(name)) {
									group = o.value;
									break;
								}
							}
							if (group == null) {
								group = new ArrayList<>();
								int index = 0;
								for (NameValuePair<String, ArrayList<AlbumSongItem>> o : result) {
									int r = grouping.compareSections(o.name, name);
									if (r > 0) {
										break;
									}
									index++;
								}
								result.add(index, new NameValuePair<>(name, group));
							}

							int index = 0;
							for (AlbumSongItem o : group) {
								// Items go after every existing item that does not compare
								// greater, as in the per-row branch.
								final int r = grouping.compareItems(o, item);
								if (r > 0) {
									break;
								}
								index++;
							}
							group.add(index, item);

						} else {
							ArrayList<AlbumSongItem> group;
							if (result.size() == 0) {
								group = new ArrayList<>();
								result.add(new NameValuePair<>("", group));
							} else {
								group = result.get(0).value;
							}
							group.add(item);
						}

					} while (cursor.moveToNext());
				}
			}
		} finally {
			// The cursor is closed even when a DAO call or a grouping callback throws.
			cursor.close();
		}
		AndroidUtil.logVerbose("getMusicInfo", "Time3:" + (System.currentTimeMillis() - time0));

		time0 = System.currentTimeMillis();
		// An empty list comes back when permission is missing, the query returns no cursor or no
		// rows match.
		return result;
	}

}
