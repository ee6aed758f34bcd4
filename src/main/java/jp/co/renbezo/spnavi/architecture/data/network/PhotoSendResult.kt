package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import d7.b_2

/**
 * Keys here are camelCase, such as tcktID, unlike the tckt_id used elsewhere.
 */
@Keep
data class PhotoSendResult(
    @b_2("result")
    val result: String?,

    @b_2("cacheResult")
    val cacheResult: String?,

    @b_2("tcktID")
    val ticketId: String?
)
