/*
 * Turns a JSON answer into a Boolean that is true only when its result string is exactly "0".
 */
package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

import app.media2.ValueTransform;
import app.util.LogCodes;

public final class ResultSuccessParser implements ValueTransform {
  @Override
  public Object transform(Object arg, String responseString) {
    try {
      // A missing result key throws and is rethrown through LogCodes.
      return new JSONObject(responseString).getString("result").equals("0");
    }
    catch(JSONException e) {
      String simpleName=ResultSuccessParser.class.getSimpleName();
      throw LogCodes.wrapException(e, new StringBuilder("exception1 : "), simpleName);
    }
  }
}
