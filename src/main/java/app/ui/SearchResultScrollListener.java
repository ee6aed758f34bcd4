/*
 * Turns list scrolling and touches into page requests on the owning search fragment. onTouch and
 * onScroll share only the active flag: a finger going down clears it, so scroll callbacks during
 * the drag request nothing, and a lift or cancel sets it again and requests once for the first
 * visible position. After that, each onScroll callback, such as those during a fling, requests
 * again. onScrollStateChanged and the private handlers do nothing, so scroll-state changes alone
 * never load anything. Each request reads the owner's search fields at call time.
 */
package app.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import kotlin.jvm.internal.Intrinsics;
import app.support.SectionedAdapter;
import app.tasks.MatchType;
import app.tasks.SearchItem;

/**
 * Serves as both the scroll and touch listener for one search result list. mode picks the owner
 * type: 0 SolrezaSearchFragment, 1 ArtistSearchResultFragment, 2 SearchResultFragment, 3
 * SongSearchResultFragment, anything else TieupSearchResultFragment. An owner of another type throws
 * ClassCastException on the first page request.
 */
public final class SearchResultScrollListener implements AbsListView.OnScrollListener, View.OnTouchListener {
    /**
     * Fixed at construction; it selects both the owner cast and which of the owner's request
     * methods is called, in onScroll and in onTouch alike.
     */
    public final int mode;
    /**
     * Read only inside the request branches, so changes to the owner's word, category or sort
     * fields take effect on the next request without rebuilding this listener.
     */
    public final BaseFragment owner;
    /**
     * Starts true so scroll callbacks that arrive before any touch still request pages; only
     * onTouch changes it afterwards.
     */
    public boolean active;

    public SearchResultScrollListener(BaseFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.active = true;
    }

    private void onSolrezaScrollStateChanged(AbsListView view, int scrollState) {}

    private void onSearchTypeScrollStateChanged(AbsListView view, int scrollState) {}

    private void onWordScrollStateChanged(AbsListView view, int scrollState) {}

    private void onSortScrollStateChanged(AbsListView view, int scrollState) {}

    private void onCategoryScrollStateChanged(AbsListView view, int scrollState) {}

