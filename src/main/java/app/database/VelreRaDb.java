/*
 * Stores, for each original video file, the path of its encoded copy in video_transfer_file_table
 * of velrera.db. The constructor binds every instance to one shared helper, and saveTransfer and
 * findTransfer both lock that helper, so writes and lookups from different instances run one at a
 * time.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.media2.AndroidUtil;
import backend.AccountManager;

public final class VelreRaDb extends FavoriteStore {

	public final VelreRaDbHelper helper;

	public VelreRaDb(final Context context) {
		if (context == null) throw new NullPointerException();
		VelreRaDbHelper instance;
		// The class lock means concurrent first calls still create only one helper.
		synchronized (VelreRaDbHelper.class) {
			if (VelreRaDbHelper.instance == null) {
				VelreRaDbHelper.instance = new VelreRaDbHelper(context, "velrera.db", null, 1);
			}
			instance = VelreRaDbHelper.instance;
		}
		this.helper = instance;
	}

	public void saveTransfer(final String orgFilePath, final String encFilePath) {
		synchronized (this.helper) {
			final SQLiteDatabase db;
			try {
				db = this.helper.getWritableDatabase();
			} catch (final SQLiteException e) {
				AndroidUtil.logError(VelreRaDb.class.getSimpleName(), e.toString());
				return;
			}
			{
				final ContentValues values = new ContentValues();
				values.put("org_file_path", orgFilePath);
				// The hash column is always written as an empty string.
				values.put("org_file_hash", "");
				values.put("enc_file_path", encFilePath);
				// falls back to an update when the path is already stored
				if (db.insertWithOnConflict("video_transfer_file_table", "", values, SQLiteDatabase.CONFLICT_IGNORE) < 0L) db.update(
					"video_transfer_file_table", values, "org_file_path = ?", new String[] { orgFilePath });
			}
		}
	}

	/**
	 * Looks up the encoded path for an original path; returns null when there is no cursor or no
	 * matching row, and closes the cursor whenever one was returned.
	 */
	public AccountManager findTransfer(final String orgFilePath) {
		synchronized (this.helper) {
			final Cursor c = this.query2(
				"video_transfer_file_table", new String[] { "org_file_hash", "enc_file_path" }, "org_file_path = ?", new String[] { orgFilePath }, null,
				null);
			if (c == null) return null;
			try {
				if (!c.moveToFirst()) return null;
				final String orgFileHash = c.getString(c.getColumnIndex("org_file_hash"));
				final String encFilePath = c.getString(c.getColumnIndex("enc_file_path"));
				return new AccountManager(orgFilePath, encFilePath, 17);
			} finally {
				c.close();
			}
		}
	}

	@Override
	public SQLiteOpenHelper getHelper() {
		return this.helper;
	}

}
