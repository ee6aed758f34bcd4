package jp.co.renbezo.spnavi.architecture.data.repository;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.api.AppMode;
import app.api.SpecialIndexEntry;
import app.api.SuccessListener;
import app.callback.TaskCallback;
import app.database.FavoriteStore;
import app.database.SongRecord;
import app.di.ApiResult;
import app.dialog2.ErrorDialogFragment;
import app.dialog2.StampDownloadDialog;
import app.model.AppVerCommunicationSettingsV2;
import app.model.AppVerHeaderSettingsV2;
import app.model.CommunicationSettings;
import app.model.HeaderSettings;
import app.model.HttpResult;
import app.parser.ParamMap;
import app.parser.ResultCallback;
import app.parser.TokenHolder;
import app.stamp.StampRepository;
import app.ui.ArenaSoundFragment;
import app.ui.BaseFragment;
import app.ui.FavFolderFragment;
import app.ui.LocalFavFragment;
import app.ui.LocalHistoryFragment;
import app.ui.WebPageFragment;
import app.wifi.NetworkCallbackAdapter;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.network.CacheServerApis;
import jp.co.renbezo.spnavi.ui.activity.InteractionActivity;
import jp.co.renbezo.spnavi.ui.activity.SongActivity;

/**
 * Three things go by this name.
 *
 * A server: first is its settings (base URL and the header values), second the HTTP client
 * (StampRepository) requests go through; the other names (endpoint, apiConfig, httpClient,
 * apiClient) are the same two. It builds the request headers and fetches server config.
 *
 * The network binding used while the phone is on a karaoke machine's Wi-Fi: first is the
 * ConnectivityManager; a mobile network is requested and the process is bound to it, so internet
 * requests don't go to the machine's access point; release undoes it.
 *
 * A callback handing a result back to a screen: target is the screen, arg what the request was
 * about, kind which screen action it is (14 open a song list from a link, 21 stamp URL loaded,
 * 23 arena sound sent, 25/28/29 song numbers converted for the other mode, 26/27 a favourite
 * reserved; a WebPageFragment with a song code: a reservation from the web page).
 */
public final class DispatchHolder implements Observer, SuccessListener, TaskCallback, ResultCallback {
    public final Object first;
    public final Object second;
    public final Object endpoint;
    public final Object apiConfig;
    public final Object httpClient;
    public final Object apiClient;
    public final Context context;

    public final Object target;
    public final Object arg;
    public final int kind;
    private ConnectivityManager.NetworkCallback networkCallback;

    /** A server: its settings and HTTP client. */
    public DispatchHolder(Object settings, Object client, Context context) {
        this.first = settings;
        this.second = client;
        this.endpoint = settings;
        this.apiConfig = settings;
        this.httpClient = client;
        this.apiClient = client;
        this.context = context;
        this.target = null;
        this.arg = null;
        this.kind = -1;
    }

    /**
     * With a Context: the network binding, with the client of the machine's web service. With a
     * screen: a reservation result for that screen (arg is the song code).
     */
    public DispatchHolder(Object a, Object b) {
        if (a instanceof Context) {
            Context ctx = (Context) a;
            ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            this.first = manager;
            this.second = b;
            this.endpoint = manager;
            this.apiConfig = manager;
            this.httpClient = b;
            this.apiClient = b;
            this.context = ctx;
            this.target = null;
            this.arg = null;
            this.kind = -2;
            NetworkCallbackAdapter callback = new NetworkCallbackAdapter(this, 0);
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build();
            try {
                manager.requestNetwork(request, callback);
                this.networkCallback = callback;
            } catch (RuntimeException e) {
                this.networkCallback = null;
            }
        } else {
            this.first = null;
            this.second = null;
            this.endpoint = null;
            this.apiConfig = null;
            this.httpClient = null;
            this.apiClient = null;
            this.context = null;
            this.target = a;
            this.arg = b;
            this.kind = -3;
        }
    }

