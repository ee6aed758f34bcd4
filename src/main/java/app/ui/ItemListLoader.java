package app.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;

import app.callback.TaskCallback;
import app.di.ApiResult;
import app.di.AppDependencies;
import app.media2.HandlerThreadPool;
import app.tasks.ContentsSearchTask;
import app.tasks.SearchItem;
import app.tasks.SearchResult;
import app.tasks.SortOrder;
import model.Facet;

/**
 * Pages through the tie-up results of a contents search (ContentsSearchTask mode 2), block by
 * block like the song and artist loaders: a page asks for the block of the position and its
 * neighbours that are not loaded yet, fills the shared cache at their offsets and tells the
 * callback through onError(pager, 0, end offset) when the items are in, or onLoaded(pager,
 * result) with the failed result.
 */
public final class ItemListLoader extends BlockPager {

    public ItemListLoader(AppDependencies deps, SearchItem[] items, SortOrder sort, boolean refinable) {
        super(deps, items, false, sort, refinable);
    }

    /** Loads the blocks around position; with nothing left to load, reports onError(this, 0, 0). */
    public final void fetchItems(int position, final LoadCallback callback) {
        final SearchTarget range = getPageRange(position);
        if (range.count <= 0) {
            callback.onError(this, 0, 0);
            return;
        }
        markBlocks(range.blocks, 1);
        // Results come back on the calling thread's looper.
        Handler handler = new Handler(Looper.myLooper());
        TaskCallback pageCallback = new TaskCallback() {
            @Override
            public void onSuccess(Object response) {
                SearchResult result = (SearchResult) response;
                int offset = range.start;
                synchronized (ItemListLoader.this) {
                    Object[] buffer = cache;
                    if (buffer == null || buffer.length != result.count) {
                        buffer = new model.Tieup[result.count];
                        setTotalCount(result.count);
                    }
                    Iterator it = result.contents.iterator();
                    while (it.hasNext() && offset < buffer.length) {
                        buffer[offset] = it.next();
                        offset++;
                    }
                    cache = buffer;
                    markBlocks(range.blocks, 2);
                    // An empty facet list keeps the facets of an earlier page.
                    if (facets == null || !result.facets.isEmpty()) {
                        facets = (Facet[]) result.facets.toArray(new Facet[0]);
                    }
                }
                callback.onError(ItemListLoader.this, 0, offset);
            }

            @Override
            public void onFailure(ApiResult error) {
                markBlocks(range.blocks, 0);
                callback.onLoaded(ItemListLoader.this, error);
            }
        };
        HandlerThreadPool.getHandler("Network").postAtFrontOfQueue(new ContentsSearchTask(items, loader, sortOrder, ascending,
                range.start, range.count, useCache, handler, pageCallback, 2));
    }
}
