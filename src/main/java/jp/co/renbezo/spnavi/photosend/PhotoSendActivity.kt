/*
 * Receives images shared from other apps and keeps copies in a share_photo folder under filesDir,
 * which is the only state that saving and trimming share. onCreate routes by intent action. Image
 * shares go through saveSharedImage, then trimSharedPhotos caps the folder at the 100 newest
 * files, then showConfirmDialog opens a dialog with ActionListener as its callback. A plain-text
 * share holding an http or https address goes to UrlPhotoSender on an IO coroutine instead.
 * Unsupported shares finish the activity with a toast.
 */
package jp.co.renbezo.spnavi.photosend

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import app.dialog2.AppDialogFragment
import androidx.appcompat.app.AppCompatActivity
import jp.co.renbezo.spnavi.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.media2.AndroidUtil.logVerbose
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import app.photosend.ActionListener
import app.photosend.UrlPhotoSender
import util.copyStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class PhotoSendActivity : AppCompatActivity() {
    companion object {
        /**
         * Index passed along with this activity to ActionListener when the confirm dialog is
         * shown.
         */
        const val DEFAULT_INDEX = 0

        /**
         * Returns a path in dir named by the current time to the millisecond, plus an extension
         * chosen from mimeType. For example, image/png gives 17 digits then .png, while an
         * unlisted type such as image/tiff gets no extension. Only the folder is made here; the
         * file appears when a stream is opened on it.
         */
        private fun createImageFile(dir: File, mimeType: String): File {
            dir.mkdirs()
            val timeStamp: String = SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())
            val extension = when (mimeType) {
                "image/jpeg" -> ".jpg"
                "image/jpg" -> ".jpg"
                "image/png" -> ".png"
                "image/bmp" -> ".bmp"
                "image/bitmap" -> ".bmp"
                "image/gif" -> ".gif"
                "image/heif" -> ".heif"
                "image/webp" -> ".webp"
                else -> ""
            }
            val joinStrings = timeStamp + extension
            return File(dir, joinStrings)
        }

        /**
         * Rejects sources inside this app: a content URI whose authority resolves to a provider of
         * this package, or a file path under the app's data directory. A missing authority or path
         * also fails. An authority with no provider gives a null package name, which differs from
         * ours, so it passes, as do all other schemes, http included.
         */
        private fun isReadableSharedUri(activity: PhotoSendActivity, uri: Uri): Boolean {
            return when (uri.scheme) {
                ContentResolver.SCHEME_CONTENT -> {
                    val authority = uri.authority ?: return false
                    activity.packageManager.resolveContentProvider(authority, 0)
                        ?.packageName != activity.packageName
                }
                ContentResolver.SCHEME_FILE -> {
                    val path = uri.path ?: return false
                    // Both sides are canonical, so .. segments and symlinks are resolved before
                    // the component-wise prefix test; a path written as dataDir/../x is judged by
                    // where it really points.
                    val dataDir = File(activity.applicationInfo.dataDir).canonicalFile
                    !File(path).canonicalFile.startsWith(dataDir)
                }
                else -> true
            }
        }

        /**
         * 選択された画像をshare_photoフォルダに保存します。
         *
         * @param activity アクティビティ
         * @param uri 画像のURI
         * @param mimeType 画像のMIMEタイプ(jpeg/png/...)
         */
        @Suppress("SpellCheckingInspection")
        fun saveSharedImage(activity: PhotoSendActivity, uri: Uri, mimeType: String) {
            if (!isReadableSharedUri(activity, uri)) return
            // Shared Photoフォルダのパスを作成
            val savePath = File(activity.filesDir, "share_photo")
            if (uri.scheme in listOf("http", "https")) {
                val url = uri.toString()
                val request = Request.Builder().url(url.toHttpUrl()).build()
                // The OkHttp call blocks until the response arrives; an IOException ends the save
                // before any file exists.
                val response = try {
                    OkHttpClient().newCall(request).execute()
                } catch (ex: IOException) {
                    return
                }
                val file = createImageFile(savePath, mimeType)
                // A response with no body writes nothing, so no file appears.
                response.body?.byteStream()?.let { copyStream(it, FileOutputStream(file)) }
            } else {
                // 保存先のファイルパスを作成
                val file = createImageFile(savePath, mimeType)
                activity.contentResolver.openInputStream(uri)?.let { input ->
                    // ファイルに書き込み
                    copyStream(input, FileOutputStream(file))
                }
            }
        }

        /**
         * 新しい方から100枚を超える分のファイルは削除
         */
        fun trimSharedPhotos(activity: PhotoSendActivity) {
            val savePath = File(activity.filesDir, "share_photo")
            if (!savePath.isDirectory) return

            // listFiles gives null on an I/O error, which is treated as an empty folder. With 103
            // files, the sort puts the newest at index 0 and the loop deletes indices 100 to 102,
            // the three oldest.
            val photos = savePath.listFiles() ?: emptyArray()
            // 画像が更新された日付の降順にソート
            photos.sortByDescending { it.lastModified() }
            // 101枚目以降のファイルは削除
            for (i in 100 until photos.size) {
                photos[i].delete()
            }
        }
    }

    /**
     * ダイアログ表示
     */
    fun showConfirmDialog() {
        val dialog = AppDialogFragment.newMessageDialog(
            null,
            getString(R.string.photo_Dialog_Text),
            getString(R.string.photo_Dialog_Text_No),
            getString(R.string.photo_Dialog_Text_Yes)
        )
        // The activity stays open behind the dialog; what the buttons do is left to
        // ActionListener.
        dialog.callback = ActionListener(this, DEFAULT_INDEX)
        dialog.show(supportFragmentManager, "SimpleDialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logVerbose("PhotoSendActivity", "Intent Action: ${intent?.action}")
        when (intent?.action) {
            Intent.ACTION_SEND_MULTIPLE -> {
                // A missing EXTRA_STREAM list is taken as empty, so nothing is saved and the toast shows.
                val imageUris = intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
                    ?: arrayListOf()
                var isSaveSuccess = false // 画像をshare_photoフォルダに保存したかの確認用
                for (uri in imageUris) {
                    if (uri !is Uri) continue
                    logVerbose("PhotoSendActivity", "ACTION_SEND_MULTIPLE: uri = $uri")
                    val mimeType = contentResolver.getType(uri)
                    // The type comes from the content resolver, not from the intent, so a URI it
                    // cannot type is skipped.
                    if (mimeType?.startsWith("image/") == true) {
                        logVerbose("PhotoSendActivity", "ACTION_SEND_MULTIPLE: type = $mimeType")
                        saveSharedImage(this, uri, mimeType)
                        isSaveSuccess = true
                    }
                }
                // Trimming runs after all saves, so the new files are among those counted, and it
                // runs even when nothing was saved.
                trimSharedPhotos(this)
                // 画像を保存した場合はダイアログ表示
                if (isSaveSuccess) {
                    showConfirmDialog()
                } else {
                    // finish only schedules teardown, so the activity can still serve as the
                    // context for the toast that follows.
                    finish()
                    // 画像以外のファイルをシェアした場合はtoast表示
                    Toast.makeText(this, "画像を共有してください。", Toast.LENGTH_SHORT).show()
                }
            }
            Intent.ACTION_SEND -> {
                when {
                    // Branches are tried in order, so an image type never reaches the text or
                    // fallback cases; a null type matches none and nothing happens.
                    intent.type?.startsWith("image/") == true -> {
                        // With no stream extra, the shared text is parsed as the URI. With
                        // neither, nothing is saved, as with an unresolvable type below.
                        val uri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
                            ?: intent.getStringExtra(Intent.EXTRA_TEXT)?.let { Uri.parse(it) } ?: return
                        logVerbose("PhotoSendActivity", "ACTION_SEND: uri = $uri")
                        val mimeType = contentResolver.getType(uri)
                        if (mimeType != null) {
                            logVerbose("PhotoSendActivity", "ACTION_SEND: type = $mimeType")
                            saveSharedImage(this, uri, mimeType)
                            trimSharedPhotos(this)
                            showConfirmDialog()
                        }
                    }
                    intent.type?.startsWith("text/plain") == true -> {
                        val uri = intent.getStringExtra(Intent.EXTRA_TEXT)
                        uri?.let {
                            if (uri.startsWith("http://") ||
                                uri.startsWith("https://")
                            ) {
                                // These scopes are made per share rather than tied to the
                                // activity's lifecycle. The sender runs on the IO dispatcher and
                                // is given the Main scope, and the activity is not finished here.
                                val ioScope = CoroutineScope(Dispatchers.IO)
                                val mainScope = CoroutineScope(Dispatchers.Main)
                                ioScope.launch { UrlPhotoSender(this@PhotoSendActivity, uri, mainScope).send() }
                            } else {
                                finish()
                                // 画像以外のファイルをシェアした場合はtoast表示
                                Toast.makeText(this, "画像を共有してください。", Toast.LENGTH_SHORT).show()
                            }
                            logVerbose("PhotoSendActivity", "ACTION_SEND: uri = $it")
                        }
                    }
                    intent.type != null -> {
                        finish()
                        // 画像以外のファイルをシェアした場合はtoast表示
                        Toast.makeText(this, "画像を共有してください。", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                // Any other action, including a null intent action, ends here.
                finish()
                // 画像以外のファイルをシェアした場合はtoast表示
                Toast.makeText(this, "画像を共有してください。", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
