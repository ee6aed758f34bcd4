/*
 * Requests word suggestions for arg from the SX or Navi server on the calling thread and posts the
 * response to the given Handler. The two cases differ only in base address, request mode, parser
 * and result codes. The SearchTopFragment is reached through the posted runnables, which receive
 * this task.
 */
package app.api;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;

import app.parser.SongApi;
import app.parser.NaviApi;
import app.dialog.DialogParams;
import app.media2.LoadResult;
import app.ui.DispatchRunnable2;
import app.ui.SearchTopFragment;
import model.AppHelpers;
import http.NameValuePair;
import callback.ResultRunnable;

public final class SuggestWordTask implements Runnable {
   // 0 = SX suggestions, otherwise Navi suggestions
   public final int type;
   public final Context target;
   public final String arg;
   public final int count;
   public final Handler target2;
   public final SearchTopFragment callback;

   public SuggestWordTask(Context target, String arg, Handler target2, SearchTopFragment callback, int type) {
      this.type = type;
      this.target = target;
      this.arg = arg;
      // count is fixed at 10 for every instance, so the count > 0 check in run() always passes and
      // count 10 is always sent.
      this.count = 10;
      this.target2 = target2;
      this.callback = callback;
   }

   @Override
   public final void run() {
      switch (this.type) {
         case 0:
            {
               ArrayList list = new ArrayList<>();
               list.add(new NameValuePair("word", this.arg));
               int count = this.count;
               if (count > 0) {
                  list.add(new NameValuePair("count", String.valueOf(count)));
               }

               // apiVer 1 is handed to addPairAndNewBuilder with the parameter list and base
               // address, which returns the builder the resource string is appended to.
               StringBuilder builder = AppHelpers.addPairAndNewBuilder("apiVer", "1", list, "https://suggest-one.example");
               Context context = this.target;
               String url = AppHelpers.appendResourceString(context, R.string.url_suggest_word_list, builder);
               // SX request with mode 7 and SongApi.suggestParser; success posts code 4 and
               // failure code 6.
               LoadResult response = new DialogParams(context, url, 7, list, SongApi.suggestParser, null).createRequest();
               int status = response.status;
               Handler handler = this.target2;
               if (status == 200) {
                  handler.post(new ResultRunnable(this, response, 4, false));
               } else {
                  handler.post(new DispatchRunnable2(this, response, 6));
               }
               return;
            }
         default:
            {
               ArrayList list = new ArrayList<>();
               list.add(new NameValuePair("word", this.arg));
               int count = this.count;
               if (count > 0) {
                  list.add(new NameValuePair("count", String.valueOf(count)));
               }

               StringBuilder builder = AppHelpers.addPairAndNewBuilder("apiVer", "1", list, "https://suggest-two.example");
               Context context = this.target;
               String url = AppHelpers.appendResourceString(context, R.string.url_suggest_word_list, builder);
               // Navi request with mode 3 and NaviApi.suggestHandler; success posts code 5 and
               // failure code 7.
               LoadResult response = new DialogParams(context, url, 3, list, NaviApi.suggestHandler, null).createRequest();
               int status = response.status;
               Handler handler = this.target2;
               if (status == 200) {
                  handler.post(new ResultRunnable(this, response, 5, false));
               } else {
                  handler.post(new DispatchRunnable2(this, response, 7));
               }
               return;
            }
      }
   }
}
