/*
 * Private Gson wrapper, usable only in this file, for a JSON object whose banner_list array holds
 * BannerItem entries.
 */
package jp.co.renbezo.spnavi.architecture.data.repository

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
private data class BannerList(
    @SerializedName("banner_list")
    val list: List<BannerItem>
)
