package app.parser;

import java.util.Map;

import app.media2.ValueTransform;
import app.network.ApiClient;

/**
 * The navi server and machine API (ApiEndpoints) under the name most callers use, with the
 * response parsers they hand to DialogParams named after the request each one answers.
 */
public abstract class NaviApi extends ApiEndpoints {
    /** Campaign winner check (Navi/WinnerCheck). */
    public static final ValueTransform winnerCheckHandler = winnerCheckParser;
    /** Genre list. */
    public static final ValueTransform genreHandler = new GenreListParser(1);
    /** Suggested words. */
    public static final ValueTransform suggestHandler = new SuggestOrCourseParser(0);
    /** Songs linked to the requested numbers (selSongNoLinkReqList), keyed by the requested numbers. */
    public static final ValueTransform orderHandler = SongApi.songLinkParser;
    /** Song numbers converted between the two modes, keyed by the requested numbers. */
    public static final ValueTransform packListHandler = new SongSearchMapParser();
    /** Outside links (shop items) of songs. */
    public static final ValueTransform rawHandler = new OutsideUrlParser();
    /** Campaign information list. */
    public static final ValueTransform plainHandler = new CampaignListParser();
    /** The "result" value of a plain answer. */
    public static final ValueTransform dateHandler = new ResultParser();
    /** The answer of a shared session's release (share summary). */
    public static final ValueTransform fallbackHandler = new TogetherParser();
    /** The songs of one shared session. */
    public static final ValueTransform songListParser = new TogetherPlayListParser();
    /** New songs list (favourites sync). */
    public static final NewSongListParser listParser = new NewSongListParser();
    /** Artists list (favourites sync). */
    public static final ArtistListParser artistListParser = new ArtistListParser();
    /** Songs list (favourites sync). */
    public static final SongListParser itemParser = new SongListParser();

    /** The key the SX machine's messages are encoded with: the room id's last characters. */
    public static String getRequestHeaders() {
        return getRoomIdSuffix();
    }

    /** The header carrying a machine session id. */
    public static Map sessionHeaders(String sessionId) {
        return ApiClient.sessionMap(sessionId);
    }
}
