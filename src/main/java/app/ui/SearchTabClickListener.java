package app.ui;

import android.view.View;

import app.tasks.MatchType;
import app.tasks.SearchItem;
import app.tasks.SortOrder;

/**
 * One class handles every search tab button, and `kind` chooses the action. Kinds 0–2 set the sort
 * order, 3 toggles the refine panel, 4–8 set the category, and any other value sorts by
 * popularity. Every re-search uses a partial match with a null second query argument.
 */
public final class SearchTabClickListener implements View.OnClickListener {

    public final int kind;
    public final SearchResultFragment owner;

    public SearchTabClickListener(SearchResultFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Case 1 comes after `default`, but Java still matches listed cases first, so only kinds
        // without a case reach Popular.
        switch (this.kind) {
            case 0:
                // The order is stored before the request is built, because the request reads
                // fragment.sortOrder.
                owner.sortOrder = SortOrder.ReleaseDate;
                SearchResultFragment fragmentRelease = owner;
                fragmentRelease.loadResults(new SearchItemWithSort2(new SearchItem(fragmentRelease.wordSearch, (String)null, fragmentRelease.category.searchKind, MatchType.Partial), fragmentRelease.sortOrder));
                return;
            default:
                owner.sortOrder = SortOrder.Popular;
                SearchResultFragment fragment0 = owner;
                fragment0.loadResults(new SearchItemWithSort2(new SearchItem(fragment0.wordSearch, (String)null, fragment0.category.searchKind, MatchType.Partial), fragment0.sortOrder));
                return;
            case 1:
                owner.sortOrder = SortOrder.SongName;
                SearchResultFragment fragment1 = owner;
                fragment1.loadResults(new SearchItemWithSort2(new SearchItem(fragment1.wordSearch, (String)null, fragment1.category.searchKind, MatchType.Partial), fragment1.sortOrder));
                return;
            case 2:
                owner.sortOrder = SortOrder.ArtistName;
                SearchResultFragment fragment2 = owner;
                fragment2.loadResults(new SearchItemWithSort2(new SearchItem(fragment2.wordSearch, (String)null, fragment2.category.searchKind, MatchType.Partial), fragment2.sortOrder));
                return;
            case 3:
                if (owner.category.enabled) {
                    // The panel toggles only when the category allows refining; otherwise it is
                    // forced hidden.
                    boolean flag = owner.layoutRefine.getVisibility() == View.VISIBLE;
                    SearchResultFragment fragment3 = owner;
                    if (flag) {
                        fragment3.layoutRefine.setVisibility(View.GONE);
                    } else {
                        fragment3.layoutRefine.setVisibility(View.VISIBLE);
                    }
                } else {
                    owner.layoutRefine.setVisibility(View.GONE);
                }
                return;
            case 4:
                // setCategory runs first so the query picks up the new category.searchKind.
                owner.setCategory(SearchResultCategory.Compound);
                SearchResultFragment fragment4 = owner;
                fragment4.loadResults(new SearchItemWithSort2(new SearchItem(fragment4.wordSearch, (String)null, fragment4.category.searchKind, MatchType.Partial), fragment4.sortOrder));
                return;
            case 5:
                owner.setCategory(SearchResultCategory.SongName);
                SearchResultFragment fragment5 = owner;
                fragment5.loadResults(new SearchItemWithSort2(new SearchItem(fragment5.wordSearch, (String)null, fragment5.category.searchKind, MatchType.Partial), fragment5.sortOrder));
                return;
            case 6:
                owner.setCategory(SearchResultCategory.ArtistName);
                SearchResultFragment fragment6 = owner;
                fragment6.loadResults(new SearchItemWithSort2(new SearchItem(fragment6.wordSearch, (String)null, fragment6.category.searchKind, MatchType.Partial), fragment6.sortOrder));
                return;
            case 7:
                owner.setCategory(SearchResultCategory.Lyric);
                SearchResultFragment fragment7 = owner;
                fragment7.loadResults(new SearchItemWithSort2(new SearchItem(fragment7.wordSearch, (String)null, fragment7.category.searchKind, MatchType.Partial), fragment7.sortOrder));
                return;
            case 8:
                owner.setCategory(SearchResultCategory.TieupName);
                SearchResultFragment fragment8 = owner;
                fragment8.loadResults(new SearchItemWithSort2(new SearchItem(fragment8.wordSearch, (String)null, fragment8.category.searchKind, MatchType.Partial), fragment8.sortOrder));
                return;
        }
    }
}
