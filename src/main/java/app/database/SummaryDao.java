/*
 * Stores share summaries in share_summary_data.db, keyed by a together id. The data covers the
 * summary's period and song count, a chosen frame id, an ordered song list, and photos placed by
 * page and position with a 3x3 transform. Each write locks the shared helper and opens a writable
 * database. If opening fails, the error is logged and the write is skipped. Batch writes run in
 * one transaction and try to insert with conflicts ignored, then fall back to an update.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Matrix;

import backend.AccountManager;
import app.api.EventInfo;
import app.api.SongItem;
import app.api.SummaryIdEntry;
import app.media2.AndroidUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class SummaryDao extends FavoriteStore {
	public final SummaryDbHelper dbHelper;

	/**
	 * The first call creates the shared helper at version 1 under the class lock. Later calls
	 * reuse it, whatever context they pass.
	 */
	public SummaryDao(Context context) {
		if (context == null) {
			throw new NullPointerException();
		}
		SummaryDbHelper helper;
		synchronized (SummaryDbHelper.class) {
			if (SummaryDbHelper.instance == null) {
				SummaryDbHelper.instance = new SummaryDbHelper(context,
						"share_summary_data.db", null, 1);
			}
			helper = SummaryDbHelper.instance;
		}
		this.dbHelper = helper;
	}

	/**
	 * Returns the first row for the together id, or null when the cursor is null or no row
	 * matches.
	 */
	public final EventInfo getSummary(String togetherId) {
		synchronized (dbHelper) {
			Cursor cursor = query2(
					"summary_id_table",
					new String[] { "together_id", "start_date", "end_date",
							"song_num", "registered_date", "is_read" },
					"together_id = ?", new String[] { togetherId }, null, null);

			if (cursor == null) {
				return null;
			}
			try {
				if (!cursor.moveToFirst()) {
					return null;
				}

				int iTogetherId = cursor.getColumnIndex("together_id");
				int iStartDate = cursor.getColumnIndex("start_date");
				int iEndDate = cursor.getColumnIndex("end_date");
				int iSongNum = cursor.getColumnIndex("song_num");
				int iRegisteredDate = cursor.getColumnIndex("registered_date");
				int iIsRead = cursor.getColumnIndex("is_read");

				String togetherId0 = cursor.getString(iTogetherId);
				long startDate0 = cursor.getLong(iStartDate);
				long endDate0 = cursor.getLong(iEndDate);
				int songNum0 = cursor.getInt(iSongNum);
				long registeredDate = cursor.getLong(iRegisteredDate);
				// Any nonzero is_read value counts as read.
				boolean isRead = cursor.getInt(iIsRead) != 0;

				return new EventInfo(togetherId0, new Date(startDate0),
						new Date(endDate0), songNum0, isRead);
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * A null list writes nothing. Every element must be a SummaryIdEntry with non-null start and
	 * end dates, because getTime is called on both.
	 */
	public final void saveSummaryIds(List summaryDatas) {
		if (summaryDatas == null) {
			return;
		}
		synchronized (this.dbHelper) {
			SQLiteDatabase database;
			try {
				database = this.dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				AndroidUtil.logError(SummaryDao.class.getSimpleName(),
						e.toString());
				return;
			}
			database.beginTransaction();
			try {
				for (Iterator iterator = summaryDatas.iterator(); iterator.hasNext();) {
					SummaryIdEntry entry = (SummaryIdEntry) iterator.next();

					ContentValues values = new ContentValues();
					values.put("together_id", entry.togetherId);
					values.put("start_date", entry.startDate.getTime());
					values.put("end_date", entry.endDate.getTime());
					values.put("song_num", entry.songNum);
					values.put("registered_date", System.currentTimeMillis());

					// Conflict algorithm 4 ignores a row that clashes with an existing one. A
					// negative result means nothing was inserted, so the code updates the row that
					// has the same together_id instead.
					if (database.insertWithOnConflict("summary_id_table", "",
							values, 4) >= 0L) {
						continue;
					}
					// Row already exists: update it but keep its original registration date
					values.remove("registered_date");
					if (database.update("summary_id_table", values,
							"together_id = ?", new String[] { entry.togetherId }) < 1L) {
						// Returning here skips setTransactionSuccessful, so the endTransaction in
						// finally rolls back every row already written in this call.
						return;
					}
				}
				database.setTransactionSuccessful();
			} catch (SQLiteException e) {
				AndroidUtil.logError(SummaryDao.class.getSimpleName(),
						e.toString());
			} finally {
				database.endTransaction();
			}
		}
	}

	/**
	 * Returns -1 when the cursor is null or no row matches the together id. Otherwise it returns
	 * the frame_id of the first matching row.
	 */
	public final int getFrameId(String togetherId) {
		Cursor cursor = this.query2("summary_frame_table",
				new String[] { "frame_id" },
				"together_id = ?", new String[] { togetherId },
				null, null);

		if (cursor == null) {
			return -1;
		}
		try {
			if (!cursor.moveToFirst()) {
				return -1;
			}

			int iFrameId = cursor.getColumnIndex("frame_id");

			int frameId = cursor.getInt(iFrameId);

			return frameId;
		} finally {
			cursor.close();
		}
	}

	public final void saveFrame(int frameId, String togetherId) {
		if (togetherId == null) {
			return;
		}
		synchronized (this.dbHelper) {
			SQLiteDatabase database;
			try {
				database = this.dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				AndroidUtil.logError(SummaryDao.class.getSimpleName(),
						e.toString());
				return;
			}

			ContentValues values = new ContentValues();
			values.put("together_id", togetherId);
			values.put("frame_id", Integer.valueOf(frameId));

			// Conflict algorithm 5 replaces a clashing row, so the latest frame saved for a
			// together id wins. This write runs outside any transaction, and its result is not
			// checked.
			database.insertWithOnConflict("summary_frame_table",
					"", values, 5);
		}
	}

	/**
	 * Songs come back ordered by sequence_no, which saveSongs assigns from list position, so the
	 * stored order is restored. A null cursor or no rows gives an empty list.
	 */
	public final ArrayList getSongs(String togetherId) {
		Cursor cursor = query2(
				"summary_song_table",
				new String[] { "is_displayed", "slc", "song_name",
						"artist_id", "artist_name", "date", "key", "navi_id",
						"nickname" }, "together_id = ?",
				new String[] { togetherId }, null, "sequence_no asc");

		if (cursor == null) {
			return new ArrayList();
		}
		ArrayList songs = new ArrayList(cursor.getCount());
		try {
			if (cursor.moveToFirst()) {
				int iIsDisplayed = cursor.getColumnIndex("is_displayed");
				int iSlc = cursor.getColumnIndex("slc");
				int iSongName = cursor.getColumnIndex("song_name");
				int iArtistId = cursor.getColumnIndex("artist_id");
				int iArtistName = cursor.getColumnIndex("artist_name");
				int iDate = cursor.getColumnIndex("date");
				int iKey = cursor.getColumnIndex("key");
				int iNaviId = cursor.getColumnIndex("navi_id");
				int iNickname = cursor.getColumnIndex("nickname");
				do {
					// Any nonzero is_displayed value reads as true.
					boolean isDisplayed = cursor.getInt(iIsDisplayed) != 0;
					String slc = cursor.getString(iSlc);
					String songName = cursor.getString(iSongName);
					int artistId = cursor.getInt(iArtistId);
					String artistName = cursor.getString(iArtistName);
					long date = cursor.getLong(iDate);
					int key = cursor.getInt(iKey);
					String naviId = cursor.getString(iNaviId);
					String nickname = cursor.getString(iNickname);

					SongItem song = new SongItem(slc, songName, artistId, artistName,
							new Date(date), key, naviId,
							nickname,
							isDisplayed);
					songs.add(song);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return songs;
	}

	/**
	 * A null list writes nothing. Every element must be a SongItem with a non-null date, because
	 * the date is used both as a stored value and as the key for the update fallback.
	 */
	public final void saveSongs(String togetherId, ArrayList songs) {
		if (songs == null) {
			return;
		}
		synchronized (this.dbHelper) {
			SQLiteDatabase database;
			try {
				database = this.dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				AndroidUtil.logError(SummaryDao.class.getSimpleName(),
						e.toString());
				return;
			}

			database.beginTransaction();
			try {
				int sequenceNo = 0;
				SongItem song;
				// sequenceNo advances in the loop header, so the continue after a successful
				// insert still moves it on. Three songs get 0, 1 and 2 whether they are inserted
				// or updated.
				for (Iterator iterator = songs.iterator(); iterator.hasNext(); sequenceNo++) {
					song = (SongItem) iterator.next();

					ContentValues values = new ContentValues();
					values.put("together_id", togetherId);
					values.put("sequence_no", Integer.valueOf(sequenceNo));
					values.put("slc", song.slc);
					values.put("song_name", song.songName);
					values.put("artist_id", Integer.valueOf(song.artistId));
					values.put("artist_name", song.artistName);
					values.put("date", Long.valueOf(song.date.getTime()));
					values.put("key", Integer.valueOf(song.key));
					values.put("navi_id", song.naviId);
					values.put("nickname", song.nickname);
					// A Boolean is bound as 1 or 0, which getSongs reads back with a != 0 test.
					values.put("is_displayed",
							Boolean.valueOf(song.isDisplayed));

					if (database.insertWithOnConflict("summary_song_table", "",
							values, 4) >= 0L) {
						continue;
					}
					// The fallback update matches the together id together with the song's date in
					// milliseconds. For example, a date of 1000 ms becomes the argument "1000", so
					// the date identifies a song within one together id.
					if (database.update("summary_song_table", values,
							"together_id = ? and date = ?",
							new String[] {
									togetherId, String.valueOf(song.date.getTime()) }) < 1L) {
						// An update that touches no row ends the method without marking the
						// transaction successful, so the whole batch is rolled back.
						return;
					}
				}
				database.setTransactionSuccessful();
			} catch (SQLiteException e) {
				AndroidUtil.logError(SummaryDao.class.getSimpleName(),
						e.toString());
			} finally {
				database.endTransaction();
			}
		}
	}

	/**
	 * Returns null when the cursor is null or no row exists for the together id, page and
	 * position. Otherwise it rebuilds the Matrix from its nine stored floats.
	 */
	public final AccountManager getPhoto(int pageNum, int posNum,
			String togetherId) {
		Cursor cursor = query2(
				"summary_photos_table",
				new String[] { "image_id", "image_matrix_1", "image_matrix_2",
						"image_matrix_3", "image_matrix_4", "image_matrix_5",
						"image_matrix_6", "image_matrix_7", "image_matrix_8",
						"image_matrix_9" },
				"together_id = ? and page_num = ? and pos_num = ?",
				new String[] { togetherId, String.valueOf(pageNum),
						String.valueOf(posNum) }, null, null);

		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}

			int iImageId = cursor.getColumnIndex("image_id");

			String imageId = cursor.getString(iImageId);

			// image_matrix_1 to image_matrix_9 fill indices 0 to 8, the row-major order that
			// Matrix.setValues expects. This is the same order savePhoto writes, so a saved
			// transform reads back unchanged.
			float[] values = new float[9];
			values[0] = cursor.getFloat(cursor.getColumnIndex("image_matrix_1"));

			values[1] = cursor.getFloat(cursor.getColumnIndex("image_matrix_2"));

			values[2] = cursor.getFloat(cursor.getColumnIndex("image_matrix_3"));

			values[3] = cursor.getFloat(cursor.getColumnIndex("image_matrix_4"));

			values[4] = cursor.getFloat(cursor.getColumnIndex("image_matrix_5"));

			values[5] = cursor.getFloat(cursor.getColumnIndex("image_matrix_6"));

			values[6] = cursor.getFloat(cursor.getColumnIndex("image_matrix_7"));

			values[7] = cursor.getFloat(cursor.getColumnIndex("image_matrix_8"));

			values[8] = cursor.getFloat(cursor.getColumnIndex("image_matrix_9"));

			Matrix matrix = new Matrix();
			matrix.setValues(values);

			return new AccountManager(imageId, matrix, 16);
		} finally {
			cursor.close();
		}
	}

	/**
	 * A null together id writes nothing. photo must be non-null, with a Matrix in matrix and a
	 * String in path, because both fields are cast before use. The write is a single insert
	 * outside any transaction.
	 */
	public final void savePhoto(String togetherId, int pageNum,
			int posNum, AccountManager photo, boolean isReplace) {
		if (togetherId == null) {
			return;
		}
		synchronized (this.dbHelper) {
			SQLiteDatabase database;
			try {
				database = this.dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				AndroidUtil.logError(SummaryDao.class.getSimpleName(),
						e.toString());
				return;
			}

			// getValues fills the array in row-major order, which getPhoto relies on when it
			// rebuilds the matrix.
			float[] values = new float[9];
			((Matrix) photo.matrix).getValues(values);

			ContentValues contentValues = new ContentValues();
			contentValues.put("together_id", togetherId);
			contentValues.put("page_num", Integer.valueOf(pageNum));
			contentValues.put("pos_num", Integer.valueOf(posNum));
			contentValues.put("image_id", (String) photo.path);
			contentValues.put("image_matrix_1", Float.valueOf(values[0]));
			contentValues.put("image_matrix_2", Float.valueOf(values[1]));
			contentValues.put("image_matrix_3", Float.valueOf(values[2]));
			contentValues.put("image_matrix_4", Float.valueOf(values[3]));
			contentValues.put("image_matrix_5", Float.valueOf(values[4]));
			contentValues.put("image_matrix_6", Float.valueOf(values[5]));
			contentValues.put("image_matrix_7", Float.valueOf(values[6]));
			contentValues.put("image_matrix_8", Float.valueOf(values[7]));
			contentValues.put("image_matrix_9", Float.valueOf(values[8]));

			// 5 replaces an existing row, 4 keeps it
			if (isReplace) {
				database.insertWithOnConflict("summary_photos_table",
						"", contentValues, 5);
			} else {
				database.insertWithOnConflict("summary_photos_table",
						"", contentValues, 4);
			}
		}
	}

	/**
	 * Hands the base store the shared summary helper that every method here locks on.
	 */
	@Override
	public final SQLiteOpenHelper getHelper() {
		return this.dbHelper;
	}
}
