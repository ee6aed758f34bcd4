/*
 * Opens campaign.db and creates its single campaign table on first open. CampaignDao keeps one
 * shared instance of this helper in the static instance field. onUpgrade is empty.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class StampCampaignDbHelper extends SQLiteOpenHelper {
	public static StampCampaignDbHelper instance = null;

	public StampCampaignDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String[] tableNames = { "stamp_download_campaign_table" };
		synchronized (this) {
			for (String tableName : tableNames)
				db.execSQL(getCreateTableSql(tableName));
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String getCreateTableSql(String tableName) {
		if (tableName == null) {
			return null;
		}

		// campaign_id is unique and both date columns are not null, so rows without a start or end
		// date hold the sentinel values that CampaignDao turns back into null.
		if (tableName.equals("stamp_download_campaign_table")) {
			return "create table stamp_download_campaign_table (_id integer primary key autoincrement,campaign_id text unique not null,thumbnail_url text not null,body text not null,info text not null,url text not null,public_url integer not null,is_period_outline text not null,start_date integer not null,end_date integer not null,stamp_name text not null,received_date integer not null,is_already_read integer not null)";
		}

		return null;
	}
}
