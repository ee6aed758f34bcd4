/*
 * Sends a list of song numbers to the SX or Navi link endpoint on the calling thread and posts the
 * response to a Handler. Both cases turn each number into a seq/selSongNo entry, wrap the entries
 * as selSongNoLinkReqList, and send them as selSongNoLinkReq with kind selSongNo and
 * interactionFlg 0. They add pre when a debug value is set. They differ in the debug settings
 * read, the base address, the request mode and parser, and the result codes posted.
 */
package app.api;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.renbezo.spnavi.R;

import app.parser.SongApi;
import app.parser.NaviApi;
import app.dialog.DialogParams;
import app.media2.LoadResult;
import app.ui.DispatchRunnable2;
import app.ui.SongDetailCallback;
import model.AppHelpers;
import http.NameValuePair;
import callback.ResultRunnable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SelSongNoLinkTask implements Runnable {
   // 0 = Navi link request, otherwise SX link request
   public final int type;
   /**
    * run() never reads it; it is reached only through the posted runnables, which receive this
    * task.
    */
   public final SongDetailCallback callback;
   public final Context target;
   public final Handler target2;
   /**
    * Song numbers as Integers; each is sent as its decimal string.
    */
   public final List target3;

   public SelSongNoLinkTask(Context target, ArrayList arrayList, Handler target2, SongDetailCallback callback, int type) {
      this.type = type;
      this.target = target;
      this.target3 = arrayList;
      this.target2 = target2;
      this.callback = callback;
   }

   @Override
   public final void run() {
      switch (this.type) {
         case 0:
            {
               Context context = this.target;
               // The Navi case takes its debug flag and pre from isDebugMode and getDebugPre; pre
               // stays 0 when debug is off.
               boolean debug = AppPrefs.isDebugMode(context);
               int index = 0;
               int pre;
               if (debug) {
                  pre = AppPrefs.getDebugPre(context);
               } else {
                  pre = 0;
               }

               JSONArray array = new JSONArray();
               List songNos = this.target3;
               // ss holds the numbers as strings in list order and is passed to the request as its
               // last argument. An empty list sends an empty entry array.
               String[] ss = new String[songNos.size()];
               // seq is written after index is raised, so it starts at 1: numbers 12 and 40 give
               // seq 1 and 2.
               for (Integer songNo : (List<Integer>) songNos) {
                  ss[index] = songNo.toString();
                  index++;
                  HashMap map = new HashMap<>();
                  map.put("seq", String.valueOf(index));
                  map.put("selSongNo", songNo.toString());
                  array.put(new JSONObject(map));
               }

               HashMap map = new HashMap<>();
               map.put("selSongNoLinkReqList", array);
               JSONObject object = new JSONObject(map);
               ArrayList list = new ArrayList<>();
               list.add(new NameValuePair("kind", "selSongNo"));
               list.add(new NameValuePair("selSongNoLinkReq", object.toString()));
               list.add(new NameValuePair("interactionFlg", "0"));
               // pre is added only when positive.
               if (pre > 0) {
                  list.add(new NameValuePair("pre", String.valueOf(pre)));
               }

               String url = AppHelpers.appendResourceString(context, R.string.url_selsongno_link,
                     AppHelpers.addPairAndNewBuilder("apiVer", "1", list, "https://proxy-two.example"));
               // Navi request with mode 3 and NaviApi.orderHandler; success posts code 3 and
               // failure code 5.
               LoadResult response = new DialogParams(context, url, 3, list, NaviApi.orderHandler, ss).createRequest();
               int status = response.status;
               Handler handler = this.target2;
               if (status == 200) {
                  handler.post(new ResultRunnable(this, response, 3, false));
               } else {
                  handler.post(new DispatchRunnable2(this, response, 5));
               }
               return;
            }
         default:
            {
               Context context = this.target;
               // The SX case reads the SX debug flag and pre, then repeats the Navi steps.
               boolean debug = AppPrefs.isDebugModeSx(context);
               int index = 0;
               int pre;
               if (debug) {
                  pre = AppPrefs.getDebugPreSx(context);
               } else {
                  pre = 0;
               }

               JSONArray array = new JSONArray();
               List songNos = this.target3;
               String[] ss = new String[songNos.size()];
               for (Integer songNo : (List<Integer>) songNos) {
                  ss[index] = songNo.toString();
                  index++;
                  HashMap map = new HashMap<>();
                  map.put("seq", String.valueOf(index));
                  map.put("selSongNo", songNo.toString());
                  array.put(new JSONObject(map));
               }

               HashMap map = new HashMap<>();
               map.put("selSongNoLinkReqList", array);
               JSONObject object = new JSONObject(map);
               ArrayList list = new ArrayList<>();
               list.add(new NameValuePair("kind", "selSongNo"));
               list.add(new NameValuePair("selSongNoLinkReq", object.toString()));
               list.add(new NameValuePair("interactionFlg", "0"));
               if (pre > 0) {
                  list.add(new NameValuePair("pre", String.valueOf(pre)));
               }

               String url = AppHelpers.appendResourceString(context, R.string.url_selsongno_link,
                     AppHelpers.addPairAndNewBuilder("apiVer", "1", list, "https://proxy-one.example"));
               // SX request with mode 7 and SongApi.songLinkParser; success posts code 12 and
               // failure code 14.
               LoadResult response = new DialogParams(context, url, 7, list, SongApi.songLinkParser, ss).createRequest();
               int status = response.status;
               Handler handler = this.target2;
               if (status == 200) {
                  handler.post(new ResultRunnable(this, response, 12, false));
               } else {
                  handler.post(new DispatchRunnable2(this, response, 14));
               }
               return;
            }
      }
   }
}
