/*
 * Runs one form-encoded HTTP request on a loader background thread and hands the result to the
 * loader framework. loadInBackground builds a header list for the request type and turns it and
 * the caller's parameters into maps. It passes them with the url, callback and tag to
 * ReservationRepository, whose execute result becomes the loader result. The lifecycle overrides
 * cache that result, reload when it is missing or content changed, cancel on stop, and clear
 * result and callback on reset.
 */
package app.media2;

import android.content.Context;
import android.os.Build;

import androidx.loader.content.AsyncTaskLoader;
import app.api.AppPrefs;
import reservation.ReservationRepository;
import http.NameValuePair;
import app.util.LogCodes;
import backend.Codes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ServerRequestLoader extends AsyncTaskLoader {
    public ValueTransform callback;
    public final List params;
    /**
     * Selects the header set in loadInBackground; the only constructor sets it to 1.
     */
    public final int requestType;
    public final String url;
    /**
     * Last delivered result; it is null until the first delivery and after reset, which makes
     * onStartLoading load again.
     */
    public LoadResult result;
    public final Object tag;

    /**
     * Loaders made here always have a null tag and requestType 1. params must not be null, since
     * loadInBackground iterates it.
     */
    public ServerRequestLoader(Context context, String url, ArrayList params, ValueTransform callback) {
        super(context);
        this.url = url;
        this.params = params;
        this.tag = null;
        this.callback = callback;
        this.requestType = 1;
    }

    /**
     * Appends the headers shared by the default and case 1 sets: app id and version, device UUID,
     * OS name and version, and X-Pre. X-Pre is the stored debug value only in debug mode and 0
     * otherwise.
     */
    public final void addCommonHeaders(ArrayList arrayList) {
        Context context = getContext();
        arrayList.add(new NameValuePair("X-AppId", "0000200"));
        String appVersion = AndroidUtil.getAppVersion(context);
        arrayList.add(new NameValuePair("X-AppVer", appVersion));
        LogCodes.addPairs("X-UUID", AndroidUtil.getOrCreateUuid(context), arrayList, "X-OSName", "Android");
        String osVersion = Build.VERSION.RELEASE;
        arrayList.add(new NameValuePair("X-OSVer", osVersion));
        Codes.addPair(arrayList, "X-Pre", String.valueOf(AppPrefs.isDebugMode(context) ? AppPrefs.getDebugPre(context) : 0));
    }

    @Override
    public final void deliverResult(Object obj) {
        LoadResult req = (LoadResult) obj;
        // Results arriving after reset are dropped rather than cached or delivered.
        if (!isReset()) {
            this.result = req;
            super.deliverResult(req);
        }
    }

    @Override
    public final Object loadInBackground() {
        HashMap hashMap = new HashMap();
        Context context = getContext();

        ArrayList arrayList = new ArrayList();
        Codes.addPair(arrayList, "Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

        // Carrier and model are URL-encoded as UTF-8, and the empty string is kept if encoding
        // throws. Only the case 2 and case 5 header sets use them.
        String carrier = "";
        try {
            carrier = URLEncoder.encode(AndroidUtil.getNetworkOperatorName2(context), "UTF-8");
        }
        catch (UnsupportedEncodingException ignored) {
        }

        String device = "";
        try {
            device = URLEncoder.encode(Build.MODEL, "UTF-8");
        }
        catch (UnsupportedEncodingException ignored) {
        }

        // requestType 1 gives i = 0 and the else branch; 2 gives case 1, 3 gives case 2 and 6
        // gives case 5. Any other value adds only Content-Type.
        int i = (this.requestType - 1);
        if (i != 0) {
            switch (i) {
                case 1:
                    addCommonHeaders(arrayList);
                    // Logged-in users send their stored credentials with X-AuthFlag 1; everyone
                    // else sends empty values with flag 0.
                    if (AppPrefs.isLoggedIn(context)) {
                        String decryptedUsername = AppPrefs.getDecryptedUsername(context);
                        arrayList.add(new NameValuePair("X-JsId", decryptedUsername));

                        LogCodes.addPairs("X-Pwd", AppPrefs.getDecryptedPassword(context), arrayList, "X-AuthFlag", "1");
                    }
                    else {
                        arrayList.add(new NameValuePair("X-JsId", ""));
                        arrayList.add(new NameValuePair("X-Pwd", ""));
                        Codes.addPair(arrayList, "X-AuthFlag", "0");
                    }
                    break;
                case 2:
                    arrayList.add(new NameValuePair("X-JSP-APP-NAME", "0000200"));

                    LogCodes.addPairs("X-UUID", AndroidUtil.getOrCreateUuid(context), arrayList, "X-OSName", "Android");

                    String osVersion = Build.VERSION.RELEASE;
                    arrayList.add(new NameValuePair("X-OSVer", osVersion));

                    arrayList.add(new NameValuePair("X-Device", device));

                    Codes.addPair(arrayList, "X-Carrier", carrier);
                    break;
                case 5:
                    arrayList.add(new NameValuePair("X-JSP-APP-NAME", "0001400"));

                    LogCodes.addPairs("X-UUID", AndroidUtil.getOrCreateUuid(context), arrayList, "X-OSName", "Android");

                    String releaseVersion = Build.VERSION.RELEASE;
                    arrayList.add(new NameValuePair("X-OSVer", releaseVersion));

                    arrayList.add(new NameValuePair("X-Device", device));

                    Codes.addPair(arrayList, "X-Carrier", carrier);
                    break;
            }
        }
        else {
            addCommonHeaders(arrayList);
            arrayList.add(new NameValuePair("X-JsId", ""));
            LogCodes.addPairs("X-Pwd", "", arrayList, "X-AuthFlag", "0");
        }

        // Headers go into a map by name, so a repeated name keeps its last value.
        Iterator headerIterator = arrayList.iterator();
        while (headerIterator.hasNext()) {
            NameValuePair header = (NameValuePair) headerIterator.next();
            hashMap.put(header.name, header.value);
        }

        HashMap bodyParams = new HashMap();
        Iterator paramIterator = this.params.iterator();
        while (paramIterator.hasNext()) {
            NameValuePair param = (NameValuePair) paramIterator.next();
            Object name = param.name;
            // Pairs with a null name or value are left out of the body.
            if (name != null && param.value != null) {
                bodyParams.put(name, param.value);
            }
        }

        Context loaderContext = getContext();
        ValueTransform valueTransform = this.callback;
        Object requestTag = this.tag;
        String requestUrl = this.url;
        ReservationRepository reservationRepository = new ReservationRepository(loaderContext, requestUrl, hashMap, bodyParams, null, valueTransform, requestTag);
        // Whatever execute returns is what the loader delivers; deliverResult casts it to
        // LoadResult.
        return reservationRepository.execute();
    }

    @Override
    public final void onCanceled(Object obj) {
        super.onCanceled((LoadResult) obj);
    }

    @Override
    public final void onReset() {
        super.onReset();
        // Cancels any running load before clearing; a result that still arrives later is discarded
        // by deliverResult because the loader is reset.
        cancelLoad();
        this.result = null;
        this.callback = null;
    }

    @Override
    public final void onStartLoading() {
        // A cached result is not redelivered here; a new load starts only when content changed or
        // nothing is cached.
        if (takeContentChanged() || this.result == null) {
            forceLoad();
        }
    }

    @Override
    public final void onStopLoading() {
        cancelLoad();
    }
}
