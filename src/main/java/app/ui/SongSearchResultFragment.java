/*
 * Drives a search result list for the search items passed in the fragment arguments, with sorting
 * and an optional refine panel. onCreate checks and stores the arguments and calls
 * finishUnlessBusy on the first bad one. onCreateView binds the layout's views, and onViewCreated
 * builds the titles, wires the listeners and calls loadResults. Results come from one
 * SortedItemsLoader per sort order, kept in resultsBySort so that returning to a sort reuses its
 * loader; requestPage asks that loader for a position through a ResultCallback. The views bound in
 * onCreateView must be set before the other methods touch them, or a Kotlin uninitialized-property
 * exception is thrown.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import app.dialog2.ProgressDialogFragment;
import app.dispatch.InvalidStateException;
import app.dispatch.ResultCallback;
import app.media2.BitmapUtils;
import app.stamp.SearchFactory;
import app.tasks.SearchItem;
import app.tasks.SortOrder;
import app.support.ArrayIterator;
import crashreport.Crashlytics;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import app.support.ArrayIterator;
import kotlin.jvm.internal.Intrinsics;
import model.AppHelpers;

public final class SongSearchResultFragment extends BaseFragment {
    public static final SearchFactory DEFAULT_SPEC = new SearchFactory(14);
    public ListView contentsList;
    /**
     * Starts at 1 and is replaced in onCreate by the format named in EXTRA_DISPLAY_TYPE.
     */
    public int displayType = 1;
    public boolean freeContents;
    public View overlayLayout;
    public View refineLayout;
    public EditText refineWordEdit;
    public View refineOpenButton;
    public boolean refinable;
    public RadioGroup searchKindGroup;
    /**
     * Empty until onCreate accepts the arguments, so the loops over it in onViewCreated run zero
     * times if onCreate returned early.
     */
    public SearchItemWithText[] searchItems = new SearchItemWithText[0];
    public TextView searchWordText1;
    public TextView searchWordText2;
    public boolean sortable;
    public RadioGroup sortGroup;
    /**
     * Popular until EXTRA_SEARCH_SORT is read; onViewCreated checks the matching radio button from
     * this value.
     */
    public SortOrder sortOrder = SortOrder.Popular;
    /**
     * A single instance is set as both the scroll listener and the touch listener of the list in
     * onViewCreated.
     */
    public final SearchResultScrollListener scrollTouchListener = new SearchResultScrollListener(this, 3);
    /**
     * Cache of SortedItemsLoader keyed by SortOrder, filled lazily by loadResults and read by
     * requestPage; LinkedHashMap keeps the insertion order.
     */
    public final LinkedHashMap resultsBySort = new LinkedHashMap();
    public final LinkedHashMap resultsByKey = new LinkedHashMap();

    /**
     * Clears the list and shows the searching title before anything else. Both happen even when
     * the Activity is gone or its Application is not a SpnaviApplication and the method returns
     * early.
     */
    public final void loadResults(SearchItemWithText[] searchItemWithTextArr, boolean freeContents, SortOrder sortOrder2) {
        SpnaviApplication spnaviApplication;
        ListView listView = this.contentsList;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listContents");
            throw null;
        }
        // The adapter is removed first, so old rows disappear while the new request runs.
        listView.setAdapter(null);
        setTitleRes(R.string.searching);
        Activity activity = getActivity();
        Application application;
        if (activity != null) {
            application = activity.getApplication();
        } else {
            application = null;
        }
        spnaviApplication = application instanceof SpnaviApplication ? (SpnaviApplication) application : null;
        if (spnaviApplication == null) {
            return;
        }
        // A loader is built only the first time a sort order is seen. Later calls with the same
        // order reuse it and ignore the items and freeContents passed in.
        if (this.resultsBySort.get(sortOrder2) == null) {
            ArrayList arrayList = new ArrayList();
            for (SearchItemWithText searchItemWithText : searchItemWithTextArr) {
                arrayList.add(searchItemWithText.searchItem);
            }
            // The last argument is true only for SongName and ArtistName; for example, ArtistName
            // passes true and Popular passes false.
            this.resultsBySort.put(sortOrder2, new SortedItemsLoader(SpnaviApplication.repositories, (SearchItem[]) arrayList.toArray(new SearchItem[0]), freeContents, sortOrder2, sortOrder2 == SortOrder.SongName || sortOrder2 == SortOrder.ArtistName));
        }
        // Always starts from position 0 with the progress dialog shown.
        requestPage(0, sortOrder2, true);
    }

    public final void requestPage(int position, SortOrder sortOrder2, boolean showProgress) {
        // No loader for the order means loadResults has not run for it, and the call does nothing,
        // not even show a dialog.
        SortedItemsLoader loader = (SortedItemsLoader) this.resultsBySort.get(sortOrder2);
        if (loader != null) {
            if (showProgress) {
                showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
            }
            // The same showProgress flag goes into the ResultCallback together with this fragment
            // and the sort order, so the callback is bound to the order it was made for.
            loader.loadItem(position, new ResultCallback(showProgress, this, sortOrder2, 4));
        }
    }

    @Override
    public final boolean isRootScreen() {
        if (this.refineOpenButton != null) {
            // With the open button disabled, the method re-enables it, animates the overlay and
            // refine layout out and returns true. With the button enabled, it returns the
            // LotteryGachaFragment type check.
            if (this.refineOpenButton.isEnabled()) {
                return (Object) this instanceof LotteryGachaFragment;
            }
            View openButton = this.refineOpenButton;
            if (openButton != null) {
                openButton.setEnabled(true);
                Context context = this.appContext;
                View overlay = this.overlayLayout;
                if (overlay != null) {
                    BitmapUtils.hideWithAnimation(context, overlay, R.anim.alpha_anim_invisible, null);
                    Context refineContext = this.appContext;
                    View refineLayout = this.refineLayout;
                    if (refineLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("layoutRefine");
                        throw null;
                    }
                    // The overlay is hidden before the refine layout, so a null refine layout
                    // throws after the overlay animation has already started.
                    BitmapUtils.hideWithAnimation(refineContext, refineLayout, R.anim.exit_above, null);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutOverlay");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("btnRefineOpen");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("btnRefineOpen");
            throw null;
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        String displayTypeName;
        super.onCreate(bundle);
        // Each argument is checked in turn. The first missing or wrong one is recorded to
        // Crashlytics, finishUnlessBusy is called and the method returns, leaving every later
        // field at its default.
        Bundle arguments = getArguments();
        if (arguments != null) {
            displayTypeName = arguments.getString("EXTRA_DISPLAY_TYPE");
        } else {
            displayTypeName = null;
        }
        if (displayTypeName == null) {
            Crashlytics.getInstance().recordException(new IllegalArgumentException("format is null"));
            finishUnlessBusy();
            return;
        }
        // Stored before the item checks, so displayType keeps this value even if a later check
        // fails.
        this.displayType = AppHelpers.songDisplayFormatFromName(displayTypeName);
        Bundle arguments2 = getArguments();
        Parcelable[] parcelableArray = null;
        if (arguments2 != null) {
            parcelableArray = arguments2.getParcelableArray("EXTRA_SEARCH_ITEMS");
        }
        if (parcelableArray == null) {
            Crashlytics.getInstance().recordException(new IllegalArgumentException("SearchItems Not Array"));
            finishUnlessBusy();
            return;
        }
        // empty is true only for a zero-length array, since the null case has already returned.
        boolean empty = true;
        if (parcelableArray.length != 0) {
            empty = false;
        }
        if (empty) {
            Crashlytics.getInstance().recordException(new IllegalArgumentException("SearchItems Empty"));
            finishUnlessBusy();
            return;
        }
        // Every element is type-checked before any copying, so a single element of another
        // Parcelable type rejects the whole list.
        ArrayIterator it = new ArrayIterator(parcelableArray);
        while (it.hasNext()) {
            Parcelable parcelable = (Parcelable) it.next();
            if (!(parcelable instanceof SearchItemWithText)) {
                Crashlytics instance = Crashlytics.getInstance();
                instance.recordException(new IllegalArgumentException("SearchItems include " + parcelable.getClass().getName()));
                finishUnlessBusy();
                return;
            }
        }
        try {
            // Elements of the right type do not make the array's own type right, so the elements
            // are copied into an array of their type.
            this.searchItems = Arrays.copyOf(parcelableArray, parcelableArray.length, SearchItemWithText[].class);
            Bundle arguments3 = getArguments();
            String sortName = null;
            if (arguments3 != null) {
                sortName = arguments3.getString("EXTRA_SEARCH_SORT");
            }
            if (sortName == null) {
                Crashlytics.getInstance().recordException(new IllegalArgumentException("sort is null"));
                finishUnlessBusy();
                return;
            }
            // valueOf needs the exact name of a SortOrder constant, for example "Popular".
            this.sortOrder = SortOrder.valueOf(sortName);
            Bundle arguments4 = getArguments();
            // A missing key or a missing Bundle gives false for each of the three flags read
            // below.
            boolean refinable = false;
            if (arguments4 != null) {
                refinable = arguments4.getBoolean("EXTRA_SEARCH_REFINABLE");
            }
            this.refinable = refinable;
            Bundle arguments5 = getArguments();
            boolean freeContents = false;
            if (arguments5 != null) {
                freeContents = arguments5.getBoolean("EXTRA_SEARCH_FREE_CONTENTS");
            }
            this.freeContents = freeContents;
            Bundle arguments6 = getArguments();
            boolean sortable = false;
            if (arguments6 != null) {
                sortable = arguments6.getBoolean("EXTRA_SEARCH_SORTABLE");
            }
            this.sortable = sortable;
        } catch (ClassCastException e) {
            Crashlytics.getInstance().recordException(e);
            finishUnlessBusy();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false; the view is returned for the framework to attach.
        View view = inflater.inflate(R.layout.fragment_search_song_result, group, false);
        View radioSortOrder = view.findViewById(R.id.radio_sortorder);
        // checkNotNullExpressionValue throws if the layout lacks an id, so all nine ids looked up
        // here must exist in fragment_search_song_result.
        Intrinsics.checkNotNullExpressionValue(radioSortOrder, "view.findViewById(R.id.radio_sortorder)");
        // Each cast throws ClassCastException if the view found has a different type from the
        // field.
        this.sortGroup = (RadioGroup) radioSortOrder;
        View btnRefine = view.findViewById(R.id.btn_refine);
        Intrinsics.checkNotNullExpressionValue(btnRefine, "view.findViewById(R.id.btn_refine)");
        this.refineOpenButton = btnRefine;
        View layoutRefineOverlay = view.findViewById(R.id.layout_refine_overlay);
        Intrinsics.checkNotNullExpressionValue(layoutRefineOverlay, "view.findViewById(R.id.layout_refine_overlay)");
        this.overlayLayout = layoutRefineOverlay;
        View layoutRefineMain = view.findViewById(R.id.layout_refine_main);
        Intrinsics.checkNotNullExpressionValue(layoutRefineMain, "view.findViewById(R.id.layout_refine_main)");
        this.refineLayout = layoutRefineMain;
        View radioSearchKind = view.findViewById(R.id.radio_searchkind);
        Intrinsics.checkNotNullExpressionValue(radioSearchKind, "view.findViewById(R.id.radio_searchkind)");
        this.searchKindGroup = (RadioGroup) radioSearchKind;
        View editTextWord = view.findViewById(R.id.editText_word);
        Intrinsics.checkNotNullExpressionValue(editTextWord, "view.findViewById(R.id.editText_word)");
        this.refineWordEdit = (EditText) editTextWord;
        View textSearch = view.findViewById(R.id.text_search);
        Intrinsics.checkNotNullExpressionValue(textSearch, "view.findViewById(R.id.text_search)");
        this.searchWordText1 = (TextView) textSearch;
        View textSearchPrev = view.findViewById(R.id.text_search_prev);
        Intrinsics.checkNotNullExpressionValue(textSearchPrev, "view.findViewById(R.id.text_search_prev)");
        this.searchWordText2 = (TextView) textSearchPrev;
        View listMain = view.findViewById(R.id.list_main);
        Intrinsics.checkNotNullExpressionValue(listMain, "view.findViewById(R.id.list_main)");
        this.contentsList = (ListView) listMain;
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // One visibility value drives both layout_search and the sort RadioGroup, so both appear
        // only when EXTRA_SEARCH_SORTABLE was true.
        int sortVisibility = this.sortable ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.layout_search).setVisibility(sortVisibility);
        RadioGroup radioSort = this.sortGroup;
        if (radioSort == null) {
            Intrinsics.throwUninitializedPropertyAccessException("radioSort");
            throw null;
        }
        radioSort.setVisibility(sortVisibility);

        // Ordinals 0 to 3 map to the four sort buttons; any other ordinal leaves no button
        // checked.
        switch (this.sortOrder.ordinal()) {
            case 0:
                radioSort.check(R.id.btn_popular);
                break;
            case 1:
                radioSort.check(R.id.btn_new);
                break;
            case 2:
                radioSort.check(R.id.btn_song_name);
                break;
            case 3:
                radioSort.check(R.id.btn_artist_name);
                break;
        }
        // Each sort button gets its own listener, told apart by modes 0 to 3. Modes 4 and 5 are
        // used further down for the refine button and the overlay.
        radioSort.findViewById(R.id.btn_popular).setOnClickListener(new RefineClickListener(this, 0));
        radioSort.findViewById(R.id.btn_new).setOnClickListener(new RefineClickListener(this, 1));
        radioSort.findViewById(R.id.btn_song_name).setOnClickListener(new RefineClickListener(this, 2));
        radioSort.findViewById(R.id.btn_artist_name).setOnClickListener(new RefineClickListener(this, 3));

        // The first item with a text gives the search title, the next one the refine title
        String searchTitle = null;
        String refineTitle = null;
        searchLoop:
        for (SearchItemWithText item : this.searchItems) {
            String text = item.text;
            if (text == null) {
                continue;
            }
            SearchItem searchItem = item.searchItem;
            if (searchTitle == null) {
                // freeContents replaces the kind-based title with a fixed string, but this item
                // still counts as the first.
                if (this.freeContents) {
                    searchTitle = this.appContext.getString(R.string.search_free_contents);
                } else {
                    switch (searchItem.kind.ordinal()) {
                        case 0:
                            searchTitle = this.appContext.getString(R.string.title_search, text);
                            break;
                        case 1:
                            searchTitle = this.appContext.getString(R.string.artist_select, text);
                            break;
                        case 2:
                            searchTitle = this.appContext.getString(R.string.tieup_select, text);
                            break;
                        case 3:
                            searchTitle = this.appContext.getString(R.string.lyric_search, text);
                            break;
                        case 4:
                            searchTitle = this.appContext.getString(R.string.compound_search, text);
                            break;
                        case 5:
                            searchTitle = this.appContext.getString(R.string.artist_select, text);
                            break;
                        case 6:
                            searchTitle = this.appContext.getString(R.string.artist_select, text);
                            break;
                        case 7:
                            searchTitle = this.appContext.getString(R.string.genre_select, text);
                            break;
                        case 8:
                            searchTitle = this.appContext.getString(R.string.tieup_select, text);
                            break;
                        case 9:
                            // Kind 9 leaves searchTitle null, so the next item with text is
                            // treated as the first one again.
                            searchTitle = null;
                            break;
                        case 10:
                            searchTitle = this.appContext.getString(R.string.course_select, text);
                            break;
                        default:
                            // A kind ordinal above 10 throws InvalidStateException.
                            throw new InvalidStateException();
                    }
                }
                // continue moves on to the next item, which can then supply the refine title.
                continue;
            }
            // Reached only for the second counted item. Every case ends the loop, and kinds 4, 7,
            // 9 and 10 leave refineTitle null.
            switch (searchItem.kind.ordinal()) {
                case 0:
                    refineTitle = this.appContext.getString(R.string.title_refine_search, text);
                    break searchLoop;
                case 1:
                    refineTitle = this.appContext.getString(R.string.artist_refine_search, text);
                    break searchLoop;
                case 2:
                    refineTitle = this.appContext.getString(R.string.tieup_refine_search, text);
                    break searchLoop;
                case 3:
                    refineTitle = this.appContext.getString(R.string.lyric_refine_search, text);
                    break searchLoop;
                case 4:
                case 7:
                case 9:
                case 10:
                    break searchLoop;
                case 5:
                    refineTitle = this.appContext.getString(R.string.artist_refine_search, text);
                    break searchLoop;
                case 6:
                    refineTitle = this.appContext.getString(R.string.artist_refine_search, text);
                    break searchLoop;
                case 8:
                    refineTitle = this.appContext.getString(R.string.tieup_refine_search, text);
                    break searchLoop;
                default:
                    throw new InvalidStateException();
            }
        }

        TextView textSearchWord1 = this.searchWordText1;
        if (textSearchWord1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textSearchWord1");
            throw null;
        }
        // refineTitle is set only after searchTitle, so a null searchTitle means both are null and
        // the first text view is shown empty. For example, items (kind 1, "A") then (kind 0, "B")
        // produce both titles: the refine title for B goes on top and the artist title for A goes
        // below it.
        if (searchTitle == null) {
            textSearchWord1.setText(refineTitle);
            textSearchWord1.setVisibility(View.VISIBLE);
            TextView textSearchWord2 = this.searchWordText2;
            if (textSearchWord2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textSearchWord2");
                throw null;
            }
            textSearchWord2.setText(null);
            textSearchWord2.setVisibility(View.GONE);
        } else if (refineTitle == null) {
            textSearchWord1.setText(searchTitle);
            textSearchWord1.setVisibility(View.VISIBLE);
            TextView textSearchWord2 = this.searchWordText2;
            if (textSearchWord2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textSearchWord2");
                throw null;
            }
            textSearchWord2.setText(null);
            textSearchWord2.setVisibility(View.GONE);
        } else {
            textSearchWord1.setText(refineTitle);
            textSearchWord1.setVisibility(View.VISIBLE);
            TextView textSearchWord2 = this.searchWordText2;
            if (textSearchWord2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textSearchWord2");
                throw null;
            }
            textSearchWord2.setText(searchTitle);
            textSearchWord2.setVisibility(View.VISIBLE);
        }

        View btnRefineOpen = this.refineOpenButton;
        if (btnRefineOpen == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnRefineOpen");
            throw null;
        }
        // The refine listeners are attached only when EXTRA_SEARCH_REFINABLE was true. Otherwise
        // the button is simply hidden, and neither the overlay nor the edit text gets a listener.
        if (this.refinable) {
            btnRefineOpen.setVisibility(View.VISIBLE);
            btnRefineOpen.setOnClickListener(new RefineClickListener(this, 4));
            View layoutOverlay = this.overlayLayout;
            if (layoutOverlay == null) {
                Intrinsics.throwUninitializedPropertyAccessException("layoutOverlay");
                throw null;
            }
            layoutOverlay.setOnClickListener(new RefineClickListener(this, 5));
            EditText textRefineWord = this.refineWordEdit;
            if (textRefineWord == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textRefineWord");
                throw null;
            }
            textRefineWord.setOnKeyListener(new SearchKeyListener(this, 3));
        } else {
            btnRefineOpen.setVisibility(View.GONE);
        }

        // Artist name sorting is not offered for artist searches
        for (SearchItemWithText item : this.searchItems) {
            int kindOrdinal = item.searchItem.kind.ordinal();
            // Ordinals 5 and 6 disable the artist-name button, which stays visible. One matching
            // item is enough, hence the break.
            if (kindOrdinal == 5 || kindOrdinal == 6) {
                RadioGroup radioSort2 = this.sortGroup;
                if (radioSort2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("radioSort");
                    throw null;
                }
                radioSort2.findViewById(R.id.btn_artist_name).setEnabled(false);
                break;
            }
        }

        ListView listContents = this.contentsList;
        if (listContents == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listContents");
            throw null;
        }
        SearchResultScrollListener listener = this.scrollTouchListener;
        listContents.setOnScrollListener(listener);
        listContents.setOnTouchListener(listener);
        // The list's listeners are in place before loadResults starts the first request.
        listContents.setOnItemClickListener(new ListItemClickListener(this, 3));
        // Uses the items, the free flag and the sort order read in onCreate.
        loadResults(this.searchItems, this.freeContents, this.sortOrder);
    }
}
