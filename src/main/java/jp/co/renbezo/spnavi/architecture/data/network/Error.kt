package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import d7.b_2

/**
 * One error entry from an error body: a numeric code with its message.
 */
@Keep
data class Error(@b_2("code") val code: Int, @b_2("message") val message: String)
