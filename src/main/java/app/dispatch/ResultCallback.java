package app.dispatch;

import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.di.ApiResult;
import app.dialog2.ErrorDialogFragment;
import app.media2.AppUtil;
import app.stamp.AppLogger;
import app.support.Section;
import app.support.SectionedAdapter;
import app.ui.BaseFragment;
import app.ui.BlockPager;
import app.ui.LoadCallback;
import app.ui.MultiSectionAdapter;
import app.ui.SearchItemWithSort2;
import app.ui.SearchResultFragment;
import app.ui.SongSearchResultFragment;
import app.ui.ArtistSearchResultFragment;
import app.ui.TieupSearchResultFragment;
import jp.co.renbezo.spnavi.R;
import model.Artist;
import model.Facet;
import model.Song;
import model.Tieup;

/**
 * Hands a page of search results back to the search result screen that asked for it: key is the
 * search (or sort) the page belongs to, kind the screen and what it lists (0 songs, 1 artists,
 * 2 tie-ups of SearchResultFragment; 3 artists of ArtistSearchResultFragment, 4 songs of
 * SongSearchResultFragment, 5 tie-ups of TieupSearchResultFragment). showProgress says whether the
 * request put up the "Progress" dialog, which is then closed; a failed page shows the network
 * error dialog. The same flow as the collaboration search's SolrezaSearchLoadCallback: each pager gets
 * one sectioned adapter (one section a facet), attached to the list while the screen still shows
 * that search; a later page only refreshes it.
 */
public final class ResultCallback implements LoadCallback {
    public final boolean showProgress;
    public final BaseFragment fragment;
    public final Object key;
    public final int kind;

    public ResultCallback(boolean showProgress, BaseFragment fragment, Object key, int kind) {
        this.showProgress = showProgress;
        this.fragment = fragment;
        this.key = key;
        this.kind = kind;
    }

    /** A page failed. */
    @Override
    public void onLoaded(BlockPager pager, ApiResult result) {
        if (!showProgress) {
            return;
        }
        fragment.dismissDialog("Progress");
        if (result != null && result.code != 0) {
            fragment.showDialog("Network", ErrorDialogFragment.newHttpErrorDialog(fragment.appContext, result.code));
        }
    }

    /** A page is in the pager's cache: first and last are the offsets it filled. */
    @Override
    public void onError(BlockPager pager, int first, int last) {
        if (showProgress) {
            fragment.dismissDialog("Progress");
        }
        Object[] items = pager.cache;
        Facet[] facets = pager.facets;
        if (items == null || facets == null) {
            return;
        }
        if (kind <= 2) {
            // the search from the search tab logs its hit count once
            SearchResultFragment screen = (SearchResultFragment) fragment;
            if (screen.searchTypeForLog != 0 && screen.firstLoad) {
                AppLogger.logSongSearch(screen.searchTypeForLog, items.length, screen.appContext, screen.logDate,
                        ((SearchItemWithSort2) key).item.word);
                screen.firstLoad = false;
            }
        }
        LinkedHashMap adapters = adaptersOf(fragment);
        BaseAdapter adapter = (SectionedAdapter) adapters.get(pager);
        if (adapter == null) {
            ArrayList<Section> sections = new ArrayList<>();
            for (Facet facet : facets) {
                sections.add(new Section(AppUtil.toHiragana(facet.name), facet.count));
            }
            Section[] array = sections.toArray(new Section[0]);
            switch (kind) {
                case 0:
                case 4:
                    adapter = new MultiSectionAdapter(fragment.appContext, array, (Song[]) items);
                    break;
                case 1:
                    adapter = new MultiSectionAdapter(fragment.appContext, array, (Artist[]) items, 2);
                    break;
                case 3:
                    adapter = new MultiSectionAdapter(fragment.appContext, array, (Artist[]) items, 3);
                    break;
                default:
                    adapter = new MultiSectionAdapter(fragment.appContext, array, (Tieup[]) items, kind == 2 ? 5 : 6);
                    break;
            }
            adapters.put(pager, adapter);
        }
        ListView list = listOf(fragment);
        if (list == null) {
            return;
        }
        if (list.getAdapter() == adapter) {
            if (first != last) {
                adapter.notifyDataSetChanged();
            }
        } else {
            fragment.setTitle(fragment.appContext.getString(R.string.search_result_count, String.valueOf(items.length)));
            if (showing(fragment)) {
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** Whether the screen still shows the search this page belongs to. */
    private boolean showing(BaseFragment screen) {
        if (screen instanceof SearchResultFragment) {
            return SearchResultFragment.matchesRequest((SearchResultFragment) screen, (SearchItemWithSort2) key);
        }
        if (screen instanceof SongSearchResultFragment) {
            return ((SongSearchResultFragment) screen).sortOrder == key;
        }
        // ArtistSearchResultFragment and TieupSearchResultFragment load one fixed order only
        return true;
    }

    private static LinkedHashMap adaptersOf(BaseFragment screen) {
        if (screen instanceof SearchResultFragment) {
            return ((SearchResultFragment) screen).resultCache;
        }
        if (screen instanceof SongSearchResultFragment) {
            return ((SongSearchResultFragment) screen).resultsByKey;
        }
        if (screen instanceof ArtistSearchResultFragment) {
            return ((ArtistSearchResultFragment) screen).resultCache;
        }
        return ((TieupSearchResultFragment) screen).extraMap;
    }

    private static ListView listOf(BaseFragment screen) {
        if (screen instanceof SearchResultFragment) {
            return ((SearchResultFragment) screen).listContents;
        }
        if (screen instanceof SongSearchResultFragment) {
            return ((SongSearchResultFragment) screen).contentsList;
        }
        if (screen instanceof ArtistSearchResultFragment) {
            return ((ArtistSearchResultFragment) screen).listContents;
        }
        if (screen instanceof TieupSearchResultFragment) {
            return ((TieupSearchResultFragment) screen).listContents;
        }
        return null;
    }
}
