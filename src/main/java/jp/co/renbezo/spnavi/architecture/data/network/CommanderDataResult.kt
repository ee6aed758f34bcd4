/*
 * Holds the commander data response parsed by Gson, with @SerializedName mapping JSON keys such as
 * commander_ver and dual_setting onto property names; every field is a nullable String, so a
 * missing key yields null.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CommanderDataResult(
    @SerializedName("result")
    val result: String?,

    @SerializedName("mac")
    val macAddr: String?,

    @SerializedName("apid")
    val apId: String?,

    @SerializedName("transfer")
    val transfer: String?,

    @SerializedName("line")
    val line: String?,

    @SerializedName("dual_setting")
    val dualSetting: String?,

    @SerializedName("commander_ver")
    val version: String?
)
