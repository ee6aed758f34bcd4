package jp.co.renbezo.spnavi.architecture.data.network

import androidx.annotation.Keep
import d7.b_2

/**
 * Exactly two net content slots, each with a name and an id, all non-null.
 */
@Keep
data class MovieInfoResult(
    @b_2("result")
    val result: Int,
    @b_2("netconts1name")
    val netConts1Name: String,
    @b_2("netconts1id")
    val netConts1Id: String,
    @b_2("netconts2name")
    val netConts2Name: String,
    @b_2("netconts2id")
    val netConts2Id: String
)
