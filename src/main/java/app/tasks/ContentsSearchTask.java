/*
 * Turns the stored search items into numbered search conditions, appends one fixed ID condition
 * when the account store reports SX mode, and sends the request for the branch that mode selects.
 * The artist and tie-up branches build the request parameters themselves and post them to the
 * Common/ContentsList path of the configured server. The song branch hands the conditions to
 * DispatchHolder.searchSongs instead. A successful, non-null response becomes model objects plus
 * facets and is posted as a CallbackTask2; a null body posts a ResultDispatcher, and a non-zero
 * status posts a ResponseDispatcher.
 */
package app.tasks;

import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import app.parser.ApiUtils;
import app.di.ApiResult;
import app.callback.TaskCallback;
import app.dialog2.AuthCredentialHolder;
import app.media2.AndroidUtil;
import app.model.CommunicationSettings;
import app.model.IdSearchItem;
import app.model.WordSearchItem;
import app.model.SearchCondition;
import app.stamp.StampRepository;
import app.search.SearchService;
import app.util.LogCodes;
import app.account.AccountStore;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.architecture.data.repository.SxMode;
import kotlin.jvm.internal.Intrinsics;
import model.Affiliate;
import model.Artist;
import model.Facet;
import model.ServiceType;
import model.Song;
import model.Tieup;

import jp.co.renbezo.spnavi.architecture.data.network.ContentsSearchApis;
import jp.co.renbezo.spnavi.architecture.data.network.ContentsSearchApis;
import jp.co.renbezo.spnavi.architecture.data.network.ContentsSearchApis;
import jp.co.renbezo.spnavi.architecture.data.network.ContentsSearchApis;
import jp.co.renbezo.spnavi.architecture.data.network.ContentsSearchApis;
import jp.co.renbezo.spnavi.architecture.data.network.ContentsSearchApis;
import jp.co.renbezo.spnavi.architecture.data.network.ContentsSearchApis;
import jp.co.renbezo.spnavi.architecture.data.network.ContentsSearchApis;

/**
 * Runs one contents search request and posts the parsed result through the given handler.
 * Mode 0 searches artists, mode 1 songs and any other mode tie-ups.
 */