    /** A callback of the given kind for the target screen. */
    public DispatchHolder(Object target, Object arg, int kind, boolean unused) {
        this.first = null;
        this.second = null;
        this.endpoint = null;
        this.apiConfig = null;
        this.httpClient = null;
        this.apiClient = null;
        this.context = null;
        this.target = target;
        this.arg = arg;
        this.kind = kind;
    }

    // ----- server -----

    /** The common headers: app id of the current mode, app version, device and OS. */
    public LinkedHashMap buildHeaders() {
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        Object settings = first;
        if (settings instanceof AppVerCommunicationSettingsV2) {
            AppVerHeaderSettingsV2 header = ((AppVerCommunicationSettingsV2) settings).header;
            headers.put("X-AppId", "0000200");
            headers.put("X-AppVer", header.appVer);
            headers.put("X-UUID", header.uuid);
            headers.put("X-OSName", "Android");
            headers.put("X-OSVer", header.osVersion);
            headers.put("X-Device", header.device);
            headers.put("X-Carrier", header.carrier);
        } else if (settings instanceof CommunicationSettings) {
            HeaderSettings header = ((CommunicationSettings) settings).header;
            headers.put("X-AppId", header.appId);
            headers.put("X-UUID", header.uuid);
            headers.put("X-OSName", "Android");
            headers.put("X-OSVer", header.osVersion);
            headers.put("X-Device", header.device);
            headers.put("X-Carrier", header.carrier);
        }
        return headers;
    }

    /** The common headers plus the member's login (X-JsId, X-Pwd) when there is one. */
    public LinkedHashMap buildHeaders(AuthInfo login) {
        LinkedHashMap headers = buildHeaders();
        if (login != null) {
            headers.put("X-JsId", login.name);
            headers.put("X-Pwd", login.pwd);
        }
        return headers;
    }

    public LinkedHashMap buildAuthHeaders(AuthInfo login) {
        return buildHeaders(login);
    }

    public LinkedHashMap buildCommonHeaders() {
        return buildHeaders();
    }

    /** The common headers plus the login (an AuthInfo) or the machine session (a session id). */
    public LinkedHashMap createHeaders(Object login) {
        if (login instanceof AuthInfo) {
            return buildHeaders((AuthInfo) login);
        }
        LinkedHashMap headers = buildHeaders();
        if (login instanceof String) {
            headers.put("XG_SP_SESSION", login);
        }
        return headers;
    }

    /** The server config values with these keys (Common/GetConfig). */
    /** A server: the base URL of its settings, whichever settings type it was made with. */
    public Uri serverUrl() {
        Object settings = first;
        if (settings instanceof AppVerCommunicationSettingsV2) {
            return ((AppVerCommunicationSettingsV2) settings).serverUrl;
        } else if (settings instanceof CommunicationSettings) {
            return ((CommunicationSettings) settings).serverUrl;
        } else if (settings instanceof app.model.AppVerCommunicationSettings) {
            return ((app.model.AppVerCommunicationSettings) settings).serverUrl;
        } else if (settings instanceof app.model.LegacyCommunicationSettings) {
            return ((app.model.LegacyCommunicationSettings) settings).serverUrl;
        }
        return ((model.ServerEndpoint) settings).baseUri;
    }

