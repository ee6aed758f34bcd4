package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import d7.b_2

@Keep
data class TogLoginTicketResult(
    @b_2("result")
    val result: Result
) {
    @Keep
    enum class Result(value: String) {
        @b_2("0")
        Success("0"),
        @b_2("1")
        Failed("1"),
        @b_2("99")
        Error("99"),
        /**
         * Null is an ordinary constant for "-1", not a Kotlin null.
         */
        @b_2("-1")
        Null("-1")
    }
}
