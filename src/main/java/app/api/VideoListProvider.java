/*
 * Fetches video metadata from YouTube web APIs for one search source and resolves each video to a
 * playable format URL. The playable ones are appended to a shared list while observers are
 * notified. startLoading starts a TaskDispatcher thread on the first call, and the fetch methods
 * fill videos. Each fetch method reads VelreRaDataProvider's block list and passes every item
 * through findPlayableUrl. It notifies observers with the newest entry's index after each
 * addition, then once more when finished or failed.
 */
package app.api;
import app.di.ApiResult;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;

import app.background.HttpStatusException;
import app.media2.AndroidUtil;
import app.network.ApiService;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import app.playlist.PlaylistVideoIds;
import app.support.TaskDispatcher;
import app.velrera.ChannelList;
import app.velrera.ParcelItem;
import app.velrera.VideoFormat;
import app.velrera.VideoList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Observers receive an Integer equal to videos.size() - 1, which is -1 while the list is still
 * empty.
 */
public final class VideoListProvider extends Observable {

    public final Context context;
    public final ArrayList<ParcelableEntry> videos;
    /**
     * Set by startLoading before the load thread starts; while it is true, further startLoading
     * calls only re-notify observers instead of starting another thread.
     */
    public boolean fetching;
    public final VelreRaDataProvider provider;
    public final int sourceType;
    public final String query;

    public VideoListProvider(VelreRaDataProvider provider, Context context, int sourceType, String query) {
        this.videos = new ArrayList<ParcelableEntry>();
        this.fetching = false;
        this.provider = provider;
        this.context = context;
        this.sourceType = sourceType;
        this.query = query;
    }

    /**
     * Returns null without any network call when videoId is in the block list. Otherwise it asks
     * the player endpoint for the video's formats and returns a format URL, preferring "22" over
     * "18".
     */
    public static String findPlayableUrl(String videoId, final List<String> videoIds) {

        if (videoIds.contains(videoId)) {
            // 再生禁止
            return null;
        }

        String playableUrl22 = null;
        String playableUrl18 = null;

        // プレイヤー情報から動画フォーマットの一覧を取得する
        ApiResult output;
        try {
            OkHttpClient client = new OkHttpClient();
            MediaType contentType = MediaType.parse("application/json; charset=utf-8");
            // The JSON body names a WEB client context and carries the video id twice: in the
            // graftUrl watch path and in the videoId field.
            String content = "{\"context\": {\"client\": {\"hl\": \"en\",\"clientName\": \"WEB\",\"clientVersion\": \"2.20210721.00.00\",\"mainAppWebInfo\": {\"graftUrl\": \"/watch?v="
                    + videoId + "\"}}},\"videoId\": \"" + videoId + "\"}\n";
            RequestBody body = RequestBody.create(contentType, content);
            Request request = new Request.Builder()
                    .url("https://www.youtube.com/youtubei/v1/player?key=YOUR_YOUTUBE_PLAYER_API_KEY")
                    .post(body)
                    .build();
            int code;
            ChannelList formats;
            // try-with-resources closes the response. A non-200 status or null body leaves formats
            // null, which becomes code -3, while an IOException becomes -1.
            try (Response response = client.newCall(request).execute()) {
                code = response.code();
                if (code == HttpURLConnection.HTTP_OK && response.body() != null) {
                    formats = ApiService.parsePlayerResponse(response.body().string());
                } else {
                    AndroidUtil.logWarning("VelreRaDataProvider",
                            new HttpStatusException("HTTP Status Code: " + code).getMessage());
                    formats = null;
                }
            }
            if (formats == null) {
                output = new ApiResult(-3, null);
            } else {
                output = new ApiResult(code, formats);
            }
        } catch (IOException e) {
            e.printStackTrace();
            output = new ApiResult(-1, null);
        }

        // A failed request, or a format list whose enabled flag is false, yields null, so the
        // caller skips that video.
        if (output.code != HttpURLConnection.HTTP_OK || !((ChannelList) output.data).enabled) {
            return null;
        }

        for (VideoFormat fmt : (List<VideoFormat>) ((ChannelList) output.data).items) {

            // A "22" format with an accepted size and a signature ends the search at once. An "18"
            // format is only remembered, and a later qualifying "18" overwrites an earlier one.
            if ("22".equals(fmt.itag)) {

                if (isAcceptableSize(fmt)) {
                    String videoUrl = fmt.url;
                    // A URL containing "signature=" is itself used as the non-empty marker;
                    // otherwise the "sig" query parameter must be present and non-empty.
                    String sig = videoUrl.contains("signature=") ? videoUrl : Uri.parse(videoUrl).getQueryParameter("sig");
                    if (!TextUtils.isEmpty(sig)) {
                        playableUrl22 = videoUrl;
                        break;
                    }
                }

            } else if ("18".equals(fmt.itag)) {

                if (isAcceptableSize(fmt)) {
                    String videoUrl = fmt.url;
                    String sig = videoUrl.contains("signature=") ? videoUrl : Uri.parse(videoUrl).getQueryParameter("sig");
                    if (!TextUtils.isEmpty(sig)) {
                        playableUrl18 = videoUrl;
                        // 22が見つかるまで検索を続ける
                    }
                }

            }
            // else 上記以外のフォーマットは利用できない
        }

        // Example: given a signed 640x360 "18" and a signed 1280x720 "22", the "22" URL is
        // returned; if the "22" were 1920x1080, the "18" URL would be returned.
        String videoUrl = playableUrl22 != null ? playableUrl22 : playableUrl18;

        return videoUrl;
    }

