package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import d7.b_2

/**
 * The interface declares no members of its own and serves only to group the nested data types.
 */
interface LyricsApis {
    @Keep
    data class LyricInfo(
        @field:b_2("naviGroupId") val naviGroupId: String,
        @field:b_2("songId") val songId: String,
        @field:b_2("selSongNo") val selSongNo: String,
        @field:b_2("songName") val songName: String,
        @field:b_2("songNameRuby") val songNameRuby: String,
        @field:b_2("songNameRubySort") val songNameSort: String,
        @field:b_2("songNameAlphabet") val songNameAlphabet: String,
        @field:b_2("songNameAlphabetSearchSort") val songNameAlphabetSearchSort: String,
        @field:b_2("songNameJapanese") val songNameJapanese: String,
        @field:b_2("songNameJapaneseRuby") val songNameJapaneseRuby: String,
        @field:b_2("songNameJapaneseSort") val songNameJapaneseSort: String,
        @field:b_2("songNameForeign") val songNameForeign: String,
        @field:b_2("songNameForeignSearch") val songNameForeignSearch: String,
        @field:b_2("songNameForeignSort") val songNameForeignSort: String,
        @field:b_2("lyricist") val lyricist: String,
        @field:b_2("composer") val composer: String,
        @field:b_2("artistId") val artistId: String,
        @field:b_2("groupArtistId") val groupArtistId: String,
        @field:b_2("artistSeq") val artistSeq: String,
        @field:b_2("artistName") val artistName: String,
        @field:b_2("artistNameRuby") val artistNameRuby: String,
        @field:b_2("artistNameRubySort") val artistNameRubySort: String,
        @field:b_2("artistNameAlphabetSearchSort") val artistNameAlphabetSearchSort: String,
        @field:b_2("artistNameForeign") val artistNameForeign: String,
        @field:b_2("artistNameForeignSearch") val artistNameForeignSearch: String,
        @field:b_2("artistNameForeignSort") val artistNameForeignSort: String,
        @field:b_2("artistDv") val artistDv: String,
        @field:b_2("myartistFlg") val myartistFlg: String,
        @field:b_2("lyricList") val lyricList: List<Lyric>
    ) {

        // One entry of lyricList. The "ServicePublishDate" string starts with a capital letter,
        // unlike the others, and is kept exactly as written.
        @Keep
        data class Lyric(
            @field:b_2("serviceType") val serviceType: String,
            @field:b_2("ServicePublishDate") val servicePublishDate: String,
            @field:b_2("statusCode") val statusCode: String,
            @field:b_2("lyric") val lyric: String
        )

        @Keep
        data class OutsideUrlInfo(
            @field:b_2("amazonInfo") val amazon: Amazon
        ) {
            /**
             * Property names here are shortened from their strings, for example url carries
             * "itemUrl".
             */
            @Keep
            data class Amazon(
                @field:b_2("songImageUrl") val imageUrl: String,
                @field:b_2("songImageUrlSmall") val imageUrlSmall: String,
                @field:b_2("songImageUrlLarge") val imageUrlLarge: String,
                @field:b_2("itemName") val name: String,
                @field:b_2("itemUrl") val url: String
            )
        }

    }
}