    /**
     * A server: the contents search for songs (Common/ContentsList, format "all"), with the
     * conditions numbered from 1 as word/kind/match (and option for id conditions), the sort and
     * order codes, the facet when facetType is not 0, the page (start, count), the debug pre and
     * the free-song filter. The answer is a ContentsSearchApis.SongSearchResponse.
     */
    public app.model.ApiResult searchSongs(app.model.SearchCondition[] conditions, int sortCode, int orderCode, int facetType,
            int start, int count, Integer pre, Boolean freeSong) {
        Map map = new LinkedHashMap<>();
        for (int index = 0; index < conditions.length; index++) {
            int number = index + 1;
            if (conditions[index] instanceof app.model.WordSearchItem) {
                app.model.WordSearchItem word = (app.model.WordSearchItem) conditions[index];
                map.put("word" + number, word.word);
                map.put("kind" + number, app.parser.ApiUtils.searchTypeKey(word.kind));
                map.put("match" + number, app.parser.ApiUtils.rangeKey(word.match));
            } else if (conditions[index] instanceof app.model.IdSearchItem) {
                app.model.IdSearchItem id = (app.model.IdSearchItem) conditions[index];
                map.put("word" + number, id.id);
                if (id.option != null) {
                    map.put("option" + number, id.option);
                }
                map.put("kind" + number, app.parser.ApiUtils.searchTypeKey(id.kind));
                map.put("match" + number, app.parser.ApiUtils.rangeKey(id.match));
            }
        }
        map.put("kindCnt", String.valueOf(conditions.length));
        map.put("sort", app.parser.ApiUtils.sortKeyParam(sortCode));
        map.put("order", app.parser.ApiUtils.orderName(orderCode));
        if (facetType != 0) {
            map.put("facet", "1");
            map.put("selFacet", app.parser.ApiUtils.kanaTypeName(facetType));
        }
        map.put("format", "all");
        map.put("start", String.valueOf(start));
        map.put("count", String.valueOf(count));
        if (pre != null) {
            map.put("pre", pre.toString());
        }
        if (freeSong != null) {
            map.put("freeSongFlg", freeSong ? "1" : "0");
        }
        map.put("apiVer", "1");
        Uri uri = Uri.withAppendedPath(serverUrl(), "Common/ContentsList");
        return ((StampRepository) this.second).sendRequest(uri, buildHeaders(), 2, map,
                jp.co.renbezo.spnavi.architecture.data.network.ContentsSearchApis.SongSearchResponse.class);
    }

    /**
     * A server: sends photos to the paired machine through the navi server (Navi/PhotoSend,
     * multipart): the machine's ticket and serial, the member's navi id, the mode, the entry
     * number when given, the file names as a JSON array and the zip of the pending images when
     * given. The answer is a PhotoSendResult.
     */
    public app.model.ApiResult sendPhotos(MachineInfo machine, ZenbelixData user, java.io.File zip, int mode, String entryNo,
            String... names) {
        java.util.HashMap parts = new java.util.HashMap();
        parts.put("api_ver", "1");
        if (machine.hostName != null) {
            parts.put("tckt_id", machine.hostName);
        }
        parts.put("cmdr_srl_no", machine.serialNumber);
        if (user != null && user.naviId != null) {
            parts.put("navi_id", user.naviId);
        }
        parts.put("mode", String.valueOf(mode));
        if (entryNo != null) {
            parts.put("entry_no", entryNo);
        }
        parts.put("filenames", new org.json.JSONArray(java.util.Arrays.asList(names)).toString());
        Map files = new LinkedHashMap();
        if (zip != null) {
            files.put("imageZip", zip);
        }
        Uri uri = Uri.withAppendedPath(serverUrl(), "Navi/PhotoSend");
        return ((StampRepository) this.second).sendMultipartRequest(uri, buildAuthHeaders(user != null ? user.loginData : null),
                parts, files, jp.co.renbezo.spnavi.architecture.data.network.PhotoSendResult.class);
    }

    /** sendPhotos without file names. */
    public app.model.ApiResult sendPhoto(MachineInfo machine, ZenbelixData user, java.io.File zip, int mode, String entryNo) {
        return sendPhotos(machine, user, zip, mode, entryNo);
    }

    /**
     * A server: asks the navi server for the login ticket that signs the member in on the machine
     * just paired (Navi/TogLoginTicket): the machine's serial, the member's navi id and the mode.
     * The answer is a TogLoginTicketResult.
     */
    public app.model.ApiResult requestLoginTicket(MachineInfo machine, ZenbelixData user, int mode) {
        Map map = new LinkedHashMap<>();
        map.put("api_ver", "1");
        map.put("cmdr_srl_no", machine.serialNumber);
        if (user != null && user.naviId != null) {
            map.put("navi_id", user.naviId);
        }
        map.put("mode", String.valueOf(mode));
        Uri uri = Uri.withAppendedPath(serverUrl(), "Navi/TogLoginTicket");
        return ((StampRepository) this.second).sendRequest(uri, buildAuthHeaders(user != null ? user.loginData : null), 2, map,
                jp.co.renbezo.spnavi.architecture.data.network.TogLoginTicketResult.class);
    }