    /**
     * Parses width and height as integers and requires an exact match with one of
     * VelreRaDataProvider.ACCEPTED_SIZES. A null or non-numeric dimension throws
     * NumberFormatException and returns false.
     */
    public static boolean isAcceptableSize(VideoFormat fmt) {
        try {
            String strWidth = fmt.width;
            String strHeight = fmt.height;
            int width = Integer.parseInt(strWidth);
            int height = Integer.parseInt(strHeight);
            AndroidUtil.logInfo("VelreRaDataProvider", "filterVideo : width[" + strWidth + "] height[" + strHeight + "]");
            Point[] acceptableSizes = VelreRaDataProvider.ACCEPTED_SIZES;
            for (Point size : acceptableSizes) {
                if (size.x == width && size.y == height) return true;
            }
            return false;
        } catch (NumberFormatException e) {
            AndroidUtil.logWarning("VelreRaDataProvider", "filterVideo failed : width[" + fmt.width + "] height[" + fmt.height + "]");
            return false;
        }
    }

    /**
     * Returns the target's live list at once. The first call sets fetching and starts a
     * TaskDispatcher thread; any later call only fires a notification with the current last index.
     */
    public static ArrayList<ParcelableEntry> startLoading(VideoListProvider target) {
        ArrayList<ParcelableEntry> videos = target.videos;
        if (target.fetching) {
            target.setChanged();
            target.notifyObservers(videos.size()-1);
        } else {
            target.fetching = true;
            new Thread(new TaskDispatcher(target, 9)).start();
        }
        return videos;
    }

    // 各種検索を実行するメソッド群

