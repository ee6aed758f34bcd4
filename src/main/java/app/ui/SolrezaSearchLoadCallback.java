/*
 * Turns the outcome of one collaboration search page into UI on the owning SolrezaSearchFragment.
 * onLoaded takes an ApiResult and, for a callback built with showProgress, swaps the progress
 * dialog for an error dialog. onError reads the pager's cached array and facets, logs the search
 * once, then builds or reuses the pager's sectioned adapter in the fragment's resultCache. It then
 * sets the result-count title and attaches the adapter to the fragment's listView when the query
 * still matches. Both methods read and write fragment state (initialized, resultCache, listView,
 * title, dialogs), so the fragment's listView must be set before onError gets a pager with data.
 */
package app.ui;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.di.ApiResult;
import app.dialog2.AppDialogFragment;
import app.dialog.ErrorDialogs;
import app.media2.AppUtil;
import app.stamp.AppLogger;
import app.support.Section;
import app.support.SectionedAdapter;
import kotlin.jvm.internal.Intrinsics;
import model.Artist;
import model.Facet;
import model.Song;
import model.Tieup;
import jp.co.renbezo.spnavi.R;

/**
 * Load callback for the collaboration search. Mode 0 handles songs, 1 handles artists, and any
 * other value handles tie-ups; the three branches differ only in element type and adapter.
 */
public final class SolrezaSearchLoadCallback implements LoadCallback {
    /**
     * Chooses the switch branch in both methods, and with it the array type expected in the
     * pager's cache: Song[] for 0, Artist[] for 1, Tieup[] for anything else.
     */
    public final int mode;
    /**
     * When false, neither method touches the progress or error dialogs.
     */
    public final boolean showProgress;
    /**
     * The fragment whose dialogs, title, logging flags, resultCache and listView both methods act
     * on.
     */
    public final SolrezaSearchFragment fragment;
    /**
     * The query this callback was made for; onError checks it against the fragment with
     * matchesQuery and logs its item.word.
     */
    public final SearchItemWithSort state;

    /**
     * Stores the four values with no checks; a mode other than 0 or 1 ends up in the tie-up branch
     * of each method.
     */
    public SolrezaSearchLoadCallback(boolean showProgress, SolrezaSearchFragment solrezaSearchFragment, SearchItemWithSort searchItemWithSort, int mode) {
        this.mode = mode;
        this.showProgress = showProgress;
        this.fragment = solrezaSearchFragment;
        this.state = searchItemWithSort;
    }

