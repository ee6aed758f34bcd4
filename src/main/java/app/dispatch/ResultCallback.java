package app.dispatch;

import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import app.di.ApiResult;
import app.dialog2.ErrorDialogFragment;
import app.ui.BaseFragment;
import app.ui.BlockPager;
import app.ui.LoadCallback;
import app.ui.SearchResultFragment;
import app.ui.SearchResultFragment2;
import app.ui.SearchResultFragment3;
import app.ui.SearchResultFragment4;
import jp.co.renbezo.spnavi.R;

/**
 * Hands a page of search results back to the search result screen that asked for it: key is the
 * search (or sort) the page belongs to, kind the screen (0-2 the song search by loader type, 3-5 the
 * other result lists). showProgress says whether the request put up the "Progress" dialog, which
 * is then closed; a failed page shows the network error dialog. A loaded page updates the list
 * shown and the title's count.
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

    /** A page is ready: the list shows it (from the pager's cache). */
    @Override
    public void onError(BlockPager pager, int first, int last) {
        if (showProgress) {
            fragment.dismissDialog("Progress");
        }
        Object[] items = pager.cache;
        if (items != null) {
            fragment.setTitle(fragment.appContext.getString(R.string.search_result_count, String.valueOf(items.length)));
        }
        ListView list = listOf(fragment);
        if (list == null || first == last) {
            return;
        }
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    private static ListView listOf(BaseFragment screen) {
        if (screen instanceof SearchResultFragment) {
            return ((SearchResultFragment) screen).listContents;
        }
        if (screen instanceof SearchResultFragment2) {
            return ((SearchResultFragment2) screen).contentsList;
        }
        if (screen instanceof SearchResultFragment3) {
            return ((SearchResultFragment3) screen).listContents;
        }
        if (screen instanceof SearchResultFragment4) {
            return ((SearchResultFragment4) screen).listContents;
        }
        return null;
    }
}
