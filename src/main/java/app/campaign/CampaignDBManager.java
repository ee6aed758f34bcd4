/*
 * Caches campaign definitions sent by the server in a local SQLite database and answers the
 * questions the campaign logic asks about them. saveCampaigns turns a JSON array into pending row
 * writes, using the static builders buildConditions and buildPrize, and applies them in one
 * transaction that first empties the condition-detail table. The read methods turn rows back into
 * condition rows, prizes, lottery results and campaign objects. The match and lottery-result
 * methods record progress and winnings. Every instance shares one lazily created helper, and every
 * write synchronizes on it; dates are stored as yyyy-MM-dd HH:mm:ss text through formatDateTime
 * and parseDate.
 */
package app.campaign;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.FavoriteStore;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import backend.Codes;
import http.NameValuePair;
import app.campaign.CampaignDisplay;

/**
 * Every read cursor comes from the inherited query2, and getHelper at the end of the class gives
 * the base type the shared campaign helper.
 */
public final class CampaignDBManager extends FavoriteStore
{
	/**
	 * Kept for building campaign objects in getCampaigns. It is the context the shared helper was
	 * created with only if this manager was the first one constructed.
	 */
	public final Context context;
	/**
	 * The same object for every manager in the process, so the synchronized(dbHelper) blocks in
	 * the write methods serialize writes across all instances.
	 */
	public final CampaignDatabaseHelper dbHelper;

	public CampaignDBManager(Context context)
	{
		// A null context fails here, before it could reach the helper or the campaign objects
		// built later.
		if (context == null) throw new NullPointerException();
		this.context = context;
		// Locking on the helper class makes the check and the creation one step, so two managers
		// built at the same moment cannot each create a helper.
		synchronized (CampaignDatabaseHelper.class)
		{
			if (CampaignDatabaseHelper.instance == null)
			{
				// Only the first manager's context reaches the helper; the file name and the
				// numeric arguments are fixed here.
				CampaignDatabaseHelper.instance = new CampaignDatabaseHelper(context, "campaign2.db", null, 2, 0);
			}
			dbHelper = CampaignDatabaseHelper.instance;
		}
	}
	//サーバーより送られたSongScoreパラメータをint(1000を掛ける)に変換
	public static int parseScore(String rawparam)
	{
		// Scales a decimal text to thousandths. "12.5" gives 12*1000 + 5*100 = 12500, "7.25" gives
		// 7250, and "7.1234" keeps only "123" for 7123, so extra digits are cut off rather than
		// rounded. ScoreResult ranges and ScoreTotal thresholds are stored in this scaled form.
		int score = 0;
		int integral = 0;
		int fractional = 0;
		// split drops trailing empty strings, so "3." yields one piece and scores 3000. ".5"
		// yields an empty first piece, which Integer.parseInt rejects with NumberFormatException.
		String[] digits = rawparam.split("\\.");
		if(digits.length == 1){
			integral = Integer.parseInt(digits[0]);
		}
		else if(digits.length == 2){
			integral = Integer.parseInt(digits[0]);
			//若い桁から3つのみ保存対象とする
			switch(digits[1].length())
			{
			// Each case pads the fraction to three digits by multiplying: one digit is multiplied
			// by 100, two digits by 10, three are taken as they are, and longer fractions are cut
			// to their first three digits.
			case 0:
				fractional = 0;
				break;
			case 1:
				fractional = Integer.parseInt(digits[1]) * 100;
				break;
			case 2:
				fractional = Integer.parseInt(digits[1]) * 10;
				break;
			case 3:
				fractional = Integer.parseInt(digits[1]);
				break;
			default:
				fractional = Integer.parseInt(digits[1].substring(0, 3));
				break;
			}

		}
		else{
			// Zero pieces (the text ".") or more than two pieces ("1.2.3") end here, so callers
			// see the same NumberFormatException as they do for non-numeric digits.
			throw new NumberFormatException();
		}
		score = integral * 1000 + fractional;	
		return score;
	}

