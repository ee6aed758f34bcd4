/*
 * Keeps a stamp list in a SQLite table, fetches data over HTTP with OkHttp, and also provides the
 * section keys and orderings that list screens use. The static methods share one helper in
 * dbHelper, which only the Context constructor creates, so that constructor must run before
 * replaceStampList, queryStampList or findStampByGroupId. Writing clears the table and then
 * inserts each item in its own transaction; reading turns rows back into GroupItem objects through
 * ThumbnailBuilder. On instances, the variant field picks how keyOf, compareItems and
 * compareSections behave. sendRequest and sendMultipartRequest run calls synchronously and turn
 * each outcome into an ApiResult code.
 */
package app.stamp;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Path;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.net.Uri;
import android.text.TextUtils;

import app.api.ListEntry;
import app.api.GroupItem;
import app.api.IdLabel;
import app.api.ThumbnailBuilder;

import app.callback.TaskCallback;

import app.database.FavoriteStore;
import app.database.SongGrouping;
import app.database.SongRecord;
import app.database.SongWithDetails;

import app.media2.AndroidUtil;

import app.model.HttpErrorException;
import app.model.ApiResult;

import app.support.Indexer;


import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLHandshakeException;


public class StampRepository implements TaskCallback, Indexer, SongGrouping {

    /**
     * Shared by every instance and by the static database methods; it is set once and later
     * Contexts never replace it.
     */
    public static StampListDbHelper dbHelper;
    public static StampRepository mInstance;
    /**
     * Chooses the branch in keyOf, compareItems and compareSections: 11 and 12 have their own
     * branches and any other value takes the default. The constructors set 0, 10 or the caller's
     * value.
     */
    public final int variant;

    /**
     * Lets the caller pick the variant directly, for example 11 for song-name sections or 12 for
     * newest-first entries.
     */
    public StampRepository(int variant) {
        this.variant = variant;
    }

    /**
     * Returns the same empty key for every item, so nothing here separates items into sections.
     */
    @Override
    public String sectionKey(Object item) {
        return "";
    }

    /**
     * Creates the database helper only if no earlier instance has done so. The file name and
     * schema version 1 are fixed here, so a schema change needs a new version number.
     */
    public StampRepository(final Context context) {
        variant = 0;
        // DatabaseHelperインスタンスが生成されていない場合
        if (dbHelper == null) {
            // DatabaseHelperインスタンスを生成する
            dbHelper = new StampListDbHelper(context, //
                    "stamp_list_table.db", //
                    null, //
                    1);
        }
    }

    /**
     * Gives the section heading for an item. Variant 11 reads the song name's first character
     * class, and any other variant groups list entries by creation day.
     */
    @Override
    public Object keyOf(Object item) {
        switch (variant) {
            case 11: {
                // 先頭文字の種別によって見出しを決める
                IdLabel label = FavoriteStore.toSectionKey(((SongRecord) item).name);
                String section = label.label;
                int kind = label.code;
                // toSectionKey returns a label and a code. Code 0 turns the label from katakana
                // into hiragana, code 3 keeps the label as it is, code 6 becomes "0-9", and any
                // other code becomes "#". For example, code 6 with label "7" gives "0-9".
                if (kind != 0) {
                    if (kind != 3) {
                        if (kind != 6) {
                            section = "#";
                        } else {
                            section = "0-9";
                        }
                    }
                } else {
                    section = FavoriteStore.katakanaToHiragana(section);
                }
                return section;
            }
            default: {
                ListEntry entry = (ListEntry) item;
                // Locale.US keeps the digits ASCII whatever the device language. An entry created
                // on 5 March 2024 gets the key "2024/03/05".
                return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(entry.getCreatedDate());
            }
        }
    }

    /**
     * Sets variant 10, which uses the default branches in keyOf, compareItems and compareSections.
     */
    public StampRepository() {
        variant = 10;
        new ConcurrentHashMap<>();
    }

