/*
 * Loads the reserved-song list from the connected machine on a background thread and hands the
 * outcome to a LiveData through the given handler. The machine comes from the session store, and
 * the ordinal of its type picks the request. Ordinals 1 to 9 call the entry-list endpoint under
 * the configured server URL. Ordinal 10 calls a reservations path on the machine's own host. Each
 * branch turns the response into an EntrySong array or an error result, and the single result
 * variable is posted once at the end, also when no machine is connected.
 */
package app.tasks;

import android.net.Uri;
import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import app.background.SessionStore;
import app.di.ApiResult;
import app.model.ApiErrorResult;
import app.model.HttpResult;
import app.model.ResponseWrapper;
import model.ServerEndpoint;
import app.network.ApiClient;
import app.stamp.StampRepository;
import app.push.AppTaskHandler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.renbezo.spnavi.architecture.data.network.CommanderApis;
import jp.co.renbezo.spnavi.architecture.data.network.*;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.CommanderRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.EntrySong;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineDetail;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;

import kotlin.collections.EmptyList;

/**
  * 予約曲一覧の読み込みタスク
  */
public final class ReservationLoadTask implements Runnable {
    // 実行するタスクを保持するクラスのインスタンス
    public final AppTaskHandler owner;
    // コールバックを実行するハンドラ
    public final Handler handler;
    // 結果の通知先
    public final MutableLiveData data;
    // entryno
    public final int entryNo;
    // insert
    public final int insertCount;

    /**
     * entryNo and insert go into the request unchanged. They are query parameters for the
     * entry-list call; for the reservations call, entryNo is a path segment and insert is a
     * parameter. data is never written here, only passed on to the posted runnable.
     */
    public ReservationLoadTask(AppTaskHandler owner, Handler handler, int entryNo, int insert,
                        MutableLiveData data) {
        this.owner = owner;
        this.handler = handler;
        this.entryNo = entryNo;
        this.insertCount = insert;
        this.data = data;
    }

