/*
 * Turns a JSON response string into a result object in one of two formats, chosen by the mode
 * fixed at construction. Mode 0 reads song-number lookup results and files each song list under
 * the caller's key whose position matches the entry's seq, returning them in a MapHolder. Any
 * other mode reads a version string and a nested genre tree and returns an EntryList holding the
 * tree flattened by the recursive parseGenres. A JSON error in either branch ends the parse with a
 * runtime exception instead of a partial result.
 */
package app.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media2.AndroidUtil;
import app.media2.AppRuntimeException;
import app.media2.ValueTransform;
import app.util.LogCodes;

public final class GenreParser implements ValueTransform {
  /**
   * Only 0 selects the song-link branch in transform; every other value, such as the 1 used
   * elsewhere, selects the genre-list branch.
   */
  public final int mode;

  public GenreParser(int mode) {
    this.mode=mode;
  }

  /**
   * The arg means different things per branch: for mode 0 it is the String[] of keys indexed by
   * seq, for other modes an optional Integer genre id.
   */
  @Override
  public Object transform(Object arg, String responseString) {
    switch(mode) {
    case 0:
      MapHolder addressPrize;
      // An arg that is not a String[], null included, skips parsing altogether and yields an empty
      // MapHolder.
      if (arg instanceof String[]) {
        String[] keys=(String[])arg;
        try {
          JSONArray jsonArray=new JSONObject(responseString).getJSONArray("selSongNoLinkReqList");
          HashMap<String, List<SongSearchItem>> map2=new HashMap<>(jsonArray.length());
          for (int i=0; i<jsonArray.length(); i++) {
            JSONObject item=jsonArray.getJSONObject(i);
            int seq=item.getInt("seq");
            // seq is 1-based
            int index=seq-1;
            // An entry whose seq lies outside 1..keys.length is dropped: with three keys, seq 4
            // gives index 3 and is skipped, while seq 1 maps to keys[0]. If two entries share a
            // seq, the later list replaces the earlier one under the same key.
            if (index >= 0 && index < keys.length) {
              String key=keys[index];
              JSONArray seqArray=item.getJSONArray("selSongNoList");
              ArrayList<SongSearchItem> arrayList=new ArrayList<>(seqArray.length());
              for (int k=0; k < seqArray.length(); k++) {
                JSONObject songItem=seqArray.getJSONObject(k);
                int naviGroupId=songItem.getInt("naviGroupId");
                int selSongNo=songItem.getInt("selSongNo");
                String songName=songItem.getString("songName");
                String songNameRuby=songItem.getString("songNameRuby");
                String songNameRubySort=songItem.getString("songNameRubySort");
                int artistId=songItem.getInt("artistId");
                int groupArtistId=songItem.getInt("groupArtistId");
                int artistSeq=songItem.getInt("artistSeq");
                String artistName=songItem.getString("artistName");
                String artistNameRuby=songItem.getString("artistNameRuby");
                String artistNameRubySort=songItem.getString("artistNameRubySort");
                // The artist fields are bundled into their own SegmentInfo, which the song item
                // carries; the last three song arguments are passed as null.
                SegmentInfo info2=new SegmentInfo(artistId, groupArtistId, artistName, artistNameRuby, artistNameRubySort, artistSeq, 1);
                SongSearchItem info=new SongSearchItem(naviGroupId, selSongNo, songName, songNameRuby, songNameRubySort, info2, null, null, null);
                arrayList.add(info);
              }
              // Wrapping the list keeps callers of the returned map from changing it.
              map2.put(key, Collections.unmodifiableList(arrayList));
            }
          }
          addressPrize=new MapHolder(map2);
        }
        catch(JSONException e) {
          // A missing key or wrong type in any entry aborts the whole parse, so no partly filled
          // map is returned.
          String simpleName=GenreParser.class.getSimpleName();
          throw LogCodes.wrapException(e, new StringBuilder("exception1 : "), simpleName);
        }
      }
      else {
        addressPrize=new MapHolder(new HashMap<>());
      }
      return addressPrize;
    default:
      try {
        ArrayList<ParcelItem> genres=new ArrayList<>();
        JSONObject jsonObject1=new JSONObject(responseString);
        String version=jsonObject1.getString("version");
        JSONArray genreList=jsonObject1.getJSONArray("genreList");
        // An Integer -1, or any non-Integer arg, flattens the whole tree with -1 as the top
        // parent. Any other Integer flattens only the children of the top-level genre with that
        // id, using that id as their parent and leaving the genre itself out: arg 12 returns the
        // subtree under genre 12 without a 12 entry. No match gives an empty list.
        if (arg instanceof Integer) {
          int id=(Integer)arg;
          if (id == -1) {
            parseGenres(genres, genreList, -1);
          }
          else {
            int len=genreList.length();
            for (int i2=0; i2<len; i2++) {
              JSONObject genre=genreList.getJSONObject(i2);
              int genreId=genre.getInt("genreId");
              if (id == genreId) {
                parseGenres(genres, genre.getJSONArray("genreList"), genreId);
              }
            }
          }
        }
        else {
          parseGenres(genres, genreList, -1);
        }
        return new EntryList(version, genres);
      }
      catch(JSONException e) {
        // The JSON message is logged, then a bare AppRuntimeException is thrown without the
        // original cause.
        AndroidUtil.logError("GenreListParser", e.getMessage());
        throw new AppRuntimeException();
      }
    }
  }

  // flattens the genre tree into entries, each pointing to its parent id
  public static void parseGenres(ArrayList<ParcelItem> entries, JSONArray genreList, int parentId) {
    try {
      int length=genreList.length();
      for (int i=0; i<length; i++) {
        JSONObject genreItem=genreList.getJSONObject(i);
        int genreId=genreItem.getInt("genreId");
        String genreName=genreItem.getString("genreName");
        String genreType=genreItem.getString("genreDv");
        int karaoke;
        // The genreDv text picks a kind code: contents 1, artist 2, artist_with_contents 3, tieup
        // 4, contents_with_tieup 5, and any other text 6. For example, "tieup" gives 4.
        if ("contents".equals(genreType)) {
          karaoke=1;
        }
        else if ("artist".equals(genreType)) {
          karaoke=2;
        }
        else if ("artist_with_contents".equals(genreType)) {
          karaoke=3;
        }
        else if ("tieup".equals(genreType)) {
          karaoke=4;
        }
        else if ("contents_with_tieup".equals(genreType)) {
          karaoke=5;
        }
        else {
          karaoke=6;
        }
        JSONArray genreList2=genreItem.getJSONArray("genreList");
        // getJSONArray throws on a missing key rather than returning null, so each genre must
        // carry a genreList; an empty one marks a leaf, and its entry is added with the flag
        // false.
        if (genreList2==null || genreList2.length()<=0) {
          entries.add(new ParcelItem(genreId, karaoke, parentId, genreName, false));
        }
        else {
          // The parent is added before its children are walked, giving depth-first order: for
          // A{B,C} followed by D, the list is A, B, C, D, with B and C pointing to A's id.
          entries.add(new ParcelItem(genreId, karaoke, parentId, genreName, true));
          parseGenres(entries, genreList2, genreId);
        }
      }
    }
    catch(JSONException e) {
      AndroidUtil.logError("GenreListParser", e.getMessage());
      throw new AppRuntimeException();
    }
  }
}
