/*
 * Runs one of several jobs for a ShareSummaryFragment, chosen by kind. Kinds 0 and 1 save the
 * current preview page, or every page, as JPEG files. Kind 2 sends a release request and only logs
 * the outcome. Kind 3 loads the song list from the local database or the server and posts it, with
 * the cached event data, to the fragment's handler, and kind 4 marks an unread summary as read and
 * imports photos from the event's time range into a grid. Every other kind builds a share image
 * file and posts a runnable carrying it to the main looper.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.renbezo.spnavi.R;

import http.NameValuePair;
import app.di.ApiResult;
import app.api.ConfigRepository;
import app.api.EventInfo;
import app.api.SongItem;
import app.api.TogetherPlayEntry;
import app.api.TogetherPlayList;
import app.background.BackgroundJob;
import app.database.SummaryDao;
import app.database.SummaryDbHelper;
import app.dialog.DialogParams;
import app.media.DispatchCallback;
import app.media2.AndroidUtil;
import app.media2.HandlerThreadPool;
import app.media2.LoadResult;
import app.parser.NaviApi;
import app.parser.ReleaseResult;
import app.push.CallbackWrapper;
import app.stamp.ImageSaver;
import songdetail.SelectionRunnable;
import backend.AccountManager;
import model.AppHelpers;

    public final class SummaryTask implements Runnable {
        /**
         * Picks the job in run; values outside 0 to 7 take the default branch.
         */
        public final int kind;
        public final ShareSummaryFragment owner;

        public SummaryTask(final ShareSummaryFragment inOwner, final int inKind) {
            kind = inKind;
            owner = inOwner;
        }

        @Override
        public final void run() {
            int i;
            switch (kind) {
                case 0: {
                    // Example name for shareId "S1" at page index 2:
                    // my_memory_S1_03_<timestamp>.jpg, where the page number is one-based and
                    // zero-padded to two digits.
                    final String withoutDot = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                            .format(new Date());
                    final ShareSummaryFragment shareSummaryFragment = owner;
                    i = shareSummaryFragment.previewPager.getCurrentItem();
                    // Only the page now shown in the pager is composed and saved.
                    final Bitmap bitmap = shareSummaryFragment.pagerAdapter.composePreview(i);
                    final String fileName = String.format(Locale.US, "my_memory_%s_%02d_%s.jpg",
                            shareSummaryFragment.shareId, i + 1, withoutDot);
                    ImageSaver.saveBitmap(shareSummaryFragment.appContext, Bitmap.CompressFormat.JPEG, fileName,
                            bitmap, new DispatchCallback(this, 19));
                    return;
                }
                case 1: {
                    // One timestamp is taken before the loop, so all pages saved in one run share
                    // it and differ only by page number.
                    final String withoutDot2 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                            .format(new Date());
                    final ShareSummaryFragment shareSummaryFragment2 = owner;
                    final int b = shareSummaryFragment2.pagerAdapter.getCount();
                    // Each page gets its own save call and its own callback object.
                    for (i = 0; i < b; ++i) {
                        final Bitmap bitmap2 = shareSummaryFragment2.pagerAdapter.composePreview(i);
                        final String format = String.format(Locale.US, "my_memory_%s_%02d_%s.jpg",
                                shareSummaryFragment2.shareId, i + 1, withoutDot2);
                        ImageSaver.saveBitmap(shareSummaryFragment2.appContext, Bitmap.CompressFormat.JPEG,
                                format, bitmap2, new CallbackWrapper(this, 19));
                    }
                    return;
                }
                case 2: {
                    final ShareSummaryFragment owner = this.owner;
                    final Context appContext = owner.appContext;
                    final String shareId = owner.shareId;
                    // The request sends this summary's id with release_flg 1 and empty
                    // together_name and nickname values.
                    final ArrayList<NameValuePair> list = new ArrayList<>();
                    list.add(new NameValuePair("together_id", shareId));
                    list.add(new NameValuePair("release_flg", "1"));
                    list.add(new NameValuePair("together_name", ""));
                    list.add(new NameValuePair("nickname", ""));
                    // addPairAndNewBuilder gets api_ver 1, the parameter list and the base
                    // address, and the url_summary_release string is appended to its result.
                    final String url = AppHelpers.appendResourceString(
                            appContext,
                            R.string.url_summary_release,
                            AppHelpers.addPairAndNewBuilder(
                                    "api_ver",
                                    "1",
                                    list,
                                    "https://summary-api.example"
                            )
                    );
                    final LoadResult response = new DialogParams(
                            appContext,
                            url,
                            2,
                            list,
                            NaviApi.fallbackHandler,
                            null
                    ).createRequest();
                    // createRequest returns the response directly, so the thread running this task
                    // waits for the server.
                    final int statusCode = response.status;
                    // Success needs both HTTP 200 and a result code of "0"; every outcome is only
                    // logged and nothing goes back to the fragment.
                    if (statusCode == 200) {
                        final ReleaseResult body = (ReleaseResult) response.payload;
                        if (body != null) {
                            final String resultCode = body.resultCode;
                            if ("0".equals(resultCode)) {
                                AndroidUtil.logInfo(
                                        "ShareSummary",
                                        "Release OK (ID:" + owner.shareId + ')'
                                );
                            } else {
                                AndroidUtil.logError(
                                        "ShareSummary",
                                        "Release NG (ID:" + owner.shareId + " ResultCode:" + resultCode + ')'
                                );
                            }
                        } else {
                            AndroidUtil.logError(
                                    "ShareSummary",
                                    "Release NG (ID:" + owner.shareId + " Result Data null)"
                            );
                        }
                    } else {
                        AndroidUtil.logError(
                                "ShareSummary",
                                "Release NG (ID:" + owner.shareId + " StatusCode:" + statusCode + ')'
                        );
                    }
                    return;
                }
                case 3: {
                    final ShareSummaryFragment owner2 = this.owner;
                    final Context appContext3 = owner2.appContext;
                    final String shareId3 = owner2.shareId;
                    // The cached event data is read first and posted along with the songs,
                    // whatever the song lookup yields.
                    final ApiResult cachedItem = ConfigRepository.getCachedItem(appContext3, shareId3);
                    final Context appContext4 = owner2.appContext;
                    final String shareId4 = owner2.shareId;
                    final SummaryDao summaryDao2 = new SummaryDao(appContext4);
                    ArrayList<SongItem> songs = summaryDao2.getSongs(shareId4);
                    final ApiResult result;
                    if (songs.isEmpty()) {
                        // Nothing stored locally: fetch the song list from the server and store it
                        final ArrayList<NameValuePair> params = new ArrayList<>();
                        params.add(new NameValuePair("api_ver", "1"));
                        params.add(new NameValuePair("together_id", shareId4));
                        final String url = AppHelpers.appendResourceString(appContext4, R.string.url_summary_songlist,
                                new StringBuilder("https://summary-api.example"));
                        final LoadResult response = new DialogParams(appContext4, url, 2, params,
                                NaviApi.songListParser, null).createRequest();
                        final int statusCode = response.status;
                        final Object payload = response.payload;
                        // A non-200 status or an empty payload gives a result whose code is the
                        // HTTP status and whose data is null: a 500 response gives code 500, and a
                        // 200 with no payload gives code 200.
                        if (statusCode != 200 || payload == null) {
                            result = new ApiResult(statusCode, null);
                        } else {
                            final ArrayList<SongItem> fetched = new ArrayList<>();
                            // Each server entry becomes a SongItem whose last argument is true.
                            for (final TogetherPlayEntry entry
                                    : (List<TogetherPlayEntry>) ((TogetherPlayList) payload).entries) {
                                fetched.add(new SongItem(entry.songNumber, entry.songName, entry.artistId,
                                        entry.artistName, entry.playedAt, entry.sortOrder, entry.naviId,
                                        entry.nickname, true));
                            }
                            // The list is read back after saving, so the posted result holds the
                            // rows as the database stores them.
                            summaryDao2.saveSongs(shareId4, fetched);
                            songs = summaryDao2.getSongs(shareId4);
                            result = new ApiResult(0, songs);
                        }
                    } else {
                        result = new ApiResult(0, songs);
                    }
                    // In every branch, the outcome reaches the fragment only through this post to
                    // its handler.
                    owner2.handler.post(new BackgroundJob(this, result, cachedItem, 25, false));
                    return;
                }
                case 4: {
                    final SummaryDao summaryDao = new SummaryDao(owner.appContext);
                    final ShareSummaryFragment owner4 = this.owner;
                    final Context appContext2 = owner4.appContext;
                    final String shareId2 = owner4.shareId;
                    final ApiResult cachedItem2 = ConfigRepository.getCachedItem(appContext2, shareId2);
                    // Work happens only when the cached event loads with code 0 and isn't marked
                    // read yet; otherwise this kind does nothing.
                    if (cachedItem2.code == 0) {
                        final EventInfo eventInfo = (EventInfo) cachedItem2.data;
                        if (!eventInfo.isRead) {
                            final ShareSummaryFragment owner5 = this.owner;
                            final Context appContext5 = owner5.appContext;
                            final String shareId5 = owner5.shareId;
                            final SummaryDao summaryDao3 = new SummaryDao(appContext5);
                            final SummaryDbHelper dbHelper = summaryDao3.dbHelper;
                            markRead:
                            {
                                // Writes through this helper are serialized by locking the helper
                                // object.
                                synchronized (dbHelper) {
                                    final SQLiteDatabase database;
                                    try {
                                        database = summaryDao3.dbHelper.getWritableDatabase();
                                    } catch (final SQLiteException ex) {
                                        AndroidUtil.logError(SummaryDao.class.getSimpleName(), ex.toString());
                                        break markRead;
                                    }
                                    final ContentValues contentValues = new ContentValues();
                                    contentValues.put("is_read", Integer.valueOf(1));
                                    database.update("summary_id_table", contentValues, "together_id = ?",
                                            new String[]{shareId5});
                                }
                            }
                            // Columns per row is itemCount divided by 5, rounded up: 12 gives
                            // 11/5+1 = 3, 5 gives 1, and 0 gives -1/5+1 = 1 because Java division
                            // truncates toward zero.
                            final int n = (eventInfo.itemCount - 1) / 5 + 1;
                            // Selects the file paths of photos whose datetaken lies strictly
                            // between the event start minus 21600000 ms and the event end plus
                            // 21600000 ms.
                            final Cursor query = this.owner.appContext.getContentResolver().query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{"_data"},
                                    "datetaken < ? and ? < datetaken",
                                    new String[]{String.valueOf(eventInfo.endDate.getTime() + 21600000L),
                                            String.valueOf(eventInfo.startDate.getTime() - 21600000L)}, null);
                            final int squareSize = 960;
                            final float squareSizeF = 960.0f;
                            if (query != null) {
                                try {
                                    final int columnIndex = query.getColumnIndex("_data");
                                    if (query.moveToFirst()) {
                                        do {
                                            // Photos fill the grid row by row in query order: with
                                            // 3 columns, position 7 lands at column 1, row 2.
                                            final int column = query.getPosition() % n;
                                            final int row = query.getPosition() / n;
                                            final String path = query.getString(columnIndex);
                                            final BitmapFactory.Options options = new BitmapFactory.Options();
                                            // Only the bounds are decoded, so no pixels are loaded
                                            // just to size the image.
                                            options.inJustDecodeBounds = true;
                                            BitmapFactory.decodeFile(path, options);
                                            final int outWidth = options.outWidth;
                                            final int outHeight = options.outHeight;
                                            final Matrix matrix = new Matrix();
                                            float scale = 1.0f;
                                            // Scale so that the shorter side fills the 960px square
                                            if (outWidth < outHeight) {
                                                if (outWidth > 0) {
                                                    scale = squareSizeF / outWidth;
                                                }
                                            } else if (outHeight > 0) {
                                                scale = squareSizeF / outHeight;
                                            }
                                            // The offsets centre the original image on the 960
                                            // square before scaling; a dimension that isn't
                                            // positive leaves its offset at 0, and if it is the
                                            // shorter side the scale stays 1.
                                            float dx;
                                            if (outWidth > 0) {
                                                dx = (squareSize - outWidth) / 2.0f;
                                            } else {
                                                dx = 0.0f;
                                            }
                                            float dy;
                                            if (outHeight > 0) {
                                                dy = (squareSize - outHeight) / 2.0f;
                                            } else {
                                                dy = 0.0f;
                                            }
                                            matrix.postTranslate(dx, dy);
                                            // Scaling about the square's centre keeps the image
                                            // centred. Example: 1920x1080 gives scale 960/1080 ≈
                                            // 0.889 and offsets -480 and -60, so the 1080 side
                                            // becomes exactly 960 and the longer side overflows
                                            // both edges evenly.
                                            matrix.postScale(scale, scale, squareSize / 2.0f, squareSize / 2.0f);
                                            // Each photo is saved under this summary's id with its
                                            // grid cell and the matrix built above.
                                            summaryDao.savePhoto(this.owner.shareId, column, row,
                                                    new AccountManager(path, matrix, 16), false);
                                        } while (query.moveToNext());
                                    }
                                } finally {
                                    // The cursor is closed even when decoding or saving throws.
                                    query.close();
                                }
                            }
                            // The main-thread follow-up is posted only after every photo row has
                            // been saved.
                            new Handler(
                                    Looper.getMainLooper()
                            ).post(new BackgroundTask(this, 19));
                            // Asks HandlerThreadPool to quit the thread named DatabaseWrite once
                            // the import is done.
                            HandlerThreadPool.quitThread("DatabaseWrite");
                        }
                    }
                    return;
                }
                case 5: {
                    // Kinds 5 to 7 and the default build the share file on the calling thread and
                    // differ only in the runnable posted: 5 and 7 post SelectionRunnable with 10
                    // and 11, while 6 and the default post ActionTask with 9 and 10.
                    final File f = ShareSummaryFragment.createShareImageFile(owner);
                    new Handler(Looper.getMainLooper()).post(
                            new SelectionRunnable(this, f, 10));
                    return;
                }
                case 6: {
                    final File shareImageFile = ShareSummaryFragment.createShareImageFile(owner);
                    new Handler(Looper.getMainLooper()).post(new ActionTask(this, shareImageFile, 9));
                    return;
                }
                case 7: {
                    final File shareImageFile2 = ShareSummaryFragment.createShareImageFile(owner);
                    new Handler(Looper.getMainLooper()).post(new SelectionRunnable(this, shareImageFile2, 11));
                    return;
                }
                default: {
                    // Any kind below 0 or above 7 ends up here.
                    final File shareImageFile3 = ShareSummaryFragment.createShareImageFile(owner);
                    new Handler(Looper.getMainLooper()).post(new ActionTask(this, shareImageFile3, 10));
                    return;
                }
            }
        }
    }
