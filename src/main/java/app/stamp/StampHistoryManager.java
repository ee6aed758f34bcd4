package app.stamp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;

import app.media2.AndroidUtil;

import app.api.ListCallback;

import app.database.SongGrouping;
import app.database.DatedSong;
import app.database.AlbumSongItem;

import app.base.UnitValue;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;

import app.parser.ApiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.PlayRequest;
import app.dispatch2.DispatchHelper;
import app.callback.TaskCallback;
import app.support.Indexer;
import app.di.ApiResult;

public final class StampHistoryManager implements TaskCallback, ListCallback, Indexer, SongGrouping {
    public static StampHistoryDbHelper helper;
    public final int kind;

    /**
     * Sets only kind and leaves helper as it was, so deleteByPathPrefix needs the Context
     * constructor to have run first.
     */
    public StampHistoryManager(int i){
        this.kind = i;
    }

    public StampHistoryManager(Context context) {
        this.kind = 0;

        if (context == null) {
            throw new NullPointerException();
        }
        // helper is static and built once; later Contexts are ignored. Version 3 is what drives
        // StampHistoryDbHelper.onUpgrade.
        if (helper == null) {
            helper = new StampHistoryDbHelper(context, "stamp_history_table.db", null, 3);
        }
    }

    public StampHistoryManager(boolean flag) {
        // flag is ignored; this form always yields kind 4.
        this.kind = 4;
    }

