/*
 * A single Runnable does three separate jobs chosen by kind, and each constructor stores its own
 * arguments in the same shared fields. Kind 0 saves login and profile data through the session
 * repository. It then posts a ResultCallbackTask whose code tells a first registration (0), a
 * profile update (1 on success, 2 on failure), a re-login with a new password (3) and a login as
 * another user (4) apart. Kinds 1 and 2 show an OK/Cancel confirmation dialog on a fragment and
 * attach an ActionDialogCallback that carries the stored values. Any other kind parses two date
 * strings and passes an upload request from a web bridge to the web view's event listener.
 */
package app.tasks;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import app.background.SessionStore;
import app.bridge.ZenbelixEventListener;
import app.bridge.ZenbelixScreenType;
import app.bridge.WebBridge;
import app.callback.TaskCallback;
import app.di.ApiResult;
import app.dialog2.AppDialogFragment;
import app.push.AppTaskHandler;
import app.ui.BaseFragment;
import app.zenbelix.ActionDialogCallback;
import app.zenbelix.MovieSearchFragment;
import app.zenbelix.ZenbelixWebFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.AuthInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
  * うたスキ関連の処理を行うタスク
  */
public final class ZenbelixTask implements Runnable {
    /**
     * kind picks the branch in run. The login constructor sets 0, the bridge constructor sets 3,
     * and the dialog constructor takes the caller's value.
     */
    public final int kind;

    /**
     * These fields have no fixed meaning: run reads them back according to kind. For example,
     * password holds the type string in the dialog constructor and the movie id in the bridge
     * constructor.
     */
    public final String message;
    public final Object context;
    public final Object target;

    public final String password, jsId, jsSysId;
    public final String nickname, naviId;
    public final String age, sexDiv;

    /**
     * payload holds a ZenbelixScreenType, a TaskCallback or a String array, depending on which
     * constructor ran.
     */
    public final Object payload;


    /**
     * Only kind 1 with a MovieSearchFragment or kind 2 with a ZenbelixWebFragment matches the casts
     * in run.
     */
    public ZenbelixTask(String message, Context context, BaseFragment fragment, String type, String movieId, String slc, String title, String key, String solrezaCnt, String permit, ZenbelixScreenType functionId, int kind) {
        this.kind = kind;
        this.message = message;
        this.context = context;
        this.target = fragment;
        this.password = type;
        this.jsId = movieId;
        this.jsSysId = slc;
        this.nickname = title;
        this.naviId = key;
        this.age = solrezaCnt;
        this.sexDiv = permit;
        this.payload = functionId;
    }

    /**
     * The owner goes into context, the handler into target and the callback into payload. run
     * casts them back from those fields when kind is 0.
     */
    public ZenbelixTask(AppTaskHandler owner, String username, String password, String js_id, String js_sysid, String nickname, String navi_id, String age, String sex_dv, Handler handler, TaskCallback callback) {
    this.kind = 0;
    this.context = owner;
        this.message = username;
        this.password = password;
        this.jsId = js_id;
        this.jsSysId = js_sysid;
        this.nickname = nickname;
        this.naviId = navi_id;
        this.age = age;
        this.sexDiv = sex_dv;
        this.target = handler;
        this.payload = callback;
    }

