/*
 * Static helpers that turn 1-based codes into names or stored numbers and back, size protobuf
 * tags, and build strings and ContentValues. Most lookups are switch tables. Depending on the
 * method, a code outside the range either throws (the throw null form raises a
 * NullPointerException) or returns the text "null". BackendResponse uses statusName and
 * appendLongAndString for its toString. The wrapper methods near the end forward to other helpers
 * here under different names.
 */
package backend;

import android.content.ContentValues;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.campaign.PendingWrite;

import http.NameValuePair;


import java.util.ArrayList;

public abstract class Codes {

    /**
     * Maps 1 to 4 to an HTTP method name; any other code throws NullPointerException through throw
     * null.
     */
    public static String httpMethodName(int code) {
        switch (code) {
            default:
                throw null;

            case 1: // '\001'
                return "GET";

            case 2: // '\002'
                return "POST";

            case 3: // '\003'
                return "PUT";

            case 4: // '\004'
                return "DELETE";
        }
    }

    /**
     * Code 3 gives the empty string, and codes outside 1 to 3 throw.
     */
    public static String ownershipName(int code) {
        switch (code) {
            default:
                throw null;

            case 1: // '\001'
                return "local";

            case 2: // '\002'
                return "zenbelix";

            case 3: // '\003'
                return "";
        }
    }

    /**
     * Unlike the throwing lookups, an unknown code such as 0 or 4 yields the text "null". A
     * toString that prints it therefore never fails.
     */
    public static String statusName(int code) {
        switch (code) {
            default:
                return "null";

            case 1: // '\001'
                return "OK";

            case 2: // '\002'
                return "TRANSIENT_ERROR";

            case 3: // '\003'
                return "FATAL_ERROR";
        }
    }

    /**
     * Gives the same names as stateName for 1 to 5, but code 6 gives "None" instead of an empty
     * string, and unknown codes give "null" instead of throwing.
     */
    public static String broadcastModeName(int code)
    {
        switch (code) {
            default:
                return "null";

            case 1: // '\001'
                return "Nationwide";

            case 2: // '\002'
                return "Analysis";

            case 3: // '\003'
                return "Secretly";

            case 4: // '\004'
                return "AnalysisAI";

            case 5: // '\005'
                return "SecretlyAI";

            case 6: // '\006'
                return "None";
        }
    }

    /**
     * Code 6 maps to the empty string; codes outside 1 to 6 throw NullPointerException.
     */
    public static String stateName(int code) {
        switch (code) {
            default:
                throw null;

            case 1: // '\001'
                return "Nationwide";

            case 2: // '\002'
                return "Analysis";

            case 3: // '\003'
                return "Secretly";

            case 4: // '\004'
                return "AnalysisAI";

            case 5: // '\005'
                return "SecretlyAI";

            case 6: // '\006'
                return "";
        }
    }

    /**
     * String.valueOf turns null into "null", so a null text adds 4.
     */
    public static int addStringLength(int length, String text)
    {
        // For example, addStringLength(10, "abc") returns 13.
        return length + String.valueOf(text).length();
    }

    /**
     * Turns a 1-based index into steps of ten: 1 gives 0, 3 gives 20, 5 gives 40. valueForWaitCode
     * performs the reverse mapping.
     */
    public static int codeForIndex(int index) {
        switch (index) {
            default:
                throw null;

            case 1: // '\001'
                return 0;

            case 2: // '\002'
                return 10;

            case 3: // '\003'
                return 20;

            case 4: // '\004'
                return 30;

            case 5: // '\005'
                return 40;
        }
    }

    /**
     * Adds the tag size for field number i to three byte counts computed by the caller; the three
     * computeSize methods have identical bodies.
     */
    public static int computeFieldsSize(int i, int j, int k, int l) {
        return varintSize(i) + j + k + l;
    }

    public static int computeSizeSumZzbn(int i, int j, int k, int l) {
        return varintSize(i) + j + k + l;
    }

    public static int computeSizeSumZhf(int i, int j, int k, int l) {
        return varintSize(i) + j + k + l;
    }

    /** Bytes a protobuf varint needs for the tag of fieldNumber (wire type bits included). */
    public static int varintSize(int fieldNumber) {
        // Shifting by three leaves room for the wire type bits, so field 15 becomes 120 and fits
        // in one byte, while field 16 becomes 128 and needs two.
        int value = fieldNumber << 3;
        // Each mask tests whether the value still fits in 7, 14, 21 or 28 bits, which is the
        // payload of one to four varint bytes; anything larger takes five.
        if ((value & 0xffffff80) == 0) return 1;
        if ((value & 0xffffc000) == 0) return 2;
        if ((value & 0xffe00000) == 0) return 3;
        if ((value & 0xf0000000) == 0) return 4;
        return 5;
    }

