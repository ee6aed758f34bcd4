/*
 * Runs a compound search for a word passed in the fragment arguments and shows the paged results
 * in a list. In the usual fragment order, onCreate reads the word, category and log type,
 * onCreateView inflates the list and wires its listeners, and onViewCreated builds a criteria key,
 * reuses or creates a loader matching the category's search kind, and requests page 0. requestPage
 * calls the loader's own page method with a SolrezaSearchLoadCallback carrying the same criteria.
 * matchesQuery lets other code check whether a criteria key still matches the fragment's current
 * search.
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

import app.di.AppDependencies;
import app.dialog2.ProgressDialogFragment;
import app.util.LogCodes;
import app.tasks.MatchType;
import app.tasks.SearchItem;
import app.tasks.SearchKind;
import app.tasks.SortOrder;
import backend.AccountManager;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import kotlin.jvm.internal.Intrinsics;

/**
 * コラボ検索結果画面
 */
public final class SolrezaSearchFragment extends BaseFragment {

    public String searchWord;
    /**
     * Category used when the arguments name none.
     */
    public SearchField searchCategory = SearchField.Compound;
    public int searchTypeForLog;
    public String searchTime;
    /**
     * The sort is fixed to Popular, so the sort-dependent loader flags in onViewCreated always
     * come out false here.
     */
    public final SortOrder searchField = SortOrder.Popular;
    public View refineLayout;
    public ListView listView;
    /**
     * A single object serves as both scroll and touch listener for the list.
     */
    public final SearchResultScrollListener scrollTouchListener = new SearchResultScrollListener(this, 0);
    public AccountManager resultAdapter;
    /**
     * Loaders cached per criteria key, so a repeated search with an equal key reuses its loader
     * and keeps its paging state.
     */
    public final LinkedHashMap<SearchItemWithSort, BlockPager> loaderMap = new LinkedHashMap<>();
    public final LinkedHashMap<SearchItemWithSort, Object> resultCache = new LinkedHashMap<>();
    public boolean initialized;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle icicle) {

        // 画面を生成
        View root = inflater.inflate(R.layout.fragment_solreza_search_result, parent, false);

        // コントロールを取得
        listView = (ListView) root.findViewById(R.id.list_main);
        refineLayout = root.findViewById(R.id.layout_refine_main);

        // 絞込み用コントロールを取得
        RadioGroup radioSearchKind = (RadioGroup) root.findViewById(R.id.radio_searchkind);
        EditText wordText = (EditText) root.findViewById(R.id.editText_word);
        // Key input in the refine word box is handled by SearchKeyListener.
        wordText.setOnKeyListener(new SearchKeyListener(this, 0));

        // リストのリスナーを設定
        listView.setOnScrollListener(scrollTouchListener);
        listView.setOnTouchListener(scrollTouchListener);
        listView.setOnItemClickListener(new ListItemClickListener(this, 0));
        // searchWord is already set because onCreate runs before onCreateView, and it is never
        // null.
        TextView solrezaSearch = (TextView) root.findViewById(R.id.solreza_text_search);

        // 「xxxの複合検索結果」を表示
        solrezaSearch.setText(appContext.getString(R.string.compound_search, this.searchWord));

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // タイトルを設定
        this.setTitleRes(R.string.searching);

        // 引数からパラメータを取得
        Bundle args = this.getArguments();
        this.searchWord = (args != null) ? args.getString("SolrezaSearchFragment.SEARCH_WORD") : null;
        // A missing bundle or missing word both become the empty string.
        this.searchWord = (this.searchWord != null) ? this.searchWord : "";

        String category = (args != null)
                ? args.getString("SolrezaSearchFragment.SEARCH_DEFAULT_CATEGORY") : null;
        // SearchField.valueOf throws IllegalArgumentException if the stored name matches no
        // constant.
        this.searchCategory = (category != null) ?
                SearchField.valueOf(category) :
                SearchField.Compound;
        String typeForLog = (args != null)
                ? args.getString("SolrezaSearchFragment.SEARCH_TYPE_FOR_LOG") : null;
        // With no log type argument, the log code is 0.
        this.searchTypeForLog = (typeForLog != null) ?
                LogCodes.codeOf(typeForLog) : 0;

        // "HH" is the 0–23 hour field, so midnight prints as 00.
        String date = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString();
        // The search start time is stored as a text timestamp, e.g. "2024-03-01 00:05:09".
        this.searchTime = date;

        // 初期化済フラグを有効化
        this.initialized = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 絞り込みメニューを非表示にする
        this.refineLayout.setVisibility(View.GONE);

        // 検索パラメータを取得
        String word = this.searchWord;
        SearchField category = this.searchCategory;
        SearchKind searchKind = category.category;
        SortOrder searchField = this.searchField;
        // The search always uses partial matching with no second term.
        SearchItem searchItem = new SearchItem(word, null, searchKind, MatchType.Partial);
        SearchItemWithSort currentCriteria = new SearchItemWithSort(searchItem, searchField);

        // リストの内容をクリア
        this.listView.setAdapter(null);

        // タイトルを設定
        this.setTitleRes(R.string.searching);

        // Without the app's own Application subclass, the method returns here and leaves the list
        // empty under the searching title.
        Activity activity = getActivity();
        Application application = (activity != null) ? activity.getApplication() : null;
        if (!(application instanceof SpnaviApplication)) {
            return;
        }

        // An equal key found in the map, by the key's equals and hashCode, reuses the existing
        // loader.
        BlockPager adapter = this.loaderMap.get(currentCriteria);
        if (adapter == null) {
            // 検索種別の序数に応じてローダーを生成
            switch (searchKind.ordinal()) {
                // The cases follow SearchKind's declaration order through ordinal(), so reordering
                // that enum changes which loader a kind gets.
                case 1: {
                    AppDependencies artistRepo = SpnaviApplication.repositories;
                    SearchItem[] artistSearchArray = new SearchItem[]{searchItem};
                    adapter = new SortedItemLoader(artistRepo, artistSearchArray, searchField,
                            searchField == SortOrder.ArtistName);
                    break;
                }
                case 2: {
                    AppDependencies appDependencies2 = SpnaviApplication.repositories;
                    SearchItem[] searchItemArray3 = new SearchItem[]{searchItem};
                    adapter = new ItemListLoader(appDependencies2, searchItemArray3, searchField, false);
                    break;
                }
                case 0:
                case 3:
                case 4: {
                    AppDependencies appDependencies = SpnaviApplication.repositories;
                    SearchItem[] searchItemArray = new SearchItem[]{searchItem};
                    // The last flag is true only for song-name or artist-name sort, so it is false
                    // here as well.
                    adapter = new SortedItemsLoader(appDependencies,
                            searchItemArray, false, searchField,
                            (SortOrder.SongName != searchField && SortOrder.ArtistName != searchField) ? false : true);
                    break;
                }
                default:
                    // Any other ordinal gets no loader, and nothing is requested.
                    return;
            }
            // A new loader is stored before the first request so later pages of this criteria find
            // it.
            this.loaderMap.put(currentCriteria, adapter);
        }

        // コンテンツを読み込む
        requestPage(0, currentCriteria, true);
    }

    /**
     * Loads one page for the given criteria with its cached loader; selectSearch shows a progress
     * dialog first and is passed on to the callback.
     */
    public final void requestPage(int pageNo, SearchItemWithSort criteria, boolean selectSearch) {
        BlockPager loader = this.loaderMap.get(criteria);
        if (loader == null) {
            // No cached loader for the criteria means no request and no dialog.
            return;
        }

        if (selectSearch) {
            showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
        }

        // Each loader type has its own page method; the callback gets mode 0, 1 or 2 for
        // sorted-items, sorted-item or item-list loading, and an unknown loader type requests
        // nothing.
        if (loader instanceof SortedItemsLoader) {
            ((SortedItemsLoader) loader).loadItem(pageNo,
                    new SolrezaSearchLoadCallback(selectSearch, this, criteria, 0));
        } else if (loader instanceof SortedItemLoader) {
            ((SortedItemLoader) loader).fetchPage(pageNo,
                    new SolrezaSearchLoadCallback(selectSearch, this, criteria, 1));
        } else if (loader instanceof ItemListLoader) {
            ((ItemListLoader) loader).fetchItems(pageNo,
                    new SolrezaSearchLoadCallback(selectSearch, this, criteria, 2));
        }
    }

    /**
     * True only when the query's word, search kind, partial match type and sort all equal the
     * fragment's current ones, e.g. the query word "abc" against a fragment word "abd" gives
     * false.
     */
    public static final boolean matchesQuery(SolrezaSearchFragment fragment, SearchItemWithSort query) {
        String res = query.item.word;
        String itemWord = fragment.searchWord;
        // Intrinsics.areEqual compares the two words null-safely with equals.
        return Intrinsics.areEqual(res, itemWord) &&
                fragment.searchCategory.category == query.item.kind &&
                MatchType.Partial == query.item.match &&
                fragment.searchField == query.sort;
    }

}
