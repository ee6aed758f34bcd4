/*
 * Models the song entry response: an Int result code compared against the companion constants, the
 * ticket id, an optional entry number and the campaigns attached to the entry.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SongEntryResponse(
    @SerializedName("result")
    val result: Int,

    @SerializedName("tckt_id")
    val ticketId: String,

    @SerializedName("entry_no")
    val entryNo: String?,

    @SerializedName("campaign_list")
    val campaignList: List<CampaignData>
) {
    /**
     * One campaign item, also reused by SongEntryCampaignResponse; start and end dates stay raw
     * Strings, with no date parsing here.
     */
    @Keep
    data class CampaignData(
        @SerializedName("campaign_id")
        val campaignId: String,

        @SerializedName("title")
        val title: String,

        @SerializedName("thumbnail_img")
        val thumbnailUrl: String,

        @SerializedName("body")
        val body: String,

        @SerializedName("info")
        val info: String,

        @SerializedName("url")
        val url: String,

        @SerializedName("url_type")
        val urlType: String,

        @SerializedName("start_date")
        val startDate: String,

        @SerializedName("end_date")
        val endDate: String
    )

    /**
     * Codes for the Int result field: 0 is success, 1 to 3 are login failures, 100 and 101 are
     * commander failures, and in the 200 range 200 is a successful guest session extension while
     * 201 and 202 are failures.
     */
    companion object {
        const val RESULT_SUCCESS = 0
        const val RESULT_FAILED_MULTI_LOGIN = 1
        const val RESULT_FAILED_CHANGED_LOGIN_COMMANDER = 2
        const val RESULT_FAILED_NO_LOGIN = 3
        const val RESULT_FAILED_GUEST_SESSION_EXTEND = 202
        const val RESULT_FAILED_NO_EXIST_SESSION = 201
        const val RESULT_FAILED_COMMADNER_ERROR = 100
        const val RESULT_FAILED_COMMADNER_LOGOUT = 101
        const val RESULT_SUCCESS_GUEST_SESSION_EXTEND = 200
    }
}