public final class ContentsSearchTask
implements Runnable {
    /**
     * Chooses the branch in run: 0 and 1 have their own cases, and every other value, negative
     * ones included, takes the default branch.
     */
    public final int mode;
    /**
     * Each element becomes one search condition in array order, so its position sets the numeric
     * suffix of its request keys; the first element becomes word1, kind1 and match1.
     */
    public final SearchItem[] items;
    /**
     * Supplies the account store that decides whether the extra SX condition is added, and the
     * search service whose pre value and holder build and send the request.
     */
    public final AuthCredentialHolder owner;
    /**
     * Its code and group become the sort and order parameters; in song mode its ordinal also picks
     * the facet type.
     */
    public final SortOrder sort;
    public final boolean filterEnabled;
    /**
     * The request start value is page + 1, so page 0 is sent as start 1 and page 2 as start 3.
     */
    public final int page;
    /**
     * Sent unchanged as the count parameter, or passed as the page size to searchSongs in song
     * mode.
     */
    public final int pageSize;
    /**
     * Sent as freeSong "1" or "0" in the artist and tie-up branches, and boxed to a Boolean for
     * searchSongs in the song branch.
     */
    public final boolean freeOnly;
    /**
     * Every outcome is delivered by posting a runnable to this handler, so the callback runs on
     * the handler's thread and never directly inside run.
     */
    public final Handler handler;
    public final TaskCallback callback;

    public ContentsSearchTask(SearchItem[] items, AuthCredentialHolder owner, SortOrder sort, boolean filterEnabled, int page, int pageSize, boolean freeOnly, Handler handler, TaskCallback callback, int mode) {
        this.mode = mode;
        this.items = items;
        this.owner = owner;
        this.sort = sort;
        this.filterEnabled = filterEnabled;
        this.page = page;
        this.pageSize = pageSize;
        this.freeOnly = freeOnly;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // A branch that finishes normally posts exactly one runnable to the handler and then
        // returns.
        switch (this.mode) {
            case 0: {
                SearchItem[] searchItemArray = this.items;
                // These checks throw before any condition is built or any request is sent, so a
                // null field fails the task without network traffic.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(searchItemArray, "$items");
                AuthCredentialHolder authCredentialHolder = this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(authCredentialHolder, "this$0");
                SortOrder sortOrder = this.sort;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sortOrder, "$sort");
                Handler handler = this.handler;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(handler, "$currentHandler");
                TaskCallback taskCallback = this.callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskCallback, "$callback");
                // Conditions are gathered in request order: the caller's items first, then the
                // optional SX condition, which therefore always takes the highest number.
                ArrayList collection = new ArrayList<>();
                // This counter is unused in the first loop and is reused later as the zero-based
                // index when request keys are numbered.
                int index = 0;
                // Artist mode turns every item into a word condition whatever its kind, unlike
                // song mode, which picks the condition type from the kind.
                for (SearchItem searchItem : searchItemArray) {
                    String word = searchItem.word;
                    int kindCode = searchItem.kind.code;
                    int matchCode = searchItem.match.code;
                    collection.add(new WordSearchItem(word, kindCode, matchCode));
                }
                // Only when the account store reports SX mode is one fixed ID condition appended;
                // it is numbered and counted in kindCnt like any other condition.
                SxMode sxMode = ((AccountStore) authCredentialHolder.accountStore).getSxMode();
                SxMode sxMode2 = SxMode.SX;
                // Artist mode uses facet type 3 when filtering is on and 0, meaning no facet
                // parameters, when it is off.
                int facetType = 3;
                if (sxMode == sxMode2) {
                    collection.add(new IdSearchItem(11, "003000730", null, 3));
                }
                // Passing a zero-length typed array makes toArray return a SearchCondition[] sized
                // to the list.
                SearchCondition[] searchConditionArray = (SearchCondition[]) collection.toArray(new SearchCondition[0]);
                if (!this.filterEnabled) {
                    facetType = 0;
                }
                SearchService searchService = (SearchService) authCredentialHolder.searchService;
                // Dereferences the service so that a null service throws here, before the request
                // is assembled.
                searchService.getClass();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(searchConditionArray, "searchItems");
                int sortCode = sortOrder.code;
                ApiUtils.checkNotNullMessage(sortCode, "sort");
                int orderCode = sortOrder.group;
                ApiUtils.checkNotNullMessage(orderCode, "order");
                int start = this.page + 1;
                // Later converted with toString, so this value has to be non-null when the artist
                // or tie-up request is built.
                Integer pre = searchService.pre;
                DispatchHolder dispatchHolder = (DispatchHolder) searchService.holder;
                dispatchHolder.getClass();
                // LinkedHashMap keeps the parameters in the order they are put: numbered
                // conditions first, then the fixed parameters.
                Map map = new LinkedHashMap<>();
                int length = searchConditionArray.length;
                // Keys are numbered from 1: with two caller items and the SX condition, the loop
                // writes word1 to word3, kind1 to kind3 and match1 to match3, and kindCnt becomes
                // "3".
                for (; index < length; index++) {
                    SearchCondition searchCondition = searchConditionArray[index];
                    // A condition that is neither a word nor an ID condition adds no keys here but
                    // is still counted in kindCnt.
                    if (searchCondition instanceof WordSearchItem) {
                        int number = index + 1;
                        map.put("word" + number, ((WordSearchItem) searchCondition).word);
                        String kindKey = "kind" + number;
                        WordSearchItem wordSearchItem = (WordSearchItem) searchCondition;
                        // The stored kind and match codes are turned into request values by
                        // ApiUtils before they are sent.
                        map.put(kindKey, ApiUtils.searchTypeKey(wordSearchItem.kind));
                        map.put("match" + number, ApiUtils.rangeKey(wordSearchItem.match));
                    } else if (searchCondition instanceof IdSearchItem) {
                        int number = index + 1;
                        String wordKey = "word" + number;
                        IdSearchItem idSearchItem = (IdSearchItem) searchCondition;
                        // An ID condition puts its id in the same numbered word slot that a word
                        // condition uses for its text.
                        map.put(wordKey, idSearchItem.id);
                        String option = idSearchItem.option;
                        // The option key is written only when the condition carries one; the SX
                        // condition is created with a null option, so it never adds one.
                        if (option != null) {
                            map.put("option" + number, option);
                        }
                        // The kind key of an ID condition is built by LogCodes.indexedKey from its
                        // number, while word conditions concatenate the key directly.
                        String kindKey = LogCodes.indexedKey(number, "kind");
                        IdSearchItem idSearchItem2 = (IdSearchItem) searchCondition;
                        map.put(kindKey, ApiUtils.searchTypeKey(idSearchItem2.kind));
                        map.put("match" + number, ApiUtils.rangeKey(idSearchItem2.match));
                    }
                }
                // Counts every condition in the array, including the SX one, not only the caller's
                // items.
                map.put("kindCnt", String.valueOf(searchConditionArray.length));
                map.put("sort", ApiUtils.sortKeyParam(sortCode));
                map.put("order", ApiUtils.orderName(orderCode));
                // The facet and selFacet parameters are sent only for a non-zero facet type; in
                // this branch that means filtering was enabled.
                if (facetType != 0) {
                    map.put("facet", "1");
                    map.put("selFacet", ApiUtils.kanaTypeName(facetType));
                }
                // Both the artist and tie-up branches post to the same path, and this value is the
                // only parameter that tells the two requests apart.
                map.put("format", "artist");
                map.put("start", String.valueOf(start));
                map.put("count", String.valueOf(this.pageSize));
                map.put("pre", pre.toString());
                map.put("freeSong", this.freeOnly ? "1" : "0");
                map.put("apiVer", "1");
                // The path is appended to the server URL held as the first element of the dispatch
                // holder.
                Uri uri = Uri.withAppendedPath(((CommunicationSettings) dispatchHolder.first).serverUrl, "Common/ContentsList");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "url");
                LinkedHashMap linkedHashMap = dispatchHolder.buildHeaders();
                // The response body is parsed into ArtistSearchResponse, and the call's status and
                // parsed data come back together in the ApiResult.
                ApiResult apiResult = ((StampRepository) dispatchHolder.second).sendRequest(uri, linkedHashMap, 2, map, ContentsSearchApis.ArtistSearchResponse.class);
                // Status 0 is the only status that leads to parsing; any other status is handed on
                // unchanged through a ResponseDispatcher.
                if (apiResult.status == 0) {
                    ContentsSearchApis.ArtistSearchResponse response = (ContentsSearchApis.ArtistSearchResponse) apiResult.data;
                    // A zero status with no parsed body is reported separately from a failed
                    // status, through a ResultDispatcher.
                    if (response != null) {
                        int count = response.getCount();
                        ArrayList artists = new ArrayList<>();
                        for (ContentsSearchApis.ArtistItem item : response.getList()) {
                            // These parses are not inside a try block, so a non-numeric id throws
                            // NumberFormatException out of run and nothing is posted for this
                            // task.
                            int artistId = Integer.parseInt(item.getArtistId());
                            int groupArtistId = Integer.parseInt(item.getGroupArtistId());
                            int artistSeq = Integer.parseInt(item.getArtistSeq());
                            String artistName = item.getArtistName();
                            String artistNameRuby = item.getArtistNameRuby();
                            String artistNameSort = item.getArtistNameSort();
                            String artistPjName = item.getArtistPjName();
                            // Only the exact string "0" clears the flag; "1", any other text and
                            // null all give true, because areEqual compares null without throwing.
                            boolean myArtist = !kotlin.jvm.internal.Intrinsics.areEqual(item.getMyartistFlg(), "0");
                            artists.add(new Artist(artistId, groupArtistId, artistSeq, artistName, artistNameRuby,
                                    artistNameSort, artistPjName, myArtist));
                        }
                        ArrayList facets = new ArrayList<>();
                        for (ContentsSearchApis.FacetItem facetItem : response.getFacets()) {
                            String name = facetItem.getName();
                            int facetCount = facetItem.getCount();
                            facets.add(new Facet(name, facetCount));
                        }
                        // The last argument identifies the result kind for CallbackTask2: 1 for
                        // artists here, 2 for songs and 0 for tie-ups.
                        handler.post(new CallbackTask2(taskCallback, count, artists, facets, 1));
                    } else {
                        handler.post(new ResultDispatcher(taskCallback, 6));
                    }
                } else {
                    handler.post(new ResponseDispatcher(taskCallback, apiResult, 7));
                }
                return;
            }
            case 1: {
                SearchItem[] searchItemArray = this.items;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(searchItemArray, "$items");
                AuthCredentialHolder authCredentialHolder = this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(authCredentialHolder, "this$0");
                SortOrder sortOrder = this.sort;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sortOrder, "$sort");
                Handler handler = this.handler;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(handler, "$currentHandler");
                TaskCallback taskCallback = this.callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskCallback, "$callback");
                ArrayList collection = new ArrayList<>();
                // The kind's ordinal chooses the condition type: ordinals 0 to 4 become word
                // conditions, 5 to 10 become ID conditions, and any other ordinal throws
                // NoWhenBranchMatchedException.
                for (SearchItem searchItem : searchItemArray) {
                    int ordinal = searchItem.kind.ordinal();
                    MatchType matchType = searchItem.match;
                    SearchKind searchKind = searchItem.kind;
                    String word = searchItem.word;
                    Object searchCondition;
                    switch (ordinal) {
                        default: {
                            throw new NoWhenBranchMatchedException();
                        }
                        case 10: {
                            searchCondition = new IdSearchItem(searchKind.code, word, null, matchType.code);
                            break;
                        }
                        case 9: {
                            searchCondition = new IdSearchItem(searchKind.code, word, null, matchType.code);
                            break;
                        }
                        case 8: {
                            searchCondition = new IdSearchItem(searchKind.code, word, null, matchType.code);
                            break;
                        }
                        case 7: {
                            searchCondition = new IdSearchItem(searchKind.code, word, null, matchType.code);
                            break;
                        }
                        case 6: {
                            // Ordinal 6 is the only kind whose ID condition carries the item's
                            // option; the other ID kinds pass null, so no option key is sent for
                            // them.
                            String option = searchItem.option;
                            searchCondition = new IdSearchItem(searchKind.code, word, option, matchType.code);
                            break;
                        }
                        case 5: {
                            searchCondition = new IdSearchItem(searchKind.code, word, null, matchType.code);
                            break;
                        }
                        case 4: {
                            searchCondition = new WordSearchItem(word, searchKind.code, matchType.code);
                            break;
                        }
                        case 3: {
                            searchCondition = new WordSearchItem(word, searchKind.code, matchType.code);
                            break;
                        }
                        case 2: {
                            searchCondition = new WordSearchItem(word, searchKind.code, matchType.code);
                            break;
                        }
                        case 1: {
                            searchCondition = new WordSearchItem(word, searchKind.code, matchType.code);
                            break;
                        }
                        // As the last case it needs no break, because control falls out of the
                        // switch.
                        case 0: {
                            searchCondition = new WordSearchItem(word, searchKind.code, matchType.code);
                        }
                    }
                    collection.add(searchCondition);
                }
                SxMode sxMode = ((AccountStore) authCredentialHolder.accountStore).getSxMode();
                SxMode sxMode2 = SxMode.SX;
                int facetType = 3;
                if (sxMode == sxMode2) {
                    // The same fixed SX condition as in the other branches, appended after the
                    // converted items.
                    collection.add(new IdSearchItem(11, "003000730", null, 3));
                }
                SearchCondition[] searchConditionArray = (SearchCondition[]) collection.toArray(new SearchCondition[0]);
                // The facet type follows the position of the sort order
                if (this.filterEnabled) {
                    // Sort ordinals 0 and 1 turn facets off, 2 sets type 2, 3 keeps the default 3
                    // and 4 sets type 4; any other ordinal throws before a request is sent.
                    switch (sortOrder.ordinal()) {
                        default: {
                            throw new NoWhenBranchMatchedException();
                        }
                        case 4: {
                            facetType = 4;
                            break;
                        }
                        case 3: {
                            break;
                        }
                        case 1: 
                        case 0: {
                            facetType = 0;
                            break;
                        }
                        case 2: {
                            facetType = 2;
                        }
                    }
                } else {
                    // With filtering off no facet is requested, whatever the sort order.
                    facetType = 0;
                }
                SearchService searchService = (SearchService) authCredentialHolder.searchService;
                searchService.getClass();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(searchConditionArray, "searchItems");
                int sortCode = sortOrder.code;
                ApiUtils.checkNotNullMessage(sortCode, "sort");
                int orderCode = sortOrder.group;
                ApiUtils.checkNotNullMessage(orderCode, "order");
                int start = this.page + 1;
                Integer pre = searchService.pre;
                Boolean freeSong = this.freeOnly;
                // The song branch does not build its parameter map here; searchSongs receives the
                // conditions, sort and order codes, facet type, start, count, pre value and free
                // flag.
                ApiResult apiResult = ((DispatchHolder) searchService.holder)
                        .searchSongs(searchConditionArray, sortCode, orderCode, facetType, start, this.pageSize, pre, freeSong);
                if (apiResult.status == 0) {
                    ContentsSearchApis.SongSearchResponse response = (ContentsSearchApis.SongSearchResponse) apiResult.data;
                    if (response != null) {
                        int count = response.getCount();
                        ArrayList songs = new ArrayList<>();
                        for (ContentsSearchApis.SongItem item : response.getList()) {
                            int artistId = Integer.parseInt(item.getArtistId());
                            int groupArtistId = Integer.parseInt(item.getGroupArtistId());
                            int artistSeq = Integer.parseInt(item.getArtistSeq());
                            String artistName = item.getArtistName();
                            String artistNameRuby = item.getArtistNameRuby();
                            String artistNameSort = item.getArtistNameSort();
                            String artistPjName = item.getArtistPjName();
                            boolean myArtist = !kotlin.jvm.internal.Intrinsics.areEqual(item.getMyartistFlg(), "0");
                            Artist artist = new Artist(artistId, groupArtistId, artistSeq, artistName, artistNameRuby,
                                    artistNameSort, artistPjName, myArtist);
                            ArrayList serviceTypes = new ArrayList<>();
                            // Each service-type entry becomes one ServiceType in list order.
                            for (ContentsSearchApis.ServiceTypeItem serviceTypeItem : item.getServiceTypeList()) {
                                int arrangeType;
                                // An unreadable arrange type is logged with the song title and
                                // number and replaced by 0, so one bad value does not abort the
                                // whole search.
                                try {
                                    arrangeType = Integer.parseInt(serviceTypeItem.getArrangeType());
                                } catch (NumberFormatException numberFormatException) {
                                    AndroidUtil.logWarning("SongSearchParse",
                                            "Invalid ArrangeType[" + serviceTypeItem.getArrangeType() + "] Title["
                                            + item.getSongName() + "] SLC[" + serviceTypeItem.getSelSongNo() + "]");
                                    arrangeType = 0;
                                }
                                // Unlike the arrange type, these two fields have no fallback, and
                                // a non-numeric value ends the task with NumberFormatException.
                                int serviceType = Integer.parseInt(serviceTypeItem.getServiceType());
                                int selSongNo = Integer.parseInt(serviceTypeItem.getSelSongNo());
                                serviceTypes.add(new ServiceType(arrangeType, serviceType, selSongNo));
                            }
                            ArrayList tieups = new ArrayList<>();
                            for (ContentsSearchApis.TieupItem tieupItem : item.getTieupList()) {
                                int tieupId = Integer.parseInt(tieupItem.getTieupId());
                                String tieupName = tieupItem.getTieupName();
                                String tieupNameRuby = tieupItem.getTieupNameRuby();
                                String tieupNameSort = tieupItem.getTieupNameSort();
                                tieups.add(new Tieup(tieupId, tieupName, tieupNameRuby, tieupNameSort));
                            }
                            int naviGroupId = Integer.parseInt(item.getNaviGroupId());
                            int selSongNo = Integer.parseInt(item.getSelSongNo());
                            String songName = item.getSongName();
                            String songNameRuby = item.getSongNameRuby();
                            String songNameSort = item.getSongNameSort();
                            String songNameJapanese = item.getSongNameJapanese();
                            // As with the artist flag, any value other than "0", null included,
                            // marks the song as new.
                            boolean isNew = !kotlin.jvm.internal.Intrinsics.areEqual(item.getNewFlg(), "0");
                            int firstArrangeType;
                            // The first arrange type follows the same rule as the per-service one:
                            // a parse failure is logged and becomes 0.
                            try {
                                firstArrangeType = Integer.parseInt(item.getFirstArrangeType());
                            } catch (NumberFormatException numberFormatException) {
                                AndroidUtil.logWarning("SongSearchParse",
                                        "Invalid FirstArrangeType[" + item.getFirstArrangeType() + "] Title["
                                        + item.getSongName() + "] SLC[" + item.getSelSongNo() + "]");
                                firstArrangeType = 0;
                            }
                            Affiliate affiliate;
                            // An empty Amazon URL means no affiliate; the image fields are read
                            // only when the URL has text.
                            if (item.getOutSideUrls().getAmazon().getUrl().length() == 0) {
                                affiliate = null;
                            } else {
                                String url = item.getOutSideUrls().getAmazon().getUrl();
                                String imageUrlSmall = item.getOutSideUrls().getAmazon().getImageUrlSmall();
                                String imageUrl = item.getOutSideUrls().getAmazon().getImageUrl();
                                String imageUrlLarge = item.getOutSideUrls().getAmazon().getImageUrlLarge();
                                affiliate = new Affiliate(url, imageUrlSmall, imageUrl, imageUrlLarge);
                            }
                            // Each song holds the artist built from its own row together with the
                            // service types, tie-ups and affiliate gathered above.
                            songs.add(new Song(naviGroupId, selSongNo, songName, songNameRuby, songNameSort,
                                    songNameJapanese, isNew, artist, firstArrangeType, serviceTypes, tieups, affiliate));
                        }
                        ArrayList facets = new ArrayList<>();
                        for (ContentsSearchApis.FacetItem facetItem : response.getFacets()) {
                            String name = facetItem.getName();
                            int facetCount = facetItem.getCount();
                            facets.add(new Facet(name, facetCount));
                        }
                        // Songs are reported with result kind 2, alongside the total count from
                        // the response and the parsed facets.
                        handler.post(new CallbackTask2(taskCallback, count, songs, facets, 2));
                    } else {
                        // A null song body is dispatched with mode 4, a different code from the
                        // artist and tie-up branches.
                        handler.post(new ResultDispatcher(taskCallback, 4));
                    }
                } else {
                    // A failed song request is passed on unchanged with mode 5.
                    handler.post(new ResponseDispatcher(taskCallback, apiResult, 5));
                }
                return;
            }
            default: {
                SearchItem[] searchItemArray = this.items;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(searchItemArray, "$items");
                AuthCredentialHolder authCredentialHolder = this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(authCredentialHolder, "this$0");
                SortOrder sortOrder = this.sort;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sortOrder, "$sort");
                Handler handler = this.handler;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(handler, "$currentHandler");
                TaskCallback taskCallback = this.callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskCallback, "$callback");
                ArrayList collection = new ArrayList<>();
                int index = 0;
                // Like the artist branch, every item becomes a word condition whatever its kind.
                for (SearchItem searchItem : searchItemArray) {
                    String word = searchItem.word;
                    int kindCode = searchItem.kind.code;
                    int matchCode = searchItem.match.code;
                    collection.add(new WordSearchItem(word, kindCode, matchCode));
                }
                if (((AccountStore) authCredentialHolder.accountStore).getSxMode() == SxMode.SX) {
                    collection.add(new IdSearchItem(11, "003000730", null, 3));
                }
                SearchCondition[] searchConditionArray = (SearchCondition[]) collection.toArray(new SearchCondition[0]);
                int facetType;
                // Tie-up searches use facet type 4 whenever filtering is on, whatever the sort
                // order.
                if (this.filterEnabled) {
                    facetType = 4;
                } else {
                    facetType = 0;
                }
                SearchService searchService = (SearchService) authCredentialHolder.searchService;
                searchService.getClass();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(searchConditionArray, "searchItems");
                int sortCode = sortOrder.code;
                ApiUtils.checkNotNullMessage(sortCode, "sort");
                int orderCode = sortOrder.group;
                ApiUtils.checkNotNullMessage(orderCode, "order");
                int start = this.page + 1;
                Integer pre = searchService.pre;
                DispatchHolder dispatchHolder = (DispatchHolder) searchService.holder;
                dispatchHolder.getClass();
                Map map = new LinkedHashMap<>();
                int length = searchConditionArray.length;
                for (; index < length; index++) {
                    SearchCondition searchCondition = searchConditionArray[index];
                    if (searchCondition instanceof WordSearchItem) {
                        int number = index + 1;
                        map.put("word" + number, ((WordSearchItem) searchCondition).word);
                        String kindKey = "kind" + number;
                        WordSearchItem wordSearchItem = (WordSearchItem) searchCondition;
                        map.put(kindKey, ApiUtils.searchTypeKey(wordSearchItem.kind));
                        map.put("match" + number, ApiUtils.rangeKey(wordSearchItem.match));
                    } else if (searchCondition instanceof IdSearchItem) {
                        int number = index + 1;
                        String wordKey = "word" + number;
                        IdSearchItem idSearchItem = (IdSearchItem) searchCondition;
                        map.put(wordKey, idSearchItem.id);
                        String option = idSearchItem.option;
                        if (option != null) {
                            map.put("option" + number, option);
                        }
                        String kindKey = LogCodes.indexedKey(number, "kind");
                        IdSearchItem idSearchItem2 = (IdSearchItem) searchCondition;
                        map.put(kindKey, ApiUtils.searchTypeKey(idSearchItem2.kind));
                        map.put("match" + number, ApiUtils.rangeKey(idSearchItem2.match));
                    }
                }
                map.put("kindCnt", String.valueOf(searchConditionArray.length));
                map.put("sort", ApiUtils.sortKeyParam(sortCode));
                map.put("order", ApiUtils.orderName(orderCode));
                if (facetType != 0) {
                    map.put("facet", "1");
                    map.put("selFacet", ApiUtils.kanaTypeName(facetType));
                }
                // Selects the tie-up format on the same endpoint used by the artist branch.
                map.put("format", "tieup");
                map.put("start", String.valueOf(start));
                map.put("count", String.valueOf(this.pageSize));
                map.put("pre", pre.toString());
                map.put("freeSong", this.freeOnly ? "1" : "0");
                map.put("apiVer", "1");
                Uri uri = Uri.withAppendedPath(((CommunicationSettings) dispatchHolder.first).serverUrl, "Common/ContentsList");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "url");
                LinkedHashMap linkedHashMap = dispatchHolder.buildHeaders();
                ApiResult apiResult = ((StampRepository) dispatchHolder.second).sendRequest(uri, linkedHashMap, 2, map, ContentsSearchApis.TieupSearchResponse.class);
                if (apiResult.status == 0) {
                    ContentsSearchApis.TieupSearchResponse response = (ContentsSearchApis.TieupSearchResponse) apiResult.data;
                    if (response != null) {
                        int count = response.getCount();
                        ArrayList tieups = new ArrayList<>();
                        for (ContentsSearchApis.TieupItem item : response.getList()) {
                            // Only the tie-up id is parsed as a number here; the name fields pass
                            // through unchanged.
                            int tieupId = Integer.parseInt(item.getTieupId());
                            String tieupName = item.getTieupName();
                            String tieupNameRuby = item.getTieupNameRuby();
                            String tieupNameSort = item.getTieupNameSort();
                            tieups.add(new Tieup(tieupId, tieupName, tieupNameRuby, tieupNameSort));
                        }
                        ArrayList facets = new ArrayList<>();
                        for (ContentsSearchApis.FacetItem facetItem : response.getFacets()) {
                            String name = facetItem.getName();
                            int facetCount = facetItem.getCount();
                            facets.add(new Facet(name, facetCount));
                        }
                        // Tie-ups are reported with result kind 0.
                        handler.post(new CallbackTask2(taskCallback, count, tieups, facets, 0));
                    } else {
                        // A null tie-up body is dispatched with mode 5, and a failed request with
                        // mode 6 below.
                        handler.post(new ResultDispatcher(taskCallback, 5));
                    }
                } else {
                    handler.post(new ResponseDispatcher(taskCallback, apiResult, 6));
                }
                return;
            }
        }
    }
}
