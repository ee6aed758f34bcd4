/*
 * Captures the pairing response as nullable Strings: result code, machine id, ticket id, commander
 * serial from cmdr_srl_no, navi id and open bureau number, so any absent key becomes null.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PairingResult(
    @SerializedName("result")
    val result: String?,

    @SerializedName("machine_id")
    val machineId: String?,

    @SerializedName("tckt_id")
    val ticketId: String?,

    @SerializedName("cmdr_srl_no")
    val commanderSerial: String?,

    @SerializedName("navi_id")
    val naviId: String?,

    @SerializedName("open_bureau_no")
    val openBureauNo: String?
)
