/*
 * Turns typed search criteria into flat string parameter maps and posts them, with a fixed set of
 * device headers, to one of two paths under the configured server URL through the injected
 * httpTask. The three search methods build the same numbered word, kind and match keys plus sort,
 * paging and facet keys. They differ only in the format value sent and the class handed over for
 * decoding the reply. The link lookup instead packs its request entries into one JSON string
 * inside a single form field. Each call builds a fresh map from the immutable settings, so calls
 * need no particular order. The nested enums hold the wire strings, and the Gson-annotated data
 * classes describe the reply bodies.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import android.net.Uri
import androidx.annotation.Keep
import app.di.ApiResult
import app.stamp.StampRepository
import com.google.gson.annotations.SerializedName
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds only the two constructor values; every request method reads settings for the URL and
 * headers and hands the finished map to httpTask.sendRequest, returning its ApiResult unchanged.
 */
class ContentsSearchApis(val settings: CommunicationSettings, val httpTask: StampRepository) {
    /**
     * Relative paths are appended by Uri.withAppendedPath, which treats the segment as already
     * encoded, so the slash inside each path stays a path separator.
     */
    private object Paths {
        const val CONTENTS_LIST = "Common/ContentsList"
        const val SEL_SONG_NO_LINK = "Common/SelSongNoLink"
    }

    /**
     * Example: one WordSearchItem("abc", Artist, Front) with sort Name, order Asc, no facet, start
     * 0, count 20 gives word1=abc, kind1=artist, match1=front, kindCnt=1, sort=name, order=asc,
     * format=artist, start=0, count=20, apiVer=1.
     */
    fun searchArtists(
        searchItems: Array<SearchItem>,
        sort: SortKey,
        order: SortOrder,
        facet: FacetType?,
        start: Int,
        count: Int,
        pre: Int?,
        freeSong: Boolean?
    ): ApiResult /* ArtistSearchResponse */ {
        val params = mutableMapOf<String, String>()
        // Array indices start at 0 but the key suffixes start at 1, so the third item fills word3,
        // kind3 and match3.
        for (i in searchItems.indices) {
            val item = searchItems[i]
            // SearchItem is a plain interface, so any other implementation matches neither branch
            // and adds no keys for its slot, though kindCnt still counts it.
            when (item) {
                is WordSearchItem -> {
                    params["word${i + 1}"] = item.word
                    params["kind${i + 1}"] = item.kind.apiValue
                    params["match${i + 1}"] = item.match.apiValue
                }
                is IdSearchItem -> {
                    // An id is sent under the same wordN key as free text; only the kindN value
                    // tells the server how to read it.
                    params["word${i + 1}"] = item.id
                    // optionN is written only for a non-null option; otherwise the key is absent
                    // rather than empty.
                    item.option?.let { params["option${i + 1}"] = it }
                    params["kind${i + 1}"] = item.kind.apiValue
                    params["match${i + 1}"] = item.match.apiValue
                }
            }
        }
        // With an empty array no numbered keys are written and kindCnt is "0".
        params["kindCnt"] = searchItems.size.toString()
        params["sort"] = sort.apiValue
        params["order"] = order.apiValue

        // A null facet leaves out both facet and selFacet; a non-null one sends facet=1 plus its
        // wire name, such as selFacet=artist_kana.
        facet?.let {
            params["facet"] = "1"
            params["selFacet"] = facet.apiValue
        }

        // This format value is what makes the reply fit ArtistSearchResponse.
        params["format"] = ResultFormat.Artist.apiValue
        // start and count are sent exactly as given, with no range check.
        params["start"] = "$start"
        params["count"] = "$count"

        // pre is sent only when non-null.
        pre?.let { params["pre"] = pre.toString() }
        // true becomes "1" and false "0"; a null flag omits the key entirely.
        freeSong?.let { params["freeSong"] = if (freeSong) "1" else "0" }

        params["apiVer"] = "1"

        return httpTask.sendRequest(
            Uri.withAppendedPath(settings.serverUrl, Paths.CONTENTS_LIST),
            buildHeaders(),
            2, // POST, form-encoded
            params,
            ArtistSearchResponse::class.java
        )
    }

