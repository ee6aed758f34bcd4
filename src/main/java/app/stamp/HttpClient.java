package app.stamp;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import app.model.ApiResult;

/**
 * The HTTP client (StampRepository) under the name its callers use: request sends one request
 * and parses the answer (see StampRepository.sendRequest); openStream opens a GET download.
 * dbHelper is the local artist database the library sync reads.
 */
public class HttpClient extends StampRepository {
    public static LocalArtistDbHelper dbHelper;

    public HttpClient() {
        super();
    }

    public ApiResult request(Uri uri, Map headers, int method, Map params, Class responseClass) {
        return sendRequest(uri, headers, method, params, responseClass);
    }

    /** Opens the body of a GET of url with these headers; throws when the server answers an error. */
    public static InputStream openStream(String url, Map headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        if (headers != null) {
            Iterator it = headers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                connection.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            connection.disconnect();
            throw new IOException("HTTP " + status);
        }
        return connection.getInputStream();
    }
}
