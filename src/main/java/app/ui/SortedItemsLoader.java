/*
 * Loads one page of sorted search results for a global item position. getPageRange gives the
 * range. If the range is not empty, its blocks are marked with 1 and a ContentsSearchTask for that
 * start and length is queued on the loader's handler, with results handled by a
 * SearchResultHandler. An empty range is reported straight to the callback as an error with both
 * codes 0.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import app.di.AppDependencies;
import app.search.SearchResultHandler;
import app.dialog2.AuthCredentialHolder;
import app.tasks.ContentsSearchTask;
import app.tasks.SearchItem;
import app.tasks.SortOrder;

public final class SortedItemsLoader extends BlockPager
{
	public SortedItemsLoader(final AppDependencies loader, final SearchItem[] items, boolean useCache, final SortOrder sort, boolean ascending)
	{
		super(loader, items, useCache, sort, ascending);
	}
	
	public final void loadItem(int globalPosition, LoadCallback callback)
	{
		final SearchTarget range = getPageRange(globalPosition);
		if (range.count > 0)
		{
			this.markBlocks(range.blocks, 1);
			boolean autoUnsubscribe = true;
			// The flag stays true only when the sort is ascending and no facets are set; any other
			// sort or facet set turns it off.
			autoUnsubscribe = autoUnsubscribe && this.ascending && this.facets == null;

			final SearchResultHandler pageHandler = new SearchResultHandler(range, this, callback, globalPosition, 4);
			final AuthCredentialHolder loader = this.loader;
			final SearchItem[] searchItems = this.items;
			final SortOrder sort = this.sortOrder;
			// results are delivered on the calling thread's looper
			final Handler targetHandler = new Handler(Looper.myLooper());
			final Handler mainHandler = (Handler)loader.handler;
			final int length = range.count;
			final ContentsSearchTask task = new ContentsSearchTask(searchItems, loader, sort, autoUnsubscribe, range.start, length, this.useCache, targetHandler, pageHandler, 1);
			// The task goes ahead of messages already queued on the worker ("Network") handler.
			mainHandler.postAtFrontOfQueue(task);
		}
		else
		{
			// No task is posted for an empty range, so the error is reported at once on the
			// calling thread.
			callback.onError(this, 0, 0);
		}
	}
}