    /**
     * The bridge goes into context and params into target. run reaches this data in its default
     * branch, and params is read only to check for a tag key in the debug toast.
     */
    public ZenbelixTask(WebBridge bridge, String type, String movieId, String movieComment, JSONObject params, String thmlPath, String sngNm, String sngrNm, String playDtTm, String movieEndDt, String[] pngPaths) {
        this.kind = 3;
        this.context = bridge;
        this.message = type;
        this.password = movieId;
        this.jsId = movieComment;
        this.target = params;
        this.jsSysId = thmlPath;
        this.nickname = sngNm;
        this.naviId = sngrNm;
        this.age = playDtTm;
        this.sexDiv = movieEndDt;
        this.payload = pngPaths;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                final AppTaskHandler owner = (AppTaskHandler) context;
                final String username = this.message;
                final String password = this.password;
                final String js_id = this.jsId;
                final String js_sysid = this.jsSysId;
                final String nickname = this.nickname;
                final String navi_id = this.naviId;
                final String age = this.age;
                final String sex_dv = this.sexDiv;


                final Handler handler = (Handler) this.target;
                final TaskCallback callback = (TaskCallback) this.payload;

                // owner.second must be a NaviSessionRepository and owner.third a SessionStore, or
                // the casts throw ClassCastException.
                final NaviSessionRepository repository = (NaviSessionRepository) owner.second;


                // 登録データを読み込む
                final ZenbelixData data = repository.loadUserData();
                final AuthInfo old;
                if (data != null) {
                    old = data.loginData;
                } else {
                    old = null;
                }

                final SessionStore dispatcher = (SessionStore) owner.third;


                if (old == null) {
                    // まだ登録がない(新しく登録)
                    final ApiResult result = ((NaviSessionRepository) owner.second).storeLogin(username, password, js_id, js_sysid, nickname, navi_id, age, sex_dv);
                    // The store is reloaded after storeLogin whether or not the login succeeded,
                    // so it mirrors what the repository holds now.
                    dispatcher.setUserData(repository.loadUserData());

                    // コールバックと共に通達する
                    handler.post(new ResultCallbackTask(callback, result, 0));
                    return;
                }

                final String prev = old.name;




                // Intrinsics.areEqual treats two nulls as equal, so a stored null name matches a
                // null username and takes this same-user path.
                if (Intrinsics.areEqual(prev, username)) {
                    // 登録情報の書き換え
                    if (Intrinsics.areEqual(old.pwd, password)) {
                        // パスワードまで同じ(再び書き換える)
                        final ZenbelixData newData = repository.loadUserData();

                        final ApiResult rawResult;
                        if (newData == null) {
                            // If the reload finds nothing, CodeResult(-1) goes through the failure
                            // path below and is reported with code 2.
                            rawResult = new CodeResult(-1, null);
                        } else {
                            int userAge;
                            int userSexDiv;
                            // A null or non-numeric age or sex_dv keeps the stored profile and is
                            // reported as CodeResult(-1) with code 2.
                            try {
                                userAge = Integer.parseInt(age);
                                userSexDiv = Integer.parseInt(sex_dv);
                            } catch (NumberFormatException e) {
                                handler.post(new ResultCallbackTask(callback, new CodeResult(-1, null), 2));
                                return;
                            }

                            // The parsed numbers replace the stored ones. For example, age "25"
                            // and sex_dv "1" are saved as 25 and 1.
                            final ZenbelixData newState = new ZenbelixData(newData.loginData, js_id, nickname, navi_id, userAge, userSexDiv);

                            // The saved state is reported as success with code 0. Unlike the
                            // storeLogin paths, this path does not refresh the session store.
                            repository.saveUserData(newState);
                            // データ更新結果
                            rawResult = new ApiResult(0, newState);
                        }
                        // 成功判定
                        if (rawResult.code == 0) {
                            // 成功
                            handler.post(new ResultCallbackTask(callback, rawResult, 1));
                        } else {
                            // 失敗
                            handler.post(new ResultCallbackTask(callback, rawResult, 2));
                        }
                    } else {



                        // パスワードが異なる(ログインし直す)
                        final ApiResult result = ((NaviSessionRepository) owner.second).storeLogin(username, password,
                                js_id, js_sysid,
                                nickname, navi_id,
                                age, sex_dv);
                        // As on the other storeLogin paths, the store is refreshed before the
                        // result goes out, here with code 3.
                        dispatcher.setUserData(repository.loadUserData());
                        handler.post(new ResultCallbackTask(callback, result, 3));
                    }
                } else {


                    // 別のユーザー名でログインする
                    final ApiResult result = ((NaviSessionRepository) owner.second).storeLogin(username, password, js_id, js_sysid, nickname, navi_id, age, sex_dv);
                    // Here the callback receives code 4, so the receiver can tell a login as
                    // another user from a fresh registration.
                    dispatcher.setUserData(repository.loadUserData());

                    // コールバックを実行する
                    handler.post(new ResultCallbackTask(callback, result, 4));
                }
            }
                break;

