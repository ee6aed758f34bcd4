package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import d7.b_2

/**
 * Holds only the nullable result string of a logout reply.
 */
@Keep
data class LogoutResult(
    @b_2("result")
    val result: String?
)
