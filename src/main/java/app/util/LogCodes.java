package app.util;

import app.media2.AppRuntimeException;

import android.util.Log;

import java.util.List;

import http.NameValuePair;

/**
 * Small shared helpers the app's code calls from many places: adding header or query pairs to a
 * request's pair list, building the keys and texts of requests and log rows, turning a JSON
 * parse failure into an unchecked exception, and converting the small enum-like int values the
 * app stores in logs and parcels (search type, remocon type, result, band type, ...) to the
 * code or text they are written as and back.
 *
 * The int values are the values' own codes: a value is written to a log row as that number and
 * to a parcel or an intent extra as its decimal text, and read back from that text. Converting
 * a value and reading it back always gives the value again.
 */
public final class LogCodes {
    private LogCodes() {
    }

    // ---- request pairs ----------------------------------------------------------------------

    /** Adds name1=value1 and then name2=value2 to the pair list of a request's headers. */
    public static void addPairs(String name1, String value1, List list, String name2, String value2) {
        list.add(new NameValuePair(name1, value1));
        list.add(new NameValuePair(name2, value2));
    }

    /** Adds name1=value1 and then name2=value2 to the pair list of a request's parameters. */
    public static void addParamPairs(String name1, String value1, List list, String name2, String value2) {
        addPairs(name1, value1, list, name2, value2);
    }

    /** Adds name1=value1 and then name2=value2 to the pair list of a log request. */
    public static void addLogParam(String name1, String value1, List list, String name2, String value2) {
        addPairs(name1, value1, list, name2, value2);
    }

    // ---- texts ------------------------------------------------------------------------------

    /** The parameter name of the n-th search condition: prefix followed by n ("kind1", ...). */
    public static String indexedKey(int number, String prefix) {
        return prefix + number;
    }

    /** A count as request text, after prefix. */
    public static String formatCount(int count, String prefix) {
        return prefix + count;
    }

    /** A non-negative number with its sign in front ("+10"). */
    public static String formatSigned(int value, String sign) {
        return sign + value;
    }

    /** Appends value and suffix to builder and gives the whole text. */
    public static String concat(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** Appends value and suffix to builder and gives the whole text. */
    public static String appendAndToString(StringBuilder builder, Object value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    // ---- parse failures ---------------------------------------------------------------------

    /**
     * Logs a parse failure of the named parser under its name, with the message begun in
     * builder, and gives the unchecked exception the parser throws in its place.
     */
    public static RuntimeException wrapException(Exception cause, StringBuilder builder, String parserName) {
        builder.append(cause.getMessage());
        String message = builder.toString();
        Log.e(parserName, message);
        // The callers catch AppRuntimeException (e.g. SongApi.fetchSongsByKeys turns it into -3).
        AppRuntimeException error = new AppRuntimeException();
        error.initCause(cause);
        return error;
    }

    /** Same as wrapException. */
    public static RuntimeException parseError(Exception cause, StringBuilder builder, String parserName) {
        return wrapException(cause, builder, parserName);
    }

    /** Same as wrapException. */
    public static RuntimeException wrapParseError(Exception cause, StringBuilder builder, String parserName) {
        return wrapException(cause, builder, parserName);
    }

    // ---- value codes ------------------------------------------------------------------------

    private static String text(int value) {
        return String.valueOf(value);
    }

    private static int value(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The log code of a value (remocon type, search type). */
    public static int codeOf(int value) {
        return value;
    }

    /** The value a log-type text (a SEARCH_TYPE_FOR_LOG argument) stands for; 0 for none. */
    public static int codeOf(String text) {
        return value(text);
    }

    /** The text a remocon type is written to a log as. */
    public static String nameOf(int value) {
        return text(value);
    }

    /** The text a campaign log type is written as. */
    public static String typeName(int value) {
        return text(value);
    }

    /** The text of a search type, as passed in SEARCH_TYPE_FOR_LOG. */
    public static String searchTypeName(int value) {
        return text(value);
    }

    /** Same as searchTypeName. */
    public static String toLogName(int value) {
        return text(value);
    }

    /** The search type a SEARCH_TYPE_FOR_LOG text stands for. */
    public static int parseSearchType(String text) {
        return value(text);
    }

    /** The log code of a search type. */
    public static int toSearchType(int value) {
        return value;
    }

    /** The log code of a user action on a search result. */
    public static int toUserAction(int value) {
        return value;
    }

    /** The log code of a score setting. */
    public static int toScore(int value) {
        return value;
    }

    /** The log code of a remocon type. */
    public static int toRemoconType(int value) {
        return value;
    }

    /** The log code of an interaction result. */
    public static int toResult(int value) {
        return value;
    }

    /** The "kind" parameter of the outside-URL request for a selection label. */
    public static String kindLabel(int label) {
        return text(label);
    }

    /** The "kind" parameter of the outside-URL request for a command type. */
    public static String kindLabelForCode(int commandType) {
        return text(commandType);
    }

    /** Parcel text of an item kind; parseKind reads it back. */
    public static String kindName(int kind) {
        return text(kind);
    }

    public static int parseKind(String text) {
        return value(text);
    }

    /** Parcel text of an original key; fromCode reads it back. */
    public static String toCode(int value) {
        return text(value);
    }

    public static int fromCode(String text) {
        return value(text);
    }

    /** Parcel text of a rank; fromName reads it back. */
    public static String toName(int value) {
        return text(value);
    }

    public static int fromName(String text) {
        return value(text);
    }

    /** Parcel text of a title entry's value; nameToCode reads it back. */
    public static String codeToName(int value) {
        return text(value);
    }

    public static int nameToCode(String text) {
        return value(text);
    }

    /** Intent-extra text of a Wi-Fi band type; parseBandType reads it back. */
    public static String bandTypeCode(int bandType) {
        return text(bandType);
    }

    public static int parseBandType(String text) {
        return value(text);
    }

    /**
     * Whether a work state is finished: the states are numbered ENQUEUED 1, RUNNING 2,
     * SUCCEEDED 3, FAILED 4, BLOCKED 5, CANCELLED 6, and SUCCEEDED, FAILED and CANCELLED end the
     * work.
     */
    public static boolean isTerminal(int state) {
        return state == 3 || state == 4 || state == 6;
    }
}