    // Binary search over newline-separated rows of stringBytes for the labels in suffixBytes, starting at rowOffset.
    public static final String lookupSuffix(byte[] stringBytes, byte[][] suffixBytes, int rowOffset) {
        // Preconditions: rows are non-empty, sorted in unsigned byte order, and each one, the last
        // included, ends in a newline (10), since the right scan has no bound check.
        int byte_read_mask = 255;
        int searchFrom = 0;
        int stringLength = stringBytes.length;

        // searchFrom and stringLength bound the byte range still in play; each pass reads the row
        // around the midpoint and drops one side of it.
        while (searchFrom < stringLength) {
            int middle = (searchFrom + stringLength) / 2;
            while (middle > -1) {
                if (stringBytes[middle] == 10) {
                    break;
                }
                middle--;
            }

            // If no newline was found when scanning left, then we are at the first row in the array.
            int rowStart = middle + 1;
            // start at the row start, and go right until we find a newline
            int rightOffset = 1;
            while (stringBytes[rowStart + rightOffset] != 10) {
                rightOffset++;
            }
            int rowEnd = rowStart + rightOffset;

            int candidateLength = rowEnd - rowStart;
            int candidateRow = rowOffset;
            boolean cur_compare_returned_empty_byte = false;
            int curComparisonResult;
            int suffixByteIndex = 0;
            int stringByteIndex = 0;
            while (true) {
                int cur_candidate_byte;
                if (cur_compare_returned_empty_byte) {
                    // Byte 46 is compared between consecutive labels, so labels {"co","uk"} from
                    // rowOffset 0 match the row "co.uk".
                    cur_candidate_byte = 46;
                    cur_compare_returned_empty_byte = false;
                } else {
                    cur_candidate_byte = suffixBytes[candidateRow][suffixByteIndex] & byte_read_mask;
                }
                // The bytes represent unsigned values, so the sign bits are cleared before doing the math
                int cur_string_byte = stringBytes[rowStart + stringByteIndex] & byte_read_mask;
                curComparisonResult = cur_candidate_byte - cur_string_byte;
                if (curComparisonResult != 0) {
                    break;
                }

                stringByteIndex++;
                suffixByteIndex++;
                if (stringByteIndex != candidateLength) {
                    if (suffixBytes[candidateRow].length == suffixByteIndex) {
                        if (candidateRow == suffixBytes.length - 1) {
                            break;
                        }
                        candidateRow++;
                        cur_compare_returned_empty_byte = true;
                        // Set to -1 so the increment after the separator comparison lands on the
                        // first byte of the next label.
                        suffixByteIndex = -1;
                    }
                } else {
                    break;
                }
            }

            if (curComparisonResult >= 0) {
                if (curComparisonResult <= 0) {
                    // Bytes left on each side once the comparison stopped equal; zero on both
                    // sides is an exact match.
                    int candidateEectingLength = candidateLength - stringByteIndex;
                    boolean partialEqualsMatch = true;
                    int suffixByteLength = (suffixBytes[candidateRow].length - suffixByteIndex);
                    for (int i = candidateRow + 1; i < suffixBytes.length; i++) {
                        suffixByteLength += suffixBytes[i].length;
                    }
                    // The labels ran out before the row did, so they sort before it and the search
                    // moves left.
                    if (suffixByteLength < candidateEectingLength) {
                        stringLength = middle;
                    } else {
                        if (suffixByteLength <= candidateEectingLength) {
                            partialEqualsMatch = false;
                        }
                        // The row is a proper prefix of the joined labels, so the labels sort
                        // after it.
                        if (partialEqualsMatch) {
                            searchFrom = rowEnd + 1;
                        } else {
                            Charset charset = StandardCharsets.UTF_8;
                            return new String(stringBytes, rowStart, candidateLength, charset);
                        }
                    }
                } else {
                    // The labels sort after this row; searchFrom skips past its newline.
                    searchFrom = rowEnd + 1;
                }
            } else {
                // stringLength becomes the newline before this row, which drops the row from the
                // next range.
                stringLength = middle;
            }
        }

        // No row equals the labels from rowOffset onward joined by byte 46.
        return null;
    }
    public static PlayRequest createPlayRequest(String localContents, String playKey, String radioName, String radioFavoriteId, String productId, String radioCode, String program, String programName, String scheme, int flags) {
        // Bits 8, 16 and 32 null out radioName, radioFavoriteId and productId; other bits have no
        // effect.
        if ((flags & 8) != 0) {
            radioName = null;
        }
        if ((flags & 16) != 0) {
            radioFavoriteId = null;
        }
        if ((flags & 32) != 0) {
            productId = null;
        }
        return new PlayRequest(null, localContents, null, null, playKey, "0", radioName, productId, radioFavoriteId, "0", "1", "0", "20", "0", radioCode, null, null, "0", program, programName,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                scheme, "1", null, -15196659, 33554431);
    }
    public static void deleteByPathPrefix(String prefix) {
        // Removes history rows whose filepath starts with prefix. % and _ inside prefix match
        // literally, and a null prefix becomes "null%". Errors are logged, not thrown.
        SQLiteDatabase writableDatabase;
        try {
            writableDatabase = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampHistoryManager.class.getSimpleName(), e.getMessage());
            return;
        }
        try {
            String escaped = String.valueOf(prefix).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            writableDatabase.delete("stamp_history_table", "filepath like ? escape '\\'", new String[]{escaped + "%"});
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampHistoryManager.class.getSimpleName(), e.getMessage());
        }
    }
    /* Media-extractor / muxer / crash-settings internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public int readBuffer(DispatchHelper dispatchHelper, ReadResult readResult, int i) {
        readResult.status = 4;
        return -4;
    }
    */

    @Override
    public int compareItems(Object obj, Object obj2) {
        // kind 12 sorts DatedSong by date, newest first; every other kind sorts AlbumSongItem by
        // ascending sortOrder.
        switch(kind){
            case 12:
                final DatedSong datedSong = (DatedSong)obj;
                final DatedSong datedSong2 = (DatedSong)obj2;
                return datedSong2.date.compareTo(datedSong.date);

            default:
                final AlbumSongItem albumSongItem = (AlbumSongItem)obj;
                final AlbumSongItem albumSongItem2 = (AlbumSongItem)obj2;
                return albumSongItem.sortOrder - albumSongItem2.sortOrder;
        }
    }

    @Override
    public Object keyOf(Object obj) {
        // The cast still runs, so an object that is not a DatedSong throws ClassCastException
        // before null is returned.
        final DatedSong datedSong = (DatedSong)obj;
        return null;
    }

    @Override
    public String sectionKey(Object obj) {
        final AlbumSongItem albumSongItem = (AlbumSongItem)obj;
        return "";
    }

    @Override
    public void onFailure(ApiResult apiResult) {
    }

    @Override
    public void onSuccess(final Object o) {
        final UnitValue value = (UnitValue) o;
    }

    @Override
    public int compareSections(Object obj, Object obj2) {
        final String s = (String)obj;
        final String s2 = (String)obj2;
        return 0;
    }

    // (library callback)
    public Object createSortedSet() {
        // Natural ordering, so elements must be Comparable with one another.
        return new TreeSet<>();
    }

    /* Media-extractor / muxer / crash-settings internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public PlayHistoryResult selectTrack(int i) {
        // 2 maps to MODE_ONE and 1 to MODE_TWO; any other value gives DEFAULT.
        if (i == 2) {
            return MuxerWrapper.MODE_ONE;
        }
        if (i == 1) {
            return MuxerWrapper.MODE_TWO;
        }
        return PlayHistoryResult.DEFAULT;
    }
    */

    /* Media-extractor / muxer / crash-settings internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public void attach(SeekMap seekMap) {
        throw new UnsupportedOperationException();
    }
    */

    // (library callback)
    public void reset() {
    }

    // (library callback)
    public void prepare() {
        throw new UnsupportedOperationException();
    }

    /* Media-extractor / muxer / crash-settings internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public Muxer createMuxer(String str) throws MuxerException {
        try {
            // Format 0 is MediaMuxer's MPEG-4 output; an IOException while opening str is rethrown
            // as MuxerException.
            return new MuxerWrapper(new MediaMuxer(str, 0));
        } catch (IOException e) {
            throw new MuxerException("Error creating muxer", e);
        }
    }
    */

    public int mapCode(int i) {
        // 7 maps to 6; every other code, 6 included, maps to 3.
        return i == 7 ? 6 : 3;
    }

    /* Media-extractor / muxer / crash-settings internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public ContentFragment createTrack(int i, int i2) {
        throw new UnsupportedOperationException();
    }
    */

    @Override
    public void onResult(int i, List list) {
        if (i == 200) {
            list.size();
        }
    }

    /* Media-extractor / muxer / crash-settings internals of libraries merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public SettingsResult parseSettings(SettingsRequest settingsRequest, JSONObject jSONObject) throws JSONException {
        jSONObject.optInt("settings_version", 0);
        int optInt2 = jSONObject.optInt("cache_duration", 3600);
        // fabric, app and features, plus app.status, fabric.bundle_id and fabric.org_id, are
        // required; getJSONObject and getString throw JSONException when any is missing.
        JSONObject jSONObject2 = jSONObject.getJSONObject("fabric");
        JSONObject jSONObject3 = jSONObject.getJSONObject("app");
        String string = jSONObject3.getString("status");
        // An app whose status is "new" gets the update base address without the bundle id
        // appended.
        boolean equals = "new".equals(string);
        String string2 = jSONObject2.getString("bundle_id");
        AppSettings appSettings;
        ContentRowHolder featuresSettings;
        long currentTimeMillis;
        appSettings = new AppSettings(string, equals ? "https://update.crashlytics.com/spi/v1/platforms/android/apps" : ApiUtils.appendString("https://update.crashlytics.com/spi/v1/platforms/android/apps/", string2), ApiUtils.joinThree("https://reports.crashlytics.com/spi/v1/platforms/android/apps/", string2, "/reports"), ApiUtils.joinThree("https://reports.crashlytics.com/sdk-api/v1/platforms/android/apps/", string2, "/minidumps"), jSONObject2.getString("org_id"), jSONObject3.optBoolean("update_required", false), jSONObject3.optInt("report_upload_variant", 0), jSONObject3.optInt("native_report_upload_variant", 0));
        featuresSettings = new ContentRowHolder(jSONObject.getJSONObject("features").optBoolean("collect_reports", true));
        // expires_at is used as given; otherwise expiry is now plus cache_duration seconds, e.g.
        // 3600 gives now + 3,600,000 ms.
        if (jSONObject.has("expires_at")) {
            currentTimeMillis = jSONObject.optLong("expires_at");
        } else {
            // settingsRequest only has to be non-null on this fallback path.
            Objects.requireNonNull(settingsRequest);
            // Widening to long before multiplying keeps a large cache_duration from overflowing
            // int.
            currentTimeMillis = ((long) optInt2) * 1000 + System.currentTimeMillis();
        }
        return new SettingsResult(currentTimeMillis, appSettings, new LogProvider(8), featuresSettings);
    }
    */

    // (library callback)
    public String getDescription() {
        return "";
    }

    // (library callback)
    public void logAnalyticsEvent(Bundle bundle) {
        // The event is always dropped, and only this message may be written.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null);
        }
    }

    @Override
    public int compareSections(String s, String s2) {
        return 0;
    }
}