    /**
     * Every mode first maps firstVisibleItem to its section's position and then asks the owner for
     * that page with false as the last argument. Nothing is requested while active is false, when
     * the view is null, or when the adapter is not a SectionedAdapter.
     */
    @Override
    public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // The five branches differ only in the owner cast and in the request they build; any mode
        // outside 0 to 3, negative values included, takes the default branch.
        switch (this.mode) {
            case 0: {
                // Logged on every scroll callback, including those ignored while inactive.
                Log.v("SearchResultFragment", "onScroll firstVisible:" + firstVisibleItem);
                if (this.active) {
                    ListAdapter adapter;
                    // A null view yields a null adapter, which skips the request below.
                    if (absListView != null) {
                        adapter = absListView.getAdapter();
                    }
                    else {
                        adapter = null;
                    }
                    if (adapter != null && adapter instanceof SectionedAdapter) {
                        // The section-header position, not the raw firstVisibleItem, is what the
                        // owner receives as the page position.
                        final int position = ((SectionedAdapter)adapter).getPositionForSectionHeader(firstVisibleItem);
                        final SolrezaSearchFragment solrezaSearchFragment = (SolrezaSearchFragment)this.owner;
                        final String searchWord = solrezaSearchFragment.searchWord;
                        if (searchWord != null) {
                            // The query is rebuilt from the owner's current searchWord, with null
                            // as its second value, the category taken from searchCategory, partial
                            // matching, and searchField as the sort.
                            solrezaSearchFragment.requestPage(position, new SearchItemWithSort(new SearchItem(searchWord, null, solrezaSearchFragment.searchCategory.category, MatchType.Partial), solrezaSearchFragment.searchField), false);
                            return;
                        }
                        // A null searchWord ends in Kotlin's UninitializedPropertyAccessException;
                        // the throw null that follows only satisfies the compiler and is never
                        // reached.
                        Intrinsics.throwUninitializedPropertyAccessException("wordSearch");
                        throw null;
                    }
                    return;
                }
                break;
            }
            case 1: {
                Log.v("SearchResultFragment", "onScroll firstVisible:" + firstVisibleItem);
                if (this.active) {
                    ListAdapter adapter;
                    if (absListView != null) {
                        adapter = absListView.getAdapter();
                    }
                    else {
                        adapter = null;
                    }
                    if (adapter != null && adapter instanceof SectionedAdapter) {
                        final int position = ((SectionedAdapter)adapter).getPositionForSectionHeader(firstVisibleItem);
                        final ArtistSearchResultFragment artistFragment = (ArtistSearchResultFragment)this.owner;
                        // The artist owner takes its current searchType as the second argument,
                        // with no SearchItem built.
                        artistFragment.requestPage(position, artistFragment.searchType, false);
                        return;
                    }
                    return;
                }
                break;
            }
            case 2: {
                Log.v("SearchResultFragment", "onScroll firstVisible:" + firstVisibleItem);
                if (this.active) {
                    ListAdapter adapter;
                    if (absListView != null) {
                        adapter = absListView.getAdapter();
                    }
                    else {
                        adapter = null;
                    }
                    if (adapter != null && adapter instanceof SectionedAdapter) {
                        final int position = ((SectionedAdapter)adapter).getPositionForSectionHeader(firstVisibleItem);
                        final SearchResultFragment searchResultFragment = (SearchResultFragment)this.owner;
                        final String wordSearch = searchResultFragment.wordSearch;
                        if (wordSearch != null) {
                            // Unlike the other modes this one calls fetchPage, wrapping a
                            // partial-match SearchItem from wordSearch and category.group in
                            // SearchItemWithSort2 with the owner's sortOrder.
                            searchResultFragment.fetchPage(position, new SearchItemWithSort2(new SearchItem(wordSearch, null, searchResultFragment.category.group, MatchType.Partial), searchResultFragment.sortOrder), false);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("wordSearch");
                        throw null;
                    }
                    return;
                }
                break;
            }
            case 3: {
                Log.v("SearchResultFragment", "onScroll firstVisible:" + firstVisibleItem);
                if (this.active) {
                    ListAdapter adapter;
                    if (absListView != null) {
                        adapter = absListView.getAdapter();
                    }
                    else {
                        adapter = null;
                    }
                    if (adapter != null && adapter instanceof SectionedAdapter) {
                        final int position = ((SectionedAdapter)adapter).getPositionForSectionHeader(firstVisibleItem);
                        final SongSearchResultFragment songFragment = (SongSearchResultFragment)this.owner;
                        // The song owner receives its sortOrder directly.
                        songFragment.requestPage(position, songFragment.sortOrder, false);
                        return;
                    }
                    return;
                }
                break;
            }
            // The default branch casts the owner to TieupSearchResultFragment and passes its
            // category to loadResults.
            default: {
                Log.v("SearchResultFragment", "onScroll firstVisible:" + firstVisibleItem);
                if (this.active) {
                    ListAdapter adapter;
                    if (absListView != null) {
                        adapter = absListView.getAdapter();
                    }
                    else {
                        adapter = null;
                    }
                    if (adapter != null && adapter instanceof SectionedAdapter) {
                        final int position = ((SectionedAdapter)adapter).getPositionForSectionHeader(firstVisibleItem);
                        final TieupSearchResultFragment tieupFragment = (TieupSearchResultFragment)this.owner;
                        tieupFragment.loadResults(position, tieupFragment.category, false);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
    
    /**
     * Every mode, including the default, does nothing here, so reaching idle after a fling
     * triggers no extra load; loads come only from onScroll and from a lift or cancel in onTouch.
     */
    @Override
    public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
        switch (this.mode) {
            case 0: {}
            case 1: {}
            case 2: {}
            case 3: {}
        }
    }
    
    /**
     * Every path that does not throw returns false, so the list still receives the touch and
     * scrolls normally. A drag then runs: down clears active, onScroll requests nothing while the
     * finger moves, and up sets active and issues one request for the first visible position.
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (this.mode) {
            default: {
                // A null event gives a null action that matches neither branch, leaving active
                // unchanged.
                final Integer action = (motionEvent != null) ? Integer.valueOf(motionEvent.getAction()) : null;
                // ACTION_DOWN is compared against the raw getAction(), so
                // secondary-pointer events carrying index bits do not match.
                if (action != null && action == MotionEvent.ACTION_DOWN) {
                    Log.v("SearchResultFragment", "onTouch ACTION_DOWN");
                    this.active = false;
                    return false;
                }
                // ACTION_UP and ACTION_CANCEL both re-enable loading, and both are
                // logged as ACTION_UP.
                if ((action != null && action == MotionEvent.ACTION_UP) || (action != null && action == MotionEvent.ACTION_CANCEL)) {
                    Log.v("SearchResultFragment", "onTouch ACTION_UP");
                    this.active = true;
                    // When the touched view is not an AbsListView, the lift only re-enables
                    // loading and requests nothing.
                    if (!(view instanceof AbsListView)) {
                        return false;
                    }
                    final AbsListView listView = (AbsListView)view;
                    final ListAdapter listAdapter = listView.getAdapter();
                    if (listAdapter instanceof SectionedAdapter) {
                        // A touch carries no first-visible index, so it is read from the list
                        // itself before mapping to the section-header position.
                        final int position = ((SectionedAdapter)listAdapter).getPositionForSectionHeader(listView.getFirstVisiblePosition());
                        final TieupSearchResultFragment tieupFragment = (TieupSearchResultFragment)this.owner;
                        tieupFragment.loadResults(position, tieupFragment.category, false);
                        return false;
                    }
                }
                return false;
            }
            // Mode 1 handles touches the same way as the default branch but requests through the
            // artist owner.
            case 1: {
                final Integer action = (motionEvent != null) ? Integer.valueOf(motionEvent.getAction()) : null;
                if (action != null && action == MotionEvent.ACTION_DOWN) {
                    Log.v("SearchResultFragment", "onTouch ACTION_DOWN");
                    this.active = false;
                    return false;
                }
                if ((action != null && action == MotionEvent.ACTION_UP) || (action != null && action == MotionEvent.ACTION_CANCEL)) {
                    Log.v("SearchResultFragment", "onTouch ACTION_UP");
                    this.active = true;
                    if (!(view instanceof AbsListView)) {
                        return false;
                    }
                    final AbsListView listView = (AbsListView)view;
                    final ListAdapter listAdapter = listView.getAdapter();
                    if (listAdapter instanceof SectionedAdapter) {
                        final int position = ((SectionedAdapter)listAdapter).getPositionForSectionHeader(listView.getFirstVisiblePosition());
                        final ArtistSearchResultFragment artistFragment = (ArtistSearchResultFragment)this.owner;
                        // This is the same call that onScroll makes in mode 1, so a lift and a
                        // later scroll ask for the same shape of page.
                        artistFragment.requestPage(position, artistFragment.searchType, false);
                        return false;
                    }
                }
                return false;
            }
            case 2: {
                final Integer action = (motionEvent != null) ? Integer.valueOf(motionEvent.getAction()) : null;
                if (action != null && action == MotionEvent.ACTION_DOWN) {
                    Log.v("SearchResultFragment", "onTouch ACTION_DOWN");
                    this.active = false;
                    return false;
                }
                if ((action != null && action == MotionEvent.ACTION_UP) || (action != null && action == MotionEvent.ACTION_CANCEL)) {
                    Log.v("SearchResultFragment", "onTouch ACTION_UP");
                    this.active = true;
                    if (!(view instanceof AbsListView)) {
                        return false;
                    }
                    final AbsListView listView = (AbsListView)view;
                    final ListAdapter listAdapter = listView.getAdapter();
                    if (listAdapter instanceof SectionedAdapter) {
                        final int position = ((SectionedAdapter)listAdapter).getPositionForSectionHeader(listView.getFirstVisiblePosition());
                        final SearchResultFragment searchResultFragment = (SearchResultFragment)this.owner;
                        final String wordSearch = searchResultFragment.wordSearch;
                        if (wordSearch != null) {
                            // Builds the same fetchPage request as onScroll mode 2, from the
                            // owner's fields as they stand at lift time.
                            searchResultFragment.fetchPage(position, new SearchItemWithSort2(new SearchItem(wordSearch, null, searchResultFragment.category.group, MatchType.Partial), searchResultFragment.sortOrder), false);
                            return false;
                        }
                        // As in onScroll, a null wordSearch throws here instead of returning
                        // false.
                        Intrinsics.throwUninitializedPropertyAccessException("wordSearch");
                        throw null;
                    }
                }
                return false;
            }
            case 3: {
                final Integer action = (motionEvent != null) ? Integer.valueOf(motionEvent.getAction()) : null;
                if (action != null && action == MotionEvent.ACTION_DOWN) {
                    Log.v("SearchResultFragment", "onTouch ACTION_DOWN");
                    this.active = false;
                    return false;
                }
                if ((action != null && action == MotionEvent.ACTION_UP) || (action != null && action == MotionEvent.ACTION_CANCEL)) {
                    Log.v("SearchResultFragment", "onTouch ACTION_UP");
                    this.active = true;
                    if (!(view instanceof AbsListView)) {
                        return false;
                    }
                    final AbsListView listView = (AbsListView)view;
                    final ListAdapter listAdapter = listView.getAdapter();
                    if (listAdapter instanceof SectionedAdapter) {
                        final int position = ((SectionedAdapter)listAdapter).getPositionForSectionHeader(listView.getFirstVisiblePosition());
                        final SongSearchResultFragment songFragment = (SongSearchResultFragment)this.owner;
                        // A lift in mode 3 requests the song owner's page with its current
                        // sortOrder.
                        songFragment.requestPage(position, songFragment.sortOrder, false);
                        return false;
                    }
                }
                return false;
            }
            // Mode 0 is placed last in the switch, but switch order has no effect on which branch
            // runs.
            case 0: {
                final Integer action = (motionEvent != null) ? Integer.valueOf(motionEvent.getAction()) : null;
                if (action != null && action == MotionEvent.ACTION_DOWN) {
                    Log.v("SearchResultFragment", "onTouch ACTION_DOWN");
                    this.active = false;
                    return false;
                }
                if ((action != null && action == MotionEvent.ACTION_UP) || (action != null && action == MotionEvent.ACTION_CANCEL)) {
                    Log.v("SearchResultFragment", "onTouch ACTION_UP");
                    this.active = true;
                    if (!(view instanceof AbsListView)) {
                        return false;
                    }
                    final AbsListView listView = (AbsListView)view;
                    final ListAdapter listAdapter = listView.getAdapter();
                    if (listAdapter instanceof SectionedAdapter) {
                        final int position = ((SectionedAdapter)listAdapter).getPositionForSectionHeader(listView.getFirstVisiblePosition());
                        final SolrezaSearchFragment solrezaSearchFragment = (SolrezaSearchFragment)this.owner;
                        final String searchWord = solrezaSearchFragment.searchWord;
                        if (searchWord != null) {
                            // A lift in mode 0 makes the same request as onScroll mode 0, reading
                            // searchWord, searchCategory and searchField at that moment.
                            solrezaSearchFragment.requestPage(position, new SearchItemWithSort(new SearchItem(searchWord, null, solrezaSearchFragment.searchCategory.category, MatchType.Partial), solrezaSearchFragment.searchField), false);
                            return false;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("wordSearch");
                        throw null;
                    }
                }
                return false;
            }
        }
    }
}
