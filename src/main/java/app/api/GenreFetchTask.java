/*
 * Runs one of three jobs chosen at construction. It can fetch the SX or the Navi genre list into a
 * GenreRepository and post the outcome on a Handler, or it can move a WorkManager work item into
 * the foreground. The generic fields change meaning with the job, so each case casts them back to
 * what its constructor stored. The genre jobs read the server on the calling thread and append
 * into the repository's list under that list's own lock.
 */
package app.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.co.renbezo.spnavi.R;

import app.parser.SongApi;
import app.parser.NaviApi;
import app.parser.ParcelItem;
import app.parser.EntryList;
import app.parser.SpnaviItem;
import app.dialog.DialogParams;
import app.media.DispatchCallback;
import app.media2.AndroidUtil;
import app.media2.LoadResult;
import app.support.TaskDispatcher;
import model.AppHelpers;
import app.util.LogCodes;
import worker.WorkerContext;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.ForegroundInfo;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.ForegroundUpdater;
import androidx.work.impl.foreground.ForegroundProcessor;

public final class GenreFetchTask implements Runnable {
   // Selects the work done by run(): 0 = SX genre list, 1 = Navi genre list, 2 = foreground update
   public final int type;
   /**
    * Handler that receives the outcome for jobs 0 and 1; the SettableFuture that reports success
    * or failure for job 2.
    */
   public final Object handler;
   /**
    * GenreRepository that receives the items for jobs 0 and 1; for job 2, the WorkerContext that
    * supplies the state store and foreground updater.
    */
   public final Object owner;
   public final Context target;
   /**
    * DispatchCallback for jobs 0 and 1; the work's UUID for job 2.
    */
   public final Object optional;
   /**
    * Integer kind for jobs 0 and 1; the ForegroundInfo for job 2.
    */
   public final Object optional1;

   /**
    * The two genre constructors take the same types in a different order. Passing the callback
    * before the kind selects job 0 (SX); passing the kind before the callback selects job 1
    * (Navi).
    */
   public GenreFetchTask(GenreRepository instance, Context target, Handler handler, DispatchCallback callback, Integer kind)
   {
      this.type = 0;
      this.owner = instance;
      this.target = target;
      this.handler = handler;
      this.optional = callback;
      this.optional1 = kind;
   }

   public GenreFetchTask(GenreRepository instance, Context target, Handler handler, Integer kind, DispatchCallback callback)
   {
      this.type = 1;
      this.owner = instance;
      this.target = target;
      this.handler = handler;
      this.optional1 = kind;
      this.optional = callback;
   }

   public GenreFetchTask(WorkerContext workerContext, SettableFuture future, UUID uuid, ForegroundInfo info, Context context) {
      this.type = 2;
      this.owner = workerContext;
      this.handler = future;
      this.optional = uuid;
      this.optional1 = info;
      this.target = context;
   }

   @Override
   public final void run()
   {
      switch (this.type) {
         case 0:
            {
               Context context = this.target;
               ArrayList list = new ArrayList<>();
               String url = AppHelpers.appendResourceString(context, R.string.url_genre_list_new,
                     AppHelpers.addPairAndNewBuilder("apiVer", "1", list, "https://proxy-one.example"));
               AndroidUtil.logVerbose("SpnaviApis", "url:" + url);
               // SX request with mode 7, SongApi.genreListParser and -1 as the last argument; only
               // status 200 counts as success.
               LoadResult response = new DialogParams(context, url, 7, list, SongApi.genreListParser, Integer.valueOf(-1)).createRequest();
               int status = response.status;
               // Both success and failure are posted to the Handler, so callers hear back on its
               // thread. Success posts TaskDispatcher code 5; failure posts ClipGuideAdapter with
               // the status and 0, where the Navi case uses 1.
               if (status == 200) {
                  // Items are appended under the list's lock without clearing the list first.
                  // filterAndDeliver locks whatever list it is given, so when given sxItems it
                  // sees either none or all of this batch.
                  synchronized (((GenreRepository) this.owner).sxItems) {
                     EntryList items = (EntryList) response.payload;
                     for (ParcelItem item : (List<ParcelItem>) items.items) {
                        ((GenreRepository) this.owner).sxItems.add(new ContentItem(item));
                     }
                  }
                  ((Handler) this.handler).post(new TaskDispatcher(this, 5));
               } else {
                  ((Handler) this.handler).post(new ClipGuideAdapter(status, 0, this));
               }
               return;
            }
         case 1:
            {
               Context context = this.target;
               ArrayList list = new ArrayList<>();
               String url = AppHelpers.appendResourceString(context, R.string.url_genre_list_new,
                     AppHelpers.addPairAndNewBuilder("apiVer", "1", list, "https://proxy-two.example"));
               // Same flow as the SX case, with mode 3, NaviApi.genreHandler, 400101 as the last
               // argument, naviItems as the target, and codes 6 and 1.
               LoadResult response = new DialogParams(context, url, 3, list, NaviApi.genreHandler, Integer.valueOf(400101)).createRequest();
               int status = response.status;
               if (status == 200) {
                  synchronized (((GenreRepository) this.owner).naviItems) {
                     EntryList items = (EntryList) response.payload;
                     for (SpnaviItem item : (List<SpnaviItem>) items.items) {
                        ((GenreRepository) this.owner).naviItems.add(new ContentItem(item));
                     }
                  }
                  ((Handler) this.handler).post(new TaskDispatcher(this, 6));
               } else {
                  ((Handler) this.handler).post(new ClipGuideAdapter(status, 1, this));
               }
               return;
            }
         default:
            // Catching Throwable sends any failure into the future rather than out of run(),
            // including a ClassCastException from the casts or the IllegalStateException below.
            try {
               // A cancelled future skips the foreground start; set(null) is still called
               // afterwards.
               if (!((SettableFuture) this.handler).isCancelled()) {
                  String id = ((UUID) this.optional).toString();
                  int state = ((WorkerContext) this.owner).stateStore.getStateCode(id);
                  // A state code of 0, or one that LogCodes.isTerminal accepts, ends the job with
                  // an exception, which the catch hands to the future.
                  if (state == 0 || LogCodes.isTerminal(state)) {
                     throw new IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                  }
                  ForegroundUpdater updater = ((WorkerContext) this.owner).foregroundUpdater;
                  ForegroundInfo info = (ForegroundInfo) this.optional1;
                  ((ForegroundProcessor) updater).startForeground(id, info);
                  Intent intent = SystemForegroundDispatcher.createStartForegroundIntent(this.target, id, (ForegroundInfo) this.optional1);
                  this.target.startService(intent);
               }
               ((SettableFuture) this.handler).set(null);
            } catch (Throwable e) {
               ((SettableFuture) this.handler).setException(e);
            }
            return;
      }
   }
}
