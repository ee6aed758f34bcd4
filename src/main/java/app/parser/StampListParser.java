/*
 * Converts a stamp_list JSON array into ReservationInfo records, one per array entry and in the
 * same order, wrapped in a StampListHolder. All sixteen row keys are read as strings first. Flags,
 * dates, size and resource type are then converted before the record is built. A missing key in
 * any row, or malformed JSON, fails the whole parse through LogCodes.wrapParseError, while bad
 * numbers and unexpected flag values fall back to defaults instead.
 */
package app.parser;

import app.media2.ValueTransform;
import app.util.LogCodes;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the list of stamps from the server.
 */
public final class StampListParser implements ValueTransform
{
	private static final String KEY_SONG_RECORDS = "stamp_list";
	
	private static final String KEY_ROW_STAMP_ID = "grp_stamp_id";
	private static final String KEY_ROW_TITLE = "title";
	private static final String KEY_ROW_SHORT_TITLE = "short_title";
	private static final String KEY_ROW_TEXT = "text";
	private static final String KEY_ROW_DEFAULT_STAMP_FLG = "default_stamp_flg";
	private static final String KEY_ROW_ENTERPRISE = "enterprise";
	private static final String KEY_ROW_AVAILABLE_DV = "available_dv";
	private static final String KEY_ROW_START_DATE = "start_date";
	private static final String KEY_ROW_END_DATE = "end_date";
	private static final String KEY_ROW_STAMP_SIZE = "stamp_size";
	private static final String KEY_ROW_IMAGE_PIC = "image_pic";
	private static final String KEY_ROW_STAMP_THUMBNAIL = "stamp_thumbnail";
	private static final String KEY_ROW_RESOURCE_DV = "resource_dv";
	private static final String KEY_ROW_COPY_RIGHT = "copy_right";
	private static final String KEY_ROW_UTSK_MEMBER_FLG = "utsk_member_flg";
	private static final String KEY_ROW_UPDATE_DATE = "update_date";

	@Override
	public Object transform(Object authToken, String content)
	{
		try {
			JSONObject holder = new JSONObject(content);
			JSONArray list = holder.getJSONArray(KEY_SONG_RECORDS);
			int rows = list.length();
			// Capacity equals the row count, since every row becomes a record.
			ArrayList<ReservationInfo> items = new ArrayList<ReservationInfo>(rows);
			for (int row = 0; row < rows; row++) {
				JSONObject values = list.getJSONObject(row);
				String stampId = values.getString(KEY_ROW_STAMP_ID);
				String title = values.getString(KEY_ROW_TITLE);
				String shortTitle = values.getString(KEY_ROW_SHORT_TITLE);
				String text = values.getString(KEY_ROW_TEXT);
				String defaultStampFlg = values.getString(KEY_ROW_DEFAULT_STAMP_FLG);
				String enterprise = values.getString(KEY_ROW_ENTERPRISE);
				String availableDv = values.getString(KEY_ROW_AVAILABLE_DV);
				String startDate = values.getString(KEY_ROW_START_DATE);
				String endDate = values.getString(KEY_ROW_END_DATE);
				String stampSize = values.getString(KEY_ROW_STAMP_SIZE);
				String imagePic = values.getString(KEY_ROW_IMAGE_PIC);
				String stampThumbnail = values.getString(KEY_ROW_STAMP_THUMBNAIL);
				String resourceDv = values.getString(KEY_ROW_RESOURCE_DV);
				String copyRight = values.getString(KEY_ROW_COPY_RIGHT);
				String utsk_member_flg = values.getString(KEY_ROW_UTSK_MEMBER_FLG);
				String updateDate = values.getString(KEY_ROW_UPDATE_DATE);
				// A flag is true only for the exact string "1"; "0", "", "true" and anything else
				// give false.
				boolean isDefaultStamp = "1".equals(defaultStampFlg);
				boolean isAvailable = "1".equals(availableDv);
				// The three date fields go through SongApi.parseDateTime and are passed on without
				// a check, so unlike the song list parsers no row is dropped on account of a date.
				Date dddStart = SongApi.parseDateTime(startDate);
				Date actualEndDate = SongApi.parseDateTime(endDate);
				// A non-numeric stamp_size such as "" leaves 0 instead of failing the row; "2048"
				// gives 2048.
				long actualStampSize = 0;
				try {
					actualStampSize = Long.parseLong(stampSize);
				} catch (NumberFormatException e) {
				}
				// Only "2" gives 2; every other resource_dv value, including "1" and empty or
				// unknown strings, gives 1.
				int actualResourceDvBit = "2".equals(resourceDv) ? 2 : 1;
				boolean utskMember = "1".equals(utsk_member_flg);
				Date actualUpdateDate = SongApi.parseDateTime(updateDate);
				ReservationInfo read = new ReservationInfo(stampId, title, shortTitle, text,
					isDefaultStamp, enterprise, isAvailable,
					dddStart, actualEndDate, actualStampSize, imagePic, stampThumbnail,
					actualResourceDvBit, copyRight, utskMember, actualUpdateDate);
				items.add(read);
			}
			// The wrapper is StampListHolder, the type StampLoaderCallbacks casts the stamp list
			// payload to.
			return new StampListHolder(items);
		} catch (JSONException e) {
			String simpleName = StampListParser.class.getSimpleName();
			throw LogCodes.wrapParseError(e, new StringBuilder("exception1 : "), simpleName);
		} 
	}

}
