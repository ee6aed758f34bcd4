/*
 * Fetches one page of sorted search results. fetchPage marks the page's blocks with state 1 and
 * then puts a ContentsSearchTask at the front of the worker's queue. The result goes through a
 * SearchResultHandler back to the callback on a handler for the calling thread. A page with no
 * items reports onError(this, 0, 0) instead.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import app.di.AppDependencies;
import app.dialog2.AuthCredentialHolder;
import app.search.SearchResultHandler;
import app.tasks.ContentsSearchTask;
import app.tasks.SearchItem;
import app.tasks.SortOrder;

/**
 * ソート順を指定した検索結果をページ単位で取得する
 */
public final class SortedItemLoader extends BlockPager {
// ----------------------------------------------------------
	public SortedItemLoader(AppDependencies loader, SearchItem[] items, SortOrder sort, boolean cached) {
		super(loader, items, false, sort, cached);
	}

// ----------------------------------------------------------
	/*
	 * 指定したページのデータを取得
	 */
	public final void fetchPage(int page, LoadCallback callback) {
		SearchTarget range = getPageRange(page);
		if (0 < range.count) {
			markBlocks(range.blocks, 1);

			// Reverse order is requested only when ascending is set and no facets are present.
			boolean reversed = (this.ascending && null == this.facets);
			SearchResultHandler resultHandler = new SearchResultHandler(range, this, callback, page, 3);

			AuthCredentialHolder worker = this.loader;

			Handler handler;
			Looper looper = Looper.myLooper();
			// Bound to the calling thread's looper, so results come back on the thread that called
			// fetchPage.
			handler = new Handler(looper);

			// 検索処理はワーカー側のキューの先頭に積む
			Handler workerHandler = (Handler)worker.handler;
			// Put at the front of the worker's queue, so this page is searched before work already
			// queued there.
			workerHandler.postAtFrontOfQueue(new ContentsSearchTask(this.items, worker, this.sortOrder, reversed, range.start, range.count, this.useCache, handler, resultHandler, 0));
		}
		else {
			callback.onError(this, 0, 0);
		}
	}
}
