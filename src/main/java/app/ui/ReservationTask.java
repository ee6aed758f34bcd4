/*
 * Places a song reservation for a SongDetailFragment and reports every outcome by posting tasks to
 * the main looper. run calls NaviApi.orderSong and then branches first on the transport code and
 * then on the body's integer "result". Only code 0 with result 0 counts as success. Success shows
 * a toast, stores a reservation history record, logs the reservation and dispatches an analytics
 * event. The other outcomes go to ApiResultTask, ActionTask or DispatchRunnable.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.api.ApiResultTask;
import app.campaign.AnalyticsEvent;
import app.campaign.CampaignManager;
import app.database.FavoriteStore;
import app.database.SongRecord;
import app.di.ApiResult;
import app.parser.NaviApi;
import app.parser.TypedRecord;
import app.stamp.AppLogger;
import jp.co.renbezo.spnavi.R;
import model.AppHelpers;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 予約実行クラス
*/
public final class ReservationTask implements Runnable {

	/** 呼び出し元 */
	public final SongDetailFragment request;

	/** 歌唱定義 */
	public final TypedRecord target;

	/** 歌唱タイミング*/
	public final String slotNumber;

	/** プログラムID */
	public final String programId;

	/** リクエストトークン */
	public final String requestToken;

	/** 通知送信 */
	public final boolean sendNotice;

	/** 歌唱タイミングステータス */
	public final int slotPosition;

	/**
	 * コンストラクタ<br>
	 *
	 * @param request 呼び出し元
	 * @param target 歌唱定義
	 * @param slotNumber 歌唱タイミング
	 * @param programId プログラムID
	 * @param token リクエストトークン
	 * @param sendNotice 通知送信(true:する false:しない)
	 * @param statusCode 歌唱タイミングステータス
	 */
	public ReservationTask(SongDetailFragment request, TypedRecord target, String slotNumber, String programId, String token, boolean sendNotice, int statusCode) {
		this.request = request;
		this.target = target;
		this.slotNumber = slotNumber;
		this.programId = programId;
		this.requestToken = token;
		this.sendNotice = sendNotice;
		this.slotPosition = statusCode;
	}

	@Override
	public void run() {
		// データの取得
		final Context context = request.appContext;
		// The record id is target.getCount() as a string. key holds the same value and is used as
		// the analytics event key.
		final String recordId = String.valueOf(target.getCount());
		final String key = recordId;
		// slotNumber must parse as an int here; a non-numeric value throws NumberFormatException
		// before any request is made.
		final int slNumber = Integer.parseInt(slotNumber);

		// 予約の実行
		final ApiResult result = NaviApi.orderSong(context, recordId, slNumber, programId, requestToken, sendNotice);
		// This is posted before the result is examined, so it runs on every outcome, failures
		// included.
		new Handler(Looper.getMainLooper()).post(new ShareRunnable(this, 0));
		// Transport code 0 is the only success path; any other code is handed to DispatchRunnable
		// with 13.
		switch (result.code) {
		case 0:
			JSONObject jsonValue = (JSONObject) result.body;
			try {
				// A body without an integer "result" lands in the JSONException branch and goes to
				// ActionTask; non-zero values go to ApiResultTask.
				int apiStatusCode = jsonValue.getInt("result");
				switch (apiStatusCode) {
				case 0:
					// 登録完了通知を表示
					Toast.makeText(request.appContext, request.appContext.getString(R.string.toast_reserved_header), Toast.LENGTH_LONG).show();

					Context appContext = request.appContext;

					// The history id is the record id with "sx" appended, e.g. "1234sx".
					SongRecord record = new SongRecord(recordId + "sx");
					// 予約履歴登録処理
					record.name = request.song.getName();
					record.artist = request.song.getArtist();
					record.album = request.song.getAlbum();
					record.genre = request.song.getGroup().getGenre();
					record.subgenre = request.song.getGroup().getSubgenre();
					record.folder = request.song.getGroup().getFolderName();
					try {
						// For the stored history, a slot number that does not parse falls back to
						// 0.
						record.slotNumber = Integer.parseInt(slotNumber);
					} catch (NumberFormatException e) {
						record.slotNumber = 0;
					}
					record.type = target.getType();
					FavoriteStore.addReserveHistory(appContext, new SongRecord(record));

					// 成功した場合、ログを送る
					if (request.host == null) {
						final int fromType = 4;
						if (request.account.isLoggedIn() && (request.twitterEnabled)) {
							AppLogger.logSongReservation(request.appContext, fromType, recordId, slotPosition, Boolean.valueOf(true), null, null, request.viewMode);
						} else {
							AppLogger.logSongReservation(request.appContext, fromType, recordId, slotPosition, Boolean.valueOf(false), null, null, request.viewMode);
						}
					} else {
						final int fromType;
						fromType = AppHelpers.toIndexCode(request.host.getCount());
						if (request.account.isLoggedIn() && (request.twitterEnabled)) {
							AppLogger.logSongReservation(request.appContext, fromType, recordId, slotPosition, Boolean.valueOf(true), null, null, request.viewMode);
						} else {
							AppLogger.logSongReservation(request.appContext, fromType, recordId, slotPosition, Boolean.valueOf(false), null, null, request.viewMode);
						}
					}
					// ShareRunnable mode 1 is posted only on success, after the reservation has
					// been logged.
					new Handler(Looper.getMainLooper()).post(new ShareRunnable(this, 1));
					// Analytics　予約完了レポート
					AnalyticsEvent complete = new AnalyticsEvent(key, String.valueOf(request.song.getId()), String.valueOf(request.song.getGroup().getGroupId()), String.valueOf(target.getScore()));
					CampaignManager.instance.dispatchEvent(request.appContext, complete);
					break;

				default:
					// A non-zero "result" is passed on together with the raw result so
					// ApiResultTask can report it.
					new Handler(Looper.getMainLooper()).post(new ApiResultTask(this, result, apiStatusCode, 14));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A body with no integer "result" ends up here and is handed to ActionTask with
				// 11.
				new Handler(Looper.getMainLooper()).post(new ActionTask(this, result, 11));
			}
			break;

		default:
			new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, result, 13));
		}
	}
}
