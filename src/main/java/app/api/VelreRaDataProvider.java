/*
 * Keeps a process-wide singleton that caches video list providers per search key, along with a
 * remote config and a video block list. observeVideos creates or reuses a VideoListProvider for a
 * key and registers an observer. loadVideos then starts fetching for that key, so observeVideos
 * must run first or loadVideos returns null. getVelreRaConfig and getBlockVideos fetch remotely
 * and cache for one hour, counted from the config's timeoutMillis.
 */
package app.api;
import app.di.ApiResult;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import jp.co.renbezo.spnavi.R;

import app.dialog.DialogParams;
import app.media2.LoadResult;
import app.media2.AndroidUtil;
import app.parser.ApiUtils;
import app.parser.MutableResultList;
import app.parser.Notice;
import app.parser.SongApi;
import app.parser.SongListHolder;
import model.AppHelpers;

import org.json.JSONException;
import org.json.JSONObject;

public final class VelreRaDataProvider {

    public static final VelreRaDataProvider instance = new VelreRaDataProvider();

    /**
     * Exact width and height pairs that VideoListProvider.isAcceptableSize allows; any other
     * resolution, such as 1920x1080, is rejected.
     */
    public static final Point[] ACCEPTED_SIZES = new Point[] {
            new Point(320, 180),
            new Point(320, 240),
            new Point(640, 360),
            new Point(640, 480),
            new Point(1280, 720),
    };

    // コンストラクタ
    public VelreRaDataProvider() {
        providers = new HashMap<String, VideoListProvider>();
    }

    // 各種ゲッター
    public ArrayList<ParcelableEntry> getCachedVideos(int soundType, String query) {
        // Returns the provider's live list rather than a copy, or null when observeVideos has not
        // yet created a provider for this key.
        String cacheKey = buildCacheKey(soundType, query);
        VideoListProvider provider = providers.get(cacheKey);
        if (provider == null) return null;
        return provider.videos;
    }

    /**
     * Keyed by buildCacheKey, so every popular-search request shares one entry whatever its query.
     */
    public HashMap<String, VideoListProvider> providers;

    // キャッシュ種別
    public static final int SearchPopular = 2;
    public static final int SearchPlaylist = 1;
    public static final int SearchWord = 0;
    public static final int Relational = 3;

    /**
     * 動画リストを読み込むメソッド
     */
    public ArrayList<ParcelableEntry> loadVideos(int sourceType, String queryToken) {

        // No provider is created here; a key never passed to observeVideos yields null instead of
        // starting a load.
        String cacheKey = buildCacheKey(sourceType, queryToken);
        VideoListProvider listProvider = this.providers.get(cacheKey);
        ArrayList<ParcelableEntry> videos = null;
        if (listProvider != null) {
            videos = VideoListProvider.startLoading(listProvider);
        }

        return videos;
    }

    /**
     * Joins a type prefix and the query through ApiUtils.appendString. SearchPopular ignores the
     * query and always returns the fixed key "SearchPopular". Any unknown type returns an empty
     * string, so all unknown types share one key.
     */
    public static String buildCacheKey(int type, String query) {
        String key;
        if (type == SearchPlaylist) {
            key = "SearchPlaylist:";
        } else if (type == SearchPopular) {
            return "SearchPopular";
        } else if (type == SearchWord) {
            key = "SearchWord:";
        } else if (type == Relational) {
            key = "Relational:";
        } else {
            return "";
        }

        return ApiUtils.appendString(key, query);
    }

    public ArrayList<ParcelableEntry> observeVideos(Context context, int sourceType, String query, Observer obs) {
        String cacheKey = buildCacheKey(sourceType, query);
        VideoListProvider provider = this.providers.get(cacheKey);
        // The first observer for a key creates the provider and later calls reuse it; the returned
        // list may still be empty until a load runs.
        if (provider == null) {
            provider = new VideoListProvider(this, context, sourceType, query);
            this.providers.put(cacheKey, provider);
        }
        provider.addObserver(obs);
        return provider.videos;
    }

    // config
    public ConnectionSettings config;
    // block list
    public ArrayList<String> blockList;

    public ArrayList cachedItems;

