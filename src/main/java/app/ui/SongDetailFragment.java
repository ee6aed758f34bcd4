/*
 * Shows the detail screen for one song. It loads the song by navi group id or by SLC and lists its
 * arrangements in a text pager. From there the user can shift the key, pick recording, scoring and
 * background-video options, reserve on a paired device, save favorites, play a local preview,
 * attach photos and jump to lyrics, video, sharing or another app. onCreate reads the arguments
 * and starts the load, onSongLoaded stores the song, and reloadSongList rebuilds items and labels
 * before updateViews refreshes the buttons. Dialog answers return through onSelected and
 * onAlertResult, told apart by the tag each dialog was shown with.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.account.TwitterAccount;
import app.common.TweetRunnable;
import app.api.AppMode;
import app.api.AppPrefs;
import app.api.NamedItem;
import app.api.NetworkDispatcher;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.api.RoomManager;
import app.api.SelSongNoLinkTask;
import app.api.SelectionType;
import app.api.SongHistory;
import app.api.SongLoadListener;
import app.api.ThumbnailLoader;
import app.campaign.CampaignManager;
import app.campaign.ConstantTypeEntry;
import app.tasks.CallbackTask;
import app.database.DatedItem;
import app.database.DatedSong;
import app.database.FavoriteStore;
import app.database.SongRecord;
import app.dialog.MultiEventReceiver;
import app.dialog2.AppDialogFragment;
import app.dialog2.ConfirmDialog;
import app.dialog2.DialogCallback;
import app.dialog2.ErrorDialogFragment;
import app.dialog2.LinkClickListener;
import app.dialog2.ListDialogFragment;
import app.dialog2.MultiTypeDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ReserveObserver;
import app.dialog2.ChoiceListener;
import app.dialog2.SelectionListener;
import app.dialog.ErrorDialogs;
import app.karaoke.ui.ActionCallback;
import app.karaoke.ui.BaseFunctionActivity;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.HandlerThreadPool;
import app.media2.PermissionUtils;
import app.media2.UriNavigator;
import app.pager.PageChangeListener;
import app.parser.FavoriteSegmentUpdater;
import app.parser.GeneralPushManager;
import app.parser.ItemListHolder;
import app.parser.SegmentInfo;
import app.parser.SongApi;
import app.parser.TypedRecord;
import app.push.MessengerIpcClient;
import reservation.ReservationRepository;
import app.search.SearchResultHandler;
import app.stamp.AppLogger;
import app.stamp.ReservationInsentiveStore;
import app.stamp.SearchFactory;
import app.zenbelix.MovieSearchFragment;
import app.task.TaskRunnable;
import app.tasks.MatchType;
import app.tasks.MediaTarget;
import app.tasks.ScoreType;
import app.tasks.SearchItem;
import app.tasks.SearchKind;
import app.tasks.SortOrder;
import app.zenbelix.LyricFragment;
import model.AppHelpers;
import model.ImageItem;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.AppInfoWebActivity;
import jp.co.renbezo.spnavi.ui.activity.InteractionSongActivity;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;
import jp.co.renbezo.spnavi.ui.activity.PhotoSelectActivity;
import jp.co.renbezo.spnavi.ui.activity.TwitterEditActivity;
import jp.co.renbezo.spnavi.ui.custom.MarqueeTextView;
import jp.co.renbezo.spnavi.ui.custom.TextPager;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SongDetailFragment extends BaseFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, PageChangeListener,
		SongLoadListener,
		SelectionListener,
		ChoiceListener,
		DialogCallback
{
	/**
	 * Names of the argument entries that the newInstance factories write and onCreate reads back.
	 * When an entry is missing, onCreate falls back to -1 for the ids and -999 for the key values.
	 */
	private static final class ArgKeys
	{
		public static final String KEY_NAVIGRP_ID = "KEY_NAVIGRP_ID";
		public static final String KEY_SONG_SLC = "KEY_SONG_SLC";
		public static final String KEY_SONG_KEY = "KEY_SONG_KEY";    // キー変更値
		public static final String KEY_APP_LINK_KEY_DIFF = "KEY_APP_LINK_KEY_DIFF";    // キー変更値(アプリリンク用)
		public static final String KEY_CAMPAIGN_TAG = "KEY_CAMPAIGN_TAG";

		private ArgKeys()
		{
		}
	}

	/**
	 * Storage read permission, used for photo access only below API 33; getPhotoPermissions
	 * chooses between this array and the media-images one.
	 */
	public static final String[] PERMISSIONS_READ_STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
	public static final String[] PERMISSIONS_READ_MEDIA_IMAGES = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
	// 画像読み込み権限の取得
	public static String[] getPhotoPermissions()
	{
		// From Android 13 (TIRAMISU, API 33) the media-images permission replaces the broad
		// storage read. The array returned here decides which runtime prompt
		// checkPhotoPermissionAndOpen checks and requests.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return PERMISSIONS_READ_MEDIA_IMAGES;
		} else {
			return PERMISSIONS_READ_STORAGE;
		}
	}

	/**
	 * Request codes passed to startActivityForResult. onActivityResult switches on them and hands
	 * every other code to the superclass.
	 */
	private static final int REQUEST_TWITTER = 10;
	private static final int REQUEST_PAIRING = 11;
	private static final int REQUEST_PHOTO_PAIRING = 12;

	private static final int REQUEST_PHOTO_SELECT = 13;

	/**
	 * One thumb drawable per key step, indexed by key bar progress: index 0 is minus six, index 6
	 * is no shift and index 12 is plus six. onProgressChanged clamps progress to 0..12 so it is
	 * always a valid index here.
	 */
	public static final int[] KEY_BAR_DRAWABLES = {
			R.drawable.parts_key_bar_minus6, R.drawable.parts_key_bar_minus5, R.drawable.parts_key_bar_minus4, R.drawable.parts_key_bar_minus3, R.drawable.parts_key_bar_minus2,
			R.drawable.parts_key_bar_minus1, R.drawable.parts_key_bar_0,
			R.drawable.parts_key_bar_plus1, R.drawable.parts_key_bar_plus2, R.drawable.parts_key_bar_plus3, R.drawable.parts_key_bar_plus4, R.drawable.parts_key_bar_plus5, R.drawable.parts_key_bar_plus6,
	};

	//BGVコードと表示用の文字列リソース
	public static final BgvOption[] BGV_OPTIONS = {
			new BgvOption("5", R.string.bgv_ip_movie),
			new BgvOption("1", R.string.bgv_mii_stage),
			new BgvOption("3", R.string.bgv_visualizer),
			new BgvOption("4", R.string.bgv_karaoke_movie)
	};

	//歌録を選択した時の選択肢
	public static final ShareSummaryInfo[] RECORD_SETTINGS = new ShareSummaryInfo[]{
			new ShareSummaryInfo(2, MediaTarget.Movie, R.string.zenbelix_record_movie, new String[]{"N", "Q", "T", "W"}),
			new ShareSummaryInfo(1, MediaTarget.Audio, R.string.zenbelix_record_audio, new String[]{"N", "J", "Q", "R", "T", "U", "W", "X"}),
			new ShareSummaryInfo(0, MediaTarget.Off, R.string.zenbelix_record_off, new String[]{"N", "J", "Q", "R", "T", "U", "W", "X"}),
			new ShareSummaryInfo(2, MediaTarget.Movie, R.string.zenbelix_record_movie_xandr, new String[]{"Z"}),
			new ShareSummaryInfo(1, MediaTarget.Audio, R.string.zenbelix_record_audio_xandr, new String[]{"Z"}),
			new ShareSummaryInfo(0, MediaTarget.Off, R.string.zenbelix_record_off_xandr, new String[]{"Z"})
	};

	//採点を選択した時の選択肢
	public static final SearchCondition[] SCORE_SETTINGS = new SearchCondition[]{
			new SearchCondition(4, ScoreType.ScoreAnalysisAi, R.string.rating_analysis_ai_xandr, R.string.rating_analysis_ai_xandr, 6, new String[]{"Z"}, null, false),
			new SearchCondition(5, ScoreType.ScoreStealthAi, R.string.rating_stealth_ai_xandr, R.string.rating_stealth_ai_xandr_short, 7, new String[]{"Z"}, new int[]{5, 4}, true),
			new SearchCondition(4, ScoreType.ScoreAnalysisAi, R.string.rating_analysis_ai, R.string.rating_analysis_ai, 6, new String[]{"W"}, null, false),
			new SearchCondition(5, ScoreType.ScoreStealthAi, R.string.rating_stealth_ai, R.string.rating_stealth_ai_short, 7, new String[]{"W"}, new int[]{5, 4}, true),
			new SearchCondition(2, ScoreType.ScoreAnalysis, R.string.rating_analysis, R.string.rating_analysis, 4, new String[]{"Q", "R", "T", "U", "W", "X", "Z"}, null, false),
			new SearchCondition(3, ScoreType.ScoreStealth, R.string.rating_stealth, R.string.rating_stealth_short, 5, new String[]{"W", "Z"}, new int[]{5, 4}, true),
			new SearchCondition(1, ScoreType.ScoreGrandPrix, R.string.rating_grand_prix, R.string.rating_grand_prix, 3, new String[]{"Q", "R", "T", "U", "W", "X", "Z"}, null, false),
			new SearchCondition(0, ScoreType.Unspecified, R.string.rating_unspecified, R.string.rating_unspecified, 2, null, null, false),
			new SearchCondition(-1, ScoreType.Off, R.string.rating_off, R.string.rating_off, 1, null, null, false)
	};

	//採点を選択した時の選択肢(SX用)
	public static final TitleEntry[] SCORE_SETTINGS_SX = new TitleEntry[]{
			new TitleEntry("2", R.string.rating_analysis, 4),
			new TitleEntry("1", R.string.rating_deluxe, 3),
			new TitleEntry("0", R.string.rating_unspecified, 2),
			new TitleEntry("99", R.string.rating_off, 1),
	};

	/**
	 * Copied from the arguments in onCreate. navigroupId -1 means the song is fetched by songSlc
	 * instead, and songKey -999 means no absolute key was passed. keyDiffOffset is a shift from
	 * the original key and is used only when songKey is -999.
	 */
	public int navigroupId = -1;
	public int songSlc = -1;
	public int songKey = -999;
	public int keyDiffOffset = 0;//キー変更(アプリリンク用)
	/**
	 * Kept parallel to the pager labels set in reloadSongList, so
	 * items.get(pager.getCurrentItem()) is the arrangement on screen. Callers such as
	 * addFavoriteSong and reserveSong check the size first, because the pager position can lie
	 * past the end.
	 */
	public ArrayList<TypedRecord> items;
	/**
	 * True when the hosting activity is InteractionSongActivity; updateViews then disables the
	 * lyric, video and other-app buttons.
	 */
	public boolean fromInteraction;

	public ImageView jacketImage;
	public View amazonShopButton;
	public MarqueeTextView songText;
	public MarqueeTextView tieupText;
	public MarqueeTextView artistText;
	public View recordSettingButton;
	public TextView recordSettingText;
	public View scoreSettingButton;
	public TextView scoreSettingText;
	public View bgvSettingButton;
	public TextView bgvSettingText;
	public View reserveButton;
	public View advertiseButton;
	public View favoriteSongButton;
	public View favoriteArtistButton;
	public View kashirevoButton;
	public View zenbelixButton;
	public View karaokeButton;
	public TextView tweetText;
	public TextView amazonText;
	public TextView keySettingText;
	public ImageView keySettingOpenIcon;
	public View keySettingBar;
	public View keyButtonLayout;
	public View keySettingLayout;
	public SeekBar keySeekBar;
	public TextPager pager;
	public View playerLayout;
	public ImageView playPauseBackground;
	public ImageView playPauseIcon;
	public SeekBar playTimeSeekBar;
	public ImageView photoIcon;
	/**
	 * Null until onSongLoaded stores a result; onCreate also resets it. While it is null,
	 * updateViews clears the texts and disables the service buttons.
	 */
	public SongHistory song;

	/**
	 * The preview poller loops while this is non-null, so stopPlayback and onDestroy end it by
	 * setting it to null. It is volatile so the polling thread sees that write.
	 */
	public volatile Thread playbackThread;
	public boolean hasPreview = false;
	public boolean playing = false;
	/**
	 * seeking runs from onStopTrackingTouch until onSeekComplete, and seekingTouch covers the time
	 * the user drags the time bar. While either is true the poller skips its update, so the thumb
	 * does not jump back mid-seek.
	 */
	public volatile boolean seeking;
	public volatile boolean seekingTouch = false;
	/**
	 * Null when there is no preview file or prepareMediaPlayer failed. It is read from the polling
	 * thread as well as the main thread, hence volatile.
	 */
	public volatile MediaPlayer mediaPlayer;
	/**
	 * Listens for the local EVENT_INFO_UPDATE broadcast; it is registered in onResume and
	 * unregistered in onPause.
	 */
	public MultiEventReceiver infoUpdateReceiver;

	public boolean twitterEnabled = false;
	public String twitterMessage;

	public boolean keySettingOpen = false;

	/**
	 * Added to the pairing session in onResume and removed in onPause, so pairing events reach
	 * this screen only while it is resumed.
	 */
	public final ActionCallback networkListener = new ActionCallback(this, 3);

	public AppMode viewMode;
	public ScoreType scoreType;

	/**
	 * 前回送信日時
	 **/
	public Date lastSendDate;

	/**
	 * Non-SX choices. A null value means unpaired or not chosen yet, and getScoreSetting and
	 * getRecordSetting then return defaults. SX mode uses scoreSettingSx, bgvSetting and
	 * pianoRollSetting instead, restored in onCreate from preferences or the saved state.
	 */
	public SearchCondition scoreSetting = null;
	public ShareSummaryInfo recordSetting = null;
	public TitleEntry scoreSettingSx;
	public BgvOption bgvSetting;
	public boolean pianoRollSetting;
	/**
	 * setSelectedPhotos sets both fields together. While hasSelectedPhotos is true, isRootScreen
	 * and isRootScreenCheck ask before the screen is left.
	 */
	public ImageItem[] selectedPhotos = null;
	public boolean hasSelectedPhotos = false;
	/**
	 * Campaign tag from the arguments, made non-null in onCreate, and sent with the campaign event
	 * when a song is saved as favorite.
	 */
	public String campaignTag = "";

	/**
	 * repository and account are set in onCreate only when the application is SpnaviApplication;
	 * reserveSong and the tweet code expect them to be present.
	 */
	public ReservationRepository repository;

	public TwitterAccount account = null;

	public SongDetailFragment()
	{
		super();
	}

	/**
	 * Set in onAttach and cleared in onDetach. Where it is null, the reservation route, the screen
	 * name and the video page count use fixed fallbacks.
	 */
	public Refreshable host;

	/**
	 * Each factory fills the argument bundle, and keys it leaves out take onCreate's fallbacks.
	 * This one passes no key, so onSongLoaded leaves the key bar alone unless the original-key
	 * preference is on.
	 */
	public static SongDetailFragment newInstance(int navigroupId, int songSlc)
	{
		SongDetailFragment fragment = new SongDetailFragment();
		Bundle b = new Bundle();
		b.putInt(ArgKeys.KEY_NAVIGRP_ID, navigroupId);
		b.putInt(ArgKeys.KEY_SONG_SLC, songSlc);
		b.putString(ArgKeys.KEY_CAMPAIGN_TAG, "");
		fragment.setArguments(b);
		return fragment;
	}

	// アプリリンク用
	public static SongDetailFragment newInstanceWithCampaign(int navigroupId, int songSlc, int songKeyDiff, String campaignTag)
	{
		// Used for app links. songKeyDiff is a shift from the original key, not an absolute key;
		// onSongLoaded adds it to the original key's bar position and clamps the sum to the bar's
		// range.
		SongDetailFragment fragment = new SongDetailFragment();
		Bundle b = new Bundle();
		b.putInt(ArgKeys.KEY_NAVIGRP_ID, navigroupId);
		b.putInt(ArgKeys.KEY_SONG_SLC, songSlc);
		b.putInt(ArgKeys.KEY_APP_LINK_KEY_DIFF, songKeyDiff);
		b.putString(ArgKeys.KEY_CAMPAIGN_TAG, campaignTag);
		fragment.setArguments(b);
		return fragment;
	}

	public static SongDetailFragment newInstanceWithSongKey(int navigroupId, int songSlc, int songKey)
	{
		// The key is absolute (-6..+6). onSongLoaded places the bar at songKey + 6 unless the
		// original-key preference is set, and this key wins over any shift.
		SongDetailFragment fragment = new SongDetailFragment();
		Bundle b = new Bundle();
		b.putInt(ArgKeys.KEY_NAVIGRP_ID, navigroupId);
		b.putInt(ArgKeys.KEY_SONG_SLC, songSlc);
		b.putInt(ArgKeys.KEY_SONG_KEY, songKey);
		b.putString(ArgKeys.KEY_CAMPAIGN_TAG, "");
		fragment.setArguments(b);
		return fragment;
	}

	public static SongDetailFragment newInstanceWithKey(int songSlc, int songKey)
	{
		// No navi group id is stored, so onCreate reads -1 and the song is fetched by SLC through
		// SelSongNoLinkTask.
		SongDetailFragment fragment = new SongDetailFragment();
		Bundle b = new Bundle();
		b.putInt(ArgKeys.KEY_SONG_SLC, songSlc);
		b.putInt(ArgKeys.KEY_SONG_KEY, songKey);
		b.putString(ArgKeys.KEY_CAMPAIGN_TAG, "");
		fragment.setArguments(b);
		return fragment;
	}

	public static SongDetailFragment newInstanceWithTag(int songSlc, String campaignTag)
	{
		// Also used from the tweet dialog in onSelected to open another song by its number. No key
		// or shift is stored, so both read back as -999.
		SongDetailFragment fragment = new SongDetailFragment();
		Bundle b = new Bundle();
		b.putInt(ArgKeys.KEY_SONG_SLC, songSlc);
		b.putString(ArgKeys.KEY_CAMPAIGN_TAG, campaignTag);
		fragment.setArguments(b);
		return fragment;
	}

	/**
	 * With photos selected it returns true after showing a confirm dialog tagged UnsentImageBack.
	 * When OK (which 1) is chosen, onAlertResult clears the flag and calls finishUnlessBusy.
	 */
	@Override
	public final boolean isRootScreen()
	{
		if (hasSelectedPhotos) {
			ConfirmDialog dlg = ConfirmDialog.newInstance("フォトが設定されています", "この画面から移動すると選択中のフォトがリセットされます。よろしいですか？", appContext.getString(R.string.cancel), appContext.getString(R.string.ok));
			dlg.callback = this;
			showDialog("UnsentImageBack", dlg);
			return true;
		} else {
			return ((Object) this instanceof LotteryGachaFragment) ? true : false;
		}
	}

	/**
	 * Same check as isRootScreen, but the dialog is tagged UnsentImageFinish, whose OK answer
	 * calls finishActivity instead.
	 */
	@Override
	public final boolean isRootScreenCheck()
	{
		if (hasSelectedPhotos) {
			ConfirmDialog dlg = ConfirmDialog.newInstance("フォトが設定されています", "この画面から移動すると選択中のフォトがリセットされます。よろしいですか？", appContext.getString(R.string.cancel), appContext.getString(R.string.ok));
			dlg.callback = this;
			showDialog("UnsentImageFinish", dlg);
			return true;
		} else {
			return ((Object) this instanceof LotteryGachaFragment) ? true : false;
		}
	}

	/**
	 * True only in SX mode with a current arrangement whose content type is 1, 4 or 6. It decides
	 * whether the background-video dialog opens and whether reserveSong sends the chosen
	 * background-video and piano-roll values.
	 */
	public final boolean isBgvSettingAvailable()
	{
		// SXモードのみ
		if (viewMode != AppMode.SX || items == null) return false;
		if (items.size() <= pager.getCurrentItem()) return false;
		int type = items.get(pager.getCurrentItem()).getContentType();
		return type == 1 || type == 4 || type == 6;
	}

	/**
	 * Filters one recording option in four steps: a login check when flag is set, the room id
	 * against names, the system code against codes, then the room rule below. In rooms Q, R, T, U,
	 * W, X and Z, a chosen scoring value from 1 to 5 lets only options with value 0 pass. For
	 * example, in room W with a scoring value of 3, only the Off options pass.
	 */
	public final boolean isRecordSettingAvailable(ShareSummaryInfo s)
	{
		if (s.flag.booleanValue()) {
			//ログインしていなければ表示しない
			if (AppPrefs.isLoggedIn(appContext) == false) {
				return false;
			}
		}
		// A null list means no room limit; otherwise the current room id must equal one of the
		// entries.
		if (s.names != null) {
			String tarNo = PlaybackState.instance.getRoomId();

			boolean bV = false;
			for (String str : s.names) {
				if (tarNo.equals(str)) {
					bV = true;
					break;
				}
			}
			if (bV == false) {
				return false;
			}
		}
		// A null codes array means no system limit; otherwise the current system code must be one
		// of them.
		if (s.codes != null) {

			int status = PlaybackState.instance.getSystemCode();

			boolean bV = false;
			for (int code : s.codes) {
				if (status == code) {
					bV = true;
					break;
				}
			}
			if (bV == false) {
				return false;
			}
		}
		String roomId = PlaybackState.instance.getRoomId();
		if ("Q".equals(roomId) || "R".equals(roomId) || "T".equals(roomId) || "U".equals(roomId) || "W".equals(roomId) || "X".equals(roomId) || "Z".equals(roomId)) {
			// 採点が有効な場合は歌録OFFのみ
			int score = getScoreSetting().value;
			if (score == 1 || score == 2 || score == 3 || score == 4 || score == 5) {
				return s.value == 0;
			}
		}
		return true;
	}

	/**
	 * The scoring counterpart of isRecordSettingAvailable. It checks login, the room list and the
	 * system codes; then in rooms Q to Z a recording value of 1 or 2 leaves only scoring values -1
	 * and 0. Each check reads the other side through its getter, so a null field still compares
	 * against its default.
	 */
	public final boolean isScoreSettingAvailable(SearchCondition s)
	{
		if (s.loginRequired.booleanValue()) {
			if (AppPrefs.isLoggedIn(appContext) == false) {
				return false;
			}
		}
		if (s.roomCodes != null) {
			String tarNo = PlaybackState.instance.getRoomId();

			boolean bV = false;
			for (String str : s.roomCodes) {
				if (tarNo.equals(str)) {
					bV = true;
					break;
				}
			}
			if (bV == false) {
				return false;
			}
		}
		if (s.systemCodes != null) {

			int sysCode = PlaybackState.instance.getSystemCode();

			boolean bV = false;
			for (int code : s.systemCodes) {
				if (sysCode == code) {
					bV = true;
					break;
				}
			}
			if (bV == false) {
				return false;
			}
		}
		String roomId = PlaybackState.instance.getRoomId();
		if ("Q".equals(roomId) || "R".equals(roomId) || "T".equals(roomId) || "U".equals(roomId) || "W".equals(roomId) || "X".equals(roomId) || "Z".equals(roomId)) {
			// 歌録が有効な場合は採点OFF・指定なしのみ
			int record = getRecordSetting().value;
			if (record == 1 || record == 2) {
				return s.value == -1 || s.value == 0;
			}
		}
		return true;
	}

	/**
	 * Resets both choices to their defaults when paired, or clears both when not. The recording
	 * default depends on the room rank and the scoring default is the Unspecified entry. onResume
	 * calls this when either resolve step had to fall back.
	 */
	public final void initSettings()
	{
		if (PairingManager.Session.isPaired() == true) {
			// Index 2 is the Off entry listed for the rooms up to X, and index 5 is the Off entry
			// listed only for Z. compareRankCodes against "Z" picks between them.
			if (SongApi.compareRankCodes(PlaybackState.instance.getRoomId(), "Z") < 0) {
				recordSetting = RECORD_SETTINGS[2];
			} else {
				recordSetting = RECORD_SETTINGS[5];
			}
			scoreSetting = SCORE_SETTINGS[7];
		} else {
			recordSetting = null;
			scoreSetting = null;
		}
	}

	/**
	 * SX favorites are stored under the SLC with "sx" appended, so each mode keeps its own list.
	 * For example, SLC 12345 is looked up as "12345sx" in SX mode and as "12345" otherwise.
	 */
	public final boolean isFavoriteSong()
	{
		if (items == null || pager == null) {
			return false;
		}
		if (items.size() <= pager.getCurrentItem()) {
			return false;
		}

		TypedRecord record = items.get(pager.getCurrentItem());
		String targetKey = viewMode == AppMode.SX ? record.getSlc() + "sx" : String.valueOf(record.getSlc()); // SXモード用sx
		List<DatedSong> dataList = FavoriteStore.getFavoriteSongs(appContext);
		for (DatedSong data : dataList) {
			if (targetKey.equals(data.slc)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches the song's artist id against the refCount field of each stored favorite artist.
	 */
	public final boolean isFavoriteArtist()
	{
		if (song == null) {
			return false;
		}
		SegmentInfo sInfo = song.getSongInfo();
		List<DatedItem> dataList = FavoriteStore.getFavoriteArtists(appContext);
		for (DatedItem item : dataList) {
			DatedItem data = item;
			if (sInfo.getId() == data.refCount) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a SongRecord from the current arrangement and song. The key is the
	 * SongApi.levelLabels entry at the key bar position, and a label that does not parse as an
	 * integer is stored as key 0. Outside SX mode it also posts a segment entry with segment_id 2.
	 * A successful save shows a toast and dispatches a campaign event.
	 */
	public final void addFavoriteSong()
	{
		if (items.size() <= pager.getCurrentItem()) {
			return;
		}

		// levelLabels is indexed by key bar progress, in the same 0..12 order as
		// KEY_BAR_DRAWABLES.
		int prog = keySeekBar.getProgress();
		String slc = SongApi.levelLabels[prog];

		TypedRecord record = items.get(pager.getCurrentItem());
		SegmentInfo songInfo = song.getSongInfo();
		final SongRecord data;
		if (viewMode == AppMode.SX) {
			final SongRecord tmp = new SongRecord(record.getSlc() + "sx"); // SXモード用sx
			tmp.songName = song.getName();
			tmp.artist = song.getArtist();
			tmp.title = song.getTitle();
			tmp.artistKey = songInfo.getKey();
			tmp.artistLabel = songInfo.getLabel();
			tmp.artistUrl = songInfo.getUrl();
			tmp.arrange = record.getArrangeName();
			int key = 0;
			try {
				key = Integer.parseInt(slc);
			} catch (NumberFormatException ex) {
				// NOP
			}
			tmp.key = key;
			data = new SongRecord(tmp);
		} else {
			final SongRecord tmp = new SongRecord(String.valueOf(record.getSlc()));
			tmp.songName = song.getName();
			tmp.artist = song.getArtist();
			tmp.title = song.getTitle();
			tmp.artistKey = songInfo.getKey();
			tmp.artistLabel = songInfo.getLabel();
			tmp.artistUrl = songInfo.getUrl();
			tmp.arrange = record.getArrangeName();
			int key = 0;
			try {
				key = Integer.parseInt(slc);
			} catch (NumberFormatException ex) {
				// NOP
			}
			tmp.key = key;
			data = new SongRecord(tmp);

			// セグメント情報の送信
			new GeneralPushManager();
			Context context = appContext;
			String segSlc = String.valueOf(record.getSlc());
			String segArtistId = String.valueOf(song.getSongInfo().getId());
			AppMode mode = viewMode;
			// The segment entry is a one-element JSON array. A JSONException is only logged, so
			// the post still goes out with whatever fields were set before it.
			JSONArray array = new JSONArray();
			PlaybackState state = PlaybackState.instance;
			JSONObject object = new JSONObject();
			try {
				object.put("segment_id", 2);
				object.put("slc", segSlc);
				object.put("artistId", segArtistId);
				object.put("expiresDate", "29991231000000");
			} catch (JSONException e) {
				AndroidUtil.logError("generalSegment", "JSON Error : " + e);
			}
			array.put(object);
			// FavoriteSegmentUpdater gets 0 with the SLC here, and 1 with the artist id in
			// addFavoriteArtist.
			GeneralPushManager.postSegments(context, array, mode, new FavoriteSegmentUpdater(context, 0, segSlc));
		}
		String artistId = String.valueOf(songInfo.getId());
		// The toast reports whether FavoriteStore.saveSong returned true. The campaign event
		// carries the SLC, navi group id, artist id, content type and campaign tag as strings.
		if (FavoriteStore.saveSong(appContext, data, new Date(), artistId)) {
			Toast.makeText(appContext, appContext.getString(R.string.toast_registered), Toast.LENGTH_LONG).show();
			CampaignManager.instance.dispatchEvent(appContext, new ConstantTypeEntry(String.valueOf(record.getSlc()), String.valueOf(song.getNaviGroupId()), String.valueOf(song.getSongInfo().getId()), String.valueOf(record.getContentType()), campaignTag));
		} else {
			Toast.makeText(appContext, appContext.getString(R.string.toast_register_failed), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Saves the artist locally from the song info's id, key, label and url, then posts a
	 * segment_id 3 entry. The post is made whether or not the local save succeeded.
	 */
	public final void addFavoriteArtist()
	{
		SegmentInfo songInfo = song.getSongInfo();
		SearchResultHandler s = new SearchResultHandler(songInfo.getId());
		s.args = songInfo.getKey();
		s.container = songInfo.getLabel();
		s.callback = songInfo.getUrl();
		MessengerIpcClient favArtist = new MessengerIpcClient(s);
		if (FavoriteStore.saveArtist(appContext, favArtist, new Date())) {
			Toast.makeText(appContext, appContext.getString(R.string.toast_registered), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(appContext, appContext.getString(R.string.toast_register_failed), Toast.LENGTH_LONG).show();
		}
		// 歌手登録をセグメントに登録
		new GeneralPushManager();
		Context context = appContext;
		String artistId = String.valueOf(song.getSongInfo().getId());
		AppMode mode = viewMode;
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		try {
			object.put("segment_id", 3);
			object.put("artistId", artistId);
			object.put("expiresDate", "29991231000000");
		} catch (JSONException e) {
			AndroidUtil.logError("generalSegment", "JSON Error : " + e);
		}
		array.put(object);
		GeneralPushManager.postSegments(context, array, mode, new FavoriteSegmentUpdater(context, 1, artistId));
	}

	/**
	 * Prepares the preview synchronously from a local file path. On IllegalStateException or
	 * IOException the player is released, set to null and false is returned. onCreate then records
	 * no preview, and onCreateView collapses the player layout.
	 */
	public final boolean prepareMediaPlayer(String filePath)
	{
		mediaPlayer = new MediaPlayer();

		mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
		{

			// After a seek, playback resumes only if the user had not paused meanwhile. Clearing
			// seeking lets the poller update the time bar again.
			@Override
			public void onSeekComplete(MediaPlayer player)
			{
				if (mediaPlayer != null && playing) {
					mediaPlayer.start();
				}
				seeking = false;
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{

			// At the end of the track the button returns to its paused look, and position and time
			// bar go back to zero, so the next play starts from the beginning.
			@Override
			public void onCompletion(MediaPlayer player)
			{
				stopPlayback();
				seekingTouch = false;
				seeking = false;
				mediaPlayer.seekTo(0);
				playTimeSeekBar.setProgress(0);
			}
		});
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.release();
		mediaPlayer = null;
		return false;
	}

	/**
	 * Moves the key bar to the current arrangement's original key; an original key of -2 gives
	 * progress 4. setProgress runs onProgressChanged when the value changes, which updates the
	 * thumb and label.
	 */
	public final void resetKeyToOriginal()
	{
		//オリジナルキーに戻す
		if (items != null && items.size() > 0) {
			int prog = items.get(pager.getCurrentItem()).getOriginalKey();
			prog = prog + 6;
			keySeekBar.setProgress(prog);
		}
	}

	/**
	 * Puts both play-button drawables back to level 0 and stops the spin. The player is paused
	 * only if it was playing, and dropping playbackThread ends the poller at its next check.
	 * playing is cleared in every case.
	 */
	public final void stopPlayback()
	{
		playPauseBackground.getDrawable().setLevel(0);
		playPauseIcon.getDrawable().setLevel(0);
		playPauseBackground.clearAnimation();

		if (mediaPlayer != null && playing) {
			mediaPlayer.pause();
			playbackThread = null;
		}
		playing = false;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
	}

	/**
	 * Only the key bar is handled. Progress is clamped to 0..12 to stay a valid KEY_BAR_DRAWABLES
	 * index before the thumb and label change. Play-time changes are left to the poller and
	 * onStopTrackingTouch.
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		switch (seekBar.getId()) {
			case R.id.seek_key_setting:
				if (progress < 0) {
					progress = 0;
				} else if (13 <= progress) {
					progress = 12;
				}
				seekBar.setThumb(appContext.getResources().getDrawable(KEY_BAR_DRAWABLES[progress]));
				updateKeyLabel();
				break;
		}
	}

	/**
	 * Marking seekingTouch stops the poller from overwriting the time bar while the user drags it;
	 * onStopTrackingTouch clears it again.
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
		switch (seekBar.getId()) {
			case R.id.seek_key_setting:
				break;

			case R.id.seek_play_time:
				seekingTouch = true;
				break;
		}
	}

	/**
	 * Opens or closes the key panel. Any running animation is cleared, the panel is re-anchored
	 * below the key bar or below the key buttons, and its translation is reset to 0. It then
	 * animates over 300 ms by the distance between the two anchors' bottoms. The arrow turns to
	 * 180 or 0 degrees, and the bar's content description swaps between close and open.
	 */
	public final void setKeySettingExpanded(boolean b)
	{
		// 一旦止める
		keySettingLayout.clearAnimation();

		if (b == true) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keySettingLayout.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, R.id.layout_key_setting_bar);
			keySettingLayout.setLayoutParams(params);
			keySettingLayout.setTranslationY(0);
			float translationY = keyButtonLayout.getBottom() - keySettingBar.getBottom();
			keySettingLayout.animate().setDuration(300).translationY(translationY).setListener(new KeyBarAnimationListener(this, 0));
			keySettingOpenIcon.animate().setDuration(300).rotation(180);
			keySettingBar.setContentDescription(appContext.getString(R.string.close_key_seting));
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keySettingLayout.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, R.id.layout_key_button);
			keySettingLayout.setLayoutParams(params);
			keySettingLayout.setTranslationY(0);
			float translationY = keySettingBar.getBottom() - keyButtonLayout.getBottom();
			keySettingLayout.animate().setDuration(300).translationY(translationY).setListener(new KeyBarAnimationListener(this, 1));
			keySettingOpenIcon.animate().setDuration(300).rotation(0);
			keySettingBar.setContentDescription(appContext.getString(R.string.open_key_seting));
		}
	}

	/**
	 * Shows "original" when the bar sits on the current arrangement's original key. Otherwise it
	 * shows the signed shift progress - 6: progress 3 gives -3, 6 gives ±0 and 8 gives +2. It
	 * returns early while the views are not yet created.
	 */
	public final void updateKeyLabel()
	{
		if (keySeekBar == null || keySettingText == null) {
			return;
		}
		String label = null;

		int prog = keySeekBar.getProgress();
		if (items != null && items.size() > 0) {
			int originalKey = items.get(pager.getCurrentItem()).getOriginalKey();
			int originalProg = originalKey + 6;
			if (originalProg == keySeekBar.getProgress()) {
				label = appContext.getString(R.string.key_label, appContext.getString(R.string.original));
			}
		}
		if (label == null) {
			if (prog < 6) {
				label = appContext.getString(R.string.key_label, String.valueOf(prog - 6));
			} else if (prog == 6) {
				label = appContext.getString(R.string.key_label, "±0");
			} else {
				label = appContext.getString(R.string.key_label, "+" + (prog - 6));
			}
		}
		keySettingText.setText(label);
	}

	/**
	 * host is the activity if it is Refreshable, otherwise the parent fragment if that is; if
	 * neither is, it stays null.
	 */
	@Override
	public final void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if (activity instanceof Refreshable) {
			host = (Refreshable) activity;
		} else {
			Fragment p = getParentFragment();
			if (p instanceof Refreshable) {
				host = (Refreshable) p;
			}
		}
	}

	@Override
	public final void onDetach()
	{
		super.onDetach();
		host = null;
	}

	/**
	 * One click handler for the buttons wired in onCreate and onCreateView, dispatched by view id.
	 * Several branches read song and items without a null check, so they rely on the song having
	 * loaded.
	 */
	@Override
	public final void onClick(View v)
	{
		switch (v.getId()) {
			// The shop URL is read from the Bundle tag on the button. onCreateView starts that tag
			// as an empty Bundle.
			case R.id.btn_amazon_shop: {
				logEvent("TapShopButton", null);
				Object tag = v.getTag();
				if (tag instanceof Bundle) {
					String url = ((Bundle) tag).getString("JACKET_TAG_KEY_ITEM_URL_AMAZON");
					AndroidUtil.openUrl(getActivity(), url);
				}

				break;
			}

			// Without the lyric service code, a list dialog tagged show_lyric offers an outside
			// search or a request page, handled in onSelected. With the code, LyricFragment opens
			// with the navi group id and the lyric id from the service codes.
			case R.id.btn_kashirevo:
				logEvent("TapKashirevoButton", null);
				if (song.getServiceCodes().containsKey("0000100") == false) {
					String title = appContext.getString(R.string.kashirevo);
					String msg = "歌詞が登録されていません";
					ListDialogFragment dialog = ListDialogFragment.newInstance(title, msg,
							new String[]{
									"外部サイトで探す",
									"リクエスト"
							},
							appContext.getText(R.string.cancel)
					);
					dialog.listener = this;
					showDialog("show_lyric", dialog);
					return;
				} else {
					String key = String.valueOf(song.getServiceCodes().get("0000100"));
					String navigrpId = String.valueOf(song.getNaviGroupId());
					LyricFragment fragment = new LyricFragment();
					Bundle bundle = new Bundle();
					bundle.putString("PARAM_NAVI_GROUP_ID", navigrpId);
					bundle.putString("PARAM_SONG_ID", key);
					fragment.setArguments(bundle);
					pushFragment(null, fragment);
				}
				break;

			// Builds a deep link for another app with the song number, the chosen key label and
			// the original key's label. If that app's version check fails, a dialog carrying a
			// link read from preferences opens instead.
			case R.id.btn_karaoke: {
				logEvent("TapKaraokePlusButton", null);

				if (items.size() <= pager.getCurrentItem()) {
					return;
				}
				TypedRecord record = items.get(pager.getCurrentItem());
				int prog = keySeekBar.getProgress();
				String key = SongApi.levelLabels[prog];

				final Context context = appContext;
				final String musicNo = String.valueOf(song.getServiceCodes().get("0000300"));
				final String rate = String.valueOf(record.getOriginalKey());

				if (AppUtil.isInteractionVersionOk(context, "jp.co.renbezo.karaokeplus")) {
					StringBuilder sb = new StringBuilder();
					sb.append("xgi-js-karaokeplus://navigation?view=songDetails");
					sb.append("&slc=");
					sb.append(musicNo);
					sb.append("&key=");
					sb.append(key);
					sb.append("&baseKey=");
					// 原曲キーの表示値
					String rank = "-";
					// Finds the original key among rankLabels and sends the levelLabels entry at
					// the same index; if no entry matches, "-" is sent.
					for (int i = 0; i < 13; ++i) {
						if (rate.equals(SongApi.rankLabels[i])) {
							rank = SongApi.levelLabels[i];
							break;
						}
					}
					sb.append(rank);
					sb.append("&backAppScheme=xgi-js-spnavi");

					Uri uri = Uri.parse(sb.toString());
					// The preference defaults to true, so the confirmation dialog is shown until
					// that flag is cleared. The dialog carries a UriNavigator and uses the link
					// text as its tag.
					boolean showConfirmation = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("jp.co.renbezo.spnavi.show.applaunch.message", true);
					if (!showConfirmation) {
						AppUtil.openUrlScheme(context, this, uri);
						getActivity().overridePendingTransition(R.anim.slide_up_enter, R.anim.none);
					} else {
						String title = context.getString(R.string.interaction_karaoke_title);
						String message = context.getString(R.string.interaction_otherapp_message);

						MultiTypeDialogFragment dialog = new MultiTypeDialogFragment(1);
						Bundle bundle = new Bundle();
						bundle.putInt("VARIANT", 1);
						bundle.putCharSequence("TITLE", title);
						bundle.putCharSequence("MESSAGE", message);
						bundle.putString("POSITIVE", "OK");
						bundle.putString("NEGATIVE", "キャンセル");
						dialog.setArguments(bundle);
						dialog.payload = new UriNavigator(context, this);
						dialog.show(getFragmentManager(), uri.toString());
					}
				} else {
					String karaokeUrl = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE)
							.getString("INTERACTION_KARAOKE_URL", "");
					Uri uri = Uri.parse(karaokeUrl);

					ProgressDialogFragment dialog = new ProgressDialogFragment(1);
					dialog.animation = new LinkClickListener(dialog, 0);
					dialog.imageView = new LinkClickListener(dialog, 1);
					ProgressDialogFragment.uri = uri;
					ProgressDialogFragment.distId = "0000300";
					dialog.show(getFragmentManager(), "karaoke");
				}
				break;
			}

			// Appends the artist and song names, URL-encoded as UTF-8. Java always supports UTF-8,
			// so the catch is not expected to run.
			case R.id.btn_advertise: {
				try {
					String url = "https://srv.tunefindforfans.com/showads/track/srvclk.php?aid=YOUR_AID&artist=" + URLEncoder.encode(artistText.getText().toString(), "UTF-8");
					AndroidUtil.logDebug("test", url);
					url += "&song=" + URLEncoder.encode(song.getName().toString(), "UTF-8");
					AndroidUtil.logDebug("test", url);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
			case R.id.btn_reserve:
				logEvent("TapReserveButton", null);
				reserveSong();
				break;

			// Logged-in users get four choices: two local saves and two server registrations.
			// Other users get only the two local saves. Both dialogs answer in onSelected, and
			// indexes 0 and 1 mean the same in each.
			case R.id.btn_register_favorite:
				logEvent("TapFavoriteButton", null);
				if (song != null) {
					if (AppPrefs.isLoggedIn(appContext)) {
						ListDialogFragment dialog = ListDialogFragment.newIconInstance(
								appContext.getText(R.string.dialog_favorite),
								new String[]{appContext.getString(R.string.dialog_regist_localsong), appContext.getString(R.string.dialog_regist_localartist), appContext.getString(R.string.dialog_regist_song), appContext.getString(R.string.dialog_regist_artist)},
								new int[]{0, 0, R.drawable.icon_signup_zenbelix, R.drawable.icon_signup_zenbelix},
								appContext.getText(R.string.cancel)
						);
						dialog.listener = this;
						showDialog("favorite_login", dialog);
					} else {

						ListDialogFragment dialog = ListDialogFragment.newIconInstance(
								appContext.getText(R.string.dialog_favorite),
								new String[]{appContext.getString(R.string.dialog_regist_localsong), appContext.getString(R.string.dialog_regist_localartist)},
								new int[]{0, 0},
								appContext.getText(R.string.cancel)
						);
						dialog.listener = this;
						showDialog("favorite_notlogin", dialog);
					}
				}
				break;

			case R.id.text_tweet: {

				// Without a linked account it posts ScreenTask to the network thread. Otherwise it
				// opens TwitterEditActivity with the song, the current message and the view mode,
				// and onActivityResult stores the returned flag and message.
				if (!account.isTwitterLinked()) {
					HandlerThreadPool.getHandler("Network").post(new ScreenTask(this, 10));
				} else {
					if (items.size() <= pager.getCurrentItem()) {
						return;
					}
					TypedRecord record = items.get(pager.getCurrentItem());

					Context context = appContext;
					AppMode viewMode = this.viewMode;
					String artist = song.getSongInfo().getKey();
					String songName = song.getName();
					String slc = String.valueOf(record.getSlc());
					boolean flag = account.isTwitterLinked() && twitterEnabled;
					String message = twitterMessage;
					Intent intent = new Intent(context, TwitterEditActivity.class);
					intent.putExtra("KEY_ARTIST", artist);
					intent.putExtra("KEY_SONGNAME", songName);
					intent.putExtra("KEY_SLC", slc);
					intent.putExtra("KEY_TWITTER", flag);
					intent.putExtra("KEY_COMMENT", message);
					intent.putExtra("KEY_VIEWMODE", viewMode);
					startActivityForResult(intent, REQUEST_TWITTER);
				}
				break;
			}
			case R.id.btn_score_setting:
				// SX lists every SCORE_SETTINGS_SX label, and the answer arrives in onSelected
				// under score_sx.
				if (viewMode == AppMode.SX) {
					String[] items = new String[SCORE_SETTINGS_SX.length];
					for (int i = 0; i < SCORE_SETTINGS_SX.length; ++i) {
						items[i] = appContext.getString(SCORE_SETTINGS_SX[i].count);
					}
					ListDialogFragment dialog = ListDialogFragment.newInstance(
							appContext.getText(R.string.scoresetting),
							null,
							items,
							appContext.getText(R.string.cancel)
					);
					dialog.listener = this;
					showDialog("score_sx", dialog);
				} else {
					// Other modes repeat the room, system-code and recording checks of
					// isScoreSettingAvailable but keep login-only entries. Those entries get false
					// in the flag array while the user is logged out. DialogActionHandler receives
					// the filtered list, so dialog positions index into it, not into
					// SCORE_SETTINGS.
					boolean loginFlag = AppPrefs.isLoggedIn(appContext);
					ArrayList<SearchCondition> items = new ArrayList<SearchCondition>();

					for (SearchCondition condition : SCORE_SETTINGS) {
						boolean flag = true;
						if (condition.roomCodes != null) {
							String roomId = PlaybackState.instance.getRoomId();

							boolean matched = false;
							for (String str : condition.roomCodes) {
								if (roomId.equals(str)) {
									matched = true;
									break;
								}
							}
							if (matched == false) {
								flag = false;
							}
						}
						if (flag && condition.systemCodes != null) {

							int sysCode = PlaybackState.instance.getSystemCode();

							boolean matched = false;
							for (int code : condition.systemCodes) {
								if (sysCode == code) {
									matched = true;
									break;
								}
							}
							if (matched == false) {
								flag = false;
							}
						}
						if (flag) {
							String roomId = PlaybackState.instance.getRoomId();
							if ("Q".equals(roomId) || "R".equals(roomId) || "T".equals(roomId) || "U".equals(roomId) || "W".equals(roomId) || "X".equals(roomId) || "Z".equals(roomId)) {
								int record = getRecordSetting().value;
								if (record == 1 || record == 2) {
									if (condition.value != -1 && condition.value != 0)
										flag = false;
								}
							}
						}

						if (flag == true) {
							items.add(condition);
						}
					}
					String[] labels = new String[items.size()];
					boolean[] initstate = new boolean[labels.length];
					for (int i = 0; i < items.size(); ++i) {
						SearchCondition condition = items.get(i);
						labels[i] = appContext.getString(condition.labelRes);
						initstate[i] = !condition.loginRequired ? true : loginFlag;
					}
					MultiTypeDialogFragment dialog = ErrorDialogs.createMultiChoiceDialog(
							appContext.getText(R.string.scoresetting),
							null,
							labels,
							initstate,
							false);
					dialog.payload = new DialogActionHandler(this, items, 1);
					dialog.show(getChildFragmentManager(), "");
				}
				break;
			// Options come from isRecordSettingAvailable in RECORD_SETTINGS order. The description
			// text differs between rooms Q to X and every other room, Z included.
			case R.id.btn_record_setting: {
				ArrayList<String> labels = new ArrayList<String>();
				ArrayList<ShareSummaryInfo> items = new ArrayList<ShareSummaryInfo>();
				for (ShareSummaryInfo s : RECORD_SETTINGS) {
					if (isRecordSettingAvailable(s)) {
						items.add(s);
					}
				}
				for (ShareSummaryInfo s : items) {
					labels.add(appContext.getString(s.labelRes));
				}
				String roomId = PlaybackState.instance.getRoomId();
				MultiTypeDialogFragment dialog;
				if ("Q".equals(roomId) || "R".equals(roomId) || "T".equals(roomId) || "U".equals(roomId) || "W".equals(roomId) || "X".equals(roomId)) {
					dialog = ErrorDialogs.createMultiChoiceDialog(
							appContext.getText(R.string.videosetting),
							appContext.getText(R.string.description_zenbelix_record),
							labels.toArray(new String[0]),
							null, true);
				} else {
					dialog = ErrorDialogs.createMultiChoiceDialog(
							appContext.getText(R.string.videosetting),
							appContext.getText(R.string.description_zenbelix_record_for_xandr),
							labels.toArray(new String[0]),
							null, true);
				}
				dialog.payload = new DialogActionHandler(this, items, 0);
				dialog.show(getChildFragmentManager(), "");
				break;
			}

			case R.id.btn_photo: {
				// Photo service state: 1 opens selection, asking first when photos are already
				// chosen; 3 starts pairing with REQUEST_PHOTO_PAIRING. States 4 and 5 show dialogs
				// whose second button opens a help page, and any other value does nothing.
				int ret = SongApi.getPhotoServiceState();
				if (ret == 1) {
					if (selectedPhotos != null && selectedPhotos.length > 0) {
						ConfirmDialog dlg = ConfirmDialog.newInstance(null, "フォトが既に選択されています。\n選択済みフォトはクリアされますが、最初から選択し直しますか？", new String[]{"閉じる", "選択し直す"});
						dlg.callback = this;
						showDialog("PhotoSelect", dlg);
					} else {
						checkPhotoPermissionAndOpen();
					}
				} else if (ret == 3) {
					startActivityForResult(PairingActivity.createIntent(appContext), REQUEST_PHOTO_PAIRING);
				} else if (ret == 4) {
					ConfirmDialog dlg = ConfirmDialog.newInstance("設定できません", "このカラオケ機器ではご利用になれません", new String[]{"閉じる", "詳細"});
					dlg.callback = this;
					showDialog("PhotoSelectNoTargetMachine", dlg);
				} else if (ret == 5) {
					// 通信回線が非対応
					ConfirmDialog dlg = ConfirmDialog.newInstance("設定できません", "カラオケ機器の通信回線が対応していないためご利用になれません", new String[]{"閉じる", "詳細"});
					dlg.callback = this;
					showDialog("PhotoSelectNoTargetLine", dlg);
				}
				break;
			}

			case R.id.layout_key_setting_bar:
				// keySettingOpen tracks the panel and is flipped right after the animation starts,
				// so the log label names the action taken.
				logEvent("SwitchKeySettingLayout", keySettingOpen ? "Close" : "Open");
				if (keySettingOpen == false) {
					setKeySettingExpanded(true);
					keySettingOpen = true;
				} else {
					setKeySettingExpanded(false);
					keySettingOpen = false;
				}
				break;

			case R.id.btn_bgv_setting:
				// The dialog gets the background-video labels, the index of the current bgvSetting
				// (-1 when none matches) and the piano-roll flag. It is not cancelable and reports
				// back through bgvSettings, which points at this fragment.
				if (isBgvSettingAvailable()) {
					String[] items = new String[BGV_OPTIONS.length];
					int i = -1;
					for (int j = 0; j < BGV_OPTIONS.length; j++)
					{
						items[j] = appContext.getString(BGV_OPTIONS[j].labelRes);
						if (bgvSetting != null && BGV_OPTIONS[j].code.equals(bgvSetting.code))
						{
							i = j;
						}
					}

					String[] buttons = new String[2];
					BgvSelectDialog dialog = new BgvSelectDialog(1);
					Bundle bundle = new Bundle();
					bundle.putCharSequence("DIALOG_TITLE", appContext.getString(R.string.bgvsetting));
					buttons[0] = appContext.getString(R.string.cancel);
					buttons[1] = appContext.getString(R.string.ok);
					bundle.putCharSequenceArray("DIALOG_BUTTONS", buttons);
					bundle.putStringArray("BGV_TYPES", items);
					bundle.putInt("SELECTED_POSITION", i);
					bundle.putBoolean("PIANO_ROLL_CHECK", pianoRollSetting);
					dialog.setArguments(bundle);
					dialog.setCancelable(false);
					dialog.bgvSettings = this;
					showDialog("bgv_sx", dialog);
				}
				break;

			case R.id.btn_help: {
				Context context = appContext;
				String title = context.getString(R.string.title_web_help);
				String url = appContext.getString(R.string.url_help_song_detail);
				Intent intent = AppInfoWebActivity.createIntent(context, title, url);
				startActivity(intent);
				break;
			}

			case R.id.btn_play_pause:
				// Pauses when the player is playing. Otherwise it sets both drawables to level 1,
				// starts a linear spin, starts playback, and starts a poller only when none is
				// running.
				if (mediaPlayer == null ? false : mediaPlayer.isPlaying()) {
					stopPlayback();
				} else if (mediaPlayer != null) {
					playPauseBackground.getDrawable().setLevel(1);
					playPauseIcon.getDrawable().setLevel(1);
					Animation animation = (RotateAnimation) AnimationUtils.loadAnimation(appContext, R.anim.loop_rotate);
					animation.setInterpolator(new LinearInterpolator());
					playPauseBackground.startAnimation(animation);
					playing = true;
					mediaPlayer.start();
					if (playbackThread == null) {
						playbackThread = new Thread(new Runnable()
						{

							@Override
							public void run()
							{
								// Every 500 ms the loop reads position and duration in whole
								// seconds; 12,345 ms rounds to 12. It posts them to the main
								// looper because views may only change on the main thread. Ticks
								// during a seek or a drag, or while paused, are skipped.
								while (playbackThread != null) {
									try {
										Thread.sleep(500);
										if (mediaPlayer == null) {
											continue;
										}
										if (seekingTouch || seeking) {
											continue;
										}
										if (mediaPlayer.isPlaying()) {
											final int currentTime = Math.round(mediaPlayer.getCurrentPosition() / 1000.0f);
											final int totalDuration = Math.round(mediaPlayer.getDuration() / 1000.0f);
											new Handler(Looper.getMainLooper()).post(new Runnable()
											{
												@Override
												public void run()
												{

													playTimeSeekBar.setMax(totalDuration);
													playTimeSeekBar.setProgress(currentTime);
													playTimeSeekBar.setSecondaryProgress(totalDuration);

												}
											});
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (IllegalStateException e) {
										// The player was released while polling; the loop ends once playbackThread is null.
									}
								}
							}
						});
						playbackThread.start();
					}
				}
				break;


			// Opens an exact artist search sorted by popularity, built from the song info's value
			// and id, with its key as the display text.
			case R.id.btn_artist_search: {
				SegmentInfo songInfo = song.getSongInfo();
				SearchFactory spec = SongSearchResultFragment.DEFAULT_SPEC;
				SearchItem searchItem = new SearchItem(
						String.valueOf(songInfo.getValue()),
						String.valueOf(songInfo.getId()),
						SearchKind.SelGroupArtist,
						MatchType.Exact
				);
				SearchItemWithText searchItemWithText = new SearchItemWithText(searchItem, songInfo.getKey());
				pushFragment(null, SearchFactory.createListFragment(spec, 1, new SearchItemWithText[]{searchItemWithText}, SortOrder.Popular, false, false, false, 48));
				break;
			}

			case R.id.btn_key_minus: {
				// Minus and plus step the bar by one and clamp at 0 and at the bar's maximum.
				// setProgress then updates the thumb and label through onProgressChanged.
				int prog = keySeekBar.getProgress();
				if (prog > 0) {
					keySeekBar.setProgress(prog - 1);
				} else {
					keySeekBar.setProgress(0);
				}
				break;
			}

			case R.id.btn_key_plus: {
				int prog = keySeekBar.getProgress();
				if (prog < keySeekBar.getMax()) {
					keySeekBar.setProgress(prog + 1);
				} else {
					keySeekBar.setProgress(keySeekBar.getMax());
				}
				break;
			}

			case R.id.btn_key_origin: {
				resetKeyToOriginal();
				break;
			}

			case R.id.btn_zenbelix: {
				logEvent("TapWatchVideoButton", null);
				CharSequence title;

				// Both dialogs share the watch_video tag. The second entry exists only when the
				// song has the 0000400 service code, so which 1 can only arrive then.
				if (song.getServiceCodes().containsKey("0000400")) {
					title = appContext.getText(R.string.watch_video);
					ListDialogFragment dialog = ListDialogFragment.newIconInstance(
							title,
							new String[]{
									appContext.getString(R.string.youtube_video),
									appContext.getString(R.string.zenbelix_douga)
							},
							new int[]{0, 0},
							appContext.getText(R.string.cancel)
					);
					dialog.listener = this;
					showDialog("watch_video", dialog);
				} else {
					title = appContext.getText(R.string.watch_video);
					ListDialogFragment dialog = ListDialogFragment.newIconInstance(
							title,
							new String[]{
									appContext.getString(R.string.youtube_video)
							},
							new int[]{0, 0},
							appContext.getText(R.string.cancel)
					);
					dialog.listener = this;
					showDialog("watch_video", dialog);
				}
				break;
			}
		}
	}

	@Override
	public final void onSelected(ListDialogFragment dialog, int which)
	{
		// Handles list-dialog answers by tag; which is the index into the list each dialog was
		// built with.
		String tag = dialog.getTag();
		if ("score_sx".equals(tag)) {
			// Indexes past the end of SCORE_SETTINGS_SX are ignored.
			if (which < SCORE_SETTINGS_SX.length) {
				scoreSettingSx = SCORE_SETTINGS_SX[which];
				updateViews();
			}
		} else if ("show_lyric".equals(tag)) {
			switch (which) {
				case 0: {
					logEvent("OpenExternalLyricSearch", String.valueOf(song.getNaviGroupId()));
					// The query is artist, song name and the word for lyrics, URL-encoded. A
					// missing browser is silently ignored.
					String query = song.getSongInfo().getKey() + " " + song.getName() + " 歌詞";
					try {
						Uri uri = Uri.parse("https://www.google.com/m/search?q=" + URLEncoder.encode(query, "UTF-8"));

						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
				case 1:
				{
					logEvent("OpenLyricRequest", String.valueOf(song.getNaviGroupId()));
					Uri uri = Uri.parse("https://www.lyrics-request.example/login.htm?path=%2Fweb%2Fs%2Frequest%2Fform");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(intent);
					}catch (ActivityNotFoundException e){

					}
				}
				break;
			}
		} else if ("favorite_login".equals(tag)) {
			if (which == 0) {
				logEvent("TapFavoriteSong", null);
				addFavoriteSong();
				updateViews();
			} else if (which == 1) {
				logEvent("TapFavoriteArtist", null);
				addFavoriteArtist();
				updateViews();
			} else if (which == 2) {
				logEvent("TapMyUta", null);
				if (items.size() <= pager.getCurrentItem()) {
					return;
				}
				TypedRecord record = items.get(pager.getCurrentItem());
				String slc = String.valueOf(record.getSlc());
				int prog = keySeekBar.getProgress();
				String slckey = SongApi.levelLabels[prog];
				String grade = String.valueOf(record.getContentType());
				showDialog("Register", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_register));
				HandlerThreadPool.getHandler("Network").post(new TaskRunnable(this, slc, slckey, grade, 4, false));
				// セグメントのための情報送信
				new GeneralPushManager();
				Context context = appContext;
				String segSlc = String.valueOf(record.getSlc());
				String artistId = String.valueOf(song.getSongInfo().getId());
				AppMode mode = viewMode;
				JSONArray array = new JSONArray();
				DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				long currentTimeMillis = System.currentTimeMillis();
				Date date = new Date(currentTimeMillis);
				JSONObject object = new JSONObject();
				try {
					object.put("segment_id", 5);
					object.put("slc", segSlc);
					object.put("artistId", artistId);
					object.put("dateTime", format.format(date));
					object.put("expiresDate", "29991231000000");
				} catch (JSONException e) {
					AndroidUtil.logError("generalSegment", "JSON Error : " + e);
				}
				array.put(object);
				GeneralPushManager.postSegments(context, array, mode, null);
			} else if (which == 3) {
				logEvent("TapMyArtist", null);
				final String artistId = String.valueOf(song.getSongInfo().getId());
				showDialog("Register", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_register));
				HandlerThreadPool.getHandler("Network").post(new DispatchRunnable(this, artistId, 15));
				// セグメントのための情報送信
				new GeneralPushManager();
				Context context = appContext;
				String segArtistId = String.valueOf(song.getSongInfo().getId());
				AppMode mode = viewMode;
				JSONArray array = new JSONArray();
				DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				long currentTimeMillis = System.currentTimeMillis();
				Date date = new Date(currentTimeMillis);
				JSONObject object = new JSONObject();
				try {
					object.put("segment_id", 6);
					object.put("artistId", segArtistId);
					object.put("dateTime", format.format(date));
					object.put("expiresDate", "29991231000000");
				} catch (JSONException e) {
					AndroidUtil.logError("generalSegment", "JSON Error : " + e);
				}
				array.put(object);
				GeneralPushManager.postSegments(context, array, mode, null);
			}
		} else if ("watch_video".equals(tag)) {
			String.valueOf(song.getServiceCodes().get("0000400"));
			if (which == 0) {
				logEvent("OpenYouTube", null);
				Context context = appContext;
				// The YouTube search query is the song name followed by the artist; a null context
				// or query is only logged.
				String query = song.getName() + " " + song.getSongInfo().getKey();
				if (context != null && query != null) {
					try {
						Uri uri = Uri.parse("https://www.youtube.com/results?search_query=" + URLEncoder.encode(query, "UTF-8"));
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} catch (Exception e) {
						AndroidUtil.logError("InteractionUtil", "exception : " + e.getMessage());
					}
				} else {
					AndroidUtil.logError("InteractionUtil", "parameter is null");
				}
			} else if (which == 1) {
				logEvent("OpenZenbelixDouga", null);
				// When the application is SpnaviApplication, the session id is taken from the
				// repository if present. If absent, it is fetched on the loader's handler, with a
				// Handler on the current looper passed along and SendCallback as the receiver.
				// Without that application the video page opens directly.
				Application app = null;
				Activity activity = getActivity();
				if (activity != null) app = activity.getApplication();
				app.tasks.NetworkDispatcher loader = null;
				if (app instanceof SpnaviApplication) {
					loader = new app.tasks.NetworkDispatcher(SpnaviApplication.repositories, 0);
				}
				if (loader == null) {
					openZenbelixVideoPage();
				} else {
					SendCallback callback = new SendCallback(this, 1);
					Integer sessionId = (Integer) loader.repository.fourth;
					if (sessionId == null) {
						// 未取得ならバックグラウンドで取得してから通知
						Handler handler = new Handler(Looper.myLooper());
						loader.handler.post(new CallbackTask(loader, handler, callback, 19));
					} else {
						callback.onSuccess(sessionId);
					}
				}
			}
		} else if ("favorite_notlogin".equals(tag)) {
			if (which == 0) {
				logEvent("TapFavoriteSong", null);
				addFavoriteSong();
				updateViews();
			} else if (which == 1) {
				logEvent("TapFavoriteArtist", null);
				addFavoriteArtist();
				updateViews();
			}
		} else if ("tweet".equals(tag)) {
			// Tweet list: 0 opens the tweet by screen name and id, and 1 opens another song by
			// number through newInstanceWithTag.
			Bundle args = dialog.getArguments();
			if (which == 0) {
				String screenName = args.getString("TWEET_KEY_SCREEN_NAME");
				long id = args.getLong("TWEET_KEY_ID");
				openTwitterStatus(id, screenName);
			} else if (which == 1) {
				int songNum = args.getInt("TWEET_KEY_SONG_NUM");
				logEvent("OpenSongDetailFromTweet", String.valueOf(songNum));
				pushFragment(null, SongDetailFragment.newInstanceWithTag(songNum, ""));
			}
		}
	}

	// The confirm dialogs (DialogCallback) and the message/error dialogs (ChoiceListener) of this
	// screen both answer here, told apart by their tags.
	@Override
	public final void onResult(ConfirmDialog dialog, int which)
	{
		onAlertResult(dialog, which);
	}

	@Override
	public final void onResult(AppDialogFragment dialog, int which)
	{
		onAlertResult(dialog, which);
	}

	/**
	 * One handler for the confirm and message dialogs. A null tag is ignored, and most tags act
	 * only on which == 1.
	 */
	public final void onAlertResult(androidx.fragment.app.DialogFragment dialog, int which)
	{
		String tag = dialog.getTag();
		if (tag == null) {
			return;
		}
		switch (tag)
		{
			case "twitter": {
				if (which == 1) {
					// ツイートを開く
					Bundle args = dialog.getArguments();
					String screenName = args.getString("Name");
					long id = args.getLong("TweetId");
					openTwitterStatus(id, screenName);
				}
				break;
			}

			// The network-error dialog from onSongLoaded leaves the screen on any answer.
			case "SongDetailNetwork":
				finishUnlessBusy();
				break;

			case "reserve":
				if (which == 1) {
					reserveSong();
				}
				break;

			// On which 1, an expired campaign only shows an end notice. Otherwise the message is
			// marked read, the URL opens externally when urlType is 1 or in AppInfoWebActivity
			// otherwise, and action 1 is logged. On which 0 a saved notice is shown and action 2
			// is logged.
			case "Campaign": {
				String title;
				String message;

				Bundle b = dialog.getArguments();
				int id = b.getInt("KEY_CAMPAIGN_ID");
				String url = b.getString("KEY_URL");
				String campaignTitle = b.getString("KEY_TITLE");
				int urlType = b.getInt("KEY_URL_TYPE");
				Date expiredDate = new Date(b.getLong("KEY_END_DATE"));
				String slc = b.getString("KEY_SLC");

				if (which == 1) {
					Date date = Calendar.getInstance().getTime();
					// compareTo above zero means the current time is after the campaign's end
					// date.
					if (date.compareTo(expiredDate) > 0) {
						title = campaignTitle;
						message = appContext.getString(R.string.dialog_end_campaign);
						String ok = appContext.getString(R.string.ok);
						ConfirmDialog nowEndAlert = ConfirmDialog.newInstance(title, message, ok);
						showDialog("", nowEndAlert);
						return;
					}

					new ReservationInsentiveStore(getActivity().getApplicationContext());
					ReservationInsentiveStore.markMessageRead(id);

					AndroidUtil.logDebug(SongDetailFragment.class.getSimpleName(), "url : " + url);

					if (urlType == 1) {
						AndroidUtil.openUrl(getActivity(), url);
					} else {
						if (getActivity() != null) {
							Intent intent = AppInfoWebActivity.createIntent(getActivity().getApplicationContext(), campaignTitle, url);
							startActivity(intent);
						}
					}

					Context context = appContext;
					int age = AppPrefs.getAge(context);
					int sexDiv = AppPrefs.getSexDv(appContext);
					PlaybackState state = PlaybackState.instance;
					AppLogger.logCampaign(context, id, 1, age, sexDiv, slc, state.getRoomId(), state.getIpAddress());
				} else if (which == 0) {
					title = campaignTitle;
					message = appContext.getString(R.string.insentive_save);
					String ok = appContext.getString(R.string.close);
					ConfirmDialog nowEndAlert = ConfirmDialog.newInstance(title, message, ok);
					showDialog("", nowEndAlert);

					Context context = appContext;
					int age = AppPrefs.getAge(context);
					int sexDiv = AppPrefs.getSexDv(appContext);
					PlaybackState state = PlaybackState.instance;
					AppLogger.logCampaign(context, id, 2, age, sexDiv, slc, state.getRoomId(), state.getIpAddress());
				}
				break;
			}
			case "Campaigns": {
				// Logs action 2 once per id, pairing ids[i] with slcs[i] from the same arguments.
				int[] ids = dialog.getArguments().getIntArray("KEY_CAMPAIGN_ID");
				String[] slcs = dialog.getArguments().getStringArray("KEY_SLC");
				for (int i = 0; i < ids.length; i++) {
					int id = ids[i];
					String slc = slcs[i];
					Context context = appContext;
					int age = AppPrefs.getAge(context);
					int sexDiv = AppPrefs.getSexDv(appContext);
					PlaybackState state = PlaybackState.instance;
					AppLogger.logCampaign(context, id, 2, age, sexDiv, slc, state.getRoomId(), state.getIpAddress());
				}
				break;
			}

			case "PhotoSelect":
				if (which == 1) {
					// The photo service state is read again before the picker opens.
					if (SongApi.getPhotoServiceState() == 1) {
						checkPhotoPermissionAndOpen();
					}
				}
				break;

			case "PhotoSelectNoTargetMachine": {
				if (which == 1) {
					Context context = appContext;
					String title = context.getString(R.string.title_web_help);
					String url = appContext.getString(R.string.url_help_song_detail_photo);
					Intent intent = AppInfoWebActivity.createIntent(context, title, url);
					startActivity(intent);
				}
				break;
			}

			case "PhotoSelectNoTargetLine": {
				if (which == 1) {
					Context context = appContext;
					String title = context.getString(R.string.title_web_help);
					String url = appContext.getString(R.string.url_help_song_detail_photo);
					Intent intent = AppInfoWebActivity.createIntent(context, title, url);
					startActivity(intent);
				}
				break;
			}

			case "UnsentImageBack":
				if (which == 1) {
					// フォトをリセット
					hasSelectedPhotos = false;
					finishUnlessBusy();
				}
				break;
			case "UnsentImageFinish":
				if (which == 1) {
					// フォトをリセット
					hasSelectedPhotos = false;
					finishActivity();
				}
				break;
		}
	}

	/**
	 * Opens the picker when every photo permission is held. Otherwise it shows a rationale dialog
	 * first when the platform asks for one, or requests directly with request code 1, answered in
	 * onRequestPermissionsResult.
	 */
	public final void checkPhotoPermissionAndOpen()
	{
		if (PermissionUtils.hasAllPermissions(appContext, getPhotoPermissions())) {
			openPhotoSelect();
		} else {

			// 権限の説明が必要な場合
			if (PermissionUtils.shouldShowRationale(this, getPhotoPermissions())) {

				AppDialogFragment dlg = AppDialogFragment.newMessageDialog(
						getContext().getString(R.string.permission_dialog_photo_send_title)
						, getContext().getString(R.string.permission_dialog_photo_send_slide_show)
						, getContext().getString(R.string.next)
				);
				dlg.callback = new PhotoPermissionListener(this, 0);
				showDialog("PhotoAccessPermission", dlg);
			} else {
				requestPermissions(getPhotoPermissions(), 1);
			}
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == 1) {
			// Granted only when at least one result arrived and every result is 0
			// (PERMISSION_GRANTED). An empty array, as on a cancelled request, does nothing. The
			// first non-zero result shows a guide dialog and stops the check.
			boolean granted = grantResults.length > 0;
			for (int result : grantResults) {
				if (result != 0) {
					granted = false;
					AppDialogFragment dlg = AppDialogFragment.newMessageDialog(
							getContext().getString(R.string.permission_dialog_photo_send_title),
							getContext().getString(R.string.permission_dialog_photo_send_slide_show_guide),
							getContext().getString(R.string.cancel),
							getContext().getString(R.string.permission_dialog_btn_set_now));
					dlg.callback = new PhotoPermissionListener(this, 1);
					showDialog("PhotoAccessPermissionGuide", dlg);
					break;
				}
			}
			if (granted) {
				openPhotoSelect();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results keyed by the request codes above; REQUEST_TWITTER reads the share flag and
		// message from the extras.
		switch (requestCode) {
			case REQUEST_TWITTER: {
				if (resultCode == android.app.Activity.RESULT_OK) {
					twitterEnabled = data.getBooleanExtra("KEY_TWITTER_FLAG", false);
					twitterMessage = data.getStringExtra("KEY_TWITTER_MESSAGE");
					updateTweetText();
				}
				break;
			}

			case REQUEST_PAIRING: {
				if (resultCode == android.app.Activity.RESULT_OK) {
					// After pairing, the list is rebuilt for the new room. An extra posted
					// updateViews runs only when the selection did not move: in SX always,
					// otherwise only if the arrangement can be reserved in the connected room.
					int oldPosition = pager.getCurrentItem();
					reloadSongList();
					int newPosition = pager.getCurrentItem();

					if (AppMode.SX.equals(viewMode)) {
						if (oldPosition == newPosition) {
							new Handler().post(new Runnable()
							{
								@Override
								public void run()
								{
									updateViews();
								}
							});
						}
					} else {
						if (items == null || items.size() <= pager.getCurrentItem()) {
							return;
						}
						// 選択位置が変わらず、接続先で予約可能な場合のみ更新
						if (oldPosition == newPosition) {
							if (items != null && items.get(newPosition).getRooms().contains(PlaybackState.instance.getRoomId())) {
								new Handler().post(new Runnable()
								{
									@Override
									public void run()
									{
										updateViews();
									}
								});
							}
						}
					}
				}
				break;
			}

			case REQUEST_PHOTO_PAIRING:
				// After pairing started from the photo button, the picker opens at once if the
				// service is now available and nothing is selected.
				if (resultCode == android.app.Activity.RESULT_OK) {
					reloadSongList();
					if (SongApi.getPhotoServiceState() == 1) {
						if (selectedPhotos == null || selectedPhotos.length <= 0) {
							checkPhotoPermissionAndOpen();
						}
					}
				}
				break;

			case REQUEST_PHOTO_SELECT:
				if (resultCode == android.app.Activity.RESULT_OK) {
					// Each Parcelable is cast to ImageItem; setSelectedPhotos then updates
					// hasSelectedPhotos to match.
					Parcelable[] parcels = data.getParcelableArrayExtra("PhotoSelectActivity.EXTRA_IMAGES");
					ImageItem[] selectedPhotos = new ImageItem[parcels.length];
					for (int i = 0; i < parcels.length; i++) {
						selectedPhotos[i] = (ImageItem) parcels[i];
					}
					setSelectedPhotos(selectedPhotos);
				}
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public final void logEvent(String category, String label)
	{
		AppUtil.sendAnalyticsEvent(appContext, "SongDetail", category, label);
	}

	/**
	 * Builds the status URL from the screen name and tweet id and opens it.
	 */
	public final void openTwitterStatus(long id, final String screenName)
	{
		logEvent("OpenTwitter", null);
		// ツイートのURL
		String url = "https://twitter.com/" + screenName + "/status/" + id;
		AndroidUtil.openUrl(getActivity(), url);
	}

	/**
	 * Search tags for the picker are the artist, "artist song", the song, then each named item of
	 * the song; with two named items there are five tags. The selection is cleared before launch,
	 * and the result returns as REQUEST_PHOTO_SELECT.
	 */
	public final void openPhotoSelect()
	{
		int size = song.getNamedItems().size();
		String[] tags = new String[size + 3];
		tags[0] = song.getSongInfo().getKey();
		tags[1] = song.getSongInfo().getKey() + " " + song.getName();
		tags[2] = song.getName();
		for (int i = 0; i < size; i++) {
			tags[i + 3] = ((NamedItem) song.getNamedItems().get(i)).getName();
		}
		setSelectedPhotos(null);
		Intent intent = new Intent(appContext, PhotoSelectActivity.class);
		intent.putExtra("PhotoSelectActivity.EXTRA_IMAGES", (Parcelable[]) null);
		intent.putExtra("PhotoSelectActivity.EXTRA_SEARCH_TAGS", tags);
		startActivityForResult(intent, REQUEST_PHOTO_SELECT);
	}

	public final void openZenbelixVideoPage()
	{
		if (items.size() <= pager.getCurrentItem()) {
			return;
		}
		TypedRecord record = items.get(pager.getCurrentItem());
		// The count passed to MovieSearchFragment comes from the host, or is 1 without one.
		int count = host == null ? 1 : host.getCount();
		pushFragment(null, MovieSearchFragment.newInstance(count, String.valueOf(record.getSlc())));
	}

	@Override
	public final void onPageSelected(int position)
	{
		logEvent("ChangeSongType", null);
		SharedPreferences pref = appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
		boolean isOriginalKeyChecked = pref.getBoolean("jp.co.renbezo.spnavi.original.key.setting", false);
		if (isOriginalKeyChecked) {
			resetKeyToOriginal();
		}

		updateKeyLabel();
		updateTweetText();
		if (items == null) {
			return;
		}
		if (items.size() <= pager.getCurrentItem()) {
			return;
		}
		updateReserveButton(items.get(pager.getCurrentItem()));
		updateSongTitle(items.get(pager.getCurrentItem()));
		updateViews();
	}

	/**
	 * A result code other than 200, or a null result, shows an error dialog tagged
	 * SongDetailNetwork. Otherwise the song is stored and the list rebuilt. The key bar is then
	 * set by priority: original-key preference, then songKey, then keyDiffOffset.
	 */
	public final void onSongLoaded(int resultCode, SongHistory result)
	{
		dismissDialog("Progress");
		if (resultCode != 200 || result == null) {
			AppDialogFragment dlg = ErrorDialogFragment.newHttpErrorDialog(appContext, resultCode);
			dlg.callback = this;
			showDialog("SongDetailNetwork", dlg);
			return;
		}

		song = result;
		reloadSongList();

		//オリジナルキーを設定する（オリジナルが設定されている場合のみ）
		if (items != null && items.size() > 0) {
			Context context = appContext;
			SharedPreferences pref = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
			boolean isOriginalKey = pref.getBoolean("jp.co.renbezo.spnavi.original.key.setting", false);
			if (isOriginalKey) {
				//オリジナルキーが設定されている場合は、オリジナルキーをセット
				TypedRecord record = items.get(pager.getCurrentItem());

				int originalKey = record.getOriginalKey();
				originalKey = originalKey + 6;
				keySeekBar.setProgress(originalKey);
			} else {
				// A songKey of 2 gives position 8. With the shift instead, original key 3 gives
				// position 9; a shift of +2 gives 11, and -12 gives -3, clamped to 0.
				if (songKey != -999) {
					keySeekBar.setProgress(songKey + 6);
				} else if (keyDiffOffset != -999) {//キー変更(アプリリンク用)
					TypedRecord record = items.get(pager.getCurrentItem());
					int originalKey = record.getOriginalKey();
					originalKey = originalKey + 6;
					int diff = originalKey + keyDiffOffset;
					if (diff < 0) {
						diff = 0;
					} else if (keySeekBar.getMax() < diff) {
						diff = keySeekBar.getMax();
					}
					keySeekBar.setProgress(diff);
				}
			}
		}

		updateKeyLabel();
		updateTweetText();
		FragmentActivity activity = getActivity();
		// When the activity is Refreshable and ready, updateViews is posted to the main looper and
		// the activity's refresh runs right away.
		if (activity instanceof Refreshable) {
			Refreshable refreshable = (Refreshable) activity;
			if (refreshable.isReady()) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						updateViews();
					}
				});
				refreshable.refresh();
			}
		}
	}

	@Override
	public final void onPageScrolled(int y, float positionOffset, int pixels)
	{
	}

	@Override
	public final void onPageScrollStateChanged(int position)
	{
	}

	/**
	 * Returns true only when paired and the option is available. An unavailable option falls back
	 * to Unspecified and an unpaired state clears the field, both returning false.
	 */
	public final boolean setScoreSetting(SearchCondition scoreSetting)
	{
		if (PairingManager.Session.isPaired() == true) {
			if (isScoreSettingAvailable(scoreSetting) == true) {
				this.scoreSetting = scoreSetting;
				return true;
			} else {
				this.scoreSetting = SCORE_SETTINGS[7];
				return false;
			}
		} else {
			this.scoreSetting = null;
			return false;
		}
	}

	/**
	 * Same contract for recording; the fallback is the Off entry chosen by the room rank.
	 */
	public final boolean setRecordSetting(ShareSummaryInfo recordSetting)
	{
		if (PairingManager.Session.isPaired() == true) {
			if (isRecordSettingAvailable(recordSetting) == true) {
				this.recordSetting = recordSetting;
				return true;
			} else {
				if (SongApi.compareRankCodes(PlaybackState.instance.getRoomId(), "Z") < 0) {
					this.recordSetting = RECORD_SETTINGS[2];
				} else {
					this.recordSetting = RECORD_SETTINGS[5];
				}
				return false;
			}
		} else {
			this.recordSetting = null;
			return false;
		}
	}

	/**
	 * Never returns null. Without a choice it gives the Off entry for the room rank, so the
	 * availability checks always have a value to compare.
	 */
	public final ShareSummaryInfo getRecordSetting()
	{
		if (recordSetting != null) {
			return recordSetting;
		}
		if (SongApi.compareRankCodes(PlaybackState.instance.getRoomId(), "Z") < 0) {
			return RECORD_SETTINGS[2];
		} else {
			return RECORD_SETTINGS[5];
		}
	}

	/**
	 * Without a choice it returns the Unspecified entry.
	 */
	public final SearchCondition getScoreSetting()
	{
		if (scoreSetting != null) {
			return scoreSetting;
		}
		return SCORE_SETTINGS[7];
	}

	/**
	 * Chooses the recording option on resume. With no choice yet, the candidates are every entry
	 * matching PREF_UTADOU_RECORD_SETTING, then the default Off. Each match goes to the front, so
	 * a stored 1 gives the order index 4, index 1, default. The first available candidate wins and
	 * false is returned. True means none passed and the default was forced, which makes onResume
	 * call initSettings.
	 */
	public final boolean resolveRecordSetting()
	{
		if (PairingManager.Session.isPaired() == true) {
			ArrayList<ShareSummaryInfo> ss = new ArrayList<ShareSummaryInfo>();
			if (recordSetting == null) {
				if (SongApi.compareRankCodes(PlaybackState.instance.getRoomId(), "Z") < 0) {
					ss.add(RECORD_SETTINGS[2]);
				} else {
					ss.add(RECORD_SETTINGS[5]);
				}
				int current = appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getInt("PREF_UTADOU_RECORD_SETTING", 0);
				for (ShareSummaryInfo s : RECORD_SETTINGS) {
					if (s.value == current) {
						ss.add(0, s);
					}
				}
			} else {
				ss.add(recordSetting);
			}
			for (ShareSummaryInfo s : ss) {
				if (isRecordSettingAvailable(s) == true) {
					recordSetting = s;
					return false;
				}
			}
			if (SongApi.compareRankCodes(PlaybackState.instance.getRoomId(), "Z") < 0) {
				recordSetting = RECORD_SETTINGS[2];
			} else {
				recordSetting = RECORD_SETTINGS[5];
			}
			return true;
		} else {
			recordSetting = null;
			return false;
		}
	}

	/**
	 * Same rules for scoring, using PREF_SCORE_SETTING and the Unspecified entry as the last
	 * candidate.
	 */
	public final boolean resolveScoreSetting()
	{
		if (PairingManager.Session.isPaired() == true) {
			ArrayList<SearchCondition> ss = new ArrayList<SearchCondition>();
			if (scoreSetting == null) {
				ss.add(SCORE_SETTINGS[7]);
				int current = appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getInt("PREF_SCORE_SETTING", 0);
				for (SearchCondition s : SCORE_SETTINGS) {
					if (s.value == current) {
						ss.add(0, s);
					}
				}
			} else {
				ss.add(scoreSetting);
			}
			for (SearchCondition s : ss) {
				if (isScoreSettingAvailable(s) == true) {
					scoreSetting = s;
					return false;
				}
			}
			scoreSetting = SCORE_SETTINGS[7];
			return true;
		} else {
			scoreSetting = null;
			return false;
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		reloadSongList();
	}

	/**
	 * Rebuilds items and pager labels from the song history, then picks the pager position.
	 * Without a pager it does nothing, and without a song it empties the pager.
	 */
	public final void reloadSongList()
	{
		if (pager == null) {
			return;
		}

		if (song == null) {
			pager.setItems(new String[]{});
			return;
		}

		final List<TypedRecord> records = song.getHistory();
		// The previous record id must be read before items is replaced. It indexes the previous
		// items with the pager's current position, and it is -1 when the pager is still empty.
		final int oldId = pager.getCount() > 0 //
				? this.items.get(pager.getCurrentItem()).getSlc() //
				: -1;

		ArrayList<TypedRecord> items = new ArrayList<TypedRecord>();
		ArrayList<String> labels = new ArrayList<String>();
		// When paired to a room ranked T or higher, arrange09 records get the arrange09_max label.
		// arrange29 records are kept only when the screen was opened without a navi group id.
		if (PairingManager.Session.isPaired() && SongApi.compareRankCodes(PlaybackState.instance.getRoomId(), "T") >= 0) {
			String arrangeRankA = appContext.getString(R.string.arrange09);
			String arrangeRankB = appContext.getString(R.string.arrange29);

			for (TypedRecord r : records) {
				String rank = r.getArrangeName();
				if (arrangeRankA.equals(rank)) {
					items.add(r);
					labels.add(appContext.getString(R.string.arrange09_max));
				} else if (arrangeRankB.equals(rank)) {
					if (this.navigroupId == -1) {
						items.add(r);
						labels.add(r.getArrangeName());
					}
				} else {
					items.add(r);
					labels.add(rank);
				}
			}
		} else {
			for (TypedRecord r : records) {
				items.add(r);
				labels.add(r.getArrangeName());
			}
		}
		pager.setItems(labels);
		// The pager loops only with three or more labels.
		pager.setLoopable(2 < labels.size());

		this.items = items;

		String sysCode = null;
		// sysCode stays null when unpaired, which selects the simpler position search.
		if (PairingManager.Session.isPaired()) {
			sysCode = PlaybackState.instance.getRoomId();
		}

		int index;
		if (sysCode == null) {
			// 前回の曲を優先し、なければ指定SLCの位置
			index = -1;
			int i = 0;
			for (TypedRecord record : items) {
				if (record.getSlc() == oldId) {
					index = i;
					break;
				} else if (record.getSlc() == songSlc) {
					index = i;
				}
				i++;
			}
		} else {
			int tryMatchedHigh = -1;
			int tryMatchedLow = -1;

			// Paired with no previous record: the first record equal to songSlc wins. Otherwise
			// the first record playable in the connected room is used.
			if (oldId == -1) {
				// 前がないのでSLC一致を目指す。
				int i = 0;
				for (TypedRecord record : items) {
					if (record.getSlc() == songSlc) {
						tryMatchedHigh = i;
						break;
					}
					if (tryMatchedLow == -1 && record.getRooms().contains(sysCode)) {
						tryMatchedLow = i;
					}
					i++;
				}
			} else {
				// 前回の曲が接続先で使えればその位置、なければ最初に使える位置
				int i = 0;
				// The previous SLC is kept only if it is playable in the room, else the first
				// other playable record. With neither, index stays -1 and the pager position is
				// left as it was.
				for (TypedRecord record : items) {
					if (record.getSlc() == oldId) {
						if (record.getRooms().contains(sysCode)) {
							tryMatchedHigh = i;
							break;
						}
					} else if (tryMatchedLow == -1 && record.getRooms().contains(sysCode)) {
						tryMatchedLow = i;
					}
					i++;
				}
			}
			index = tryMatchedHigh != -1 ? tryMatchedHigh : tryMatchedLow;
		}
		if (index >= 0) {
			pager.setCurrentItem(index, true);
		}

		if (items != null && items.size() > 0) {
			updateReserveButton(items.get(pager.getCurrentItem()));
			updateSongTitle(items.get(pager.getCurrentItem()));
			updateViews();
		}
	}

	/**
	 * Shows the arrangement's title; the shop text uses the song name.
	 */
	public final void updateSongTitle(TypedRecord record)
	{
		songText.setText(record.getSongTitle());
		amazonText.setText(song.getName() + "を");
	}

	public final void updateReserveButton(TypedRecord song)
	{
		//SX は必ず有効化
		if (viewMode == AppMode.SX) {
			// SX always enables the button. Otherwise, when paired, it is enabled in room Z or
			// when the arrangement lists the room. Unpaired it is enabled, since a tap then opens
			// pairing.
			reserveButton.setEnabled(true);
		} else {
			// 予約ボタンの有効無効判定
			if (PairingManager.Session.isPaired()) {
				String roomId = PlaybackState.instance.getRoomId();
				boolean enabled = roomId.equals("Z");
				for (String room : song.getRooms()) {
					if (roomId.equals(room)) {
						enabled = true;
						break;
					}
				}
				reserveButton.setEnabled(enabled);
			} else {
				reserveButton.setEnabled(true);
			}
		}
	}

	/**
	 * Refreshes texts and button states from song, the pairing state and the current choices. With
	 * no song it only disables the service buttons and clears the texts, then still updates the
	 * photo icon and favorite toggles.
	 */
	public final void updateViews()
	{
		if (song == null) {
			if (kashirevoButton != null) kashirevoButton.setEnabled(false);
			if (zenbelixButton != null) zenbelixButton.setEnabled(false);
			if (karaokeButton != null) karaokeButton.setEnabled(false);
			if (recordSettingButton != null) recordSettingButton.setEnabled(false);
			if (scoreSettingButton != null) scoreSettingButton.setEnabled(false);
			if (bgvSettingButton != null) bgvSettingButton.setEnabled(false);
			songText.setText(null);
			tieupText.setText(null);
			artistText.setText(null);
		} else {
			boolean isPaired = PairingManager.Session.isPaired();
			String tieup = song.getTieupName();
			tieupText.setText(tieup);
			// An empty tie-up hides the view; nothing here makes it visible again.
			if (tieup == null || tieup.length() == 0) {
				tieupText.setVisibility(View.GONE);
			}
			String artist = song.getSongInfo().getKey();
			artistText.setText(artist);
			if (fromInteraction) {
				zenbelixButton.setEnabled(false);
				kashirevoButton.setEnabled(false);
				karaokeButton.setEnabled(false);
			} else {
				zenbelixButton.setEnabled(true);
				kashirevoButton.setEnabled(true);
				karaokeButton.setEnabled(song.getServiceCodes().containsKey("0000300"));
			}

			if (viewMode == AppMode.SX) {
				if (isPaired) {
					if (scoreSettingButton != null) {
						scoreSettingButton.setEnabled(true);
						if (scoreSettingSx == null) {
							scoreSettingText.setText(SCORE_SETTINGS_SX[2].count);
							scoreSettingButton.setSelected(false);
						} else {
							scoreSettingText.setText(scoreSettingSx.count);
							// The codes "0" and "99" leave the button unselected, so it highlights
							// only a real SX scoring mode.
							if (!scoreSettingSx.title.equals("0")
									&& !scoreSettingSx.title.equals("99")) {
								scoreSettingButton.setSelected(true);
							} else {
								scoreSettingButton.setSelected(false);
							}
						}
					}
					if (bgvSettingButton != null) {
						if (isBgvSettingAvailable()) {
							bgvSettingButton.setEnabled(true);
							if (bgvSetting == null)  {
								bgvSettingText.setText(BGV_OPTIONS[0].labelRes);
							} else  {
								bgvSettingText.setText(bgvSetting.labelRes);
							}
						} else {
							bgvSettingButton.setEnabled(false);
						}
					}
				} else {
					if (scoreSettingButton != null) {
						scoreSettingButton.setEnabled(false);
						scoreSettingText.setText(R.string.rating_unspecified);
					}
					if (bgvSettingButton != null) {
						bgvSettingButton.setEnabled(false);
						bgvSettingText.setText(R.string.bgv_ip_movie);
					}
				}
			} else {
				ShareSummaryInfo s = getRecordSetting();
				recordSettingText.setText(s.labelRes);
				ArrayList<ShareSummaryInfo> ss = new ArrayList<ShareSummaryInfo>();
				for (ShareSummaryInfo f : RECORD_SETTINGS) {
					if (isRecordSettingAvailable(f) == true) {
						ss.add(f);
					}
				}
				// The recording button enables only when at least two options pass, so the user
				// has something to switch between.
				recordSettingButton.setEnabled(1 < ss.size());
				if (getRecordSetting().value != 0) {
					recordSettingButton.setSelected(true);
				} else {
					recordSettingButton.setSelected(false);
				}

				scoreSettingText.setText(getScoreSetting().shortLabelRes);

				ArrayList<SearchCondition> ss2 = new ArrayList<SearchCondition>();
				for (SearchCondition f : SCORE_SETTINGS) {
					if (isScoreSettingAvailable(f) == true) {
						ss2.add(f);
					}
				}
				// Enabled only when more than two scoring entries pass. The Unspecified and Off
				// entries carry no room, system or login limits.
				scoreSettingButton.setEnabled(2 < ss2.size());
				int score = getScoreSetting().value;
				if (score != -1
						&& score != 0) {
					scoreSettingButton.setSelected(true);
				} else {
					scoreSettingButton.setSelected(false);
				}
			}
		}

		// photoアイコン
		if (selectedPhotos != null && selectedPhotos.length > 0) {
			// Icon level 1 marks chosen photos and level 0 none.
			if (photoIcon != null) {
				photoIcon.setImageLevel(1);
			}
		} else {
			if (photoIcon != null) {
				photoIcon.setImageLevel(0);
			}
		}

		// The favorite toggles are updated only when the views are Checkable.
		if (favoriteSongButton instanceof Checkable) {
			((Checkable) favoriteSongButton).setChecked(isFavoriteSong());
		}

		if (favoriteArtistButton instanceof Checkable) {
			((Checkable) favoriteArtistButton).setChecked(isFavoriteArtist());
		}
	}

	/**
	 * Keeps hasSelectedPhotos true exactly when the array is non-null and non-empty.
	 */
	public final void setSelectedPhotos(ImageItem[] selectedPhotos)
	{
		this.selectedPhotos = selectedPhotos;
		this.hasSelectedPhotos = (selectedPhotos != null && selectedPhotos.length > 0);
	}

	@Override
	public final void onSaveInstanceState(Bundle outstate)
	{
		// onCreate reads back the SX entries in SX mode. Otherwise it passes ScoreSetting and
		// RecordSetting through their setters, which check them again against pairing and
		// availability.
		outstate.putParcelable("RecordSetting", recordSetting);
		outstate.putParcelable("ScoreSettingForSX", scoreSettingSx);
		outstate.putParcelable("ScoreSetting", scoreSetting);
		outstate.putParcelable("BgvSetting", bgvSetting);
		outstate.putBoolean("PianoRollSetting", pianoRollSetting);

	}

	public final void updateTweetText()
	{
		if (tweetText == null) {
			return;
		}
		// Shows the tweet preview only with a linked account, sharing enabled and a valid
		// position; otherwise the text is cleared. SX mode builds an extra hashtag string into the
		// default text.
		if (account.isTwitterLinked() && twitterEnabled && items != null && pager.getCurrentItem() < items.size()) {
			// デフォルトの文字を取得する

			final String defMsg;
			TypedRecord record = items.get(pager.getCurrentItem());

			String defMltxt;
			if (AppMode.SX == viewMode) {
				defMsg = AppHelpers.appendResourceString(appContext, R.string.hash_tag_sx, new StringBuilder() //
						.append(appContext.getString(R.string.hash_tag)) //
						.append(" ").append(getString(R.string.hash_tag_joysound)).append(" ") //
				);
				defMltxt = AndroidUtil.formatSongText( //
						song.getSongInfo().getKey(), //
						song.getName(), //
						String.valueOf(record.getSlc()), //
						defMsg);
			} else {
				defMltxt = AndroidUtil.formatSongText( //
						song.getSongInfo().getKey(), //
						song.getName(), //
						String.valueOf(record.getSlc()), //
						appContext.getString(R.string.hash_tag) + " " + getString(R.string.hash_tag_joysound));
			}

			// 前に入れる文字を付ける
			String txt = twitterMessage;
			// The user's message goes first, separated by a space; postTweetMessage joins them
			// with a newline instead.
			if (txt != null) {
				defMltxt = txt + " " + defMltxt;
			}

			tweetText.setText(defMltxt);
		} else {
			tweetText.setText(null);
		}
	}

	@Override
	public final void onResume()
	{
		// Scoring is resolved first. The recording step runs only when scoring did not fall back,
		// because initSettings already resets both. It then registers the listener and receiver,
		// clears photos when the service is unavailable, and requests the thumbnail by SLC or by
		// navi group id.
		super.onResume();

		if (resolveScoreSetting()) {
			initSettings();
		} else if (resolveRecordSetting()) {
			initSettings();
		}

		PairingManager.Session.addListener(networkListener);

		if (SongApi.getPhotoServiceState() != 1) {
			setSelectedPhotos(null);
		}
		updateViews();
		IntentFilter filter = new IntentFilter();
		filter.addAction("EVENT_INFO_UPDATE");
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(appContext).registerReceiver(infoUpdateReceiver, filter);

		if (navigroupId == -1) {
			ThumbnailLoader.load(appContext, SelectionType.NaviSelSongNo, String.valueOf(songSlc), viewMode, new SongDetailCallback(this));
		} else {
			ThumbnailLoader.load(appContext, SelectionType.NaviGroupId, String.valueOf(navigroupId), viewMode, new SendCallback(this, 2));
		}

		updateKeyLabel();
		if (items == null) {
			return;
		}
		if (items.size() <= pager.getCurrentItem()) {
			return;
		}
		updateReserveButton(items.get(pager.getCurrentItem()));
		updateSongTitle(items.get(pager.getCurrentItem()));
	}

	@Override
	public final void onPause()
	{
		// Undoes onResume's registrations and pauses the preview.
		super.onPause();
		stopPlayback();
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(appContext).unregisterReceiver(infoUpdateReceiver);
		PairingManager.Session.removeListener(networkListener);
	}

	@Override
	public final void onDestroy()
	{
		// Stops and releases the player; clearing playbackThread ends the poller.
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			playbackThread = null;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// Sets up the mode, repositories, title-bar views and arguments. It restores settings and
		// starts the song load, then prepares a preview when a local music file is stored for the
		// navi group.
		super.onCreate(savedInstanceState);
		viewMode = RoomManager.instance.getMode(appContext);

		Application app = getActivity().getApplication();
		if (app instanceof SpnaviApplication) {
			repository = new ReservationRepository(SpnaviApplication.repositories);
			account = SpnaviApplication.repositories.getTwitterSource();
		}

		setTitle("");


		LayoutInflater inflater = LayoutInflater.from(appContext);
		// お気に入り
		View titleBarFavorite = inflater.inflate(R.layout.layout_titlebar_favorite, null, false);
		titleBarFavorite.findViewById(R.id.btn_register_favorite).setOnClickListener(this);

		// ヘルプ
		View titleBarHelp = inflater.inflate(R.layout.layout_titlebar_help, null, false);
		titleBarHelp.findViewById(R.id.btn_help).setOnClickListener(this);

		if (viewMode == AppMode.SX) {
			// SX gets only the favorite side view; other modes get favorite, photo and help bottom
			// views.
			setSideViews(titleBarFavorite);
		} else {

			// フォトサービス
			View titleBarPhoto = inflater.inflate(R.layout.layout_titlebar_photo, null, false);
			photoIcon = (ImageView) titleBarPhoto.findViewById(R.id.btn_photo);
			photoIcon.findViewById(R.id.btn_photo).setOnClickListener(this);
			setBottomViews(new View[]{titleBarFavorite, titleBarPhoto, titleBarHelp});
			if (selectedPhotos != null && selectedPhotos.length > 0) {
				photoIcon.setImageLevel(1);
			} else {
				photoIcon.setImageLevel(0);
			}
		}


		song = null;
		infoUpdateReceiver = new MultiEventReceiver(this, 14);
		Activity activity = getActivity();

		if (viewMode == AppMode.Normal && activity instanceof BaseFunctionActivity) {
			boolean fromDeepLink = ((BaseFunctionActivity) activity).fromUrlScheme;
		}
		Bundle b = this.getArguments();
		if (b == null) {
			// Arguments are required; every factory sets them.
			throw new IllegalArgumentException("args == null");
		}

		navigroupId = b.getInt(ArgKeys.KEY_NAVIGRP_ID, -1);
		songSlc = b.getInt(ArgKeys.KEY_SONG_SLC, -1);
		songKey = b.getInt(ArgKeys.KEY_SONG_KEY, -999);
		keyDiffOffset = b.getInt(ArgKeys.KEY_APP_LINK_KEY_DIFF, -999);
		campaignTag = b.getString(ArgKeys.KEY_CAMPAIGN_TAG);
		if (campaignTag == null) campaignTag = "";
		fromInteraction = activity instanceof InteractionSongActivity;


		SharedPreferences pref = appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
		if (AppMode.SX == viewMode) {

			// SX without saved state restores from preferences; a stored code that matches no
			// entry leaves the choice null. Without a stored code the defaults are the Unspecified
			// SX entry and the first background option.
			if (savedInstanceState == null) {
				String sx = pref.getString("SCORE_SETTING_FOR_SX", null);
				if (sx != null) {
					for (TitleEntry e : SCORE_SETTINGS_SX) {
						if (sx.equals(e.title)) {
							scoreSettingSx = e;
							break;
						}
					}
				} else {
					scoreSettingSx = SCORE_SETTINGS_SX[2];
				}

				String bgv = pref.getString("BGV_SETTING_FOR_SX", null);
				if (bgv != null) {
					for (BgvOption option : BGV_OPTIONS) {
						if (bgv.equals(option.code)) {
							bgvSetting = option;
							break;
						}
					}
				} else {
					bgvSetting = BGV_OPTIONS[0];
				}

				pianoRollSetting = pref.getBoolean("PIANOROLL_SETTING_FOR_SX", false);
			} else {
				scoreSettingSx = (TitleEntry) savedInstanceState.getParcelable("ScoreSettingForSX");
				bgvSetting = (BgvOption) savedInstanceState.getParcelable("BgvSetting");
				pianoRollSetting = savedInstanceState.getBoolean("PianoRollSetting", false);
			}
		} else {
			if (savedInstanceState != null) {
				// Non-SX restores through the setters, so a saved choice that is no longer allowed
				// is replaced by its default.
				setScoreSetting((SearchCondition) savedInstanceState.getParcelable("ScoreSetting"));
				setRecordSetting((ShareSummaryInfo) savedInstanceState.getParcelable("RecordSetting"));
			}
		}

		// The share flag is read from preferences only when the share-save setting is on;
		// otherwise it stays false.
		if (AppPrefs.isShareSaveSetting(appContext)) {
			twitterEnabled = pref.getBoolean("jp.co.renbezo.spnavi.twitter.setting", false);
		}

		// song was set to null above, so the load always starts here. Its result arrives through
		// SongDetailCallback or through this fragment as the listener.
		if (song == null) {
			showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
			int naviGrpId = this.navigroupId;
			if (naviGrpId == -1) {
				ArrayList<Integer> ids = new ArrayList<>();
				ids.add(songSlc);
				SongDetailCallback callback = new SongDetailCallback(this);
				ItemListHolder helper = NetworkDispatcher.apiClient;
				Handler handler = new Handler(Looper.myLooper());

				AppMode mode = RoomManager.instance.getMode(appContext);
				if (mode == AppMode.SX) {
					// Fetch by SLC: SelSongNoLinkTask gets 1 in SX mode and 0 otherwise, and runs
					// on the network thread.
					SelSongNoLinkTask task = new SelSongNoLinkTask(appContext, ids, handler, callback, 1);
					HandlerThreadPool.getHandler("Network").post(task);
				} else {
					SelSongNoLinkTask task = new SelSongNoLinkTask(appContext, ids, handler, callback, 0);
					HandlerThreadPool.getHandler("Network").post(task);
				}
			} else {
				// The screen name zero-pads the id to seven digits: id 1234 without a host gives
				// "SongDetail+0001234+from04".
				screenName = host == null
						? String.format("SongDetail+%07d+from%s", naviGrpId, "04")
						: String.format("SongDetail+%07d+from%s", naviGrpId, AppHelpers.categoryCode(host.getCount()));
				NetworkDispatcher.enqueueSpecific(appContext, navigroupId, this);
			}
		}
		final boolean nowPlaying;
		String filePath = null;
		if (navigroupId != -1) {
			// Only the first stored music path for the navi group is used as the preview.
			List<String> previewFilePaths = FavoriteStore.getMusicPaths(appContext, String.valueOf(navigroupId));
			if (previewFilePaths.size() > 0) {
				filePath = previewFilePaths.get(0);
			}
		}

		if (filePath != null) {

			nowPlaying = prepareMediaPlayer(filePath);
		} else {
			nowPlaying = false;
		}
		hasPreview = nowPlaying;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Chooses the SX or normal layout, binds views and sets initial labels from the current
		// choices. All buttons share this fragment as click listener, except the favorite toggles.
		View view;
		if (viewMode == AppMode.SX) {
			view = inflater.inflate(R.layout.fragment_songdetail_sx, container, false);
		} else {
			view = inflater.inflate(R.layout.fragment_songdetail_new, container, false);
		}

		this.jacketImage = (ImageView) view.findViewById(R.id.image_jacket);
		this.amazonShopButton = view.findViewById(R.id.btn_amazon_shop);
		amazonShopButton.setTag(new Bundle());
		amazonShopButton.setVisibility(View.INVISIBLE);
		amazonShopButton.setOnClickListener(this);
		this.songText = (MarqueeTextView) view.findViewById(R.id.text_song);
		this.tieupText = (MarqueeTextView) view.findViewById(R.id.text_tieup);
		this.artistText = (MarqueeTextView) view.findViewById(R.id.text_artist);
		view.findViewById(R.id.btn_fav_song);
		view.findViewById(R.id.btn_fav_artist);
		view.findViewById(R.id.layout_app_link);
		this.kashirevoButton = view.findViewById(R.id.btn_kashirevo);
		this.zenbelixButton = view.findViewById(R.id.btn_zenbelix);
		this.karaokeButton = view.findViewById(R.id.btn_karaoke);
		this.keySettingBar = view.findViewById(R.id.layout_key_setting_bar);
		this.keySettingText = (TextView) view.findViewById(R.id.text_key_setting);
		this.keySettingOpenIcon = (ImageView) view.findViewById(R.id.btn_key_setting_open);
		this.keySeekBar = (SeekBar) view.findViewById(R.id.seek_key_setting);
		this.keyButtonLayout = view.findViewById(R.id.layout_key_button);
		this.keySettingLayout = view.findViewById(R.id.layout_setting2);
		this.pager = (TextPager) view.findViewById(R.id.textpager_arrange);
		this.recordSettingButton = view.findViewById(R.id.btn_record_setting);
		this.recordSettingText = (TextView) view.findViewById(R.id.text_record_setting);
		this.scoreSettingButton = view.findViewById(R.id.btn_score_setting);
		this.scoreSettingText = (TextView) view.findViewById(R.id.text_score_setting);
		this.bgvSettingButton = view.findViewById(R.id.btn_bgv_setting);
		this.bgvSettingText = (TextView) view.findViewById(R.id.text_bgv_setting);
		this.reserveButton = view.findViewById(R.id.btn_reserve);
		this.advertiseButton = view.findViewById(R.id.btn_advertise);
		// The labels show the current choices or their defaults before the song has loaded.
		if (recordSettingText != null)
			recordSettingText.setText(getRecordSetting().labelRes);
		if (scoreSettingText != null) {
			if (viewMode == AppMode.SX) {
				if (scoreSettingSx == null) {
					scoreSettingText.setText(SCORE_SETTINGS_SX[2].count);
				} else {
					scoreSettingText.setText(scoreSettingSx.count);
				}
			} else {
				scoreSettingText.setText(getScoreSetting().shortLabelRes);
			}
		}
		if (bgvSettingButton != null && bgvSettingText != null) {
			if (viewMode == AppMode.SX) {
				if (bgvSetting == null) {
					bgvSettingText.setText(BGV_OPTIONS[0].labelRes);
				} else {
					bgvSettingText.setText(bgvSetting.labelRes);
				}
				bgvSettingButton.setSelected(pianoRollSetting);
			}
		}

		this.tweetText = (TextView) view.findViewById(R.id.text_tweet);
		this.amazonText = (TextView) view.findViewById(R.id.text_amazon1);

		kashirevoButton.setOnClickListener(this);
		zenbelixButton.setOnClickListener(this);
		karaokeButton.setOnClickListener(this);
		keySettingBar.setOnClickListener(this);
		view.findViewById(R.id.btn_key_minus).setOnClickListener(this);
		view.findViewById(R.id.btn_key_origin).setOnClickListener(this);
		view.findViewById(R.id.btn_key_plus).setOnClickListener(this);
		reserveButton.setOnClickListener(this);
		tweetText.setOnClickListener(this);
		advertiseButton.setOnClickListener(this);

		if (recordSettingButton != null) {
			recordSettingButton.setOnClickListener(this);
		}
		if (scoreSettingButton != null) {
			scoreSettingButton.setOnClickListener(this);
		}
		if (bgvSettingButton != null) {
			bgvSettingButton.setOnClickListener(this);
		}

		keySeekBar.setOnSeekBarChangeListener(this);
		pager.setOnPageChangeListener(this);

		this.playerLayout = view.findViewById(R.id.layout_player);
		// Without a preview the player layout keeps its place in the hierarchy but gets height 0.
		if (hasPreview) {
			ViewGroup.LayoutParams params = playerLayout.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			playerLayout.setLayoutParams(params);
		} else {
			ViewGroup.LayoutParams params = playerLayout.getLayoutParams();
			params.height = 0;
			playerLayout.setLayoutParams(params);
		}
		view.findViewById(R.id.btn_play_pause).setOnClickListener(this);
		playPauseBackground = (ImageView) view.findViewById(R.id.btn_play_pause_bg);
		playPauseIcon = (ImageView) view.findViewById(R.id.btn_play_pause_icon);

		this.playTimeSeekBar = (SeekBar) view.findViewById(R.id.seek_play_time);
		playTimeSeekBar.setOnSeekBarChangeListener(this);

		this.favoriteSongButton = view.findViewById(R.id.btn_favorite_song);
		if (favoriteSongButton instanceof Checkable) {
			((Checkable) favoriteSongButton).setChecked(isFavoriteSong());
		}
		// The favorite toggles use RegisterToggleClickListener with 0 for the song and 1 for the
		// artist.
		favoriteSongButton.setOnClickListener(new RegisterToggleClickListener(this, 0));

		this.favoriteArtistButton = view.findViewById(R.id.btn_favorite_artist);
		if (favoriteArtistButton instanceof Checkable) {
			((Checkable) favoriteArtistButton).setChecked(isFavoriteArtist());
		}
		favoriteArtistButton.setOnClickListener(new RegisterToggleClickListener(this, 1));

		view.findViewById(R.id.btn_artist_search).setOnClickListener(this);


		return view;
	}

	/**
	 * Formats the song text, puts the user's message in front on its own line, and posts
	 * TweetRunnable on the network thread.
	 */
	public final void postTweetMessage(final String name, final String artistName, final String tweet, final String replacedText)
	{
		String value = AndroidUtil.formatSongText(artistName, name, tweet, replacedText);

		// 前に入れる文字を付ける
		String txt = twitterMessage;

		if (txt != null) {
			value = txt + "\n" + value;
		}

		if (value != null) {
			Handler h = HandlerThreadPool.getHandler("Network");

			h.post(new TweetRunnable(this, value, 13));
		}
	}

	/**
	 * 予約送信(未接続の場合はペアリング画面を開く)
	 */
	public final void reserveSong()
	{
		// When paired with a loaded song, it sends a reservation for the current arrangement at
		// the chosen key. When not paired it opens pairing, and the result returns as
		// REQUEST_PAIRING. Paired without song or items, it does nothing.
		if (PairingManager.Session.isPaired()) {
			if (song != null && items != null) {
				if (items.size() <= pager.getCurrentItem()) {
					return;
				}
				int prog = keySeekBar.getProgress();
				String key = SongApi.levelLabels[prog];
				TypedRecord record = items.get(pager.getCurrentItem());
				// SX writes the chosen background, piano-roll and score codes to preferences
				// before sending, so onCreate restores them next time. Background and piano roll
				// are sent only when isBgvSettingAvailable is true.
				if (viewMode == AppMode.SX) {
					String bgvCode;
					boolean pianoRoll;
					if (isBgvSettingAvailable()) {
						BgvOption option = bgvSetting;
						if (option == null) {
							bgvCode = null;
						} else {
							SharedPreferences.Editor editor = appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
							bgvCode = option.code;
							editor.putString("BGV_SETTING_FOR_SX", bgvCode);
							editor.commit();
						}
						pianoRoll = pianoRollSetting;
						SharedPreferences.Editor editor = appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
						editor.putBoolean("PIANOROLL_SETTING_FOR_SX", pianoRoll);
						editor.commit();
					} else {
						bgvCode = null;
						pianoRoll = false;
					}
					TitleEntry entry = scoreSettingSx;
					int scoreValue;
					String scoreCode;
					// Without an SX score entry, score value 2 is sent with a null code.
					if (entry == null) {
						scoreValue = 2;
						scoreCode = null;
					} else {
						SharedPreferences.Editor editor = appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
						scoreCode = entry.title;
						editor.putString("SCORE_SETTING_FOR_SX", scoreCode);
						editor.commit();
						scoreValue = scoreSettingSx.timestamp;
					}
					showDialog("Send", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));
					HandlerThreadPool.getHandler("Network").post(new ReservationTask(this, record, key, scoreCode, bgvCode, pianoRoll, scoreValue));
					return;
				}
				// Stores the recording and scoring values read by resolveRecordSetting and
				// resolveScoreSetting on the next resume, then sends through the repository.
				ShareSummaryInfo recordInfo = getRecordSetting();
				MediaTarget target = recordInfo.mediaTarget;
				SharedPreferences.Editor editor = appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
				editor.putInt("PREF_UTADOU_RECORD_SETTING", recordInfo.value);
				editor.apply();
				SearchCondition condition = getScoreSetting();
				scoreType = condition.scoreType;
				SharedPreferences.Editor editor2 = appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
				editor2.putInt("PREF_SCORE_SETTING", condition.value);
				editor2.apply();
				// The route code comes from the host's count, or is "EF" without a host.
				String route = host == null ? "EF" : AppHelpers.iconCode(host.getCount());
				lastSendDate = new Date();
				showDialog("Send", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));
				// The result is observed with the view's lifecycle owner, so ReserveObserver stops
				// receiving it once the view is destroyed.
				LiveData result = repository.reserve(record.getSlc(), song.getName(), Integer.parseInt(key), route, target, scoreType);
				LifecycleOwner owner = getViewLifecycleOwner();
				ReserveObserver observer = new ReserveObserver();
				observer.fragment = this;
				observer.record = record;
				observer.key = key;
				result.observe(owner, observer);
				return;
			}
			return;
		}
		startActivityForResult(PairingActivity.createIntent(appContext), REQUEST_PAIRING);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		switch (seekBar.getId()) {
			case R.id.seek_key_setting:
				break;

			case R.id.seek_play_time:
				// Converts bar seconds back to milliseconds by proportion. Progress 30 of max 240
				// with a 240,000 ms track seeks to 30,000 ms. Setting seeking blocks the poller
				// until onSeekComplete.
				int duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
				int total = seekBar.getMax();
				int seek = seekBar.getProgress() * duration / total;
				if (mediaPlayer != null) {
					seeking = true;
					mediaPlayer.seekTo(seek);
				}
				seekingTouch = false;
				break;
		}
	}
}
