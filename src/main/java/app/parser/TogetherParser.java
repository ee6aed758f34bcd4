package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

import app.media2.ValueTransform;
import app.util.LogCodes;

public final class TogetherParser implements ValueTransform {
  @Override
  public Object transform(Object arg, String responseString) {
    try {
      // All five fields must be present, or the parse fails. Only the result value is carried into
      // the returned ReleaseResult, the type SummaryTask reads.
      JSONObject jsonObject=new JSONObject(responseString);
      String result=jsonObject.getString("result");
      jsonObject.getString("together_id");
      jsonObject.getString("together_name");
      jsonObject.getString("nickname");
      jsonObject.getString("expires_date");
      return new ReleaseResult(result);
    }
    catch(JSONException e) {
      String simpleName=TogetherParser.class.getSimpleName();
      throw LogCodes.wrapException(e, new StringBuilder("exception1 : "), simpleName);
    }
  }
}
