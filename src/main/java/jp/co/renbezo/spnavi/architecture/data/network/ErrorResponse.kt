package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import d7.b_2

/**
 * Error body carrying zero or more Error entries under the "errors" key.
 */
@Keep
data class ErrorResponse(
    @b_2("errors") val errors: List<Error>
)
