/*
 * Shows one photo inside a decorative frame so the user can position it for trimming. onCreate
 * reads the arguments, resolves the image path to a URI and decodes a downsampled bitmap. It then
 * builds a matrix that centres the photo and scales it so its shorter side fills the screen width.
 * onCreateView hands that bitmap and matrix to the scalable view, so it depends on onCreate having
 * reached its end. The frame overlay is chosen by the frame id stored for shareId, with position
 * picking the mask variant for some frames, and it is drawn semi-transparent above the photo.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import app.solreza.ClickHandler
import app.database.SummaryDao
import app.media2.BitmapUtils
import app.stamp.ImageSaver
import jp.co.renbezo.spnavi.R
import jp.co.renbezo.spnavi.ui.custom.ScalableView

class SharePhotoEditorFragment: BaseFragment() {
    @JvmField var photoView: ScalableView? = null
    private var frameView: ImageView? = null
    /**
     * Both are set only at the end of onCreate and are read in onCreateView.
     */
    private var photoBitmap: Bitmap? = null
    private var photoMatrix: Matrix? = null

    @JvmField var shareId: String? = null
    @JvmField var page: Int? = null
    /**
     * getInt yields 0 when the key is missing, and position 0 selects the first mask variant in
     * onCreateView.
     */
    @JvmField var position: Int? = null
    /**
     * Integer ratio of the original width to the decoded width: a 4000 px wide image decoded 1000
     * px wide gives 4.
     */
    @JvmField var sampleSize: Int? = null
    @JvmField var imagePath: String? = null
    private var imageUri: Uri? = null

    /**
     * Lifecycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleRes(R.string.sharesummary_triming)
        screenName = "MyMemoryEditPhoto"

        var args = arguments
        if(args != null) {
            shareId = args.getString("KEY_SHARE_ID")
            page = args.getInt("KEY_PAGE")
            position = args.getInt("KEY_POSITION")

            imagePath = args.getString("KEY_IMAGE_PATH")
            imageUri = imagePath?.let { ImageSaver.pathToUri(appContext, it) }
        }

        // This branch covers both missing arguments and an unresolvable path; it returns before
        // photoBitmap and photoMatrix are set.
        if (imageUri == null) {
            Toast.makeText(appContext, "ファイルにアクセスできませんでした。", Toast.LENGTH_SHORT).show()
            finishUnlessBusy()
            return
        }

        // Only the screen width (display.x) is used below, so the target area is a square of
        // screen width on each side.
        val wm = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager // 端末サイズ取得
        val display = Point()
        wm.defaultDisplay.getSize(display)

        val options = BitmapFactory.Options()
        // The first pass reads only the image size without allocating pixels, and a second
        // descriptor is opened for the real decode because this one is closed.
        options.inJustDecodeBounds = true
        var fd = appContext.contentResolver.openFileDescriptor(imageUri!!, "r")
        BitmapFactory.decodeFileDescriptor(fd?.fileDescriptor, null, options)
        fd?.close()
        val width = options.outWidth
        val height = options.outHeight
        // The screen width is passed for both target dimensions to match the square target area.
        options.inSampleSize = BitmapUtils.calculateInSampleSize(width, height, display.x, display.x) // 画面サイズぎりぎりにする
        options.inJustDecodeBounds = false
        // RGB_565 takes two bytes per pixel and has no alpha, which halves memory against
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        fd = appContext.contentResolver.openFileDescriptor(imageUri!!, "r")
        photoBitmap = BitmapFactory.decodeFileDescriptor(fd?.fileDescriptor, null, options)
        fd?.close()
        // BitmapFactory returns null when it cannot decode the data, and the `!!` then throws.
        val wfit = photoBitmap!!.width
        val hfit = photoBitmap!!.height
        sampleSize = width/wfit // 実際に元サイズからどのくらい縮尺されているか

        // Worked example: with a 1080 px screen and a 1500x1000 decode, hfit is smaller, so lang =
        // 1080/1000 = 1.08 and the longer side overflows the square.
        val lang = if(wfit < hfit) { // 狭い方の寸法を画面サイズと合わせる
            display.x.toFloat() / wfit.toFloat()
        } else {
            display.x.toFloat() / hfit.toFloat()
        }

        photoMatrix = Matrix()
        // Using the example above, the translation is (-210, 40), which places the bitmap's centre
        // at (540, 540). The scale that follows pivots on that same point, so the photo stays
        // centred while it grows.
        photoMatrix?.postTranslate(((display.x.toFloat() - wfit.toFloat()) / 2.toFloat()), ((display.x.toFloat() - hfit.toFloat()) / 2.toFloat())) // 中心へ配置
        photoMatrix?.postScale(lang, lang, (display.x / 2.0F), (display.x/ 2.0F)) // 中心を原点に画面サイズまで拡大
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_share_summary_photo_editor, container, false)
        view.findViewById<View>(R.id.layout_photo)
        photoView = view.findViewById<View>(R.id.image_photo) as ScalableView
        frameView = view.findViewById<View>(R.id.image_frame) as ImageView
        photoView!!.setImageBitmap(photoBitmap)
        photoView!!.setImageMatrix(photoMatrix)
        view.findViewById<View>(R.id.btn_ok)!!.setOnClickListener(ClickHandler(this, 4))

        val imageBitmap: Bitmap
        val maskBitmap: Bitmap
        // Frame ids outside 1 to 6 fall back to the same images as frame 5.
        val frameId = SummaryDao(appContext).getFrameId(shareId)
        when (frameId) {
            1 -> {
                imageBitmap = BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_pop1_frame)
                maskBitmap = BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_pop1_filter)
            }
            2 -> {
                imageBitmap = BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_pop2_frame)
                // For frames 2, 4 and 6, only position 0 takes filter_1, and every other position,
                // including null, takes filter_2.
                maskBitmap = if (position == 0) {
                    BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_pop2_filter_1)
                } else {
                    BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_pop2_filter_2)
                }
            }
            3 -> {
                imageBitmap = BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_simple1_frame)
                maskBitmap = BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_simple1_filter)
            }
            4 -> {
                imageBitmap = BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_simple2_frame)
                maskBitmap = if (position == 0) {
                    BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_simple2_filter_1)
                } else {
                    BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_simple2_filter_2)
                }
            }
            5 -> {
                imageBitmap = BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_sweet1_frame)
                maskBitmap = BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_sweet1_filter)
            }
            6 -> {
                imageBitmap = BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_sweet2_frame)
                maskBitmap = if (position == 0) {
                    BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_sweet2_filter_1)
                } else {
                    BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_sweet2_filter_2)
                }
            }
            else -> {
                imageBitmap = BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_sweet1_frame)
                maskBitmap = BitmapFactory.decodeResource(appContext.resources, R.drawable.ss_frame_sweet1_filter)
            }
        }

        val masked = BitmapUtils.maskBitmap(imageBitmap, maskBitmap, true)
        frameView!!.setImageBitmap(masked)
        // At 70% opacity the photo underneath remains visible through the frame.
        frameView!!.setAlpha(0.7f)
        return view
    }
}
