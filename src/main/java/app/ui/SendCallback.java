/*
 * Routes asynchronous results back into a SongDetailFragment, with the mode fixed at construction
 * choosing how task success and failure are handled. In mode 0, success and failure each post a
 * SendDoneTask to the main looper (0 on success, 1 on failure) and show a toast, and success also
 * writes a PhotoStampLog built from the stored last download time. In any other mode, failure or a
 * value of at least 1 opens the owner's video page, and a smaller or null value opens a search
 * page. onResult handles a list lookup in any mode, filling the jacket image and revealing the
 * shop button.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.api.AmazonInfo;
import app.api.CachedItem;
import app.api.ListCallback;
import app.api.PlaybackState;
import app.callback.TaskCallback;
import app.di.ApiResult;
import app.log.LogStore;
import app.log.PhotoStampLog;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.stamp.StampDatabase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SendCallback implements TaskCallback, ListCallback {
   /**
    * 0 selects the photo-send handling; every other value selects the video-page handling.
    */
   public final int mode;
   public final SongDetailFragment owner;

   public SendCallback(SongDetailFragment owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public void onFailure(ApiResult result) {
      switch (this.mode) {
         case 0:
            // Posting through a main-looper Handler makes SendDoneTask run on the UI thread
            // whichever thread reports the failure.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new SendDoneTask(this, 1));
            Toast.makeText(this.owner.appContext, "フォト送信失敗", Toast.LENGTH_SHORT).show();
            break;
         default:
            this.owner.openZenbelixVideoPage();
      }
   }

   @Override
   public void onResult(int code, List list) {
      // Requires code 200 and at least one item; only the first item is read.
      if (code == 200 && list.size() > 0) {
         CachedItem singleItem = (CachedItem) list.get(0);
         AmazonInfo info = singleItem.getInfo();
         if (!TextUtils.isEmpty(info.itemUrl)) {
            String imageUrl = info.imageUrl;
            if (!TextUtils.isEmpty(imageUrl)) {
               app.image.ImageLoader.with(this.owner.appContext).load(imageUrl).into(this.owner.jacketImage);
            }

            ((Bundle) this.owner.amazonShopButton.getTag()).putString("JACKET_TAG_KEY_ITEM_URL_AMAZON", info.itemUrl);
            // Revealed only after the item URL is stored in the button's tag, which must already
            // hold a Bundle.
            this.owner.amazonShopButton.setVisibility(View.VISIBLE);
         }
      }
   }

   @Override
   public void onSuccess(Object value) {
      switch (this.mode) {
         case 0:
            Integer[] sentCounts = (Integer[]) value;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new SendDoneTask(this, 0));
            SongDetailFragment parent = this.owner;
            Toast.makeText(parent.appContext, "フォト送信成功", Toast.LENGTH_SHORT).show();
            new StampDatabase(parent.appContext);
            String lastDownload = StampDatabase.getLastDownloadDate();
            Date lastDownloadDate;
            // A missing stored date and an unparseable one both fall back to the epoch, so the log
            // then gets 0 as the before-download time.
            if (lastDownload == null) {
               lastDownloadDate = new Date(0L);
            } else {
               DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
               Date parsedDate = null;

               try {
                  parsedDate = sdf.parse(lastDownload);
               } catch (ParseException pe) {
                  pe.printStackTrace();
                  parsedDate = new Date(0L);
               }

               lastDownloadDate = parsedDate;
            }

            Context ctx = parent.appContext;
            long beforeDownloadTime = lastDownloadDate.getTime();
            // Counts array entries, not their values: a three-element array gives 3, and null
            // gives 0.
            int successCount = sentCounts == null ? 0 : sentCounts.length;
            PhotoStampLog photoLog = new PhotoStampLog(ctx,
                    beforeDownloadTime,
                    successCount,
                    PlaybackState.instance.getRoomId(),
                    PlaybackState.instance.getIpAddress());
            LogStore log = new LogStore(ctx);
            log.insertPhotoSendRecord(photoLog);
            parent.hasSelectedPhotos = false;
            break;
         default:
            Integer zenbelixJan = (Integer) value;
            // Null or 0 falls through to the search page; for example 2 opens the video page.
            if (zenbelixJan != null && zenbelixJan >= 1) {
               this.owner.openZenbelixVideoPage();
            } else {
               Context context = this.owner.appContext;
               Map info = this.owner.song.getServiceCodes();
               // If the key is absent, String.valueOf turns the null into the text "null" inside
               // the keyword.
               Object rawData = info.get("0000400");
               String url = "https://karaoke.example/web/movie/search/index?searchType=04&keyword=" + String.valueOf(rawData);
               if (context != null) {
                  Uri linkUri = Uri.parse(url);
                  AppUtil.openUrlScheme(context, this.owner, linkUri);
               } else {
                  AndroidUtil.logError("InteractionUtil", "parameter is null");
               }
            }
      }
   }
}
