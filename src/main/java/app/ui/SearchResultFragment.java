/*
 * Shows results for a partial-match word search and lets the user switch category and sort order.
 * onCreate reads the word, the starting category and the log type from the arguments. onCreateView
 * binds views and listeners, and onViewCreated sets up the sort and refine controls and starts the
 * first load. loadResults builds one loader per distinct request and caches it in resultLoaders.
 * fetchPage pages through that cached loader and hands results to a callback tagged by loader
 * type. matchesRequest lets callers tell whether a request still agrees with the current word,
 * category and sort.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Objects;

import app.dialog2.ProgressDialogFragment;
import app.tasks.MatchType;
import app.tasks.SearchItem;
import app.tasks.SortOrder;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import app.util.LogCodes;
import app.di.AppDependencies;

public final class SearchResultFragment extends BaseFragment
{
    /**
     * Search word from the arguments; onCreate turns a missing value into the empty string, so it
     * is not null after that.
     */
    public String wordSearch;
    public SearchResultCategory category;
    public RadioGroup radioCategory;
    public RadioGroup radioSort;
    public View btnSortPopular;
    public View btnSortReleaseDate;
    public View btnSortSongName;
    public View btnSortArtistName;
    public View layoutRefine;
    public SortOrder sortOrder;
    public ListView listContents;
    public View btnRefineVisible;
    public RadioGroup radioSearchKind;
    /**
     * Defaults to 0 when the arguments carry no log type; otherwise it is parsed by
     * LogCodes.parseSearchType.
     */
    public int searchTypeForLog;
    /**
     * Time the fragment was created, formatted once in onCreate.
     */
    public String logDate;
    public boolean firstLoad;
    /**
     * One listener object serves as both the list's scroll listener and its touch listener.
     */
    public final SearchResultScrollListener scrollTouchListener;
    /**
     * Maps each SearchItemWithSort2 request to the BlockPager built for it, so a repeated request
     * reuses its loader; the LinkedHashMap keeps insertion order.
     */
    public final LinkedHashMap resultLoaders;
    public final LinkedHashMap resultCache;

    public SearchResultFragment()
    {
        category = SearchResultCategory.Compound;
        sortOrder = SortOrder.Popular;
        scrollTouchListener = new SearchResultScrollListener(this, 2);
        resultLoaders = new LinkedHashMap();
        resultCache = new LinkedHashMap();
    }

    /**
     * True only when all four hold: the request's word equals wordSearch (two nulls count as equal
     * through Objects.equals), its kind equals the current category's kind, its match type is
     * Partial, and its sort equals sortOrder. Requests built in onViewCreated always use Partial.
     */
    public static final boolean matchesRequest(SearchResultFragment searchresultfragment, SearchItemWithSort2 request)
    {
        String s = request.item.word;
        String s1 = searchresultfragment.wordSearch;
        return Objects.equals(s, s1) && searchresultfragment.category.category == request.item.kind && MatchType.Partial == request.item.match && searchresultfragment.sortOrder == request.sort;
    }

    public final void loadResults(SearchItemWithSort2 request)
    {
        ListView listview = listContents;
        // Clears the old adapter first so the previous results are gone while the new search runs.
        listview.setAdapter(null);
        setTitleRes(R.string.searching);
        Activity activity = getActivity();
        Application application;
        SpnaviApplication spnaviapplication;
        if(activity != null)
            application = activity.getApplication();
        else
            application = null;
        if(application instanceof SpnaviApplication)
            spnaviapplication = (SpnaviApplication)application;
        else
            spnaviapplication = null;
        // Without an SpnaviApplication, for example when the fragment has no activity, nothing is
        // loaded and the empty list stays under the searching title.
        if(spnaviapplication == null)
            return;
        // A loader is created only the first time a request is seen; whether a later request finds
        // the cached one depends on how SearchItemWithSort2 compares as a map key.
        if(((BlockPager)resultLoaders.get(request)) == null)
        {
            SearchItem searchitem = request.item;
            // The switch keys on the enum ordinal, so reordering the kind constants changes which
            // loader each kind gets.
            int i = searchitem.kind.ordinal();
            SortOrder sort = request.sort;
            BlockPager blockpager;
            // Each search kind has its own loader type
            switch(i)
            {
            default:
                // Kinds with any other ordinal get no loader and return before fetchPage, so no
                // progress dialog appears.
                return;

            case 1:
                AppDependencies repositories = SpnaviApplication.repositories;
                SearchItem asearchitem1[] = new SearchItem[1];
                asearchitem1[0] = searchitem;
                // The last flag is true only for the ArtistName sort; a Popular request, for
                // example, passes false.
                blockpager = new SortedItemLoader(repositories, asearchitem1, request.sort, request.sort == SortOrder.ArtistName);
                break;

            case 2:
                AppDependencies repositories1 = SpnaviApplication.repositories;
                SearchItem asearchitem2[] = new SearchItem[1];
                asearchitem2[0] = searchitem;
                blockpager = new ItemListLoader(repositories1, asearchitem2, sort, false);
                break;

            case 0:
            case 3:
            case 4:
                AppDependencies repositories2 = SpnaviApplication.repositories;
                SearchItem asearchitem3[] = new SearchItem[1];
                asearchitem3[0] = searchitem;
                // Name sorts (SongName or ArtistName) pass true as the last flag, and the Popular
                // and release-date sorts pass false; the other arguments are the same in both
                // branches.
                if(request.sort == SortOrder.SongName || request.sort == SortOrder.ArtistName)
                {
                    blockpager = new SortedItemsLoader(repositories2, asearchitem3, false, sort, true);
                    break;
                } else
                {
                    blockpager = new SortedItemsLoader(repositories2, asearchitem3, false, sort, false);
                    break;
                }
            }
            resultLoaders.put(request, blockpager);
        }
        // A fresh load always starts at position 0 with the progress dialog shown.
        fetchPage(0, request, true);
    }

    /**
     * Looks up the loader cached by loadResults; an unknown request does nothing, not even the
     * dialog. When flag is set, a progress dialog tagged Progress is shown before the request.
     * Each loader type is called through its own method and gets a callback tagged 0, 1 or 2
     * together with the flag and the request.
     */
    public final void fetchPage(int position, SearchItemWithSort2 request, boolean flag)
    {
        BlockPager blockpager = (BlockPager)resultLoaders.get(request);
        if(blockpager == null)
            return;
        if(flag)
            showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
        if(blockpager instanceof SortedItemsLoader)
            ((SortedItemsLoader)blockpager).loadItem(position, new app.dispatch.ResultCallback(flag, this, request, 0));
        else
        if(blockpager instanceof SortedItemLoader)
            ((SortedItemLoader)blockpager).fetchPage(position, new app.dispatch.ResultCallback(flag, this, request, 1));
        else
        if(blockpager instanceof ItemListLoader)
            ((ItemListLoader)blockpager).fetchItems(position, new app.dispatch.ResultCallback(flag, this, request, 2));
    }

    /**
     * Selecting the current category again does nothing. A new category resets the sort to Popular
     * and checks its radio button, and always enables the popular and release-date sorts. It
     * enables the name sorts according to the category's flags, shows the refine button only if
     * the category can refine, and always collapses the refine panel. It does not start a load
     * itself.
     */
    public final void setCategory(SearchResultCategory newCategory)
    {
        if(category == newCategory)
            return;
        category = newCategory;
        sortOrder = SortOrder.Popular;
        radioSort.check(R.id.btn_popular);
        btnSortPopular.setEnabled(true);
        btnSortReleaseDate.setEnabled(true);
        btnSortSongName.setEnabled(newCategory.canSortBySongName);
        btnSortArtistName.setEnabled(newCategory.canSortByArtistName);
        if(newCategory.canRefine)
            btnRefineVisible.setVisibility(View.VISIBLE);
        else
            btnRefineVisible.setVisibility(View.GONE);
        layoutRefine.setVisibility(View.GONE);
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setTitleRes(R.string.searching);
        Bundle arguments = getArguments();
        String s;
        // Each of the three argument reads calls getArguments again and tolerates a null bundle.
        if(arguments != null)
            s = arguments.getString("SearchResultFragment.SEARCH_WORD");
        else
            s = null;
        if(s == null)
            s = "";
        wordSearch = s;
        arguments = getArguments();
        if(arguments != null)
            s = arguments.getString("SearchResultFragment.SEARCH_DEFAULT_CATEGORY");
        else
            s = null;
        if(s == null)
            category = SearchResultCategory.Compound;
        else
            category = SearchResultCategory.valueOf(s);
        arguments = getArguments();
        if(arguments != null)
            s = arguments.getString("SearchResultFragment.SEARCH_TYPE_FOR_LOG");
        else
            s = null;
        if(s == null)
            searchTypeForLog = 0;
        else
            searchTypeForLog = LogCodes.parseSearchType(s);
        // In Android's DateFormat, HH is the hour from 0 to 23, so midnight prints as 00.
        logDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString();
        firstLoad = true;
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.fragment_search_result, viewgroup, false);
        // Two different ids are bound: radio_search_kind holds the category buttons used below,
        // and radio_searchkind is kept separately in radioSearchKind.
        radioCategory = (RadioGroup)view.findViewById(R.id.radio_search_kind);
        radioSort = (RadioGroup)view.findViewById(R.id.radio_sortorder);
        btnSortPopular = view.findViewById(R.id.btn_popular);
        btnSortReleaseDate = view.findViewById(R.id.btn_new);
        btnSortSongName = view.findViewById(R.id.btn_song_name);
        btnSortArtistName = view.findViewById(R.id.btn_artist_name);
        listContents = (ListView)view.findViewById(R.id.list_main);
        btnRefineVisible = view.findViewById(R.id.btn_refine);
        layoutRefine = view.findViewById(R.id.layout_refine_main);
        radioSearchKind = (RadioGroup)view.findViewById(R.id.radio_searchkind);
        ((EditText)view.findViewById(R.id.editText_word)).setOnKeyListener(new SearchKeyListener(this, 2));
        btnRefineVisible.setOnClickListener(new SearchTabClickListener(this, 3));
        View categoryGroup = radioCategory;
        // Every category and sort button gets its own SearchTabClickListener, told apart by the
        // integer argument.
        categoryGroup.findViewById(R.id.btn_all).setOnClickListener(new SearchTabClickListener(this, 4));
        categoryGroup.findViewById(R.id.btn_song).setOnClickListener(new SearchTabClickListener(this, 5));
        categoryGroup.findViewById(R.id.btn_artist).setOnClickListener(new SearchTabClickListener(this, 6));
        categoryGroup.findViewById(R.id.btn_lyrics).setOnClickListener(new SearchTabClickListener(this, 7));
        categoryGroup.findViewById(R.id.btn_tieup).setOnClickListener(new SearchTabClickListener(this, 8));
        View sortGroup = radioSort;
        sortGroup.findViewById(R.id.btn_popular).setOnClickListener(new SearchTabClickListener(this, 9));
        sortGroup.findViewById(R.id.btn_new).setOnClickListener(new SearchTabClickListener(this, 0));
        sortGroup.findViewById(R.id.btn_song_name).setOnClickListener(new SearchTabClickListener(this, 1));
        sortGroup.findViewById(R.id.btn_artist_name).setOnClickListener(new SearchTabClickListener(this, 2));
        ListView listview = listContents;
        listview.setOnScrollListener(scrollTouchListener);
        listview.setOnTouchListener(scrollTouchListener);
        listview.setOnItemClickListener(new ListItemClickListener(this, 2));
        TextView textview = (TextView)view.findViewById(R.id.text_search);
        // The heading formats the compound_search string with the search word.
        textview.setText(appContext.getString(R.string.compound_search, new Object[] {
            wordSearch
        }));
        return view;
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Sets up the controls the same way as setCategory for the current category, but leaves
        // sortOrder as it is, so a sort still held in the field is kept when the view is
        // recreated.
        btnSortPopular.setEnabled(true);
        btnSortReleaseDate.setEnabled(true);
        btnSortSongName.setEnabled(category.canSortBySongName);
        btnSortArtistName.setEnabled(category.canSortByArtistName);
        if(category.canRefine)
            btnRefineVisible.setVisibility(View.VISIBLE);
        else
            btnRefineVisible.setVisibility(View.GONE);
        layoutRefine.setVisibility(View.GONE);
        // The second SearchItem argument is null and matching is always Partial, which is what
        // matchesRequest expects.
        SearchItem searchitem = new SearchItem(wordSearch, null, category.category, MatchType.Partial);
        SortOrder sort = sortOrder;
        loadResults(new SearchItemWithSort2(searchitem, sort));
    }
}
