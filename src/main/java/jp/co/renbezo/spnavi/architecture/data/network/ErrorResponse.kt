/*
 * Gson model for an error body whose errors array holds Error entries.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ErrorResponse(
    @SerializedName("errors") val errors: List<Error>
)
