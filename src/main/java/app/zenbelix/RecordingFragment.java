/*
 * Records a video from the camera and hands it to a preview screen. onCreate builds a
 * CameraRecorder when a context exists. onResume checks camera and microphone permission, plus
 * storage permission below Android 13, then starts the preview, either at once or through a
 * PreviewSurfaceListener once the TextureView's surface exists, and posts a TaskRunnable with the
 * recorder and the time label. onPause stops a running recording, and the result flows through
 * stopRecordingAndPreview into showRecordedVideo, which rejects clips under three seconds and
 * otherwise opens a VelreRaPreviewFragment for the video.
 */
package app.zenbelix;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.solreza.ClickHandler;
import app.dialog2.AppDialogFragment;
import app.media2.AndroidUtil;
import app.task.TaskRunnable;
import jp.co.renbezo.spnavi.R;

import kotlin.jvm.internal.Intrinsics;
import app.ui.BaseFragment;
import app.ui.VelreRaPreviewFragment;

public final class RecordingFragment extends BaseFragment {
    /**
     * Null when onCreate ran without a context; every later use checks for null first.
     */
    public CameraRecorder recorder;
    public TextureView previewView;
    public ImageView recordButton;
    public TextView recordTimeText;
    /**
     * Set true in onResume once preview setup has started, and false at the start of onPause.
     */
    public boolean isPreviewing;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitleRes(R.string.velrera_title_video_record);
        Context context = getContext();
        this.recorder = context != null ? new CameraRecorder(context) : null;
        CameraRecorder cameraRecorder = this.recorder;
        if (cameraRecorder != null) {
            // The callbacks are attached in onCreate, before onResume can start any preview.
            cameraRecorder.callbacks = new TransferCallbacks(this, 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_velrera_recording, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        this.recordButton = (ImageView) view.findViewById(R.id.btn_record);
        this.previewView = (TextureView) view.findViewById(R.id.textureview_preview);
        this.recordTimeText = (TextView) view.findViewById(R.id.text_record_time);
        ImageView imageView = this.recordButton;
        if (imageView != null) {
            imageView.setOnClickListener(new ClickHandler(this, 11));
        }
    }

    @Override
    public void onResume() {
        TextView textView;
        super.onResume();
        Context context = getContext();
        if (context == null) {
            // Without a context no permission check or preview is possible, so the fragment ends
            // through finishUnlessBusy instead.
            finishUnlessBusy();
            return;
        }
        // From Android 13 (API 33) only camera and microphone are checked, while earlier versions
        // also need WRITE_EXTERNAL_STORAGE. The dialog text asks for all three in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A result other than 0 (PERMISSION_GRANTED) means not granted, and one missing
            // permission is enough to show the dialog.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != 0 || androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != 0) {
                AppDialogFragment dialog = AppDialogFragment.newMessageDialog("動画撮影", "動画撮影には、本体カメラ／マイク／ストレージへのアクセス許可が必要です。", context.getString(R.string.ok));
                // Confirming the dialog leaves for the top screen; ids 0 and 1 act the same in
                // OpenTopFragmentAction.
                dialog.callback = new OpenTopFragmentAction(this, 0);
                showDialog("PermissionCameraRecord", dialog);
                // Returning here skips preview setup, so isPreviewing stays false and the check
                // runs again on the next resume.
                return;
            }
        } else if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != 0 || androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != 0 || androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            AppDialogFragment dialog = AppDialogFragment.newMessageDialog("動画撮影", "動画撮影には、本体カメラ／マイク／ストレージへのアクセス許可が必要です。", context.getString(R.string.ok));
            dialog.callback = new OpenTopFragmentAction(this, 1);
            showDialog("PermissionCameraRecord", dialog);
            return;
        }
        // Preview starts only when the preview view, the recorder and the time label all exist;
        // otherwise onResume ends with isPreviewing false.
        TextureView textureView = this.previewView;
        if (textureView != null) {
            CameraRecorder cameraRecorder = this.recorder;
            if (cameraRecorder != null && (textView = this.recordTimeText) != null) {
                // When the surface already exists, for example on resuming with the view kept,
                // preview starts at once. Otherwise the listener starts it when the surface
                // becomes available.
                if (textureView.isAvailable()) {
                    SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
                    if (surfaceTexture != null) {
                        cameraRecorder.startPreview(surfaceTexture, textureView.getWidth(), textureView.getHeight());
                    }
                } else {
                    textureView.setSurfaceTextureListener(new PreviewSurfaceListener(this, cameraRecorder, textureView));
                }
                this.isPreviewing = true;
                // A Handler built with no arguments binds to the current thread's looper, here the
                // main thread. The TaskRunnable receives this handler along with the recorder, the
                // label and the fragment.
                Handler handler2 = new Handler();
                handler2.post(new TaskRunnable(cameraRecorder, textView, this, handler2, 5));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isPreviewing = false;
        CameraRecorder cameraRecorder = this.recorder;
        // A non-null mediaRecorder marks a recording in progress. With only a preview running,
        // pausing stops nothing here.
        if (cameraRecorder != null && cameraRecorder.mediaRecorder != null) {
            stopRecordingAndPreview();
        }
    }

    /**
     * Sets the record button's drawable level back to 0, then reads the recording's duration and
     * video URI from the recorder and passes them to showRecordedVideo. Without a recorder or a
     * URI, nothing is shown.
     */
    public final void stopRecordingAndPreview() {
        Drawable drawable;
        ImageView imageView = this.recordButton;
        if (imageView != null) {
            drawable = imageView.getDrawable();
        } else {
            drawable = null;
        }
        if (drawable != null) {
            drawable.setLevel(0);
        }
        CameraRecorder cameraRecorder = this.recorder;
        if (cameraRecorder != null) {
            long d = cameraRecorder.getRecordingDuration();
            Uri h = cameraRecorder.getVideoUri();
            if (h != null) {
                showRecordedVideo(h, d);
            }
        }
    }

    public final void showRecordedVideo(Uri uri, long j) {
        // Recordings shorter than three seconds are rejected.
        if (j < 3000) {
            // j is in milliseconds, so 2999 shows the too-short dialog and 3000 passes. Without a
            // context, a short clip is dropped with no message.
            Context context = getContext();
            if (context != null) {
                showDialog("", AppDialogFragment.newMessageDialog("動画の長さが足りません", "３秒以上の動画を撮影してから送信してください。", context.getString(R.string.ok)));
                return;
            }
            return;
        }
        // A file URI goes to the preview as its string form, and the recorder is not released on
        // this path.
        if (Intrinsics.areEqual(uri.getScheme(), "file")) {
            VelreRaPreviewFragment previewFragment = new VelreRaPreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_VIDEO_URI", uri.toString());
            bundle.putBoolean("INTENT_KEY_VIDEO_RECORD", true);
            previewFragment.setArguments(bundle);
            pushFragment("VideoPreview", previewFragment);
        } else {
            Context context2 = getContext();
            if (context2 == null) {
                return;
            }
            ContentResolver contentResolver = context2.getContentResolver();
            if (contentResolver != null) {
                // Column indices 0 and 1 below follow this projection order: _id, then _data.
                Cursor query = contentResolver.query(uri, new String[]{"_id", "_data"}, null, null, null);
                if (query != null) {
                    // Only the first row is used, and an empty cursor shows the could-not-read
                    // dialog.
                    if (query.moveToFirst()) {
                        long j2 = query.getLong(0);
                        pushFragment("VideoPreview", VelreRaPreviewFragment.newInstance(query.getString(1), j2, true));
                        CameraRecorder cameraRecorder = this.recorder;
                        if (cameraRecorder != null) {
                            // Released only after the preview fragment has been pushed, so the
                            // recorder stays held when the lookup finds nothing.
                            cameraRecorder.release();
                        }
                    } else {
                        showDialog("", AppDialogFragment.newMessageDialog((String) null, "動画情報が取得できませんでした。", context2.getString(R.string.ok)));
                    }
                    // The cursor is closed on both the found and the empty path before returning.
                    query.close();
                    return;
                }
            }
            // Reached when the resolver or the cursor is null, and shows the same message as an
            // empty result.
            showDialog("", AppDialogFragment.newMessageDialog((String) null, "動画情報が取得できませんでした。", context2.getString(R.string.ok)));
        }
    }

    // Rotates and rescales the preview so it matches the current display rotation.
    public static final void updatePreviewTransform(RecordingFragment recordingFragment, int i, int i2) {
        // Each missing piece (activity, recorder, preview view or the recorder's previewSize) ends
        // the method with the view's transform left as it was.
        Activity activity = recordingFragment.getActivity();
        if (activity != null) {
            CameraRecorder cameraRecorder = recordingFragment.recorder;
            if (cameraRecorder != null) {
                TextureView textureView = recordingFragment.previewView;
                if (textureView != null) {
                    Size size = cameraRecorder.previewSize;
                    if (size != null) {
                        AndroidUtil.logVerbose("VideoRecorder", "PreviewViewSize width:" + textureView.getWidth() + " height:" + textureView.getHeight());
                        AndroidUtil.logVerbose("VideoRecorder", "PreviewSize width:" + size.getWidth() + " height:" + size.getHeight());
                        // getRotation returns 0 to 3 for 0, 90, 180 and 270 degrees.
                        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                        Matrix matrix = new Matrix();
                        // The rectangle uses the sizes passed in by the caller, not the view's
                        // current width and height.
                        RectF rectF = new RectF(0.0f, 0.0f, (float) i, (float) i2);
                        float centerX = rectF.centerX();
                        float centerY = rectF.centerY();
                        // Only the sideways rotations 1 and 3 change the matrix. For 0 and 2 the
                        // identity matrix is set, which clears any earlier transform.
                        if (1 == rotation || 3 == rotation) {
                            // The angle is 90 times (rotation minus 2), so rotation 1 gives -90
                            // and rotation 3 gives 90, each turned around the centre of the i by
                            // i2 rectangle.
                            matrix.postRotate((float) ((90 * (rotation - 2)) % 360), centerX, centerY);
                            // Scaling x by i/i2 and y by i2/i swaps the aspect ratio for the
                            // quarter turn. For a 1920 by 1080 view that is about 1.78
                            // horizontally and 0.5625 vertically.
                            matrix.postScale(((float) i) / ((float) i2), ((float) i2) / ((float) i), centerX, centerY);
                        }
                        textureView.setTransform(matrix);
                    }
                }
            }
        }
    }
}