    /**
     * Builds the same parameters as searchArtists but sends format=all and decodes into
     * SongSearchResponse.
     */
    fun searchSongs(
        searchItems: Array<SearchItem>,
        sort: SortKey,
        order: SortOrder,
        facet: FacetType?,
        start: Int,
        count: Int,
        pre: Int?,
        freeSong: Boolean?
    ): ApiResult /* SongSearchResponse */ {
        val params = mutableMapOf<String, String>()
        for (i in searchItems.indices) {
            val item = searchItems[i]
            when (item) {
                is WordSearchItem -> {
                    params["word${i + 1}"] = item.word
                    params["kind${i + 1}"] = item.kind.apiValue
                    params["match${i + 1}"] = item.match.apiValue
                }
                is IdSearchItem -> {
                    params["word${i + 1}"] = item.id
                    item.option?.let { params["option${i + 1}"] = it }
                    params["kind${i + 1}"] = item.kind.apiValue
                    params["match${i + 1}"] = item.match.apiValue
                }
            }
        }
        params["kindCnt"] = searchItems.size.toString()
        params["sort"] = sort.apiValue
        params["order"] = order.apiValue

        facet?.let {
            params["facet"] = "1"
            params["selFacet"] = facet.apiValue
        }

        params["format"] = ResultFormat.All.apiValue
        params["start"] = "$start"
        params["count"] = "$count"

        pre?.let { params["pre"] = pre.toString() }
        // For songs the flag travels under the key freeSongFlg, still as "1" or "0" and still
        // omitted when null.
        freeSong?.let { params["freeSongFlg"] = if (freeSong) "1" else "0" }

        params["apiVer"] = "1"

        return httpTask.sendRequest(
            Uri.withAppendedPath(settings.serverUrl, Paths.CONTENTS_LIST),
            buildHeaders(),
            2, // POST, form-encoded
            params,
            SongSearchResponse::class.java
        )
    }

    /**
     * Builds the same parameters as searchArtists but sends format=tieup and decodes into
     * TieupSearchResponse, whose list holds TieupItem entries.
     */
    fun searchTieups(
        searchItems: Array<SearchItem>,
        sort: SortKey,
        order: SortOrder,
        facet: FacetType?,
        start: Int,
        count: Int,
        pre: Int?,
        freeSong: Boolean?
    ): ApiResult /* TieupSearchResponse */ {
        val params = mutableMapOf<String, String>()
        for (i in searchItems.indices) {
            val item = searchItems[i]
            when (item) {
                is WordSearchItem -> {
                    params["word${i + 1}"] = item.word
                    params["kind${i + 1}"] = item.kind.apiValue
                    params["match${i + 1}"] = item.match.apiValue
                }
                is IdSearchItem -> {
                    params["word${i + 1}"] = item.id
                    item.option?.let { params["option${i + 1}"] = it }
                    params["kind${i + 1}"] = item.kind.apiValue
                    params["match${i + 1}"] = item.match.apiValue
                }
            }
        }
        params["kindCnt"] = searchItems.size.toString()
        params["sort"] = sort.apiValue
        params["order"] = order.apiValue

        facet?.let {
            params["facet"] = "1"
            params["selFacet"] = facet.apiValue
        }

        params["format"] = ResultFormat.Tieup.apiValue
        params["start"] = "$start"
        params["count"] = "$count"

        pre?.let { params["pre"] = pre.toString() }
        freeSong?.let { params["freeSong"] = if (freeSong) "1" else "0" }

        params["apiVer"] = "1"

        return httpTask.sendRequest(
            Uri.withAppendedPath(settings.serverUrl, Paths.CONTENTS_LIST),
            buildHeaders(),
            2, // POST, form-encoded
            params,
            TieupSearchResponse::class.java
        )
    }

