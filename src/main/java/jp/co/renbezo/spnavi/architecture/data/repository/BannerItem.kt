/*
 * Holds one banner read by Gson from image_url, link_url, link_action and screen_title, and
 * implements Parcelable by hand, with CREATOR supplied by BannerItemCreator.
 */
package jp.co.renbezo.spnavi.architecture.data.repository

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BannerItem(
    @SerializedName("image_url")
    val imageUrl: String,
    @SerializedName("link_url")
    val linkUrl: String,
    @SerializedName("link_action")
    val linkAction: BannerLinkType?,
    @SerializedName("screen_title")
    val title: String?
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them. Both URLs must be non-null or !!
     * throws, and the link action string is matched against the BannerLinkType values, so a null
     * or unknown string becomes a null linkAction.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()
            .let { value -> BannerLinkType.values().firstOrNull { type -> type.value == value } },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeString(linkUrl)
        parcel.writeString(linkAction?.value)
        parcel.writeString(title)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = BannerItemCreator()
    }
}
