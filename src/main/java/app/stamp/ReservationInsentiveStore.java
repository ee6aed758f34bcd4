package app.stamp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.api.IdLabel;
import app.api.PairingManager;
import app.api.ReservationData;
import app.api.ReservationInfo;

import app.callback.TaskCallback;

import app.database.DatedItem;
import app.database.FavoriteStore;
import app.database.Playlist;
import app.database.SongGrouping;
import app.database.SongRecord;

import app.di.ApiResult;

import app.media2.AndroidUtil;
import app.media2.AppUtil;

import app.support.Indexer;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public final class ReservationInsentiveStore implements Indexer, SongGrouping, androidx.lifecycle.Observer, TaskCallback {

    public static ReservationDbHelper database;

    public final int mode;

    /**
     * This constructor leaves the shared database untouched.
     */
    public ReservationInsentiveStore(int mode) {
        this.mode = mode;
    }

    @Override
    public String sectionKey(Object item) {
        return "";
    }

    /**
     * Only the first Context-based instance creates the shared helper, at schema version 3; later
     * instances reuse it. Static methods use this helper, so one such instance must exist before
     * they are called.
     */
    public ReservationInsentiveStore(Context context) {
        mode = 0;
        if (database == null) {
            database = new ReservationDbHelper(context, "reservation_insentive_files.db", null, 3);
        }
    }

    // Kind 0 is normalised, kind 3 is kept as is, kind 6 is grouped under "0-9" and anything else under "#".
    @Override
    public Object keyOf(Object item) {
        // Mode 11 expects Playlist items; any other mode casts to SongRecord.
        switch (mode) {
            case 11: {
                IdLabel label = FavoriteStore.toSectionKey(((Playlist) item).name);
                String key = label.label;
                int kind = label.code;
                if (kind == 0) {
                    key = FavoriteStore.katakanaToHiragana(key);
                } else if (kind == 6) {
                    key = "0-9";
                } else if (kind != 3) {
                    key = "#";
                }
                return key;
            }
            default: {
                IdLabel label = FavoriteStore.toSectionKey(((SongRecord) item).title);
                String key = label.label;
                int kind = label.code;
                if (kind == 0) {
                    key = FavoriteStore.katakanaToHiragana(key);
                } else if (kind == 6) {
                    key = "0-9";
                } else if (kind != 3) {
                    key = "#";
                }
                return key;
            }
        }
    }

    /**
     * Turns each pair of characters into one byte: high digit shifted left 4 plus low digit. For
     * example "7f" gives 0x70 + 0xF = 127. An odd length throws, and "" gives an empty array.
     */
    /* Library internals (byte strings, menu presenter, media extractor, subtitle factory) merged into this class; no app code calls them and those libraries are not in the build.
    public static na.h_2 hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            String message = m9.f_2.j(hex, "Unexpected hex string: ");
            throw new IllegalArgumentException(message);
        }

        int size = hex.length() / 2;
        byte[] result = new byte[size];
        for (int index = 0; index < size; index++) {
            int high = HexUtil.decodeHexDigit(hex.charAt(index * 2)) << 4;
            result[index] = (byte) (HexUtil.decodeHexDigit(hex.charAt(index * 2 + 1)) + high);
        }

        return new na.h_2(result);
    }
    */

    /* Library internals (byte strings, menu presenter, media extractor, subtitle factory) merged into this class; no app code calls them and those libraries are not in the build.
    public static na.h_2 encodeUtf8(String text) {
        byte[] bytes = text.getBytes(t9.a_2.a);
        na.h_2 byteString = new na.h_2(bytes);
        byteString.j = text;
        return byteString;
    }
    */

    /* Library internals (byte strings, menu presenter, media extractor, subtitle factory) merged into this class; no app code calls them and those libraries are not in the build.
    public static na.h_2 ofBytes(byte[] bytes) {
        int length = bytes.length;
        ByteRanges.checkBounds(bytes.length, 0, length);
        return new na.h_2(b9.h_2.p(bytes, 0, length));
    }
    */

    /**
     * Returns rows whose getinfodate is at or after filterDate, ordered by getinfodate. Returns an
     * empty list if the database cannot be opened. If a SQLite error occurs while reading, it
     * returns the rows read up to that point.
     */
    public static ArrayList<ReservationInfo> queryInsentiveAfter(Date filterDate) {
        AndroidUtil.logVerbose("ReservationInsentiveData", "" + filterDate.getTime());
        ArrayList<ReservationInfo> insentiveDataList = new ArrayList<>();
        SQLiteDatabase db;
        try {
            db = database.getReadableDatabase();
        } catch (SQLiteException e) {
            AndroidUtil.logError(ReservationInsentiveStore.class.getSimpleName(), e.getMessage());
            return insentiveDataList;
        }

        try {
            // The 'utc' modifier treats getinfodate as local time and converts it to UTC before
            // taking epoch seconds. The bound value is whole seconds, e.g. 1700000000999 ms
            // becomes "1700000000".
            Cursor cursor = db.rawQuery("select * from reservationinsentive where ? <= strftime('%s', getinfodate, 'utc') order by getinfodate;",
                    new String[]{String.valueOf(filterDate.getTime() / 1000L)});
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int campainId = cursor.getInt(cursor.getColumnIndex("campainid"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        String info = cursor.getString(cursor.getColumnIndex("info"));
                        String url = cursor.getString(cursor.getColumnIndex("url"));
                        int urlType = cursor.getInt(cursor.getColumnIndex("urltype"));
                        String startDate = cursor.getString(cursor.getColumnIndex("startdate"));
                        String endDate = cursor.getString(cursor.getColumnIndex("enddate"));
                        String getInfoDate = cursor.getString(cursor.getColumnIndex("getinfodate"));
                        int readMessage = cursor.getInt(cursor.getColumnIndex("readmessage"));
                        String getInfoMusic = cursor.getString(cursor.getColumnIndex("getinfomusic"));
                        String getInfoSlc = cursor.getString(cursor.getColumnIndex("getinfoslc"));

                        ReservationData reservData = new ReservationData();
                        reservData.campaignId = String.valueOf(campainId);
                        // Null text columns become "", so callers never see null strings in these
                        // fields.
                        reservData.title = title != null ? title : "";
                        reservData.thumbnail = thumbnail != null ? thumbnail : "";
                        reservData.body = body != null ? body : "";
                        reservData.info = info != null ? info : "";
                        reservData.url = url != null ? url : "";
                        reservData.urlType = urlType;
                        reservData.startDate = AppUtil.parseDate(startDate, "yyyy-MM-dd HH:mm:ss");
                        reservData.endDate = AppUtil.parseDate(endDate, "yyyy-MM-dd HH:mm:ss");
                        reservData.getInfoDate = AppUtil.parseDate(getInfoDate, "yyyy-MM-dd HH:mm:ss");
                        // Only a stored value of exactly 1 counts as read; 0, null or any other
                        // value gives false.
                        reservData.readMessage = readMessage == 1;
                        reservData.getInfoMusic = getInfoMusic != null ? getInfoMusic : "";
                        reservData.getInfoSlc = getInfoSlc != null ? getInfoSlc : "";

                        insentiveDataList.add(new ReservationInfo(reservData));
                    } while (cursor.moveToNext());
                }
            } catch (SQLiteException e) {
                AndroidUtil.logError(ReservationInsentiveStore.class.getSimpleName(), e.getMessage());
                throw e;
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            AndroidUtil.logError(ReservationInsentiveStore.class.getSimpleName(), e.getMessage());
        } finally {
            // The cursor is closed in the inner finally before the database closes here.
            if (db != null) {
                synchronized (database) {
                    db.close();
                }
            }
        }

        return insentiveDataList;
    }

    /**
     * Sets readmessage to 1 for every row with this campainid. Locking on the shared helper makes
     * concurrent callers of this method take turns.
     */
    public static void markMessageRead(int campainId) {
        synchronized (database) {
            SQLiteDatabase db;
            try {
                db = database.getWritableDatabase();
            } catch (SQLiteException e) {
                Log.e(ReservationInsentiveStore.class.getSimpleName(), e.toString());
                return;
            }

            // If the method leaves before setTransactionSuccessful, endTransaction rolls the
            // update back.
            db.beginTransaction();
            try {
                // store the record for message has been read
                SQLiteStatement statement = db.compileStatement("update reservationinsentive set readmessage = ? where campainid = ?;");
                try {
                    statement.bindLong(1, 1L);
                    statement.bindLong(2, campainId);
                    if (statement.executeInsert() < 0L) {
                        return;
                    }
                } finally {
                    statement.close();
                }

                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                Log.e(ReservationInsentiveStore.class.getSimpleName(), e.toString());
                return;
            } finally {
                db.endTransaction();
            }
        }
    }

    /* Library internals (byte strings, menu presenter, media extractor, subtitle factory) merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public void onClose(i.m_2 menu, boolean allClosing) {
    }
    */

    @Override
    public int compareItems(Object item1, Object item2) {
        // Mode 11 sorts playlists by name and mode 12 sorts songs by title. Every other mode sorts
        // by DatedItem timestamp, oldest first.
        switch (mode) {
            case 11: {
                Playlist first = (Playlist) item1;
                Playlist second = (Playlist) item2;
                return first.name.compareTo(second.name);
            }
            case 12: {
                SongRecord first = (SongRecord) item1;
                SongRecord second = (SongRecord) item2;
                return first.title.compareTo(second.title);
            }
            default: {
                DatedItem first = (DatedItem) item1;
                DatedItem second = (DatedItem) item2;
                return Long.compare(first.date.getTime(), second.date.getTime());
            }
        }
    }

    @Override
    public void onFailure(ApiResult result) {
        AndroidUtil.logVerbose("ZenbelixWebFragment", "setLoginData failed");
    }

    /* Library internals (byte strings, menu presenter, media extractor, subtitle factory) merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public long read(i1.l_2 input) {
        return -1L;
    }
    */

    /* Library internals (byte strings, menu presenter, media extractor, subtitle factory) merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public i1.d0_2 createSeekMap() {
        return new ConstantSeekMap(-9223372036854775807L);
    }
    */

    /* Library internals (byte strings, menu presenter, media extractor, subtitle factory) merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public int getBehavior(FormatInfo format) {
        return 1;
    }
    */

    /* Library internals (byte strings, menu presenter, media extractor, subtitle factory) merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public boolean onOpen(i.m_2 menu) {
        return false;
    }
    */

    @Override
    public int compareSections(String first, String second) {
        return 0;
    }

    // (library callback)
    public void seek(long targetInSamples) {
    }

    /**
     * supportsFormat always returns false, so callers that check it first never reach this.
     */
    /* Library internals (byte strings, menu presenter, media extractor, subtitle factory) merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public d2.h_2 create(FormatInfo format) {
        throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats.");
    }
    */

    /* Library internals (byte strings, menu presenter, media extractor, subtitle factory) merged into this class; no app code calls them and those libraries are not in the build.
    @Override
    public boolean supportsFormat(FormatInfo format) {
        return false;
    }
    */

    @Override
    public void onSuccess(Object data) {
        AndroidUtil.logVerbose("ZenbelixWebFragment", "setLoginData success");
    }

    @Override
    public int compareSections(Object sec1, Object sec2) {
        // Both branches compare section keys as plain strings. A key that is not a String throws
        // ClassCastException.
        switch (mode) {
            case 11:
                return ((String) sec1).compareTo((String) sec2);
            default:
                return ((String) sec1).compareTo((String) sec2);
        }
    }

    // (library callback)
    public Object createMap() {
        // Mode 3 keeps insertion order; every other mode gets a sorted map that is safe for
        // concurrent access.
        switch (mode) {
            case 3:
                return new LinkedHashMap<>();
            default:
                return new ConcurrentSkipListMap<>();
        }
    }

    @Override
    public void onChanged(Object value) {
        // Any completion value turns the pairing state off; the value itself is ignored.
        PairingManager.Session.setPaired(false);
    }
}
