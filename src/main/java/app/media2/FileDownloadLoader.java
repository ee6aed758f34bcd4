/*
 * Downloads a URL to a local file on the loader's background thread and reports the outcome as a
 * LoadResult. On HTTP 200 the body is streamed into destinationPath, the wrapper callback is given
 * the path, and the result carries status 200 and that path. Any other status comes back with a
 * null payload, and an IOException gives status -2. Every start forces a fresh load, and stopping
 * cancels it.
 */
package app.media2;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import app.push.CallbackWrapper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloadLoader extends AsyncTaskLoader<LoadResult> {

    public final CallbackWrapper callback;
    public final String destinationPath;
    public final String url;

    public FileDownloadLoader(Context context, String downloadUrl, String destinationPath, CallbackWrapper callback) {
        super(context);
        this.url = downloadUrl;
        this.destinationPath = destinationPath;
        this.callback = callback;
    }

    @Override
    public final LoadResult loadInBackground() {
        final String filePath = destinationPath;
        HttpURLConnection urlConnection = null;
        try {
            URL urlN = new URL(url);
            urlConnection = (HttpURLConnection) urlN.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            final int response = urlConnection.getResponseCode();

            // Only 200 counts as success. A 204, for example, is returned as its own code and no
            // file is written.
            if (response == HttpURLConnection.HTTP_OK) {
                // 保存用パス
                try (FileOutputStream fos = new FileOutputStream(filePath);
                     // ファイル取得
                     InputStream inStream = urlConnection.getInputStream()) {
                    // Copies in 1024-byte chunks until read returns -1. FileOutputStream replaces
                    // any file already at the path.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }
                // Runs on the background thread, after the try-with-resources has closed both
                // streams.
                callback.onComplete(filePath);
                return new LoadResult(HttpURLConnection.HTTP_OK, filePath);
            }

            return new LoadResult(urlConnection.getResponseCode(), null);
        } catch (IOException e) {
            e.printStackTrace();
            // The failure result still carries the path, so callers have to judge by status -2,
            // not by a non-null payload.
            return new LoadResult(-2, filePath);
        } finally {
            // Disconnect runs on every exit path, including the early returns above.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }

    @Override
    public final void onStartLoading() {
        // No result is kept between starts, so each start downloads again.
        forceLoad();
    }

    @Override
    public final void onStopLoading() {
        AndroidUtil.logDebug(FileDownloadLoader.class.getSimpleName(), "stop");
        super.onStopLoading();
        // Cancels the running background load after the base stop handling.
        cancelLoad();
    }
}