    public HttpResult fetchConfig(String[] keys) {
        Uri base = first instanceof AppVerCommunicationSettingsV2 ? ((AppVerCommunicationSettingsV2) first).serverUrl
                : ((CommunicationSettings) first).serverUrl;
        Uri uri = Uri.withAppendedPath(base, "Common/GetConfig");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("contents_type", "90");
        params.put("api_ver", "1");
        StringBuilder joined = new StringBuilder();
        for (String key : keys) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(key);
        }
        params.put("key", joined.toString());
        return ((StampRepository) second).sendRequest(uri, buildHeaders(), 1, params, CacheServerApis.ConfigResult.class);
    }

    // ----- network binding -----

    /** Stops using the mobile network and unbinds the process from it. */
    public void release() {
        if (kind != -2) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) first;
        if (networkCallback != null) {
            try {
                manager.unregisterNetworkCallback(networkCallback);
            } catch (RuntimeException e) {
                // already unregistered
            }
            networkCallback = null;
        }
        manager.bindProcessToNetwork(null);
    }

    // ----- callbacks -----

    /** A reservation result (kinds 26, 27). */
    @Override
    public void onChanged(Object value) {
        ApiResult result = (ApiResult) value;
        switch (kind) {
            case 26: {
                LocalFavFragment fragment = (LocalFavFragment) target;
                if (result.code == 0) {
                    addHistory(fragment.appContext, (SongRecord) arg);
                    LocalFavFragment.onFinished(fragment);
                } else {
                    showOrderError(fragment, result);
                }
                break;
            }
            case 27: {
                FavFolderFragment fragment = (FavFolderFragment) target;
                if (result.code == 0) {
                    addHistory(fragment.appContext, (SongRecord) arg);
                    FavFolderFragment.finishReserve(fragment);
                } else {
                    showOrderError(fragment, result);
                }
                break;
            }
            default:
                onDataLoaded(result.code, result.data);
                break;
        }
    }

    /** A special list loaded (kind 14): opens the list the link named, then closes the link screen. */
    @Override
    public void onComplete(int status, Object data) {
        if (kind == 14) {
            InteractionActivity activity = (InteractionActivity) target;
            String specialId = (String) arg;
            if (status == 0 && data instanceof List) {
                for (Object item : (List) data) {
                    if (item instanceof SpecialIndexEntry && ((SpecialIndexEntry) item).id.equals(specialId)) {
                        Intent intent = new Intent(activity.getApplicationContext(), SongActivity.class);
                        intent.putExtra("KEY_MODE", 11);
                        intent.putExtra("KEY_SONGLIST_ID", specialId);
                        intent.putExtra("BaseFunctionActivity.INTENT_KEY_FROM_URL_SCHEME", true);
                        intent.putExtra("BaseFunctionActivity.INTENT_KEY_FINISH_ON_BACKGROUND", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        activity.startActivity(intent);
                        break;
                    }
                }
            }
            activity.finish();
        } else {
            onDataLoaded(status, data);
        }
    }

    /** Converted song numbers (kinds 25, 28, 29): kept by the screen so rows can be opened in this mode. */
    public void onDataLoaded(int status, Object data) {
        if (status != 200 || !(data instanceof ParamMap)) {
            return;
        }
        Map map;
        switch (kind) {
            case 25:
                map = ((LocalFavFragment) target).titleMap;
                break;
            case 28:
                map = ((FavFolderFragment) target).sxIdMap;
                break;
            case 29:
                map = ((LocalHistoryFragment) target).aliasMap;
                break;
            default:
                return;
        }
        // For SX the Normal numbers were sent as they are; for Normal the SX numbers were sent
        // without their "sx" suffix, which the stored ids carry.
        boolean sentSx = arg == AppMode.Normal;
        Iterator it = ((ParamMap) data).params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            TokenHolder value = (TokenHolder) entry.getValue();
            map.put(sentSx ? key + "sx" : key, value.token);
        }
        switch (kind) {
            case 25:
                ((LocalFavFragment) target).adapter.notifyDataSetChanged();
                break;
            case 28:
                ((FavFolderFragment) target).adapter.notifyDataSetChanged();
                break;
            default:
                ((LocalHistoryFragment) target).historyAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * A stamp's download URL loaded (kind 21): on a worker thread its zip is fetched and unpacked
     * into stampdata/<group id>/, where the photo screens read the stamps; then the stamp (arg) is
     * kept as loaded, the progress moves on and the next stamp is loaded. A failed request or
     * download ends the dialog with -1.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Object result) {
        if (kind != 21) {
            return;
        }
        final StampDownloadDialog dialog = (StampDownloadDialog) target;
        if (resultCode != 200 || result == null) {
            dialog.finishWithResult(-1);
            return;
        }
        final String url = ((app.parser.TextHolder) result).text;
        final app.parser.ReservationInfo stamp = (app.parser.ReservationInfo) arg;
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        final Context appContext = dialog.context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String folder = null;
                try {
                    okhttp3.Response response = new okhttp3.OkHttpClient().newCall(
                            new okhttp3.Request.Builder().url(url).build()).execute();
                    try {
                        if (response.code() == 200) {
                            java.io.File zip = new java.io.File(appContext.getCacheDir(), "stamp_dl_tmp.zip");
                            try {
                                java.io.FileOutputStream out = new java.io.FileOutputStream(zip);
                                try {
                                    out.write(response.body().bytes());
                                } finally {
                                    out.close();
                                }
                                folder = app.media2.BitmapUtils.extractZip(appContext, zip.getPath(),
                                        "stampdata/" + stamp.reservationKey + "/");
                            } finally {
                                zip.delete();
                            }
                        }
                    } finally {
                        response.close();
                    }
                } catch (java.io.IOException e) {
                    app.media2.AndroidUtil.logError("downloadStamp", e.toString());
                }
                final boolean loaded = folder != null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!loaded) {
                            dialog.finishWithResult(-1);
                            return;
                        }
                        dialog.loadedItems.add(stamp);
                        dialog.downloadedSize += stamp.timestamp;
                        dialog.progress = dialog.totalSize > 0 ? (int) (dialog.downloadedSize * 100 / dialog.totalSize) : 100;
                        if (dialog.progressBar != null) {
                            dialog.progressBar.setProgress(dialog.progress);
                        }
                        dialog.loadNextItem();
                    }
                });
            }
        }).start();
    }

    /** The arena sound was sent (kind 23), or a web page's reservation succeeded. */
    @Override
    public void onSuccess(Object result) {
        if (kind == 23) {
            ((ArenaSoundFragment) target).dismissDialog("Progress");
        } else if (target instanceof WebPageFragment) {
            WebPageFragment fragment = (WebPageFragment) target;
            Toast.makeText(fragment.appContext, R.string.toast_reserved_header, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(ApiResult error) {
        if (kind == 23) {
            ArenaSoundFragment fragment = (ArenaSoundFragment) target;
            fragment.dismissDialog("Progress");
            fragment.showDialog("ErrorDialog", ErrorDialogFragment.newRequestKeyErrorDialog(fragment.appContext,
                    error == null ? 0 : error.source, error == null ? -1 : error.code, 0));
        } else {
            onError(error);
        }
    }

    /** A web page's reservation failed. */
    public void onError(ApiResult error) {
        if (target instanceof BaseFragment) {
            showOrderError((BaseFragment) target, error);
        }
    }

    private static void addHistory(Context context, SongRecord record) {
        if (record != null) {
            FavoriteStore.addReserveHistory(context, new SongRecord(record));
        }
    }

    private static void showOrderError(BaseFragment fragment, ApiResult result) {
        fragment.dismissDialog("Progress");
        fragment.showDialog("ErrorDialog", ErrorDialogFragment.newOrderSongErrorDialog(fragment.appContext,
                result == null ? 0 : result.source, result == null ? -1 : result.code, 0));
    }
}