    @Override
    public void run() {
        final AppTaskHandler owner = this.owner;
        final Handler handler = this.handler;
        final MutableLiveData data = this.data;

        // The owner's fourth, third and second fields are cast to the session store, the session
        // repository and the commander repository. If a field holds another type, the cast throws
        // ClassCastException on this thread and nothing is posted.
        final MachineInfo machine = ((SessionStore) owner.fourth).getMachineInfo();
        final ApiResult result;
        if (machine != null) {
            // session may be null. The entry-list branch then passes null login data to
            // createHeaders.
            final ZenbelixData session = ((NaviSessionRepository) owner.third).loadUserData();

            final CommanderRepository commander = (CommanderRepository) owner.second;

            final int entryNo = this.entryNo;
            final int insert = this.insertCount;

            // 端末種別の ordinal で利用する API を切り替える
            switch (machine.machineType.ordinal()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9: {
                    // EntryList API を使って読み込む
                    final DispatchHolder repository = commander.naviConfig;

                    // LinkedHashMap keeps insertion order, so whatever serializes param sees the
                    // keys in the order they are put below.
                    final Map<String, String> param = new LinkedHashMap<>();
                    final String tid = machine.hostName;
                    if (tid != null) {
                        // チケット ID があれば設定する
                        param.put("tckt_id", tid);
                    }
                    // シリアル番号を設定する
                    param.put("cmdr_srl_no", machine.serialNumber);
                    final String uid = machine.serviceId;
                    if (uid != null) {
                        // NaviID を設定する
                        param.put("navi_id", uid);
                        // userId も設定
                        param.put("userId", uid);
                    }

                    // プラットフォームと API バージョン
                    param.put("sp", "1");
                    param.put("api_ver", "3");
                    param.put("mode", "2");

                    // 開始取得数と登録数
                    param.put("entryno", String.valueOf(entryNo));
                    param.put("insert", String.valueOf(insert));

                    // withAppendedPath treats the text as already encoded, so the slash is kept
                    // and two path segments are added after serverUrl's path.
                    final Uri url = Uri.withAppendedPath(repository.serverUrl(), "Navi/EntryList");

                    // 読み込み API を実行する
                    final LinkedHashMap headers = repository.createHeaders(session != null ? session.loginData : null);
                    // The request completes before the next line. Its HttpResult carries an error
                    // code, the HTTP status, any exception and the parsed body.
                    final HttpResult response = (HttpResult) ((StampRepository) repository.httpClient).sendRequest(url, headers, 2, param,
                            EntrySongListResult.class);
                    final Exception exception = response.exception;
                    final int statusCode = response.statusCode;
                    final int code = response.code;
                    // A non-zero code means the request itself failed. Only code, status and
                    // exception are copied into the result, and any body is ignored.
                    if (code != 0) {
                        result = new HttpResult(code, statusCode, exception);
                        break;
                    }
                    final EntrySongListResult body
                            = (EntrySongListResult) response.data;
                    // With a body, its own result field decides. A non-zero value becomes
                    // ApiErrorResult(3, resultCode). Zero converts the list, and a null list is
                    // replaced by an empty one so toSongItems always receives a list.
                    if (body != null) {
                        final int resultCode = body.getResult();
                        if (resultCode != 0) {
                            result = new ApiErrorResult(3, resultCode);
                            break;
                        }
                        final List<EntrySongListResult.EntrySong> list = body.getList();
                        final EntrySong[] array = CommanderRepository.toSongItems(list == null ? EmptyList.INSTANCE : list);
                        result = new HttpResult(array);
                        break;
                    }
                    // 本文なし
                    result = new HttpResult(-4, statusCode, exception);
                    break;
                }
                case 10: {
                    // 予約 API を使って読み込みを行う
                    if (machine instanceof MachineDetail) {
                        final MachineDetail mina = (MachineDetail) machine;
                        final Integer entry = entryNo;
                        final Integer insertValue = insert;
                        final ApiClient factory = commander.urlFactory;
                        final String fqdn = mina.fqdn;
                        final String sessionId = mina.sid;
                        // The scheme comes from the ApiClient, the host from the machine's fqdn,
                        // and entryNo is the last path segment. For example, entryNo 12 gives
                        // /navis/api/v1/reservations/12.
                        final Uri url = new Uri.Builder().scheme(factory.getScheme()).encodedAuthority(fqdn)
                                .path("/navis/api/v1/reservations/" + entry).build();
                        final Map<String, Object> param = new LinkedHashMap<>();
                        param.put("insert", insertValue);
                        // Only the session id goes into the headers here; the session's login data
                        // is not sent on this branch.
                        final Map headers = ApiClient.sessionMap(sessionId);
                        final HttpResult rawResponse = (HttpResult) ((StampRepository) factory.target).sendRequest(url, headers, 3, param,
                                CommanderApis.ReservationResult.class);
                        // Every outcome of this branch, success or failure, is wrapped in
                        // ResponseWrapper with the same 5, so the receiver gets one wrapper type
                        // from this machine type.
                        final ResponseWrapper response = new ResponseWrapper(rawResponse, 5);
                        final Exception exception = response.exception;
                        final int statusCode = response.statusCode;
                        final int code = response.code;
                        if (code != 0) {
                            result = new ResponseWrapper(new HttpResult(code, statusCode, exception), 5);
                            break;
                        }
                        final CommanderApis.ReservationResult body = (CommanderApis.ReservationResult) response.data;
                        if (body == null) {
                            // 本文なし
                            result = new ResponseWrapper(new HttpResult(-4, statusCode, exception), 5);
                            break;
                        }
                        // Only a non-null body reaches here. Its items become the same EntrySong
                        // array type the entry-list branch produces.
                        final EntrySong[] array = CommanderRepository.toEntryItems(body.getEntryItems());

                        // 変換して通知する
                        result = new ResponseWrapper(new HttpResult(array), 5);
                        break;
                    }
                    result = new CodeResult(-3, null);
                    break;
                }
                default: {
                    result = new CodeResult(-3, null);
                }
                    break;
            }
        } else {
            // 端末未接続
            result = new CodeResult(-2, null);
        }
        // Posting moves delivery to the handler's thread, where ResultPostRunnable receives data
        // and the result.
        handler.post(new ResultPostRunnable(data, result, 3));
    }
}
