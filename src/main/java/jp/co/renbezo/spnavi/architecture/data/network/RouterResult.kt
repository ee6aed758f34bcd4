package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import d7.b_2

/**
 * open_bureau_no is held as openBureauNoFull here but as openBureauNo in PairingResult.
 */
@Keep
data class RouterResult(
    @b_2("result")
    val result: String?,

    @b_2("freeWiFi")
    val freeWifi: String?,

    @b_2("open_bureau_no")
    val openBureauNoFull: String?
)
