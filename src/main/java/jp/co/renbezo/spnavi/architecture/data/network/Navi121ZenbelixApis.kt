/*
 * Sends a paged, sorted request for a user's analyst-score list and describes the JSON that comes
 * back. Navi121ZenbelixApis keeps the server URL and fixed header values given at construction and
 * holds no other state. searchAnalystScores turns a ZenbelixData plus sort and paging choices into
 * form fields and X- headers, then hands them to httpTask.sendRequest along with
 * AnalystScoreResponse as the target type. The enums supply the wire strings for sorting, and Gson
 * maps the JSON keys onto the data classes through @SerializedName.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import android.net.Uri
import androidx.annotation.Keep
import app.di.ApiResult
import app.stamp.StampRepository
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData
import com.google.gson.annotations.SerializedName

class Navi121ZenbelixApis(
    val settings: CommunicationSettings,
    val httpTask: StampRepository
) {

    /**
     * Base URL and header values reused unchanged for every request built by this class.
     */
    data class CommunicationSettings(
        val serverUrl: Uri,
        val header: HeaderSettings
    ) {
        data class HeaderSettings(
            val appId: String,
            val appVer: String,
            val uuid: String,
            val osName: String,
            val osVer: String,
            val device: String,
            val carrier: String
        )
    }

    /**
     * Returns whatever sendRequest yields; start and count are sent as decimal strings without
     * range checks, so start=20, count=10 becomes "20" and "10".
     */
    fun searchAnalystScores(
        zenbelix: ZenbelixData,
        slc: String?,
        sort: SortField,
        order: SortOrder,
        start: Int,
        count: Int
    ): ApiResult /* AnalystScoreResponse */ {
        val requestData = mutableMapOf<String, String>().apply {
            put("api_ver", "1")
            put("navi_id", zenbelix.naviId)
            // A null slc leaves the key out of the request rather than sending an empty value.
            if (slc != null) {
                put("slc", slc)
            }
            put("sort", sort.value)
            put("order", order.value)
            put("start", start.toString())
            put("count", count.toString())
        }

        // withAppendedPath appends the segment as already encoded, so the slash stays a path
        // separator under the server URL.
        val url = Uri.withAppendedPath(settings.serverUrl, "Navi/AnalystScoreList")
        val credential = zenbelix.loginData
        val headers = mutableMapOf<String, String>().apply {
            put("X-AppId", settings.header.appId)
            put("X-AppVer", settings.header.appVer)
            // Without login data the request carries empty X-JsId and X-Pwd values with X-AuthFlag
            // "0"; otherwise it sends the credential name and pwd with flag "1".
            if (credential == null) {
                put("X-JsId", "")
                put("X-Pwd", "")
                put("X-AuthFlag", "0")
            } else {
                put("X-JsId", credential.name)
                put("X-Pwd", credential.pwd)
                put("X-AuthFlag", "1")
            }
            put("X-OSName", settings.header.osName)
            put("X-OSVer", settings.header.osVer)
            put("X-Carrier", settings.header.carrier)
            put("X-Device", settings.header.device)
            put("X-UUID", settings.header.uuid)
        }

        // requestData supplies the request fields, and AnalystScoreResponse::class.java tells
        // sendRequest which type to parse the reply into.
        return httpTask.sendRequest(url, headers, 2, requestData, AnalystScoreResponse::class.java)
    }

    /**
     * value is the exact string sent as the "sort" field, for example MovieEndDate sends
     * "movie_end_dt".
     */
    enum class SortField(val value: String) {
        PlayDate("play_date"),
        SingerName("singer_name"),
        SongName("song_name"),
        MovieEndDate("movie_end_dt"),
        MarkNumber("mark_number")
    }

    enum class SortOrder(
        val value: String
    ) {
        Asc("asc"),
        Desc("desc");
    }

    @Keep
    data class AnalystScore(
        @SerializedName("anl_id") val id: String?,
        @SerializedName("anl_dv") val division: String?,
        @SerializedName("cmdr_mcn_type") val commander: String?,
        @SerializedName("play_date") val playDate: String?,
        @SerializedName("mount_id") val mountId: String?,
        @SerializedName("slc") val slc: String?,
        @SerializedName("song_name") val songName: String?,
        @SerializedName("artist_id") val artistId: String?,
        @SerializedName("artist_name") val artistName: String?,
        @SerializedName("expires_date") val expiresDate: String?,
        @SerializedName("info1") val info1: Long?,
        @SerializedName("info2") val info2: Long?,
        @SerializedName("info3") val info3: Long?,
        @SerializedName("info4") val info4: Long?,
        @SerializedName("info5") val info5: Long?,
        @SerializedName("info6") val info6: Long?,
        @SerializedName("info7") val info7: Long?,
        @SerializedName("info8") val info8: Long?,
        @SerializedName("info9") val info9: Long?,
        @SerializedName("info10") val info10: Long?,
        @SerializedName("info11") val info11: Long?,
        @SerializedName("info12") val info12: Long?,
        @SerializedName("info13") val info13: Long?,
        @SerializedName("info14") val info14: Long?,
        @SerializedName("info15") val info15: Long?,
        @SerializedName("info16") val info16: Long?,
        @SerializedName("info17") val info17: Long?,
        @SerializedName("info18") val info18: Long?,
        @SerializedName("info19") val info19: Long?,
        @SerializedName("info20") val info20: Long?,
        @SerializedName("info21") val info21: Long?,
        @SerializedName("info22") val info22: Long?,
        @SerializedName("info23") val info23: Long?,
        @SerializedName("info24") val info24: Long?,
        @SerializedName("info25") val info25: Long?,
        @SerializedName("info26") val info26: Long?,
        @SerializedName("info27") val info27: Long?,
        @SerializedName("info28") val info28: Long?,
        @SerializedName("info29") val info29: Long?,
        @SerializedName("info30") val info30: Long?,
    )

    /**
     * Every property defaults to null, so Kotlin also emits a no-argument constructor; anl_list
     * holds the returned rows as AnalystScore entries.
     */
    data class AnalystScoreResponse(
        @SerializedName("result") var result: Int? = null,
        @SerializedName("member_dv") var memberDv: String? = null,
        @SerializedName("latest_anl_id") var latestId: String? = null,
        @SerializedName("avail_rcd_cnt") var recordCount: Int? = null,
        @SerializedName("anl_list") var list: List<AnalystScore>? = null,
    )
}
