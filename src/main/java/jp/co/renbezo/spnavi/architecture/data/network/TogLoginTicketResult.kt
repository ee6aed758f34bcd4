/*
 * Wraps a login ticket response whose result string Gson maps to the Result enum by
 * @SerializedName, including "-1" as the Null constant.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TogLoginTicketResult(
    @SerializedName("result")
    val result: Result
) {
    @Keep
    enum class Result(value: String) {
        @SerializedName("0")
        Success("0"),
        @SerializedName("1")
        Failed("1"),
        @SerializedName("99")
        Error("99"),
        @SerializedName("-1")
        Null("-1")
    }
}
