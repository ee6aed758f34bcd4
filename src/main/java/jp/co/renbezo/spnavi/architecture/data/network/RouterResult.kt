/*
 * Holds a router response: the nullable result, the freeWiFi string and the open_bureau_no value
 * stored under openBureauNoFull.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RouterResult(
    @SerializedName("result")
    val result: String?,

    @SerializedName("freeWiFi")
    val freeWifi: String?,

    @SerializedName("open_bureau_no")
    val openBureauNoFull: String?
)
