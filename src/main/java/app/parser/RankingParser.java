/*
 * Converts a ranking response into a ResultList with one RankingItem per contents_list entry, in
 * the order the response gives them; arg is ignored. The top-level special_name must be present,
 * but it is not carried into the result. Each entry's tie_up list becomes a list of StringPair
 * values.
 */
package app.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.RankingItem;
import app.api.ResultList;
import app.api.StringPair;
import app.media2.ValueTransform;
import app.util.LogCodes;

public final class RankingParser implements ValueTransform {
  @Override
  public Object transform(Object arg, String responseString) {
    try {
      JSONObject root=new JSONObject(responseString);
      String title=root.getString("special_name");
      JSONArray contentList=root.getJSONArray("contents_list");
      int len1=contentList.length();
      ArrayList<RankingItem> rankings=new ArrayList<>(len1);
      for (int i=0; i<len1; i++) {
        JSONObject rankItem=contentList.getJSONObject(i);
        String key=rankItem.getString("navi_grp_id");
        String titleKana=rankItem.getString("slc");
        String songName=rankItem.getString("song_name");
        String songKanaSearch=rankItem.getString("song_kana_search");
        String songKanaSort=rankItem.getString("song_kana_sort");
        String artistName=rankItem.getString("artist_name");
        String artistKanaSearch=rankItem.getString("artist_kana_search");
        String artistKanaSort=rankItem.getString("artist_kana_sort");
        // Both ranks arrive as strings; a value that is not a plain integer, such as "abc",
        // becomes -1, while "3" becomes 3.
        String currRank=rankItem.getString("curr_rank");
        int currRankNum;
        try {
          currRankNum=Integer.parseInt(currRank);
        }
        catch(NumberFormatException e) {
          currRankNum=-1;
        }
        String prevRank=rankItem.getString("prev_rank");
        int prevRankNum;
        try {
          prevRankNum=Integer.parseInt(prevRank);
        }
        catch(NumberFormatException e) {
          prevRankNum=-1;
        }
        JSONArray tieupArray=rankItem.getJSONArray("tieup_list");
        int len2=tieupArray.length();
        ArrayList<StringPair> tieups=new ArrayList<>(len2);
        for (int j=0; j<len2; j++) {
          JSONObject tieupItem=tieupArray.getJSONObject(j);
          String tieupKey=tieupItem.getString("tieup_id");
          String tieupName=tieupItem.getString("tieup_name");
          tieups.add(new StringPair(tieupKey, tieupName));
        }
        // The kana search and sort fields for the song and the artist are required, since
        // getString throws when they are absent, but none of the four is passed to RankingItem.
        RankingItem item=new RankingItem(key, titleKana, songName, artistName, currRankNum, prevRankNum, tieups);
        rankings.add(item);
      }
      return new ResultList(rankings);
    }
    catch(JSONException e) {
      String simpleName=RankingParser.class.getSimpleName();
      throw LogCodes.wrapException(e, new StringBuilder("exception1 : "), simpleName);
    }
  }
}
