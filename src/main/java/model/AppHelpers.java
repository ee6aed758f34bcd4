/*
 * Static helpers that turn small integer codes into display names or short code strings. Three of
 * the name sets also have reverse lookups from name to code. The rest are one-line conveniences
 * for string builders, verbose logging, shared preferences, LiveData results and single-entry
 * service iterators. The class holds no state and every method is static and independent, so they
 * can be called in any order. Unknown codes are handled in two ways: most lookups execute throw
 * null, which raises a NullPointerException, while divisionName and the four status and security
 * lookups return the literal string "null" instead.
 */
package model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import check.Checks;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import app.media2.AndroidUtil;
import marker.Marker;
import http.NameValuePair;
import service.ServiceEntry;
import service.ServiceProvider;
import status.StatusPair;

public abstract class AppHelpers {

    /**
     * Returns the literal four-character string "null" for any code outside 1..5 rather than
     * throwing, so Genre.toString still prints when its division code is unknown.
     */
    public static String divisionName(int code) {
        switch (code) {
            case 1:     return "Contents";
            case 2:     return "Artist";
            case 3:     return "ArtistWithContents";
            case 4:     return "Tieup";
            case 5:     return "ContentsWithTieup";
            default:    return "null";
        }
    }

    /**
     * Inverse of mailBoxDefaultFromName: code 2 gives "Campaign", and
     * mailBoxDefaultFromName("Campaign") gives 2 back. Any code other than 1, 2 or 3 reaches throw
     * null and so fails with a NullPointerException.
     */
    public static String mailBoxDefaultName(int code) {
        switch (code) {
            case 1:     return "None";
            case 2:     return "Campaign";
            case 3:     return "Information";
            default:    throw null;
        }
    }

    /**
     * Matching is exact and case-sensitive through String.equals, so "campaign" is rejected with
     * an IllegalArgumentException. A null name fails first, with its own NullPointerException
     * message.
     */
    public static int mailBoxDefaultFromName(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }

