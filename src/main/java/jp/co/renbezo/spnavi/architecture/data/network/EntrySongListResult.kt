/*
 * Models the entry song list response: a result code, ticket id, entry count and an optional list
 * of entries, where list stays null if the JSON has no entry_list.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EntrySongListResult(
    @SerializedName("result")
    val result: Int,

    @SerializedName("tckt_id")
    val ticketId: String,

    @SerializedName("entry_num")
    val entryCount: Int,

    @SerializedName("entry_list")
    val list: List<EntrySong>?
) {

    /**
     * One queued entry with its song, artist, nickname, navi id and play time; the JSON key contno
     * is read into the property slc, and entryno into entryNo.
     */
    @Keep
    data class EntrySong(
        @SerializedName("entryno")
        val entryNo: Int,

        @SerializedName("contno")
        val slc: Int,

        @SerializedName("song_name")
        val songName: String,

        @SerializedName("artist_name")
        val artistName: String,

        @SerializedName("nickname")
        val nickname: String,

        @SerializedName("navi_id")
        val naviId: String,

        @SerializedName("play_time")
        val playTime: Int
    )
}