    /**
     * The same in every mode. Only a listener built with showProgress closes the "Progress" dialog
     * and shows an error. Without it, nothing is shown. A null error dialog also means nothing is
     * shown.
     */
    @Override
    public final void onLoaded(BlockPager blockPager, ApiResult apiResult) {
        // All three branches run the same steps, so mode has no effect on what this method does.
        switch (this.mode) {
            case 0:
                // Both arguments are checked first, so a null pager or result throws even when
                // showProgress is false.
                Intrinsics.checkNotNullParameter(blockPager, "container");
                Intrinsics.checkNotNullParameter(apiResult, "result");
                boolean z = this.showProgress;
                SolrezaSearchFragment solrezaSearchFragment = this.fragment;
                if (z) {
                    // The progress dialog is dismissed before the error dialog is built, so the
                    // two are not left on screen together.
                    solrezaSearchFragment.dismissDialog("Progress");
                    AppDialogFragment createErrorDialog = ErrorDialogs.createErrorDialog(solrezaSearchFragment.appContext, apiResult);
                    if (createErrorDialog != null) {
                        // The error dialog goes up under the "Network" tag, separate from the
                        // "Progress" tag used for dismissal.
                        solrezaSearchFragment.showDialog("Network", createErrorDialog);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // Artist branch, step for step the same as the song branch above.
                Intrinsics.checkNotNullParameter(blockPager, "container");
                Intrinsics.checkNotNullParameter(apiResult, "result");
                boolean z2 = this.showProgress;
                SolrezaSearchFragment solrezaSearchFragment2 = this.fragment;
                if (z2) {
                    solrezaSearchFragment2.dismissDialog("Progress");
                    AppDialogFragment createErrorDialog2 = ErrorDialogs.createErrorDialog(solrezaSearchFragment2.appContext, apiResult);
                    if (createErrorDialog2 != null) {
                        solrezaSearchFragment2.showDialog("Network", createErrorDialog2);
                        return;
                    }
                    return;
                }
                return;
            default:
                // Tie-up branch, again the same steps.
                Intrinsics.checkNotNullParameter(blockPager, "container");
                Intrinsics.checkNotNullParameter(apiResult, "result");
                boolean z3 = this.showProgress;
                SolrezaSearchFragment solrezaSearchFragment3 = this.fragment;
                if (z3) {
                    solrezaSearchFragment3.dismissDialog("Progress");
                    AppDialogFragment createErrorDialog3 = ErrorDialogs.createErrorDialog(solrezaSearchFragment3.appContext, apiResult);
                    if (createErrorDialog3 != null) {
                        solrezaSearchFragment3.showDialog("Network", createErrorDialog3);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onError(BlockPager blockPager, int i, int i2) {
        // Each branch follows the same order: dismiss progress, read cache and facets, log once,
        // find or build the adapter, then refresh it or set the title and attach it.
        switch (this.mode) {
            case 0:
                // Only the pager is checked; the two ints are primitives and are only compared
                // with each other further down.
                Intrinsics.checkNotNullParameter(blockPager, "container");
                boolean z = this.showProgress;
                SolrezaSearchFragment solrezaSearchFragment = this.fragment;
                if (z) {
                    // Dismissed before the null checks below, so the progress dialog closes even
                    // when the pager holds nothing to show.
                    solrezaSearchFragment.dismissDialog("Progress");
                }
                // In mode 0 the cache must hold a Song[]; any other array type throws
                // ClassCastException here.
                Song[] songArr = (Song[]) blockPager.cache;
                // A null cache ends the call silently: no log, no adapter, no title change.
                if (songArr != null) {
                    Facet[] facetArr = blockPager.facets;
                    // Facets must be non-null even when an adapter for this pager is already
                    // cached, because this check comes before the cache lookup.
                    if (facetArr != null) {
                        // The search is logged once per search. initialized is cleared here, so
                        // later pages from the same search do not log again. A searchTypeForLog of
                        // 0 turns logging off.
                        if (solrezaSearchFragment.searchTypeForLog != 0 && solrezaSearchFragment.initialized) {
                            Context context = solrezaSearchFragment.appContext;
                            String str = solrezaSearchFragment.searchTime;
                            // The count logged is the number of loaded songs, together with the
                            // fragment's searchTime and the query word from this callback's state.
                            AppLogger.logSongSearch(solrezaSearchFragment.searchTypeForLog, songArr.length, context, str, this.state.item.word);
                            solrezaSearchFragment.initialized = false;
                        }
                        SearchItemWithSort searchItemWithSort2 = this.state;
                        // resultCache lives on the fragment, so cached adapters outlive this
                        // callback and are seen by any other callback built for the same fragment.
                        LinkedHashMap linkedHashMap = solrezaSearchFragment.resultCache;
                        // Each BlockPager gets one adapter in resultCache, built on first use.
                        // Later pages reuse it and only trigger a refresh.
                        BaseAdapter songAdapter = (SectionedAdapter) linkedHashMap.get(blockPager);
                        // A cached adapter keeps the sections built from the facets of its first
                        // call; facets in later calls for the same pager are not read again.
                        if (songAdapter == null) {
                            ArrayList arrayList = new ArrayList();
                            // Each facet becomes one section, named with toHiragana(facet.name)
                            // and sized by facet.count, in facet order. An empty facet array gives
                            // an adapter with no sections.
                            for (Facet facet : facetArr) {
                                String hira = AppUtil.toHiragana(facet.name);
                                // Throws if toHiragana returns null, so one unconvertible facet
                                // name stops the whole build and nothing is cached.
                                Intrinsics.checkNotNullExpressionValue(hira, "convertKata2Hira(facet.name)");
                                arrayList.add(new Section(hira, facet.count));
                            }
                            Context mContext = solrezaSearchFragment.appContext;
                            Intrinsics.checkNotNullExpressionValue(mContext, "mContext");
                            // toArray with a zero-length Section array returns a new Section[]
                            // sized to the list; three facets give three sections.
                            Section[] array = (Section[]) arrayList.toArray(new Section[0]);
                            songAdapter = new SectionedSongAdapter(mContext, array, songArr);
                            // Stored before the list is touched, so a later call with the same
                            // pager finds it even when it is not attached below.
                            linkedHashMap.put(blockPager, songAdapter);
                        }
                        ListView listView = solrezaSearchFragment.listView;
                        // A null listView fails with Kotlin's uninitialized-property error, naming
                        // "listContents".
                        if (listView == null) {
                            // The throw null only ends the branch for Java's flow rules;
                            // throwUninitializedPropertyAccessException throws first.
                            Intrinsics.throwUninitializedPropertyAccessException("listContents");
                            throw null;
                        } else if (Intrinsics.areEqual(listView.getAdapter(), songAdapter)) {
                            // When this adapter is already showing, it is refreshed only when the
                            // two ints differ.
                            if (i != i2) {
                                songAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // The title count is the number of loaded items; 25 songs are passed
                            // as the string "25".
                            solrezaSearchFragment.setTitle(solrezaSearchFragment.appContext.getString(R.string.search_result_count, String.valueOf(songArr.length)));
                            // The adapter is attached only when the fragment still matches this
                            // listener's query. If it doesn't, the adapter stays in resultCache
                            // and the title has already been changed.
                            if (SolrezaSearchFragment.matchesQuery(solrezaSearchFragment, searchItemWithSort2)) {
                                // listView is read again instead of reusing the earlier value,
                                // with the same null handling.
                                ListView listView2 = solrezaSearchFragment.listView;
                                if (listView2 != null) {
                                    listView2.setAdapter(songAdapter);
                                    // Notified right after attaching so the list draws from the
                                    // adapter's current data.
                                    songAdapter.notifyDataSetChanged();
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("listContents");
                                throw null;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(blockPager, "container");
                boolean z2 = this.showProgress;
                SolrezaSearchFragment solrezaSearchFragment2 = this.fragment;
                if (z2) {
                    solrezaSearchFragment2.dismissDialog("Progress");
                }
                // Same flow as songs, with artists in a MultiSectionAdapter of variant 0.
                Artist[] artistArr = (Artist[]) blockPager.cache;
                if (artistArr != null) {
                    Facet[] facetArr2 = blockPager.facets;
                    if (facetArr2 != null) {
                        // Logged through logSongSearch with the artist count, once, under the same
                        // rules as songs.
                        if (solrezaSearchFragment2.searchTypeForLog != 0 && solrezaSearchFragment2.initialized) {
                            Context context = solrezaSearchFragment2.appContext;
                            String str = solrezaSearchFragment2.searchTime;
                            // logSongSearch is used for artists too; only the count differs, here
                            // the number of loaded artists.
                            AppLogger.logSongSearch(solrezaSearchFragment2.searchTypeForLog, artistArr.length, context, str, this.state.item.word);
                            solrezaSearchFragment2.initialized = false;
                        }
                        SearchItemWithSort searchItemWithSort4 = this.state;
                        LinkedHashMap linkedHashMap2 = solrezaSearchFragment2.resultCache;
                        BaseAdapter multiSectionAdapter = (SectionedAdapter) linkedHashMap2.get(blockPager);
                        if (multiSectionAdapter == null) {
                            // Sections are built from the facets exactly as for songs; only the
                            // adapter class and its final argument differ.
                            ArrayList arrayList2 = new ArrayList();
                            for (Facet facet : facetArr2) {
                                String hira = AppUtil.toHiragana(facet.name);
                                Intrinsics.checkNotNullExpressionValue(hira, "convertKata2Hira(facet.name)");
                                arrayList2.add(new Section(hira, facet.count));
                            }
                            Context mContext2 = solrezaSearchFragment2.appContext;
                            Intrinsics.checkNotNullExpressionValue(mContext2, "mContext");
                            Section[] array2 = (Section[]) arrayList2.toArray(new Section[0]);
                            MultiSectionAdapter multiSectionAdapter2 = new MultiSectionAdapter(mContext2, array2, artistArr, 0);
                            linkedHashMap2.put(blockPager, multiSectionAdapter2);
                            multiSectionAdapter = multiSectionAdapter2;
                        }
                        ListView listView3 = solrezaSearchFragment2.listView;
                        if (listView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listContents");
                            throw null;
                        } else if (Intrinsics.areEqual(listView3.getAdapter(), multiSectionAdapter)) {
                            // As with songs, an adapter already showing is refreshed only when the
                            // two ints differ.
                            if (i != i2) {
                                multiSectionAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // The title counts loaded artists; 40 artists are passed as the string
                            // "40".
                            solrezaSearchFragment2.setTitle(solrezaSearchFragment2.appContext.getString(R.string.search_result_count, String.valueOf(artistArr.length)));
                            // If the fragment has moved on to another query, the adapter is only
                            // cached and the list keeps its current adapter.
                            if (SolrezaSearchFragment.matchesQuery(solrezaSearchFragment2, searchItemWithSort4)) {
                                ListView listView4 = solrezaSearchFragment2.listView;
                                if (listView4 != null) {
                                    listView4.setAdapter(multiSectionAdapter);
                                    multiSectionAdapter.notifyDataSetChanged();
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("listContents");
                                throw null;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // Any mode other than 0 and 1 lands in this tie-up branch.
                Intrinsics.checkNotNullParameter(blockPager, "container");
                boolean z3 = this.showProgress;
                SolrezaSearchFragment solrezaSearchFragment3 = this.fragment;
                if (z3) {
                    solrezaSearchFragment3.dismissDialog("Progress");
                }
                // Same flow as songs, with tie-ups in a MultiSectionAdapter of variant 1.
                Tieup[] tieupArr = (Tieup[]) blockPager.cache;
                if (tieupArr != null) {
                    Facet[] facetArr3 = blockPager.facets;
                    if (facetArr3 != null) {
                        if (solrezaSearchFragment3.searchTypeForLog != 0 && solrezaSearchFragment3.initialized) {
                            Context context = solrezaSearchFragment3.appContext;
                            String str = solrezaSearchFragment3.searchTime;
                            // Tie-up searches are logged through logSongSearch as well, with the
                            // tie-up count.
                            AppLogger.logSongSearch(solrezaSearchFragment3.searchTypeForLog, tieupArr.length, context, str, this.state.item.word);
                            solrezaSearchFragment3.initialized = false;
                        }
                        SearchItemWithSort searchItemWithSort6 = this.state;
                        LinkedHashMap linkedHashMap3 = solrezaSearchFragment3.resultCache;
                        // One adapter per BlockPager here as well, so switching back to a pager
                        // reuses the sections it already built.
                        BaseAdapter multiSectionAdapter3 = (SectionedAdapter) linkedHashMap3.get(blockPager);
                        if (multiSectionAdapter3 == null) {
                            ArrayList arrayList3 = new ArrayList();
                            for (Facet facet : facetArr3) {
                                String hira = AppUtil.toHiragana(facet.name);
                                Intrinsics.checkNotNullExpressionValue(hira, "convertKata2Hira(facet.name)");
                                arrayList3.add(new Section(hira, facet.count));
                            }
                            Context mContext3 = solrezaSearchFragment3.appContext;
                            Intrinsics.checkNotNullExpressionValue(mContext3, "mContext");
                            Section[] array3 = (Section[]) arrayList3.toArray(new Section[0]);
                            MultiSectionAdapter multiSectionAdapter4 = new MultiSectionAdapter(mContext3, array3, tieupArr, 1);
                            linkedHashMap3.put(blockPager, multiSectionAdapter4);
                            multiSectionAdapter3 = multiSectionAdapter4;
                        }
                        ListView listView5 = solrezaSearchFragment3.listView;
                        if (listView5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listContents");
                            throw null;
                        } else if (Intrinsics.areEqual(listView5.getAdapter(), multiSectionAdapter3)) {
                            // On this path the title is left unchanged; only the attach path below
                            // sets it.
                            if (i != i2) {
                                multiSectionAdapter3.notifyDataSetChanged();
                            }
                        } else {
                            // The title is set before the query check, from the tie-up count, even
                            // if the adapter then stays detached.
                            solrezaSearchFragment3.setTitle(solrezaSearchFragment3.appContext.getString(R.string.search_result_count, String.valueOf(tieupArr.length)));
                            // Attached only when the query still matches; otherwise it is just
                            // cached.
                            if (SolrezaSearchFragment.matchesQuery(solrezaSearchFragment3, searchItemWithSort6)) {
                                ListView listView6 = solrezaSearchFragment3.listView;
                                if (listView6 != null) {
                                    listView6.setAdapter(multiSectionAdapter3);
                                    multiSectionAdapter3.notifyDataSetChanged();
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("listContents");
                                throw null;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
