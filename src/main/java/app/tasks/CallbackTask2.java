/*
 * Runnable whose behaviour is picked by the kind field. Kinds 0, 1 and 2 wrap a count with content
 * and facet lists into SearchResult, ArtistSearchResult or SongSearchResult and hand it straight
 * to a TaskCallback. Every other kind reads the current machine from the AppTaskHandler's session
 * store and requests the entry list for the number held in offset. It uses one of two request
 * routes, chosen by the ordinal of the machine type. That lookup ends by posting the outcome, a
 * song array or a negative error code, through the Handler together with a MutableLiveData.
 */
package app.tasks;

import android.net.Uri;
import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.background.SessionStore;
import app.callback.TaskCallback;
import app.model.ApiErrorResult;
import app.model.ApiResult;
import app.model.AppVerCommunicationSettingsV2;
import app.model.ResponseWrapper;
import app.network.ApiClient;
import app.push.AppTaskHandler;
import app.stamp.StampRepository;
import jp.co.renbezo.spnavi.architecture.data.network.CommanderApis;
import jp.co.renbezo.spnavi.architecture.data.network.*;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.CommanderRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.architecture.data.repository.EntrySong;
import jp.co.renbezo.spnavi.architecture.data.repository.AuthInfo;
import app.model.HttpResult;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineDetail;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import kotlin.jvm.internal.Intrinsics;

/**
 * The three Object fields are shared by both constructors: owner, items and payload hold the
 * callback, contents and facets for kinds 0 to 2, or the AppTaskHandler, Handler and
 * MutableLiveData for the lookup kind, and run casts them back by kind.
 */
public final class CallbackTask2 implements Runnable {

    public final Object items;
    public final Object owner;
    public final Object payload;
    /**
     * Result count for kinds 0 to 2; entry number sent to the server for the lookup kind.
     */
    public final int offset;
    /**
     * Selects the branch in run: 0, 1 and 2 pick the result type, and any other value runs the
     * lookup.
     */
    public final int kind;

    public CallbackTask2(int offset, Handler handler, MutableLiveData data, AppTaskHandler owner) {
        // Fixed at 3, which no case label matches, so run takes the default lookup branch with
        // offset as the entry number.
        this.kind = 3;
        this.owner = owner;
        this.items = handler;
        this.offset = offset;
        this.payload = data;
    }

