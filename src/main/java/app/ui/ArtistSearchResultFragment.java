/*
 * Shows a paged result list, sorted by artist name, for a search built from items passed in the
 * fragment's arguments. onCreate reads the display format, the items and whether refining is
 * allowed. onCreateView binds the views. onViewCreated writes the heading lines, wires the refine
 * panel and list listeners, then asks a loader for page 0 behind a progress dialog. Loaders are
 * kept in a map keyed by sort order, so a view rebuilt on the same fragment reuses the loader
 * already made. isRootScreen closes the refine panel when it is open.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import app.di.AppDependencies;
import app.dialog2.ProgressDialogFragment;
import app.dispatch.InvalidStateException;
import app.dispatch.ResultCallback;
import app.media2.BitmapUtils;
import app.tasks.SearchItem;
import app.tasks.SortOrder;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import kotlin.jvm.internal.Intrinsics;
import model.AppHelpers;

public final class ArtistSearchResultFragment extends BaseFragment {
    /**
     * Fixed sort order. It is both the key into searchers and the order handed to the loader, and
     * every requestPage call in this class passes it.
     */
    public final SortOrder searchType = SortOrder.ArtistName;
    /**
     * One instance serves as both the list's scroll listener and its touch listener.
     */
    public final SearchResultScrollListener scrollTouchListener = new SearchResultScrollListener(this, 1);
    /**
     * Maps a sort order to its SortedItemLoader. The only entry is made in onViewCreated, and only
     * when none is stored yet.
     */
    public final LinkedHashMap searchers = new LinkedHashMap();
    public final LinkedHashMap resultCache = new LinkedHashMap();
    /**
     * Set only in onCreate, which throws unless the arguments hold these items; later code assumes
     * it is set.
     */
    public SearchItemWithText[] searchItems;
    /**
     * Format parsed by AppHelpers from the EXTRA_DISPLAY_TYPE argument.
     */
    public int displayType;
    /**
     * From EXTRA_SEARCH_REFINABLE, false when absent; it decides whether the refine button is
     * shown and wired.
     */
    public boolean refinable;
    /**
     * This and the view fields below are bound in onCreateView and stay null until it runs.
     */
    public View layoutOverlay;
    public View layoutRefine;
    public EditText editRefineWord;
    public View btnRefineOpen;
    public TextView textSearchWord1;
    public TextView textSearchWord2;
    public ListView listContents;

    /**
     * An enabled refine button means the panel is closed, and the answer then rests only on the
     * type check. A disabled button means the panel is open: it is closed by re-enabling the
     * button and animating the overlay and the panel out, and true is returned.
     */
    @Override
    public final boolean isRootScreen() {

        View button;

        View overlay;
        View refine;
        Context context;


        button = this.btnRefineOpen;
        if (button == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("btnRefineOpen");
            throw null;
        }
        if (button.isEnabled())
        {
            if ((Object)this instanceof LotteryGachaFragment)
            {
                return true;
            }
            return false;
        }
        else
        {
            button = this.btnRefineOpen;
            if (button == null)
            {
                Intrinsics.throwUninitializedPropertyAccessException("btnRefineOpen");
                throw null;
            }
            // Re-enabling the button restores the state the check above reads as closed, so a
            // second call takes the other branch.
            button.setEnabled(true);
            context = this.appContext;
            overlay = this.layoutOverlay;
            if (overlay == null)
            {
                Intrinsics.throwUninitializedPropertyAccessException("layoutOverlay");
                throw null;
            }
            // The overlay fades out while the panel leaves with its own exit animation; neither
            // call is given an end callback.
            BitmapUtils.hideWithAnimation(context, overlay, R.anim.alpha_anim_invisible, null);
            context = this.appContext;
            refine = this.layoutRefine;
            if (refine == null)
            {
                Intrinsics.throwUninitializedPropertyAccessException("layoutRefine");
                throw null;
            }
            BitmapUtils.hideWithAnimation(context, refine, R.anim.exit_above, null);
            return true;
        }
    }

    /**
     * Fetches one page from the loader stored for key. With no loader for that key, nothing
     * happens. The lookup comes before the dialog, so an unknown key never leaves a progress
     * dialog open.
     */
    public final void requestPage(int page, SortOrder key, boolean showDialog) {
        SortedItemLoader searcher;
        
        searcher = (SortedItemLoader) this.searchers.get(key);
        if (searcher == null)
            return;

        if (showDialog)
        {
            this.showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
        }
        searcher.fetchPage(page, new ResultCallback(showDialog, this, key, 3));
    }

    /**
     * Reads the arguments in a fixed order and fails fast. A missing bundle or display type throws
     * IllegalArgumentException("format"), and a missing item array throws
     * IllegalArgumentException("items"). The refine flag is optional.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        
        String extra;
        int i;
        SearchItemWithText[] items;
        Parcelable[] extras;
        Bundle arguments;

        super.onCreate(savedInstanceState);
        arguments = this.getArguments();
        if (arguments != null)
        {
            extra = arguments.getString("EXTRA_DISPLAY_TYPE");
            if (extra != null)
            {
                i = AppHelpers.artistDisplayFormatFromName(extra);
                this.displayType = i;
                arguments = this.getArguments();
                // If any element is not a SearchItemWithText, the copy below throws
                // ArrayStoreException before the "items" check is reached.
                extras = arguments != null ? arguments.getParcelableArray("EXTRA_SEARCH_ITEMS") : null;
                // The items are copied into a SearchItemWithText[], because the runtime array type
                // may be a plain Parcelable[] holding such items.
                items = extras != null
                        ? Arrays.copyOf(extras, extras.length, SearchItemWithText[].class)
                        : null;
                if (items != null) {
                    this.searchItems = items;
                    arguments = this.getArguments();
                    // Returning here skips the final throw, which is reached only when the bundle
                    // or the display-type string is missing.
                    this.refinable = arguments != null ? arguments.getBoolean("EXTRA_SEARCH_REFINABLE") : false;
                    return;
                }

               else {
                    throw new IllegalArgumentException("items");
               }
            }
        }
        throw new IllegalArgumentException("format");
    }

    /**
     * Binds every view field from the inflated layout. onViewCreated runs after this and
     * dereferences them, and the hint is set straight away, so a missing editText_word fails here.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View originalView;
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        originalView = inflater.inflate(R.layout.fragment_search_contents_result, container, false);
        this.btnRefineOpen = originalView.findViewById(R.id.btn_refine);
        this.layoutOverlay = originalView.findViewById(R.id.layout_refine_overlay);
        this.layoutRefine = originalView.findViewById(R.id.layout_refine_main);
        this.editRefineWord = (EditText)originalView.findViewById(R.id.editText_word);
        this.editRefineWord.setHint(R.string.genre_artist_refine);
        this.textSearchWord1 = (TextView)originalView.findViewById(R.id.text_search);
        this.textSearchWord2 = (TextView)originalView.findViewById(R.id.text_search_prev);
        this.listContents = (ListView)originalView.findViewById(R.id.list_main);
        return originalView;
    }

    /**
     * Builds the heading from the search items, wires the refine controls and list listeners,
     * clears the list, then starts loading page 0.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        
        SearchItemWithText[] items;
        LinkedHashMap searchers;
        ArrayList list;
        AppDependencies repositories;
        SearchItemWithText item;
        String text;
        SearchItem searchItem;

        
        int index;
        String extra;
        String refine;

    
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // A null items array falls to the else branch at the end and throws there.
        items = this.searchItems;
        if (items != null)
        {
            int count = items.length;
            
            refine = null;
            extra = null;
            // The first item with text gives the heading; the next such item gives the refine line.
            itemLoop:
            for (int i = 0; i < count; i++)
            {
                item = items[i];
                text = item.text;
                if (text == null)
                {
                    continue;
                }

                searchItem = item.searchItem;
                // Until a heading exists, each item with text becomes one according to its kind's
                // ordinal. Ordinal 9 yields no heading, so the next item with text is tried again.
                // Example: ordinals 9, 1, 0 with texts a, b, c give heading artist_select(b) and
                // refine line title_refine_search(c).
                if (extra == null)
                { 
                    switch (searchItem.kind.ordinal()) {
                        case 0:
                            extra = appContext.getString(R.string.title_search, text);
                            break;
                        case 1:
                            extra = appContext.getString(R.string.artist_select, text);
                            break;
                        case 2:
                            extra = appContext.getString(R.string.tieup_select, text);
                            break;
                        case 3:
                            extra = appContext.getString(R.string.lyric_search, text);
                            break;
                        case 4:
                            extra = appContext.getString(R.string.compound_search, text);
                            break;
                        case 5:
                            extra = appContext.getString(R.string.artist_select, text);
                            break;
                        case 6:
                            extra = appContext.getString(R.string.artist_select, text);
                            break;
                        case 7:
                            extra = appContext.getString(R.string.genre_select, text);
                            break;
                        case 8:
                            extra = appContext.getString(R.string.tieup_select, text);
                            break;
                        case 9:
                            extra = null;
                            break;
                        case 10:
                            extra = appContext.getString(R.string.course_select, text);
                            break;
                        default:
                            // Ordinals above 10 are not handled and throw InvalidStateException.
                            throw new InvalidStateException();
                    }
                    continue;
                }

                // Once a heading exists, the next item with text ends the loop whatever its kind,
                // so any later items are never looked at.
                switch(searchItem.kind.ordinal()) {
                    case 0:
                    {
                           refine = appContext.getString(R.string.title_refine_search, text);
                           break itemLoop;
                    }
                    case 1:
                    {
                           refine = appContext.getString(R.string.artist_refine_search, text);
                           break itemLoop;
                    }
                        
                    case 2:
                    {
                           refine = appContext.getString(R.string.tieup_refine_search, text);
                           break itemLoop;
                    }
                    case 3:
                    {
                           refine = appContext.getString(R.string.lyric_refine_search, text);
                           break itemLoop;
                    }
                    // These kinds have no refine wording, so the loop ends with refine still null
                    // and only the heading is shown.
                    case 4:
                    case 7:
                    case 9:
                    case 10:
                    {
                           break itemLoop;
                    }
                    case 5:
                    {
                           refine = appContext.getString(R.string.artist_refine_search, text);
                           break itemLoop;
                    }
                    case 6:
                    {
                           refine = appContext.getString(R.string.artist_refine_search, text);
                           break itemLoop;
                    }
                    case 8:
                    {
                           refine = appContext.getString(R.string.tieup_refine_search, text);
                           break itemLoop;
                    }
                    default: 
                    {
                           throw new InvalidStateException();
                    }
                }
            }
            // refine is only ever set after a heading exists, so here both are null. The first
            // line is shown empty and the second is hidden.
            if (extra == null)
            {
                
                this.textSearchWord1.setText(refine);
                this.textSearchWord1.setVisibility(View.VISIBLE);
                this.textSearchWord2.setText(null);
                this.textSearchWord2.setVisibility(View.GONE);

            }
            else if (refine == null)
            {
                
                // Heading only: the second line is cleared and removed from the layout.
                this.textSearchWord1.setText(extra);
                this.textSearchWord1.setVisibility(View.VISIBLE);
                this.textSearchWord2.setText(null);
                this.textSearchWord2.setVisibility(View.GONE);
            }
            else
            {
                
                // With both texts, the refine line goes on top and the heading moves to the second
                // line.
                this.textSearchWord1.setText(refine);
                this.textSearchWord1.setVisibility(View.VISIBLE);
                this.textSearchWord2.setText(extra);
                this.textSearchWord2.setVisibility(View.VISIBLE);
            }
            // When refining is allowed, the button and the overlay both get toggle listeners and
            // the word field gets a key listener. Otherwise the button is removed from the layout
            // and none of these listeners are set.
            if (this.refinable)
            {
                this.btnRefineOpen.setVisibility(View.VISIBLE);
                
                this.btnRefineOpen.setOnClickListener(new RefineToggleListener(this, 0));

                this.layoutOverlay.setOnClickListener(new RefineToggleListener(this, 1));
                EditText word = this.editRefineWord;
                if (word == null)
                {
                    Intrinsics.throwUninitializedPropertyAccessException("textRefineWord");
                    throw null;
                }
                word.setOnKeyListener(new SearchKeyListener(this, 1));
            }
            else
            {
                this.btnRefineOpen.setVisibility(View.GONE);
            }
            
            this.listContents.setOnScrollListener(this.scrollTouchListener);
            this.listContents.setOnTouchListener(this.scrollTouchListener);

            this.listContents.setOnItemClickListener(new ListItemClickListener(this, 1));
            SearchItemWithText[] searchitemwithtext = this.searchItems;
            if (searchitemwithtext == null)
            {
                Intrinsics.throwUninitializedPropertyAccessException("searchItems");
                throw null;
            }
            // The adapter is cleared and the title set to the searching text before any page is
            // requested.
            this.listContents.setAdapter(null);
            this.setTitleRes(R.string.searching);

            Activity activity = this.getActivity();
            Application application = activity != null ? activity.getApplication() : null;
            SpnaviApplication app = application instanceof SpnaviApplication ? (SpnaviApplication) application : null;
            // Without the app's own Application subclass, no loader is made and no page is
            // requested, so the list stays empty.
            if (app == null)
            {
                return;
            }
            // The loader gets the bare SearchItem of each entry, in argument order. Its last
            // argument is true here because searchType is ArtistName.
            if (this.searchers.get(this.searchType) == null)
            {
                list = new ArrayList();
                int length = searchitemwithtext.length;
            
                index = 0;
                while (index < length)
                {
                   list.add(searchitemwithtext[index].searchItem);
                   index++;
                }
                
                repositories = SpnaviApplication.repositories;

                Intrinsics.checkNotNullExpressionValue(repositories, "app.repositoryManager");
                SearchItem[] searchItemArray = (SearchItem[]) list.toArray(new SearchItem[0]);
                searchers = this.searchers;

                searchers.put(this.searchType, new SortedItemLoader(repositories, searchItemArray, this.searchType, this.searchType == SortOrder.ArtistName));
            }
            // Page 0 is requested with the progress dialog whether the loader is new or reused.
            this.requestPage(0, this.searchType, true);
        }
        else
        {
            Intrinsics.throwUninitializedPropertyAccessException("searchItems");
            throw null;
        }
    }
}
