package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import d7.b_2

/**
 * result is checked against the companion codes below; entryNo may be null.
 */
@Keep
data class SongEntryResponse(
    @b_2("result")
    val result: Int,

    @b_2("tckt_id")
    val ticketId: String,

    @b_2("entry_no")
    val entryNo: String?,

    @b_2("campaign_list")
    val campaignList: List<CampaignData>
) {
    @Keep
    data class CampaignData(
        @b_2("campaign_id")
        val campaignId: String,

        @b_2("title")
        val title: String,

        @b_2("thumbnail_img")
        val thumbnailUrl: String,

        @b_2("body")
        val body: String,

        @b_2("info")
        val info: String,

        @b_2("url")
        val url: String,

        @b_2("url_type")
        val urlType: String,

        @b_2("start_date")
        val startDate: String,

        @b_2("end_date")
        val endDate: String
    )

    /**
     * 0 is success, 1 to 3 are login failures and 100s are commander failures. The 200s are guest
     * session outcomes, where only 200 is success.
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
