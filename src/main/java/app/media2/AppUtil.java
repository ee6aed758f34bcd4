/*
 * Static helpers shared across the app: text clean-up for Japanese and bracketed text, a mapping
 * from server type codes to DeviceModel values, review-request gating driven by counters in the
 * "KyoValues" shared preferences, Triple DES encryption whose key and IV are assembled from
 * fragment tables, a version gate for interacting with other installed apps, and date parsing and
 * formatting. Every analytics call goes through getAnalytics, which lazily creates one
 * FirebaseAnalytics instance and keeps it in the static analytics field. blankAllSpans and
 * extractAllBrackets run blankOutSpans and extractEnclosed once per bracket pair; the first edits
 * the caller's buffer in place and the second reads a copy. incrementEventCount raises the event
 * counter that createReviewDialog later compares, and both act only once the pairing count has
 * reached 2.
 */
package app.media2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.api.AppPrefs;
import app.campaign.DeviceModel;
import app.parser.ApiUtils;
import app.stamp.AppLogger;
import model.AppHelpers;

import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AppUtil {
	/**
	 * Written only by getAnalytics under the class lock and null until the first getAnalytics
	 * call, so other code should go through that method rather than read the field.
	 */
	public static FirebaseAnalytics analytics;

	// IV文字列を組み立てる断片の順番
	public static final int[] IV_INDEXES = {5, 10, 7, 1};
	// 鍵文字列を組み立てる断片の順番
	public static final int[] KEY_INDEXES = {4, 3, 12, 9, 1, 0, 14, 13, 8, 7, 2, 11};

	public static String toHiragana(String str)
	{
		// Each char is checked on its own. Values 0x30A1 through 0x30ED, plus 0x30EF, 0x30F2 and
		// 0x30F3, map to the value 0x60 lower, so 0x30AB becomes 0x304B. 0x30F5 also maps to
		// 0x304B. Every other char, including 0x30EE, 0x30F0, 0x30F1 and 0x30F4, is copied
		// unchanged. A null str throws NullPointerException at length().
		StringBuilder ret = new StringBuilder();
		int len = str.length();
		char c;
		for (int i = 0; i < len; ++i) {
			c = str.charAt(i);
			switch (c) {
			case (char) 0x30A1:
				ret.append((char) 0x3041);
				break;
			case (char) 0x30A2:
				ret.append((char) 0x3042);
				break;
			case (char) 0x30A3:
				ret.append((char) 0x3043);
				break;
			case (char) 0x30A4:
				ret.append((char) 0x3044);
				break;
			case (char) 0x30A5:
				ret.append((char) 0x3045);
				break;
			case (char) 0x30A6:
				ret.append((char) 0x3046);
				break;
			case (char) 0x30A7:
				ret.append((char) 0x3047);
				break;
			case (char) 0x30A8:
				ret.append((char) 0x3048);
				break;
			case (char) 0x30A9:
				ret.append((char) 0x3049);
				break;
			case (char) 0x30AA:
				ret.append((char) 0x304A);
				break;
			case (char) 0x30AB:
				ret.append((char) 0x304B);
				break;
			case (char) 0x30AC:
				ret.append((char) 0x304C);
				break;
			case (char) 0x30AD:
				ret.append((char) 0x304D);
				break;
			case (char) 0x30AE:
				ret.append((char) 0x304E);
				break;
			case (char) 0x30AF:
				ret.append((char) 0x304F);
				break;
			case (char) 0x30B0:
				ret.append((char) 0x3050);
				break;
			case (char) 0x30B1:
				ret.append((char) 0x3051);
				break;
			case (char) 0x30B2:
				ret.append((char) 0x3052);
				break;
			case (char) 0x30B3:
				ret.append((char) 0x3053);
				break;
			case (char) 0x30B4:
				ret.append((char) 0x3054);
				break;
			case (char) 0x30B5:
				ret.append((char) 0x3055);
				break;
			case (char) 0x30B6:
				ret.append((char) 0x3056);
				break;
			case (char) 0x30B7:
				ret.append((char) 0x3057);
				break;
			case (char) 0x30B8:
				ret.append((char) 0x3058);
				break;
			case (char) 0x30B9:
				ret.append((char) 0x3059);
				break;
			case (char) 0x30BA:
				ret.append((char) 0x305A);
				break;
			case (char) 0x30BB:
				ret.append((char) 0x305B);
				break;
			case (char) 0x30BC:
				ret.append((char) 0x305C);
				break;
			case (char) 0x30BD:
				ret.append((char) 0x305D);
				break;
			case (char) 0x30BE:
				ret.append((char) 0x305E);
				break;
			case (char) 0x30BF:
				ret.append((char) 0x305F);
				break;
			case (char) 0x30C0:
				ret.append((char) 0x3060);
				break;
			case (char) 0x30C1:
				ret.append((char) 0x3061);
				break;
			case (char) 0x30C2:
				ret.append((char) 0x3062);
				break;
			case (char) 0x30C3:
				ret.append((char) 0x3063);
				break;
			case (char) 0x30C4:
				ret.append((char) 0x3064);
				break;
			case (char) 0x30C5:
				ret.append((char) 0x3065);
				break;
			case (char) 0x30C6:
				ret.append((char) 0x3066);
				break;
			case (char) 0x30C7:
				ret.append((char) 0x3067);
				break;
			case (char) 0x30C8:
				ret.append((char) 0x3068);
				break;
			case (char) 0x30C9:
				ret.append((char) 0x3069);
				break;
			case (char) 0x30CA:
				ret.append((char) 0x306A);
				break;
			case (char) 0x30CB:
				ret.append((char) 0x306B);
				break;
			case (char) 0x30CC:
				ret.append((char) 0x306C);
				break;
			case (char) 0x30CD:
				ret.append((char) 0x306D);
				break;
			case (char) 0x30CE:
				ret.append((char) 0x306E);
				break;
			case (char) 0x30CF:
				ret.append((char) 0x306F);
				break;
			case (char) 0x30D0:
				ret.append((char) 0x3070);
				break;
			case (char) 0x30D1:
				ret.append((char) 0x3071);
				break;
			case (char) 0x30D2:
				ret.append((char) 0x3072);
				break;
			case (char) 0x30D3:
				ret.append((char) 0x3073);
				break;
			case (char) 0x30D4:
				ret.append((char) 0x3074);
				break;
			case (char) 0x30D5:
				ret.append((char) 0x3075);
				break;
			case (char) 0x30D6:
				ret.append((char) 0x3076);
				break;
			case (char) 0x30D7:
				ret.append((char) 0x3077);
				break;
			case (char) 0x30D8:
				ret.append((char) 0x3078);
				break;
			case (char) 0x30D9:
				ret.append((char) 0x3079);
				break;
			case (char) 0x30DA:
				ret.append((char) 0x307A);
				break;
			case (char) 0x30DB:
				ret.append((char) 0x307B);
				break;
			case (char) 0x30DC:
				ret.append((char) 0x307C);
				break;
			case (char) 0x30DD:
				ret.append((char) 0x307D);
				break;
			case (char) 0x30DE:
				ret.append((char) 0x307E);
				break;
			case (char) 0x30DF:
				ret.append((char) 0x307F);
				break;
			case (char) 0x30E0:
				ret.append((char) 0x3080);
				break;
			case (char) 0x30E1:
				ret.append((char) 0x3081);
				break;
			case (char) 0x30E2:
				ret.append((char) 0x3082);
				break;
			case (char) 0x30E3:
				ret.append((char) 0x3083);
				break;
			case (char) 0x30E4:
				ret.append((char) 0x3084);
				break;
			case (char) 0x30E5:
				ret.append((char) 0x3085);
				break;
			case (char) 0x30E6:
				ret.append((char) 0x3086);
				break;
			case (char) 0x30E7:
				ret.append((char) 0x3087);
				break;
			case (char) 0x30E8:
				ret.append((char) 0x3088);
				break;
			case (char) 0x30E9:
				ret.append((char) 0x3089);
				break;
			case (char) 0x30EA:
				ret.append((char) 0x308A);
				break;
			case (char) 0x30EB:
				ret.append((char) 0x308B);
				break;
			case (char) 0x30EC:
				ret.append((char) 0x308C);
				break;
			case (char) 0x30ED:
				ret.append((char) 0x308D);
				break;
			case (char) 0x30EF:
				ret.append((char) 0x308F);
				break;
			case (char) 0x30F2:
				ret.append((char) 0x3092);
				break;
			case (char) 0x30F3:
				ret.append((char) 0x3093);
				break;
			case (char) 0x30F5:
				ret.append((char) 0x304B);
				break;
			default:
				ret.append(c);
				break;
			}
		}
		return ret.toString();
	}

	/**
	 * サーバーの機種コードをDeviceModelに変換
	 */
	public static DeviceModel parseServerType(String serverType, String initNo) {
		// Max is only the starting value. The "T" branch is the only path that can return it, and
		// codes not listed below return null instead, so callers must handle a null result.
		DeviceModel model = DeviceModel.Max;
		if ("Z".equals(serverType)) {
			model = DeviceModel.Xandr;
		} else if ("W".equals(serverType)) {
			model = DeviceModel.Dipper;
		} else if ("X".equals(serverType)) {
			model = DeviceModel.Mars;
		} else if ("T".equals(serverType)) {
			try {
				// For "T", the last five characters of initNo are read as a serial. A serial above
				// 30000 and up to 60000 gives Max2 and anything else keeps Max: "AB45001" gives
				// Max2, "AB60001" gives Max. Only NumberFormatException is caught, so a null
				// initNo or one shorter than five characters throws out of this method.
				int serial = Integer.parseInt(initNo.substring(initNo.length() - 5, initNo.length()));
				if (30000 < serial && serial <= 60000) {
					model = DeviceModel.Max2;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if ("Q".equals(serverType)) {
			model = DeviceModel.F1;
		} else if ("U".equals(serverType)) {
			model = DeviceModel.Hibiki;
		} else if ("R".equals(serverType)) {
			model = DeviceModel.Fr;
		} else if ("N".equals(serverType)) {
			model = DeviceModel.Crosso;
		} else if ("J".equals(serverType)) {
			model = DeviceModel.Wave;
		} else {
			model = null;
		}

		return model;
	}


	/**
	 * レビュー依頼用のイベントカウントを++する
	 */
	public static void incrementEventCount(Context context) {
		//ペアリングカウントが2以上の場合イベントカウントを++する
		int pairingCount = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getInt("PAIRING_COUNT_FOR_REVIEW_REQUEST", 0);
		// Events arriving before the pairing count reaches 2 are not counted at all, and
		// createReviewDialog applies the same threshold.
		if (2 <= pairingCount) {
			SharedPreferences.Editor editor = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
			// This is a read-then-write on the same "KyoValues" file; commit() writes
			// synchronously, so the new count is stored before the method returns.
			int eventCount = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getInt("EVENT_COUNT_FOR_REVIEW_REQUEST", 0);
			editor.putInt("EVENT_COUNT_FOR_REVIEW_REQUEST", eventCount + 1);
			editor.commit();
		}
	}

	/**
	 * レビュー依頼用のダイアログを生成する
	 */
	public static ReviewRequestDialog createReviewDialog(Context context) {
		ReviewRequestDialog reviewRequestDialog = null;
		// ペアリングが2回以上
		int pairingCount = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getInt("PAIRING_COUNT_FOR_REVIEW_REQUEST", 0);
		if (2 <= pairingCount) {
			int eventCount = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getInt("EVENT_COUNT_FOR_REVIEW_REQUEST", 0);
			// 5回以上イベントを受け取っている
			if (5 <= eventCount) {
				long date = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getLong("LAST_REVIEW_REQUEST_DATE", 0);
				// まだ表示されていない　または 180日以上前に表示されている
				if (0 == date || date < (System.currentTimeMillis() - (1000L * 60 * 60 * 24 * 180))) {
					reviewRequestDialog = new ReviewRequestDialog();
					// 画面外タッチでダイアログを消えないようにする
					reviewRequestDialog.setCancelable(false);
				}
			}
		}
		// Null when any of the three conditions fails, so callers must check before showing it.
		return reviewRequestDialog;
	}


	public static String formatDate(Date date, String format) {
		// A fresh SimpleDateFormat with the default locale is built on each call, so no formatter
		// instance is shared between threads; an invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 囲い記号で囲まれた部分を半角スペース1文字に置き換える
	 */
	public static void blankOutSpans(String strStart, String strEnd, StringBuilder strBuf) {
		// 開き記号の位置を集める
		ArrayList<Integer> startIdx = new ArrayList<>();
		// All opening positions are gathered before any edit and then handled from last to first.
		// Each edit changes text only at or after the current opening, so the earlier positions
		// stay valid.
		int index = 0;
		while (0 <= (index = strBuf.indexOf(strStart, index))) {
			// 開き記号を検出
			startIdx.add(index);
			++index;
		}
		int[] lastStart = new int[1];
		for (int i = startIdx.size() - 1; 0 <= i; --i)  {
			lastStart[0] = startIdx.get(i);
			int endIdx = 0;
			// The search for a closing marker restarts from 0 for every opening and skips closings
			// that lie before it, so each opening pairs with the first closing after it. With
			// "a(b)c(d)e", opening 5 pairs with 7, giving "a(b)c e", then opening 1 pairs with 3,
			// giving "a c e". Nested "((x))" becomes "( )" and then " ". An opening with no later
			// closing is left as is.
			while (0 <= (endIdx = strBuf.indexOf(strEnd, endIdx))) {
				// 閉じ記号を検出
				boolean isOpened = lastStart[0] < endIdx;
				if (isOpened) {
					// 開き記号から閉じ記号までを半角スペースに置き換える
					strBuf.delete(lastStart[0], strEnd.length() + endIdx);
					strBuf.insert(lastStart[0], " ");
					break;
				}
				++endIdx;
			}
		}

	}

	/**
	 * 引数の文字列の末尾に続く半角/全角スペースとタブを削除し出力する
	 */
	public static String trimTrailingSpaces(String s) {
		String ret = null;
		// Null input returns null and an empty string returns "".
		if (null != s) {
			if (0 < s.length()) {
				int i = s.length() - 1;
				int trail = 0;
				char cHalf = 0x20;
				char cFull = 0x3000;
				char cTab = 0x0009;

				// Walks back from the last char while it is 0x20, 0x3000 or a tab. For "ab"
				// followed by a space, a full-width space and a tab, trail becomes 3 and "ab" is
				// returned; an all-blank string returns "".
				while(0 <= i
						&&(cHalf == s.charAt(i) || cFull == s.charAt(i) || cTab == s.charAt(i))) {
					++trail;
					--i;
				}
				ret = s.substring(0, s.length() - trail);
			} else {
				ret = "";
			}
		}
		return ret;
	}

	/**
	 * 半角/全角スペースを削除し出力する
	 */
	public static String removeSpaces(String s) {
		String ret = null;
		if (null != s) {
			// Removes every half-width and full-width space anywhere in the string, not just at
			// the ends; tabs are kept, and null gives null.
			ret = s.replace(" ", "").replace("　", "");
		}
		return ret;
	}

	/**
	 * 暗号化
	 */
	public static byte[] encryptBytes(final byte[] plainBtys)
	{
		byte[] out = null;

		// KEY_INDEXES selects 12 fragments of four characters, 48 characters in all, and
		// IV_INDEXES selects 4 fragments, 16 characters; AppPrefs.hexToBytes turns each string
		// into the bytes used for the key and the IV.
		String ivS = buildIvString(IV_INDEXES);
		String keyS = buildKeyString(KEY_INDEXES);

		IvParameterSpec iv = null;
		SecretKeySpec sks = null;

		boolean isKeyOk = true;
		try {
			// An IllegalArgumentException thrown while converting the strings or building the
			// specs ends in a logged "Key Error." and a null return.
			iv = new IvParameterSpec(AppPrefs.hexToBytes(ivS));

			final byte[] keyBtys = AppPrefs.hexToBytes(keyS);
			// 鍵を24byteにそろえる
			byte[] keyBtys24 = new byte[24];
			for(int i=0; i < keyBtys24.length; ++i) {
				keyBtys24[i] = 0x00;
			}
			System.arraycopy(keyBtys, 0, keyBtys24, 0, Math.min(keyBtys.length, keyBtys24.length));
			sks = new SecretKeySpec(keyBtys24, "DESede");
		}
		catch(IllegalArgumentException ie) {
			isKeyOk = false;
		}

		if(!isKeyOk) {
			AndroidUtil.logError("DataEncDec", "Key Error.");
			return out;
		}

		try {
			// A failure in cipher lookup, init (for example an IV of the wrong length for CBC) or
			// doFinal raises a GeneralSecurityException subclass. It is logged and out stays null,
			// so callers must check for a null result.
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, sks, iv);
			out = cipher.doFinal(plainBtys);

		} catch (GeneralSecurityException e) {
			AndroidUtil.logError("DataEncDec", e.toString());
		}

		return out;
	}

	/**
	 * 相互作用対象アプリのバージョンが正しいか判定する
	 * @param context 自アプリのコンテキスト
	 * @param packageName 相互作用対象アプリのパッケージ名
	 * @return 判定結果
     */
	public static boolean isInteractionVersionOk(Context context, String packageName) {
		// 呼び出されたアプリのバージョンを調べる
		String callingVersion = AndroidUtil.getInstalledVersionName(context, packageName);
		// アプリがインストールされていない場合は相互作用しない
		if (null == callingVersion || 0 == callingVersion.length()) {
			return false;
		}

		// インストール済みのVerをInteractionを許可するバージョンと比較
		String interactionVersion = null;
		// Only three package names have a stored minimum version. Any other installed package
		// leaves interactionVersion null and is allowed below.
		if (packageName.equals("jp.co.renbezo.karaokeplus")) {
			interactionVersion = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("INTERACTION_KARAOKE_VER", "");
		} else if (packageName.equals("jp.co.renbezo.jml")) {
			interactionVersion = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("INTERACTION_KASHI_VER", "");
		} else if (packageName.equals("jp.co.renbezo.spnavi")) {
			interactionVersion = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("INTERACTION_SPNAVI_VER", "");
		}

		// InteractionするVerチェックの設定自体が無ければtrue
		if (interactionVersion == null || 0 == interactionVersion.length()) {
			return true;
		}

		// compareVersion's result is read as the installed version measured against the minimum. A
		// result of 0 or more allows interaction; a negative result refuses it.
		int result = AndroidUtil.compareVersion(callingVersion, interactionVersion);

		boolean isInteractionOk;

		if (0 <= result ) {
			// 許可バージョン以上の場合相互作用を許可
			isInteractionOk = true;
		} else {
			// 許可バージョン未満の場合相互作用を許可しない
			isInteractionOk = false;
		}

		return isInteractionOk;
	}

	public static synchronized FirebaseAnalytics getAnalytics(Context context) {
		// Synchronized so that concurrent first calls create a single instance; the application
		// context is passed so the cached instance does not keep an activity alive.
		if(analytics == null) {
			analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
		}

		return analytics;
	}

	public static String buildIvString(final int[] indexes) {
		String ret = "";

		int ivLength = indexes.length;
		for (int i = 0; i < ivLength; ++i) {

			// Fragments are joined in the order given, so the same indexes in another order build
			// a different string. A repeated index repeats its fragment, and an index outside 0 to
			// 15 adds nothing.
			switch (indexes[i]) {
				case 0: ret = ApiUtils.joinStrings(ret, "QFDd"); break;
				case 1: ret = ApiUtils.joinStrings(ret, "5635"); break;
				case 2: ret = ApiUtils.joinStrings(ret, "0875f"); break;
				case 3: ret = ApiUtils.joinStrings(ret, "46D2"); break;
				case 4: ret = ApiUtils.joinStrings(ret, "15E0"); break;
				case 5: ret = ApiUtils.joinStrings(ret, "1FD6"); break;
				case 6: ret = ApiUtils.joinStrings(ret, "15E1"); break;
				case 7: ret = ApiUtils.joinStrings(ret, "8A75"); break;
				case 8: ret = ApiUtils.joinStrings(ret, "2P0W"); break;
				case 9: ret = ApiUtils.joinStrings(ret, "51E3"); break;
				case 10: ret = ApiUtils.joinStrings(ret, "78DE"); break;
				case 11: ret = ApiUtils.joinStrings(ret, "ZR32"); break;
				case 12: ret = ApiUtils.joinStrings(ret, "92B4"); break;
				case 13: ret = ApiUtils.joinStrings(ret, "A002"); break;
				case 14: ret = ApiUtils.joinStrings(ret, "TYZ3"); break;
				case 15: ret = ApiUtils.joinStrings(ret, "UN43"); break;
			}
		}

		return ret;
	}

	public static String buildKeyString(final int[] indexes) {
		String ret = "";

		int keyLength = indexes.length;
		for (int i = 0; i < keyLength; ++i) {

			// Same scheme as buildIvString with a separate fragment table; the order in
			// KEY_INDEXES decides the result.
			switch (indexes[i])
			{
				case 0: ret = ApiUtils.joinStrings(ret, "1A04"); break;
				case 1: ret = ApiUtils.joinStrings(ret, "9CD9"); break;
				case 2: ret = ApiUtils.joinStrings(ret, "E58B"); break;
				case 3: ret = ApiUtils.joinStrings(ret, "6254"); break;
				case 4: ret = ApiUtils.joinStrings(ret, "9D92"); break;
				case 5: ret = ApiUtils.joinStrings(ret, "1F95"); break;
				case 6: ret = ApiUtils.joinStrings(ret, "WSS1"); break;
				case 7: ret = ApiUtils.joinStrings(ret, "CA81"); break;
				case 8: ret = ApiUtils.joinStrings(ret, "112B"); break;
				case 9: ret = ApiUtils.joinStrings(ret, "68B5"); break;
				case 10: ret = ApiUtils.joinStrings(ret, "C78A"); break;
				case 11: ret = ApiUtils.joinStrings(ret, "FFF1"); break;
				case 12: ret = ApiUtils.joinStrings(ret, "6C86"); break;
				case 13: ret = ApiUtils.joinStrings(ret, "AD2C"); break;
				case 14: ret = ApiUtils.joinStrings(ret, "6288"); break;
				case 15: ret = ApiUtils.joinStrings(ret, "C12K"); break;
			}
		}

		return ret;
	}

	public static void openUrlScheme(Context context, androidx.fragment.app.Fragment host, Uri uri) {
		AndroidUtil.logVerbose("InteractionUtil", "open url scheme : " + uri.toString());
		try {
			// FLAG_ACTIVITY_NEW_TASK starts the target in its own task. The start goes through the
			// fragment, so host must be attached to an activity.
			Intent windowIntent = new Intent(Intent.ACTION_VIEW, uri);
			windowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			host.startActivity(windowIntent);
			// logInteract gets 1 as its third argument after a successful start and 2 in the catch
			// below, for example when no app can handle the uri. uri is already used before the
			// try, so a null uri throws out of this method.
			AppLogger.logInteract(context, 2, 1, uri.toString());
		} catch (Exception e) {
			AppLogger.logInteract(context, 2, 2, uri.toString());
			AndroidUtil.logError("InteractionUtil", "exception : " + e.getMessage());
		}
	}

	/**
	 * 囲い記号間の文字列群を抽出する
     */
	public static ArrayList extractEnclosed(String strStart, String strEnd, StringBuilder strBuf)
	{
		ArrayList<String> ret = new ArrayList();

		// Searches a copy of strBuf, so the caller's buffer is never changed.
		StringBuilder rawBuf = new StringBuilder(strBuf);
		ArrayList<Integer> startIdx = new ArrayList();
		int index = 0;
		while (true) {
			index = rawBuf.indexOf(strStart, index);
			if (-1 == index) {
				// 開き記号を発見できなくなった
				break;
			} else {
				// 開き記号を発見
				startIdx.add(index);
				++index;
			}
		}

		// Openings are handled from last to first, so results come out in reverse order of their
		// opening position.
		for (int i = startIdx.size() - 1; 0 <= i; --i) {
			// 後ろから開き記号毎に
			int start = startIdx.get(i);
			int end = start + 1;
			if (end < rawBuf.length()) {
				// 開き記号の次の位置がstrBufに含まれる
				while (true) {
					// The search starts at start + 1, so any match passes the test below, and each
					// opening pairs with the nearest closing after it. With "(a(b)c)", opening 2
					// yields "b", then opening 0 also stops at the first ")" and yields "a(b".
					// With identical markers every marker counts as an opening, so "\"a\" \"b\""
					// yields "b", " " and "a". An opening with no later closing yields nothing.
					index = rawBuf.indexOf(strEnd, end);
					if (-1 == index) {
						// 閉じ記号を見つけられない
						break;
					} else {
						// 閉じ記号を発見
						if (index + 1 > start) {
							// 閉じ記号の終端が開き記号の位置より後ろにある
							ret.add(rawBuf.substring(start + 1, index));
							break;
						}
						end = index + 1;
					}
				}
			}

		}

		return ret;
	}

	/**
	 * 囲み記号で囲われた文字列群を抽出する
     */
	public static ArrayList extractAllBrackets(StringBuilder sBuf) {
		// Results are grouped by bracket kind in the order listed, each group in reverse order of
		// opening position. Text inside two kinds of bracket appears once per kind, and sBuf is
		// left unchanged.
		ArrayList<String> ret = new ArrayList();

		ret.addAll(extractEnclosed("(", ")", sBuf));
		ret.addAll(extractEnclosed("[", "]", sBuf));
		ret.addAll(extractEnclosed("<", ">", sBuf));
		ret.addAll(extractEnclosed("{", "}", sBuf));
		ret.addAll(extractEnclosed("\"", "\"", sBuf));
		ret.addAll(extractEnclosed("（", "）", sBuf));
		ret.addAll(extractEnclosed("「", "」", sBuf));
		ret.addAll(extractEnclosed("『", "』", sBuf));
		ret.addAll(extractEnclosed("＜", "＞", sBuf));
		ret.addAll(extractEnclosed("｛", "｝", sBuf));
		ret.addAll(extractEnclosed("“", "”", sBuf));
		ret.addAll(extractEnclosed("［", "］", sBuf));
		ret.addAll(extractEnclosed("‘", "’", sBuf));
		ret.addAll(extractEnclosed("〈", "〉", sBuf));
		ret.addAll(extractEnclosed("《", "》", sBuf));
		ret.addAll(extractEnclosed("【", "】", sBuf));
		ret.addAll(extractEnclosed("〔", "〕", sBuf));

		return ret;
	}

	/**
	 * Category/Action/LabelからBundleを生成し、イベントを送信する
     */
	public static void sendAnalyticsEvent(Context context, String category, String action, String label) {
		Bundle bundle = new Bundle();
		// The three values go under fixed keys and every call logs the same event name, so
		// category, action and label are the only things telling these events apart.
		bundle.putString("Category", category);
		bundle.putString("Action", action);
		bundle.putString("Label", label);

		getAnalytics(context).logEvent("GoogleAnalytics", bundle);
	}

	/**
	 * パラメータマップからBundleを生成し、イベントを送信する
     */
	public static void sendAnalyticsEventWithParams(Context context, String signature, Map params) {
		Bundle bundle = new Bundle();
		// Each key and value is cast to String, so a map holding any other key or value type
		// throws ClassCastException, and a null params throws NullPointerException.
		for(Object entry : params.entrySet()) {
			bundle.putString((String) ((Map.Entry) entry).getKey(), (String) ((Map.Entry) entry).getValue());
		}

		getAnalytics(context).logEvent(signature, bundle);
	}

	/**
	 * 画面閲覧履歴
	 * @param activity
	 * @param screenName
     */
	public static void trackScreen(FragmentActivity activity, String screenName) {
		// A null activity is ignored. The activity doubles as the context for getAnalytics, which
		// keeps only its application context.
		if (activity != null) {
			getAnalytics(activity).setCurrentScreen(activity, screenName, null);
		}
	}

	public static void trackLocation(Context context, int location) {
		FirebaseAnalytics analytics = getAnalytics(context);
		// The int location is turned into a name by AppHelpers.deviceTypeName and stored as the
		// "Location" user property.
		String location_name = AppHelpers.deviceTypeName(location);
		analytics.setUserProperty("Location", location_name);
	}

	/**
	 * 日付フォーマットのから解析を試みる。失敗した場合現在日を返す
	 * @param dateStr 解析しようとする日付文字列
	 * @param format 日付文字列の形式
	 * @return 変換された日付
	 */
	public static Date parseDate(String dateStr, String format) {
		// Starts as the current time, so an unparseable dateStr returns now instead of throwing.
		// DateFormat.parse(String) may also accept text that only begins with a valid date and
		// ignore the rest.
		Date ret = new Date();

		DateFormat formatter = new java.text.SimpleDateFormat(format, Locale.getDefault());
		try {
			ret = formatter.parse(dateStr);
		} catch (ParseException e) {
		}

		return ret;
	}

	public static void blankAllSpans(StringBuilder strBuf) {
		// Passes run in this order on the same buffer, each seeing the spaces left by earlier
		// passes: "a(b[c])" is reduced to "a " by the round-bracket pass before the square-bracket
		// pass runs. Unlike extractAllBrackets, straight double quotes are not handled.
		blankOutSpans("(", ")", strBuf);
		blankOutSpans("[", "]", strBuf);
		blankOutSpans("<", ">", strBuf);
		blankOutSpans("{", "}", strBuf);
		blankOutSpans("（", "）", strBuf);
		blankOutSpans("「", "」", strBuf);
		blankOutSpans("『", "』", strBuf);
		blankOutSpans("＜", "＞", strBuf);
		blankOutSpans("｛", "｝", strBuf);
		blankOutSpans("“", "”", strBuf);
		blankOutSpans("［", "］", strBuf);
		blankOutSpans("‘", "’", strBuf);
		blankOutSpans("〈", "〉", strBuf);
		blankOutSpans("《", "》", strBuf);
		blankOutSpans("【", "】", strBuf);
		blankOutSpans("〔", "〕", strBuf);
	}

	public static long parseDateToMillis(String str) {
		long ret = -1L;

		// Returns -1 for null, empty or unparseable input. Otherwise it returns milliseconds since
		// the epoch, with the "yyyy-MM-dd HH:mm:ss" text read in the default time zone.
		if (null != str && 0 != str.length()) {

			Date date = null;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = format.parse(str);
				ret = date.getTime();
			} catch(NumberFormatException | ParseException e) {

			}
		}

		return ret;
	}

	public static String formatDateSlashes(String str) {
		String ret = "";

		// Reformats "yyyy-MM-dd HH:mm:ss" text to "yyyy/MM/dd", dropping the time; null, empty or
		// unparseable input gives "".
		if (null != str && 0 != str.length()) {

			Date date = null;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = format.parse(str);
			} catch(NumberFormatException | ParseException e) {
				return ret;
			}

			ret = new SimpleDateFormat("yyyy/MM/dd").format(date);
		}

		return ret;
	}
}