        if (name.equals("None")) {
            return 1;
        } else if (name.equals("Campaign")) {
            return 2;
        } else if (name.equals("Information")) {
            return 3;
        } else {
            // The message is the fixed prefix concatenated with the rejected name, so the
            // offending text appears at its end.
            throw new IllegalArgumentException("No enum constant jp.co.renbezo.spnavi.ui.fragment.MailBoxFragment.Default.".concat(name));
        }
    }

    /**
     * Codes 1 and 2 round-trip with artistDisplayFormatFromName; any other code throws a
     * NullPointerException via throw null.
     */
    public static String artistDisplayFormatName(int code) {
        switch (code) {
            case 1:     return "Artist";
            case 2:     return "ArtistWithContents";
            default:    throw null;
        }
    }

    /**
     * Same exact, case-sensitive matching as mailBoxDefaultFromName: "ArtistWithContents" returns
     * 2, and anything unlisted throws IllegalArgumentException.
     */
    public static int artistDisplayFormatFromName(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }

        if (name.equals("Artist")) {
            return 1;
        } else if (name.equals("ArtistWithContents")) {
            return 2;
        } else {
            throw new IllegalArgumentException("No enum constant jp.co.renbezo.spnavi.ui.fragment.SearchArtistResultFragment.DisplayFormat.".concat(name));
        }
    }

    /**
     * Codes 1..4 round-trip with songDisplayFormatFromName, e.g. 3 maps to "TitleTieup" and back
     * to 3. Other codes throw a NullPointerException.
     */
    public static String songDisplayFormatName(int code) {
        switch (code) {
            case 1:     return "Title";
            case 2:     return "TitleArtist";
            case 3:     return "TitleTieup";
            case 4:     return "TitleArtistTieup";
            default:    throw null;
        }
    }

    /**
     * Only the four exact names produced by songDisplayFormatName are accepted; any other string
     * throws IllegalArgumentException.
     */
    public static int songDisplayFormatFromName(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }

        if (name.equals("Title")) {
            return 1;
        } else if (name.equals("TitleArtist")) {
            return 2;
        } else if (name.equals("TitleTieup")) {
            return 3;
        } else if (name.equals("TitleArtistTieup")) {
            return 4;
        } else {
            throw new IllegalArgumentException("No enum constant jp.co.renbezo.spnavi.ui.fragment.SearchSongResultFragment.DisplayFormat.".concat(name));
        }
    }

    // 1 when the first status is not 2, otherwise 2 or 3 depending on the second status
    public static int toArrangeType(StatusPair status) {
        final boolean validA = (status.statusA == 2);
        final boolean validB = (status.statusB == 2);
        // Worked example: statusA 2 with statusB 5 gives 2, and statusA 0 gives 1 whatever statusB
        // is. A null status fails with a NullPointerException on the first field read.
        return validA?
                (validB? 3 : 2):
                1;
    }

    /**
     * Codes 2..30 map to their value minus one, zero-padded to two digits, e.g. 2 gives "01" and
     * 11 gives "10". Codes outside 1..30 throw a NullPointerException via throw null.
     */
    public static String categoryCode(int code) {
        switch (code) {
            case 1:     return "04";
            case 2:     return "01";
            case 3:     return "02";
            case 4:     return "03";
            case 5:     return "04";
            case 6:     return "05";
            case 7:     return "06";
            case 8:     return "07";
            case 9:     return "08";
            case 10:    return "09";
            case 11:    return "10";
            case 12:    return "11";
            case 13:    return "12";
            case 14:    return "13";
            case 15:    return "14";
            case 16:    return "15";
            case 17:    return "16";
            case 18:    return "17";
            case 19:    return "18";
            case 20:    return "19";
            case 21:    return "20";
            case 22:    return "21";
            case 23:    return "22";
            case 24:    return "23";
            case 25:    return "24";
            case 26:    return "25";
            case 27:    return "26";
            case 28:    return "27";
            case 29:    return "28";
            case 30:    return "29";
            default:    throw null;
        }
    }

    /**
     * Acts as a range check: 1..4 are returned unchanged, and anything else, including 0 or
     * negatives, throws a NullPointerException via throw null.
     */
    public static int validateIndex(int index) {
        switch (index) {
            case 1:     return 1;
            case 2:     return 2;
            case 3:     return 3;
            case 4:     return 4;
            default:    throw null;
        }
    }

    /**
     * Codes 1..6 keep their own digit, and 7..16 map to "10".."19" (code plus three, e.g. 9 gives
     * "12"). Code 17 maps to "-1", and all other codes throw.
     */
    public static String sortKeyCode(int code) {
        switch (code) {
            case 1:     return "1";
            case 2:     return "2";
            case 3:     return "3";
            case 4:     return "4";
            case 5:     return "5";
            case 6:     return "6";
            case 7:     return "10";
            case 8:     return "11";
            case 9:     return "12";
            case 10:    return "13";
            case 11:    return "14";
            case 12:    return "15";
            case 13:    return "16";
            case 14:    return "17";
            case 15:    return "18";
            case 16:    return "19";
            case 17:    return "-1";
            default:    throw null;
        }
    }

    /**
     * For codes 2..25 the result is the code minus one (e.g. 10 gives 9), and for 27..29 it is the
     * code minus two. Codes 1, 26 and 30 have their own listed values, and codes outside 1..30
     * throw a NullPointerException.
     */
    public static int toIndexCode(int code) {
        switch (code) {
            case 1:     return 4;
            case 2:     return 1;
            case 3:     return 2;
            case 4:     return 3;
            case 5:     return 4;
            case 6:     return 5;
            case 7:     return 6;
            case 8:     return 7;
            case 9:     return 8;
            case 10:    return 9;
            case 11:    return 10;
            case 12:    return 11;
            case 13:    return 12;
            case 14:    return 13;
            case 15:    return 14;
            case 16:    return 15;
            case 17:    return 16;
            case 18:    return 17;
            case 19:    return 18;
            case 20:    return 19;
            case 21:    return 20;
            case 22:    return 21;
            case 23:    return 22;
            case 24:    return 23;
            case 25:    return 24;
            case 26:    return 18;
            case 27:    return 25;
            case 28:    return 26;
            case 29:    return 27;
            case 30:    return 0;
            default:    throw null;
        }
    }

    /**
     * Maps codes 1..30 to the two-character strings in the table. Several codes share a result,
     * e.g. 19, 26 and 29 all give "F7", so the code cannot be recovered from the string.
     */
    public static String iconCode(int code) {
        switch (code) {
            case 1:     return "EF";
            case 2:     return "EC";
            case 3:     return "ED";
            case 4:     return "EE";
            case 5:     return "EF";
            case 6:     return "F0";
            case 7:     return "F1";
            case 8:     return "F2";
            case 9:     return "F3";
            case 10:    return "E7";
            case 11:    return "E6";
            case 12:    return "E8";
            case 13:    return "E9";
            case 14:    return "EA";
            case 15:    return "EB";
            case 16:    return "F4";
            case 17:    return "F5";
            case 18:    return "F6";
            case 19:    return "F7";
            case 20:    return "F8";
            case 21:    return "F9";
            case 22:    return "FA";
            case 23:    return "FB";
            case 24:    return "FC";
            case 25:    return "FD";
            case 26:    return "F7";
            case 27:    return "C9";
            case 28:    return "E7";
            case 29:    return "F7";
            case 30:    return "B7";
            default:    throw null;
        }
    }

    /**
     * Returns the camel-case ordering keys listed, such as "viewCount" for 6; only 1..6 are
     * accepted, and others throw a NullPointerException.
     */
    public static String orderByName(int code) {
        switch (code) {
            case 1:     return "date";
            case 2:     return "rating";
            case 3:     return "relevance";
            case 4:     return "title";
            case 5:     return "videoCount";
            case 6:     return "viewCount";
            default:    throw null;
        }
    }

    /**
     * deviceTypeName and deviceTypeLabel number the same names differently: "Box" is 2 here but 1
     * in deviceTypeLabel, so a code meant for one must not be passed to the other.
     */
    public static String deviceTypeName(int code) {
        switch (code) {
            case 1:     return "Unknown";
            case 2:     return "Box";
            case 3:     return "Switch";
            default:    throw null;
        }
    }

    /**
     * Has no "Unknown" entry; codes other than 1 and 2 throw a NullPointerException.
     */
    public static String deviceTypeLabel(int code) {
        switch (code) {
            case 1:     return "Box";
            case 2:     return "Switch";
            default:    throw null;
        }
    }

    /**
     * The thread is started before it is returned, so getLooper can be called at once and will
     * wait until the looper is ready. Nothing here quits the thread, so the caller must call quit
     * or quitSafely when done.
     */
    public static HandlerThread startHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    /**
     * Mutates the caller's builder and returns its entire content, not just the resource text. A
     * builder holding "Label: " plus a resource whose text is "Save" returns "Label: Save" and
     * keeps that content.
     */
    public static String appendResourceString(Context context, int resId, StringBuilder builder) {
        builder.append(context.getString(resId));
        return builder.toString();
    }

    /**
     * The message is the prefix followed by the decimal value, e.g. prefix "count=" and value 3
     * log "count=3" under tag at verbose level.
     */
    public static void logWithPrefix(int value, String prefix, String tag) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(value);
        AndroidUtil.logVerbose(tag, builder.toString());
    }

    /**
     * Appends the list's string form and then c to the caller's builder, which keeps both, and
     * returns the builder's whole content.
     */
    public static String appendList(StringBuilder builder, List list, char c) {
        builder.append(list);
        builder.append(c);
        return builder.toString();
    }

    /**
     * Arguments are interleaved: value1 is stored under key1 and value2 under key2. If key1 equals
     * key2, the second put replaces the first.
     */
    public static void putIntPairs(int value1, HashMap map, String key1, int value2, String key2) {
        // The map is raw, so both ints are boxed to Integer before being stored.
        map.put(key1, value1);
        map.put(key2, value2);
    }

    /**
     * mode is passed as the getSharedPreferences mode and fileName as the file name.
     * commit writes before returning, unlike apply, and its result is not checked.
     */
    public static void savePreferenceString(Context context, int mode, String fileName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, mode).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Same synchronous commit as savePreferenceString, but on a SharedPreferences the caller
     * already holds instead of one opened by file name.
     */
    public static void savePreferenceLong(SharedPreferences prefs, String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * A null text appends the four characters "null", as StringBuilder.append(String) does.
     */
    public static StringBuilder builderFrom(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * The message is prefix followed by suffix, and the last argument is the tag.
     */
    public static void logWithTag(String prefix, String suffix, String tag) {
        // Example: prefix "id=" and suffix "42" log "id=42" at verbose level.
        AndroidUtil.logVerbose(tag, new StringBuilder(prefix).append(suffix).toString());
    }

    /**
     * The returned builder is new and seeded only with seed. It holds none of the pair just added
     * to params.
     */
    public static StringBuilder addPairAndNewBuilder(String name, String value, ArrayList params, String seed) {
        // The pair goes into the caller's list, so params grows by one on each call and keeps the
        // earlier pairs.
        params.add(new NameValuePair(name, value));
        return new StringBuilder(seed);
    }

    // Service lookup with its single implementation known in advance
    public static Iterator providerIterator() {
        try {
            // A new ServiceProvider is built on each call. The iterator comes from a fixed-size
            // Arrays.asList view, so calling remove on it throws UnsupportedOperationException.
            return Arrays.asList(new ServiceProvider[]{new ServiceProvider()}).iterator();
        } catch (Throwable e) {
            // Any Throwable from the constructor, Errors included, is rethrown as
            // ServiceConfigurationError carrying the original message and cause.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static Iterator entryIterator() {
        try {
            // Same pattern as providerIterator: one fresh ServiceEntry per call, with construction
            // failures surfacing as ServiceConfigurationError.
            return Arrays.asList(new ServiceEntry[]{new ServiceEntry()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * paramName is only the name reported when liveData is null. It is not part of the posted result.
     */
    public static void postResult(MutableLiveData liveData, String paramName, int code, Object data) {
        Checks.checkNotNullParameter(liveData, paramName);
        // postValue hands the value to the main thread, so this may be called from a background
        // thread. If several results are posted before the main thread runs, observers see only
        // the last one.
        liveData.postValue(new CodeResult(code, data));
    }

    /**
     * Codes outside 1..5 return the literal string "null" instead of throwing, matching
     * divisionName.
     */
    public static String registrationStatusName(int code) {
        switch (code) {
            case 1:
                return "ATTEMPT_MIGRATION";
            case 2:
                return "NOT_GENERATED";
            case 3:
                return "UNREGISTERED";
            case 4:
                return "REGISTERED";
            case 5:
                return "REGISTER_ERROR";
            default:
                return "null";
        }
    }

    /**
     * Codes 1 and 2 share their names with authStatusName, which adds "AUTH_ERROR" for 3; other
     * codes return "null".
     */
    public static String configStatusName(int code) {
        switch (code) {
            case 1:
                return "OK";
            case 2:
                return "BAD_CONFIG";
            default:
                return "null";
        }
    }

    public static String authStatusName(final int code) {
        switch (code) {
            case 1:
                return "OK";
            case 2:
                return "BAD_CONFIG";
            case 3:
                return "AUTH_ERROR";
            default:
                return "null";
        }
    }

    /**
     * Codes outside 1..4 return the literal string "null" instead of throwing, like the status
     * name lookups.
     */
    public static String wifiSecurityName(int code) {
        switch (code) {
            case 1:
                return "Wpa2";
            case 2:
                return "Wpa3";
            case 3:
                return "Wep";
            case 4:
                return "Open";
            default:
                return "null";
        }
    }

    // Any non-null value is rejected
    public static void assertNull(final Marker marker) {
        // The thrown ClassCastException carries no message; a null argument returns without
        // effect.
        if (marker != null) {
            throw new ClassCastException();
        }
    }
}
