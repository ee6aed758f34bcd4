package app.photosend

import android.net.Uri
import java.io.IOException
import jp.co.renbezo.spnavi.photosend.PhotoSendActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class UrlPhotoSender(
        private val activity: PhotoSendActivity,
        private val url: String,
        private val scope: CoroutineScope
) {

    /**
     * Runs the request synchronously on the calling thread, so the caller must not be the main
     * thread.
     */
    fun send() {
        var contentType = ""
        val request = Request.Builder().url(url.toHttpUrl()).build()
        var response: Response?

        try {
            response = OkHttpClient().newCall(request).execute()
        } catch (e: IOException) {
            // A failed request leaves the content type empty and is handled as a non-image URL.
            response = null
        }

        response?.headers?.get("Content-Type")?.let {
            contentType = it
        }
        response?.close()

        // Only image content types are saved. An empty type, from a failed request or a missing
        // header, always takes the other branch.
        if (contentType.startsWith("image/")) {
            PhotoSendActivity.saveSharedImage(activity, Uri.parse(url), contentType)
            PhotoSendActivity.trimSharedPhotos(activity)
            activity.showConfirmDialog()
        } else {
            // Not an image: same as sharing a non-image file, the screen closes with a hint.
            scope.launch {
                activity.finish()
                android.widget.Toast.makeText(activity, "画像を共有してください。", android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }
}
