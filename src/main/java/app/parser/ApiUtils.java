/*
 * Static helpers for request-building code. Most of them map small int codes, starting at 1, to
 * the names and query keys this code uses, and two of them map names back to codes. The rest build
 * strings and URLs on a StringBuilder the caller supplies, combine hash codes, or throw
 * NullPointerException when an int flag is 0. No helper holds state, so they can be called in any
 * order. Most code lookups throw NullPointerException (via throw null) on an unknown code, but
 * songTypeName and rangeName return the text "null" instead.
 */
package app.parser;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import twitter4j.HttpParameter;
import twitter4j.V2ConfigurationKt;
import twitter4j.V2ResponseFactory;
import twitter4j.V2Util;
import twitter4j.conf.Configuration;



public abstract class ApiUtils {
    /**
     * Returns id followed by urlString; for example ("12", "/detail") gives "12/detail".
     */
    public static String appendString(String id, String urlString) {
        StringBuilder sb = new StringBuilder(id);
        sb.append(urlString);
        return sb.toString();
    }

    /**
     * When flag is 0, throws NullPointerException with the message name + " must not be null",
     * built by joinStrings. Any other flag returns normally.
     */
    public static void checkNotNull(int flag, String name) {
        if (flag == 0) {
            NullPointerException ex = new NullPointerException(joinStrings(name, " must not be null"));
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Code 1 gives "Stamp" and code 2 gives "Frame", the reverse of stampKindFromName. Any other
     * code throws NullPointerException.
     */
    public static String stampKindName(int kind) {
        if (kind != 1) {
            if (kind != 2) {
                throw null;
            }
            return "Frame";
        }
        return "Stamp";
    }

    /**
     * Codes 1 to 12 give display names. An unknown code returns the four-letter text "null", not a
     * null reference, so this method never returns null.
     */
    public static String songTypeName(int kind) {
        switch (kind) {
            case 1:
                return "Song";
            case 2:
                return "Artist";
            case 3:
                return "Tieup";
            case 4:
                return "Lyric";
            case 5:
                return "Compound";
            case 6:
                return "SelArtist";
            case 7:
                return "SelGroupArtist";
            case 8:
                return "SelGenre";
            case 9:
                return "SelTieup";
            case 10:
                return "SelModel";
            case 11:
                return "SelService";
            case 12:
                return "SelCourse";
            default:
                return "null";
        }
    }

    /**
     * Codes 1 to 5 give Front, Partial, Exact, KanaRange and AlphaRange; rangeKey gives the same
     * names in lower camel case. An unknown code returns the text "null".
     */
    public static String rangeName(int kind) {
        if (kind != 1) {
            if (kind != 2) {
                if (kind != 3) {
                    if (kind != 4) {
                        if (kind != 5) {
                            return "null";
                        }
                        return "AlphaRange";
                    }
                    return "KanaRange";
                }
                return "Exact";
            }
            return "Partial";
        }
        return "Front";
    }

    /**
     * Reverse of stampKindName: "Stamp" gives 1 and "Frame" gives 2, matched case-sensitively.
     * Null throws NullPointerException, and any other text throws IllegalArgumentException with
     * the rejected value appended to the message.
     */
    public static int stampKindFromName(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("Stamp")) return 1;
        if (!name.equals("Frame")) throw new IllegalArgumentException("No enum constant jp.co.renbezo.spnavi.network.SpnaviCenterApis.StampListResult.StampItem.StampKind.".concat(name));
        return 2;
    }

    /**
     * "Band5GHz" gives 1, "Band2GHz" gives 2 and "All" gives 3. Null throws NullPointerException
     * and any other name throws IllegalArgumentException.
     */
    public static int wifiBandFromName(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("Band5GHz")) return 1;
        if (name.equals("Band2GHz")) return 2;
        if (!name.equals("All")) throw new IllegalArgumentException("No enum constant jp.co.renbezo.spnavi.ui.activity.JoysoundWifiConnectActivity.WifiBand.".concat(name));
        return 3;
    }

    /**
     * Codes 1 to 4 come back as their own decimal text, so 3 gives "3". Codes outside 1..4 throw
     * NullPointerException.
     */
    public static String ordinalString(int kind) {
        if (kind != 1) {
            if (kind != 2) {
                if (kind != 3) {
                    if (kind != 4) {
                        throw null;
                    }
                    return "4";
                }
                return "3";
            }
            return "2";
        }
        return "1";
    }

