/*
 * Holds a campaign list response, reusing SongEntryResponse.CampaignData for its items, with the
 * result code decoded into an enum.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SongEntryCampaignResponse(
    @SerializedName("result")
    val result: Result,

    @SerializedName("campaign_list")
    val campaignList: List<SongEntryResponse.CampaignData>
) {
    @Keep
    enum class Result(value: String) {
        @SerializedName("0")
        Success("0"),

        @SerializedName("1")
        NotFound("1"),

        @SerializedName("99")
        Error("99")
    }
}
