/*
 * Converts a JSON reply carrying a "result" code into an ApiResponse. The response holds a
 * remapped status, and it carries a key and expiry date only on success. JSON errors are rethrown
 * through LogCodes.wrapException.
 */
package app.parser;

import java.util.Date;

import app.media2.ValueTransform;
import app.util.LogCodes;
import org.json.JSONException;
import org.json.JSONObject;

public final class KeyResultParser implements ValueTransform {
	@Override public final Object transform(Object obj, String dataString) {
		try {
			JSONObject jsonObject = new JSONObject(dataString);
			String result = jsonObject.getString("result");
			int resultCode;
			try {
				resultCode = Integer.parseInt(result);
			} catch (NumberFormatException ex) {
				// A non-numeric result becomes 99, so it falls to the default branch; for example,
				// "abc" ends as status 3.
				resultCode = 99;
			}
			String key;
			Date expiresDate;
			// Server codes shift up by one: 0 becomes 1 and reads the key and date, 1 becomes 2,
			// and any other code becomes 3.
			switch (resultCode) {
				case 0:
					key = jsonObject.getString("key");
					// Only the success branch requires "key" and "expires_date"; if either is
					// absent, getString throws JSONException and the whole parse fails.
					expiresDate = SongApi.parseDateTime(jsonObject.getString("expires_date"));
					resultCode = 1;
					break;
				case 1:
					key = null;
					expiresDate = null;
					resultCode = 2;
					break;
				default:
					key = null;
					expiresDate = null;
					resultCode = 3;
			}
			ApiResponse resultObj = new ApiResponse(resultCode, key, expiresDate);
			return resultObj;
		} catch (JSONException ex) {
			String simpleName = KeyResultParser.class.getSimpleName();
			throw LogCodes.wrapException(ex, new StringBuilder("exception1 : "), simpleName);
		}
	}
}
