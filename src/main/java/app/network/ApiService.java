package app.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.di.ApiResult;
import app.playlist.PlaylistVideoIds;
import app.velrera.ChannelList;
import app.velrera.ParcelItem;
import app.velrera.VideoFormat;
import app.velrera.VideoList;

/**
 * The public video API side of the internet-video picker: parsing the Data API answers
 * (video details, playlist items, search) and the player answer (stream formats), and the
 * search request itself. Results follow VideoListProvider's convention: ApiResult(code, data)
 * with the HTTP status as code, -3 for a non-200 reply or an unreadable answer, -1 for an I/O
 * failure.
 */
public final class ApiService {
    public static final String DATA_API = "https://www.googleapis.com/youtube/v3/";
    public static final String DATA_API_KEY = "YOUR_YOUTUBE_DATA_API_KEY";

    /** searchVideos kinds. */
    public static final int SEARCH_WORD = 0;
    public static final int RELATIONAL = 3;

    private ApiService() {
    }

    /**
     * Searches videos (at most 20): kind 0 by the word query, kind 3 related to the video
     * relatedId; the hits are then looked up in one details request so that each item carries
     * its duration and view count. The answer is a VideoList of ParcelItem.
     */
    public static ApiResult searchVideos(int kind, String relatedId, String query) {
        try {
            StringBuilder url = new StringBuilder(DATA_API).append("search?part=id&type=video&maxResults=20&regionCode=JP");
            if (kind == RELATIONAL) {
                if (relatedId == null || relatedId.length() == 0) {
                    return new ApiResult(-2, null);
                }
                url.append("&relatedToVideoId=").append(URLEncoder.encode(relatedId, "UTF-8"));
            } else {
                if (query == null || query.length() == 0) {
                    return new ApiResult(-2, null);
                }
                url.append("&q=").append(URLEncoder.encode(query, "UTF-8"));
            }
            url.append("&key=").append(DATA_API_KEY);
            String[] reply = get(url.toString());
            int code = Integer.parseInt(reply[0]);
            if (code != HttpURLConnection.HTTP_OK) {
                return new ApiResult(-3, null);
            }
            String[] ids = parseSearchIds(reply[1]);
            if (ids == null) {
                return new ApiResult(-3, null);
            }
            if (ids.length == 0) {
                return new ApiResult(HttpURLConnection.HTTP_OK, new VideoList(new ArrayList<>(0)));
            }
            StringBuilder details = new StringBuilder(DATA_API).append("videos?id=").append(ids[0]);
            for (int i = 1; i < ids.length; i++) {
                details.append(",").append(ids[i]);
            }
            details.append("&part=id,snippet,contentDetails,statistics&key=").append(DATA_API_KEY);
            reply = get(details.toString());
            code = Integer.parseInt(reply[0]);
            VideoList list = code == HttpURLConnection.HTTP_OK ? parseVideoList(reply[1]) : null;
            if (list == null) {
                return new ApiResult(-3, null);
            }
            return new ApiResult(code, list);
        } catch (IOException e) {
            e.printStackTrace();
            return new ApiResult(-1, null);
        }
    }

    /** GET url; returns {status, body} (body null unless 200). */
    private static String[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.connect();
        int code = connection.getResponseCode();
        String body = null;
        if (code == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            body = builder.toString();
        }
        connection.disconnect();
        return new String[] { String.valueOf(code), body };
    }

    /** The video ids of a search answer (items[].id.videoId), or null when unreadable. */
    public static String[] parseSearchIds(String json) {
        try {
            JSONArray items = new JSONObject(json).optJSONArray("items");
            ArrayList<String> ids = new ArrayList<>();
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject id = items.getJSONObject(i).optJSONObject("id");
                    String videoId = id != null ? id.optString("videoId", null) : null;
                    if (videoId != null && videoId.length() > 0) {
                        ids.add(videoId);
                    }
                }
            }
            return ids.toArray(new String[0]);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * A videos answer: items[] with id, snippet (title, description, channelTitle, thumbnails
     * high/medium/default url), contentDetails.duration (ISO 8601, e.g. PT4M13S) and
     * statistics.viewCount. Null when unreadable.
     */
    public static VideoList parseVideoList(String json) {
        try {
            JSONArray items = new JSONObject(json).optJSONArray("items");
            ArrayList<ParcelItem> list = new ArrayList<>();
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String videoId = item.optString("id", null);
                    if (videoId == null || videoId.length() == 0) {
                        continue;
                    }
                    JSONObject snippet = item.optJSONObject("snippet");
                    JSONObject details = item.optJSONObject("contentDetails");
                    JSONObject statistics = item.optJSONObject("statistics");
                    String title = snippet != null ? snippet.optString("title", "") : "";
                    String description = snippet != null ? snippet.optString("description", "") : "";
                    String channel = snippet != null ? snippet.optString("channelTitle", "") : "";
                    String thumbnail = null;
                    JSONObject thumbnails = snippet != null ? snippet.optJSONObject("thumbnails") : null;
                    if (thumbnails != null) {
                        for (String size : new String[] { "high", "medium", "default" }) {
                            JSONObject t = thumbnails.optJSONObject(size);
                            if (t != null && t.has("url")) {
                                thumbnail = t.optString("url");
                                break;
                            }
                        }
                    }
                    long views = 0L;
                    if (statistics != null) {
                        try {
                            views = Long.parseLong(statistics.optString("viewCount", "0"));
                        } catch (NumberFormatException e) {
                            views = 0L;
                        }
                    }
                    String duration = details != null ? details.optString("duration", "") : "";
                    list.add(new ParcelItem(videoId, title, description, channel, views, thumbnail, duration));
                }
            }
            return new VideoList(list);
        } catch (JSONException e) {
            return null;
        }
    }

    /** A playlistItems answer: items[].snippet.resourceId.videoId. Null when unreadable. */
    public static PlaylistVideoIds parsePlaylistItems(String json) {
        try {
            JSONArray items = new JSONObject(json).optJSONArray("items");
            ArrayList<String> ids = new ArrayList<>();
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject snippet = items.getJSONObject(i).optJSONObject("snippet");
                    JSONObject resource = snippet != null ? snippet.optJSONObject("resourceId") : null;
                    String videoId = resource != null ? resource.optString("videoId", null) : null;
                    if (videoId != null && videoId.length() > 0) {
                        ids.add(videoId);
                    }
                }
            }
            return new PlaylistVideoIds(ids.toArray(new String[0]));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A player answer: enabled when playabilityStatus.status is "OK"; the formats of
     * streamingData.formats (muxed audio+video: itag, url, width, height). Null when unreadable.
     */
    public static ChannelList parsePlayerResponse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject status = root.optJSONObject("playabilityStatus");
            boolean enabled = status != null && "OK".equals(status.optString("status"));
            ArrayList<VideoFormat> formats = new ArrayList<>();
            JSONObject streaming = root.optJSONObject("streamingData");
            JSONArray array = streaming != null ? streaming.optJSONArray("formats") : null;
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject f = array.getJSONObject(i);
                    // Formats given only as an enciphered signatureCipher can't be played and
                    // are skipped.
                    String url = f.optString("url", null);
                    if (url == null) {
                        continue;
                    }
                    formats.add(new VideoFormat(String.valueOf(f.opt("itag")), url,
                            String.valueOf(f.opt("width")), String.valueOf(f.opt("height"))));
                }
            }
            return new ChannelList(enabled, formats);
        } catch (JSONException e) {
            return null;
        }
    }
}