    /**
     * 検索結果を整形して返すタスク。
     */
    public CallbackTask2(
        TaskCallback callback,
        int count,
        ArrayList contents,
        ArrayList facets,
        int what
    ) {
        // For these arguments what should be 0, 1 or 2, because the default branch casts owner to
        // AppTaskHandler and items to Handler.
        this.kind = what;
        this.owner = callback;
        this.offset = count;
        this.items = contents;
        this.payload = facets;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                TaskCallback callback = (TaskCallback) this.owner;
                // Each checkNotNullParameter call fails fast on a null field, so the result built
                // here never holds a null list for its hashCode to read.
                Intrinsics.checkNotNullParameter(callback, "$callback");
                ArrayList contents = (ArrayList) this.items;
                Intrinsics.checkNotNullParameter(contents, "$contents");
                ArrayList facets = (ArrayList) this.payload;
                Intrinsics.checkNotNullParameter(facets, "$facets");
                int offset = this.offset;
                SearchResult result = new SearchResult(offset, contents, facets);
                // onSuccess runs on whatever thread calls run; nothing in this branch switches
                // threads.
                callback.onSuccess(result);
                return;
            }
            case 1: {
                TaskCallback callback = (TaskCallback) this.owner;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                ArrayList contents = (ArrayList) this.items;
                Intrinsics.checkNotNullParameter(contents, "$contents");
                ArrayList facets = (ArrayList) this.payload;
                Intrinsics.checkNotNullParameter(facets, "$facets");
                int offset = this.offset;
                // Same checks and fields as kind 0; only the result type differs.
                ArtistSearchResult result = new ArtistSearchResult(offset, contents, facets);
                callback.onSuccess(result);
                return;
            }
            case 2: {
                TaskCallback callback = (TaskCallback) this.owner;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                ArrayList contents = (ArrayList) this.items;
                Intrinsics.checkNotNullParameter(contents, "$contents");
                ArrayList facets = (ArrayList) this.payload;
                Intrinsics.checkNotNullParameter(facets, "$facets");
                int offset = this.offset;
                // Kind 2 differs from 0 and 1 only in building a SongSearchResult.
                SongSearchResult result = new SongSearchResult(offset, contents, facets);
                callback.onSuccess(result);
                return;
            }
            default: {
                // Lookup branch: the AppTaskHandler's fourth, third and second fields are read as
                // session store, session repository and commander repository.
                AppTaskHandler this$0 = (AppTaskHandler) this.owner;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Handler handler = (Handler) this.items;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                MutableLiveData data = (MutableLiveData) this.payload;
                Intrinsics.checkNotNullParameter(data, "$data");
                MachineInfo machine = ((SessionStore) this$0.fourth).getMachineInfo();
                app.di.ApiResult result = null;
                // Without machine info no request is made, and the result is a CodeResult with -2.
                if (machine != null) {
                    NaviSessionRepository sessionRepo = (NaviSessionRepository) this$0.third;
                    // The loaded user data may be null; it only feeds the auth headers of the
                    // first route.
                    ZenbelixData session = sessionRepo.loadUserData();
                    CommanderRepository repo = (CommanderRepository) this$0.second;
                    // getClass here only forces a NullPointerException if the repository is null,
                    // before any request is built.
                    repo.getClass();
                    // Ordinals 1 to 9 share the entry-list route and 10 uses the reservation
                    // route; 0 or any higher ordinal yields CodeResult -3.
                    int machineType = machine.machineType.ordinal();
                    int songKey = this.offset;
                    switch (machineType) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            DispatchHolder dispatch = repo.naviConfig;
                            dispatch.getClass();
                            // Insertion-ordered map, so the parameters are sent in the order they
                            // are put.
                            Map params = new LinkedHashMap();
                            String ticket = machine.hostName;
                            // Ticket and user id are optional: each is added only when non-null,
                            // and the service id goes out under both navi_id and userId.
                            if (ticket != null) {
                                params.put("tckt_id", ticket);
                            }
                            String serial = machine.serialNumber;
                            params.put("cmdr_srl_no", serial);
                            String userId = machine.serviceId;
                            if (userId != null) {
                                params.put("navi_id", userId);
                                params.put("userId", userId);
                            }
                            // Fixed parameters sent with every request on this route.
                            params.put("sp", "1");
                            params.put("api_ver", "3");
                            params.put("mode", "3");
                            // The entry number is sent as decimal text, so offset 42 becomes "42".
                            params.put("entryno", String.valueOf(songKey));
                            // The endpoint is the configured server URL with the entry-list path
                            // appended as further segments.
                            Uri endpoint =
                                Uri.withAppendedPath(
                                    ((AppVerCommunicationSettingsV2) dispatch.first)
                                        .serverUrl,
                                    "Navi/EntryList"
                                );
                            Intrinsics.checkNotNullExpressionValue(endpoint, "url");
                            // With no stored session, the header builder receives null login data.
                            AuthInfo loginInfo = (session != null) ? session.loginData : null;
                            LinkedHashMap auth = dispatch.buildAuthHeaders(loginInfo);
                            // The body is parsed as EntrySongListResult; failure details come back
                            // in the error, statusCode and resultCode fields.
                            HttpResult result3 = (HttpResult) ((StampRepository) dispatch.second)
                                .sendRequest(
                                    endpoint,
                                    auth,
                                    2,
                                    params,
                                    EntrySongListResult.class
                                );
                            Exception error = result3.error;
                            int status = result3.statusCode;
                            int failedApiResult = result3.resultCode;
                            // Checks run in order: a non-zero transport result code wins, then a
                            // missing body gives -4, then a non-zero server result gives
                            // ApiErrorResult(3, code), and only a zero result reaches the list.
                            // For example, resultCode 0 with a body whose result is 5 gives
                            // ApiErrorResult(3, 5).
                            if (failedApiResult != 0) {
                                result = new ApiResult(failedApiResult, status, error);
                            } else {
                                EntrySongListResult response2 = (EntrySongListResult) result3.data;
                                if (response2 != null) {
                                    int failedCmdrResult = response2.getResult();
                                    if (failedCmdrResult != 0) {
                                        result = new ApiErrorResult(
                                            3,
                                            failedCmdrResult
                                        );
                                    } else {
                                        List<EntrySongListResult.EntrySong> items = response2.getList();
                                        // A missing list becomes an empty one, so a successful
                                        // reply with no entries yields an empty song array rather
                                        // than an error.
                                        if (items == null) {
                                            items = kotlin.collections.EmptyList.INSTANCE;
                                        }
                                        EntrySong[] songs = CommanderRepository.toSongItems(items);
                                        result = new ApiResult(songs);
                                    }
                                } else {
                                    result = new ApiResult(-4, status, error);
                                }
                            }
                            break;
                        }
                        case 10: {
                            // Only a MachineDetail carries the session id and host this route
                            // needs; any other machine at ordinal 10 yields CodeResult -3.
                            if (machine instanceof MachineDetail) {
                                MachineDetail machineDetail = (MachineDetail) machine;
                                ApiClient apiClient = repo.urlFactory;
                                String sessionId = machineDetail.sid;
                                String fqdn = machineDetail.fqdn;
                                apiClient.getClass();
                                // Both values must be non-null; these checks throw before any URL
                                // is built.
                                Intrinsics.checkNotNullParameter(fqdn, "fqdn");
                                Intrinsics.checkNotNullParameter(sessionId, "session");
                                // The host comes from the machine itself and is set as an
                                // already-encoded authority, and the entry number ends the path,
                                // so offset 7 makes the path end in /7.
                                Uri url = new Uri.Builder()
                                    .scheme(apiClient.getScheme())
                                    .encodedAuthority(fqdn)
                                    .path(
                                        "/navis/api/v1/reservations/" +
                                        songKey
                                    )
                                    .build();
                                // This route sends no form parameters.
                                Map noParams = java.util.Collections.emptyMap();

                                Intrinsics.checkNotNullExpressionValue(url, "url");
                                // The session map fills the same argument position that the first
                                // route fills with auth headers.
                                Map sessionMap = ApiClient.sessionMap(sessionId);
                                HttpResult repoResponse2 = (HttpResult) ((StampRepository) apiClient.target)
                                    .sendRequest(
                                        url,
                                        sessionMap,
                                        5,
                                        noParams,
                                        CommanderApis.ReservationResult.class
                                    );
                                // The raw HttpResult is wrapped first, and its error, status and
                                // result code are then read from the wrapper.
                                ResponseWrapper response3 = new ResponseWrapper(repoResponse2, 5);

                                Exception err = response3.error;
                                int status = response3.statusCode;
                                int failedResult = response3.resultCode;
                                // Same cascade as the first route but without the server result
                                // check, and each outcome is wrapped again in a ResponseWrapper
                                // with the same second argument.
                                if (failedResult != 0) {
                                    ApiResult failedApiResult = new ApiResult(failedResult, status, err);
                                    result = new ResponseWrapper(failedApiResult, 5);
                                } else {
                                    CommanderApis.ReservationResult data2 = (CommanderApis.ReservationResult) response3.data;
                                    if (data2 == null) {
                                        ApiResult failedApiResult = new ApiResult(-4, status, err);
                                        result = new ResponseWrapper(failedApiResult, 5);
                                    } else {
                                        // Reservation entries are converted with toEntryItems, not
                                        // with the toSongItems used by the first route.
                                        EntrySong[] songs = CommanderRepository.toEntryItems(data2.getEntryItems());
                                        ApiResult apiResult = new ApiResult(songs);
                                        result = new ResponseWrapper(apiResult, 5);
                                    }
                                }
                                break;
                            } else {
                                result = new CodeResult(-3, null);
                                break;
                            }
                        }
                        default: {
                            result = new CodeResult(-3, null);
                        }
                    }
                } else {
                    result = new CodeResult(-2, null);
                }
                // Every lookup path ends here: the result and the LiveData go into a
                // ResultPostRunnable that is queued on the handler instead of being delivered
                // inline.
                ResultPostRunnable wrapped = new ResultPostRunnable(data, result, 2);
                handler.post(wrapped);
                return;
            }
        }
    }
}