    /**
     * Returns a new ContentValues that holds only this one pair.
     */
    public static ContentValues singleValues(String key, String value)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(key, value);
        return contentvalues;
    }

    /**
     * The pair key=value goes into values. The returned PendingWrite carries tableValues
     * under table.
     */
    public static PendingWrite putAndWrapPair(ContentValues values, String key, String value, String table, ContentValues tableValues)
    {
        // values is changed in place before the PendingWrite is built. The pair reaches
        // tableValues only when the caller passes the same map for both.
        values.put(key, value);
        return new PendingWrite(table, tableValues);
    }

    /**
     * capacity only sizes the builder and does not limit the length. concatWithInt(16,
     * 7, "id=") gives "id=7".
     */
    public static String concatWithInt(int capacity, int value, String prefix) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    /**
     * Joins two strings; StringBuilder appends a null argument as "null".
     */
    public static String concat2(int capacity, String first, String second)
    {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    /**
     * The parts are appended in the order prefix, value, suffix.
     */
    public static String concatMixed(int capacity, String prefix, String suffix, int value) {
        // Example: concatMixed(16, "page ", " of 9", 2) gives "page 2 of 9".
        return new StringBuilder(capacity).append(prefix).append(value).append(suffix).toString();
    }

    public static String concat3(int capacity, String first, String second, String third)
    {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    public static String concat4(int capacity, String first, String second, String third, String fourth)
    {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }

    /**
     * Returns the builder's whole text after appending the view, its adapter, layout manager and
     * context. A null recyclerView is appended as "null" and then throws NullPointerException at
     * getAdapter.
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder stringbuilder)
    {
        stringbuilder.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter()).append(", layout:").append(recyclerView.getLayoutManager()).append(", context:").append(recyclerView.getContext());
        return stringbuilder.toString();
    }

    /**
     * Like concat4, but returns the builder so the caller can keep appending.
     */
    public static StringBuilder buildFourStrings(int capacity, String first, String second, String third, String fourth)
    {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    /**
     * The fragment is appended through its toString.
     */
    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        return new StringBuilder(prefix).append(fragment).append(suffix).toString();
    }

    /**
     * Throws ClassCastException for any non-null adapter and returns quietly for null; requireNull
     * does the same for any object.
     */
    public static void requireNullAdapter(ListAdapter adapter)
    {
        if(adapter != null)
        {
            throw new ClassCastException();
        }
    }

    public static void requireNull(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Returns the builder's full text, not only the appended part. appendLongAndString works the
     * same way and ends BackendResponse.toString.
     */
    public static String appendIntAndChar(StringBuilder stringbuilder, int i, char c) {
        stringbuilder.append(i);
        stringbuilder.append(c);
        return stringbuilder.toString();
    }

    public static String appendLongAndString(StringBuilder stringbuilder, long l, String s) {
        stringbuilder.append(l);
        stringbuilder.append(s);
        return stringbuilder.toString();
    }

    /**
     * Unlike the other append helpers, this returns nothing; the caller reads the builder
     * afterwards.
     */
    public static void appendAll(StringBuilder stringbuilder, String first, String second, String third, String fourth) {
        stringbuilder.append(first);
        stringbuilder.append(second);
        stringbuilder.append(third);
        stringbuilder.append(fourth);
    }

    /**
     * params is a raw list. Each call adds one NameValuePair at the end, and duplicate names are
     * kept.
     */
    public static void addPair(ArrayList params, String name, String value) {
        params.add(new NameValuePair(name, value));
    }

    /**
     * Reverse of divisionName: an exact, case-sensitive match returns 1 to 6, so "Tieup" gives 4.
     */
    public static int divisionFromName(String name)
    {
        if(name == null)
        {
            throw new NullPointerException("Name is null");
        }
        if(name.equals("Contents"))
        {
            return 1;
        } else
        if(name.equals("Artist"))
        {
            return 2;
        } else
        if(name.equals("ArtistWithContents"))
        {
            return 3;
        } else
        if(name.equals("Tieup"))
        {
            return 4;
        } else
        if(name.equals("ContentsWithTieup"))
        {
            return 5;
        } else
        if(name.equals("None"))
        {
            return 6;
        } else
        {
            // Any other name throws IllegalArgumentException whose message ends with the given
            // name.
            throw new IllegalArgumentException((new StringBuilder("No enum constant jp.co.renbezo.spnavi.data.GenreProvider.Division.")).append(name).toString());
        }
    }

    /**
     * Maps the same six divisions that divisionFromName parses back to their names; codes outside
     * 1 to 6 throw.
     */
    public static String divisionName(int code)
    {
        switch(code)
        {
        default:
            throw null;

        case 1: // '\001'
            return "Contents";

        case 2: // '\002'
            return "Artist";

        case 3: // '\003'
            return "ArtistWithContents";

        case 4: // '\004'
            return "Tieup";

        case 5: // '\005'
            return "ContentsWithTieup";

        case 6: // '\006'
            return "None";
        }
    }

    /**
     * Codes 1 to 8 shift down by one (8 gives 7). Codes 9 to 14 map to themselves, 15 gives 999,
     * and anything else throws.
     */
    public static int toRequestCode(int code) {
        switch (code) {
            default:
                throw null;
            case 1: // '\001'
                return 0;
            case 2: // '\002'
                return 1;
            case 3: // '\003'
                return 2;
            case 4: // '\004'
                return 3;
            case 5: // '\005'
                return 4;
            case 6: // '\006'
                return 5;
            case 7: // '\007'
                return 6;
            case 8: // '\b'
                return 7;
            case 9: // '\t'
                return 9;
            case 10: // '\n'
                return 10;
            case 11: // '\013'
                return 11;
            case 12: // '\f'
                return 12;
            case 13: // '\r'
                return 13;
            case 14: // '\016'
                return 14;
            case 15: // '\017'
                return 999;
        }
    }

    /**
     * Codes 1 to 10 map to themselves. 11 and 12 give 101 and 102, 13 gives 999, and any other
     * code throws.
     */
    public static int toCodeValue(int code)
    {
        switch(code)
        {
        default:
            throw null;

        case 1: // '\001'
            return 1;

        case 2: // '\002'
            return 2;

        case 3: // '\003'
            return 3;

        case 4: // '\004'
            return 4;

        case 5: // '\005'
            return 5;

        case 6: // '\006'
            return 6;

        case 7: // '\007'
            return 7;

        case 8: // '\b'
            return 8;

        case 9: // '\t'
            return 9;

        case 10: // '\n'
            return 10;

        case 11: // '\013'
            return 101;

        case 12: // '\f'
            return 102;

        case 13: // '\r'
            return 999;
        }
    }

    /**
     * Always throws ClassCastException, whatever obj is.
     */
    public static void throwCastFailure(Object obj) {
        throw new ClassCastException();
    }

    /**
     * Reorders five codes: 5 gives 0, 3 gives 1, 2 gives 2, 1 gives 3 and 4 gives 4. Any other
     * code leaves the switch and reaches throw null.
     */
    public static int toPriorityIndex(int code) {
        switch (code) {
            case 1: // '\001'
                return 3;

            case 2: // '\002'
                return 2;

            case 3: // '\003'
                return 1;

            case 4: // '\004'
                return 4;

            case 5: // '\005'
                return 0;
        }
        throw null;
    }

    // Names app/campaign/CampaignDBManager calls these helpers by.
    public static ContentValues newValues(String key, String value) {
        return singleValues(key, value);
    }

    public static PendingWrite putAndWrap(ContentValues values, String key, String value, String table, ContentValues tableValues) {
        return putAndWrapPair(values, key, value, table, tableValues);
    }

    /** Stored action_type of a campaign condition's 1-based action kind. */
    public static int actionTypeValue(int code) {
        // Action kinds 11 to 13 store 101, 102 and 999 rather than their own number.
        return toCodeValue(code);
    }

    /** Stored target_type of a condition detail's 1-based kind (1 gives 0, ..., 8 gives 7, 9 gives 9). */
    public static int targetTypeValue(int code) {
        return toRequestCode(code);
    }

    // maps a wait code back to its 1-based index; falls back to 1 when none matches
    public static int valueForWaitCode(int waitCode) {
        // Tries each index in order and returns the first whose codeForIndex matches, so 30 gives
        // 4. A value that is not 0, 10, 20, 30 or 40, such as 25, falls through.
        for (int code : new int[]{1, 2, 3, 4, 5}) {
            if (codeForIndex(code) == waitCode) {
                return code;
            }
        }

        return 1;
    }
}
