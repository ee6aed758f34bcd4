/*
 * Web page fragment whose kind decides what it loads. Kind 0 loads a given title and URL, kind 1 a
 * help page, and kind 2 an inquiry form whose query carries device and app details. Kind 3 loads
 * license HTML from raw resources, and any other kind loads a report page with the video title, id
 * and device UUID. For kind 0, each URL change is also checked for an installAppCheck instruction,
 * and the page gets back a JavaScript object saying which app schemes pass the version check.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.api.AppPrefs;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import jp.co.renbezo.spnavi.R;

public class WebViewFragment extends WebPageFragment {
	/** Kept in the arguments as KEY_KIND, so that a fragment made again gets it back in onCreate. */
	public int kind;

	public WebViewFragment() {
		super();
	}

	public WebViewFragment(int kind) {
		super();
		this.kind = kind;
		Bundle args = new Bundle();
		args.putInt("KEY_KIND", kind);
		setArguments(args);
	}

	/**
	 * setArguments here replaces the bundle the constructor made, so KEY_KIND is gone. onCreate
	 * then falls back to the field, which is 0 here and also 0 on a rebuilt instance, so the kind
	 * stays 0.
	 */
	public static WebViewFragment createWebPage(String title, String url) {
		WebViewFragment fragment = new WebViewFragment(0);
		Bundle args = new Bundle();
		args.putString("KEY_TITLE", title);
		args.putString("KEY_URL", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onUrlChanged(String url) {
		switch (kind) {
			case 0: {
				super.onUrlChanged(url);

				Map<String, String> requestParams = parseQuery(url);
				String instruction = requestParams.get("instructionToApp");
				// Only kind 0 pages can ask for this check, and only through the instructionToApp
				// query value.
				if (instruction != null && instruction.equals("installAppCheck")) {
					HashMap<String, String> schemes = new HashMap<>();
					String callbackScript = null;
					String updateScript = null;
					// Each query key is sorted: output names the result object, update names the
					// function to call, and scheme-X adds X with its value. For example,
					// scheme-foo=2 maps foo to 2, because the prefix is 7 characters long.
					for (Map.Entry<String, String> entry : requestParams.entrySet()) {
						if (entry.getKey().equals("output")) {
							callbackScript = entry.getValue();
						} else if (entry.getKey().equals("update")) {
							updateScript = entry.getValue();
						} else if (entry.getKey().startsWith("scheme-")) {
							schemes.put(entry.getKey().substring(7), entry.getValue());
						}
					}
					// Nothing is injected unless both names are present and at least one scheme is
					// present.
					if (callbackScript != null && updateScript != null && schemes.size() > 0) {
						// The page's names go in only as quoted strings: output and update name properties of window.
						String result = "window[" + jsString(callbackScript) + "]";
						StringBuilder buf = new StringBuilder();
						buf.append("javascript:");
						buf.append(result + " = new Object();");
						for (Map.Entry<String, String> entry : schemes.entrySet()) {
							// Each scheme's value goes to AppUtil.isInteractionVersionOk, and that
							// property is set to 1 when the check passes, else 0.
							if (AppUtil.isInteractionVersionOk(this.appContext, entry.getValue())) {
								buf.append(result + "[" + jsString(entry.getKey()) + "] = 1;");
							} else {
								buf.append(result + "[" + jsString(entry.getKey()) + "] = 0;");
							}
						}
						// With output=res, update=done and scheme-foo, the final URL is
						// javascript:window["res"] = new Object();window["res"]["foo"] =
						// 1;window["done"](); with 0 in place of 1 when the check fails.
						buf.append("window[" + jsString(updateScript) + "]();");
						AndroidUtil.logDebug(this.getClass().getSimpleName(), "javascript : " + buf);
						webView.loadUrl(buf.toString());
					}
				}
				break;
			}
			default: {
				super.onUrlChanged(url);
				break;
			}
		}
	}

	/**
	 * A query value as a quoted JavaScript string for a javascript: URL. The URL is percent-decoded
	 * before it runs, so the value is decoded first and each '%' of the quoted text is written as %25.
	 */
	private static String jsString(String value) {
		return JSONObject.quote(Uri.decode(value)).replace("%", "%25");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A missing KEY_KIND keeps the field's value, which the kind constructor set.
		kind = getArguments().getInt("KEY_KIND", kind);
		switch (kind) {
			case 0: {
				super.onCreate(savedInstanceState);

				BaseBundle args = getArguments();
				String title = args.getString("KEY_TITLE", null);
				// A missing title leaves whatever title the base class set; the URL is passed on
				// even when it is null.
				if (title != null) {
					this.setTitle(title);
				}
				this.setUrl(args.getString("KEY_URL", null));
				break;
			}
			case 1: {
				super.onCreate(savedInstanceState);

				this.setTitleRes(R.string.title_web_help);
				this.setUrl(appContext.getString(R.string.url_help));
				break;
			}
			case 2: {
				super.onCreate(savedInstanceState);

				this.setTitleRes(R.string.title_inquiry);

				// JSIDとナビIDを取得
				SharedPreferences prefs = appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
				// Missing preferences give empty strings, and the checks below turn null values
				// into empty strings, so the query never carries the text null.
				String jsid = prefs.getString("jp.co.renbezo.spnavi.jsid", "");
				String naviId = AppPrefs.getNaviId(appContext);
				// キャリア名・機種名を取得（UTF-8でURLエンコードする）
				String carrierName = "";
				String modelName = "";
				try {
					// Operator and model names are URL-encoded because they may contain spaces or
					// reserved characters; if encoding throws, they stay empty.
					carrierName = URLEncoder.encode(AndroidUtil.getNetworkOperatorName2(appContext), "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				try {
					modelName = URLEncoder.encode(Build.MODEL, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}

				// URLを作成
				String uuid = AndroidUtil.getOrCreateUuid(appContext);
				String versionCode = Build.VERSION.RELEASE;
				String appVersion = AndroidUtil.getAppVersion(appContext);
				jsid = jsid != null ? jsid : "";
				naviId = naviId != null ? naviId : "";
				// 1124 : 端末識別ID
				// 1125 : 端末OS種類
				// 1126 : 端末OSバージョン
				// 1127 : キャリア名
				// 1128 : 端末機種名
				// 1129 : アプリバージョン
				// 1130 : jSID
				// 1131 : ナビID
				StringBuilder buf = new StringBuilder();
				buf.append(appContext.getString(R.string.url_inquiry));
				buf.append("?query[1124]=");
				buf.append(uuid);
				buf.append("&query[1125]=");
				buf.append("Android");
				buf.append("&query[1126]=");
				buf.append(versionCode);
				buf.append("&query[1127]=");
				buf.append(carrierName);
				buf.append("&query[1128]=");
				buf.append(modelName);
				buf.append("&query[1129]=");
				buf.append(appVersion);
				buf.append("&query[1130]=");
				buf.append(jsid);
				buf.append("&query[1131]=");
				buf.append(naviId);
				String url = buf.toString();
				this.setUrl(url);
				break;
			}
			case 3: {
				super.onCreate(savedInstanceState);

				this.setTitleRes(R.string.title_web_license);

				// 資源からライセンス情報のHTMLを読み込みます。
				String text = AndroidUtil.readRawResource(getActivity(), R.raw.license);
				// コンテンツの更新
				if (text != null && !text.equals(this.htmlContent)) {
					this.htmlContent = text;
					this.currentUrl = null;
					this.loadContent();
				}
				break;
			}
			default: {
				super.onCreate(savedInstanceState);

				this.setTitleRes(R.string.velrera_title_report);
				{
					StringBuilder buf = new StringBuilder();
					buf.append("https://survey.example/s/app/?evid=34");
					BaseBundle args = getArguments();
					String title = args.getString("KEY_TITLE");
					String videoId = args.getString("KEY_VIDEO_ID");
					// The title is URL-encoded and added only when present, the video id is added
					// unencoded when present, and the device UUID is always appended.
					if (title != null) {
						try {
							buf.append("&tn=").append(URLEncoder.encode(title, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
						}
					}
					if (videoId != null) {
						buf.append("&dogaId=").append(videoId);
					}
					buf.append("&nb=").append(AndroidUtil.getOrCreateUuid(appContext));

					this.setUrl(buf.toString());
				}
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Every kind only calls the base onDestroy.
		switch (kind) {
			case 4: {
				super.onDestroy();

				break;
			}
			default: {
				super.onDestroy();

				break;
			}
		}
	}
}
