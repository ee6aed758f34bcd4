/*
 * Shows a camera preview that scans barcodes, once the camera permission is held. onCreate either
 * requests the permission or first shows an explanation dialog. onRequestPermissionsResult and
 * onResume share the same path: create the CameraSource if it is missing, then start it on the
 * preview surface when previewReady is true. startCamera also resizes the SurfaceView to the
 * preview's aspect ratio. The shared cameraSource is stopped in onPause, started again in
 * onResume, and released and cleared in onDestroy.
 */
package app.qrreader

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import app.solreza.SolrezaErrorAdapter
import app.dispatch2.DispatchHelper
import app.dialog2.AppDialogFragment
import app.media2.PermissionUtils
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.barcode.BarcodeDetector
import jp.co.renbezo.spnavi.R
import app.ui.BaseFragment
import app.ui.CameraSurfaceCallback

class QrReaderFragment : BaseFragment() {
    companion object {
        val PERMISSIONS = arrayOf(
                Manifest.permission.CAMERA
        )
    }

    /**
     * Passed to the barcode detector in createCameraSource, which delivers detection results to
     * it.
     */
    val detectionCallback: DispatchHelper = DispatchHelper(this, 20)
    /**
     * Registered on the preview surface's holder in onCreateView.
     */
    val surfaceCallback: CameraSurfaceCallback = CameraSurfaceCallback(this, 1)

