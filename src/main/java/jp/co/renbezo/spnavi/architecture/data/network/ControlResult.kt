/*
 * Parses a control response into a String result code and the ticket id read from the tckt_id key,
 * both nullable.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ControlResult(
    @SerializedName("result")
    val result: String?,

    @SerializedName("tckt_id")
    val ticketId: String?
)
