/*
 * Runs one form-encoded POST to a fixed URL as an AsyncTask and reports the outcome to a Handler.
 * onPreExecute cancels the task when there is no network. doInBackground builds app, device and
 * optional login headers, encodes the NameValuePair arguments as the body and sends the request
 * with OkHttp. onPostExecute or onCancelled then stores a code in resultCode and sends empty
 * message 0. The code is the HTTP status, -2 for a failed connection or a cancel, or -3 when a 200
 * response body can't be read. responseBody is set only for a readable 200.
 */
package app.parser;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import app.api.AppPrefs;
import app.dialog2.DialogHelper;
import http.NameValuePair;
import app.media2.AndroidUtil;
import app.stamp.AppLogger;

public final class PostRequestTask extends AsyncTask {
    public final transient androidx.fragment.app.FragmentActivity activity;
    public final transient Context context;
    public final transient Handler handler;
    public final transient Lock readLock;
    public transient int resultCode;
    public transient String responseBody;
    public final transient String url;
    public boolean useAuth;
    public final transient boolean showDialog;

    /**
     * context and url must be non-null, or IllegalArgumentException is thrown; activity may be
     * null. useAuth ends up true, so login headers are sent whenever stored credentials allow it.
     */
    public PostRequestTask(Context context, androidx.fragment.app.FragmentActivity activity, RequestCallback handler, String url) {
        this.useAuth = false;
        if (context == null || url == null) throw new IllegalArgumentException();
        this.context = context;
        this.activity = activity;
        this.handler = handler;
        this.url = url;
        this.showDialog = false;
        this.useAuth = true;
        // A fair read-write lock; only its read lock is kept, in readLock.
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
        this.readLock = lock.readLock();
        lock.writeLock();
        String simpleName = PostRequestTask.class.getSimpleName();
        StringBuilder sb = new StringBuilder("mUrl:");
        sb.append(url);
        AndroidUtil.logVerbose(simpleName, sb.toString());
        String cs = "mCharset:UTF-8";
        AndroidUtil.logVerbose(PostRequestTask.class.getSimpleName(), cs);
    }

