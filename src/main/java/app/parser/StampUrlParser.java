/*
 * Reads the one stamp_url string from the response and returns it in a TextHolder; a missing key
 * or malformed JSON is rethrown through LogCodes.wrapParseError.
 */
package app.parser;

import app.media2.ValueTransform;
import app.util.LogCodes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the download URL of a stamp.
 */
public final class StampUrlParser implements ValueTransform
{
	private static final String KEY_STAMP_URL = "stamp_url";

	@Override
	public Object transform(Object authToken, String content)
	{
		try {
			JSONObject holder = new JSONObject(content);
			String url = holder.getString(KEY_STAMP_URL);
			return new TextHolder(url);
		} catch (JSONException e) {
			String simpleName = StampUrlParser.class.getSimpleName();
			throw LogCodes.wrapParseError(e, new StringBuilder("exception1 : "), simpleName);
		} 
	}

}