            case 1:
            case 2:
            {
                // 受け取ったメッセージで予約の確認ダイアログを表示する

                final String message = this.message;
                final Context context = (Context) this.context;
                final BaseFragment reservationDialog = kind == 1
                        ? (MovieSearchFragment) this.target
                        : (ZenbelixWebFragment) this.target;



                final String type = this.password;
                final String movieId = this.jsId;
                final String slc = this.jsSysId;
                final String title = this.nickname;
                final String key = this.naviId;
                final String solrezaCnt = this.age;
                final String permit = this.sexDiv;
                final ZenbelixScreenType functionId = (ZenbelixScreenType) this.payload;


                int a = kind;

                // The dialog has no title, and its cancel and OK labels come from string resources
                // through the stored context.
                final AppDialogFragment fragment = AppDialogFragment.newMessageDialog(null, message,
                        context.getString(R.string.cancel),
                        context.getString(R.string.ok));
                // Kind 1 maps to 0 and kind 2 to 1 in the callback's last argument. The target
                // fragment and all stored reservation values travel with it.
                fragment.callback = new ActionDialogCallback(reservationDialog, type, movieId, slc, title, key, solrezaCnt, permit, functionId, a == 1 ? 0 : 1);
                // The dialog is shown through the target fragment under the tag "reserve".
                reservationDialog.showDialog("reserve", fragment);
            }
                break;
            default: {
                final WebBridge bridge = (WebBridge) this.context;
                final JSONObject params = (JSONObject) this.target;

                final ZenbelixWebView webView = bridge.webView;
                final Context webViewContext = webView.getContext();
                // A web view without a context skips both the debug toast and the listener, so the
                // request is dropped with no result.
                if (webViewContext != null) {
                    final boolean debug = webView.debug;
                    final String type = this.message;
                    final String movieId = this.password;
                    final String movieComment = this.jsId;
                    final String thmlPath = this.jsSysId;
                    final String sngNm = this.nickname;
                    final String sngrNm = this.naviId;
                    final String playDtTm = this.age;
                    final String movieEndDt = this.sexDiv;

                    // デバッグ時は受け取った値を表示する
                    if (debug) {
                        StringBuilder buffer = new StringBuilder();
                        buffer.append("requestZenbelixUpload\ntype[");
                        buffer.append(type);
                        buffer.append("]\nmovie_id[");
                        buffer.append(movieId);
                        buffer.append("]\nmovieComment[");
                        buffer.append(movieComment);
                        buffer.append("]\ntag[");
                        buffer.append(params.has("tag"));
                        buffer.append("]\nthmlPath[");
                        buffer.append(thmlPath);
                        buffer.append("]\nsngNm[");
                        buffer.append(sngNm);
                        buffer.append("]\nsngrNm[");
                        buffer.append(sngrNm);
                        buffer.append("]\nplayDtTm[");
                        buffer.append(playDtTm);
                        buffer.append("]\nmovieEndDt[");
                        buffer.append(movieEndDt);
                        buffer.append(']');
                        Toast.makeText(webViewContext, buffer.toString(), Toast.LENGTH_LONG).show();
                    }

                    // ここでリスナーの通達
                    final ZenbelixEventListener listener = webView.getEventListener();
                    // Without a listener, nothing is parsed or delivered.
                    if (listener != null) {


                        Date playDt;


                        // A value that fails to parse becomes null, the same as a missing one, so
                        // the listener cannot tell the two apart. Locale.US keeps digit parsing
                        // independent of the device locale.
                        if (playDtTm == null) {
                            // 変換なし
                            playDt = null;
                        } else {
                            // 変換を行う

                            try {
                                // 再生日時(時分秒まで含む)
                                playDt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(playDtTm);
                            } catch (ParseException ignored) {
                                playDt = null;
                            }
                        }

                        Date movieEndDate;

                        // The pattern has no time part, so a parsed end date is midnight at the
                        // start of that day in the default time zone.
                        if (movieEndDt == null) {
                            // 変換なし
                            movieEndDate = null;
                        } else {
                            // 変換を行う

                            try {
                                // 動画の終了日(日付まで)
                                movieEndDate = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(movieEndDt);
                            } catch (ParseException ignored) {
                                movieEndDate = null;
                            }
                        }

                        // 通達を実行
                        listener.onRequestSchedule(bridge.webView, type, movieId, movieComment, (String[]) this.payload, thmlPath, sngNm, sngrNm, playDt, movieEndDate);
                    }
                }
            }
            break;
        }
    }
}
