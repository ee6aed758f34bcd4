/*
 * Parses a logout response, holding only its nullable String result code.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LogoutResult(
    @SerializedName("result")
    val result: String?
)