    /**
     * Example: reqList [SelSongNoLinkReq(1, "X")] with kind SelSongNo yields kind=selSongNo,
     * selSongNoLinkReq={"selSongNoLinkReqList":[{"seq":"1","selSongNo":"X"}]}, interactionFlg=0,
     * apiVer=1.
     */
    fun selectSongNoLink(
        kind: SelSongNoLinkKind,
        reqList: Array<SelSongNoLinkReq>,
        pre: Int?
    ): ApiResult /* SelSongNoLinkResponse */ {
        // jsonArrayが含まれているので、JSONObjectから構築
        val jsonReqList = JSONArray()
        // Entries are appended in array order, and an empty reqList still sends the wrapper object
        // with an empty array.
        for (req in reqList) {
            val jsodReq = JSONObject().apply {
                // seqNo is written as a string through the template, while the reply reads seq
                // back as an Int.
                put("seq", "${req.seqNo}")
                put("selSongNo", req.selSongNo)
            }
            jsonReqList.put(jsodReq)
        }
        // The array is wrapped under a named key, and the whole object then becomes one string
        // value in the form map.
        val reqObj = JSONObject()
        reqObj.put("selSongNoLinkReqList", jsonReqList)

        val params = mutableMapOf<String, String>()
        params["kind"] = kind.apiValue
        params["selSongNoLinkReq"] = reqObj.toString()
        // interactionFlg is always sent as "0" by this method.
        params["interactionFlg"] = "0"
        pre?.let { params["pre"] = pre.toString() }
        params["apiVer"] = "1"

        return httpTask.sendRequest(
            Uri.withAppendedPath(settings.serverUrl, Paths.SEL_SONG_NO_LINK),
            buildHeaders(),
            2, // POST, form-encoded
            params,
            SelSongNoLinkResponse::class.java
        )
    }

    /**
     * Builds a new map on each call, so callers may change the returned map without affecting
     * later requests; every value is copied verbatim from settings.header.
     */
    fun buildHeaders(): Map<String, String> = mutableMapOf<String, String>().apply {
        put("X-JSP-APP-NAME", settings.header.appId)
        put("X-UUID", settings.header.uuid)
        put("X-OSName", settings.header.osName)
        put("X-OSVer", settings.header.osVer)
        put("X-Device", settings.header.device)
        put("X-Carrier", settings.header.carrier)
    }

    /**
     * serverUrl is the base for both paths, and header supplies every value that buildHeaders
     * sends.
     */
    data class CommunicationSettings(
        val serverUrl: Uri,
        val header: HeaderSettings
    ) {
        /**
         * Each property feeds exactly one request header, for example uuid becomes X-UUID and
         * carrier becomes X-Carrier.
         */
        data class HeaderSettings(
            val appId: String,
            val uuid: String,
            val osName: String,
            val osVer: String,
            val device: String,
            val carrier: String
        )
    }

    /**
     * Every item contributes a kindN and a matchN value; the implementing class decides what is
     * sent as wordN.
     */
    interface SearchItem {
        val kind: SearchKind
        val match: MatchType
    }

    /**
     * Free text sent as wordN, with kind and match telling the server which field to search and
     * how to compare.
     */
    data class WordSearchItem(
        val word: String,
        override val kind: SearchKind,
        override val match: MatchType
    ) : SearchItem

    /**
     * id is sent as wordN; option, when present, adds an optionN key at the same index.
     */
    data class IdSearchItem(
        val id: String,
        val option: String?,
        override val kind: SearchKind,
        override val match: MatchType
    ) : SearchItem

    /**
     * apiValue is the exact string sent as kindN, so spelling and case must match the server.
     */
    enum class SearchKind(val apiValue: String) {
        Song("song"),
        Artist("artist"),
        Tieup("tieup"),
        Lyric("lyric"),
        Compound("compound"),
        SelArtist("selArtist"),
        SelGroupArtist("selGroupArtist"),
        SelGenre("selGenre"),
        SelTieup("selTieup"),
        SelModel("selModel"),
        SelService("selService"),
        SelCourse("selCource"),
    }

    /**
     * apiValue is the string sent as matchN.
     */
    enum class MatchType(val apiValue: String) {
        Front("front"),
        Partial("partial"),
        Exact("exact"),
        KanaRange("kanaRange"),
        AlphaRange("alphaRange")
    }