	/**
	 * Turns one condition_list entry into rows for CampaignConditionDetailTable, followed by a
	 * single CampaignConditionTable row. It returns an empty list when the action_type or any key
	 * under condition is not recognised. Each detail row pairs cp_cond_id with a numeric
	 * target_type chosen by the key, and stores the listed id as target_id. A missing required
	 * JSON field throws JSONException instead, and that exception aborts the whole saveCampaigns
	 * call.
	 */
	public static ArrayList<PendingWrite> buildConditions(JSONObject jcond, String campaignId, int conditionId, String lotteryDv, String lotteryCount)
			throws JSONException
	{
		ArrayList<PendingWrite> result = new ArrayList<>();

		// Campaign "C1" at index 2 gives "C1_2". This key links the detail rows, the condition row
		// and the match records written later.
		String condid = campaignId + "_" + conditionId;
		// getString throws when action_type is absent. An unknown value falls through to the final
		// else and yields an empty list.
		String atypestr = jcond.getString("action_type");
		int atypeval;
		JSONObject jconditions = jcond.getJSONObject("condition");
		// Each branch sets atypeval, which goes through Codes.actionTypeValue into the action_type
		// column. These numbers must stay within the 1..13 codes that getConditionsByCampaign
		// tries when mapping stored values back.
		if ("QR".equals(atypestr))
		{
			atypeval = 1;
			// QR accepts only code_list. Any other key logs an error and discards every row built
			// so far, including codes already added.
			Iterator<String> keys = jconditions.keys();
			while (keys.hasNext())
				{
					String key = keys.next();
					if ("code_list".equals(key))
					{
						JSONArray jar;
						jar = jconditions.getJSONArray("code_list");
						int count = jar.length();
						for (int j = 0; j < count; j++)
						{
							ContentValues values = new ContentValues();
							values.put("cp_cond_id", condid);
							// QR codes are the only entries stored with target_type 0.
							values.put("target_type", 0);
							values.put("target_id", jar.getString(j));
							result.add(new PendingWrite("CampaignConditionDetailTable", values));
						}
					}
					else
					{
						AndroidUtil.logError("CampaignDBManager", "Condition NG" + " CampaignId:"
								+ campaignId + " SeqNo:" + conditionId
								+ " ActionType:" + atypestr + " Key:" + key);
						// A fresh empty list is returned rather than the partial result, so the
						// caller writes no condition row either. The condition vanishes while its
						// campaign is still saved.
						return new ArrayList<>();
					}
				}
		}
		else if ("Pairing".equals(atypestr))
		{
			// Pairing, Photo, Movie and ArenaSound accept the same three keys with the same target
			// types: machine ids as 1, open_bureau_no entries as 2 and cmdr_srl entries as 3.
			atypeval = 2;
			Iterator<String> keys = jconditions.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				if ("machine_id_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("machine_id_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = new ContentValues();
						values.put("cp_cond_id", condid);
						values.put("target_type", 1);
						values.put("target_id", jar.getString(j));
						result.add(new PendingWrite("CampaignConditionDetailTable", values));
					}
				}
				else if ("open_bureau_no_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("open_bureau_no_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						// This branch starts the row with Codes.newValues and passes the target
						// id, table name and values to Codes.putAndWrap, whose returned object is
						// added to the result. Other branches build the PendingWrite directly.
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 2);
						result.add(Codes.putAndWrap(values, "target_id", jar.getString(j), "CampaignConditionDetailTable", values));
					}
				}
				else if ("cmdr_srl_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("cmdr_srl_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 3);
						result.add(Codes.putAndWrap(values, "target_id", jar.getString(j), "CampaignConditionDetailTable", values));
					}
				}
				else
				{
					AndroidUtil.logError("CampaignDBManager", "Condition NG" + " CampaignId:"
							+ campaignId + " SeqNo:" + conditionId
							+ " ActionType:" + atypestr + " Key:" + key);
					return new ArrayList<>();
				}
			}
		}
		else if ("Photo".equals(atypestr))
		{
			// Same keys and target types as Pairing.
			atypeval = 3;
			Iterator<String> keys = jconditions.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				if ("machine_id_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("machine_id_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = new ContentValues();
						values.put("cp_cond_id", condid);
						values.put("target_type", 1);
						values.put("target_id", jar.getString(j));
						result.add(new PendingWrite("CampaignConditionDetailTable", values));
					}
				}
				else if ("open_bureau_no_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("open_bureau_no_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 2);
						result.add(Codes.putAndWrap(values, "target_id", jar.getString(j), "CampaignConditionDetailTable", values));
					}
				}
				else if ("cmdr_srl_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("cmdr_srl_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 3);
						result.add(Codes.putAndWrap(values, "target_id", jar.getString(j), "CampaignConditionDetailTable", values));
					}
				}
				else
				{
					AndroidUtil.logError("CampaignDBManager", "Condition NG" + " CampaignId:"
							+ campaignId + " SeqNo:" + conditionId
							+ " ActionType:" + atypestr + " Key:" + key);
					return new ArrayList<>();
				}
			}
		}
		else if ("Movie".equals(atypestr))
		{
			// Same keys and target types as Pairing.
			atypeval = 4;
			Iterator<String> keys = jconditions.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				if ("machine_id_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("machine_id_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = new ContentValues();
						values.put("cp_cond_id", condid);
						values.put("target_type", 1);
						values.put("target_id", jar.getString(j));
						result.add(new PendingWrite("CampaignConditionDetailTable", values));
					}
				}
				else if ("open_bureau_no_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("open_bureau_no_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 2);
						result.add(Codes.putAndWrap(values, "target_id", jar.getString(j), "CampaignConditionDetailTable", values));
					}
				}
				else if ("cmdr_srl_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("cmdr_srl_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 3);
						result.add(Codes.putAndWrap(values, "target_id", jar.getString(j), "CampaignConditionDetailTable", values));
					}
				}
				else
				{
					AndroidUtil.logError("CampaignDBManager", "Condition NG" + " CampaignId:"
							+ campaignId + " SeqNo:" + conditionId
							+ " ActionType:" + atypestr + " Key:" + key);
					return new ArrayList<>();
				}
			}
		}
		else if ("SongEntry".equals(atypestr))
		{
			// SongEntry accepts the widest set of keys: the three location lists, song_list
			// entries typed by their own type field, app_list as target_type 9 and tag_list as 13.
			atypeval = 5;
			Iterator<String> keys = jconditions.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				if ("machine_id_list".equals(key))
				{
					JSONArray idj = jconditions.getJSONArray("machine_id_list");
					int len = idj.length();
					for (int k = 0; k < len; k++)
					{
						ContentValues values = new ContentValues();
						values.put("cp_cond_id", condid);
						values.put("target_type", 1);
						values.put("target_id", idj.getString(k));
						result.add(new PendingWrite("CampaignConditionDetailTable", values));
					}
				}
				else if ("open_bureau_no_list".equals(key))
				{
					JSONArray idj = jconditions.getJSONArray("open_bureau_no_list");
					int len = idj.length();
					for (int k = 0; k < len; k++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 2);
						result.add(Codes.putAndWrap(values, "target_id", idj.getString(k), "CampaignConditionDetailTable", values));
					}
				}
				else if ("cmdr_srl_list".equals(key))
				{
					JSONArray idj = jconditions.getJSONArray("cmdr_srl_list");
					int len = idj.length();
					for (int k = 0; k < len; k++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 3);
						result.add(Codes.putAndWrap(values, "target_id", idj.getString(k), "CampaignConditionDetailTable", values));
					}
				}
				else if ("song_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("song_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						// Each song_list element is an object with type and id. SLC, NaviGrpId,
						// ArtistId and ArrangeCode map to target types 4, 5, 6 and 7.
						JSONObject entry = jar.getJSONObject(j);
						String type = entry.getString("type");
						if ("SLC".equals(type))
						{
							ContentValues values = Codes.newValues("cp_cond_id", condid);
							values.put("target_type", 4);
							result.add(Codes.putAndWrap(values, "target_id", entry.getString("id"), "CampaignConditionDetailTable", values));
						}
						else if ("NaviGrpId".equals(type))
						{
							ContentValues values = new ContentValues();
							values.put("cp_cond_id", condid);
							values.put("target_type", 5);
							values.put("target_id", entry.getString("id"));
							result.add(new PendingWrite("CampaignConditionDetailTable", values));
						}
						else if ("ArtistId".equals(type))
						{
							ContentValues values = Codes.newValues("cp_cond_id", condid);
							values.put("target_type", 6);
							result.add(Codes.putAndWrap(values, "target_id", entry.getString("id"), "CampaignConditionDetailTable", values));
						}
						else if ("ArrangeCode".equals(type))
						{
							ContentValues values = Codes.newValues("cp_cond_id", condid);
							values.put("target_type", 7);
							result.add(Codes.putAndWrap(values, "target_id", entry.getString("id"), "CampaignConditionDetailTable", values));
						}
						else
						{
							// An unknown song type only logs a warning and skips that element. An
							// unknown key, by contrast, discards the whole condition.
							StringBuilder sb = new StringBuilder();
							sb.append("Condition NG");
							sb.append(" CampaignId:").append(campaignId);
							sb.append(" SeqNo:").append(conditionId);
							sb.append(" ActionType:").append(atypestr);
							sb.append(" Key:").append(key);
							sb.append(" Type:").append(type);
							AndroidUtil.logWarning("CampaignDBManager", sb.toString());
						}
					}
				}
				else if ("app_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("app_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 9);
						result.add(Codes.putAndWrap(values, "target_id", jar.getString(j), "CampaignConditionDetailTable", values));
					}
				}
				else if ("tag_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("tag_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 13);
						result.add(Codes.putAndWrap(values, "target_id", jar.getString(j), "CampaignConditionDetailTable", values));
					}
				}
				else
				{
					AndroidUtil.logError("CampaignDBManager", "Condition NG" + " CampaignId:"
							+ campaignId + " SeqNo:" + conditionId
							+ " ActionType:" + atypestr + " Key:" + key);
					return new ArrayList<>();
				}
			}
		}
		else if ("ArenaSound".equals(atypestr))
		{
			// Same keys and target types as Pairing.
			atypeval = 6;
			Iterator<String> keys = jconditions.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				if ("machine_id_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("machine_id_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = new ContentValues();
						values.put("cp_cond_id", condid);
						values.put("target_type", 1);
						values.put("target_id", jar.getString(j));
						result.add(new PendingWrite("CampaignConditionDetailTable", values));
					}
				}
				else if ("open_bureau_no_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("open_bureau_no_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 2);
						result.add(Codes.putAndWrap(values, "target_id", jar.getString(j), "CampaignConditionDetailTable", values));
					}
				}
				else if ("cmdr_srl_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("cmdr_srl_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 3);
						result.add(Codes.putAndWrap(values, "target_id", jar.getString(j), "CampaignConditionDetailTable", values));
					}
				}
				else
				{
					AndroidUtil.logError("CampaignDBManager", "Condition NG" + " CampaignId:"
							+ campaignId + " SeqNo:" + conditionId
							+ " ActionType:" + atypestr + " Key:" + key);
					return new ArrayList<>();
				}
			}
		}
		else if ("ScoreResult".equals(atypestr))
		{
			// ScoreResult has no open_bureau_no_list, its song_list accepts only SLC and ArtistId,
			// and it adds score_ranges.
			atypeval = 7;
			Iterator<String> keys = jconditions.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				if ("machine_id_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("machine_id_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = new ContentValues();
						values.put("cp_cond_id", condid);
						values.put("target_type", 1);
						values.put("target_id", jar.getString(j));
						result.add(new PendingWrite("CampaignConditionDetailTable", values));
					}
				}
				else if ("cmdr_srl_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("cmdr_srl_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 3);
						result.add(Codes.putAndWrap(values, "target_id", jar.getString(j), "CampaignConditionDetailTable", values));
					}
				}
				else if ("song_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("song_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						JSONObject entry = jar.getJSONObject(j);
						String type = entry.getString("type");
						if ("SLC".equals(type))
						{
							ContentValues values = Codes.newValues("cp_cond_id", condid);
							values.put("target_type", 4);
							result.add(Codes.putAndWrap(values, "target_id", entry.getString("id"), "CampaignConditionDetailTable", values));
						}else if ("ArtistId".equals(type))
						{
							ContentValues values = Codes.newValues("cp_cond_id", condid);
							values.put("target_type", 6);
							result.add(Codes.putAndWrap(values, "target_id", entry.getString("id"), "CampaignConditionDetailTable", values));
						}
						else
						{
							StringBuilder sb = new StringBuilder();
							sb.append("Condition NG");
							sb.append(" CampaignId:").append(campaignId);
							sb.append(" SeqNo:").append(conditionId);
							sb.append(" ActionType:").append(atypestr);
							sb.append(" Key:").append(key);
							sb.append(" Type:").append(type);
							AndroidUtil.logWarning("CampaignDBManager", sb.toString());
						}
					}
				}
				else if ("app_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("app_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 9);
						result.add(Codes.putAndWrap(values, "target_id", jar.getString(j), "CampaignConditionDetailTable", values));
					}
				}
				else if ("score_ranges".equals(key))
				{
					// Each range becomes one row with target_type 11 and target_id "min-max" in
					// thousandths: min "80" and max "90.5" give "80000-90500". A malformed number
					// throws NumberFormatException, which propagates out of saveCampaigns before
					// anything is written.
					JSONArray jar = jconditions.getJSONArray("score_ranges");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						JSONObject range = jar.getJSONObject(j);
						int min = parseScore(range.getString("min"));
						int max = parseScore(range.getString("max"));
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 11);
						// Locale.US keeps the formatted digits ASCII whatever the device locale
						// is.
						values.put("target_id", String.format(Locale.US, "%d-%d", min, max));
						result.add(new PendingWrite("CampaignConditionDetailTable", values));

					}
				}
				else
				{
					AndroidUtil.logError("CampaignDBManager", "Condition NG" + " CampaignId:"
							+ campaignId + " SeqNo:" + conditionId
							+ " ActionType:" + atypestr + " Key:" + key);
					return new ArrayList<>();
				}
			}
		}
		else if ("ScoreTotal".equals(atypestr))
		{
			// Same keys as ScoreResult, except that score_ranges is replaced by a single score
			// threshold.
			atypeval = 8;
			Iterator<String> keys = jconditions.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				if ("machine_id_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("machine_id_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = new ContentValues();
						values.put("cp_cond_id", condid);
						values.put("target_type", 1);
						values.put("target_id", jar.getString(j));
						result.add(new PendingWrite("CampaignConditionDetailTable", values));
					}
				}
				else if ("cmdr_srl_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("cmdr_srl_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 3);
						result.add(Codes.putAndWrap(values, "target_id", jar.getString(j), "CampaignConditionDetailTable", values));
					}
				}
				else if ("song_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("song_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						JSONObject entry = jar.getJSONObject(j);
						String type = entry.getString("type");
						if ("SLC".equals(type))
						{
							ContentValues values = Codes.newValues("cp_cond_id", condid);
							values.put("target_type", 4);
							result.add(Codes.putAndWrap(values, "target_id", entry.getString("id"), "CampaignConditionDetailTable", values));
						}else if ("ArtistId".equals(type))
						{
							ContentValues values = Codes.newValues("cp_cond_id", condid);
							values.put("target_type", 6);
							result.add(Codes.putAndWrap(values, "target_id", entry.getString("id"), "CampaignConditionDetailTable", values));
						}
						else
						{
							StringBuilder sb = new StringBuilder();
							sb.append("Condition NG");
							sb.append(" CampaignId:").append(campaignId);
							sb.append(" SeqNo:").append(conditionId);
							sb.append(" ActionType:").append(atypestr);
							sb.append(" Key:").append(key);
							sb.append(" Type:").append(type);
							AndroidUtil.logWarning("CampaignDBManager", sb.toString());
						}
					}
				}
				else if ("app_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("app_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 9);
						result.add(Codes.putAndWrap(values, "target_id", jar.getString(j), "CampaignConditionDetailTable", values));
					}
				}
				else if ("score_required_to_lottery".equals(key))
				{
					// The threshold yields exactly one row with target_type 12; "150.25" is stored
					// as the text "150250".
					int score = parseScore(jconditions.getString("score_required_to_lottery"));
					ContentValues values = Codes.newValues("cp_cond_id", condid);
					values.put("target_type", 12);
					values.put("target_id", "" + score);
					result.add(new PendingWrite("CampaignConditionDetailTable", values));
				}
				else
				{
					AndroidUtil.logError("CampaignDBManager", "Condition NG" + " CampaignId:"
							+ campaignId + " SeqNo:" + conditionId
							+ " ActionType:" + atypestr + " Key:" + key);
					return new ArrayList<>();
				}
			}
		}
		else if ("ZenbelixMovieEntry".equals(atypestr))
		{
			// Accepts machine ids as target_type 1 and type_list entries as 14.
			atypeval = 10;
			Iterator<String> keys = jconditions.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				if ("machine_id_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("machine_id_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = new ContentValues();
						values.put("cp_cond_id", condid);
						values.put("target_type", 1);
						values.put("target_id", jar.getString(j));
						result.add(new PendingWrite("CampaignConditionDetailTable", values));
					}
				}
				else if ("type_list".equals(key))
				{
					JSONArray arr = jconditions.getJSONArray("type_list");
					int count = arr.length();
					for (int i = 0; i < count; i++)
					{
						ContentValues val = Codes.newValues("cp_cond_id", condid);
						val.put("target_type", 14);
						result.add(Codes.putAndWrap(val, "target_id", arr.getString(i), "CampaignConditionDetailTable", val));
					}
				}
				else
				{
					AndroidUtil.logError("CampaignDBManager", "Condition NG" + " CampaignId:"
							+ campaignId + " SeqNo:" + conditionId
							+ " ActionType:" + atypestr + " Key:" + key);
					return new ArrayList<>();
				}
			}
		}
		else if ("FavoriteSong".equals(atypestr))
		{
			// Accepts only tag_list, stored with target_type 13 as in SongEntry.
			atypeval = 9;
			Iterator<String> keys = jconditions.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				if ("tag_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("tag_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						ContentValues values = Codes.newValues("cp_cond_id", condid);
						values.put("target_type", 13);
						result.add(Codes.putAndWrap(values, "target_id", jar.getString(j), "CampaignConditionDetailTable", values));
					}
				}
				else
				{
					AndroidUtil.logError("CampaignDBManager", "Condition NG" + " CampaignId:"
							+ campaignId + " SeqNo:" + conditionId
							+ " ActionType:" + atypestr + " Key:" + key);
					return new ArrayList<>();
				}
			}
		}
		else if ("PairingSX".equals(atypestr))
		{
			// PairingSX reads nothing from condition, so its result is only the
			// CampaignConditionTable row. The getJSONObject call above still requires the
			// condition object to be present.
			atypeval = 11;
		}
		else if ("SongEntrySX".equals(atypestr))
		{
			// Accepts only song_list, with the same four song types as SongEntry.
			atypeval = 12;
			Iterator<String> keys = jconditions.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				if ("song_list".equals(key))
				{
					JSONArray jar = jconditions.getJSONArray("song_list");
					int count = jar.length();
					for (int j = 0; j < count; j++)
					{
						JSONObject entry = jar.getJSONObject(j);
						String type = entry.getString("type");
						if ("SLC".equals(type))
						{
							ContentValues values = Codes.newValues("cp_cond_id", condid);
							values.put("target_type", 4);
							result.add(Codes.putAndWrap(values, "target_id", entry.getString("id"), "CampaignConditionDetailTable", values));
						}
						else if ("NaviGrpId".equals(type))
						{
							ContentValues values = new ContentValues();
							values.put("cp_cond_id", condid);
							values.put("target_type", 5);
							values.put("target_id", entry.getString("id"));
							result.add(new PendingWrite("CampaignConditionDetailTable", values));
						}
						else if ("ArtistId".equals(type))
						{
							ContentValues values = Codes.newValues("cp_cond_id", condid);
							values.put("target_type", 6);
							result.add(Codes.putAndWrap(values, "target_id", entry.getString("id"), "CampaignConditionDetailTable", values));
						}
						else if ("ArrangeCode".equals(type))
						{
							ContentValues values = Codes.newValues("cp_cond_id", condid);
							values.put("target_type", 7);
							result.add(Codes.putAndWrap(values, "target_id", entry.getString("id"), "CampaignConditionDetailTable", values));
						}
						else
						{
							StringBuilder sb = new StringBuilder();
							sb.append("Condition NG");
							sb.append(" CampaignId:").append(campaignId);
							sb.append(" SeqNo:").append(conditionId);
							sb.append(" ActionType:").append(atypestr);
							sb.append(" Key:").append(key);
							sb.append(" Type:").append(type);
							AndroidUtil.logWarning("CampaignDBManager", sb.toString());
						}
					}
				}
				else
				{
					AndroidUtil.logError("CampaignDBManager", "Condition NG" + " CampaignId:"
							+ campaignId + " SeqNo:" + conditionId
							+ " ActionType:" + atypestr + " Key:" + key);
					return new ArrayList<>();
				}
			}
		}
		else
		{
			// An unrecognised action_type is logged without a key and produces no rows.
			AndroidUtil.logError("CampaignDBManager", "Condition NG" + " CampaignId:" + campaignId
					+ " SeqNo:" + conditionId + " ActionType:" + atypestr);
			return new ArrayList<>();
		}

		// Only a campaign with lotteryDv "1" and lotteryCount "2" reads per-condition right
		// limits. saveCampaigns calls non-lottery campaigns with "2" and "1", so those always take
		// the else branch.
		if ("1".equals(lotteryDv) && "2".equals(lotteryCount))
		{
			ContentValues values = new ContentValues();
			values.put("cp_cond_id", condid);
			values.put("campaign_id", campaignId);
			values.put("cond_seq_id", conditionId);
			// Absent or non-numeric values keep the defaults: 0 max rights, 0 rights per day and 1
			// match per right. For example, max_num_of_right "abc" is stored as 0.
			int max_right = 0;
			if (jcond.has("max_num_of_right")) {
				try {
					max_right = Integer.parseInt(jcond.getString("max_num_of_right"));
				} catch (NumberFormatException ignored) {
				}
			}
			values.put("max_rights", max_right);
			int rights_per_day = 0;
			if (jcond.has("rights_per_day")) {
				try {
					rights_per_day = Integer.parseInt(jcond.getString("rights_per_day"));
				} catch (NumberFormatException ignored) {
				}
			}
			values.put("rights_per_day", rights_per_day);
			int match_count = 1;
			if (jcond.has("match_count_per_right")) {
				try {
					match_count = Integer.parseInt(jcond.getString("match_count_per_right"));
				} catch (NumberFormatException ignored) {
				}
			}
			values.put("matchs_per_right", match_count);
			values.put("action_type", Codes.actionTypeValue(atypeval));
			// The condition row is appended after all detail rows, so the returned list holds the
			// details first.
			result.add(new PendingWrite("CampaignConditionTable", values));
		}
		else
		{
			// These conditions are fixed at one right and rights_per_day 0; only matchs_per_right
			// comes from the JSON.
			ContentValues values = new ContentValues();
			values.put("cp_cond_id", condid);
			values.put("campaign_id", campaignId);
			values.put("cond_seq_id", conditionId);
			values.put("max_rights", 1);
			values.put("rights_per_day", 0);
			int match_count = 1;
			if (jcond.has("match_count_per_right")) {
				try {
					match_count = Integer.parseInt(jcond.getString("match_count_per_right"));
				} catch (NumberFormatException ignored) {
				}
			}
			values.put("matchs_per_right", match_count);
			values.put("action_type", Codes.actionTypeValue(atypeval));
			result.add(new PendingWrite("CampaignConditionTable", values));
		}
		return result;
	}

	/**
	 * Maps one prizeInfoList entry to a CampaignPrizeInfoTable write. Kinds "1" and "2" reuse the
	 * campaign's already formatted address-input dates as their window. Kind "3" converts its own
	 * digiContentsSerialStart and End from yyyyMMddHHmmss. For any other prizeDv, prize_dv and the
	 * window are not written, and getPrize and getLotteryResults build a prize only for 1, 2 or 3.
	 */
	public static PendingWrite buildPrize(JSONObject jprize, String campaignId, String addressInputStart, String addressInputEnd)
			throws JSONException
	{
		ContentValues values = Codes.newValues("campaign_id", campaignId);
		values.put("prize_id", jprize.getString("prizeId"));
		values.put("prize_name", jprize.getString("prizeName"));
		values.put("prize_description", jprize.getString("prizeDetail"));
		String prizeDv = jprize.getString("prizeDv");
		if ("1".equals(prizeDv))
		{
			values.put("prize_dv", "1");
			values.put("prize_available_start", addressInputStart);
			values.put("prize_available_end", addressInputEnd);
		}
		else if ("2".equals(prizeDv))
		{
			values.put("prize_dv", "2");
			values.put("prize_available_start", addressInputStart);
			values.put("prize_available_end", addressInputEnd);
		}
		else if ("3".equals(prizeDv))
		{
			values.put("prize_dv", "3");
			// An empty or unparsable serial date becomes "", because parseDate returns null and
			// formatDateTime turns null into the empty string.
			values.put("prize_available_start", formatDateTime(parseDate(jprize.getString("digiContentsSerialStart"), "yyyyMMddHHmmss")));
			values.put("prize_available_end", formatDateTime(parseDate(jprize.getString("digiContentsSerialEnd"), "yyyyMMddHHmmss")));
		}
		values.put("prize_image_url", jprize.getString("winPageImage"));
		values.put("win_message", jprize.getString("winPageMsg"));
		// Empty URL strings are skipped, so no value is written for that column when the server
		// sends "".
		if (jprize.has("digiContentsSerialUrl"))
		{
			String str = jprize.getString("digiContentsSerialUrl");
			if (str.length() > 0)
			{
				values.put("serial_desc_page_url", str);
			}
		}
		if (jprize.has("addressInputUrl"))
		{
			String str = jprize.getString("addressInputUrl");
			if (str.length() > 0)
			{
				values.put("addr_input_url", str);
			}
		}
		// A non-numeric digiDownloadTotal falls back to the text "1". When the field is absent, no
		// content_count is written at all.
		if (jprize.has("digiDownloadTotal"))
		{
			int num;
			try
			{
				num = Integer.parseInt(jprize.getString("digiDownloadTotal"));
				values.put("content_count", num);
			}
			catch (NumberFormatException e)
			{
				values.put("content_count", "1");
			}
		}

		return new PendingWrite("CampaignPrizeInfoTable", values);
	}

	/**
	 * Renders a Date in the storage form using the default time zone. null becomes "", which
	 * parseDate reads back as null.
	 */
	public static String formatDateTime(Date date)
	{
		// A new formatter is made on each call because SimpleDateFormat instances are not
		// thread-safe to share.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);

		if (date == null)
		{
			return "";
		}
		else
		{

			return formatter.format(date);

		}

	}
	/**
	 * Returns null for null or empty input and for text that does not fit the pattern.
	 * SimpleDateFormat is lenient by default, and parse reads from the start without requiring the
	 * whole string, so trailing characters after a match are ignored.
	 */
	public static Date parseDate(String dateString, String format)
	{
		if(TextUtils.isEmpty(dateString))
		{
			return null;
		}
		else
		{
			final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);

			try
			{
				return sdf.parse(dateString);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Three-way lookup of targetId among the condition's detail rows of the type given by
	 * Codes.targetTypeValue(actionType). It returns 1 when a row matches and -1 when the condition
	 * has no rows of that type. It returns 0 when rows exist but none matches, and also when
	 * targetId is null.
	 */
	public final int checkConditionDetail(int actionType, String condId, String targetId)
	{
		Cursor cs = query2("CampaignConditionDetailTable", new String[] { "target_id" },
                "cp_cond_id = ? AND target_type = ?", new String[] { condId, String.valueOf(Codes.targetTypeValue(actionType)) }, null, null);
		if (cs == null)
		{
			// A null cursor returns 0, the same value as a miss, so callers cannot tell a failed
			// query from no match.
			return 0;
		}
		try
		{
			boolean result = cs.moveToFirst();
			if (!result)
			{
				return -1;
			}

			int targetIdColumn = cs.getColumnIndex("target_id");
			do
			{
				AndroidUtil.logVerbose("CampaignDB", "checkCampaignConditionDetailColumn : "
						+ targetId + " == " + cs.getString(targetIdColumn));
				if (targetId != null && targetId.equals(cs.getString(targetIdColumn)))
				{
					return 1;
				}
				result = cs.moveToNext();
			} while (result);
			return 0;
		}
		finally
		{
			cs.close();
		}
	}

	/**
	 * Boolean form of checkConditionDetail. It returns true on a match and defaultResult when no
	 * detail rows of that type exist. It returns false on a miss or a null cursor. With
	 * defaultResult true, a condition that stores no rows of the type accepts any target.
	 */
	public final boolean hasConditionDetail(String condId, String target, int actionType, boolean defaultResult)
	{
		Cursor cs = query2("CampaignConditionDetailTable",
						new String[] { "target_id" },
						"cp_cond_id = ? AND target_type = ?",
						new String[] { condId, String.valueOf(Codes.targetTypeValue(actionType)) },
						null, null);
		if (cs == null)
		{
			return false;
		}
		try
		{
			boolean result = cs.moveToFirst();
			if (!result)
			{
				return defaultResult;
			}

			int targetIdColumn = cs.getColumnIndex("target_id");
			do
			{
				if (target != null && target.equals(cs.getString(targetIdColumn)))
				{
					return true;
				}
				result = cs.moveToNext();
			} while (result);
			return false;
		}
		finally
		{
			cs.close();
		}
	}

	/**
	 * Overwrites the address-input dates of every campaign with the formatted instant of new
	 * Date(0). It does the same to the windows of prize kinds 1 and 2, the two kinds whose window
	 * buildPrize copied from the campaign. Serial prizes (kind 3) keep their own dates.
	 */
	public final void clearDates()
	{
		synchronized(dbHelper)
		{
			SQLiteDatabase db;
			try
			{
				// The database is opened inside the lock; if that fails, the error is logged and
				// nothing changes.
				db = dbHelper.getWritableDatabase();
			}
			catch (SQLiteException e)
			{
				AndroidUtil.logError(CampaignDBManager.class.getSimpleName(), e.toString());
				return;
			}
			// CampaignInfoTable
			String fakeDateStr = AppUtil.formatDate(new Date(0), "yyyy-MM-dd HH:mm:ss");
			ContentValues cValues = new ContentValues();
			cValues.put("addr_input_start_date", fakeDateStr);
			cValues.put("addr_input_end_date", fakeDateStr);
			// With no where clause, the update touches every CampaignInfoTable row.
			db.update("CampaignInfoTable", cValues, null, null);

			// CampaignPrizeInfoTable
			cValues.clear();
			// cValues was cleared just before, so the address columns are not sent to the prize
			// table.
			cValues.put("prize_available_start", fakeDateStr);
			cValues.put("prize_available_end", fakeDateStr);
			db.update("CampaignPrizeInfoTable", cValues, "prize_dv = ? OR prize_dv = ?", new String[] { "1", "2" });
		}
	}

	/**
	 * Marks a campaign as unread. The first call inserts a row with the current time as sort_date.
	 * When the insert does not produce a row, only already_read is reset to 0 and the original
	 * sort_date stays.
	 */
	public final void saveCampaignState(String campaignId)
	{
		synchronized (dbHelper)
		{
			SQLiteDatabase db;
			try
			{
				db = dbHelper.getWritableDatabase();
			}
			catch (SQLiteException e)
			{
				AndroidUtil.logError(CampaignDBManager.class.getSimpleName(), e.toString());
				return;
			}

			ContentValues values = new ContentValues();
			values.put("campaign_id", campaignId);
			values.put("sort_date", formatDateTime(new Date()));
			values.put("already_read", 0);
			long rowid = db.insertWithOnConflict(
							"CampaignStateTable", "", values, SQLiteDatabase.CONFLICT_IGNORE);
			// With CONFLICT_IGNORE, insertWithOnConflict returns -1 when no row was inserted, so a
			// non-negative id means the new row already holds all three values.
			if (0L <= rowid)
			{
				return;
			}
			// Removing the identifying columns leaves already_read as the only value in the
			// update.
			values.remove("campaign_id");
			values.remove("sort_date");
			db.update("CampaignStateTable", values, "campaign_id = ?", new String[]
			{ campaignId });
		}
	}

	/**
	 * 条件を取得する
	 * 
	 * @return 適合するレコードがない場合も空のリストを返す
	 */
	public final ArrayList getConditionsByAction(int actionType, String campaignId)
	{
		// The action_type filter uses Codes.actionTypeValue, the same conversion buildConditions
		// applied when writing. The caller's actionType is copied unchanged into every
		// CampaignRow.
		Cursor cs = query2("CampaignConditionTable", null, "campaign_id = ? AND action_type = ?",
				new String[] { campaignId, String.valueOf(Codes.actionTypeValue(actionType)) }, null, null);
		if (cs == null)
		{
			return new ArrayList<>();
		}

		ArrayList conditions = new ArrayList<>();
		try
		{
			boolean result = cs.moveToFirst();
			if (!result)
			{
				return conditions;
			}

			int cpCondIdColumn = cs.getColumnIndex("cp_cond_id");
			int campaignIdColumn = cs.getColumnIndex("campaign_id");
			int condSeqIdColumn = cs.getColumnIndex("cond_seq_id");
			int maxRightsColumn = cs.getColumnIndex("max_rights");
			int rightsPerDayColumn = cs.getColumnIndex("rights_per_day");
			int matchsPerRightColumn = cs.getColumnIndex("matchs_per_right");
			do
			{
				String condId = cs.getString(cpCondIdColumn);
				// campaign_id and cond_seq_id are read and discarded; CampaignRow takes only the
				// id, the three limits and the action type.
				cs.getString(campaignIdColumn);
				cs.getInt(condSeqIdColumn);
				int maxRights = cs.getInt(maxRightsColumn);
				int rightsPerDay = cs.getInt(rightsPerDayColumn);
				int matchsPerRight = cs.getInt(matchsPerRightColumn);
				conditions.add(new CampaignRow(condId, maxRights, rightsPerDay, matchsPerRight, actionType));
				result = cs.moveToNext();
			} while (result);
			return conditions;
		}
		finally
		{
			cs.close();
		}
	}

	public final ArrayList getConditionsByCampaign(String campaignId)
	{
		// Returns the same rows as getConditionsByAction but across every action type of the
		// campaign. To do that, each stored action_type has to be turned back into the caller-side
		// code.
		Cursor cs = query2("CampaignConditionTable", null, "campaign_id = ?", new String[] { campaignId }, null, null);
		if (cs == null)
		{
			return new ArrayList<>();
		}

		ArrayList conditions = new ArrayList<>();
		try
		{
			boolean result = cs.moveToFirst();
			if (!result)
			{
				return conditions;
			}

			int idColumn = cs.getColumnIndex("cp_cond_id");
			int campaignIdColumn = cs.getColumnIndex("campaign_id");
			int condSeqIdColumn = cs.getColumnIndex("cond_seq_id");
			int maxRightsColumn = cs.getColumnIndex("max_rights");
			int rightsPerDayColumn = cs.getColumnIndex("rights_per_day");
			int matchsPerRightColumn = cs.getColumnIndex("matchs_per_right");
			int actionTypeColumn = cs.getColumnIndex("action_type");

			do
			{
				int rawAction = cs.getInt(actionTypeColumn);

				int mappedAction = 0;
				// The reverse lookup works by trial. Each code from 1 to 13 goes through
				// Codes.actionTypeValue, and the first whose value equals the stored one wins. A
				// stored value that no code produces leaves mappedAction at 0, and that row is
				// skipped.
				for (int action : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13}) {
					if (Codes.actionTypeValue(action) == rawAction) {
						mappedAction = action;
						break;
					}
				}

				if (mappedAction != 0)
				{
					String condId = cs.getString(idColumn);
					cs.getString(campaignIdColumn);
					cs.getInt(condSeqIdColumn);
					int maxRights = cs.getInt(maxRightsColumn);
					int rightsPerDay = cs.getInt(rightsPerDayColumn);
					int matchsPerRight = cs.getInt(matchsPerRightColumn);
					conditions.add(new CampaignRow(condId, maxRights, rightsPerDay, matchsPerRight, mappedAction));
				}
				result = cs.moveToNext();
			} while (result);
			return conditions;
		}
		finally
		{
			cs.close();
		}
	}
	
	/**
	 * Groups the recorded matches of one condition by calendar day, returning one NameValuePair
	 * per day with the day text from SQLite DATE and an Integer count. Three matches on one day
	 * and one on the next give two pairs, with counts 3 and 1. Unlike the list methods above, a
	 * null cursor returns null rather than an empty list.
	 */
	public final ArrayList getMatchCountsByDate(String condId)
	{
		// DATE() parses the yyyy-MM-dd HH:mm:ss text written by formatDateTime. A match_date
		// stored as "" yields a NULL day group.
		Cursor cs = query2("CampaignConditionMatchTable", new String[] { "DATE(match_date) AS DATE",
				"COUNT(match_date) AS COUNT" }, "cp_cond_id = ?", new String[] { condId },
				"DATE(match_date)", null);
		if (cs == null)
		{
			return null;
		}

		ArrayList dateCounts = new ArrayList(cs.getCount());
		try
		{
			boolean result = cs.moveToFirst();
			if (result)
			{
				int dateColumn = cs.getColumnIndex("DATE");
				int countColumn = cs.getColumnIndex("COUNT");
				do
				{
					String date = cs.getString(dateColumn);
					Integer count = cs.getInt(countColumn);
					dateCounts.add(new NameValuePair(date, count));
					result = cs.moveToNext();
				} while (result);
			}
		}
		finally
		{
			cs.close();
		}
		
		return dateCounts;
	}

	/**
	 * Lists a campaign's stored lottery entries as LotteryResult objects, joining each entry to
	 * the prize it won. The left outer join keeps entries that have no matching prize row, and for
	 * those every prize column reads as null. The first LotteryResult argument encodes the
	 * outcome: stored result "0" becomes 1, "1" becomes 3 and "2" becomes 2.
	 */
	public final ArrayList getLotteryResults(String campaignId)
	{
		Cursor cs = query2(
				"CampaignLotteryResultTable LEFT OUTER JOIN CampaignPrizeInfoTable ON CampaignLotteryResultTable.campaign_id = CampaignPrizeInfoTable.campaign_id AND CampaignLotteryResultTable.win_prize_id = CampaignPrizeInfoTable.prize_id",
                new String[]
                        {
                                "CampaignLotteryResultTable.campaign_id AS CP_ID",
                                "CampaignLotteryResultTable.campaign_seq_id AS SEQ_ID",
                                "CampaignLotteryResultTable.entry_date AS ENTRY",
                                "CampaignLotteryResultTable.sel_prize_id AS SEL_PRIZES",
                                "CampaignLotteryResultTable.result AS RESULT",
                                "CampaignLotteryResultTable.is_notified AS NOTIFIED",
                                "CampaignLotteryResultTable.win_prize_id AS WIN_PRIZE_ID",
                                "CampaignLotteryResultTable.winner_id AS WIN_ID",
                                "CampaignLotteryResultTable.input_page_url AS WIN_INPUT_URL",
                                "CampaignLotteryResultTable.content_url AS CONTENT_URL",
                                "CampaignLotteryResultTable.content_no AS CONTENT_NO",
                                "CampaignLotteryResultTable.serial_key AS SERIAL",
                                "CampaignLotteryResultTable.lottery_id AS LOTTERY_ID",
                                "CampaignLotteryResultTable.grouping_id AS GROUPING_ID",
                                "CampaignPrizeInfoTable.prize_name AS PRIZE_NAME",
                                "CampaignPrizeInfoTable.prize_description AS PRIZE_DESC",
                                "CampaignPrizeInfoTable.prize_dv AS PRIZE_DV",
                                "CampaignPrizeInfoTable.prize_image_url AS PRIZE_IMAGE_URL",
                                "CampaignPrizeInfoTable.win_message AS WIN_MESSAGE",
                                "CampaignPrizeInfoTable.serial_desc_page_url AS SERIAL_DESC_URL",
                                "CampaignPrizeInfoTable.prize_available_start AS START_DATE",
                                "CampaignPrizeInfoTable.prize_available_end AS END_DATE",
                                "CampaignPrizeInfoTable.addr_input_url AS INPUT_URL",
                                "CampaignPrizeInfoTable.content_count AS COUNT" },
				"CampaignLotteryResultTable.campaign_id = ?", new String[]
                        {
                                campaignId },
				null, null);
		if (cs == null)
		{
			return null;
		}

		ArrayList results = new ArrayList(cs.getCount());
		try
		{
			boolean result = cs.moveToFirst();
			if (!result)
			{
				return results;
			}
			int cpIdColumn = cs.getColumnIndex("CP_ID");
			int seqIdColumn = cs.getColumnIndex("SEQ_ID");
			int entryDateColumn = cs.getColumnIndex("ENTRY");
			int selPrizeColumn = cs.getColumnIndex("SEL_PRIZES");
			int resultColumn = cs.getColumnIndex("RESULT");
			int notifiedColumn = cs.getColumnIndex("NOTIFIED");
			int winPrizeIdColumn = cs.getColumnIndex("WIN_PRIZE_ID");
			int winIdColumn = cs.getColumnIndex("WIN_ID");
			int winInputUrlColumn = cs.getColumnIndex("WIN_INPUT_URL");
			int contentUrlColumn = cs.getColumnIndex("CONTENT_URL");
			int contentNoColumn = cs.getColumnIndex("CONTENT_NO");
			int serialColumn = cs.getColumnIndex("SERIAL");
			int lotteryIDColumn = cs.getColumnIndex("LOTTERY_ID");
			int groupingIDColumn = cs.getColumnIndex("GROUPING_ID");
			int prizeNameColumn = cs.getColumnIndex("PRIZE_NAME");
			int prizeDescColumn = cs.getColumnIndex("PRIZE_DESC");
			int prizeDvColumn = cs.getColumnIndex("PRIZE_DV");
			int prizeImageUrlColumn = cs.getColumnIndex("PRIZE_IMAGE_URL");
			int winMessageColumn = cs.getColumnIndex("WIN_MESSAGE");
			int serialDescUrlColumn = cs.getColumnIndex("SERIAL_DESC_URL");
			int startDateColumn = cs.getColumnIndex("START_DATE");
			int endDateColumn = cs.getColumnIndex("END_DATE");
			int inputUrlColumn = cs.getColumnIndex("INPUT_URL");
			int countColumn = cs.getColumnIndex("COUNT");
			do
			{
				String cpId = cs.getString(cpIdColumn);
				int seqId = cs.getInt(seqIdColumn);
				Date entryDate = parseDate(cs.getString(entryDateColumn),
						"yyyy-MM-dd HH:mm:ss");
				
				String[] selectedPrizes = null;
				{
					// sel_prize_id holds a comma-separated list; "p1,p2" gives two elements, and
					// an empty string leaves selectedPrizes null.
					String prizes = cs.getString(selPrizeColumn);
					if (prizes.length() != 0)
					{
						String[] temp = prizes.split(",");
						selectedPrizes = new String[temp.length];
						for (int i = 0; i < temp.length; i++)
						{
							selectedPrizes[i] = temp[i];
						}
					}
				}
				String lotteryID = cs.getString(lotteryIDColumn);
				String groupingID = cs.getString(groupingIDColumn);
				String res = cs.getString(resultColumn);
				// Results are compared as strings. A stored value other than "0", "1" or "2" adds
				// no element, so the list can be shorter than the cursor.
				if ("0".equals(res))
				// 落選
				{
					results.add(new LotteryResult(1, null, lotteryID));
				}
				else if ("1".equals(res))
				// 保留
				{
					results.add(new LotteryResult(3, null, lotteryID));
				}
				else if ("2".equals(res))
				// 当選
				{
					// An empty win_prize_id records a win without an entry object.
					String selectedPrize = cs.getString(winPrizeIdColumn);
					if (selectedPrize.length() == 0)
					// 当選あるけど報酬がない場合が存在
					{
						results.add(new LotteryResult(2, null, lotteryID));
					}
					else
					{
						String winnerId = cs.getString(winIdColumn);
						String name = cs.getString(prizeNameColumn);
						String description = cs.getString(prizeDescColumn);
						String campaignId1 = cpId;
						String type = cs.getString(prizeDvColumn);
						String imgUrl = cs.getString(prizeImageUrlColumn);
						String winMessage = cs.getString(winMessageColumn);
						Date startDate = parseDate(cs.getString(startDateColumn), "yyyy-MM-dd HH:mm:ss");
						Date endDate = parseDate(cs.getString(endDateColumn), "yyyy-MM-dd HH:mm:ss");

						CampaignEntry entry;

						// The prize kind from the joined row decides which result columns are
						// read. Kind 1 reads input_page_url, set by updateWinnerInputUrl. Kind 2
						// reads content_url and content_no, set by updateWinnerContent. Kind 3
						// reads serial_key, set by updateWinnerSerial.
						if ("1".equals(type))
						{
							String inputUrl = cs.getString(winInputUrlColumn);
							String addrInputurl = cs.getString(inputUrlColumn);
							entry = new NamedCampaignEntry(new AddressPrize(selectedPrize,
															name,
															description,
															campaignId1,
															imgUrl,
															winMessage,
															addrInputurl,
															startDate,
															endDate),
														winnerId,
														inputUrl);
						}
						else if ("2".equals(type))
						{
							String contentUrl = cs.getString(contentUrlColumn);
							String contentNo = cs.getString(contentNoColumn);
							int count = cs.getInt(countColumn);
							entry = new PeriodCampaignEntry(new CountPrize(selectedPrize,
															name,
															description,
															campaignId1,
															imgUrl,
															winMessage,
															count,
															startDate,
															endDate),
														winnerId,
														contentUrl,
														contentNo);
						}
						else if ("3".equals(type))
						{
							String serial = cs.getString(serialColumn);
							String serialDestURL = cs.getString(serialDescUrlColumn);
							entry = new StubCampaignEntry(new SerialPrize(selectedPrize,
															name,
															description,
															campaignId1,
															imgUrl,
															winMessage,
															serialDestURL,
															startDate,
															endDate),
														winnerId,
														serial);
						}
						else
						{
							// An unknown or null kind, as when the join finds no prize row, still
							// records a win but with a null entry.
							entry = null;
						}
						results.add(new LotteryResult(2, entry, lotteryID));
					}
				}
				result = cs.moveToNext();
			} while (result);
			return results;
		}
		finally
		{
			cs.close();
		}
	}

	/**
	 * Counts the matches of a condition. A null groupingID counts every grouping, while any string
	 * filters exactly, so "" counts only rows stored with an empty grouping. COUNT without GROUP
	 * BY always yields one row, so -1 in practice signals a null cursor.
	 */
	public final int countMatches(String condId, String groupingID)
	{
		Cursor cs;
		if(groupingID == null){
		cs = query2("CampaignConditionMatchTable",
				new String[] { "COUNT(match_date) AS COUNT" }, "cp_cond_id = ?",
				new String[] { condId }, null, null);
		}
		else{
			cs = query2("CampaignConditionMatchTable",
					new String[] { "COUNT(match_date) AS COUNT" }, "cp_cond_id = ? AND grouping_id = ?",
					new String[] { condId,groupingID }, null, null);
		}
		if (cs == null)
		{
			return -1;
		}

		try
		{
			boolean result = cs.moveToFirst();
			if (!result)
			{
				return -1;
			}
			int countColumn = cs.getColumnIndex("COUNT");
			return cs.getInt(countColumn);
		}
		finally
		{
			cs.close();
		}
	}

	/**
	 * Loads one prize by campaign id and prize id. The integer prize_dv selects the subtype: 1
	 * gives AddressPrize, 2 gives CountPrize, 3 gives SerialPrize. Any other value, a missing row
	 * or a null cursor gives null.
	 */
	public final Prize getPrize(String campaignId, String prizeId)
	{
		Cursor cs = query2("CampaignPrizeInfoTable",
						null,
						"campaign_id = ? AND prize_id = ?",
						new String[] { campaignId, prizeId }, null, null);
		if (cs == null)
		{
			return null;
		}
		try
		{
			boolean result = cs.moveToFirst();
			if (!result)
			{
				return null;
			}
			
			int nameColumn = cs.getColumnIndex("prize_name");
			int descColumn = cs.getColumnIndex("prize_description");
			int dvColumn = cs.getColumnIndex("prize_dv");
			int imageUrlColumn = cs.getColumnIndex("prize_image_url");
			int winMessageColumn = cs.getColumnIndex("win_message");
			int startColumn = cs.getColumnIndex("prize_available_start");
			int endColumn = cs.getColumnIndex("prize_available_end");
			int serialDescColumn = cs.getColumnIndex("serial_desc_page_url");
			int addrInputColumn = cs.getColumnIndex("addr_input_url");
			int countColumn = cs.getColumnIndex("content_count");

			String name = cs.getString(nameColumn);
			String description = cs.getString(descColumn);
			String imgUrl = cs.getString(imageUrlColumn);
			String winMessage = cs.getString(winMessageColumn);
			Date start = parseDate(cs.getString(startColumn), "yyyy-MM-dd HH:mm:ss");
			Date end = parseDate(cs.getString(endColumn), "yyyy-MM-dd HH:mm:ss");

			// buildPrize stores prize_dv as the text "1", "2" or "3"; getInt reads that text as
			// the matching number.
			switch (cs.getInt(dvColumn))
			{
			case 1:
				String addr = cs.getString(addrInputColumn);
				return new AddressPrize(prizeId,
									name,
									description,
									campaignId,
									imgUrl,
									winMessage,
									addr,
									start,
									end);
			case 2:
				int count = cs.getInt(countColumn);
				return new CountPrize(prizeId,
									name,
									description,
									campaignId,
									imgUrl,
									winMessage,
									count,
									start,
									end);
			case 3:
				String destUrl = cs.getString(serialDescColumn);
				return new SerialPrize(prizeId,
									name,
									description,
									campaignId,
									imgUrl,
									winMessage,
									destUrl,
									start,
									end);
			default:
				return null;
			}
		}
		finally
		{
			cs.close();
		}
	}

	/**
	 * Builds a campaign object for every stored campaign, joined with its read state. Stored
	 * lottery_dv "1" gives ScoreLotteryCampaign when display_type is "1" and LotteryCampaign
	 * otherwise. Stored lottery_dv "2" gives GiftCampaign, and other values produce nothing. A
	 * campaign without a state row reads already_read and sort_date as null, so it counts as
	 * unread and has no sort date.
	 */
	public final ArrayList getCampaigns()
	{
		Cursor cs = query2(
						"CampaignInfoTable LEFT OUTER JOIN CampaignStateTable ON CampaignInfoTable.campaign_id = CampaignStateTable.campaign_id",
                new String[]
                        {
                                "CampaignInfoTable.campaign_id AS campaign_id",
                                "CampaignInfoTable.campaign_name AS campaign_name",
                                "CampaignInfoTable.lottery_dv AS lottery_dv",
                                "CampaignInfoTable.cam_multi_lottery AS cam_multi_lottery",
                                "CampaignInfoTable.thumbnail_url AS thumbnail_url",
                                "CampaignInfoTable.banner_url AS banner_url",
                                "CampaignInfoTable.campaign_message AS campaign_message",
                                "CampaignInfoTable.campaign_page_url AS campaign_page_url",
                                "CampaignInfoTable.campaign_start_date AS campaign_start_date",
                                "CampaignInfoTable.campaign_end_date AS campaign_end_date",
                                "CampaignInfoTable.entry_start_date AS entry_start_date",
                                "CampaignInfoTable.entry_end_date AS entry_end_date",
                                "CampaignInfoTable.addr_input_start_date AS addr_input_start_date",
                                "CampaignInfoTable.addr_input_end_date AS addr_input_end_date",
                                "CampaignInfoTable.participation_award_url AS participation_award_url",
                                "CampaignInfoTable.miss_page_url AS miss_page_url",
                                "CampaignInfoTable.miss_message AS miss_message",
                                "CampaignInfoTable.prize_sel_type AS prize_sel_type",
                                "CampaignInfoTable.benefit_btn_name AS benefit_btn_name",
                                "CampaignInfoTable.benefit_btn_func AS benefit_btn_func",
                                "CampaignInfoTable.lottery_effect AS lottery_effect",
                                "CampaignInfoTable.display_type AS display_type",
                                "CampaignStateTable.already_read AS already_read",
                                "CampaignStateTable.sort_date AS sort_date" }, null, null, null, null);
		if (cs == null)
		{
			return new ArrayList<>();
		}

		ArrayList campaigns = new ArrayList<>();
		try
		{
			boolean result = cs.moveToFirst();
			if (!result)
			{
				return campaigns;
			}
			int idColumn = cs.getColumnIndex("campaign_id");
			int nameColumn = cs.getColumnIndex("campaign_name");
			int lotteryDvColumn = cs.getColumnIndex("lottery_dv");
			int camMultiLotteryColumn = cs.getColumnIndex("cam_multi_lottery");
			int thumbnailColumn = cs.getColumnIndex("thumbnail_url");
			int bannerColumn = cs.getColumnIndex("banner_url");
			int messageColumn = cs.getColumnIndex("campaign_message");
			int pageColumn = cs.getColumnIndex("campaign_page_url");
			int startColumn = cs.getColumnIndex("campaign_start_date");
			int endColumn = cs.getColumnIndex("campaign_end_date");
			int entryStartColumn = cs.getColumnIndex("entry_start_date");
			int entryEndColumn = cs.getColumnIndex("entry_end_date");
			int addrInputStartColumn = cs.getColumnIndex("addr_input_start_date");
			int addrInputEndColumn = cs.getColumnIndex("addr_input_end_date");
			int participationAwardUrlColumn = cs.getColumnIndex("participation_award_url");
			int dtpColumn = cs.getColumnIndex("miss_page_url");
			int lostMessageColumn = cs.getColumnIndex("miss_message");
			int prizeSelectionColumn = cs.getColumnIndex("prize_sel_type");
			int benefitNameColumn = cs.getColumnIndex("benefit_btn_name");
			int benefitFuncColumn = cs.getColumnIndex("benefit_btn_func");
			int effectColumn = cs.getColumnIndex("lottery_effect");
			int displayTypeColumn = cs.getColumnIndex("display_type");
			int alreadyReadColumn = cs.getColumnIndex("already_read");
			int sortDateColumn = cs.getColumnIndex("sort_date");
			do
			{
				String id = cs.getString(idColumn);
				String name = cs.getString(nameColumn);
				String lotteryDv = cs.getString(lotteryDvColumn);
				String camMultiLottery = cs.getString(camMultiLotteryColumn);
				String thumbUrl = cs.getString(thumbnailColumn);
				String bannerUrl = cs.getString(bannerColumn);
				String message = cs.getString(messageColumn);
				String pageUrl = cs.getString(pageColumn);
				Date start = parseDate(cs.getString(startColumn), "yyyy-MM-dd HH:mm:ss");
				Date end = parseDate(cs.getString(endColumn), "yyyy-MM-dd HH:mm:ss");
				Date entryStart = parseDate(cs.getString(entryStartColumn), "yyyy-MM-dd HH:mm:ss");
				Date entryEnd = parseDate(cs.getString(entryEndColumn), "yyyy-MM-dd HH:mm:ss");
				Date addrInputStart = parseDate(cs.getString(addrInputStartColumn), "yyyy-MM-dd HH:mm:ss");
				Date addrInputEnd = parseDate(cs.getString(addrInputEndColumn), "yyyy-MM-dd HH:mm:ss");
				String awardUrl = cs.getString(participationAwardUrlColumn);
				String playButtonDisplay = cs.getString(dtpColumn);
				String lostMessage = cs.getString(lostMessageColumn);
				String prizeSelection = cs.getString(prizeSelectionColumn);
				String benefitName = cs.getString(benefitNameColumn);
				String benefitFunc = cs.getString(benefitFuncColumn);
				String effect = cs.getString(effectColumn);
				String displayType = cs.getString(displayTypeColumn);
				String alreadyRead = cs.getString(alreadyReadColumn);
				Date sort = parseDate(cs.getString(sortDateColumn), "yyyy-MM-dd HH:mm:ss");
				
				// Translates the stored selection code into the constructor's code: "1" becomes 2,
				// "2" becomes 3, and "0" or any other value becomes 1.
				int defaultPrizeSelection = 1;
				if ("1".equals(prizeSelection))
					// Single
					defaultPrizeSelection = 2;
				else if ("2".equals(prizeSelection))
					// Multiple
					defaultPrizeSelection = 3;
				CampaignDisplay defaultBeneficial;
				// An empty participation_award_url means no benefit display. Otherwise
				// benefit_btn_func "1" picks display kind 2 and anything else kind 1; both span
				// entry start to address-input end.
				if ("".equals(awardUrl))
				// No display
				{
					defaultBeneficial = null;
				}
				else if ("1".equals(benefitFunc))
				// Yes display and URLScheme
				{
					defaultBeneficial = new CampaignDisplay(2, benefitName, awardUrl, entryStart, addrInputEnd);
				}
				else
				// Yes display and default
				{
					defaultBeneficial = new CampaignDisplay(1, benefitName, awardUrl, entryStart, addrInputEnd);
				}
				if ("1".equals(lotteryDv))
				// スコアくじ
				{
					int defaultLotteryType;
					// Stored lottery_effect "1" maps to 2 and "2" maps to 3; "0" or any other
					// value maps to 1.
					if ("1".equals(effect))
					// Scratch
						defaultLotteryType = 2;
					else if ("2".equals(effect))
					// Gacha
						defaultLotteryType = 3;
					else
					// Default
						defaultLotteryType = 1;
					if ("1".equals(displayType))
					// スコアインフォ表示あり
					{
						// Only this variant receives the address-input start date. Both lottery
						// variants take cam_multi_lottery "2" as their repeated-draw flag.
						campaigns.add(new ScoreLotteryCampaign(context,
												id,
												name,
												message,
												thumbUrl,
												bannerUrl,
												pageUrl,
												start,
												end,
												entryStart,
												entryEnd,
												addrInputStart,
												addrInputEnd,
												defaultPrizeSelection,
												defaultBeneficial,
												sort,
												"1".equals(alreadyRead),
												playButtonDisplay,
												lostMessage,
												"2".equals(camMultiLottery),
												defaultLotteryType));
					}
					else
					// スコアインフォ表示なし
					{
						campaigns.add(new LotteryCampaign(context,
												id,
												name,
												message,
												thumbUrl,
												bannerUrl,
												pageUrl,
												start,
												end,
												entryStart,
												entryEnd,
												defaultPrizeSelection,
												defaultBeneficial,
												sort,
												"1".equals(alreadyRead),
												playButtonDisplay,
												lostMessage,
												"2".equals(camMultiLottery),
												defaultLotteryType));
					}
				}
				else if ("2".equals(lotteryDv))
				// 非抽選
				{
					// GiftCampaign receives neither a lottery effect nor the miss texts, and of
					// the address-input dates only the end.
					campaigns.add(new GiftCampaign(context, id, name, message, thumbUrl, bannerUrl, pageUrl, start, end,
										entryStart, entryEnd, addrInputEnd, defaultPrizeSelection, defaultBeneficial,
										sort, "1".equals(alreadyRead)));
				}
				result = cs.moveToNext();
			} while (result);
			return campaigns;
		}
		finally
		{
			cs.close();
		}
	}

	//与えられた引数の組み合わせがCampaignConditionAlreadyMatchヘすでに存在しているかをチェック
	//matchDayがnullのときは日付を無視して重複をチェックする
	public final boolean hasAlreadyMatched(String condId, int matchIdType, String matchId, Date matchDay)
	{
		Cursor cs;
		// A null day ignores the date. With a day, rows match when DATE(match_date) equals DATE of
		// the formatted day, so any time on the same calendar day counts.
		if(matchDay == null) {
			cs = query2("CampaignConditionAlreadyMatchTable",
					new String[]{"_id"},
					"cp_cond_id = ? AND match_id_type = ? AND match_id = ?",
					new String[]{condId, String.valueOf(Codes.targetTypeValue(matchIdType)), matchId},
					null,
					null);
		}
		else{
			cs = query2("CampaignConditionAlreadyMatchTable",
					new String[]{"_id"},
					"cp_cond_id = ? AND match_id_type = ? AND match_id = ? AND DATE(match_date) = DATE(?)",
					new String[]{condId, String.valueOf(Codes.targetTypeValue(matchIdType)), matchId, formatDateTime(matchDay)},
					null,
					null);
		}
		if (cs == null)
		{
			return false;
		}
		try
		{
			// moveToFirst is true exactly when at least one row qualifies.
			return cs.moveToFirst();
		}
		finally
		{
			cs.close();
		}
	}

	//与えられた引数の組み合わせをCampaignConditionAlreadyMatchヘ追加
	public final void insertAlreadyMatch(String condId, int matchIdType, String matchId, Date matchDay)
	{
		synchronized (dbHelper)
		{
			SQLiteDatabase db;
			try
			{
				db = dbHelper.getWritableDatabase();
			}
			catch (SQLiteException e)
			{
				AndroidUtil.logError(CampaignDBManager.class.getSimpleName(), e.toString());
				return;
			}

			ContentValues values = new ContentValues();
			
			values.put("cp_cond_id", condId);
			// match_id_type is written as the string of Codes.targetTypeValue, the same form
			// hasAlreadyMatched compares against.
			values.put("match_id_type", String.valueOf(Codes.targetTypeValue(matchIdType)));
			values.put("match_id", matchId);
			// A null matchDay stores "". DATE() turns that into NULL, so such a row is found only
			// by a check that ignores the date.
			values.put("match_date", formatDateTime(matchDay));
			db.insert("CampaignConditionAlreadyMatchTable", "", values);
		}
	}

	/**
	 * Appends one lottery entry and returns whether SQLite assigned a row id. db.insert returns -1
	 * on failure, and a database that cannot be opened also gives false. Null lottery and grouping
	 * ids are stored as "", so readers see text rather than NULL.
	 */
	public final boolean insertLotteryResult(String campaignId, int campaignSeqId, Date entryDate, String selectedPrize, int result, String lotteryId, String groupingId)
	{
		synchronized (dbHelper)
		{
			SQLiteDatabase db;
			try
			{
				db = dbHelper.getWritableDatabase();
			}
			catch (SQLiteException e)
			{
				AndroidUtil.logError(CampaignDBManager.class.getSimpleName(), e.toString());
				return false;
			}

			ContentValues values = new ContentValues();
			values.put("campaign_id", campaignId);
			values.put("campaign_seq_id", campaignSeqId);
			// A null entryDate is stored as "" and read back by getLotteryResults as a null Date.
			values.put("entry_date", formatDateTime(entryDate));
			values.put("sel_prize_id", selectedPrize);
			values.put("result", result);
			if(lotteryId == null){
			values.put("lottery_id", "");
			}
			else{
				values.put("lottery_id", lotteryId);
			}
			if(groupingId == null){
			values.put("grouping_id", "");
			}
			else{
				values.put("grouping_id", groupingId);
			}
			return -1L < db.insert("CampaignLotteryResultTable", "", values);
		}
	}

	public final void insertConditionMatch(String condId, String matchIds, Date matchDate)
	{
		// Records the match with an empty grouping, which countMatches finds with groupingID "",
		// and drops the success flag.
		insertConditionMatch(condId, matchIds, matchDate, "");
	}
	/**
	 * Records one match for a condition. matchIds is stored as given, and the date goes through
	 * formatDateTime so getMatchCountsByDate can group it by DATE(). A null grouping is stored as
	 * "".
	 */
	public final boolean insertConditionMatch(String condId, String matchIds, Date matchDate, String grouping)
	{
		synchronized (dbHelper)
		{
			SQLiteDatabase db;
			try
			{
				db = dbHelper.getWritableDatabase();
			}
			catch (SQLiteException e)
			{
				AndroidUtil.logError(CampaignDBManager.class.getSimpleName(), e.toString());
				return false;
			}
			ContentValues values = new ContentValues();
			values.put("cp_cond_id", condId);
			values.put("match_ids", matchIds);
			values.put("match_date", formatDateTime(matchDate));
			if(grouping == null){
			values.put("grouping_id", "");
			}
			else{
				values.put("grouping_id", grouping);
			}
			return -1L < db.insert("CampaignConditionMatchTable", "", values);
		}
	}

	/**
	 * Turns an existing entry, found by campaign id and campaign_seq_id, into a win carrying a
	 * content url and number. It only updates: if no row has that key, nothing changes.
	 */
	public final void updateWinnerContent(int lotteryResultSeqNo, String campaignId, String prizeId, String campaignPrizeWinId, String imgUrl, String imgNo)
	{
		synchronized (dbHelper)
		{
			SQLiteDatabase db;
			try
			{
				db = dbHelper.getWritableDatabase();
			}
			catch (SQLiteException e)
			{
				AndroidUtil.logError(CampaignDBManager.class.getSimpleName(), e.toString());
				return;
			}
			ContentValues values = new ContentValues();
			values.put("win_prize_id", prizeId);
			values.put("winner_id", campaignPrizeWinId);
			values.put("content_url", imgUrl);
			values.put("content_no", imgNo);
			values.put("result", 2);
			db.update("CampaignLotteryResultTable",
					values,
					"campaign_id = ? AND campaign_seq_id = ?",
					new String[] { campaignId, String.valueOf(lotteryResultSeqNo) });
		}
	}

	/**
	 * Works like updateWinnerContent but fills input_page_url, the column getLotteryResults reads
	 * for prize kind 1.
	 */
	public final void updateWinnerInputUrl(int seqId, String campaignId, String prizeId, String prizeLotteryIdFromServer, String inputUrl)
	{
		synchronized (dbHelper)
		{
			SQLiteDatabase db;
			try
			{
				db = dbHelper.getWritableDatabase();
			}
			catch (SQLiteException e)
			{
				AndroidUtil.logError(CampaignDBManager.class.getSimpleName(), e.toString());
				return;
			}
			ContentValues values = new ContentValues();
			values.put("win_prize_id", prizeId);
			values.put("winner_id", prizeLotteryIdFromServer);
			values.put("input_page_url", inputUrl);
			values.put("result", 2);
			db.update("CampaignLotteryResultTable",
					values,
					"campaign_id = ? AND campaign_seq_id = ?",
					new String[] { campaignId, String.valueOf(seqId) });
		}
	}

	/**
	 * Works like updateWinnerContent but fills serial_key, the column getLotteryResults reads for
	 * prize kind 3.
	 */
	public final void updateWinnerSerial(int seqId, String campaignId, String prizeId, String campaignPrizeWinId, String serial)
	{
		synchronized (dbHelper)
		{
			SQLiteDatabase db;
			try
			{
				db = dbHelper.getWritableDatabase();
			}
			catch (SQLiteException e)
			{
				AndroidUtil.logError(CampaignDBManager.class.getSimpleName(), e.toString());
				return;
			}
			ContentValues values = new ContentValues();
			values.put("win_prize_id", prizeId);
			values.put("winner_id", campaignPrizeWinId);
			values.put("serial_key", serial);
			values.put("result", 2);
			db.update("CampaignLotteryResultTable",
					values,
					"campaign_id = ? AND campaign_seq_id = ?",
					new String[] { campaignId, String.valueOf(seqId) });
		}
	}

	/**
	 * Replaces the cached campaign definitions with those in a server array. Every row is built
	 * first, outside the lock, so a JSONException or NumberFormatException from malformed data
	 * aborts before the database is touched. Then one transaction empties
	 * CampaignConditionDetailTable and inserts every pending row with CONFLICT_REPLACE. Campaigns
	 * missing from the new array keep their info, condition and prize rows.
	 */
	public final void saveCampaigns(JSONArray campaigns)
            throws JSONException
	{
		ArrayList<PendingWrite> allWritable = new ArrayList<>();
		int campaignCount = campaigns.length();
		for (int i = 0; i < campaignCount; i++)
		{
			JSONObject jcampaign = campaigns.getJSONObject(i);
			String lotteryDv;
			lotteryDv = jcampaign.getString("lotteryDv");
			// Values other than "1" and "2" skip the campaign entirely.
			if ("1".equals(lotteryDv))
			{
				// A campaign's rows are collected here and merged into allWritable only after the
				// labeled block, so any break campaignInfo drops the whole campaign.
				ArrayList writableList = new ArrayList<>();
				// CampaignInfoTable
				campaignInfo:
				{
					ContentValues values = new ContentValues();
					String campaignId = jcampaign.getString("campaignId");
					values.put("campaign_id", campaignId);
					values.put("campaign_name", jcampaign.getString("campaignName"));
					values.put("lottery_dv", "1");
					// lotteryCount must be "1" or "2". It is stored as cam_multi_lottery and also
					// passed to buildConditions, where "2" turns on per-condition right limits.
					String lotteryCount = jcampaign.getString("lotteryCount");
					// 1回抽選
					if ("1".equals(lotteryCount))
					{
						values.put("cam_multi_lottery", "1");
					}
					// n回抽選
					else if ("2".equals(lotteryCount))
					{
						values.put("cam_multi_lottery", "2");
					}
					else
					{
						break campaignInfo;
					}
					values.put("thumbnail_url", jcampaign.getString("thumbnail"));
					values.put("banner_url", jcampaign.getString("banner"));
					values.put("campaign_message", jcampaign.getString("campaignMsg"));
					values.put("campaign_page_url", jcampaign.getString("campaignDetailUrl"));
					// Server dates arrive as yyyyMMddHHmmss and are stored as yyyy-MM-dd HH:mm:ss;
					// an unparsable value becomes "".
					values.put("campaign_start_date", formatDateTime(parseDate(jcampaign.getString("campaignStart"), "yyyyMMddHHmmss")));
					values.put("campaign_end_date", formatDateTime(parseDate(jcampaign.getString("campaignEnd"), "yyyyMMddHHmmss")));
					values.put("entry_start_date", formatDateTime(parseDate(jcampaign.getString("campaignEntryStart"), "yyyyMMddHHmmss")));
					values.put("entry_end_date", formatDateTime(parseDate(jcampaign.getString("campaignEntryEnd"), "yyyyMMddHHmmss")));
					// The formatted address-input dates are kept in locals because buildPrize
					// copies them into kind 1 and kind 2 prizes.
					String addrInputStart = formatDateTime(parseDate(jcampaign.getString("addressInputStart"), "yyyyMMddHHmmss"));
					values.put("addr_input_start_date", addrInputStart);
					String addrInputEnd = formatDateTime(parseDate(jcampaign.getString("addressInputEnd"), "yyyyMMddHHmmss"));
					values.put("addr_input_end_date", addrInputEnd);
					values.put("participation_award_url", jcampaign.getString("participationAwardUrl"));
					values.put("miss_page_url", jcampaign.getString("missPageUrl"));
					values.put("miss_message", jcampaign.getString("rejectedMsg"));

					// campaignCond holds a JSON object encoded as a string, so it is parsed a
					// second time here.
					String jsonCond = jcampaign.getString("campaignCond");
					JSONObject jcond = new JSONObject(jsonCond);
					JSONArray conditionList = jcond.getJSONArray("condition_list");
					int len = conditionList.length();
					ArrayList condRows = new ArrayList<>();
					String displayType = "0";
					for (int j = 0; j < len; j++)
					{
						JSONObject jconditions = conditionList.getJSONObject(j);
						// display_type becomes "1" from the action_type alone, before
						// buildConditions runs. It stays "1" even if that ScoreTotal condition is
						// then dropped as invalid.
						if ("ScoreTotal".equals(jconditions.getString("action_type")))
						{
							displayType = "1";
						}
						// The list index j becomes the condition sequence id, giving cp_cond_id
						// values campaignId_0, campaignId_1 and so on.
						ArrayList cplist = buildConditions(jconditions, campaignId, j, "1", lotteryCount);
						condRows.addAll(cplist);
					}
					values.put("display_type", displayType);

					// A missing or unknown prize_sel_type drops every row of this campaign.
					if (jcond.has("prize_sel_type"))
					{
						String prizeSel = jcond.getString("prize_sel_type");
						if ("Single".equals(prizeSel))
						{
							values.put("prize_sel_type", "1");
						}
						else if ("Multiple".equals(prizeSel))
						{
							values.put("prize_sel_type", "2");
						}
						else if ("None".equals(prizeSel))
						{
							values.put("prize_sel_type", "0");
						}
						else
						{
							break campaignInfo;
						}
					}
					else
					{
						break campaignInfo;
					}
					if (jcond.has("benefit_btn_name"))
					{
						values.put("benefit_btn_name", jcond.getString("benefit_btn_name"));
					}
					else
					{
						values.put("benefit_btn_name", "");
					}
					if (jcond.has("benefit_btn_func"))
					{
						String benefitFunc = jcond.getString("benefit_btn_func");
						// Only the exact text URLScheme stores "1"; any other value, or a missing
						// field, stores "0".
						if ("URLScheme".equals(benefitFunc))
						{
							values.put("benefit_btn_func", "1");
						}
						else
						{
							values.put("benefit_btn_func", "0");
						}
					}
					else
					{
						values.put("benefit_btn_func", "0");
					}
					if (jcond.has("lottery_type"))
					{
						String lotteryType = jcond.getString("lottery_type");
						// Scratch stores "1" and Gacha stores "2". Anything else, or no
						// lottery_type at all, stores "0", which getCampaigns maps to the default
						// effect.
						if ("Scratch".equals(lotteryType))
						{
							values.put("lottery_effect", "1");
						}
						else if ("Gacha".equals(lotteryType))
						{
							values.put("lottery_effect", "2");
						}
						else
						{
							values.put("lottery_effect", "0");
						}
					}
					else
					{
						values.put("lottery_effect", "0");
					}

					// Inside the transaction, rows for this campaign are inserted in this order:
					// info, conditions, prizes.
					writableList.add(new PendingWrite("CampaignInfoTable", values));
					writableList.addAll(condRows);

					JSONArray jprizeInfoList = jcampaign.getJSONArray("prizeInfoList");
					int count = jprizeInfoList.length();
					for (int index = 0; index < count; index++)
					{
						PendingWrite prize = buildPrize(jprizeInfoList.getJSONObject(index), campaignId, addrInputStart, addrInputEnd);
						writableList.add(prize);
					}
				}
				allWritable.addAll(writableList);
			}
			else if ("2".equals(lotteryDv))
			// 非抽選
			{
				ArrayList writableList = new ArrayList<>();
				// CampaignInfoTable
				campaignInfo:
				{
					ContentValues values = new ContentValues();
					String campaignId = jcampaign.getString("campaignId");
					values.put("campaign_id", campaignId);
					values.put("campaign_name", jcampaign.getString("campaignName"));
					values.put("lottery_dv", "2");
					// A non-lottery campaign always stores cam_multi_lottery "1" and display_type
					// "0". Its conditions are built with "2" and "1", so they get the fixed
					// single-right limits.
					values.put("cam_multi_lottery", "1");
					values.put("thumbnail_url", jcampaign.getString("thumbnail"));
					values.put("banner_url", jcampaign.getString("banner"));
					values.put("campaign_message", jcampaign.getString("campaignMsg"));
					values.put("campaign_page_url", jcampaign.getString("campaignDetailUrl"));
					values.put("campaign_start_date", formatDateTime(parseDate(jcampaign.getString("campaignStart"), "yyyyMMddHHmmss")));
					values.put("campaign_end_date", formatDateTime(parseDate(jcampaign.getString("campaignEnd"), "yyyyMMddHHmmss")));
					values.put("entry_start_date", formatDateTime(parseDate(jcampaign.getString("campaignEntryStart"), "yyyyMMddHHmmss")));
					values.put("entry_end_date", formatDateTime(parseDate(jcampaign.getString("campaignEntryEnd"), "yyyyMMddHHmmss")));
					String addrInputStart = formatDateTime(parseDate(jcampaign.getString("addressInputStart"), "yyyyMMddHHmmss"));
					values.put("addr_input_start_date", addrInputStart);
					String addrInputEnd = formatDateTime(parseDate(jcampaign.getString("addressInputEnd"), "yyyyMMddHHmmss"));
					values.put("addr_input_end_date", addrInputEnd);
					values.put("participation_award_url", jcampaign.getString("participationAwardUrl"));
					values.put("miss_page_url", jcampaign.getString("missPageUrl"));
					values.put("miss_message", jcampaign.getString("rejectedMsg"));
					values.put("display_type", "0");

					String jsonCond = jcampaign.getString("campaignCond");
					JSONObject jcond = new JSONObject(jsonCond);

					if (jcond.has("prize_sel_type"))
					{
						String prizeSel = jcond.getString("prize_sel_type");
						if ("Single".equals(prizeSel))
						{
							values.put("prize_sel_type", "1");
						}
						else if ("Multiple".equals(prizeSel))
						{
							values.put("prize_sel_type", "2");
						}
						else if ("None".equals(prizeSel))
						{
							values.put("prize_sel_type", "0");
						}
						else
						{
							break campaignInfo;
						}
					}
					else
					{
						break campaignInfo;
					}
					if (jcond.has("benefit_btn_name"))
					{
						values.put("benefit_btn_name", jcond.getString("benefit_btn_name"));
					}
					else
					{
						values.put("benefit_btn_name", "");
					}
					if (jcond.has("benefit_btn_func"))
					{
						String benefitFunc = jcond.getString("benefit_btn_func");
						if ("URLScheme".equals(benefitFunc))
						{
							values.put("benefit_btn_func", "1");
						}
						else
						{
							values.put("benefit_btn_func", "0");
						}
					}
					else
					{
						values.put("benefit_btn_func", "0");
					}
					if (jcond.has("lottery_type"))
					{
						String lotteryType = jcond.getString("lottery_type");
						if ("Scratch".equals(lotteryType))
						{
							values.put("lottery_effect", "1");
						}
						else if ("Gacha".equals(lotteryType))
						{
							values.put("lottery_effect", "2");
						}
						else
						{
							values.put("lottery_effect", "0");
						}
					}
					else
					{
						values.put("lottery_effect", "0");
					}

					writableList.add(new PendingWrite("CampaignInfoTable", values));

					JSONArray jprizeInfoList = jcampaign.getJSONArray("prizeInfoList");
					int count = jprizeInfoList.length();
					for (int index = 0; index < count; index++)
					{
						PendingWrite prize = buildPrize(jprizeInfoList.getJSONObject(index), campaignId, addrInputStart, addrInputEnd);
						writableList.add(prize);
					}

					// Unlike the lottery branch, condition_list is read only after prize_sel_type
					// is accepted, so a rejected campaign is never scanned for conditions.
					JSONArray jcondList = jcond.getJSONArray("condition_list");
					int condCount = jcondList.length();
					for (int index = 0; index < condCount; index++)
					{
						ArrayList cplist = buildConditions(jcondList.getJSONObject(index), campaignId, index, "2", "1");
						writableList.addAll(cplist);
					}
				}
				allWritable.addAll(writableList);
			}
		}
		// 保存
		synchronized(dbHelper)
		{
			SQLiteDatabase db;
			try
			{
				db = dbHelper.getWritableDatabase();
			}
			catch (SQLiteException e)
			{
				AndroidUtil.logError(CampaignDBManager.class.getSimpleName(), e.toString());
				return;
			}
			// The delete and all inserts share one transaction. If a SQLiteException escapes,
			// endTransaction runs without setTransactionSuccessful and rolls everything back,
			// including the delete, so the previous data stays.
			db.beginTransaction();
			try
			{
				// Only the detail table is emptied; every other table changes only through
				// CONFLICT_REPLACE on the rows being written.
				db.delete("CampaignConditionDetailTable", null, null);
				for (PendingWrite write : allWritable) {
					db.insertWithOnConflict(write.table, "", write.values, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}
			catch  (SQLiteException e)
			{
				e.printStackTrace();
				// Returning from the catch still runs the finally block, so the transaction is
				// always ended.
				return;
			}
			finally
			{
				db.endTransaction();
			}
		}
	}

	/**
	 * Hands the base type the shared campaign helper rather than a helper of this instance.
	 */
	@Override
	public final SQLiteOpenHelper getHelper()
	{
		return dbHelper;
	}
}
