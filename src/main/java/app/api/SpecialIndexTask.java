/*
 * Fetches the special index from the SX or Navi server on the calling thread and replaces the
 * matching list in a ThumbnailRepository with the result. The fresh flag change and the
 * replacement happen under the list's lock, so a reader holding that lock sees either the old
 * contents or the new ones. The outcome is posted to a new main-looper Handler only when a
 * listener was supplied; the repository is updated on success either way.
 */
package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;

import jp.co.renbezo.spnavi.R;

import app.parser.SongApi;
import app.dialog.DialogParams;
import app.media2.AndroidUtil;
import app.media2.LoadResult;
import app.support.TaskDispatcher;
import model.AppHelpers;
import http.NameValuePair;

public final class SpecialIndexTask implements Runnable {
   // 0 = SX special index, otherwise Navi special index
   public final int type;
   public final SuccessListener listener;
   public final Context target;
   public final ThumbnailRepository repository;
   public final int count;

   public SpecialIndexTask(ThumbnailRepository instance, Context target, SuccessListener listener, int count, int type) {
      this.type = type;
      this.repository = instance;
      this.target = target;
      this.listener = listener;
      this.count = count;
   }

   @Override
   public final void run() {
      switch (this.type) {
         case 0:
            {
               Context context = this.target;
               ArrayList list = new ArrayList<>();
               // contents_type 90 and api_ver 2 go into the list directly here. The URL builder is
               // made from the base address alone, without addPairAndNewBuilder.
               list.add(new NameValuePair("contents_type", "90"));
               list.add(new NameValuePair("api_ver", "2"));
               String url = AppHelpers.appendResourceString(context, R.string.url_special_index, new StringBuilder("https://special-one.example"));
               AndroidUtil.logVerbose("SpnaviApis", "url:" + url);
               // SX request with mode 5 and SongApi.sxSpecialListParser.
               LoadResult response = new DialogParams(context, url, 5, list, SongApi.sxSpecialListParser, null).createRequest();
               int status = response.status;
               if (status == 200) {
                  synchronized (this.repository.sxItems) {
                     ThumbnailRepository repository = this.repository;
                     // Clearing before addAll means the list holds only this response, never items
                     // left from an earlier run.
                     repository.sxFresh = false;
                     repository.sxItems.clear();
                     this.repository.sxItems.addAll((Collection) response.payload);
                  }

                  // Success posts TaskDispatcher code 7 and failure posts ClipGuideAdapter with 2;
                  // the Navi case uses 8 and 3.
                  if (this.listener != null) {
                     (new Handler(Looper.getMainLooper())).post(new TaskDispatcher(this, 7));
                  }
               } else if (this.listener != null) {
                  (new Handler(Looper.getMainLooper())).post(new ClipGuideAdapter(status, 2, this));
               }
               return;
            }
         default:
            {
               Context context = this.target;
               ArrayList list = new ArrayList<>();
               list.add(new NameValuePair("contents_type", "90"));
               list.add(new NameValuePair("api_ver", "2"));
               String url = AppHelpers.appendResourceString(context, R.string.url_special_index, new StringBuilder("https://special-two.example"));
               AndroidUtil.logVerbose("SpnaviApis", "url:" + url);
               // Navi request with mode 1 and SongApi.specialListParser; naviFresh and naviItems
               // are handled as in the SX case.
               LoadResult response = new DialogParams(context, url, 1, list, SongApi.specialListParser, null).createRequest();
               int status = response.status;
               if (status == 200) {
                  synchronized (this.repository.naviItems) {
                     ThumbnailRepository repository = this.repository;
                     repository.naviFresh = false;
                     repository.naviItems.clear();
                     this.repository.naviItems.addAll((Collection) response.payload);
                  }

                  if (this.listener != null) {
                     (new Handler(Looper.getMainLooper())).post(new TaskDispatcher(this, 8));
                  }
               } else if (this.listener != null) {
                  (new Handler(Looper.getMainLooper())).post(new ClipGuideAdapter(status, 3, this));
               }
               return;
            }
      }
   }
}
