/*
 * Reads stamp download campaigns from campaign.db into CampaignRecord objects. Each CampaignDao
 * shares one StampCampaignDbHelper, which is created on first use. getCampaigns queries that
 * helper's single table through the inherited query2 and turns each row into a record while
 * holding the helper's lock.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import app.media2.CampaignRecord;

import java.util.ArrayList;
import java.util.Date;

public final class CampaignDao extends FavoriteStore {
	public final StampCampaignDbHelper dbHelper;

	/**
	 * A null context is rejected. The first construction creates the shared helper at schema
	 * version 1 under the class lock, and every later construction reuses that helper whatever
	 * context it passes.
	 */
	public CampaignDao(Context context) {
		if (context == null) {
			throw new NullPointerException();
		}
		StampCampaignDbHelper helper;
		synchronized (StampCampaignDbHelper.class) {
			if (StampCampaignDbHelper.instance == null) {
				StampCampaignDbHelper.instance = new StampCampaignDbHelper(context,
						"campaign.db", null, 1);
			}
			helper = StampCampaignDbHelper.instance;
		}
		this.dbHelper = helper;
	}

	/**
	 * select and selectArgs go straight into the query, so a null select reads every row. A null
	 * cursor or a cursor with no rows gives an empty list.
	 */
	public final ArrayList getCampaigns(String select, String[] selectArgs) {
		synchronized (this.dbHelper) {
			Cursor cursor = query2("stamp_download_campaign_table",
					new String[] { "campaign_id", "thumbnail_url", "body",
							"info", "url", "public_url",
							"is_period_outline", "start_date",
							"end_date", "stamp_name",
							"received_date", "is_already_read" },
					select, selectArgs, null, null);
			if (cursor == null) {
				return new ArrayList();
			}

			// The list is sized from the cursor's row count, so it does not need to grow while
			// rows are added.
			ArrayList campaigns = new ArrayList(cursor.getCount());
			try {
				if (!cursor.moveToFirst()) {
					return campaigns;
				}
				int iCampaignId = cursor.getColumnIndex("campaign_id");
				int iThumbnailUrl = cursor.getColumnIndex("thumbnail_url");
				int iBody = cursor.getColumnIndex("body");
				int iInfo = cursor.getColumnIndex("info");
				int iUrl = cursor.getColumnIndex("url");
				int iPublicUrl = cursor.getColumnIndex("public_url");
				int iIsPeriodOutline = cursor.getColumnIndex("is_period_outline");

				int iStartDate = cursor.getColumnIndex("start_date");
				int iEndDate = cursor.getColumnIndex("end_date");
				int iStampName = cursor.getColumnIndex("stamp_name");
				int iReceivedDate = cursor.getColumnIndex("received_date");
				int iIsAlreadyRead = cursor.getColumnIndex("is_already_read");
				do {
					// Dates are stored as epoch milliseconds. received_date has no empty marker
					// and always becomes a Date, so a stored 0 yields a Date of 0 ms. The
					// public_url integer flag reads as true only when it is exactly 1, as does
					// is_already_read.
					long startDate = cursor.getLong(iStartDate);
					long endDate = cursor.getLong(iEndDate);
					long receivedDate = cursor.getLong(iReceivedDate);

					long nullDate = 0L;

					// A start date of 0 and an end date of Long.MAX_VALUE mean "no date"
					campaigns.add(new CampaignRecord(cursor.getString(iCampaignId),
							cursor.getString(iThumbnailUrl), cursor.getString(iBody),
							cursor.getString(iInfo), cursor.getString(iUrl),
							cursor.getInt(iPublicUrl) == 1,
							cursor.getString(iIsPeriodOutline),

							startDate == nullDate ? null : new Date(startDate),

							endDate == 9223372036854775807L ? null : new Date(endDate),

							cursor.getString(iStampName),

							new Date(receivedDate),

							cursor.getInt(iIsAlreadyRead) == 1));
				} while (cursor.moveToNext());
			} finally {
				// The cursor is closed on every path, including the early return for an empty
				// result and any exception thrown while building records.
				cursor.close();
			}
			return campaigns;
		}
	}

	@Override
	public final SQLiteOpenHelper getHelper() {
		return this.dbHelper;
	}
}
