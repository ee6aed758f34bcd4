package jp.co.renbezo.spnavi.architecture.data.repository

import androidx.annotation.Keep
import d7.b_2

/**
 * Wrapper for the banner_list array, private to this file.
 */
@Keep
private data class BannerList(
    @b_2("banner_list")
    val list: List<BannerItem>
)