    /**
     * apiValue is the string sent as sort; note ServicePublishDate is sent with a capital first
     * letter, unlike the others.
     */
    enum class SortKey(val apiValue: String) {
        Popular("popular"),
        New("new"),
        Name("name"),
        SongName("songName"),
        ArtistName("artistName"),
        TieupName("tieupName"),
        ServicePublishDate("ServicePublishDate"),
    }

    /**
     * apiValue is the string sent as order.
     */
    enum class SortOrder(val apiValue: String) {
        Desc("desc"),
        Asc("asc")
    }

    /**
     * apiValue is the string sent as selFacet when a facet is requested.
     */
    enum class FacetType(val apiValue: String) {
        Genre("genre"),
        Kana("kana"),
        ArtistKana("artist_kana"),
        TieupKana("tieup_kana")
    }

    /**
     * apiValue is the string sent as format; of these values the search methods here send only
     * All, Artist and Tieup.
     */
    enum class ResultFormat(val apiValue: String) {
        All("all"),
        Group("group"),
        Artist("artist"),
        Tieup("tieup"),
        Album("album"),
        AlbumList("albumList"),
        Slc("slc")
    }

    /**
     * Defaults let Gson leave count at 0 and both lists null when the reply omits those keys; song
     * rows come from contentsList.
     */
    data class SongSearchResponse(
        @SerializedName("hitCount")
        var count: Int = 0,

        @SerializedName("contentsList")
        var list: List<SongItem>? = null,

        @SerializedName("facetList")
        var facets: List<FacetItem>? = null
    )

    /**
     * Kept from code shrinking so the fields Gson fills by reflection stay intact; Gson does not
     * honor Kotlin nullability, so a key missing from the reply can still leave one of these
     * non-null properties null.
     */
    @Keep
    data class SongItem(
        @SerializedName("naviGroupId") val naviGroupId: String,
        @SerializedName("selSongNo") val selSongNo: String,
        @SerializedName("songName") val songName: String,
        @SerializedName("songNameRuby") val songNameRuby: String,
        @SerializedName("songNameRubySort") val songNameSort: String,
        @SerializedName("songNameAlphabet") val songNameAlphabet: String,
        @SerializedName("songNameAlphabetSearchSort") val songNameAlphabetSearchSort: String,
        @SerializedName("songNameJapanese") val songNameJapanese: String,
        @SerializedName("songNameJapaneseRuby") val songNameJapaneseRuby: String,
        @SerializedName("songNameJapaneseSort") val songNameJapaneseSort: String,
        @SerializedName("songNameForeign") val songNameForeign: String,
        @SerializedName("songNameForeignSearch") val songNameForeignSearch: String,
        @SerializedName("songNameForeignSort") val songNameForeignSort: String,
        @SerializedName("lyricist") val lyricist: String,
        @SerializedName("composer") val composer: String,
        @SerializedName("artistId") val artistId: String,
        @SerializedName("groupArtistId") val groupArtistId: String,
        @SerializedName("artistSeq") val artistSeq: String,
        @SerializedName("artistName") val artistName: String,
        @SerializedName("artistNameRuby") val artistNameRuby: String,
        @SerializedName("artistNameRubySort") val artistNameSort: String,
        @SerializedName("artistNameAlphabetSearchSort") val artistNameAlphabetSearchSort: String,
        @SerializedName("artistPjName") val artistPjName: String,
        @SerializedName("artistPjNameRuby") val artistPjNameRuby: String,
        @SerializedName("artistPjNameRubySort") val artistPjNameSort: String,
        @SerializedName("artistNameForeign") val artistNameForeign: String,
        @SerializedName("artistNameForeignSearch") val artistNameForeignSearch: String,
        @SerializedName("artistNameForeignSort") val artistNameForeignSort: String,
        @SerializedName("artistDv") val artistDv: String,
        @SerializedName("myartistFlg") val myartistFlg: String,
        @SerializedName("newFlg") val newFlg: String,
        @SerializedName("firstArrangeType") val firstArrangeType: String,
        @SerializedName("lyricIntro") val lyricIntro: String,

        @SerializedName("serviceTypeList") val serviceTypeList: List<ServiceTypeItem>,
        @SerializedName("tieupList") val tieupList: List<TieupItem>,
        @SerializedName("outsideUrlInfo") val outSideUrls: OutSideUrlInfo
    )

