package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import d7.b_2

/**
 * Reuses SongEntryResponse.CampaignData, so changing that class changes this reply too.
 */
@Keep
data class SongEntryCampaignResponse(
    @b_2("result")
    val result: Result,

    @b_2("campaign_list")
    val campaignList: List<SongEntryResponse.CampaignData>
) {
    /**
     * value is a plain constructor parameter, not a property, so it cannot be read later.
     */
    @Keep
    enum class Result(value: String) {
        @b_2("0")
        Success("0"),

        @b_2("1")
        NotFound("1"),

        @b_2("99")
        Error("99")
    }
}