    public ApiResult getVelreRaConfig(Context context) {

        // 取得から1時間はキャッシュを返す
        if (this.config != null) {
            long currentMillis = System.currentTimeMillis();
            // A cached config stays valid for one hour after timeoutMillis: with timeoutMillis T,
            // calls before T + 3,600,000 ms return it without a request.
            long deadline = this.config.timeoutMillis + 1000L * 60L * 60L;
            if (currentMillis < deadline) {
                AndroidUtil.logVerbose("VTDataProvider", "[getVelreRaConfig] exist cache");
                return new ApiResult(HttpURLConnection.HTTP_OK, this.config);
            }
        }

        LoadResult loadResult = SongApi.fetchSongsByKeys(context, "VelreRaConfig");

        if (loadResult.status == HttpURLConnection.HTTP_OK) {
            Notice notice = null;
            // Picks the first notice whose version range contains the app version and whose time
            // window contains now; later matches are ignored.
            for (Notice temp : (List<Notice>) ((MutableResultList) loadResult.payload).items) {

                String appVersion = AndroidUtil.getAppVersion(context);
                long currentMillis = System.currentTimeMillis();

                // An empty bound is replaced by the app version itself, so compareVersion returns
                // 0 and that side of the range always passes.
                String minVer = TextUtils.isEmpty(temp.minVersion) ? appVersion : temp.minVersion;
                String maxVer = TextUtils.isEmpty(temp.maxVersion) ? appVersion : temp.maxVersion;
                if (AndroidUtil.compareVersion(minVer, appVersion) <= 0 && AndroidUtil.compareVersion(maxVer, appVersion) >= 0) {
                    // A missing start counts as 0 and a missing end as Long.MAX_VALUE, leaving
                    // that side of the window open.
                    long start = temp.startAt != null ? temp.startAt.getTime() : 0l;
                    long end = temp.endAt != null ? temp.endAt.getTime() : Long.MAX_VALUE;
                    if (start <= currentMillis && currentMillis <= end) {
                        notice = temp;
                        break;
                    }
                }
            }

            if (notice != null && TextUtils.isEmpty(notice.config) == false) {

                try {
                    // The config JSON needs objects "main" and "youtube", each with an integer
                    // "enable". Only the value 1 counts as enabled, and a missing key throws
                    // JSONException, which gives code -1.
                    JSONObject object = new JSONObject(notice.config);
                    JSONObject ver = object.getJSONObject("main");
                    boolean ver2Enabled = ver.getInt("enable") == 1;
                    boolean youtubeEnabled = object.getJSONObject("youtube").getInt("enable") == 1;

                    this.config = new ConnectionSettings(System.currentTimeMillis(), ver2Enabled, youtubeEnabled);

                    AndroidUtil.logVerbose("VTDataProvider", "[getVelreRaConfig] get config");
                    return new ApiResult(HttpURLConnection.HTTP_OK, this.config);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AndroidUtil.logWarning("VTDataProvider", "[getVelreRaConfig] parse error");
                    return new ApiResult(-1, null);
                }
            } else {
                // Code -2 means no notice matched or the matching one had empty config text; any
                // previously cached config is left in place.
                AndroidUtil.logWarning("VTDataProvider", "[getVelreRaConfig] null");
                return new ApiResult(-2, null);
            }

        } else {

            AndroidUtil.logWarning("VTDataProvider", "[getVelreRaConfig] error:" + loadResult.status);
            return new ApiResult(loadResult.status, null);
        }
    }

    public ApiResult getBlockVideos(Context context) {

        // The block list is reused only while a config is cached and fresh, because its age is
        // measured from the config's timestamp rather than its own.
        if (this.blockList != null && this.config != null) {

            long currentMillis = System.currentTimeMillis();
            long deadline = this.config.timeoutMillis + 1000L * 60L * 60L;
            if (currentMillis < deadline) {
                AndroidUtil.logVerbose("VTDataProvider", "[getBlockVideos] exist cache");
                return new ApiResult(HttpURLConnection.HTTP_OK, this.blockList);
            }
        }

        ArrayList queries = new ArrayList<>();
        String urlStr = AppHelpers.appendResourceString(context, R.string.url_get_velrera_block_list,
                AppHelpers.addPairAndNewBuilder("api_ver", "1", queries, "https://api.example"));
        AndroidUtil.logVerbose("SpnaviApis", "url:" + urlStr);
        LoadResult exec_result = new DialogParams(context, urlStr, 1, queries, SongApi.GET_METHOD, null).createRequest();

        if (exec_result.status == HttpURLConnection.HTTP_OK) {

            AndroidUtil.logVerbose("VTDataProvider", "[getBlockVideos] get block list");

            ArrayList<String> movieIdList = new ArrayList<>();
            // Only entries prefixed "youtube:" are kept, with the prefix removed; for example
            // "youtube:abc123" becomes "abc123", and other entries are dropped.
            for (String strings : (List<String>) ((SongListHolder) exec_result.payload).items) {
                if (strings.startsWith("youtube:")) {
                    movieIdList.add(strings.substring("youtube:".length()));
                }
            }

            this.blockList = movieIdList;

            return new ApiResult(HttpURLConnection.HTTP_OK, movieIdList);

        } else {

            // On failure blockList keeps its previous value and the result data is null.
            AndroidUtil.logWarning("VTDataProvider", "[getBlockVideos] error:" + exec_result.status);
            return new ApiResult(exec_result.status, null);
        }
    }
}
