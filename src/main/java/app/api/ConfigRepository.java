/*
 * Keeps a shared instance with an enabled flag and a timestamp, and resolves a song summary
 * through SummaryDao. When the first local lookup misses, it uses the server's summary history to
 * refill the local ids before trying again.
 */
package app.api;
import app.di.ApiResult;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import app.database.SummaryDao;
import app.media2.LoadResult;
import app.parser.NaviApi;

public final class ConfigRepository {
   public static final ConfigRepository INSTANCE = new ConfigRepository();
   public long lastTime;
   public final AtomicBoolean enabled;

   public ConfigRepository() {
      // enabled starts true and lastTime starts at 0 for every new instance, including the shared
      // INSTANCE.
      this.enabled = new AtomicBoolean(true);
      this.lastTime = 0L;
   }

   // Looks the summary up locally; on a miss, refreshes the local ids from the server and looks again
   public static ApiResult getCachedItem(Context ctx, String songNo) {
      SummaryDao dao = new SummaryDao(ctx);
      EventInfo summary = dao.getSummary(songNo);
      if (summary == null) {
         LoadResult listResult = NaviApi.fetchSummaryHistory(ctx);
         // A non-200 status or a null payload skips the save, but the second lookup below still
         // runs against whatever is stored locally.
         if (listResult.status == 200) {
            Object data = listResult.payload;
            if (data != null) {
               dao.saveSummaryIds(((TogetherIdList) data).ids);
            }
         }

         EventInfo refreshed = dao.getSummary(songNo);
         if (refreshed == null) {
            // -100 with no payload is the only failure result; both paths that find a summary
            // return code 0 with it.
            return new ApiResult(-100, null);
         }
         return new ApiResult(0, refreshed);
      }

      return new ApiResult(0, summary);
   }
}
