package app.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.api.SongItem;
import app.ui.SearchResultFragment;
import app.ui.SearchTopFragment;
import app.ui.ShareSummaryFragment;

/**
 * Item clicks of two lists. kind 2: a suggested word of SearchTopFragment opens its search result.
 * Any other kind: a song row of ShareSummaryFragment toggles whether the song is selected.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final Object owner;
    public final int kind;

    public ItemClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.kind) {
            case 2: {
                SearchTopFragment fragment = (SearchTopFragment) this.owner;
                Object item = parent.getItemAtPosition(position);
                if (item == null) {
                    return;
                }
                String word = item.toString();
                if (fragment.searchWordEdit != null) {
                    fragment.searchWordEdit.setText(word);
                }
                // The suggestions close once one is chosen.
                fragment.suggestList.setVisibility(View.GONE);
                SearchResultFragment resultFragment = new SearchResultFragment();
                Bundle args = new Bundle();
                args.putString("SearchResultFragment.SEARCH_WORD", word);
                args.putString("SearchResultFragment.SEARCH_DEFAULT_CATEGORY", "Compound");
                args.putString("SearchResultFragment.SEARCH_TYPE_FOR_LOG", "SuggestWord");
                resultFragment.setArguments(args);
                fragment.pushFragment(null, resultFragment);
                fragment.notifyParent(19);
                break;
            }
            default: {
                ShareSummaryFragment fragment = (ShareSummaryFragment) this.owner;
                // The list has a header view, so the position is mapped through the list.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof SongItem) {
                    SongItem song = (SongItem) item;
                    song.selected = !song.selected;
                    fragment.songListAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