    /**
     * The JSON key serviceSelSongNo is read into selSongNo; the limited dates stay as raw strings
     * with no parsing.
     */
    @Keep
    data class ServiceTypeItem(
        @SerializedName("arrangeType") val arrangeType: String,
        @SerializedName("serviceType") val serviceType: String,
        @SerializedName("serviceSelSongNo") val selSongNo: String,
        @SerializedName("limitedStartDate") val limitedStartDate: String,
        @SerializedName("limitedEndDate") val limitedEndDate: String
    )

    /**
     * Shared by the tieupList inside SongItem and by the list in TieupSearchResponse.
     */
    @Keep
    data class TieupItem(
        @SerializedName("tieupId") val tieupId: String,
        @SerializedName("tieupName") val tieupName: String,
        @SerializedName("tieupNameRuby") val tieupNameRuby: String,
        @SerializedName("tieupNameRubySort") val tieupNameSort: String
    )

    /**
     * Wraps one nested object of item name, link and image URLs in three sizes.
     */
    @Keep
    data class OutSideUrlInfo(
        @SerializedName("amazonInfo") val amazon: Amazon
    ) {
        @Keep
        data class Amazon(
            @SerializedName("songImageUrl") val imageUrl: String,
            @SerializedName("songImageUrlSmall") val imageUrlSmall: String,
            @SerializedName("songImageUrlLarge") val imageUrlLarge: String,
            @SerializedName("itemName") val name: String,
            @SerializedName("itemUrl") val url: String
        )
    }

    /**
     * One facet value with its hit count, read from facetCnt and facet.
     */
    @Keep
    data class FacetItem(
        @SerializedName("facetCnt") val count: Int,
        @SerializedName("facet") val name: String
    )

    /**
     * Same shape as SongSearchResponse except that rows come from artistList.
     */
    data class ArtistSearchResponse(
        @SerializedName("hitCount")
        var count: Int = 0,

        @SerializedName("artistList")
        var list: List<ArtistItem>? = null,

        @SerializedName("facetList")
        var facets: List<FacetItem>? = null
    )

    /**
     * Unlike SongItem, every property is nullable with a null default, so absent keys simply stay
     * null.
     */
    data class ArtistItem(
        @SerializedName("artistId")
        var artistId: String? = null,

        @SerializedName("groupArtistId")
        var groupArtistId: String? = null,

        @SerializedName("artistSeq")
        var artistSeq: String? = null,

        @SerializedName("artistName")
        var artistName: String? = null,

        @SerializedName("artistNameRuby")
        var artistNameRuby: String? = null,

        @SerializedName("artistNameRubySort")
        var artistNameSort: String? = null,

        @SerializedName("artistNameAlphabetSearchSort")
        var artistNameAlphabetSearchSort: String? = null,

        @SerializedName("artistPjName")
        var artistPjName: String? = null,

        @SerializedName("artistPjNameRuby")
        var artistPjNameRuby: String? = null,

        @SerializedName("artistPjNameRubySort")
        var artistPjNameSort: String? = null,

        @SerializedName("artistNameForeign")
        var artistNameForeign: String? = null,

        @SerializedName("artistNameForeignSearch")
        var artistNameForeignSearch: String? = null,

        @SerializedName("artistNameForeignSort")
        var artistNameForeignSort: String? = null,

        @SerializedName("artistDv")
        var artistDv: String? = null,

        @SerializedName("myartistFlg")
        var myartistFlg: String? = null,

        @SerializedName("newFlg")
        var newFlg: String? = null
    )

