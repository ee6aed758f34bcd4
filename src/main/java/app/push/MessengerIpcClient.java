package app.push;

import android.content.Context;
import android.os.HandlerThread;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import app.callback.TaskCallback;
import app.di.ApiResult;
import app.search.SearchResultHandler;
import app.tasks.SearchResult;
import app.ui.BlockPager;
import app.ui.ItemCode;
import app.ui.ItemListLoader;
import app.ui.LoadCallback;
import app.ui.SearchTarget;
import model.Facet;
import model.Tieup;

/**
 * The constructor used decides what the four fields hold. Each method casts them to the types it
 * expects, so it works only on an instance built to match.
 */
public class MessengerIpcClient implements TaskCallback {
    public int refCount;
    public final Object context;
    public Object executor;
    public Object pending;
    public static MessengerIpcClient instance;

    /* Messaging-library IPC client internals merged into this class; no app code calls them and that library is not in the build.
    public MessengerIpcClient(Context context, ScheduledExecutorService scheduledExecutorService) {
        this.pending  = new RequestQueue(this);
        this.refCount = 1;
        this.executor = scheduledExecutorService;
        this.context  = context.getApplicationContext();
    }
    */

    public MessengerIpcClient() {
        this.context  = new Object();
        this.executor = null;
        this.pending  = null;
        this.refCount = 0;
    }

    /* Messaging-library IPC client internals merged into this class; no app code calls them and that library is not in the build.
    public MessengerIpcClient(Context context) {
        this.context  = context.getApplicationContext();
        this.executor = new Options();
        this.refCount = -2000;
        this.pending  = Policies.DEFAULT;
    }
    */

    public MessengerIpcClient(SearchResultHandler handler) {
        this.refCount = handler.state;
        this.context  = (String) handler.args;
        this.executor = (String) handler.container;
        this.pending  = (String) handler.callback;
    }

    public MessengerIpcClient(int refCount, String playerName, String teamName, String page) {
        this.refCount = refCount;
        this.context  = playerName;
        this.executor = teamName;
        this.pending  = page;
    }

    public MessengerIpcClient(SearchTarget condition, ItemListLoader loader, LoadCallback callback, int index) {
        this.context  = condition;
        this.executor = loader;
        this.pending  = callback;
        this.refCount = index;
    }

    public MessengerIpcClient(int idx, String label) {
        this.refCount = idx;
        this.context  = new ItemCode(0, label, (String) null, -1);
        this.executor = new ItemCode(0, (String) null, (String) null, -1);
        this.pending  = new ArrayList<>();
    }

    /**
     * Synchronized so concurrent first calls create a single shared instance.
     */
    /* Messaging-library IPC client internals merged into this class; no app code calls them and that library is not in the build.
    public static synchronized MessengerIpcClient getInstance(Context context) {
        if (instance == null) {
            instance = new MessengerIpcClient(context, zza.zza().zza(1, new NamedThreadFactory("MessengerIpcClient"), zzf.zza));
        }
        return instance;
    }
    */

    /* Messaging-library IPC client internals merged into this class; no app code calls them and that library is not in the build.
    public void release() {
        synchronized (this.context) {
            // Releasing more times than acquired fails this check instead of driving refCount
            // below zero.
            Checks.checkState(this.refCount > 0);
            this.refCount--;
            // Only the last release quits the handler thread, and only if one is set; both
            // references are then cleared.
            if (refCount == 0) {
                HandlerThread handlerThread = (HandlerThread) this.pending;
                if (handlerThread != null) {
                    handlerThread.quit();
                    this.pending  = null;
                    this.executor = null;
                }
            }
        }
    }
    */

    /* Messaging-library IPC client internals merged into this class; no app code calls them and that library is not in the build.
    public synchronized Task sendRequest(Request request) {
        if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
            String valueOf = String.valueOf(request);
            Log.d("MessengerIpcClient", new StringBuilder(valueOf.length() + 9).append("Queueing ").append(valueOf).toString());
        }
        // A queue that refuses the request is replaced by a fresh one. The result of the second
        // enqueue is not checked.
        if (!((RequestQueue) this.pending).enqueue(request)) {
            this.pending = new RequestQueue(this);
            ((RequestQueue) this.pending).enqueue(request);
        }
        return request.taskCompletionSource.getTask();
    }
    */

    @Override
    public void onFailure(ApiResult apiResult) {
        Integer[] blocks = ((SearchTarget) context).blocks;
        BlockPager adapter = (ItemListLoader) this.executor;
        adapter.markBlocks(blocks, 0);
        ((LoadCallback) this.pending).onLoaded(adapter, apiResult);
    }

    @Override
    public void onSuccess(Object data) {
        SearchResult result = (SearchResult) data;

        Log.v("SearchResultContainer", "SearchTieupResponse Success" +
                " -> position:" + ((SearchTarget) this.context).start +
                " count:"    + ((SearchTarget) this.context).count);
        // A null result leaves the cache unchanged and never invokes the callback.
        if (result != null) {
            BlockPager adapter = (ItemListLoader) this.executor;
            SearchTarget condition = (SearchTarget) this.context;
            LoadCallback callback = (LoadCallback) this.pending;
            int index = this.refCount;
            synchronized (this) {

                Tieup[] tieups = (Tieup[]) adapter.cache;

                int resultCount = result.count;

                // The first response sizes the cache from result.count.
                if (tieups == null) {

                    tieups = new Tieup[resultCount];
                    adapter.setTotalCount(resultCount);

                } else {

                    if (tieups.length != resultCount) {

                        Log.w("SearchResultContainer", "SearchTieupResponse Data Size Error" +
                                " -> resultSize:"    + resultCount +
                                " containerSize:" + tieups.length);
                        tieups = new Tieup[resultCount];
                        adapter.setTotalCount(resultCount);
                        adapter.facets = null;

                    }
                }

                int position = condition.start;

                for (Tieup tieup : (ArrayList<Tieup>) result.contents) {

                    // If the cache length is 10, the start is 8 and there are 3 items, slots 8 and
                    // 9 are filled. Position then reaches 10, is stepped back to 9, and the loop
                    // stops. Without overflow, position ends one past the last slot written.
                    if (position >= tieups.length) {

                        Log.w("SearchResultContainer", "SearchTieupResponse Position Over" +
                                " -> resultCount:" + resultCount +
                                " position:" + position);
                        position--;
                        break;
                    }

                    tieups[position] = tieup;
                    position++;
                }

                adapter.markBlocks(condition.blocks, 2);

                // Existing facets are kept unless none are loaded yet or this result brings new
                // ones.
                if (adapter.facets == null || result.facets.size() > 0) {

                    adapter.facets = (Facet[]) result.facets.toArray(new Facet[0]);
                }

                adapter.cache = tieups;
                callback.onError(adapter, index, position);

                return;
            }
        }
    }
}
