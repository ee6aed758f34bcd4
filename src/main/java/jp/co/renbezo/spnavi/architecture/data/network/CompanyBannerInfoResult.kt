package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import d7.b_2

/**
 * Here result is an Int, while several sibling replies carry it as a String.
 */
@Keep
data class CompanyBannerInfoResult(
    @b_2("result")
    val result: Int,

    @b_2("banner_image_url")
    val bannerUrl: String,

    @b_2("banner_page_url")
    val pageUrl: String,

    @b_2("open_bureau_agnt_no")
    val openBureauAgntNo: String?,

    @b_2("open_bureau_no")
    val openBureauNo: String?
)