    /**
     * Same shape as the other search replies, with rows read from tieupList.
     */
    data class TieupSearchResponse(
        @SerializedName("hitCount")
        var count: Int = 0,

        @SerializedName("tieupList")
        var list: List<TieupItem>? = null,

        @SerializedName("facetList")
        var facets: List<FacetItem>? = null
    )

    /**
     * The reply reuses the request's key selSongNoLinkReqList for its outer list.
     */
    data class SelSongNoLinkResponse(

        @SerializedName("selSongNoLinkReqList")
        var responseList: List<SelSongNoLink>? = null
    ) {

        // seq uses the same JSON key as the seq sent in the request, and list holds the songs
        // found for that entry.
        data class SelSongNoLink(
            @SerializedName("seq")
            var seq: Int = 0,

            @SerializedName("selSongNoList")
            var list: List<SongItem>? = null
        ) {

            /**
             * This nested SongItem shadows the outer one inside SelSongNoLink, so the list above
             * holds this nullable form without tieupList or lyricIntro, while it reuses the outer
             * ServiceTypeItem and OutSideUrlInfo.
             */
            data class SongItem(
                @SerializedName("naviGroupId")
                var naviGroupId: String? = null,

                @SerializedName("selSongNo")
                var selSongNo: String? = null,

                @SerializedName("songName")
                var songName: String? = null,

                @SerializedName("songNameRuby")
                var songNameRuby: String? = null,

                @SerializedName("songNameRubySort")
                var songNameSort: String? = null,

                @SerializedName("songNameAlphabet")
                var songNameAlphabet: String? = null,

                @SerializedName("songNameAlphabetSearchSort")
                var songNameAlphabetSearchSort: String? = null,

                @SerializedName("songNameJapanese")
                var songNameJapanese: String? = null,

                @SerializedName("songNameJapaneseRuby")
                var songNameJapaneseRuby: String? = null,

                @SerializedName("songNameJapaneseSort")
                var songNameJapaneseSort: String? = null,

                @SerializedName("songNameForeign")
                var songNameForeign: String? = null,

                @SerializedName("songNameForeignSearch")
                var songNameForeignSearch: String? = null,

                @SerializedName("songNameForeignSort")
                var songNameForeignSort: String? = null,

                @SerializedName("lyricist")
                var lyricist: String? = null,

                @SerializedName("composer")
                var composer: String? = null,

                @SerializedName("artistId")
                var artistId: String? = null,

                @SerializedName("groupArtistId")
                var groupArtistId: String? = null,

                @SerializedName("artistSeq")
                var artistSeq: String? = null,

                @SerializedName("artistName")
                var artistName: String? = null,

                @SerializedName("artistNameRuby")
                var artistNameRuby: String? = null,

                @SerializedName("artistNameRubySort")
                var artistNameSort: String? = null,

                @SerializedName("artistNameAlphabetSearchSort")
                var artistNameAlphabetSearchSort: String? = null,

                @SerializedName("artistNameForeign")
                var artistNameForeign: String? = null,

                @SerializedName("artistNameForeignSearch")
                var artistNameForeignSearch: String? = null,

                @SerializedName("artistNameForeignSort")
                var artistNameForeignSort: String? = null,

                @SerializedName("artistDv")
                var artistDv: String? = null,

                @SerializedName("myartistFlg")
                var myartistFlg: String? = null,

                @SerializedName("newFlg")
                var newFlg: String? = null,

                @SerializedName("firstArrangeType")
                var firstArrangeType: String? = null,

                @SerializedName("serviceTypeList")
                var serviceTypeList: List<ServiceTypeItem>? = null,

                @SerializedName("outsideUrlInfo")
                var outSideUrls: OutSideUrlInfo? = null
            )
        }
    }

    /**
     * apiValue is sent as the kind parameter of selectSongNoLink.
     */
    enum class SelSongNoLinkKind(val apiValue: String) {
        NaviGroupId("naviGroupId"),
        SelSongNo("selSongNo")
    }

    /**
     * One lookup entry; seqNo becomes the JSON seq and selSongNo is copied as given.
     */
    data class SelSongNoLinkReq(
        val seqNo: Int,
        val selSongNo: String
    )
}