    /**
     * Code 1 gives login, 2 gives logout and 3 gives extend; any other code throws
     * NullPointerException.
     */
    public static String loginActionName(int kind) {
        if (kind != 1) {
            if (kind != 2) {
                if (kind != 3) {
                    throw null;
                }
                return "extend";
            }
            return "logout";
        }
        return "login";
    }

    /**
     * Shifts the 1-based code down by one, so 1 gives 0 and 5 gives 4. Codes outside 1..5 throw
     * NullPointerException.
     */
    public static long toLongCode(int kind) {
        if (kind != 1) {
            if (kind != 2) {
                if (kind != 3) {
                    if (kind != 4) {
                        if (kind != 5) {
                            throw null;
                        }
                        return 4;
                    }
                    return 3;
                }
                return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Code 1 gives genre, 2 gives kana, 3 gives artist_kana and 4 gives tieup_kana; any other code
     * throws.
     */
    public static String kanaTypeName(int kind) {
        if (kind != 1) {
            if (kind != 2) {
                if (kind != 3) {
                    if (kind != 4) {
                        throw null;
                    }
                    return "tieup_kana";
                }
                return "artist_kana";
            }
            return "kana";
        }
        return "genre";
    }

    /**
     * Uses the same 1..12 order as songTypeName but returns lower camel case keys. Unlike
     * songTypeName, an unknown code throws NullPointerException instead of returning text.
     */
    public static String searchTypeKey(int kind) {
        String key;
        switch (kind) {
            case 1:
                key = "song";
                break;
            case 2:
                key = "artist";
                break;
            case 3:
                key = "tieup";
                break;
            case 4:
                key = "lyric";
                break;
            case 5:
                key = "compound";
                break;
            case 6:
                key = "selArtist";
                break;
            case 7:
                key = "selGroupArtist";
                break;
            case 8:
                key = "selGenre";
                break;
            case 9:
                key = "selTieup";
                break;
            case 10:
                key = "selModel";
                break;
            case 11:
                key = "selService";
                break;
            case 12:
                key = "selCource";
                break;
            default:
                throw null;
        }
        return key;
    }

    /**
     * Key form of rangeName for codes 1 to 5. An unknown code throws instead of returning "null".
     */
    public static String rangeKey(int kind) {
        if (kind != 1) {
            if (kind != 2) {
                if (kind != 3) {
                    if (kind != 4) {
                        if (kind != 5) {
                            throw null;
                        }
                        return "alphaRange";
                    }
                    return "kanaRange";
                }
                return "exact";
            }
            return "partial";
        }
        return "front";
    }

    /**
     * Code 1 gives "desc" and code 2 gives "asc"; any other code throws NullPointerException.
     */
    public static String orderName(int kind) {
        if (kind != 1) {
            if (kind != 2) {
                throw null;
            }
            return "asc";
        }
        return "desc";
    }

    /**
     * Codes 1 to 7 each select one sort value; any other code throws NullPointerException.
     */
    public static String sortKeyParam(int kind) {
        String val;
        switch (kind) {
            case 1:
                val = "popular";
                break;
            case 2:
                val = "new";
                break;
            case 3:
                val = "name";
                break;
            case 4:
                val = "songName";
                break;
            case 5:
                val = "artistName";
                break;
            case 6:
                val = "tieupName";
                break;
            case 7:
                val = "ServicePublishDate";
                break;
            default:
                throw null;
        }
        return val;
    }

    /**
     * Linear remap: subtracts base from f, scales by multiplier, then adds offset. For example
     * f=3, base=1, multiplier=2, offset=10 gives (3-1)*2+10 = 14.
     */
    public static float scaleOffset(float f, float base, float multiplier, float offset) {
        return (f - base) * multiplier + offset;
    }

    /**
     * One step of a running hash. Integer.hashCode(part) is part itself, so part=5, seed=7,
     * multiplier=31 gives (5+7)*31 = 372. Int overflow wraps around.
     */
    public static int hashCombine(int part, int seed, int multiplier) {
        int h = Integer.hashCode(part);
        return (h + seed) * multiplier;
    }

    /**
     * Same step using a String's hash; a null s throws NullPointerException from s.hashCode().
     */
    public static int hashCombineString(int seed, int multiplier, String s) {
        int hc = s.hashCode();
        return (hc + seed) * multiplier;
    }

    /**
     * Same step using a List's hash, which depends on its elements and their order.
     */
    public static int hashCombineList(int seed, int multiplier, List list) {
        int hc = list.hashCode();
        return (hc + seed) * multiplier;
    }

    /**
     * Builds an explicit Intent aimed at cls that carries one int extra under key k.
     */
    public static Intent createIntent(Context c, Class cls, String k, int v) {
        Intent i = new Intent(c, cls);
        i.putExtra(k, v);
        return i;
    }

    public static String joinStrings(String a, String b) {
        return a + b;
    }

    public static String joinThree(String a, String b, String c) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Appends suffix and then base to the caller's builder, which keeps the text. The returned
     * String is a snapshot of the whole builder, including anything appended earlier.
     */
    public static String appendTwo(String suffix, String base, StringBuilder sb) {
        sb.append(suffix);
        sb.append(base);
        return sb.toString();
    }

    public static String appendChar(StringBuilder sb, String s, char c) {
        sb.append(s);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Appends the REST base URL from the twitter4j Configuration, then s. Any earlier content of
     * sb stays in front of the URL.
     */
    public static String appendBaseUrl(Configuration config, StringBuilder sb, String s) {
        String baseUrl = config.getRestBaseURL();
        sb.append(baseUrl);
        sb.append(s);
        return sb.toString();
    }

    /**
     * Works like appendBaseUrl, then appends l in decimal after s.
     */
    public static String appendBaseUrlLong(Configuration config, StringBuilder sb, String s, long l) {
        String baseUrl = config.getRestBaseURL();
        sb.append(baseUrl);
        sb.append(s);
        sb.append(l);
        return sb.toString();
    }

    /**
     * Adds key and value to params through V2Util.addHttpParamIfNotNull, changing the list in
     * place, then returns a new V2ResponseFactory.
     */
    public static V2ResponseFactory addParamAndCreateFactory(V2Util v2Util, ArrayList params, String key, String value) {
        v2Util.addHttpParamIfNotNull(params, key, value);
        return new V2ResponseFactory();
    }

    /**
     * Throws a NullPointerException with no message when flag is 0.
     */
    public static void requireNonNullFlag(int flag) {
        if (flag == 0) {
            NullPointerException ex = new NullPointerException();
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Checks the five flags from left to right. The first 0 throws, and the flags after it are not
     * checked.
     */
    public static void validateAll(int first, int second, int third, int fourth, int fifth) {
        requireNonNullFlag(first);
        requireNonNullFlag(second);
        requireNonNullFlag(third);
        requireNonNullFlag(fourth);
        requireNonNullFlag(fifth);
    }

    /**
     * Works like checkNotNull, but the message is "Parameter specified as non-null is null:
     * parameter " followed by name.
     */
    public static void checkNotNullMessage(int flag, String name) {
        if (flag == 0) {
            String msg = "Parameter specified as non-null is null: parameter " + name;
            NullPointerException ex = new NullPointerException(msg);
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Appends one HttpParameter to c. Because c is a list, a repeated name is kept as a second
     * entry.
     */
    public static void addHttpParam(ArrayList c, String name, String value) {
        c.add(new HttpParameter(name, value));
    }

    /**
     * Kotlin's checkNotNullExpressionValue throws NullPointerException naming base when config1 is
     * null. Otherwise the base URL is taken from the V2 configuration derived from config, not
     * config1, and endpoint is appended after it. sb is filled in place and nothing is returned.
     */
    public static void appendV2Url(Configuration config1, String base, Configuration config, StringBuilder sb, String endpoint) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(config1, base);
        String baseUrl = V2ConfigurationKt.getV2Configuration(config).getBaseURL();
        sb.append(baseUrl);
        sb.append(endpoint);
    }

    /**
     * Same as appendBaseUrlLong, except it only fills sb and returns nothing.
     */
    public static void appendRestUrlLong(Configuration config, StringBuilder sb, String s, long l) {
        String baseUrl = config.getRestBaseURL();
        sb.append(baseUrl);
        sb.append(s);
        sb.append(l);
    }
}
