/*
 * Defines the Gson models for song lyrics data: a song record with its title variants, credits,
 * artist names and a list of lyric entries, plus a separate shape for external store item links.
 * The interface has no methods and only scopes the nested types. Each property gets its JSON key
 * from @SerializedName on its backing field, so Kotlin names can differ from wire names: renaming
 * a property leaves parsing unchanged, but editing a key string does not. @Keep stops code
 * shrinking from removing or renaming these classes, which reflection-based parsing depends on.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

interface LyricsApis {
    /**
     * One song's record. Every field, including ids and flags such as myartistFlg, is held as a
     * String. The property songNameSort is read from the key songNameRubySort.
     */
    @Keep
    data class LyricInfo(
        @field:SerializedName("naviGroupId") val naviGroupId: String,
        @field:SerializedName("songId") val songId: String,
        @field:SerializedName("selSongNo") val selSongNo: String,
        @field:SerializedName("songName") val songName: String,
        @field:SerializedName("songNameRuby") val songNameRuby: String,
        @field:SerializedName("songNameRubySort") val songNameSort: String,
        @field:SerializedName("songNameAlphabet") val songNameAlphabet: String,
        @field:SerializedName("songNameAlphabetSearchSort") val songNameAlphabetSearchSort: String,
        @field:SerializedName("songNameJapanese") val songNameJapanese: String,
        @field:SerializedName("songNameJapaneseRuby") val songNameJapaneseRuby: String,
        @field:SerializedName("songNameJapaneseSort") val songNameJapaneseSort: String,
        @field:SerializedName("songNameForeign") val songNameForeign: String,
        @field:SerializedName("songNameForeignSearch") val songNameForeignSearch: String,
        @field:SerializedName("songNameForeignSort") val songNameForeignSort: String,
        @field:SerializedName("lyricist") val lyricist: String,
        @field:SerializedName("composer") val composer: String,
        @field:SerializedName("artistId") val artistId: String,
        @field:SerializedName("groupArtistId") val groupArtistId: String,
        @field:SerializedName("artistSeq") val artistSeq: String,
        @field:SerializedName("artistName") val artistName: String,
        @field:SerializedName("artistNameRuby") val artistNameRuby: String,
        @field:SerializedName("artistNameRubySort") val artistNameRubySort: String,
        @field:SerializedName("artistNameAlphabetSearchSort") val artistNameAlphabetSearchSort: String,
        @field:SerializedName("artistNameForeign") val artistNameForeign: String,
        @field:SerializedName("artistNameForeignSearch") val artistNameForeignSearch: String,
        @field:SerializedName("artistNameForeignSort") val artistNameForeignSort: String,
        @field:SerializedName("artistDv") val artistDv: String,
        @field:SerializedName("myartistFlg") val myartistFlg: String,
        @field:SerializedName("lyricList") val lyricList: List<Lyric>
    ) {

        // One entry of lyricList. The key ServicePublishDate starts with a capital letter, and
        // Gson matches keys case-sensitively, so it must stay as written.
        @Keep
        data class Lyric(
            @field:SerializedName("serviceType") val serviceType: String,
            @field:SerializedName("ServicePublishDate") val servicePublishDate: String,
            @field:SerializedName("statusCode") val statusCode: String,
            @field:SerializedName("lyric") val lyric: String
        )

        // No LyricInfo property has this type, so parsing a LyricInfo never fills it. Nesting here
        // only scopes the name.
        @Keep
        data class OutsideUrlInfo(
            @field:SerializedName("amazonInfo") val amazon: Amazon
        ) {
            /**
             * Holds the contents of the amazonInfo object. Property names are shorter than their
             * keys, for example imageUrl is read from songImageUrl.
             */
            @Keep
            data class Amazon(
                @field:SerializedName("songImageUrl") val imageUrl: String,
                @field:SerializedName("songImageUrlSmall") val imageUrlSmall: String,
                @field:SerializedName("songImageUrlLarge") val imageUrlLarge: String,
                @field:SerializedName("itemName") val name: String,
                @field:SerializedName("itemUrl") val url: String
            )
        }

    }
}
