/*
 * Holds a movie info response: an Int result code plus the names and ids of two net contents, read
 * from the netconts1 and netconts2 keys as Strings.
 */
package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MovieInfoResult(
    @SerializedName("result")
    val result: Int,
    @SerializedName("netconts1name")
    val netConts1Name: String,
    @SerializedName("netconts1id")
    val netConts1Id: String,
    @SerializedName("netconts2name")
    val netConts2Name: String,
    @SerializedName("netconts2id")
    val netConts2Id: String
)
