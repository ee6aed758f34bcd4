/*
 * Carries the company banner response: an Int result code, the banner image and link URLs, and
 * optional bureau numbers; @Keep stops shrinking from renaming the fields Gson fills by
 * reflection.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CompanyBannerInfoResult(
    @SerializedName("result")
    val result: Int,

    @SerializedName("banner_image_url")
    val bannerUrl: String,

    @SerializedName("banner_page_url")
    val pageUrl: String,

    @SerializedName("open_bureau_agnt_no")
    val openBureauAgntNo: String?,

    @SerializedName("open_bureau_no")
    val openBureauNo: String?
)
