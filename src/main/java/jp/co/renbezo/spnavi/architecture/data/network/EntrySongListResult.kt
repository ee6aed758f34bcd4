package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import d7.b_2

/**
 * entryCount is non-null but list is nullable, so a reply can report a count with no entries.
 */
@Keep
data class EntrySongListResult(
    @b_2("result")
    val result: Int,

    @b_2("tckt_id")
    val ticketId: String,

    @b_2("entry_num")
    val entryCount: Int,

    @b_2("entry_list")
    val list: List<EntrySong>?
) {

    /**
     * The contno key is held in slc; keep that mapping when renaming.
     */
    @Keep
    data class EntrySong(
        @b_2("entryno")
        val entryNo: Int,

        @b_2("contno")
        val slc: Int,

        @b_2("song_name")
        val songName: String,

        @b_2("artist_name")
        val artistName: String,

        @b_2("nickname")
        val nickname: String,

        @b_2("navi_id")
        val naviId: String,

        @b_2("play_time")
        val playTime: Int
    )
}
