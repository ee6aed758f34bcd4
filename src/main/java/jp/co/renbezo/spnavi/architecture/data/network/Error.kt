/*
 * Gson model for one API error entry, mapping its JSON code and message fields.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Error(@SerializedName("code") val code: Int, @SerializedName("message") val message: String)