    @Override
    public Object doInBackground(Object[] nvPairs) {
        // The execute arguments are read as an array of NameValuePair.
        NameValuePair[] pairs = (NameValuePair[]) nvPairs;
        AndroidUtil.logVerbose(PostRequestTask.class.getSimpleName(), "doInBackground()");
        HashMap headers = new HashMap();
        headers.put("X-AppId", "YOUR_APP_ID");
        Context ctx = this.context;
        String appVersion = AndroidUtil.getAppVersion(ctx);
        headers.put("X-AppVer", appVersion);
        String uuid = AndroidUtil.getOrCreateUuid(ctx);
        headers.put("X-UUID", uuid);
        String username = AppPrefs.getDecryptedUsername(ctx);
        String password = AppPrefs.getDecryptedPassword(ctx);
        // Real credentials are sent only when useAuth is set, both stored values are non-empty and
        // the user is logged in. In every other case X-JsId and X-Pwd are empty and X-AuthFlag is
        // 0.
        if (this.useAuth && username.length() != 0 && password.length() != 0) {
            boolean isLoggedIn = AppPrefs.isLoggedIn(ctx);
            if (!isLoggedIn) {
                headers.put("X-JsId", "");
                headers.put("X-Pwd", "");
                headers.put("X-AuthFlag", "0");
            } else {
                headers.put("X-JsId", username);
                headers.put("X-Pwd", password);
                headers.put("X-AuthFlag", "1");
            }
        } else {
            headers.put("X-JsId", "");
            headers.put("X-Pwd", "");
            headers.put("X-AuthFlag", "0");
        }

        headers.put("X-OSName", "Android");
        String release = Build.VERSION.RELEASE;
        headers.put("X-OSVer", release);
        // X-Pre is 0 unless debug mode is on; in debug mode it carries the stored debug value.
        boolean isDebug = AppPrefs.isDebugMode(ctx);
        int pre = 0;
        if (isDebug) {
            pre = AppPrefs.getDebugPre(ctx);
        }
        String preStr = String.valueOf(pre);
        headers.put("X-Pre", preStr);
        HashMap formParams = new HashMap();
        // The pairs go into a map, so a repeated name keeps only its last value. Each name and
        // value is cast to String.
        for (NameValuePair p : pairs) {
            String name = (String) p.name;
            String value = (String) p.value;
            formParams.put(name, value);
        }
        Pattern pattern = null;
        // The body is the encoded query text with a UTF-8 form content type, matching the charset
        // the constructor logs.
        okhttp3.MediaType mediaType = okhttp3.MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
        String queryStr = AppLogger.encodeQuery(formParams);
        okhttp3.RequestBody body = okhttp3.RequestBody.create(queryStr, mediaType);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        okhttp3.HttpUrl.Builder urlBuilder = new okhttp3.HttpUrl.Builder();
        // HttpUrl.get throws IllegalArgumentException for a URL it can't parse, and that exception
        // is not caught by the IOException handler.
        urlBuilder = okhttp3.HttpUrl.get(this.url).newBuilder();
        builder.url(urlBuilder.build());

        builder.headers(okhttp3.Headers.of(headers));

        builder.method("POST", body);

        okhttp3.Request request = builder.build();

        okhttp3.Response response;
        try {
            // lets the compiler accept the IOException handler below
            if (false) {
                throw (IOException) null;
            }
            // A new OkHttpClient is created for each run. execute blocks this background thread
            // until the response arrives.
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
            okhttp3.Call call = client.newCall(request);
            response = call.execute();
        } catch (IOException e) {
            String simpleName = PostRequestTask.class.getSimpleName();
            String msg = e.getMessage();
            AndroidUtil.logError(simpleName, msg);
            return -2;
        }

        int httpStatus = response.code();
        // Only a 200 reads the body; any other status is returned unchanged and responseBody is
        // left as it was. A missing or unreadable body turns the 200 into -3.
        if (httpStatus == 200) {
            okhttp3.ResponseBody bodyObj = response.body();
            if (bodyObj != null) {
                try {
                    // lets the compiler accept the IOException handler below
                    if (false) {
                        throw (IOException) null;
                    }
                    this.responseBody = bodyObj.string();
                } catch (IOException e) {
                    e.printStackTrace();
                    return -3;
                }
            } else {
                return -3;
            }
        }

        return httpStatus;
    }

    @Override
    public void onCancelled() {
        boolean showDialog = this.showDialog;
        if (showDialog) {
            DialogHelper.dismissProgressDialog();
        }
        super.onCancelled();
        // onPreExecute cancels only when there is no network: the handler is told, with -2 as for a
        // failed connection.
        this.resultCode = -2;
        this.handler.sendEmptyMessage(0);
    }

    @Override
    public void onPostExecute(Object result) {
        // doInBackground returns an int on every path, so the result is always an Integer: the
        // status, -2 or -3.
        Integer status = (Integer) result;
        if (this.showDialog) {
            DialogHelper.dismissProgressDialog();
        }
        // resultCode is set before the message is sent, so the receiver can read it when it
        // handles message 0.
        this.resultCode = status;
        this.handler.sendEmptyMessage(0);
    }

    @Override
    public void onPreExecute() {
        AndroidUtil.logVerbose(PostRequestTask.class.getSimpleName(), "onPreExecute()");
        Context ctx = this.context;
        boolean isConnected = AndroidUtil.isNetworkConnected(ctx);
        // cancel(false) stops doInBackground from running and leads to onCancelled, which reports
        // -2.
        if (!isConnected) {
            this.cancel(false);
            return;
        }
        if (!this.showDialog) {
            return;
        }
        androidx.fragment.app.FragmentActivity act = this.activity;
        if (act != null) {
            DialogHelper.showNetworkError(act);
        }
    }
}
