/*
 * Parses the photo send response; unlike the other ticket responses its JSON keys are camelCase,
 * with tcktID mapped to ticketId.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PhotoSendResult(
    @SerializedName("result")
    val result: String?,

    @SerializedName("cacheResult")
    val cacheResult: String?,

    @SerializedName("tcktID")
    val ticketId: String?
)
