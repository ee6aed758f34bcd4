/*
 * Handles request results for a SearchTopFragment. onResultList fills and scrolls the trend word
 * list. onComplete, by mode, opens a category list or a single special list and selects a tab, or
 * shows an HTTP error dialog. Success means status 200 in onResultList but status 0 in onComplete.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;
import app.api.SuccessListener;
import app.api.SpecialIndexEntry;
import app.dialog2.ErrorDialogFragment;
import java.util.List;

public final class ResultListener implements SuccessListener {
    public final SearchTopFragment fragment;
    public final int mode;

    public ResultListener(SearchTopFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    public void onResultList(int statusCode, List list) {
        SearchTopFragment fragment = this.fragment;
        // Only a 200 with at least one word counts. A null list, an empty list or any other status
        // resets trendFetchTime to 0.
        if (statusCode == 200 && list != null && list.size() > 0) {
            fragment.trendFetchTime = System.currentTimeMillis();

            TrendWordAdapter adapter = fragment.trendAdapter;
            adapter.words.clear();
            adapter.words.addAll(list);
            adapter.notifyDataSetChanged();

            // start near the middle of a virtually endless list so it can scroll both ways
            RecyclerView view = fragment.trendList;
            // 1073741823 is half of Integer.MAX_VALUE. Dividing and then multiplying by the size
            // gives the largest multiple of the size not above it, so the product cannot overflow.
            // For 4 words the position is 268435455 × 4 = 1073741820; for 3 words it is exactly
            // 1073741823.
            int start = 1073741823 / list.size();
            view.scrollToPosition(list.size() * start);

            String term = (String) list.get(0);
        } else {
            fragment.trendFetchTime = 0L;
        }
    }

    @Override
    public void onComplete(int statusCode, Object item) {
        SearchTopFragment fragment;
        List list;
        switch(this.mode) {
            case 0:
                list = (List) item;
                fragment = this.fragment;

                // A result that arrives while the fragment is not resumed is dropped, with no
                // screen change and no dialog.
                if (fragment.isResumed()) {
                    // Status 0 with a null or empty list still counts as a failure and shows the
                    // error dialog for that status.
                    if (statusCode == 0 && list != null && list.size() > 0) {
                        fragment.pushFragment(null, CategoryListFragment.newInstance(1));
                        fragment.selectTab(3);
                    } else {
                        fragment.showDialog("", ErrorDialogFragment.newHttpErrorDialog(fragment.getContext(), statusCode));
                    }
                }
                break;
            default:
                list = (List) item;
                fragment = this.fragment;
                if (fragment.isResumed()) {
                    if (statusCode == 0 && list != null && list.size() > 0) {
                        // Several entries open the category list with argument 2. Exactly one
                        // entry skips that list and opens its special list directly with its type,
                        // id and name. Both paths select tab 2, while mode 0 selects tab 3.
                        if (1 < list.size()) {
                            fragment.pushFragment(null, CategoryListFragment.newInstance(2));
                            fragment.selectTab(2);
                        } else if (1 == list.size()) {
                            SpecialIndexEntry content = (SpecialIndexEntry) list.get(0);
                            String name = content.specialName;
                            String subtitle = content.subtitleText;
                            fragment.pushFragment(null, SpecialListFragment.newInstance(content.listType, content.specialId, name));
                            fragment.selectTab(2);
                        }
                    } else {
                        fragment.showDialog("", ErrorDialogFragment.newHttpErrorDialog(fragment.getContext(), statusCode));
                    }
                }
                break;
        }
    }
}
