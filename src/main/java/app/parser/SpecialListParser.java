/*
 * Parses the all_songlist array into SpecialIndexEntry objects in response order, ignoring arg; a
 * JSON error is wrapped through LogCodes and rethrown.
 */
package app.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.SpecialIndexEntry;
import app.media2.ValueTransform;
import app.util.LogCodes;

public final class SpecialListParser implements ValueTransform {
  @Override
  public Object transform(Object arg, String responseString) {
    try {
      JSONObject jsonObject=new JSONObject(responseString);
      JSONArray array=jsonObject.getJSONArray("all_songlist");
      int len=array.length();
      ArrayList<SpecialIndexEntry> arrayList=new ArrayList<>(len);
      for (int i=0; i<len; i++) {
        JSONObject item=array.getJSONObject(i);
        String key=item.getString("special_id");
        String title=item.getString("special_name");
        int category;
        // The server's category ids are remapped: "1" to 3, "2" to 2, "3" to 1, "4" to 4, and any
        // other value to 5.
        switch (item.getString("category_id")) {
        case "1":
          category=3;
          break;
        case "2":
          category=2;
          break;
        case "3":
          category=1;
          break;
        case "4":
          category=4;
          break;
        default:
          category=5;
          break;
        }
        // url is optional and defaults to an empty string; new_flg counts as new only when it
        // equals "1".
        String url=item.has("url") ? item.getString("url") : "";
        String isNew=item.getString("new_flg");
        // sort must be present and an integer, or the parse fails, but its value is discarded, so
        // entries keep response order.
        item.getInt("sort");
        arrayList.add(new SpecialIndexEntry(key, title, category, url, "1".equals(isNew)));
      }
      return arrayList;
    }
    catch (JSONException e) {
      String simpleName=SpecialListParser.class.getSimpleName();
      throw LogCodes.wrapException(e, new StringBuilder("exception1 : "), simpleName);
    }
  }
}
