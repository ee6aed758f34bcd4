package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import d7.b_2

/**
 * The tckt_id key is held as ticketId, as in the other replies.
 */
@Keep
data class ControlResult(
    @b_2("result")
    val result: String?,

    @b_2("tckt_id")
    val ticketId: String?
)
