/*
 * Shows the result list of a tie-up search built from the SearchItemWithText array in the
 * arguments, with an optional refine panel. onCreate reads the items and the refinable flag, and
 * onCreateView binds the header, refine and list views. onViewCreated writes one or two header
 * lines from the items' texts and wires the refine, scroll, touch and row listeners. Results come
 * from an ItemListLoader kept in adapters under the fixed TieupName order; loadResults hands it an
 * offset and a ResultCallback and shows the progress dialog only for an initial load. While the
 * refine button is disabled, isRootScreen hides the refine overlay and panel on back.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import app.dialog2.ProgressDialogFragment;
import app.dispatch.InvalidStateException;
import app.dispatch.ResultCallback;
import app.di.AppDependencies;
import app.media2.BitmapUtils;
import app.tasks.SearchItem;
import app.tasks.SortOrder;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

public final class TieupSearchResultFragment extends BaseFragment {
    /**
     * Set in onCreate and non-null once it returns; onViewCreated reads the texts for the header
     * and the SearchItem parts for the loader.
     */
    public SearchItemWithText[] searchItems;
    /**
     * Read from EXTRA_SEARCH_REFINABLE and false when absent; decides whether the refine button is
     * shown and wired.
     */
    public boolean refinable;
    /**
     * Its enabled state is what isRootScreen checks to decide whether back should hide the refine
     * overlay and panel.
     */
    public View btnRefineOpen;
    public View layoutOverlay;
    public View layoutRefine;
    public EditText textRefineWord;
    public TextView textSearchWord1;
    public TextView textSearchWord2;
    public ListView listContents;

    /**
     * Fixed order used as the key into adapters and passed to the loader and to loadResults.
     */
    public final SortOrder category = SortOrder.TieupName;
    /**
     * Registered on the result list as both its scroll listener and its touch listener in
     * onViewCreated.
     */
    public final SearchResultScrollListener scrollTouchListener = new SearchResultScrollListener(this, 4);
    /**
     * Maps a SortOrder to its ItemListLoader. Only the TieupName entry is put, and only when
     * absent, so loadResults finds a loader only after onViewCreated has run under a
     * SpnaviApplication.
     */
    public final LinkedHashMap adapters = new LinkedHashMap();
    public final LinkedHashMap extraMap = new LinkedHashMap();

    @Override
    public final boolean isRootScreen() {
        if (btnRefineOpen.isEnabled()) {
            return (Object) this instanceof LotteryGachaFragment;
        } else {
            // While the button is disabled, back re-enables it, fades the overlay with
            // alpha_anim_invisible, moves the panel with exit_above and returns true.
            btnRefineOpen.setEnabled(true);
            BitmapUtils.hideWithAnimation(appContext, layoutOverlay, R.anim.alpha_anim_invisible, null);
            BitmapUtils.hideWithAnimation(appContext, layoutRefine, R.anim.exit_above, null);
            return true;
        }
    }

    public final void loadResults(int offset, SortOrder category, boolean isInitLoad) {
        // With no loader stored for the order, nothing happens, not even the dialog.
        ItemListLoader loader = (ItemListLoader) adapters.get(category);
        if (loader == null) {
            return;
        }
        // isInitLoad alone decides whether the progress dialog appears, whatever the offset.
        if (isInitLoad) {
            showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
        }
        // The callback carries isInitLoad, this fragment and the order to whatever fetchItems
        // reports.
        ResultCallback callback = new ResultCallback(isInitLoad, this, category, 5);
        loader.fetchItems(offset, callback);
    }

    /**
     * EXTRA_SEARCH_ITEMS must be present and hold SearchItemWithText items; they are copied into a
     * SearchItemWithText[], because a restored array is a plain Parcelable[]. Missing arguments or
     * a missing key throw IllegalArgumentException.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Parcelable[] parcelables = null;
        if (args != null) {
            parcelables = args.getParcelableArray("EXTRA_SEARCH_ITEMS");
        }
        // Arrays.copyOf into a SearchItemWithText[] throws ArrayStoreException if any element has
        // another type.
        SearchItemWithText[] searchItems = parcelables != null
                ? Arrays.copyOf(parcelables, parcelables.length, SearchItemWithText[].class)
                : null;
        if (searchItems == null) {
            throw new IllegalArgumentException("items");
        } else {
            this.searchItems = searchItems;
            // args is non-null here, because a null bundle would already have thrown above.
            args = this.getArguments();
            this.refinable = args != null ? args.getBoolean("EXTRA_SEARCH_REFINABLE") : false;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must provide each id below with a view of the cast type; the hint is set on
        // the refine field right away.
        View root = inflater.inflate(R.layout.fragment_search_contents_result, container, false);
        View view = root.findViewById(R.id.btn_refine);
        this.btnRefineOpen = view;

        view = root.findViewById(R.id.layout_refine_overlay);
        this.layoutOverlay = view;

        view = root.findViewById(R.id.layout_refine_main);
        this.layoutRefine = view;

        view = root.findViewById(R.id.editText_word);
        this.textRefineWord = (EditText) view;
        textRefineWord.setHint(R.string.genre_tieup_refine);

        view = root.findViewById(R.id.text_search);
        this.textSearchWord1 = (TextView) view;

        view = root.findViewById(R.id.text_search_prev);
        this.textSearchWord2 = (TextView) view;

        view = root.findViewById(R.id.list_main);
        this.listContents = (ListView) view;
        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SearchItem item;
        String primaryword = null;
        String secondaryword = null;
        // The first item with text describes the search; a later one describes the refinement.
        word: {
            SearchItemWithText[] items = this.searchItems;
            String str;
            // Items with null text are skipped. Until secondaryword is set, each item with text is
            // formatted by its kind's ordinal; ordinal 9 leaves it null, so the next item with
            // text is again taken as the search. The next item with text after that sets
            // primaryword and leaves the block through break word, while ordinals 4, 7, 9 and 10
            // leave without setting it. An ordinal outside 0 to 10 throws InvalidStateException.
            for (SearchItemWithText w : items) {
                String text = w.text;
                if (text == null) {
                    continue;
                }
                item = w.searchItem;
                if (secondaryword == null) {
                    switch (item.kind.ordinal()) {
                        case 0:
                            str = this.appContext.getString(R.string.title_search, text);
                            secondaryword = str;
                            break;
                        case 3:
                            str = this.appContext.getString(R.string.lyric_search, text);
                            secondaryword = str;
                            break;
                        case 1:
                        case 5:
                        case 6:
                            str = this.appContext.getString(R.string.artist_select, text);
                            secondaryword = str;
                            break;
                        case 2:
                        case 8:
                            str = this.appContext.getString(R.string.tieup_select, text);
                            secondaryword = str;
                            break;
                        case 4:
                            str = this.appContext.getString(R.string.compound_search, text);
                            secondaryword = str;
                            break;
                        case 7:
                            str = this.appContext.getString(R.string.genre_select, text);
                            secondaryword = str;
                            break;
                        case 9:
                            secondaryword = null;
                            break;
                        case 10:
                            str = this.appContext.getString(R.string.course_select, text);
                            secondaryword = str;
                            break;
                        default:
                            throw new InvalidStateException();
                    }
                } else {
                    int i = item.kind.ordinal();
                    str = null;
                    switch (i) {
                        case 0:
                            str = this.appContext.getString(R.string.title_refine_search, text);
                            primaryword = str;
                            break word;
                        case 1:
                            str = this.appContext.getString(R.string.artist_refine_search, text);
                            primaryword = str;
                            break word;
                        case 2:
                            str = this.appContext.getString(R.string.tieup_refine_search, text);
                            primaryword = str;
                            break word;
                        case 3:
                            str = this.appContext.getString(R.string.lyric_refine_search, text);
                            primaryword = str;
                            break word;
                        case 5:
                            str = this.appContext.getString(R.string.artist_refine_search, text);
                            primaryword = str;
                            break word;
                        case 6:
                            str = this.appContext.getString(R.string.artist_refine_search, text);
                            primaryword = str;
                            break word;
                        case 8:
                            str = this.appContext.getString(R.string.tieup_refine_search, text);
                            primaryword = str;
                            break word;
                        case 4:
                        case 7:
                        case 9:
                        case 10:
                            break word;
                        default:
                            throw new InvalidStateException();
                    }
                }
            }
        }
        // primaryword is only assigned after secondaryword is set, so in this branch both are null
        // and the first line gets null text.
        if (secondaryword == null) {
            this.textSearchWord1.setText(primaryword);
            this.textSearchWord1.setVisibility(View.VISIBLE);
            this.textSearchWord2.setText(null);
            this.textSearchWord2.setVisibility(View.GONE);
        } else if (primaryword == null) {
            this.textSearchWord1.setText(secondaryword);
            this.textSearchWord1.setVisibility(View.VISIBLE);
            this.textSearchWord2.setText(null);
            this.textSearchWord2.setVisibility(View.GONE);
        } else {
            this.textSearchWord1.setText(primaryword);
            this.textSearchWord1.setVisibility(View.VISIBLE);
            this.textSearchWord2.setText(secondaryword);
            this.textSearchWord2.setVisibility(View.VISIBLE);
        }
        if (refinable) {
            // The button and the overlay share RefineToggleClickListener, built with 0 and 1
            // respectively; the refine field gets a SearchKeyListener for key presses.
            View target = this.btnRefineOpen;
            target.setVisibility(View.VISIBLE);
            target = this.btnRefineOpen;
            RefineToggleClickListener f = new RefineToggleClickListener(this, 0);
            target.setOnClickListener(f);
            target = this.layoutOverlay;
            f = new RefineToggleClickListener(this, 1);
            target.setOnClickListener(f);
            target = this.textRefineWord;
            SearchKeyListener k = new SearchKeyListener(this, 4);
            target.setOnKeyListener(k);
        } else {
            // A non-refinable search removes the button with GONE and attaches no refine
            // listeners.
            this.btnRefineOpen.setVisibility(View.GONE);
        }
        // One listener instance handles both scrolling and touches on the list.
        AbsListView absListView = this.listContents;
        SearchResultScrollListener s = this.scrollTouchListener;
        absListView.setOnScrollListener(s);
        this.listContents.setOnTouchListener(s);
        AdapterView adapterView = this.listContents;
        ListItemClickListener n = new ListItemClickListener(this, 4);
        adapterView.setOnItemClickListener(n);
        SearchItemWithText[] items = this.searchItems;
        ListView listView = this.listContents;
        // The list is left with no adapter while the searching title is shown.
        ListAdapter emptyAdapter = null;
        listView.setAdapter(emptyAdapter);
        setTitleRes(R.string.searching);
        // Loading starts only when the hosting activity exists and its Application is a
        // SpnaviApplication, whose static repositories back the loader. Otherwise no request is
        // made.
        Activity act = this.getActivity();
        Application app;
        if (act != null) {
            app = act.getApplication();
        } else {
            app = null;
        }

        SpnaviApplication application = null;
        if (app instanceof SpnaviApplication) {
            application = (SpnaviApplication) app;
        }
        if (application != null) {
            LinkedHashMap l = this.adapters;
            Object category = this.category;
            // A loader already stored for this order is reused, so a recreated view restarts the
            // same loader from offset 0 instead of building a new one.
            ItemListLoader stored = (ItemListLoader) l.get(category);
            if (stored == null) {
                // The loader receives the SearchItem part of every entry, in argument order,
                // including entries whose text is null.
                List itemList = new ArrayList();
                int length = items.length;

                for (int index = 0; index < length; ++index) {
                    SearchItemWithText entry = items[index];
                    SearchItem searchItem = entry.searchItem;
                    itemList.add(searchItem);
                }
                AppDependencies repositories = SpnaviApplication.repositories;
                SearchItem[] array = new SearchItem[0];
                array = (SearchItem[]) itemList.toArray(array);
                // This is true, since category is final and set to TieupName.
                boolean refinable = ((SortOrder) category == SortOrder.TieupName);
                ItemListLoader loader = new ItemListLoader(repositories, array, (SortOrder) category, refinable);
                l.put(category, loader);
            }
            // Always requests the first page with the dialog, whether or not the loader was just
            // created.
            this.loadResults(0, (SortOrder) category, true);
        }
    }
}
