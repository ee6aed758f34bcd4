/*
 * Serves the sort and category controls of a search result screen. Kinds 0, 1, 2 and any value
 * outside 0 to 8 store a sort order, kinds 4 to 8 switch the result category, and both then rerun
 * the search; kind 3 only shows or hides the refine panel. Every rerun builds a partial-match
 * SearchItem from owner.wordSearch and the current category's searchKind, pairs it with
 * owner.sortOrder and hands it to owner.loadResults.
 */
package app.ui;

import android.view.View;

import app.tasks.MatchType;
import app.tasks.SearchItem;
import app.tasks.SortOrder;

public final class SearchTabClickListener implements View.OnClickListener {

    /**
     * Fixed when the listener is created and read on every click to pick the action.
     */
    public final int kind;
    public final SearchResultFragment owner;

    public SearchTabClickListener(SearchResultFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The order is stored before the request is built, because the request reads
                // owner.sortOrder.
                owner.sortOrder = SortOrder.ReleaseDate;
                owner.loadResults(new SearchItemWithSort2(new SearchItem(owner.wordSearch, (String)null, owner.category.searchKind, MatchType.Partial), owner.sortOrder));
                return;
            // Any kind not matched by a case, including negatives and values above 8, sorts by
            // popularity.
            default:
                owner.sortOrder = SortOrder.Popular;
                owner.loadResults(new SearchItemWithSort2(new SearchItem(owner.wordSearch, (String)null, owner.category.searchKind, MatchType.Partial), owner.sortOrder));
                return;
            case 1:
                owner.sortOrder = SortOrder.SongName;
                owner.loadResults(new SearchItemWithSort2(new SearchItem(owner.wordSearch, (String)null, owner.category.searchKind, MatchType.Partial), owner.sortOrder));
                return;
            case 2:
                owner.sortOrder = SortOrder.ArtistName;
                owner.loadResults(new SearchItemWithSort2(new SearchItem(owner.wordSearch, (String)null, owner.category.searchKind, MatchType.Partial), owner.sortOrder));
                return;
            case 3:
                if (owner.category.enabled) {
                    // The panel toggles only when the category allows refining; otherwise it is
                    // forced hidden.
                    boolean flag = owner.layoutRefine.getVisibility() == View.VISIBLE;
                    if (flag) {
                        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
                        owner.layoutRefine.setVisibility(View.GONE);
                    } else {
                        owner.layoutRefine.setVisibility(View.VISIBLE);
                    }
                } else {
                    owner.layoutRefine.setVisibility(View.GONE);
                }
                return;
            case 4:
                // setCategory has to run first because the request below reads
                // owner.category.searchKind; the sort order chosen earlier is kept, and the same
                // holds for kinds 5 to 8.
                owner.setCategory(SearchResultCategory.Compound);
                owner.loadResults(new SearchItemWithSort2(new SearchItem(owner.wordSearch, (String)null, owner.category.searchKind, MatchType.Partial), owner.sortOrder));
                return;
            case 5:
                owner.setCategory(SearchResultCategory.SongName);
                owner.loadResults(new SearchItemWithSort2(new SearchItem(owner.wordSearch, (String)null, owner.category.searchKind, MatchType.Partial), owner.sortOrder));
                return;
            case 6:
                owner.setCategory(SearchResultCategory.ArtistName);
                owner.loadResults(new SearchItemWithSort2(new SearchItem(owner.wordSearch, (String)null, owner.category.searchKind, MatchType.Partial), owner.sortOrder));
                return;
            case 7:
                owner.setCategory(SearchResultCategory.Lyric);
                owner.loadResults(new SearchItemWithSort2(new SearchItem(owner.wordSearch, (String)null, owner.category.searchKind, MatchType.Partial), owner.sortOrder));
                return;
            case 8:
                owner.setCategory(SearchResultCategory.TieupName);
                owner.loadResults(new SearchItemWithSort2(new SearchItem(owner.wordSearch, (String)null, owner.category.searchKind, MatchType.Partial), owner.sortOrder));
                return;
        }
    }
}
