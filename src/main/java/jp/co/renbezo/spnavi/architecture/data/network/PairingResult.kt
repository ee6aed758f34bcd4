package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import d7.b_2

/**
 * Property names differ from keys; cmdr_srl_no becomes commanderSerial, so match by key.
 */
@Keep
data class PairingResult(
    @b_2("result")
    val result: String?,

    @b_2("machine_id")
    val machineId: String?,

    @b_2("tckt_id")
    val ticketId: String?,

    @b_2("cmdr_srl_no")
    val commanderSerial: String?,

    @b_2("navi_id")
    val naviId: String?,

    @b_2("open_bureau_no")
    val openBureauNo: String?
)
