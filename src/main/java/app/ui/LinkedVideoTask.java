package app.ui;

import android.os.Handler;
import android.os.Looper;

import app.api.SelectionItem;
import app.api.VelreRaDataProvider;

/**
 * Runs on VelreRaMainFragment's worker thread when the "LinkPlayingSong:" tab is chosen: the words
 * of the linked song (the tab's value) become a word search for videos, whose list is then shown
 * in the recommend list on the main thread. A list already built for the same words is reused.
 */
public final class LinkedVideoTask implements Runnable {
    public final VelreRaMainFragment fragment;
    public final SelectionItem selection;

    public LinkedVideoTask(VelreRaMainFragment fragment, SelectionItem selection) {
        this.fragment = fragment;
        this.selection = selection;
    }

    @Override
    public void run() {
        // The tab carries the words of the song it links to (set with the tab list).
        final String query = selection.value != null ? selection.value : "";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Another tab chosen meanwhile keeps its own list.
                if (fragment.selectedItem != selection || fragment.recommendList == null) {
                    return;
                }
                String id = "LinkPlayingSong:" + query;
                VideoRecommendAdapter adapter = fragment.adapterCache.get(id);
                if (adapter == null) {
                    adapter = new VideoRecommendAdapter(fragment, fragment.appContext);
                    VelreRaDataProvider dp = VelreRaDataProvider.instance;
                    ResultObserver observer = new ResultObserver(fragment, adapter, 1);
                    dp.observeVideos(fragment.appContext, VelreRaDataProvider.SearchWord, query, observer);
                    fragment.observedKeys.put(observer, VelreRaDataProvider.buildCacheKey(VelreRaDataProvider.SearchWord, query));
                    java.util.List items = dp.loadVideos(VelreRaDataProvider.SearchWord, query);
                    if (items != null) {
                        adapter.setItems(items);
                    }
                    fragment.adapterCache.put(id, adapter);
                }
                fragment.recommendList.setAdapter(adapter);
            }
        });
    }
}
