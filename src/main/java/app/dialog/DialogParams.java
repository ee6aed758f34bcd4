/*
 * Holds the settings for either a themed dialog or a form request, and turns the request settings
 * into a network load. createRequest builds header pairs according to mode and copies the usable
 * items into a body map. It hands both, with the url, header pair, value transform and
 * serializable, to ReservationRepository and returns its load result. The two header helpers
 * differ only in the X-AppId they send. The Object fields are cast on use, so each must hold the
 * type the chosen constructor stores.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import http.NameValuePair;
import reservation.ReservationRepository;

import app.api.AppPrefs;
import app.media2.AndroidUtil;
import app.media2.LoadResult;
import app.media2.ValueTransform;
import app.parser.KeyResultParser;
import app.parser.SongApi;
import backend.Codes;
import app.util.LogCodes;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class DialogParams {
    public Object appContext;
    public boolean cancelable;
    public Object clickListener;
    public final Context context;
    public Object extra;
    public Object header;
    public Object items;
    public int mode;
    public final Object options;
    public Object serializable;

    /**
     * Dialog form: mode is set to -1 and options keeps the LayoutInflater for the themed context,
     * while the request fields stay unset.
     */
    public DialogParams(ContextThemeWrapper context) {
        this.mode = -1;
        this.context = context;
        this.options = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Payload-only form: mode stays 0, cancelable false and appContext null until a caller sets
     * them, as the six-argument constructor does after delegating here.
     */
    public DialogParams(Context context, String str, ArrayList arrayList, ValueTransform valueTransform, Serializable serializable) {
        this.context = context;
        this.options = str;
        this.items = arrayList;
        this.header = null;
        this.extra = valueTransform;
        this.serializable = serializable;
    }

    public DialogParams(Context context, String str, int menuId, ArrayList arrayList, ValueTransform valueTransform, Serializable serializable) {
        this(context, str, arrayList, valueTransform, serializable);
        this.cancelable = true;
        this.appContext = context;
        this.mode = menuId;
        this.clickListener = null;
    }

    /**
     * Uses the shared SongApi parser as the value transform and fixes mode to 1. The pair is
     * stored as both header and clickListener, so a non-null pair suppresses the form Content-Type
     * header in createRequest.
     */
    public DialogParams(Context context, String str, ArrayList<NameValuePair> arrayList, NameValuePair nameValuePair) {
        KeyResultParser keyResultParser = SongApi.keyResultParser;
        this.context = context;
        this.options = str;
        this.items = arrayList;
        this.header = nameValuePair;
        this.extra = keyResultParser;
        this.serializable = null;
        this.cancelable = true;
        this.appContext = context;
        this.mode = 1;
        this.clickListener = nameValuePair;
    }

    /**
     * Needs appContext to be a Context and items to be a non-null list of NameValuePair, or the
     * casts and the loop throw.
     */
    public LoadResult createRequest() {
        HashMap hashMap = new HashMap();
        Context context = (Context) this.appContext;
        ArrayList hashMap2 = new ArrayList();
        // Content-Type is added only when clickListener holds no pair, which the six-argument
        // constructor arranges.
        if (((NameValuePair) this.clickListener) == null) {
            Codes.addPair(hashMap2, "Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }
        String str = "";
        // Carrier name and device model are URL-encoded, and if encoding fails they stay empty
        // strings.
        try {
            str = URLEncoder.encode(AndroidUtil.getNetworkOperatorName2(context), "UTF-8");
        } catch (UnsupportedEncodingException unused) {
        }
        String str2 = "";
        try {
            str2 = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException unused2) {
        }
        // The header set depends on the request mode
        switch ((this.mode - 1)) {
            // Cases are mode minus one, so mode 1 or 4 lands here: common headers with empty
            // credentials and X-AuthFlag 0. A mode with no case, such as -1 giving -2, adds no
            // headers beyond Content-Type.
            case 0:
            case 3:
                addCommonHeaders(hashMap2);
                hashMap2.add(new NameValuePair("X-JsId", ""));
                LogCodes.addPairs("X-Pwd", "", hashMap2, "X-AuthFlag", "0");
                break;
            case 1:
                addCommonHeaders(hashMap2);
                // Credentials go out only when cancelable is true and the user is logged in. For
                // example, mode 2 with cancelable set and a logged-in user yields X-AuthFlag 1
                // with the decrypted username and password.
                if (this.cancelable) {
                    if (AppPrefs.isLoggedIn(context)) {
                        hashMap2.add(new NameValuePair("X-JsId", AppPrefs.getDecryptedUsername(context)));
                        LogCodes.addPairs("X-Pwd", AppPrefs.getDecryptedPassword(context), hashMap2, "X-AuthFlag", "1");
                        break;
                    }
                    hashMap2.add(new NameValuePair("X-JsId", ""));
                    hashMap2.add(new NameValuePair("X-Pwd", ""));
                    Codes.addPair(hashMap2, "X-AuthFlag", "0");
                    break;
                }
                hashMap2.add(new NameValuePair("X-JsId", ""));
                hashMap2.add(new NameValuePair("X-Pwd", ""));
                Codes.addPair(hashMap2, "X-AuthFlag", "0");
                break;
            // Mode 3 sends a device profile instead of the common set, with app name 0000200 and
            // the encoded model and carrier.
            case 2:
                hashMap2.add(new NameValuePair("X-JSP-APP-NAME", "0000200"));
                LogCodes.addPairs("X-UUID", AndroidUtil.getOrCreateUuid(context), hashMap2, "X-OSName", "Android");
                hashMap2.add(new NameValuePair("X-OSVer", Build.VERSION.RELEASE));
                hashMap2.add(new NameValuePair("X-Device", str2));
                Codes.addPair(hashMap2, "X-Carrier", str);
                break;
            // Mode 5 sends the alternate identity headers with empty credentials.
            case 4:
                addAltHeaders(hashMap2);
                hashMap2.add(new NameValuePair("X-JsId", ""));
                LogCodes.addPairs("X-Pwd", "", hashMap2, "X-AuthFlag", "0");
                break;
            // Mode 6 checks login without the cancelable flag that mode 2 requires.
            case 5:
                addAltHeaders(hashMap2);
                if (AppPrefs.isLoggedIn(context)) {
                    hashMap2.add(new NameValuePair("X-JsId", AppPrefs.getDecryptedUsername(context)));
                    LogCodes.addPairs("X-Pwd", AppPrefs.getDecryptedPassword(context), hashMap2, "X-AuthFlag", "1");
                    break;
                }
                hashMap2.add(new NameValuePair("X-JsId", ""));
                hashMap2.add(new NameValuePair("X-Pwd", ""));
                Codes.addPair(hashMap2, "X-AuthFlag", "0");
                break;
            // Mode 7 is the mode 3 profile under app name 0001400.
            case 6:
                hashMap2.add(new NameValuePair("X-JSP-APP-NAME", "0001400"));
                LogCodes.addPairs("X-UUID", AndroidUtil.getOrCreateUuid(context), hashMap2, "X-OSName", "Android");
                hashMap2.add(new NameValuePair("X-OSVer", Build.VERSION.RELEASE));
                hashMap2.add(new NameValuePair("X-Device", str2));
                Codes.addPair(hashMap2, "X-Carrier", str);
                break;
        }
        // Header names become map keys, so a repeated name keeps its last value.
        Iterator it = hashMap2.iterator();
        while (it.hasNext()) {
            NameValuePair nameValuePair = (NameValuePair) it.next();
            hashMap.put((String) nameValuePair.name, (String) nameValuePair.value);
        }
        HashMap hashMap3 = new HashMap();
        // Pairs with a null name or a null value are dropped from the body.
        for (NameValuePair nameValuePair2 : (List<NameValuePair>) this.items) {
            Object obj = nameValuePair2.name;
            if (!(obj == null || nameValuePair2.value == null)) {
                hashMap3.put((String) obj, (String) nameValuePair2.value);
            }
        }
        ValueTransform valueTransform = (ValueTransform) this.extra;
        Object obj2 = this.serializable;
        // The result comes straight from ReservationRepository.load, and this method adds no error
        // handling of its own.
        return new ReservationRepository(this.context, (String) this.options, hashMap, hashMap3, (NameValuePair) this.header, valueTransform, obj2).load();
    }

    /**
     * Shared identity headers for app id 0000200. X-Pre is the stored debug value in debug mode
     * and 0 otherwise.
     */
    public void addCommonHeaders(ArrayList arrayList) {
        Codes.addPair(arrayList, "X-AppId", "0000200");
        Context context = (Context) this.appContext;
        arrayList.add(new NameValuePair("X-AppVer", AndroidUtil.getAppVersion(context)));
        LogCodes.addPairs("X-UUID", AndroidUtil.getOrCreateUuid(context), arrayList, "X-OSName", "Android");
        arrayList.add(new NameValuePair("X-OSVer", Build.VERSION.RELEASE));
        Codes.addPair(arrayList, "X-Pre", String.valueOf(AppPrefs.isDebugMode(context) ? AppPrefs.getDebugPre(context) : 0));
    }

    /**
     * Same headers as addCommonHeaders except X-AppId 0001400.
     */
    public void addAltHeaders(ArrayList arrayList) {
        Codes.addPair(arrayList, "X-AppId", "0001400");
        Context context = (Context) this.appContext;
        arrayList.add(new NameValuePair("X-AppVer", AndroidUtil.getAppVersion(context)));
        LogCodes.addPairs("X-UUID", AndroidUtil.getOrCreateUuid(context), arrayList, "X-OSName", "Android");
        arrayList.add(new NameValuePair("X-OSVer", Build.VERSION.RELEASE));
        Codes.addPair(arrayList, "X-Pre", String.valueOf(AppPrefs.isDebugMode(context) ? AppPrefs.getDebugPre(context) : 0));
    }
}
