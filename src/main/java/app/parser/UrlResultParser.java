/*
 * Turns a reply carrying a "result" code into a CodeMessage with a shifted status. On success
 * only, it also carries the "url". JSON errors are rethrown via LogCodes.wrapException.
 */
package app.parser;

import app.media2.ValueTransform;
import app.util.LogCodes;
import org.json.JSONException;
import org.json.JSONObject;

public final class UrlResultParser implements ValueTransform {
	@Override public final Object transform(Object obj, String dataString) {
		try {
			JSONObject jsonObject = new JSONObject(dataString);
			String result = jsonObject.getString("result");
			int resultCode;
			try {
				resultCode = Integer.parseInt(result);
			} catch (NumberFormatException ex) {
				// A non-numeric result becomes 99, which lands in the default branch and ends as
				// status 5.
				resultCode = 99;
			}
			String url;
			// Codes 0 to 3 map to 1 to 4; for example, "2" gives 3. Only code 0 reads "url", which
			// must then be present. Every other code, including negatives, gives 5.
			switch (resultCode) {
				case 0:
					url = jsonObject.getString("url");
					resultCode = 1;
					break;
				case 1:
					url = null;
					resultCode = 2;
					break;
				case 2:
					url = null;
					resultCode = 3;
					break;
				case 3:
					url = null;
					resultCode = 4;
					break;
				default:
					url = null;
					resultCode = 5;
			}
			CodeMessage resultObj =  new CodeMessage(resultCode, url);
			return resultObj;
		} catch (JSONException ex) {
			String simpleName = UrlResultParser.class.getSimpleName();
			throw LogCodes.wrapException(ex, new StringBuilder("exception1 : "), simpleName);
		}
	}
}
