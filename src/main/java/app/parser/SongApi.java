/*
 * Static helpers for song-related server requests, plus parser instances created once at class
 * load and shared by every caller. fetchSongsByKeys builds and runs a GET request synchronously
 * and folds each failure into a negative status inside a LoadResult. requestMusicLink and
 * requestSongDetail build parameter lists and pass them, with a parser, to DialogParams. The
 * membership helpers read the paired session's room id and status from PlaybackState, and the code
 * mappers turn rank and arrangement codes into levels and string resources.
 */
package app.parser;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.api.PairingManager;
import app.api.PlaybackState;
import app.database.AlbumSongItem;
import app.dialog.DialogParams;
import app.media2.AndroidUtil;
import app.media2.AppRuntimeException;
import app.media2.LoadResult;
import app.stamp.CommonHelpers;
import model.AppHelpers;

import jp.co.renbezo.spnavi.R;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SongApi {
  public static final StampListParser dateFormatter = new StampListParser();
  public static final StampUrlParser stampUrlParser = new StampUrlParser();
  public static final VersionInfoParser versionInfoParser = new VersionInfoParser();
  public static final SxSpecialListParser sxSpecialListParser = new SxSpecialListParser();
  public static final SxRankingParser sxRankingParser = new SxRankingParser();
  public static final KeyResultParser keyResultParser = new KeyResultParser();
  public static final UrlResultParser urlResultParser = new UrlResultParser();
  public static final ResultListParser resultListParser = new ResultListParser();
  public static final NewSongListParser listResultParser = new NewSongListParser();
  /**
   * The two SongInfoParser instances differ only in their constructor argument; requestSongDetail
   * uses the one built with 1.
   */
  public static final SongInfoParser songInfoParser = new SongInfoParser(0);
  public static final SuggestParser suggestParser = new SuggestParser();
  public static final HotWordParser hotWordParser = new HotWordParser();
  /**
   * The genre tree is parsed with mode 1, while song links use mode 0 of the same class.
   */
  public static final GenreParser genreListParser = new GenreParser(1);
  public static final SongInfoParser songInfoParserAlt = new SongInfoParser(1);
  public static final LyricLinkParser lyricLinkParser = new LyricLinkParser();
  public static final GenreParser songLinkParser = new GenreParser(0);
  public static final SuggestOrCourseParser suggestOrCourseParser = new SuggestOrCourseParser(1);

  public static final String[] rankLabels = new String[]{
      "F",
      "E",
      "D",
      "C",
      "B",
      "A",
      "0",
      "1",
      "2",
      "3",
      "4",
      "5",
      "6"
  };
  /**
   * Both label arrays hold 13 entries; levelLabels runs from -6 to 6, so index i reads as level
   * i-6 (index 0 is "-6").
   */
  public static final String[] levelLabels = new String[]{
      "-6",
      "-5",
      "-4",
      "-3",
      "-2",
      "-1",
      "0",
      "1",
      "2",
      "3",
      "4",
      "5",
      "6"
  };

  public static final SxPlayHistoryParser sxPlayHistoryParser = new SxPlayHistoryParser();
  public static final ResultParser2 resultParser2 = new ResultParser2();
  public static final SpecialListParser specialListParser = new SpecialListParser();
  public static final RankingParser rankingParser = new RankingParser();
  public static final OutsideUrlParser outsideUrlParser = new OutsideUrlParser();
  public static final BlockListParser GET_METHOD = new BlockListParser();

  public static Date parseDateTime(String value) {
    Date date=null;
    try {
      // A new SimpleDateFormat is built on each call because the class is not thread-safe; it uses
      // the default time zone and locale. On a parse failure the error is logged and null is
      // returned, so callers must check for null.
      date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value);
    }
    catch(ParseException e) {
      AndroidUtil.logError(SongApi.class.getSimpleName(), "exception1 : "+e.toString());
    }
    return date;
  }

  public static int compareRankCodes(String rankCode1, String rankCode2) {
    // A negative result means the first code ranks lower: "J" against "X" gives 1-5 = -4. Null and
    // unknown codes count as 0, so they sort below every known code.
    return rankCodeToLevel(rankCode1)-rankCodeToLevel(rankCode2);
  }

  public static LoadResult fetchSongsByKeys(Context context, String... keys) {
    // keys are sent comma separated
    StringBuilder buffer=null;
    // The keys are joined in order with commas, so "a", "b" becomes "a,b".
    for (String key : keys) {
      if (buffer==null) {
        buffer=new StringBuilder(key);
      }
      else {
        buffer.append(",");
        buffer.append(key);
      }
    }
    // Only the scheme and host are taken from the base URI; the path and every query value except
    // the joined keys are fixed.
    Uri baseUri=Uri.parse("https://config.example");
    okhttp3.HttpUrl.Builder urlBuilder=new okhttp3.HttpUrl.Builder();
    urlBuilder.scheme(baseUri.getScheme());
    urlBuilder.host(baseUri.getHost());
    urlBuilder.addPathSegment("Common");
    urlBuilder.addPathSegment("GetConfig");
    urlBuilder.addQueryParameter("contents_type", "90");
    urlBuilder.addQueryParameter("api_ver", "1");
    urlBuilder.addQueryParameter("key", buffer.toString());

    ArrayMap<String, String> requestHeaders=new ArrayMap<>();
    requestHeaders.put("X-AppId", "YOUR_APP_ID");
    requestHeaders.put("X-AppVer", AndroidUtil.getAppVersion(context));
    requestHeaders.put("X-JsId", "");
    requestHeaders.put("X-Pwd", "");
    requestHeaders.put("X-AuthFlag", "0");
    requestHeaders.put("X-OSName", "Android");
    requestHeaders.put("X-OSVer", Build.VERSION.RELEASE);
    String operatorName;
    try {
      // The carrier name and device model are URL-encoded, because OkHttp rejects header values
      // with non-ASCII characters.
      operatorName=URLEncoder.encode(AndroidUtil.getNetworkOperatorName2(context), "UTF-8");
    }
    catch(UnsupportedEncodingException e) {
      operatorName="";
    }
    requestHeaders.put("X-Carrier", operatorName);
    String deviceName;
    try {
      deviceName=URLEncoder.encode(Build.MODEL, "UTF-8");
    }
    catch(UnsupportedEncodingException e) {
      deviceName="";
    }
    requestHeaders.put("X-Device", deviceName);
    requestHeaders.put("X-UUID", AndroidUtil.getOrCreateUuid(context));

    // A new client is built on each call, and execute below blocks, so this method must be called
    // off the main thread.
    okhttp3.OkHttpClient httpClient=new okhttp3.OkHttpClient();
    Map<Object, Object> tags=new LinkedHashMap<>();
    okhttp3.HttpUrl url=urlBuilder.build();
    okhttp3.Headers headers=okhttp3.Headers.of(requestHeaders);
    // request tags are passed on as an immutable copy
    Map tagMap;
    if (tags.isEmpty()) {
      tagMap=Collections.emptyMap();
    }
    else {
      tagMap=Collections.unmodifiableMap(new LinkedHashMap<>(tags));
    }
    okhttp3.Request request=new okhttp3.Request(url, "GET", headers, null, tagMap);
    okhttp3.Response response;
    try {
      // A network failure becomes status -2; an absent, unreadable or unparseable body on a 200
      // becomes -3. Only a 200 carries the parsed list.
      response=httpClient.newCall(request).execute();
    }
    catch(IOException e) {
      return new LoadResult(-2, null);
    }
    if (response.code()==200) {
      okhttp3.ResponseBody responseBody=response.body();
      if (responseBody==null) {
        return new LoadResult(-3, null);
      }
      String responseContent;
      try {
        responseContent=responseBody.string();
      }
      catch(IOException e) {
        return new LoadResult(-3, null);
      }
      MutableResultList result;
      try {
        // The shared list parser is called with a null arg. Only its AppRuntimeException is turned
        // into -3; any other exception propagates to the caller.
        result=(MutableResultList)resultListParser.transform(null, responseContent);
      }
      catch(AppRuntimeException e) {
        return new LoadResult(-3, null);
      }
      return new LoadResult(200, result);
    }
    // Non-200 responses are closed here, and their HTTP code is returned with no payload; on the
    // 200 path, reading the body with string() closes it.
    response.close();
    return new LoadResult(response.code(), null);
  }

  public static LoadResult requestMusicLink(Context context, List<AlbumSongItem> song_list, int reqId) {
    JSONArray song_list2=new JSONArray();
    String[] keys=new String[song_list.size()];
    int index=0;
    for (AlbumSongItem item : song_list) {
      // seq is 1-based
      keys[index++]=item.id;
      HashMap<String, String> map=new HashMap<>();
      // index has already been incremented, so each seq is one more than its key's array slot: for
      // three songs, seqs "1", "2" and "3" pair with keys[0], keys[1] and keys[2].
      map.put("seq", String.valueOf(index));
      map.put("songName", item.songName);
      map.put("artistName", item.artistName);
      song_list2.put(new JSONObject(map));
    }

    HashMap<String, Object> map=new HashMap<>();
    map.put("lyricLinkReqList", song_list2);
    JSONObject object=new JSONObject(map);

    ArrayList<http.NameValuePair> params=new ArrayList();
    params.add(new http.NameValuePair("lyricLinkReq", object.toString()));
    params.add(new http.NameValuePair("interactionFlg", "0"));
    // The pre parameter is sent only when reqId is positive; 0 or a negative value omits it.
    if (reqId>0) {
      params.add(new http.NameValuePair("pre", String.valueOf(reqId)));
    }
    String url=AppHelpers.appendResourceString(context, R.string.url_music_link, AppHelpers.addPairAndNewBuilder(
        "apiVer", "1", params, "https://music-link.example"));
    // The keys array goes along with lyricLinkParser so that the results can be tied back to song
    // ids in request order.
    return new DialogParams(context, url, 7, params, lyricLinkParser, keys)
        .createRequest();
  }

  // maps a rank code to its level, 0 for unknown codes
  public static int rankCodeToLevel(String rankCode) {
    // Null is checked first so the equals calls cannot throw. Matching is case-sensitive, so "j"
    // gives 0, and two pairs of codes share a level: "Q" and "R" both give 3, "T" and "U" both
    // give 4.
    if (rankCode==null) {
      return 0;
    }
    if (rankCode.equals("J")) {
      return 1;
    }
    else if (rankCode.equals("N")) {
      return 2;
    }
    else if (rankCode.equals("Q") || rankCode.equals("R")) {
      return 3;
    }
    else if (rankCode.equals("T") || rankCode.equals("U")) {
      return 4;
    }
    else if (rankCode.equals("X")) {
      return 5;
    }
    else if (rankCode.equals("W")) {
      return 6;
    }
    else if (rankCode.equals("Z")) {
      return 7;
    }
    return 0;
  }

  public static void requestGetConfig(Context context, androidx.loader.app.LoaderManager loaderManager,
                                      ResultCallback callback) {

    Bundle bundle=new Bundle();
    bundle.putString("contents_type", "90");
    bundle.putString("api_ver", "7");

    // restartLoader replaces any loader already running under id 1, so a repeated call discards
    // the earlier request's pending result. This request asks for api_ver 7, while
    // fetchSongsByKeys sends 1.
    loaderManager.restartLoader(1, bundle,
        new StampLoaderCallbacks(context, callback, 2));
  }

  public static LoadResult requestSongDetail(Context context, String kind, int selSongNo, boolean interactive, int reqId) {
    ArrayList<http.NameValuePair> params=new ArrayList<>();
    params.add(new http.NameValuePair("kind", kind));
    params.add(new http.NameValuePair("selSongNo", String.valueOf(selSongNo)));
    // The interactive flag is sent as "1" or "0".
    params.add(new http.NameValuePair("interactionFlg", interactive ? "1" : "0"));
    if (reqId>0) {
      params.add(new http.NameValuePair("pre", String.valueOf(reqId)));
    }
    String url=AppHelpers.appendResourceString(context, R.string.url_song_detail_new, AppHelpers.addPairAndNewBuilder(
        "apiVer", "1", params, "https://song-detail.example"));
    return new DialogParams(context, url, 7, params, songInfoParserAlt, null)
        .createRequest();
  }

  // string resource for an arrangement code
  public static int getArrangeLabelRes(int code) {
    // Codes map to resources out of numeric order: code 4 gives arrange08, and 26 and 27 share
    // arrange28. Codes 31 and 32, negatives, and anything above 33 fall to arrange24.
    switch(code) {
    case 0:
      return R.string.arrange09;
    case 1:
      return R.string.arrange01;
    case 2:
      return R.string.arrange02;
    case 3:
      return R.string.arrange03;
    case 4:
      return R.string.arrange08;
    case 5:
      return R.string.arrange15;
    case 6:
      return R.string.arrange12;
    case 7:
      return R.string.arrange04;
    case 8:
      return R.string.arrange05;
    case 9:
      return R.string.arrange06;
    case 10:
      return R.string.arrange13;
    case 11:
      return R.string.arrange16;
    case 12:
      return R.string.arrange17;
    case 13:
      return R.string.arrange18;
    case 14:
      return R.string.arrange19;
    case 15:
      return R.string.arrange20;
    case 16:
      return R.string.arrange21;
    case 17:
      return R.string.arrange22;
    case 18:
      return R.string.arrange23;
    case 19:
      return R.string.arrange07;
    case 20:
      return R.string.arrange10;
    case 21:
      return R.string.arrange11;
    case 22:
      return R.string.arrange25;
    case 23:
      return R.string.arrange14;
    case 24:
      return R.string.arrange26;
    case 25:
      return R.string.arrange27;
    case 26:
    case 27:
      return R.string.arrange28;
    case 28:
      return R.string.arrange29;
    case 29:
      return R.string.arrange30;
    case 30:
      return R.string.arrange31;
    case 33:
      return R.string.arrange33;
    default:
      return R.string.arrange24;
    }
  }

  /**
   * Returns true only when paired, with room id T, W, X or Z, and a session status of 3, 4 or 5.
   * For example, status 3 gives code 2, which counts as active, while status 1 gives 0, which does
   * not.
   */
  public static boolean hasActiveMembership() {
    if (PairingManager.Session.isPaired()) {
      PlaybackState playbackState=PlaybackState.instance;
      String roomId=playbackState.getRoomId();
      if (!roomId.equals("T") && !roomId.equals("W") && !roomId.equals("X") && !roomId.equals("Z")) {
        return false;
      }
      int code=(playbackState.getSessionStatus() - 1);
      return code==2 || code==3 || code==4;
    }
    return false;
  }

  /**
   * The checks run in order: unpaired gives 3, a room other than W or Z gives 4, a status of 4 or
   * 5 gives 1, and anything else gives 5. For example, room "W" with status 4 gives code 3 and
   * returns 1.
   */
  public static int getMembershipLevel() {
    if (PairingManager.Session.isPaired()) {
      PlaybackState playbackState=PlaybackState.instance;
      String roomId=playbackState.getRoomId();
      if (!roomId.equals("W") && !roomId.equals("Z")) {
        return 4;
      }
      int code=(playbackState.getSessionStatus() - 1);
      if (code==3 || code==4) {
        return 1;
      }
      return 5;
    }
    return 3;
  }

  /**
   * The photo service state the song detail screen asks for before picking photos to send with a
   * reservation (same rule as getMembershipLevel): 1 photos can be sent, 3 not paired, 4 the paired
   * machine can't take photos, 5 its line doesn't support them.
   */
  public static int getPhotoServiceState() {
    return getMembershipLevel();
  }

  /**
   * Unlike the other membership checks, this one looks only at the context and does not check
   * pairing. Rooms Q and Z always count as premium; T, W and X count only with a session status of
   * 4 or 5; every other room, R included, does not.
   */
  public static boolean isPremiumUser(Context context) {
    if (context==null) {
      return false;
    }
    PlaybackState playbackState=PlaybackState.instance;
    String roomId=playbackState.getRoomId();
    if (roomId.equals("Q")) {
      return true;
    }
    if (!roomId.equals("T") && !roomId.equals("W") && !roomId.equals("X")) {
      if (roomId.equals("Z")) {
        return true;
      }
      return false;
    }
    int code=(playbackState.getSessionStatus() - 1);
    return code==3 || code==4;
  }
}
