package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import d7.b_2

/**
 * All fields are nullable, so callers must handle any key being absent.
 */
@Keep
data class CommanderDataResult(
    @b_2("result")
    val result: String?,

    @b_2("mac")
    val macAddr: String?,

    @b_2("apid")
    val apId: String?,

    @b_2("transfer")
    val transfer: String?,

    @b_2("line")
    val line: String?,

    @b_2("dual_setting")
    val dualSetting: String?,

    @b_2("commander_ver")
    val version: String?
)
