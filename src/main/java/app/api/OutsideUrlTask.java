/*
 * Runs one of three server requests on the calling thread and posts the outcome to a Handler. It
 * either looks up outside URLs for a song on the SX or Navi server, or converts a list of song
 * numbers, sending arg1 and arg2 as aplIdFrom and aplIdTo. The URL lookups store the first
 * returned item in the static ThumbnailLoader.cache under arg2, so later readers can find it
 * there. Which request runs is fixed at construction.
 */
package app.api;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;

import app.parser.SongApi;
import app.parser.NaviApi;
import app.dialog.DialogParams;
import app.media2.AndroidUtil;
import app.media2.LoadResult;
import app.ui.DispatchRunnable2;
import model.AppHelpers;
import http.NameValuePair;
import app.util.LogCodes;
import callback.ResultRunnable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OutsideUrlTask implements Runnable {
   // 0 = SX outside URL list, 1 = Navi outside URL list, 2 = song number conversion
   public final int type;
   public final Context target;
   /**
    * Holds the SelectionType for the lookups, or the List of song number strings for the
    * conversion.
    */
   public final Object target3;
   /**
    * Sent as selSongNo for the lookups, or as aplIdFrom for the conversion.
    */
   public final String arg1;
   /**
    * Used as the cache key for the lookups, or sent as aplIdTo for the conversion.
    */
   public final String arg2;
   public final Handler target2;
   /**
    * ListCallback or DispatchHolder; run() never reads it, and it is reached only through the
    * posted runnables, which receive this task.
    */
   public final Object target4;

   /**
    * Callers pass 0 for the SX lookup or 1 for the Navi lookup. The conversion uses the other
    * constructor, which sets type 2 and stores a List in target3.
    */
   public OutsideUrlTask(Context target, SelectionType selectionType, String arg1, String arg2, Handler target2, ListCallback listCallback, int type) {
      this.type = type;
      this.target = target;
      this.target3 = selectionType;
      this.arg1 = arg1;
      this.arg2 = arg2;
      this.target2 = target2;
      this.target4 = listCallback;
   }

   public OutsideUrlTask(Context target, String arg1, String arg2, ArrayList arrayList, Handler target2, DispatchHolder holder) {
      this.type = 2;
      this.target = target;
      this.arg1 = arg1;
      this.arg2 = arg2;
      this.target3 = arrayList;
      this.target2 = target2;
      this.target4 = holder;
   }

   @Override
   public final void run() {
      switch (this.type) {
         case 0:
            {
               int label = ((SelectionType) this.target3).code;
               ArrayList list = new ArrayList<>();
               // The SX lookup builds kind from the SelectionType's code with kindLabel, while the
               // Navi lookup uses its index with kindLabelForCode.
               list.add(new NameValuePair("kind", LogCodes.kindLabel(label)));
               list.add(new NameValuePair("apiVer", "1"));
               list.add(new NameValuePair("selSongNo", this.arg1));
               StringBuilder builder = new StringBuilder("https://proxy-one.example");
               Context context = this.target;
               String url = AppHelpers.appendResourceString(context, R.string.url_outside_url_list, builder);
               LoadResult response = new DialogParams(context, url, 7, list, SongApi.outsideUrlParser, null).createRequest();
               int status = response.status;
               Handler handler = this.target2;
               if (status == 200) {
                  List items = (List) response.payload;
                  // Only the first item is cached, replacing any earlier entry for arg2. An empty
                  // list leaves the cache untouched and still posts success.
                  if (items.size() > 0) {
                     HashMap cache = ThumbnailLoader.cache;
                     CachedItem song = (CachedItem) items.get(0);
                     cache.put(this.arg2, song);
                  }
                  // The whole LoadResult is posted: code 13 on success, and DispatchRunnable2 code
                  // 15 on failure.
                  handler.post(new ResultRunnable(this, response, 13, false));
               } else {
                  handler.post(new DispatchRunnable2(this, response, 15));
               }
               return;
            }
         case 1:
            {
               int commandType = ((SelectionType) this.target3).index;
               ArrayList list = new ArrayList<>();
               list.add(new NameValuePair("kind", LogCodes.kindLabelForCode(commandType)));
               list.add(new NameValuePair("apiVer", "1"));
               list.add(new NameValuePair("selSongNo", this.arg1));
               StringBuilder builder = new StringBuilder("https://proxy-two.example");
               Context context = this.target;
               String url = AppHelpers.appendResourceString(context, R.string.url_outside_url_list, builder);
               LoadResult response = new DialogParams(context, url, 3, list, NaviApi.rawHandler, null).createRequest();
               int status = response.status;
               Handler handler = this.target2;
               if (status == 200) {
                  List items = (List) response.payload;
                  if (items.size() > 0) {
                     HashMap cache = ThumbnailLoader.cache;
                     CachedItem song = (CachedItem) items.get(0);
                     cache.put(this.arg2, song);
                  }
                  // Codes 14 and 16 here, against 13 and 15 in the SX case.
                  handler.post(new ResultRunnable(this, response, 14, false));
               } else {
                  handler.post(new DispatchRunnable2(this, response, 16));
               }
               return;
            }
         default:
            {
               AndroidUtil.logInfo("ConvertSlc", "Start");
               RoomManager manager = RoomManager.instance;
               Context context = this.target;
               AppMode mode = manager.getMode(context);
               int index = 0;
               int pre;
               // pre stays 0 unless isDebugModeSx reports true. It then comes from getDebugPreSx
               // in SX mode, and from getDebugPre in any other mode.
               if (mode == AppMode.SX) {
                  if (AppPrefs.isDebugModeSx(context)) {
                     pre = AppPrefs.getDebugPreSx(context);
                  } else {
                     pre = 0;
                  }
               } else if (AppPrefs.isDebugModeSx(context)) {
                  pre = AppPrefs.getDebugPre(context);
               } else {
                  pre = 0;
               }

               JSONArray array = new JSONArray();
               List songNos = (List) this.target3;
               // songNoArray keeps the numbers in list order for the request. An empty list still sends an
               // empty array.
               String[] songNoArray = new String[songNos.size()];
               Iterator iterator = songNos.iterator();
               while (iterator.hasNext()) {
                  // index is raised before seq is written, so seq counts from 1. Song numbers A
                  // and B become entries with seq 1 and 2 and their own selSongNo.
                  String songNo = songNoArray[index] = (String) iterator.next();
                  index++;
                  HashMap map = new HashMap<>();
                  map.put("seq", String.valueOf(index));
                  map.put("selSongNo", songNo);
                  array.put(new JSONObject(map));
               }

               // The entries are wrapped as selSongNoReqList, and the whole object is sent as the
               // string value of selSongNoReq.
               HashMap map = new HashMap<>();
               map.put("selSongNoReqList", array);
               JSONObject object = new JSONObject(map);
               ArrayList list = new ArrayList<>();
               list.add(new NameValuePair("aplIdFrom", this.arg1));
               list.add(new NameValuePair("aplIdTo", this.arg2));
               list.add(new NameValuePair("selSongNoReq", object.toString()));
               // pre is sent only when positive, so runs with the debug setting off omit it.
               if (pre > 0) {
                  list.add(new NameValuePair("pre", String.valueOf(pre)));
               }

               String url = AppHelpers.appendResourceString(context, R.string.url_convert_slc,
                     AppHelpers.addPairAndNewBuilder("apiVer", "1", list, "https://proxy-two.example"));
               // Navi base address, mode 3 and NaviApi.packListHandler, with songNoArray as the
               // last argument.
               LoadResult response = new DialogParams(context, url, 3, list, NaviApi.packListHandler, songNoArray).createRequest();
               int status = response.status;
               Handler handler = this.target2;
               if (status == 200) {
                  // Codes 9 and 11 mark success and failure of the conversion. End is logged once
                  // the result has been posted, which may be before the Handler runs it.
                  handler.post(new ResultRunnable(this, response, 9, false));
               } else {
                  handler.post(new DispatchRunnable2(this, response, 11));
               }

               AndroidUtil.logInfo("ConvertSlc", "End");
               return;
            }
      }
   }
}