    /* Media library playlist constructor merged into this class; no app code calls it and the library is not in the build.
    public StampRepository(n0_2 source) {
        variant = 8;
        j0_2 builder = new j0_2();
        int index = 0;
        while (true) {
            m0_2 list = source.q;
            if (index >= list.size()) {
                break;
            }
            d0_2 entry = ((p2.m0_2) list.get(index)).a;
            builder.c(new b5.e_2(9));
            index++;
        }
        builder.i();
        k0_2 extra = source.p;
        if (extra != null) {
            new i1_2(extra);
        }
    }
    */

    /**
     * スタンプ一覧登録処理
     *
     * @param : {@link List<GroupItem>}：追加するスタンプ一覧情報
     */
    public static void replaceStampList(final ArrayList<GroupItem> stampList) {

        // All existing rows are deleted before any insert, so the table holds only this call's
        // list. If the delete fails, the error is logged and inserting still goes ahead on top of
        // the old rows.
        try {
            // データ登録前に既存データを削除する
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("stamp_list_table", null, null);
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampRepository.class.getSimpleName(), e.getMessage());
        }

        // スタンプ一覧情報を追加する
        for (GroupItem stampInfo : stampList) {

            // 必須カラムを満たしているかチェックする
            if (stampInfo == null) {
                // 必須カラムを満たしていない場合

                // 処理しない

            } else {
                // 必須カラムを満たしている場合

                SQLiteDatabase db;
                // The database is opened again for each item. If it can't be opened, only that
                // item is skipped.
                try {
                    db = dbHelper.getWritableDatabase();
                } catch (SQLiteException e) {
                    AndroidUtil.logError(StampRepository.class.getSimpleName(), e.getMessage());
                    continue;
                }
                // Each item gets its own transaction, so items already inserted stay committed
                // when a later one fails.
                db.beginTransaction();
                SQLiteStatement statement = null;

                try {
                    // The column order here must match the bind indexes 1 to 15 below.
                    String query = "insert into stamp_list_table (groupid, title, shorttitle, text, defaultstampflg, enterprise, availabledv, startdate, enddate, imagepic, stampsize, stampthumbnail, resourcedv, copyright, updatedate) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

                    statement = db.compileStatement(query);
                    // Android's bindString throws IllegalArgumentException for a null value, and
                    // the catch below does not handle it, so every string field must be non-null.
                    // In that case the finally block still ends the transaction without
                    // committing.
                    statement.bindString(1, stampInfo.groupId); // groupId
                    statement.bindString(2, stampInfo.title); // title
                    statement.bindString(3, stampInfo.shortTitle); // short title
                    statement.bindString(4, stampInfo.text); // text
                    statement.bindLong(5, stampInfo.defaultStampFlg); // default stamp flg
                    statement.bindString(6, stampInfo.enterprise); // enterprise
                    statement.bindLong(7, stampInfo.availableDv); // available dv
                    statement.bindString(8, stampInfo.startDate); // start date
                    statement.bindString(9, stampInfo.endDate); // end date
                    statement.bindString(10, stampInfo.imagePic); // image pic
                    statement.bindLong(11, stampInfo.stampSize); // stamp size
                    statement.bindString(12, stampInfo.stampThumbnail); // stamp thumbnail
                    statement.bindLong(13, stampInfo.resourceDv); // resource dv
                    statement.bindString(14, stampInfo.copyright); // copyright
                    statement.bindString(15, stampInfo.updateDate); // updateDate

                    // executeInsert returns the new row id, or -1 on failure. Only a row id of 0
                    // or more marks the transaction successful, so endTransaction commits it.
                    final long insertLong = statement.executeInsert();
                    if (insertLong >= 0) {
                        // データが正常に挿入された場合
                        db.setTransactionSuccessful();
                    }
                } catch (SQLiteException e) {
                    AndroidUtil.logError(StampRepository.class.getSimpleName(), e.getMessage());
                } finally {
                    if (statement != null) {
                        statement.close();
                    }
                    // Ending the transaction commits it only if it was marked successful above;
                    // otherwise the insert is rolled back.
                    db.endTransaction();
                }
            }

        }
    }

    /**
     * Bit 1 of style asks for bold (weight 700, else 400) and bit 2 asks for italic (slant 1, else
     * upright 0). The family must hold at least one font, because font 0 is the starting choice.
     */
    public static Font findClosestFont(FontFamily family, int style) {
        FontStyle wanted = new FontStyle((style & 1) != 0 ? 700 : 400, (style & 2) != 0 ? 1 : 0);
        Font best = family.getFont(0);
        int bestScore = getStyleDistance(wanted, best.getStyle());
        for (int index = 1; index < family.getSize(); index++) {
            Font candidate = family.getFont(index);
            int score = getStyleDistance(wanted, candidate.getStyle());
            // The comparison is strict, so on a tie the font with the lower index wins.
            if (score < bestScore) {
                best = candidate;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Weight counts one point per 100 units and a slant mismatch adds 2. For example, with wanted
     * 700 italic, a 400 italic font scores 3 and a 700 upright font scores 2, so the upright bold
     * font is chosen.
     */
    public static int getStyleDistance(FontStyle first, FontStyle second) {
        return Math.abs(first.getWeight() - second.getWeight()) / 100 + (first.getSlant() == second.getSlant() ? 0 : 2);
    }

    /**
     * Builds a single straight segment from the start point to the end point.
     */
    public static Path createLinePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    /**
     * スタンプ一覧取得処理
     *
     * @return : {@link List<GroupItem>} スタンプ一覧情報
     */
    public static ArrayList<GroupItem> queryStampList(boolean selectDefStamp, boolean afterStamp) {
        SQLiteDatabase db;
        ArrayList<GroupItem> stampList = new ArrayList<GroupItem>();

        // If the database can't be opened, the error is logged and an empty list is returned,
        // never null.
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampRepository.class.getSimpleName(), "exception : " + e.getMessage());
            return stampList;
        }

        try {
            // selectQuery : 以下SQL発行時に使用するSELECT文を格納する変数
            String selectQuery = "select * from stamp_list_table";

            // selectDefStampの値により、取得するスタンプ情報を変更する
            if (selectDefStamp) {
                // true:全利用者が利用可能なスタンプ一覧情報を取得する場合

                // 全利用者が利用可能なデフォルトスタンプ情報を取得する
                selectQuery = selectQuery + " where defaultstampflg = '1'";

            } else if (afterStamp) {
                // 終了していないものだけ
                final Calendar calendar = Calendar.getInstance();
                final Date endDate = calendar.getTime();

                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // selectDefStamp takes priority, so afterStamp is ignored when both are true. The
                // cutoff is the current local time as text. The comparison is between strings, so
                // it follows the dates in order only when enddate uses the same zero-padded
                // "yyyy-MM-dd HH:mm:ss" format.
                selectQuery = selectQuery + " where enddate > '" + sdf.format(endDate) + "'";
                // Rows with availabledv '0' are returned even when their end date has passed.
                selectQuery = selectQuery + " or availabledv = '0'";
            }

            // ソート順を更新日時の降順へ変更する
            selectQuery = selectQuery + " order by updatedate desc";

            selectQuery = selectQuery + ";";

            // Rows come back newest updatedate first. With no matching rows the loop never runs
            // and the list stays empty.
            Cursor c = db.rawQuery(selectQuery, null);
            try {
                if (c.moveToFirst()) {
                    do {
                        // DBから取得したスタンプ情報をセットする
                        String groupId = c.getString(c.getColumnIndex("groupid"));// グループID
                        String title = c.getString(c.getColumnIndex("title"));// タイトル
                        String shortTitle = c.getString(c.getColumnIndex("shorttitle"));// 短縮タイトル
                        String text = c.getString(c.getColumnIndex("text"));// 解説文
                        int defaultStampFlg = c.getInt(c.getColumnIndex("defaultstampflg"));// デフォルトフラグ
                        String enterprise = c.getString(c.getColumnIndex("enterprise"));// 提供企業
                        String startDate = c.getString(c.getColumnIndex("startdate"));// 公開開始日時
                        String endDate = c.getString(c.getColumnIndex("enddate"));// 公開終了日時
                        String imagePic = c.getString(c.getColumnIndex("imagepic"));// 表紙
                        int availableDv = c.getInt(c.getColumnIndex("availabledv"));// 利用区分
                        String copyright = c.getString(c.getColumnIndex("copyright"));// 著作権表示
                        int resourceDv = c.getInt(c.getColumnIndex("resourcedv"));// リソース取得区分
                        int stampSize = c.getInt(c.getColumnIndex("stampsize"));// スタンプ数
                        String stampThumbnail = c.getString(c.getColumnIndex("stampthumbnail"));//スタンプサムネイル
                        String updateDate = c.getString(c.getColumnIndex("updatedate"));// 更新日時
                        ThumbnailBuilder builder = new ThumbnailBuilder();
                        builder.setGroupId(groupId);
                        builder.setTitle(title);
                        builder.setShortTitle(shortTitle);
                        builder.setText(text);
                        builder.defaultStampFlg = defaultStampFlg;
                        builder.setEnterprise(enterprise);
                        builder.setStartDate(startDate);
                        builder.setEndDate(endDate);
                        builder.setImagePic(imagePic);
                        builder.availableDv = availableDv;
                        builder.setCopyright(copyright);
                        builder.resourceDv = resourceDv;
                        builder.stampSize = stampSize;
                        builder.setStampThumbnail(stampThumbnail);
                        builder.setUpdateDate(updateDate);
                        GroupItem stampItem = builder.build();

                        // スタンプ一覧情報を設定する
                        stampList.add(stampItem);

                    } while (c.moveToNext());
                }
            } catch (SQLiteException e) {
                AndroidUtil.logError(StampRepository.class.getSimpleName(), "exception : " + e.getMessage());
                // The error is rethrown after logging so the outer catch handles it too; the
                // cursor is still closed first.
                throw e;
            } finally {
                c.close();
            }
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampRepository.class.getSimpleName(), "exception : " + e.getMessage());
        } finally {
            // The database is closed after every query, so each call opens it again through the
            // shared helper.
            db.close();
        }

        return stampList;
    }

    /**
     * スタンプ情報取得処理
     *
     * @return : {@link GroupItem} スタンプ情報
     */
    public static GroupItem findStampByGroupId(final String groupIdPassedToGet) {
        SQLiteDatabase db;
        GroupItem stampItem = null;

        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampRepository.class.getSimpleName(), "exception : " + e.getMessage());
            return stampItem;
        }

        try {
            // selectQuery : 以下SQL発行時に使用するSELECT文を格納する変数
            String selectQuery = "select * from stamp_list_table";

            // The group id is bound as a parameter and not joined into the SQL text.
            selectQuery = selectQuery + " where groupid = ?";

            selectQuery = selectQuery + ";";

            // String.valueOf turns a null argument into the text "null", so a null id looks for
            // that literal value.
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(groupIdPassedToGet)});
            try {
                // Only the first matching row is read; any duplicates with the same group id are
                // ignored.
                if (c.moveToFirst()) {
                    // DBから取得したスタンプ情報をセットする
                    String title = c.getString(c.getColumnIndex("title"));// タイトル
                    String shortTitle = c.getString(c.getColumnIndex("shorttitle"));// 短縮タイトル
                    String text = c.getString(c.getColumnIndex("text"));// 解説文
                    int defaultStampFlg = c.getInt(c.getColumnIndex("defaultstampflg"));// デフォルトフラグ
                    String enterprise = c.getString(c.getColumnIndex("enterprise"));// 提供企業
                    String startDate = c.getString(c.getColumnIndex("startdate"));// 公開開始日時
                    String endDate = c.getString(c.getColumnIndex("enddate"));// 公開終了日時
                    String imagePic = c.getString(c.getColumnIndex("imagepic"));// 表紙
                    int availableDv = c.getInt(c.getColumnIndex("availabledv"));// 利用区分
                    String copyright = c.getString(c.getColumnIndex("copyright"));// 著作権表示
                    int resourceDv = c.getInt(c.getColumnIndex("resourcedv"));// リソース取得区分
                    int stampSize = c.getInt(c.getColumnIndex("stampsize"));// スタンプ数
                    String stampThumbnail = c.getString(c.getColumnIndex("stampthumbnail"));//スタンプサムネイル
                    String updateDate = c.getString(c.getColumnIndex("updatedate"));// 更新日時
                    // スタンプ情報を設定する
                    ThumbnailBuilder builder = new ThumbnailBuilder();
                    // The group id is copied from the argument instead of being read from the row;
                    // the WHERE clause makes the two equal.
                    builder.setGroupId(groupIdPassedToGet);
                    builder.setTitle(title);
                    builder.setShortTitle(shortTitle);
                    builder.setText(text);
                    builder.defaultStampFlg = defaultStampFlg;
                    builder.setEnterprise(enterprise);
                    builder.setStartDate(startDate);
                    builder.setEndDate(endDate);
                    builder.setImagePic(imagePic);
                    builder.availableDv = availableDv;
                    builder.setCopyright(copyright);
                    builder.resourceDv = resourceDv;
                    builder.stampSize = stampSize;
                    builder.setStampThumbnail(stampThumbnail);
                    builder.setUpdateDate(updateDate);
                    stampItem = builder.build();
                }
            } catch (SQLiteException e) {
                AndroidUtil.logError(StampRepository.class.getSimpleName(), "exception : " + e.getMessage());
                throw e;
            } finally {
                c.close();
            }
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampRepository.class.getSimpleName(), "exception : " + e.getMessage());
        } finally {
            db.close();
        }

        // Null when no row matches, when the database can't be opened, or when the query fails.
        return stampItem;
    }

    /**
     * Each call builds a new client with OkHttp defaults, so the two request methods share no
     * client settings. A subclass can override this to supply a configured client.
     */
    public OkHttpClient createClient() {
        return new OkHttpClient();
    }

    /**
     * Variant 11 sorts songs by name in ascending order, variant 12 sorts entries newest first,
     * and any other variant sorts by dateModified in ascending order.
     */
    @Override
    public int compareItems(Object first, Object second) {
        switch (variant) {
            case 11: {
                SongRecord firstItem = (SongRecord) first;
                SongRecord secondItem = (SongRecord) second;
                return firstItem.name.compareTo(secondItem.name);
            }
            case 12: {
                ListEntry firstItem = (ListEntry) first;
                // The arguments are swapped here, which reverses the order so later creation dates
                // come first.
                return ((ListEntry) second).getCreatedDate().compareTo(firstItem.getCreatedDate());
            }
            default: {
                SongWithDetails firstItem = (SongWithDetails) first;
                SongWithDetails secondItem = (SongWithDetails) second;
                return (int) (firstItem.dateModified - secondItem.dateModified);
            }
        }
    }

    /**
     * Only logs a debug message; the result argument is not read.
     */
    @Override
    public void onFailure(app.di.ApiResult result) {
        AndroidUtil.logDebug("ZenbelixWebFragment", "logout failed");
    }

    // (library callback)
    public void f() {}

    // (library callback)
    public String getDescription() {
        // Always returns an empty description.
        return "";
    }

    /**
     * Collapses repeated runs of frames, for example from deep recursion, so that one run appears
     * at most 10 times in a row.
     */
    // (library callback)
    public StackTraceElement[] h(StackTraceElement[] stackTrace) {
        // 繰り返し現れる呼び出し列を間引く
        HashMap<StackTraceElement, Integer> lastIndices = new HashMap<>();
        // Frames are copied into a scratch array of the input's length, because the output can
        // never be longer than the input.
        StackTraceElement[] trimmed = new StackTraceElement[stackTrace.length];
        int repeatCount = 1;
        int trimmedSize = 0;
        int next;
        // When a repeated run is handled, next is set to the run's last index, so the loop jumps
        // past the whole run in one step.
        for (int index = 0; index < stackTrace.length; index = next + 1) {
            StackTraceElement element = stackTrace[index];
            Integer previousIndex = lastIndices.get(element);
            found: {
                if (previousIndex != null) {
                    int previous = previousIndex;
                    int cycleLength = index - previous;
                    // A frame seen earlier at index p marks a possible cycle of length index - p.
                    // It counts only if the next cycle-length frames match, frame by frame, the
                    // ones that start at p.
                    if (index + cycleLength <= stackTrace.length) {
                        int offset = 0;
                        while (true) {
                            if (offset >= cycleLength) {
                                int length = index - previousIndex.intValue();
                                // The first 10 occurrences of a run in a row are kept and later
                                // ones are dropped. For example, twelve back-to-back copies of a
                                // two-frame run A B (24 frames) come out as 20 frames.
                                if (repeatCount < 10) {
                                    System.arraycopy(stackTrace, index, trimmed, trimmedSize, length);
                                    trimmedSize += length;
                                    repeatCount++;
                                }
                                length--;
                                // length - 1 + index is the last index of the matched run, and the
                                // loop's index = next + 1 then moves to the frame just after it.
                                next = length + index;
                                break found;
                            }
                            if (!stackTrace[previous + offset].equals(stackTrace[index + offset])) {
                                break;
                            }
                            offset++;
                        }
                    }
                }
                // A frame that does not start a repeat is kept and resets the repeat count, so
                // later runs are counted from the beginning again.
                trimmed[trimmedSize] = stackTrace[index];
                trimmedSize++;
                repeatCount = 1;
                next = index;
            }
            // Remembers the latest index where this frame started, so the next cycle length is
            // measured from it.
            lastIndices.put(element, index);
        }
        StackTraceElement[] result = new StackTraceElement[trimmedSize];
        System.arraycopy(trimmed, 0, result, 0, trimmedSize);
        // The input array itself is returned when no frame was dropped, so callers get a new array
        // only when trimming took place.
        if (trimmedSize < stackTrace.length) {
            return result;
        }
        return stackTrace;
    }

    /**
     * Treats every pair of string sections as equal, so sorting with it keeps the existing order.
     */
    @Override
    public int compareSections(String first, String second) {
        return 0;
    }

    /* Extractor-output callbacks of a media library merged into this class; no app code calls them and the library is not in the build.
    // (library callback)
    public void j(i1.d0_2 seekMap) {}

    // (library callback)
    public i1.j0_2 o(int id, int type) {
        return new i1.n_2();
    }
    */

    @Override
    public void onSuccess(Object data) {
        // Only logs a debug message; the data argument is not read.
        AndroidUtil.logDebug("ZenbelixWebFragment", "logout success");
    }

    /**
     * method is 1-based: 1 is GET, 2 is a form POST, 3 is a JSON POST, 4 is a JSON PUT and 5 is
     * DELETE. Outcomes map to ApiResult codes: -5 for a failed TLS handshake, -2 for other I/O
     * errors, -3 for any status other than 200 or 204, -4 for a missing, unreadable or unparsable
     * body, and 0 when no response class was asked for.
     */
    public ApiResult sendRequest(Uri uri, Map headers, int method, Map params, Class responseClass) {
        OkHttpClient client = createClient();
        int methodIndex = (method - 1);
        String errorBody = null;
        Request request;
        // HTTPメソッドごとにリクエストを組み立てる
        switch (methodIndex) {
            case 0: {
                HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
                // For GET the URL is rebuilt from the Uri's parts. Any query string already on uri
                // is dropped, and only params become query parameters.
                String scheme = uri.getScheme();
                if (scheme != null) {
                    urlBuilder.scheme(scheme);
                }
                String host = uri.getHost();
                if (host != null) {
                    urlBuilder.host(host);
                }
                // Uri reports -1 when no port is given, so only an explicit port is checked. Port
                // 0 or anything above 65535 throws IllegalArgumentException before a request is
                // made.
                if (uri.getPort() >= 0) {
                    int port = uri.getPort();
                    if (1 > port || port >= 65536) {
                        throw new IllegalArgumentException("unexpected port: " + port);
                    }
                    urlBuilder.port(port);
                }
                // Splitting on "/" gives empty pieces for a leading, trailing or doubled slash,
                // and those pieces are skipped. For example, "/v1//items/" gives the segments v1
                // and items.
                String path = uri.getPath();
                if (path != null) {
                    for (String segment : path.split("/")) {
                        if (!TextUtils.isEmpty(segment)) {
                            urlBuilder.addPathSegment(segment);
                        }
                    }
                }
                // Each value is sent as its toString text, so a null value throws
                // NullPointerException here.
                for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                    urlBuilder.addQueryParameter((String) entry.getKey(), entry.getValue().toString());
                }
                Map tags = new LinkedHashMap<>();
                new ArrayList<>(20);
                HttpUrl url = urlBuilder.build();
                Headers requestHeaders = Headers.of((Map<String, String>) headers);
                Map immutableTags;
                if (tags.isEmpty()) {
                    immutableTags = Collections.emptyMap();
                } else {
                    immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
                }
                request = new Request.Builder().url(url).headers(requestHeaders).get().build();
                break;
            }
            case 1: {
                // The params map is turned into a form string by FormEncoder.encode and sent as
                // the POST body.
                String form = FormEncoder.encode(params);
                AndroidUtil.logDebug("HttpTask", "HTTP Request Body: ".concat(form));
                RequestBody body = RequestBody.create(form, MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"));
                Request.Builder builder = new Request.Builder();
                String urlString = uri.toString();
                builder.url(urlString);
                builder.headers(Headers.of((Map<String, String>) headers));
                builder.header("Content-Type", "application/x-www-form-urlencoded");
                builder.method("POST", body);
                request = builder.build();
                break;
            }
            case 2: {
                // Gson serialises the whole params map as one JSON object, which becomes the POST
                // body; the PUT branch below does the same.
                String json = new com.google.gson.Gson().toJson(params);
                AndroidUtil.logDebug("HttpTask", "HTTP Request Body: " + json);
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(json, mediaType);
                Request.Builder builder = new Request.Builder();
                String urlString = uri.toString();
                builder.url(urlString);
                builder.headers(Headers.of((Map<String, String>) headers));
                builder.header("Content-Type", "application/json");
                builder.method("POST", body);
                request = builder.build();
                break;
            }
            case 3: {
                String json = new com.google.gson.Gson().toJson(params);
                AndroidUtil.logDebug("HttpTask", "HTTP Request Body: " + json);
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(json, mediaType);
                Request.Builder builder = new Request.Builder();
                String urlString = uri.toString();
                builder.url(urlString);
                builder.headers(Headers.of((Map<String, String>) headers));
                builder.header("Content-Type", "application/json");
                builder.method("PUT", body);
                request = builder.build();
                break;
            }
            case 4: {
                Request.Builder builder = new Request.Builder();
                String urlString = uri.toString();
                builder.url(urlString);
                builder.headers(Headers.of((Map<String, String>) headers));
                // DELETE is sent with an empty body of zero bytes.
                builder.method("DELETE", RequestBody.create(new byte[0], null));
                request = builder.build();
                break;
            }
            default:
                // Any method value outside 1 to 5 throws before a network call is made.
                throw new kotlin.NoWhenBranchMatchedException();
        }
        Response response;
        try {
            if (false) {
                throw (SSLHandshakeException) null;
            }
            // execute blocks until the response headers arrive, so this method must not run on the
            // main thread.
            response = client.newCall(request).execute();
        } catch (SSLHandshakeException e) {
            // SSLHandshakeException is a subclass of IOException, so it has to be caught first to
            // get its own code, -5.
            return new ApiResult(-5, 0, e);
        } catch (IOException e) {
            return new ApiResult(-2, 0, e);
        }
        ResponseBody responseBody = response.body();
        int statusCode = response.code();
        // Only 200 and 204 count as success, so a 201 response is reported as -3. The error body
        // is read as text when possible and left null otherwise.
        if (statusCode != 200 && statusCode != 204) {
            if (responseBody != null) {
                try { errorBody = responseBody.string(); } catch (IOException e) { errorBody = null; }
            }
            AndroidUtil.logDebug("HttpTask", "Http Status Code Error: " + statusCode + " [" + errorBody + "]");
            return new ApiResult(-3, statusCode, new HttpErrorException(errorBody));
        }
        if (responseBody == null) {
            return new ApiResult(-4, statusCode, new NullPointerException());
        }
        // With no response class, the body is closed unread and the call reports success with code
        // 0.
        if (responseClass == null) {
            responseBody.close();
            return new ApiResult(0, statusCode, null);
        }
        String bodyText;
        try {
            if (false) {
                throw (IOException) null;
            }
            // string() reads the whole body into memory and closes it.
            bodyText = responseBody.string();
        } catch (IOException e) {
            return new ApiResult(-4, statusCode, e);
        }
        com.google.gson.Gson gson = new com.google.gson.Gson();
        try {
            // Gson returns null for an empty body, for example the empty body of a 204 response,
            // so the result can carry a null value.
            Object parsed = gson.fromJson(bodyText, responseClass);
            return new ApiResult(parsed);
        } catch (com.google.gson.JsonParseException e) {
            return new ApiResult(-4, statusCode, e);
        }
    }

    /**
     * Variant 11 sorts section keys in ascending order, so "#" and "0-9" come before letters; any
     * other variant sorts in descending order, which lists the newest date keys first.
     */
    @Override
    public int compareSections(Object first, Object second) {
        switch (variant) {
            case 11:
                return ((String) first).compareTo((String) second);
            default: {
                String firstKey = (String) first;
                return ((String) second).compareTo(firstKey);
            }
        }
    }

    // (library callback)
    public Object r() {
        // Returns a new insertion-ordered set on each call.
        return new LinkedHashSet<>();
    }

    /**
     * Always sends a multipart POST. Each entry in parts becomes a JSON-typed field with no file
     * name, and each entry in files becomes an octet-stream part that carries the file's name.
     */
    public ApiResult sendMultipartRequest(Uri url, Map headers, HashMap parts, Map files, Class responseClass) {
        OkHttpClient client = createClient();
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        String errorBody = null;
        // Each value in parts must be a String, and each value in files must be a File; anything
        // else throws ClassCastException.
        for (Map.Entry entry : (Set<Map.Entry>) parts.entrySet()) {
            String key = (String) entry.getKey();
            MediaType mediaType = MediaType.parse("application/json");
            String value = (String) entry.getValue();
            bodyBuilder.addFormDataPart(key, null, RequestBody.create(value, mediaType));
        }
        for (Map.Entry entry : (Set<Map.Entry>) files.entrySet()) {
            String key = (String) entry.getKey();
            String name = ((File) entry.getValue()).getName();
            MediaType mediaType = MediaType.parse("application/octet-stream");
            File file = (File) entry.getValue();
            bodyBuilder.addFormDataPart(key, name, RequestBody.create(file, mediaType));
        }
        MultipartBody body = bodyBuilder.build();
        Request.Builder builder = new Request.Builder();
        String urlString = url.toString();
        builder.url(urlString);
        builder.headers(Headers.of((Map<String, String>) headers));
        builder.header("Content-Type", "multipart/form-data");
        builder.method("POST", body);
        Request request = builder.build();
        Response response;
        try {
            if (false) {
                throw (IOException) null;
            }
            // Here a TLS handshake failure is an IOException like any other and reports -2, not -5
            // as in sendRequest.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            return new ApiResult(-2, 0, e);
        }
        ResponseBody responseBody = response.body();
        int statusCode = response.code();
        if (statusCode != 200 && statusCode != 204) {
            if (responseBody != null) {
                try { errorBody = responseBody.string(); } catch (IOException e) { errorBody = null; }
            }
            AndroidUtil.logDebug("HttpTask", "Http Status Code Error: " + statusCode + " [" + errorBody + "]");
            return new ApiResult(-3, statusCode, new HttpErrorException(errorBody));
        }
        if (responseBody == null) {
            // A missing body reports a status of 0 here, whereas sendRequest reports the actual
            // status code.
            return new ApiResult(-4, 0, new NullPointerException());
        }
        // The status codes and the body handling below follow the same rules as in sendRequest.
        if (responseClass == null) {
            responseBody.close();
            return new ApiResult(0, statusCode, null);
        }
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String bodyText;
        try {
            bodyText = responseBody.string();
        } catch (IOException e) {
            return new ApiResult(-4, statusCode, e);
        }
        try {
            Object parsed = gson.fromJson(bodyText, responseClass);
            return new ApiResult(parsed);
        } catch (com.google.gson.JsonParseException e) {
            return new ApiResult(-4, 200, e);
        }
    }
}