    public static boolean fetchPopularVideos(VideoListProvider target, Context context) {
        boolean result = true;
        ApiResult top100out;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("https://www.googleapis.com/youtube/v3/videos?chart=mostPopular&regionCode=JP&maxResults=20&part=id,snippet,contentDetails,statistics&key=YOUR_YOUTUBE_DATA_API_KEY")
                    .openConnection();
            // Connect and read timeouts are 5 seconds each; a timeout surfaces as an IOException
            // and gives code -1.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            int responseCode = connection.getResponseCode();
            VideoList videoList;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    StringBuilder builder = new StringBuilder();
                    String line;
                    // Lines are concatenated without separators before JSON parsing.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    videoList = ApiService.parseVideoList(builder.toString());
                }
            } else {
                videoList = null;
            }
            // A non-200 status and an unparseable body both become code -3.
            if (videoList == null) {
                top100out = new ApiResult(-3, null);
            } else {
                top100out = new ApiResult(responseCode, videoList);
            }
        } catch (IOException e) {
            e.printStackTrace();
            top100out = new ApiResult(-1, null);
        } finally {
            // The connection is disconnected in finally, so it is released on both success and
            // IOException.
            if (connection != null) {
                connection.disconnect();
            }
        }

        ArrayList<ParcelableEntry> videos = target.videos;
        if (top100out.code == HttpURLConnection.HTTP_OK) {
            // Fetched only after a successful list request; the block list may come from the
            // one-hour cache or trigger its own request.
            List<String> blockVideos = (List<String>) target.provider.getBlockVideos(context).data;
            for (ParcelItem data : (List<ParcelItem>) ((VideoList) top100out.data).items) {
                String videoUrl = findPlayableUrl(data.videoId, blockVideos);
                if (videoUrl != null) {
                    videos.add(new ParcelableEntry(data, videoUrl));
                    // setChanged must come before each notifyObservers, because Observable
                    // notifies only when the changed flag is set and clears the flag afterwards.
                    target.setChanged();
                    target.notifyObservers(videos.size()-1);
                }
            }
            // This final notification fires even when no video was playable, and the method still
            // returns true in that case.
            target.setChanged();
            target.notifyObservers(videos.size()-1);
        } else {
            // On failure the list is left unchanged, and observers still receive one notification
            // with the current last index.
            result = false;
            target.setChanged();
            target.notifyObservers(videos.size()-1);
        }
        return result;
    }

    /**
     * Uses two requests: playlistItems yields the video ids, then videos fetches details for all
     * ids at once. Codes are -2 for a null or empty playlistId, -1 for an IOException in either
     * request, and -3 for a non-200 status or unparseable body.
     */
    public static boolean fetchPlaylistVideos(VideoListProvider target, Context context, String playlistId) {
        boolean result = true;
        ApiResult playlistout = null;
        if (playlistId == null || playlistId.length() == 0) {
            playlistout = new ApiResult(-2, null);
        } else {
            // At most 20 playlist items are requested.
            StringBuilder playlistQuery = new StringBuilder("?playlistId=").append(playlistId)
                    .append("&maxResults=20&part=id,snippet&key=YOUR_YOUTUBE_DATA_API_KEY");
            PlaylistVideoIds playlistIds = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL("https://www.googleapis.com/youtube/v3/playlistItems"
                        + playlistQuery.toString()).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.connect();
                // A non-200 status leaves playlistIds null, which becomes -3 below.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        playlistIds = ApiService.parsePlaylistItems(builder.toString());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                playlistout = new ApiResult(-1, null);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // playlistout is still null only when no earlier step set an error code.
            if (playlistout == null) {
                if (playlistIds == null) {
                    playlistout = new ApiResult(-3, null);
                } else if (playlistIds.videoIds.length == 0) {
                    playlistout = new ApiResult(HttpURLConnection.HTTP_OK, new VideoList(new ArrayList<>(0)));
                } else {
                    // 再生リストの動画IDから動画の詳細を取得する
                    String[] videoIds = playlistIds.videoIds;
                    // Joins the ids with commas, so ids a, b and c give "?id=a,b,c" and a single
                    // details request covers the whole playlist.
                    StringBuilder idQuery = new StringBuilder("?id=");
                    idQuery.append(videoIds[0]);
                    for (int i = 1; i < videoIds.length; i++) {
                        idQuery.append(",");
                        idQuery.append(videoIds[i]);
                    }
                    idQuery.append("&part=id,snippet,contentDetails,statistics&key=YOUR_YOUTUBE_DATA_API_KEY");
                    int responseCode = 0;
                    List items = null;
                    try {
                        // The connection variable is reused for the second request; the first
                        // connection was already disconnected in its own finally block.
                        connection = (HttpURLConnection) new URL("https://www.googleapis.com/youtube/v3/videos"
                                + idQuery.toString()).openConnection();
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        connection.setRequestMethod("GET");
                        connection.setDoInput(true);
                        connection.connect();
                        responseCode = connection.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                                StringBuilder builder = new StringBuilder();
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    builder.append(line);
                                }
                                VideoList videoList = ApiService.parseVideoList(builder.toString());
                                if (videoList != null) {
                                    items = videoList.items;
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        playlistout = new ApiResult(-1, null);
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    if (playlistout == null) {
                        if (items == null) {
                            playlistout = new ApiResult(-3, null);
                        } else {
                            // Wraps the parsed items in a new VideoList so the shared handling
                            // below treats playlists like the other searches.
                            playlistout = new ApiResult(responseCode, new VideoList(items));
                        }
                    }
                }
            }
        }

        ArrayList<ParcelableEntry> videos = target.videos;
        if (playlistout.code == HttpURLConnection.HTTP_OK) {
            List<String> blockVideos = (List<String>) target.provider.getBlockVideos(context).data;
            // Same per-item resolution and notification as in fetchPopularVideos.
            for (ParcelItem data : (List<ParcelItem>) ((VideoList) playlistout.data).items) {
                String videoUrl = findPlayableUrl(data.videoId, blockVideos);
                if (videoUrl != null) {
                    videos.add(new ParcelableEntry(data, videoUrl));
                    target.setChanged();
                    target.notifyObservers(videos.size()-1);
                }
            }
            target.setChanged();
            target.notifyObservers(videos.size()-1);
        } else {
            result = false;
            target.setChanged();
            target.notifyObservers(videos.size()-1);
        }
        return result;
    }

    /**
     * Delegates to ApiService.searchVideos with 0, the same value as
     * VelreRaDataProvider.SearchWord, and passes the query as the last argument; results are
     * handled as in the other fetch methods.
     */
    public static boolean searchWord(VideoListProvider target, Context context, String query) {
        boolean result = true;
        ApiResult searchout = ApiService.searchVideos(0, null, query);

        ArrayList<ParcelableEntry> videos = target.videos;
        if (searchout.code == HttpURLConnection.HTTP_OK) {
            List<String> blockVideos = (List<String>) target.provider.getBlockVideos(context).data;
            for (ParcelItem data : (List<ParcelItem>) ((VideoList) searchout.data).items) {
                String videoUrl = findPlayableUrl(data.videoId, blockVideos);
                if (videoUrl != null) {
                    videos.add(new ParcelableEntry(data, videoUrl));
                    target.setChanged();
                    target.notifyObservers(videos.size()-1);
                }
            }
            target.setChanged();
            target.notifyObservers(videos.size()-1);
        } else {
            result = false;
            target.setChanged();
            target.notifyObservers(videos.size()-1);
        }
        return result;
    }

    /**
     * Passes 3, the same value as VelreRaDataProvider.Relational, with the query as the second
     * argument instead of the third. Items are then resolved, added and announced as in
     * searchWord.
     */
    public static boolean searchRelated(VideoListProvider target, Context context, String query) {
        boolean result = true;
        ApiResult searchout = ApiService.searchVideos(3, query, null);

        ArrayList<ParcelableEntry> videos = target.videos;
        if (searchout.code == HttpURLConnection.HTTP_OK) {
            List<String> blockVideos = (List<String>) target.provider.getBlockVideos(context).data;
            for (ParcelItem data : (List<ParcelItem>) ((VideoList) searchout.data).items) {
                String videoUrl = findPlayableUrl(data.videoId, blockVideos);
                if (videoUrl != null) {
                    videos.add(new ParcelableEntry(data, videoUrl));
                    target.setChanged();
                    target.notifyObservers(videos.size()-1);
                }
            }
            target.setChanged();
            target.notifyObservers(videos.size()-1);
        } else {
            result = false;
            target.setChanged();
            target.notifyObservers(videos.size()-1);
        }
        return result;
    }
}