    /**
     * Not read or written anywhere in this class.
     */
    var barcodeProcessor: SolrezaErrorAdapter? = null
    @JvmField
    var cameraSource: CameraSource? = null
    var surfaceView: SurfaceView? = null
    @JvmField
    var previewReady: Boolean = false
    /**
     * Read only in onResume: if it is true while the permission is still missing, the activity is
     * finished.
     */
    var pendingGuide: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nothing here when the permission is already held; onResume then creates and starts the
        // camera.
        if (!PermissionUtils.hasAllPermissions(requireContext(), PERMISSIONS)) {
            if (PermissionUtils.shouldShowRationale(this, PERMISSIONS)) {
                AppDialogFragment.newMessageDialog(
                        context!!.getString(R.string.permission_dialog_qr_reader_title),
                        context!!.getString(R.string.permission_dialog_qr_reader),
                        context!!.getString(R.string.next)
                ).also { dialog ->
                    dialog.callback = Affiliate(this, 1)
                    showDialog("CameraPermission", dialog)
                }
            } else {
                // Request code 1 is the one onRequestPermissionsResult handles. Any other code is
                // passed to super.
                requestPermissions(PERMISSIONS, 1)
            }
        }
    }

    fun createCameraSource() {
        // Returns with no camera when the fragment is detached.
        val context = context ?: return
        val detector = BarcodeDetector.Builder(context).setBarcodeFormats(0).build()
        @Suppress("UNCHECKED_CAST")
        detector.setProcessor(this.detectionCallback as com.google.android.gms.vision.Detector.Processor<com.google.android.gms.vision.barcode.Barcode>)
        val packageManager = context.packageManager
        // Checks the FEATURE_CAMERA feature first and falls back to the front-camera feature. With
        // neither feature, cameraSource stays null and startCamera returns at once.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            this.cameraSource = CameraSource.Builder(context, detector)
                    .setAutoFocusEnabled(true)
                    .setFacing(0)
                    .build()
        } else if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            this.cameraSource = CameraSource.Builder(context, detector)
                    .setAutoFocusEnabled(true)
                    .setFacing(1)
                    .build()
        }
    }

    fun startCamera(holder: SurfaceHolder) {
        // Does nothing until createCameraSource has produced a source.
        val cameraSource = this.cameraSource ?: return
        val context = context ?: return
        try {
            cameraSource.start(holder)
            val previewSize = cameraSource.previewSize
            var width: Int
            var height: Int
            // Width and height are swapped unless the orientation is landscape, so the ratio follows the
            // displayed orientation.
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = previewSize.width
                height = previewSize.height
            } else {
                width = previewSize.height
                height = previewSize.width
            }
            // By this point the camera is already started; only the resize is skipped when the
            // view is gone.
            val surfaceView = this.surfaceView ?: return
            val parent = surfaceView.parent
            var parentHeight: Int
            var parentWidth: Int
            // Uses the parent's measured size, or the display size when the parent is not a View.
            if (parent is View) {
                parentWidth = parent.measuredWidth
                parentHeight = parent.measuredHeight
            } else {
                val point = Point()
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(point)
                parentWidth = point.x
                parentHeight = point.y
            }
            // Fill the parent while keeping the preview's aspect ratio.
            val scaledHeight = parentWidth * height / width
            // Example, portrait, preview 1280x720 gives width 720 and height 1280. With a
            // 1080x1920 parent, scaledHeight = 1080*1280/720 = 1920, which is not below 1920, so
            // the size stays 1080x1920. With a 1080x2200 parent, scaledHeight 1920 < 2200, so
            // width = 720*2200/1280 = 1237 (integer division), giving 1237x2200.
            if (scaledHeight < parentHeight) {
                parentWidth = width * parentHeight / height
            } else {
                parentHeight = scaledHeight
            }
            val layoutParams = surfaceView.layoutParams
            layoutParams.width = parentWidth
            layoutParams.height = parentHeight
            surfaceView.layoutParams = layoutParams
        } catch (exception: Exception) {
            // A start failure (IOException, or a RuntimeException such as ArithmeticException from
            // a zero preview dimension above) is logged and shown in a dialog.
            exception.printStackTrace()
            // Failures are reported through a dialog tagged "ERROR" instead of being rethrown.
            showDialog("ERROR", AppDialogFragment.newMessageDialog(
                    null,
                    context.getString(R.string.dialog_text_camera_start_failed, exception.message),
                    context.getString(R.string.ok)
            ).also { dialog ->
                dialog.callback = Affiliate(this, 2)
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qr_reader, container, false).also { rootView ->
            val surfaceView = rootView.findViewById<SurfaceView>(R.id.surface_preview)
            // The holder callback is added before surfaceView is stored, so the view is reachable
            // once the surface events begin.
            surfaceView!!.holder.addCallback(surfaceCallback)
            this.surfaceView = surfaceView
            rootView.findViewById<TextView>(R.id.text_description)!!.apply {
                // The description comes from the "PARAM_DESCRIPTION" argument and is null when
                // there are no arguments.
                this.text = arguments?.getString("PARAM_DESCRIPTION")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so later startCamera calls skip the resize, and the permission and resume paths
        // skip starting the camera.
        this.surfaceView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release frees the camera. Setting the field to null makes startCamera return instead of
        // using the released source.
        cameraSource?.release()
        cameraSource = null
    }

    override fun onPause() {
        super.onPause()
        // Stopped but kept, so onResume can restart the same source without building a new one.
        cameraSource?.stop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 1) {
            // Any denied permission shows the settings guide and stops before a camera is created.
            // An interrupted request (no results) creates none either.
            if (grantResults.isEmpty()) return
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    AppDialogFragment.newMessageDialog(
                            context!!.getString(R.string.permission_dialog_qr_reader_title),
                            context!!.getString(R.string.permission_dialog_qr_reader_guide),
                            context!!.getString(R.string.cancel),
                            context!!.getString(R.string.permission_dialog_btn_set_now)
                    ).also { dialog ->
                        dialog.callback = Affiliate(this, 0)
                        showDialog("CameraPermissionGuide", dialog)
                    }
                    return
                }
            }
            // Once every permission is granted, this runs the same create-then-start sequence as
            // onResume.
            if (this.cameraSource == null) {
                createCameraSource()
            }
            if (this.previewReady) {
                surfaceView?.holder?.let { holder ->
                    startCamera(holder)
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-checks the permission, so a grant made in system settings takes effect
        // here.
        if (PermissionUtils.hasAllPermissions(requireContext(), PERMISSIONS)) {
            if (this.cameraSource == null) {
                createCameraSource()
            }
            if (this.previewReady) {
                surfaceView?.holder?.let { holder ->
                    startCamera(holder)
                }
            }
        } else if (this.pendingGuide) {
            finishActivity()
        }
    }
}
