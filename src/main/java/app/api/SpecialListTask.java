/*
 * Fetches one special's list from the SX or Navi server on the calling thread. It stores the
 * result in a ThumbnailRepository map keyed by the special id, so each id keeps only its latest
 * result. The request sends start 1 and the count formatted by LogCodes.formatCount. When a
 * listener is set, the outcome is posted to a new main-looper Handler; the map is written on
 * success whether or not there is a listener.
 */
package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;

import app.parser.SongApi;
import app.dialog.DialogParams;
import app.media2.AndroidUtil;
import app.media2.LoadResult;
import app.ui.DispatchRunnable2;
import model.AppHelpers;
import http.NameValuePair;
import app.util.LogCodes;
import callback.ResultRunnable;

public final class SpecialListTask implements Runnable {
   // 0 = SX special list, otherwise Navi special list
   public final int type;
   public final ThumbnailRepository repository;
   public final Context target;
   /**
    * Special id, sent as special_id and used as the map key.
    */
   public final String target2;
   public final int count;
   public final SuccessListener listener;

   public SpecialListTask(ThumbnailRepository instance, Context target, String target2, int count, SuccessListener listener, int type) {
      this.type = type;
      this.repository = instance;
      this.target = target;
      this.target2 = target2;
      this.count = count;
      this.listener = listener;
   }

   @Override
   public final void run() {
      switch (this.type) {
         case 0:
            {
               Context context = this.target;
               String specialId = this.target2;
               int count = this.count;
               ArrayList list = new ArrayList<>();
               list.add(new NameValuePair("special_id", specialId));
               list.add(new NameValuePair("start", "1"));
               list.add(new NameValuePair("count", LogCodes.formatCount(count, "")));
               list.add(new NameValuePair("contents_type", "90"));
               String url = AppHelpers.appendResourceString(context, R.string.url_special_list,
                     AppHelpers.addPairAndNewBuilder("api_ver", "1", list, "https://special-one.example"));
               AndroidUtil.logVerbose("SpnaviApis", "url:" + url);
               // SX request with mode 5 and SongApi.sxRankingParser.
               LoadResult response = new DialogParams(context, url, 5, list, SongApi.sxRankingParser, null).createRequest();
               int status = response.status;
               if (status == 200) {
                  ResultList result = (ResultList) response.payload;
                  // The put runs under the map's lock and replaces any earlier result for the same
                  // special id.
                  synchronized (this.repository.sxMap) {
                     this.repository.sxMap.put(this.target2, result);
                  }

                  // The posted runnable gets the parsed ResultList, not the LoadResult, with code
                  // 15; failure posts ClipGuideAdapter with 4.
                  if (this.listener != null) {
                     (new Handler(Looper.getMainLooper())).post(new ResultRunnable(this, result, 15, false));
                  }
               } else if (this.listener != null) {
                  (new Handler(Looper.getMainLooper())).post(new ClipGuideAdapter(status, 4, this));
               }
               return;
            }
         default:
            {
               Context context = this.target;
               String specialId = this.target2;
               int count = this.count;
               ArrayList list = new ArrayList<>();
               list.add(new NameValuePair("special_id", specialId));
               list.add(new NameValuePair("start", "1"));
               list.add(new NameValuePair("count", LogCodes.formatCount(count, "")));
               list.add(new NameValuePair("contents_type", "90"));
               String url = AppHelpers.appendResourceString(context, R.string.url_special_list,
                     AppHelpers.addPairAndNewBuilder("api_ver", "1", list, "https://special-two.example"));
               AndroidUtil.logVerbose("SpnaviApis", "url:" + url);
               // Navi request with mode 1 and SongApi.rankingParser.
               LoadResult response = new DialogParams(context, url, 1, list, SongApi.rankingParser, null).createRequest();
               int status = response.status;
               if (status == 200) {
                  ResultList result = (ResultList) response.payload;
                  synchronized (this.repository.naviMap) {
                     this.repository.naviMap.put(this.target2, result);
                  }

                  // The Navi success path posts a DispatchRunnable2 with code 17, where the SX
                  // path uses a ResultRunnable; failure posts ClipGuideAdapter with 5.
                  if (this.listener != null) {
                     (new Handler(Looper.getMainLooper())).post(new DispatchRunnable2(this, result, 17));
                  }
               } else if (this.listener != null) {
                  (new Handler(Looper.getMainLooper())).post(new ClipGuideAdapter(status, 5, this));
               }
               return;
            }
      }
   }
}
