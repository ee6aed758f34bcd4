/*
 * A fragment that runs a photo flow: it captures a picture with the camera or takes images passed
 * in as arguments, lets the user pan and zoom them (trim), then add a frame and stamps (edit), and
 * finally share, save or send the result. screenMode records the current screen (0 camera, 1 trim,
 * 2 edit); showCameraMode, showTrimMode and the btn_check click switch panels through animateIn
 * and animateOut, which act only on views whose visibility differs from the target. Each entry of
 * photos keeps one image's state: its base image in context, its frame in executor and its stamps
 * in pending. renderPhoto draws these onto one bitmap for saving and sharing. onCreate must build
 * photos and stampList before onCreateView reads them, and back presses pass through isRootScreen
 * and the confirmation dialogs handled in onResult.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.api.AppPrefs;
import app.api.GroupItem;
import app.api.PairingManager;
import app.di.AppDependencies;
import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.dialog2.StampDownloadDialog;
import app.dialog2.StampDownloadListener;
import app.log.LogStore;
import app.media.DispatchCallback;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.BitmapRequestQueue;
import app.media2.BitmapUtils;
import app.parser.ApiUtils;
import app.parser.ReservationInfo;
import androidx.core.content.ContextCompat;
import app.push.MessengerIpcClient;
import reservation.ReservationRepository;
import app.stamp.ImageSaver;
import app.stamp.StampDatabase;
import app.stamp.StampHistoryManager;
import app.stamp.StampRepository;
import support.OnItemChangeListener;
import textinput.ActionClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jp.co.renbezo.spnavi.ui.activity.PairingActivity;
import jp.co.renbezo.spnavi.ui.activity.PhotoSendActivity;
import jp.co.renbezo.spnavi.ui.activity.PhotoStampActivity;
import jp.co.renbezo.spnavi.ui.custom.RadialTextListView;
import jp.co.renbezo.spnavi.ui.custom.ScalableView;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

public final class PhotoSendFragment extends BaseFragment
        implements View.OnClickListener,
        Camera.AutoFocusCallback,
        ChoiceListener,
        OnItemChangeListener,
        AdapterView.OnItemClickListener,
        StampDownloadListener {
    /**
     * onCreateView sets this fragment as the click listener of every id listed here, and onClick
     * switches on the same ids, so a new button needs an entry in both places.
     */
    public static final int[] controlIds = {
            jp.co.renbezo.spnavi.R.id.btn_flash, jp.co.renbezo.spnavi.R.id.btn_camerachange, jp.co.renbezo.spnavi.R.id.btn_send,jp.co.renbezo.spnavi.R.id.btn_share,
            jp.co.renbezo.spnavi.R.id.btn_dust, jp.co.renbezo.spnavi.R.id.btn_check, jp.co.renbezo.spnavi.R.id.btn_camera, jp.co.renbezo.spnavi.R.id.btn_stamp,
            jp.co.renbezo.spnavi.R.id.btn_add_stamp, jp.co.renbezo.spnavi.R.id.btn_twitter,jp.co.renbezo.spnavi.R.id.btn_line, jp.co.renbezo.spnavi.R.id.btn_save_picture,
            jp.co.renbezo.spnavi.R.id.btn_download_stamp,jp.co.renbezo.spnavi.R.id.surfaceview_camera,
    };
    /**
     * Set to 0 by showCameraMode, 1 by showTrimMode and 2 by the btn_check click; isRootScreen and
     * isRootScreenCheck choose their back behaviour from it.
     */
    public int screenMode = 0;
    public BitmapRequestQueue imageLoader;
    public ReservationRepository thumbnailCache;
    public int cameraCount;
    /**
     * -1 means no camera is assigned yet; the camera-change click compares currentCameraId against
     * these two values to decide which camera to open next.
     */
    public int frontCameraId = -1;
    public int backCameraId = -1;
    public int currentCameraId = -1;
    public Camera camera;
    /**
     * btn_camera takes a picture only while this is true and clears it right after takePicture, so
     * the next tap opens trim mode instead of capturing again.
     */
    public boolean previewReady = false;
    public boolean firstRun = true;
    public SurfaceView cameraSurface;
    public SurfaceHolder surfaceHolder;
    public ImageButton cameraButton;
    public ImageButton stampButton;
    public View contentsLayout;
    public ScalableView mainPicture;
    public ViewGroup stampTable;
    public ImageView frameImage;
    public View cameraSettingLayout;
    public ImageButton flashButton;
    public ImageButton cameraChangeButton;
    public ListView selectImageList;
    public View editLayout;
    public View trimLayout;
    public ContentAdapter selectImageAdapter;
    /**
     * Index into photos of the image on screen; showPhoto sets it, and the share, save, frame and
     * stamp-delete actions all read it.
     */
    public int currentPhotoIndex = 0;
    /**
     * Built in onCreate: one entry in camera mode, otherwise one per path or media id in the
     * arguments, and an empty array when neither is present.
     */
    public MessengerIpcClient[] photos;
    /** Set by the send overlay's cancel button, cleared when a send starts; the send loop stops when set. */
    public volatile boolean cancelRequested;
    /**
     * Read from the "KEY_LAUNCH_MODE" argument (0 when there are no arguments); 0 is the camera
     * flow, 2 and 3 start from passed-in images, and the image selection list stays hidden
     * whenever it is 0.
     */
    public int launchMode;
    /**
     * Overwritten in onCreate according to where the images came from (1, 5, 6 or 7); it stays 2
     * only for launch modes that branch does not handle.
     */
    public int sendSource = 2;
    public View shareLayout;
    public View sendOverlay;
    public View stampListEmpty;
    public RadialTextListView stampSelector;
    public View stampListLayout;
    public GridView stampGrid;
    public StampAdapter stampAdapter;
    /**
     * Stamp groups in selector order, with a null at index 0 standing for the usage-history entry,
     * so a stampSelector position indexes this list directly.
     */
    public ArrayList stampList = null;
    /**
     * 1 makes a grid tap add a stamp, 2 makes it set the photo's frame; onItemChange sets it to 1
     * for history and to the group's resourceDv otherwise.
     */
    public int stampMode;
    public int selectedStampPosition = -1;
    /**
     * Group id of the grid's contents, or "-1" while the history is shown; it is used in analytics
     * tags and stored with a chosen frame.
     */
    public String stampGroupId;
    public String selectedStampPath;
    public final LayoutSizeListener layoutListener = new LayoutSizeListener(this);
    public final ModeTouchListener mainTouchListener = new ModeTouchListener(this, 0);
    public final ModeTouchListener stampTableTouchListener = new ModeTouchListener(this, 1);
    /**
     * Tag for the next new stamp view, starting at 1 and incremented per stamp; the stamp-delete
     * click reads a removed view's tag and matches it against the ItemCode ids in pending.
     */
    public int nextStampTag = 1;
    public final ModeTouchListener stampTouchListener = new ModeTouchListener(this, 2);
    public final CameraSurfaceCallback cameraSurfaceCallback = new CameraSurfaceCallback(this, 0);
    public boolean backDelegated = false;    // 戻る処理をActivityへ委譲した直後の再呼び出しを止めるフラグ
    public final SilentShutterCallback shutterCallback = new SilentShutterCallback();
    public final PhotoCaptureCallback pictureCallback = new PhotoCaptureCallback(this);
    public boolean shutterPending = false;

    /**
     * Shared by the five buttons of the send overlay; showSendOverlay attaches it and
     * dismissSendOverlay detaches it again.
     */
    public final ActionClickListener clickListener = new ActionClickListener(this, 19);

    /**
     * Decodes the file in two passes: the first reads only the dimensions, the second decodes with
     * an inSampleSize chosen so the image is not much larger than the requested size.
     */
    public static Bitmap readScaledBitmap(int reqWidth, int reqHeight, String path) {
        // 画像のサイズだけを先に読み込む
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Integer division on each axis, keeping the larger ratio. Example: a 4000x3000 file with
        // a 1080x1920 request gives 4000/1080 = 3 and 3000/1920 = 1, so scale is 3. A file smaller
        // than the request gives 0, which the decoder treats as no subsampling.
        int scale = Math.max(options.outWidth / reqWidth, options.outHeight / reqHeight);

        AndroidUtil.logVerbose("readBitmapFile", "width:" + reqWidth + " height:" + reqHeight + " scale:" + scale);

        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns true when the back press was handled here. A send overlay is closed first whatever
     * the screen; after that the choice depends on screenMode, and false lets the caller carry on
     * with its own back handling.
     */
    @Override
    public final boolean isRootScreen() {
        // 戻るボタン制御
        if (backDelegated) {
            // The flag is set just before handing back to the activity, which can call back into
            // this method; clearing it here makes only that one re-entrant call return false.
            backDelegated = false;
            return false;
        }
        if (sendOverlay != null) {
            dismissSendOverlay();
            return true;
        } else if (screenMode == 0) { // カメラ画面
            FragmentActivity activity = this.getActivity();
            if (activity instanceof PhotoSendActivity) {
                backDelegated = true;
                return ((PhotoSendActivity) activity).tryConsumeBack();
            }
        } else if (screenMode == 1) { // トリミング画面
            // Back from trim asks for confirmation; onResult sees the "back" tag and, on result 1,
            // resets to the camera or passes the back to the activity.
            AppDialogFragment dialog = AppDialogFragment.newMessageDialog(this.appContext.getString(
                            jp.co.renbezo.spnavi.R.string.dialog_camera_returntop_title_one),
                    this.appContext.getString(jp.co.renbezo.spnavi.R.string.dialog_camera_returntop),
                    this.appContext.getString(jp.co.renbezo.spnavi.R.string.cancel),
                    this.appContext.getString(jp.co.renbezo.spnavi.R.string.ok));
            dialog.callback = this;
            this.showDialog("back", dialog);
            return true;
        } else if (screenMode == 2) { // 編集画面からトリミング画面へ戻る
            showTrimMode(true);
            return true;
        }

        return false;
    }

    @Override
    public final boolean isRootScreenCheck() {
        if (screenMode == 0) {
            return false;
        } else {
            AppDialogFragment dialog = AppDialogFragment.newMessageDialog(this.appContext.getString(
                    jp.co.renbezo.spnavi.R.string.dialog_camera_returntop_title),
                    this.appContext.getString(jp.co.renbezo.spnavi.R.string.dialog_camera_returntop),
                    this.appContext.getString(jp.co.renbezo.spnavi.R.string.cancel),
                    this.appContext.getString(jp.co.renbezo.spnavi.R.string.ok));
            dialog.callback = this;
            this.showDialog("finish", dialog);
            return true;
        }
    }

    /**
     * Switches to the camera screen. With animate true, only panels whose visibility changes are
     * animated; with false, every panel is set at once, which is how the first layout is done.
     */
    public final void showCameraMode(boolean animate) {
        setTitleRes(jp.co.renbezo.spnavi.R.string.takephoto);
        setBackEnabled(false);
        screenMode = 0;
        if (animate) {
            this.animateIn(this.cameraButton, jp.co.renbezo.spnavi.R.anim.slide_right_enter);
            this.animateOut(this.stampButton, jp.co.renbezo.spnavi.R.anim.slide_right_exit);
            this.animateIn(this.cameraSettingLayout, jp.co.renbezo.spnavi.R.anim.slide_left_enter);
            // The camera flow has no image list, so the list is hidden without an exit animation.
            if (this.launchMode == 0) {
                this.selectImageList.setVisibility(View.GONE);
            } else {
                this.animateOut(this.selectImageList, jp.co.renbezo.spnavi.R.anim.slide_left_exit);
            }

            this.animateOut(this.stampSelector, jp.co.renbezo.spnavi.R.anim.slide_right_exit);
            this.animateOut(this.editLayout, jp.co.renbezo.spnavi.R.anim.slide_right_exit);
            this.animateOut(this.trimLayout, jp.co.renbezo.spnavi.R.anim.slide_right_exit);
            this.animateOut(this.stampListLayout, jp.co.renbezo.spnavi.R.anim.slide_left_exit);
            this.animateOut(this.shareLayout, jp.co.renbezo.spnavi.R.anim.slide_left_exit);
        } else {
            this.cameraButton.setVisibility(View.VISIBLE);
            this.stampButton.setVisibility(View.GONE);
            this.cameraSettingLayout.setVisibility(View.VISIBLE);
            this.selectImageList.setVisibility(View.GONE);
            this.stampSelector.setVisibility(View.GONE);
            this.editLayout.setVisibility(View.GONE);
            this.trimLayout.setVisibility(View.GONE);
            this.stampListLayout.setVisibility(View.GONE);
            this.shareLayout.setVisibility(View.GONE);
        }

        this.cameraSurface.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps mainPicture laid out, so the width and height that
        // showPhoto, renderPhoto and configureCamera depend on stay set.
        this.mainPicture.setVisibility(View.INVISIBLE);
        this.mainPicture.setTouchEventEnabled(false);
        this.frameImage.setVisibility(View.GONE);
        this.stampTable.setVisibility(View.GONE);
    }

    /**
     * Shows one of the overlay's three panels: notice for step 1, sending for step 2, finish for
     * step 3, hiding the other two. The slide direction comes from comparing step with
     * lastSendStep, so moving back uses mirrored animations. Example: going from step 2 to step 1
     * enters notice with slide_left_enter and exits sending with slide_right_exit. Panels already
     * in the right state are left alone, because animateIn and animateOut skip them.
     */
    public final void updateSendingStep(int step) {
        if (this.sendOverlay != null) {
            int layout;
            if (step == 1) {
                // Despite its name, layout holds an animation resource id.
                layout = step < this.lastSendStep ? jp.co.renbezo.spnavi.R.anim.slide_left_enter : jp.co.renbezo.spnavi.R.anim.slide_right_enter;
                this.animateIn(this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.layout_notice), layout);
            } else {
                layout = step < this.lastSendStep ? jp.co.renbezo.spnavi.R.anim.slide_right_exit : jp.co.renbezo.spnavi.R.anim.slide_left_exit;
                this.animateOut(this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.layout_notice), layout);
            }

            if (step == 2) {
                layout = step < this.lastSendStep ? jp.co.renbezo.spnavi.R.anim.slide_left_enter : jp.co.renbezo.spnavi.R.anim.slide_right_enter;
                this.animateIn(this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.layout_sending), layout);
                ((AnimationDrawable) ((ImageView) this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.image_sending_photo)).getDrawable()).start();
            } else {
                layout = step < this.lastSendStep ? jp.co.renbezo.spnavi.R.anim.slide_right_exit : jp.co.renbezo.spnavi.R.anim.slide_left_exit;
                this.animateOut(this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.layout_sending), layout);
                ((AnimationDrawable) ((ImageView) this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.image_sending_photo)).getDrawable()).stop();
            }

            if (step == 3) {
                layout = step < this.lastSendStep ? jp.co.renbezo.spnavi.R.anim.slide_left_enter : jp.co.renbezo.spnavi.R.anim.slide_right_enter;
                this.animateIn(this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.layout_finish), layout);
            } else {
                layout = step < this.lastSendStep ? jp.co.renbezo.spnavi.R.anim.slide_right_exit : jp.co.renbezo.spnavi.R.anim.slide_left_exit;
                this.animateOut(this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.layout_finish), layout);
            }

            // Remembered so the next call can tell whether it is moving forward or back;
            // dismissSendOverlay resets it to 0.
            this.lastSendStep = step;
        }
    }

    /**
     * Switches to the trim screen, where mainPicture takes touch input for panning and zooming and
     * the frame and stamp layers are hidden. The image list appears only when images were passed
     * in, that is when launchMode is not 0.
     */
    public final void showTrimMode(boolean animate) {
        setTitleRes(jp.co.renbezo.spnavi.R.string.trim);
        setBackEnabled(true);
        screenMode = 1;
        if (animate) {
            this.animateOut(this.cameraButton, jp.co.renbezo.spnavi.R.anim.slide_right_exit);
            this.animateOut(this.stampButton, jp.co.renbezo.spnavi.R.anim.slide_right_exit);
            this.animateOut(this.cameraSettingLayout, jp.co.renbezo.spnavi.R.anim.slide_left_exit);
            if (this.launchMode == 0) {
                this.selectImageList.setVisibility(View.GONE);
            } else {
                this.animateIn(this.selectImageList, jp.co.renbezo.spnavi.R.anim.slide_left_enter);
            }

            this.animateOut(this.stampSelector, jp.co.renbezo.spnavi.R.anim.slide_right_exit);
            this.animateOut(this.editLayout, jp.co.renbezo.spnavi.R.anim.slide_right_exit);
            this.animateIn(this.trimLayout, jp.co.renbezo.spnavi.R.anim.slide_right_enter);
            this.animateOut(this.stampListLayout, jp.co.renbezo.spnavi.R.anim.slide_left_exit);
            this.animateOut(this.shareLayout, jp.co.renbezo.spnavi.R.anim.slide_left_exit);
        } else {
            this.cameraButton.setVisibility(View.GONE);
            this.stampButton.setVisibility(View.GONE);
            this.cameraSettingLayout.setVisibility(View.GONE);
            this.selectImageList.setVisibility(this.launchMode == 0 ? View.GONE : View.VISIBLE);
            this.stampSelector.setVisibility(View.GONE);
            this.editLayout.setVisibility(View.GONE);
            this.trimLayout.setVisibility(View.VISIBLE);
            this.stampListLayout.setVisibility(View.GONE);
            this.shareLayout.setVisibility(View.GONE);
        }

        this.cameraSurface.setVisibility(View.INVISIBLE);
        this.mainPicture.setVisibility(View.VISIBLE);
        this.mainPicture.setTouchEventEnabled(true);
        this.frameImage.setVisibility(View.GONE);
        this.stampTable.setVisibility(View.GONE);
    }

    /**
     * Keeps only groups with status 1 that either have no local record or have a record whose
     * excludeFlag is 0; a group found with any other excludeFlag is dropped. The result keeps the
     * input order.
     */
    public final ArrayList filterStamps(ArrayList groups) {
        ArrayList<GroupItem> stamps = new ArrayList<GroupItem>();
        // The constructed object is discarded and the lookup goes through a static method; this
        // file creates StampDatabase, StampRepository and StampHistoryManager this way before
        // using their static members.
        new StampDatabase(this.appContext);
        for (Object entry : groups) {
            GroupItem item = (GroupItem) entry;
            if (item.status == 1) {
                GroupItem dbItem = StampDatabase.findStamp(item.groupId);
                if (dbItem == null || dbItem.excludeFlag == 0) {
                    stamps.add(item);
                }
            }
        }

        return stamps;
    }

    /**
     * Last step passed to updateSendingStep; 0 means no overlay step has been shown yet.
     */
    public int lastSendStep = 0;
    /** Set once a send error dialog is shown, so later failures of the same send show none. */
    public boolean errorShown = false;

    /**
     * Detaches the five button listeners and removes the overlay from the activity's window. The
     * null check makes repeated calls harmless, which matters because onDestroyView and several
     * dialog results all call this.
     */
    public final void dismissSendOverlay() {
        if (this.sendOverlay != null) {
            this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.btn_return).setOnClickListener(null);
            this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.btn_delete).setOnClickListener(null);
            this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.btn_cancel).setOnClickListener(null);
            this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.btn_exit).setOnClickListener(null);
            this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.btn_photo_send).setOnClickListener(null);
            this.getActivity().getWindowManager().removeView(this.sendOverlay);
            this.sendOverlay = null;
            this.lastSendStep = 0;
        }
    }

    /**
     * Draws the photo at index into a new bitmap the size of mainPicture: base image, then frame,
     * then stamps, then an optional downscale to fit width by height while keeping the aspect
     * ratio. The base comes from a snapshot of mainPicture for kind 0, from a file path for kind
     * 1, or from a media id for kind 2, where kind is refCount minus 1.
     */
    public final Bitmap renderPhoto(MessengerIpcClient photo, int width, int height) {
        Bitmap p = null;
        Matrix photoMatrix = null;
        int kind = (photo.refCount - 1);
        // 合成後に元画像を破棄するかどうか
        boolean recycleSource = true;

        switch (kind) {
            case 0:
                // The cached drawing is copied with createBitmap before destroyDrawingCache, so
                // the copy survives after the cache is freed. An identity matrix is used because
                // the snapshot already matches the view's size.
                this.mainPicture.setDrawingCacheEnabled(true);
                p = Bitmap.createBitmap(this.mainPicture.getDrawingCache());
                this.mainPicture.destroyDrawingCache();
                this.mainPicture.setDrawingCacheEnabled(false);
                photoMatrix = new Matrix();
                break;
            case 1: {
                ItemCode image = (ItemCode) photo.context;
                WindowManager windowManager = (WindowManager) this.appContext.getSystemService(Context.WINDOW_SERVICE);
                Display disp = windowManager.getDefaultDisplay();
                Point dispSize = new Point();
                disp.getSize(dispSize);

                p = readScaledBitmap(dispSize.x, dispSize.y, image.path);
                if (null != p) {
                    // 行列設定
                    photoMatrix = image.matrix;
                    // A photo with no saved matrix is fitted to mainPicture, so the output matches
                    // what showPhoto would display for it.
                    if (photoMatrix == null) {
                        photoMatrix = BitmapUtils.getFitMatrix(p.getHeight(), p.getWidth(),
                                this.mainPicture.getHeight(), this.mainPicture.getWidth());
                    }
                } else {
                    // Nothing was decoded, so there is nothing to recycle at the end; the same
                    // holds for the default case.
                    recycleSource = false;
                }
                break;
            }
            case 2: {
                ItemCode image = (ItemCode) photo.context;
                p = BitmapUtils.getBitmapFromUri(this.appContext, Long.parseLong(image.path),
                        this.mainPicture.getWidth(), this.mainPicture.getHeight());
                if (null != p) {
                    photoMatrix = image.matrix;
                    if (photoMatrix == null) {
                        photoMatrix = BitmapUtils.getFitMatrix(p.getHeight(), p.getWidth(),
                                this.mainPicture.getHeight(), this.mainPicture.getWidth());
                    }
                } else {
                    recycleSource = false;
                }
                break;
            }
            default:
                recycleSource = false;
        }

        // The canvas starts all zero, and RGB_565 has no alpha, so anything the base image does
        // not cover stays black in the output.
        Bitmap out = Bitmap.createBitmap(this.mainPicture.getWidth(), this.mainPicture.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(out);
        if (p != null) {
            canvas.drawBitmap(p, photoMatrix, null);
        }

        String framePath = ((ItemCode) photo.executor).path;
        if (framePath != null) {
            Bitmap frameBitmap = BitmapUtils.decodeSampledBitmapFromFile(0, 0, framePath);
            Matrix frameMatrix = new Matrix();
            // The frame is scaled on each axis separately to cover the canvas exactly. Example: a
            // 720x960 frame on a 1080x1440 view is scaled by 1.5 on both axes, while a frame with
            // another aspect ratio would be stretched.
            frameMatrix.postScale((float) this.mainPicture.getWidth() / frameBitmap.getWidth(),
                    (float) this.mainPicture.getHeight() / frameBitmap.getHeight());
            canvas.drawBitmap(frameBitmap, frameMatrix, null);
            frameBitmap.recycle();
        }

        // Stamps are drawn in list order with the matrices they carry, so later entries cover
        // earlier ones.
        for (ItemCode stampCode : (ArrayList<ItemCode>) photo.pending) {
            String stampPath = stampCode.path;
            Matrix stampMatrix = stampCode.matrix;
            Bitmap stampBitmap = BitmapUtils.decodeSampledBitmapFromFile(0, 0, stampPath);
            canvas.drawBitmap(stampBitmap, stampMatrix, null);
            stampBitmap.recycle();
        }

        // 指定サイズより大きい場合のみ縮小する
        if (width < out.getWidth() || height < out.getHeight()) {
            Matrix m = new Matrix();
            int outWidth = out.getWidth();
            int outHeight = out.getHeight();
            float widthScale = (float) width / outWidth;
            float heightScale = (float) height / outHeight;
            // The smaller ratio is used on both axes so the result fits inside the limit. Example:
            // 1080x1440 with a 540x540 limit gives 0.5 and 0.375, so both axes use 0.375 and the
            // result is 405x540. Passing Integer.MAX_VALUE for both limits never scales.
            if (widthScale < heightScale) {
                m.postScale(widthScale, widthScale);
            } else {
                m.postScale(heightScale, heightScale);
            }
            Bitmap scaled = Bitmap.createBitmap(out, 0, 0, outWidth, outHeight, m, true);
            out.recycle();
            out = scaled;
        }

        if (recycleSource) {
            p.recycle();
        }

        return out;
    }

    /**
     * Looks up the file path and orientation of a media id and returns a thumbnail rotated by that
     * many degrees, or null when the id has no row. On one device model the thumbnail is made from
     * the file (decoded at about 256 pixels, then center-cropped to 96x96); on all others the
     * MediaStore thumbnail is used.
     */
    public final Bitmap loadMediaThumbnail(long id) {
        ContentResolver contentResolver = this.getContext().getContentResolver();
        String[] cursorCols = new String[]{"_data", "orientation"};
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursorCols, "_id = ?", new String[]{String.valueOf(id)}, null);
        Bitmap p = null;
        if (null != cursor && cursor.moveToFirst()) {
            int orientation = cursor.getInt(cursor.getColumnIndex("orientation"));

            if ("F-01H".equals(Build.MODEL)) {
                if (cursor.moveToFirst()) {
                    this.getContext();
                    Bitmap bmpTemp = BitmapUtils.decodeSampledBitmapFromFile(256, 256, cursor.getString(cursor.getColumnIndex("_data")));
                    p = ThumbnailUtils.extractThumbnail(bmpTemp, 96, 96);
                } else {
                    orientation = 0;
                }

                cursor.close();
                if (p != null) {
                    if (orientation == 0) {
                        return p;
                    } else {
                        Matrix bmpMatrix = new Matrix();
                        bmpMatrix.postRotate(orientation);
                        Bitmap bmpCache2 = p;
                        // Rotating returns a new bitmap; the unrotated one is not recycled here.
                        return Bitmap.createBitmap(bmpCache2, 0, 0, bmpCache2.getWidth(), bmpCache2.getHeight(), bmpMatrix, true);
                    }
                }
            } else {
                cursor.close();
                if (orientation == 0) {
                    return MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, 3, null);
                }

                Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, 3, null);
                Matrix bmpMatrix2 = new Matrix();
                bmpMatrix2.postRotate(orientation);
                if (null != bitmap) {
                    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), bmpMatrix2, true);
                }
            }
        }

        // The branches above already close the cursor; this covers the remaining case where the
        // first row could not be read.
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
        return p;
    }

    /**
     * Writes the composite of photos[index] to path plus filename as a JPEG at quality 100,
     * creating the folder first. Returns true only when compress reports success; an index past
     * the end, a null render or any stream exception gives false.
     */
    public final boolean saveTempImage(int index, String path, String filename) {
        // A trailing slash is added so that joining path and filename cannot run the folder name
        // into the file name.
        if (!path.endsWith("/")) {
            path = path.concat("/");
        }

        File dir = new File(path);
        if (!dir.exists()) {
            AndroidUtil.logVerbose("", "mkdir:" + dir.mkdirs());
        }

        filename = ApiUtils.joinStrings(path, filename);
        AndroidUtil.logDebug(PhotoSendFragment.class.getSimpleName(), "save file start!!" + filename);
        boolean saved = false;
        if (this.photos.length > index) {
            Bitmap p = this.renderPhoto(this.photos[index], Integer.MAX_VALUE, Integer.MAX_VALUE);
            if (p != null) {
                try (FileOutputStream bmpFile = new FileOutputStream(filename)) {
                    boolean compressed = p.compress(Bitmap.CompressFormat.JPEG, 100, bmpFile);
                    bmpFile.close();
                    saved = compressed;
                } catch (Exception ex) {
                    AndroidUtil.logError(PhotoSendFragment.class.getSimpleName(), "Fail to save image file." + ex.toString());
                }
            }
        }

        return saved;
    }

    /**
     * Chooses a preview size close to the surface's parent, resizes the SurfaceView to fit inside
     * the parent with the preview's aspect ratio, picks a picture size, and sets the flash button
     * from the current flash mode. It must run after layout, because a parent of width or height 0
     * makes both ratios 0 and gives a surface of 0x0.
     */
    public final void configureCamera(Camera.Parameters parameters) {
        ViewGroup.LayoutParams layout = this.cameraSurface.getLayoutParams();

        List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
        View parent = (View) this.cameraSurface.getParent();
        Camera.Size prevSize = BitmapUtils.getOptimalPreviewSize(parent.getWidth(), parent.getHeight(), previewSizeList);
        if (previewSizeList != null) {
            parameters.setPreviewSize(prevSize.width, prevSize.height);
            double v = (double) parent.getWidth() / (double) prevSize.width;
            double vertical = (double) parent.getHeight() / (double) prevSize.height;
            // The smaller ratio wins so the surface fits inside the parent. Example: a 1080x1920
            // parent and a 1920x1080 preview give 0.5625 and about 1.78, so the surface becomes
            // 1080x607.
            if (v > vertical) {
                layout.width = (int) ((double) prevSize.width * vertical);
                layout.height = (int) ((double) prevSize.height * vertical);
            } else {
                layout.width = (int) ((double) prevSize.width * v);
                layout.height = (int) ((double) prevSize.height * v);
            }
            AndroidUtil.logDebug(PhotoSendFragment.class.getSimpleName(), "cameaview w = " + layout.width + ", h=" + layout.height);
            this.cameraSurface.setLayoutParams(layout);
        } else {
            parameters.setPreviewSize(layout.width, layout.height);
        }

        List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
        boolean check = false;
        Iterator fixedPictureSize = pictureSizeList.iterator();

        while (fixedPictureSize.hasNext()) {
            Camera.Size fps = (Camera.Size) fixedPictureSize.next();
            if (prevSize.width == fps.width && prevSize.height == fps.height) {
                check = true;
            }
        }

        // Using the preview size for pictures keeps the capture at the aspect ratio the user saw;
        // when that size cannot be used for pictures, the best picture size for the surface's new
        // size is taken instead.
        if (check) {       // Pictureサイズはサポート対象
            parameters.setPictureSize(prevSize.width, prevSize.height);
        } else {
            AndroidUtil.logWarning(PhotoSendFragment.class.getSimpleName(), "picture size not supported");
            Camera.Size pictureSize = BitmapUtils.getOptimalPreviewSize(layout.width, layout.height, pictureSizeList);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }

        ArrayList flashModes = AndroidUtil.getSupportedFlashModes(parameters);
        if (flashModes == null) {
            this.flashButton.setEnabled(false);
        } else {
            if (parameters.getFlashMode().equals("off")) {
                this.flashButton.setImageLevel(this.appContext.getResources().getInteger(
                        jp.co.renbezo.spnavi.R.integer.btn_icon_flash_level_none));
            } else if (parameters.getFlashMode().equals("on")) {
                this.flashButton.setImageLevel(this.appContext.getResources().getInteger(
                        jp.co.renbezo.spnavi.R.integer.btn_icon_flash_level_on));
            } else if (parameters.getFlashMode().equals("auto")) {
                this.flashButton.setImageLevel(this.appContext.getResources().getInteger(
                        jp.co.renbezo.spnavi.R.integer.btn_icon_flash_level_auto));
            }

            // With a single supported mode there is nothing to cycle through, so the button is
            // disabled; its icon still shows that mode.
            this.flashButton.setEnabled(flashModes.size() > 1);
        }
    }

    /**
     * Shows photos[index] in mainPicture along with its frame and stamp views, and makes it the
     * current photo. Kinds other than 1 and 2 return at once and leave the views and
     * currentPhotoIndex unchanged.
     */
    public final void showPhoto(int index) {
        AndroidUtil.logDebug(PhotoSendFragment.class.getSimpleName(), "view change : " + index + " test width:" + this.mainPicture.getWidth() + " height:" + this.mainPicture.getHeight());
        MessengerIpcClient p = this.photos[index];
        AndroidUtil.logVerbose(PhotoSendFragment.class.getSimpleName(), "show Photo");
        Bitmap b = null;
        int kind = (p.refCount - 1);
        Matrix m = null;
        ItemCode image = ((ItemCode) p.context);
        switch (kind) {
            case 1:
                WindowManager windowManager = (WindowManager) this.appContext.getSystemService(Context.WINDOW_SERVICE);
                Display disp = windowManager.getDefaultDisplay();
                Point dispSize = new Point();
                disp.getSize(dispSize);

                b = readScaledBitmap(dispSize.x, dispSize.y, image.path);
                break;
            case 2:
                b = BitmapUtils.getBitmapFromUri(this.appContext, Long.parseLong(image.path), this.mainPicture.getWidth(), this.mainPicture.getHeight());
                break;
            default:
                return;
        }

        m = image.matrix;
        if (b == null) {
            this.mainPicture.setImageDrawable(null);
        } else {
            // A fit matrix computed the first time is stored back in the ItemCode, so trimming
            // starts from it and renderPhoto later draws with the same transform.
            if (m == null) {
                m = BitmapUtils.getFitMatrix(b.getHeight(), b.getWidth(),
                        this.mainPicture.getHeight(), this.mainPicture.getWidth());
                if (image.matrix == null) {
                    image.matrix = m;
                } else {
                    image.matrix.set(m);
                }
            }

            this.mainPicture.setImageMatrix(m);
            this.mainPicture.setImageBitmap(b);
        }

        if (image.matrix == null) {
            image.matrix = m;
        } else {
            image.matrix.set(m);
        }

        AndroidUtil.logVerbose(PhotoSendFragment.class.getSimpleName(), "show Frame");
        // Cleared first so the previous photo's frame is not shown while the new one loads; the
        // frame bitmap is set later by FrameImageCallback.
        this.frameImage.setImageDrawable(null);
        String framePath = ((ItemCode) p.executor).path;
        if (framePath != null) {
            this.imageLoader.loadBitmap(framePath, new FrameImageCallback(this, 1));
        }

        AndroidUtil.logVerbose(PhotoSendFragment.class.getSimpleName(), "show Stamp");
        // The stamp layer is rebuilt from pending: each ItemCode becomes a view with its saved
        // matrix, its id as tag for the delete button, and a bitmap loaded in the background.
        this.stampTable.removeAllViews();
        for (ItemCode code : (ArrayList<ItemCode>) p.pending) {
            String stampPath = code.path;
            if (stampPath != null) {
                ScalableView stampView = new ScalableView(this.appContext);
                stampView.setScaleType(ImageView.ScaleType.MATRIX);
                stampView.setImageMatrix(code.matrix);
                stampView.setOnTouchListener(this.stampTouchListener);
                stampView.setTag(Integer.valueOf(code.id));

                this.stampTable.addView(stampView);
                this.imageLoader.loadBitmap(stampPath, new BitmapLoadCallback(stampView, 0));
            }
        }

        this.updateStampWhiteLine();
        this.currentPhotoIndex = index;
    }

    /**
     * Adds a stamp view, tagged with nextStampTag, whose bitmap StampBitmapCallback places around
     * centerX, centerY, then records selectedStampPath in the usage history. A path already in the
     * history only gets its timestamp updated; a new path is inserted and the history is cut back
     * to the 60 most recent rows.
     */
    public final void addStampToPhoto(int centerX, int centerY, String stampPath) {
        // Analytics tag of group id and grid position, e.g. group "12" at position 3 gives "12-3",
        // and a pick from the history gives "-1-3".
        String tag = String.format("%s-%d", this.stampGroupId, Integer.valueOf(this.selectedStampPosition));
        AppUtil.sendAnalyticsEvent(this.appContext, "PhotoSend", "Stamp", tag);
        ScalableView stampView = new ScalableView(this.appContext);
        stampView.setScaleType(ImageView.ScaleType.MATRIX);
        stampView.setOnTouchListener(this.stampTouchListener);
        stampView.setTag(Integer.valueOf(this.nextStampTag));
        this.stampTable.addView(stampView);
        this.imageLoader.loadBitmap(stampPath, new StampBitmapCallback(this, centerX, centerY, stampView));
        this.nextStampTag++;

        // スタンプの使用履歴を更新
        new StampHistoryManager(this.appContext);
        String historyPath = this.selectedStampPath;
        boolean exists = false;
        try {
            Cursor cursor = StampHistoryManager.helper.getReadableDatabase()
                    .rawQuery("select * from stamp_history_table where filepath = ?",
                            new String[]{String.valueOf(historyPath)});
            try {
                exists = cursor.moveToFirst();
            } catch (SQLiteException e) {
                AndroidUtil.logError(StampHistoryManager.class.getSimpleName(), e.getMessage());
                // The inner rethrow sends the error to the outer catch; the finally block closes
                // the cursor first either way, and exists stays false, so the path is treated as
                // new.
                throw e;
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            AndroidUtil.logError(StampHistoryManager.class.getSimpleName(), e.getMessage());
        }

        if (!exists) {
            if (historyPath != null) {
                SQLiteDatabase writableDatabase = null;
                try {
                    writableDatabase = StampHistoryManager.helper.getWritableDatabase();
                } catch (SQLiteException e) {
                    AndroidUtil.logError(StampHistoryManager.class.getSimpleName(), "exception : " + e.getMessage());
                }
                if (writableDatabase != null) {
                    writableDatabase.beginTransaction();
                    try {
                        SQLiteStatement statement = writableDatabase.compileStatement("insert into stamp_history_table (filepath, lastusedate) values (?, ?);");
                        statement.bindString(1, historyPath);
                        Calendar now = Calendar.getInstance();
                        // Timestamps use a zero-padded year-first format, so ordering the strings
                        // with "order by lastusedate desc" is the same as ordering by time.
                        statement.bindString(2, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now.getTime()));
                        // The transaction is committed only when the statement reports a row id of
                        // 0 or more; otherwise endTransaction rolls it back.
                        if (statement.executeInsert() >= 0L) {
                            writableDatabase.setTransactionSuccessful();
                        }
                        statement.close();
                    } catch (SQLiteException e) {
                        AndroidUtil.logError(StampHistoryManager.class.getSimpleName(), e.getMessage());
                    } finally {
                        writableDatabase.endTransaction();
                    }
                }
            }

            // 履歴は新しい順に60件まで残す
            try {
                SQLiteDatabase writableDatabase = StampHistoryManager.helper.getWritableDatabase();
                Cursor cursor = writableDatabase.rawQuery("select * from stamp_history_table order by lastusedate desc",
                        null);
                try {
                    if (cursor.moveToFirst()) {
                        int count = 0;
                        do {
                            String filePath = cursor.getString(cursor.getColumnIndex("filepath"));
                            // Rows are read newest first, and the 61st onward are deleted by path.
                            // Example: with 62 rows, the ones at count 60 and 61 are removed.
                            // Trimming still runs when historyPath is null and nothing was
                            // inserted.
                            if (count >= 60) {
                                try {
                                    AndroidUtil.logDebug(StampHistoryManager.class.getSimpleName(), "delete" + count + " : " + filePath);
                                    writableDatabase.delete("stamp_history_table", "filepath = ?",
                                            new String[]{String.valueOf(filePath)});
                                } catch (SQLiteException e) {
                                    AndroidUtil.logError(StampHistoryManager.class.getSimpleName(), "exception : " + e.getMessage());
                                }
                            }
                            count++;
                        } while (cursor.moveToNext());
                    }
                } catch (SQLiteException e) {
                    AndroidUtil.logError(StampHistoryManager.class.getSimpleName(), "exception : " + e.getMessage());
                    throw e;
                } finally {
                    cursor.close();
                }
            } catch (SQLiteException e) {
                AndroidUtil.logError(StampHistoryManager.class.getSimpleName(), e.getMessage());
            }
            return;
        }

        if (historyPath != null) {
            SQLiteDatabase writableDatabase;
            try {
                writableDatabase = StampHistoryManager.helper.getWritableDatabase();
            } catch (SQLiteException e) {
                AndroidUtil.logError(StampHistoryManager.class.getSimpleName(), e.getMessage());
                return;
            }
            writableDatabase.beginTransaction();
            try {
                SQLiteStatement statement = writableDatabase.compileStatement("update stamp_history_table set lastusedate  = ? where filepath = ?");
                Calendar now = Calendar.getInstance();
                statement.bindString(1, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now.getTime()));
                statement.bindString(2, historyPath);
                if (statement.executeInsert() >= 0L) {
                    writableDatabase.setTransactionSuccessful();
                }
                statement.close();
            } catch (SQLiteException e) {
                AndroidUtil.logError(StampHistoryManager.class.getSimpleName(), e.getMessage());
            } finally {
                writableDatabase.endTransaction();
            }
        }
    }

    /**
     * Only the last child, the one drawn on top, gets the white outline; it is also the view the
     * delete button removes, so this must run after every add or remove.
     */
    public final void updateStampWhiteLine() {
        int len = this.stampTable.getChildCount();
        for (int i = 0; i < len; ++i) {
            View child = this.stampTable.getChildAt(i);
            if (child instanceof ScalableView) {
                ((ScalableView) child).setViewWhiteLine(i == len - 1);
            }
        }
    }

    /**
     * Does nothing unless the view is visible. The tag is set to FALSE as the view's target state
     * and VisibilityAnimationListener is handed the view for the end of the animation; the view
     * stays VISIBLE while the animation runs.
     */
    public final void animateOut(View view, int animRes) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setTag(Boolean.FALSE);
            Animation animation = AnimationUtils.loadAnimation(this.appContext, animRes);
            animation.setAnimationListener(new VisibilityAnimationListener(view, 1));
            view.startAnimation(animation);
        }
    }

    /**
     * Does nothing for a view that is already visible. The view is made visible before the
     * animation starts so the entering animation is drawn, and its tag is set to TRUE.
     */
    public final void animateIn(View view, int animRes) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this.appContext, animRes);
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
            view.setTag(Boolean.TRUE);
        }
    }

    /**
     * Fills the stamp grid for the selector position. Position 0 holds null in stampList and shows
     * the usage history; a group past its end date (availableDv 1) shows an empty grid and a
     * toast; any other group lists the files in its folder under stampdata in the app's files
     * directory.
     */
    @Override
    public final void onItemChange(int position) {
        // A position at or past the list size is treated like the history entry.
        GroupItem group = position < this.stampList.size() ? (GroupItem) this.stampList.get(position) : null;
        if (group == null) {
            // 使用履歴
            this.stampGrid.setVisibility(View.VISIBLE);
            this.stampListEmpty.setVisibility(View.GONE);
            this.stampGrid.smoothScrollToPosition(0);

            new StampHistoryManager(this.appContext);
            ArrayList items = null;
            SQLiteDatabase historyDb = null;
            try {
                historyDb = StampHistoryManager.helper.getReadableDatabase();
            } catch (SQLiteException e) {
                AndroidUtil.logError(StampHistoryManager.class.getSimpleName(), e.getMessage());
            }
            if (historyDb != null) {
                ArrayList paths = new ArrayList<>();
                try {
                    Cursor cursor = historyDb.rawQuery("select * from stamp_history_table order by lastusedate desc",
                            null);
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                paths.add(cursor.getString(cursor.getColumnIndex("filepath")));
                            } while (cursor.moveToNext());
                        }
                    } catch (SQLiteException e) {
                        AndroidUtil.logError(StampHistoryManager.class.getSimpleName(), "exception : " + e.getMessage());
                        throw e;
                    } finally {
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    AndroidUtil.logError(StampHistoryManager.class.getSimpleName(), e.getMessage());
                }
                items = paths;
            }
            // Paths come out newest first because of the query order, so the grid shows the most
            // recently used stamps first.
            File[] historyFiles = new File[items.size()];
            for (int i = 0; i < items.size(); ++i) {
                historyFiles[i] = new File((String) items.get(i));
            }

            this.stampMode = 1;
            this.stampGroupId = "-1";
            this.stampAdapter.setFiles(historyFiles);
            this.stampGrid.setAdapter(this.stampAdapter);
        } else {
            this.stampGroupId = group.groupId;
            int resourceDv = group.resourceDv;
            AndroidUtil.logVerbose("StampData", "GroupId:" + this.stampGroupId + " ResourceDv:" + resourceDv);
            // 有効期限切れのスタンプグループ
            if (group.availableDv == 1 && AppUtil.parseDateToMillis(group.endDate) < System.currentTimeMillis()) {
                this.stampAdapter.paths.clear();
                this.stampAdapter.notifyDataSetChanged();
                Toast.makeText(this.appContext, jp.co.renbezo.spnavi.R.string.stamp_outofdate_title, Toast.LENGTH_SHORT).show();
                // Returning here skips the grid reset to position 0 that the other paths end with.
                return;
            } else {
                this.stampMode = resourceDv;

                File[] files;
                StringBuilder builder = new StringBuilder().append(this.appContext.getFilesDir()).append("/stampdata/");
                File groupDir = new File(ApiUtils.appendTwo(this.stampGroupId, "/", builder));
                if (groupDir.exists()) {
                    files = BitmapUtils.listFilesSorted(groupDir);
                    if (files.length == 0) {
                        // A frame group with no files still gets one null slot, which the grid
                        // offers as "no frame".
                        if (this.stampMode == 2) {
                            this.stampAdapter.setFiles(new File[1]);
                        } else {
                            this.stampAdapter.paths.clear();
                            this.stampAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (this.stampMode == 2) {
                            // 先頭は「フレームなし」の枠として空けておく
                            File[] bf = new File[files.length + 1];
                            int i = 0;

                            while (i < files.length) {
                                // Every file moves up one slot so index 0 stays null. Example:
                                // files [a, b] become [null, a, b].
                                bf[i + 1] = files[i];
                                ++i;
                            }

                            files = bf;
                        }

                        this.stampAdapter.setFiles(files);
                    }
                } else {
                    this.stampAdapter.paths.clear();
                    this.stampAdapter.notifyDataSetChanged();
                }

                this.stampGrid.setAdapter(this.stampAdapter);
                if (this.stampAdapter.paths.size() == 0) {
                    this.stampGrid.setVisibility(View.GONE);
                    this.stampListEmpty.setVisibility(View.VISIBLE);
                } else {
                    this.stampGrid.setVisibility(View.VISIBLE);
                    this.stampListEmpty.setVisibility(View.GONE);
                }
            }
        }

        this.stampGrid.setSelection(0);
    }

    /**
     * Adds the send overlay as a full-screen, translucent, non-focusable view in the activity's
     * window. The null check stops a second overlay from being added, and step 1 is set before the
     * view is added.
     */
    public final void showSendOverlay() {
        if (this.sendOverlay == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            this.sendOverlay = LayoutInflater.from(this.getActivity()).inflate(jp.co.renbezo.spnavi.R.layout.layout_photo_send, (ViewGroup) null);
            this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.btn_return).setOnClickListener(this.clickListener);
            this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.btn_delete).setOnClickListener(this.clickListener);
            this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.btn_cancel).setOnClickListener(this.clickListener);
            this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.btn_exit).setOnClickListener(this.clickListener);
            this.sendOverlay.findViewById(jp.co.renbezo.spnavi.R.id.btn_photo_send).setOnClickListener(this.clickListener);
            this.updateSendingStep(1);
            this.getActivity().getWindowManager().addView(this.sendOverlay, params);
            // Made GONE right after being added because animateIn skips visible views; without
            // this the entering animation would not run.
            this.sendOverlay.setVisibility(View.GONE);
            this.animateIn(this.sendOverlay, jp.co.renbezo.spnavi.R.anim.slide_right_enter);
        }
    }

    /**
     * Request 1 returns from the stamp screen and rebuilds stampList and the selector labels just
     * as onCreate and onCreateView do. Request 4 returns from pairing and opens the send overlay
     * on RESULT_OK. Request 2 on RESULT_OK inserts one row into photo_twitter_log.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AndroidUtil.logDebug(PhotoSendFragment.class.getSimpleName(), "onActivityResult()");
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {     // スタンプの追加を反映
            new StampDatabase(this.appContext);
            this.stampList = StampDatabase.queryStamps("1", "viewnum desc");
            new StampRepository(this.appContext);
            ArrayList imagePathsOrUrl = this.filterStamps(StampRepository.queryStampList(true, false));
            this.stampList.addAll(imagePathsOrUrl);
            this.stampList.add(0, (Object) null);
            if (null != this.stampSelector) {
                String[] items = new String[this.stampList.size()];
                int i = 0;
                Iterator iterator = this.stampList.iterator();
                while (iterator.hasNext()) {
                    GroupItem stampItem = (GroupItem) iterator.next();
                    if (stampItem == null) {
                        items[i] = this.appContext.getString(jp.co.renbezo.spnavi.R.string.stamp_use_history);
                    } else {
                        items[i] = stampItem.title;
                    }
                    ++i;
                }

                this.stampSelector.setItems(items);
                // The current index is applied again after the items are replaced, keeping the
                // selector on the same position.
                int p = this.stampSelector.getCurrentItem();
                this.stampSelector.setCurrentItem(p);
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                this.showSendOverlay();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Context context = this.appContext;
                AndroidUtil.getOrCreateUuid(context);
                String jsid = AppPrefs.isLoggedIn(context) ? AppPrefs.getUsername(context) : "";
                String appVersion = AndroidUtil.getAppVersion(context);
                String osVersion = android.os.Build.VERSION.RELEASE;
                String carrier = AndroidUtil.getNetworkOperatorName2(context);
                long timestamp = System.currentTimeMillis();

                LogStore logStore = new LogStore(context);
                ContentValues values = new ContentValues();
                values.put("jsid", null == jsid ? "" : jsid);
                values.put("apl_ver", null == appVersion ? "" : appVersion);
                values.put("apl_id", "0000200");
                values.put("os_ver", null == osVersion ? "" : osVersion);
                values.put("carrier", carrier);
                values.put("timestamp", timestamp);

                // Locking on the helper serializes this insert with any other code that locks the
                // same helper object.
                synchronized (logStore.helper) {
                    try {
                        SQLiteDatabase db = logStore.helper.getWritableDatabase();
                        db.insert("photo_twitter_log", null, values);
                    } catch (SQLiteException e) {
                        AndroidUtil.logError(LogStore.class.getSimpleName(), e.toString());
                    }
                }
            }
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean isSpnaviApplication = activity.getApplication() instanceof SpnaviApplication;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();

        AndroidUtil.logDebug(PhotoSendFragment.class.getSimpleName(), "onClick");

        switch (id) {
            case jp.co.renbezo.spnavi.R.id.btn_add_stamp:
                Intent intent = PhotoStampActivity.createIntent(this.appContext, false);
                this.startActivityForResult(intent, 1);
                break;
            case jp.co.renbezo.spnavi.R.id.btn_camera:
                // The preview stops after takePicture, so previewReady is cleared; pictureCallback
                // receives the JPEG data, since the raw callback is null.
                if (this.previewReady) {
                    this.camera.takePicture(this.shutterCallback, (Camera.PictureCallback) null, this.pictureCallback);
                    this.previewReady = false;
                } else {    //プレビューが表示されていない場合は、Crop画面へ遷移
                    this.showTrimMode(true);
                }
                break;
            case jp.co.renbezo.spnavi.R.id.btn_camerachange:
                AndroidUtil.logDebug(PhotoSendFragment.class.getSimpleName(), "SetBtnChangeCameraClick");

                // The open camera is released before another is opened, since a camera device can
                // only be opened once at a time.
                if (this.camera != null) {
                    this.camera.stopPreview();
                    this.camera.release();
                    this.camera = null;
                    this.previewReady = false;
                }

                // Back switches to front and hides the flash button, front switches to back and
                // shows it, and any other id, such as -1, opens the back camera.
                if (this.currentCameraId == this.backCameraId) {
                    this.currentCameraId = this.frontCameraId;
                    this.flashButton.setVisibility(View.INVISIBLE);
                } else if (this.currentCameraId == this.frontCameraId) {
                    this.currentCameraId = this.backCameraId;
                    this.flashButton.setVisibility(View.VISIBLE);
                } else {
                    this.currentCameraId = this.backCameraId;
                }

                this.camera = Camera.open(this.currentCameraId);

                try {
                    this.camera.setPreviewDisplay(this.surfaceHolder);
                    this.previewReady = true;
                } catch (IOException ex) {
                    // A failed preview display is only logged and leaves previewReady false; the
                    // preview is still configured and started.
                    AndroidUtil.logError(PhotoSendFragment.class.getSimpleName(), "exception : " + ex.toString());
                }
                {
                    Camera.Parameters parameters = this.camera.getParameters();
                    this.configureCamera(parameters);
                    camera.setParameters(parameters);
                    this.camera.startPreview();
                }
                break;
            // Enters the edit screen. Touch on mainPicture is turned off so gestures go to the
            // stamp layer, and the frame and stamp layers are shown above the picture.
            case jp.co.renbezo.spnavi.R.id.btn_check:
                setTitleRes(jp.co.renbezo.spnavi.R.string.sendphoto);
                setBackEnabled(true);
                screenMode = 2;
                this.animateOut(this.cameraButton, jp.co.renbezo.spnavi.R.anim.slide_right_exit);
                this.animateIn(this.stampButton, jp.co.renbezo.spnavi.R.anim.slide_right_enter);
                this.animateOut(this.cameraSettingLayout, jp.co.renbezo.spnavi.R.anim.slide_left_exit);
                if (this.launchMode == 0) {
                    this.selectImageList.setVisibility(View.GONE);
                } else if (this.launchMode != 0) {
                    this.animateIn(this.selectImageList, jp.co.renbezo.spnavi.R.anim.slide_left_enter);
                }

                this.animateOut(this.stampSelector, jp.co.renbezo.spnavi.R.anim.slide_right_exit);
                this.animateIn(this.editLayout, jp.co.renbezo.spnavi.R.anim.slide_right_enter);
                this.animateOut(this.trimLayout, jp.co.renbezo.spnavi.R.anim.slide_right_exit);
                this.animateOut(this.stampListLayout, jp.co.renbezo.spnavi.R.anim.slide_left_exit);
                this.animateOut(this.shareLayout, jp.co.renbezo.spnavi.R.anim.slide_left_exit);
                this.cameraSurface.setVisibility(View.GONE);
                this.mainPicture.setVisibility(View.VISIBLE);
                this.mainPicture.setTouchEventEnabled(false);
                this.frameImage.setVisibility(View.VISIBLE);
                this.stampTable.setVisibility(View.VISIBLE);
                break;
            // A tap on the preview starts autofocus; onAutoFocus ignores the result, and any
            // exception, for example when no camera is open, is only logged.
            case jp.co.renbezo.spnavi.R.id.surfaceview_camera:
                AndroidUtil.logDebug(PhotoSendFragment.class.getSimpleName(), "autoFocus");
                try {
                    camera.autoFocus(this);
                } catch (Exception ex) {
                    AndroidUtil.logError(PhotoSendFragment.class.getSimpleName(), "autoFocus Failed");
                }
                break;
            // Renders the current photo to tweet_image.jpg under tmptwitter in the app files
            // directory and shares it through the app's FileProvider authority (package name plus
            // ".fileprovider"). When no app can handle the intent nothing happens. onResume
            // deletes the temporary file later.
            case jp.co.renbezo.spnavi.R.id.btn_share: {
                String path = AndroidUtil.getFilesDirPath(this.appContext);
                Intent shareIntent;
                if (this.saveTempImage(this.currentPhotoIndex, path + "tmptwitter/", "tweet_image.jpg")) {
                    shareIntent = new Intent();
                    shareIntent.setAction("android.intent.action.SEND");
                    shareIntent.setType("image/*");
                    shareIntent.putExtra("android.intent.extra.TEXT", this.appContext.getString(jp.co.renbezo.spnavi.R.string.photo_tweet_tag));
                    File imageFile = new File(path + "tmptwitter/" + "tweet_image.jpg");
                    shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.appContext, this.appContext.getPackageName() + ".fileprovider", imageFile));

                    try {
                        this.startActivity(shareIntent);
                    } catch (ActivityNotFoundException ex) {
                        // 共有先アプリが無い場合は何もしない
                    }
                } else {
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(
                            null,
                            this.getString(jp.co.renbezo.spnavi.R.string.photo_save_error),
                            this.getString(jp.co.renbezo.spnavi.R.string.ok));
                    this.showDialog("photo_save_error", dialog);
                }
                break;
            }
            // Same as share, but the intent is limited to one package; when that app is missing, a
            // dialog tagged "play_store_twitter" is shown with ExternalAppDialogListener variant
            // 0.
            case jp.co.renbezo.spnavi.R.id.btn_twitter: {
                String path = AndroidUtil.getFilesDirPath(this.appContext);
                Intent shareIntent;
                if (this.saveTempImage(this.currentPhotoIndex, path + "tmptwitter/", "tweet_image.jpg")) {
                    shareIntent = new Intent();
                    shareIntent.setAction("android.intent.action.SEND");
                    shareIntent.setPackage("com.twitter.android");
                    shareIntent.setType("image/*");
                    shareIntent.putExtra("android.intent.extra.TEXT", this.appContext.getString(jp.co.renbezo.spnavi.R.string.photo_tweet_tag));
                    File imageFile = new File(path + "tmptwitter/" + "tweet_image.jpg");
                    shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.appContext, this.appContext.getPackageName() + ".fileprovider", imageFile));

                    try {
                        this.startActivity(shareIntent);
                    } catch (ActivityNotFoundException ex) {
                        // アプリが無い場合はストアへの誘導ダイアログを出す
                        AppDialogFragment dialog = AppDialogFragment.newMessageDialog(this.getString(jp.co.renbezo.spnavi.R.string.dialog_title_ext_app_none),
                                this.getString(jp.co.renbezo.spnavi.R.string.dialog_msg_ext_app_none),
                                this.getString(jp.co.renbezo.spnavi.R.string.cancel),
                                this.getString(jp.co.renbezo.spnavi.R.string.ok));
                        dialog.callback = new ExternalAppDialogListener(this, 0);
                        this.showDialog("play_store_twitter", dialog);
                    }
                } else {
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(
                            null,
                            this.getString(jp.co.renbezo.spnavi.R.string.photo_save_error),
                            this.getString(jp.co.renbezo.spnavi.R.string.ok));
                    this.showDialog("photo_save_error", dialog);
                }
                break;
            }
            // Removes the top stamp view and the ItemCode in the current photo's pending list
            // whose id equals the view's tag. The loop breaks right after remove, so the list is
            // not iterated again after it changes.
            case jp.co.renbezo.spnavi.R.id.btn_dust:
                int childCount = this.stampTable.getChildCount();
                if (childCount > 0) {
                    View picture = this.stampTable.getChildAt(childCount - 1);
                    picture.setOnTouchListener(null);
                    this.stampTable.removeView(picture);
                    MessengerIpcClient photo = this.photos[this.currentPhotoIndex];
                    int stampId = (Integer) picture.getTag();
                    ArrayList<ItemCode> stamps = (ArrayList<ItemCode>) photo.pending;
                    for (ItemCode stamp : stamps) {
                        if (stamp.id == stampId) {
                            stamps.remove(stamp);
                            break;
                        }
                    }
                    this.updateStampWhiteLine();
                }
                break;
            case jp.co.renbezo.spnavi.R.id.btn_download_stamp:
                // The selector position indexes stampList directly, the same alignment
                // onItemChange relies on.
                GroupItem stampDownloadDialog = (GroupItem) this.stampList.get(this.stampSelector.getCurrentItem());
                StampDownloadDialog item = StampDownloadDialog.newInstance(new ReservationInfo(stampDownloadDialog));
                item.listener = this;
                this.showDialog("dialog", item);
                break;
            // Cycles the flash through the supported modes in list order, wrapping at the end.
            // Example: modes [off, auto, on] with "on" current give index 2, the last one, so the
            // next mode is "off". A current mode not in the list leaves the index at -1, which
            // selects the first mode.
            case jp.co.renbezo.spnavi.R.id.btn_flash:
                AndroidUtil.logDebug(PhotoSendFragment.class.getSimpleName(), "SetBtnFlashClick");

                // Flashの設定を切り替える
                Camera.Parameters parameters = this.camera.getParameters();

                ArrayList flashModes = AndroidUtil.getSupportedFlashModes(parameters);
                int flashIndex = -1;

                for (int nextFlashMode = 0; nextFlashMode < flashModes.size(); ++nextFlashMode) {
                    if (parameters.getFlashMode().equals(flashModes.get(nextFlashMode))) {
                        flashIndex = nextFlashMode;
                    }
                }

                String nextMode;
                if (flashIndex >= flashModes.size() - 1) {
                    nextMode = (String) flashModes.get(0);
                } else {
                    nextMode = (String) flashModes.get(flashIndex + 1);
                }

                AndroidUtil.logDebug(PhotoSendFragment.class.getSimpleName(), "SetBtnFlashClick next:" + nextMode);

                parameters.setFlashMode(nextMode);
                if (nextMode.equals("off")) {
                    this.flashButton.setImageLevel(this.appContext.getResources().getInteger(jp.co.renbezo.spnavi.R.integer.btn_icon_flash_level_none));
                } else if (nextMode.equals("on")) {
                    this.flashButton.setImageLevel(this.appContext.getResources().getInteger(jp.co.renbezo.spnavi.R.integer.btn_icon_flash_level_on));
                } else if (nextMode.equals("auto")) {
                    this.flashButton.setImageLevel(this.appContext.getResources().getInteger(jp.co.renbezo.spnavi.R.integer.btn_icon_flash_level_auto));
                }

                this.camera.setParameters(parameters);
                this.camera.startPreview();
                break;
            // Same flow as the Twitter button, but with line_image.jpg, no text extra, dialog tag
            // "play_store_line" and listener variant 1; the share panel starts closing first.
            case jp.co.renbezo.spnavi.R.id.btn_line:
                AppUtil.sendAnalyticsEvent(this.appContext, "PhotoSend", "TapLineButton", (String) null);

                this.animateOut(shareLayout, jp.co.renbezo.spnavi.R.anim.slide_left_exit);

                String lineDirPath = AndroidUtil.getFilesDirPath(this.appContext) + "tmptwitter/";
                if (this.saveTempImage(this.currentPhotoIndex, lineDirPath, "line_image.jpg")) {
                    Intent lineShareIntent = new Intent();
                    lineShareIntent.setAction(Intent.ACTION_SEND);
                    lineShareIntent.setPackage("jp.naver.line.android");
                    lineShareIntent.setType("image/*");
                    File lineImageFile = new File(lineDirPath + "line_image.jpg");
                    lineShareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this.appContext, this.appContext.getPackageName() + ".fileprovider", lineImageFile));

                    try {
                        startActivity(lineShareIntent);
                    } catch (ActivityNotFoundException ex) {
                        // アプリが無い場合はストアへの誘導ダイアログを出す
                        AppDialogFragment dialog = AppDialogFragment.newMessageDialog(this.getString(jp.co.renbezo.spnavi.R.string.dialog_title_ext_app_none),
                                this.getString(jp.co.renbezo.spnavi.R.string.dialog_msg_ext_app_none),
                                this.getString(jp.co.renbezo.spnavi.R.string.cancel),
                                this.getString(jp.co.renbezo.spnavi.R.string.ok));
                        dialog.callback = new ExternalAppDialogListener(this, 1);
                        this.showDialog("play_store_line", dialog);
                    }
                } else {
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(
                            null,
                            this.getString(jp.co.renbezo.spnavi.R.string.photo_save_error),
                            this.getString(jp.co.renbezo.spnavi.R.string.ok));
                    this.showDialog("photo_save_error", dialog);
                }

                break;
            case jp.co.renbezo.spnavi.R.id.btn_save_picture:
                AppUtil.sendAnalyticsEvent(this.appContext, "PhotoSend", "SaveImageFile", (String) null);
                this.animateOut(shareLayout, jp.co.renbezo.spnavi.R.anim.slide_left_exit);
                // The full-size composite is saved under a name like photo_send_20240101120000.jpg
                // built from the current time with US locale digits; the result is reported to
                // DispatchCallback.
                Bitmap p = this.renderPhoto(this.photos[this.currentPhotoIndex], Integer.MAX_VALUE, Integer.MAX_VALUE);
                String dateString = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
                String saveTitle = "photo_send_" + dateString + ".jpg";
                ImageSaver.saveImage(this.appContext,
                        Bitmap.CompressFormat.JPEG, saveTitle,
                        p, new DispatchCallback(this, 12));
                break;
            case jp.co.renbezo.spnavi.R.id.btn_send:
                AppUtil.sendAnalyticsEvent(this.appContext, "PhotoSend", "TapSendButton", (String) null);
                // Without an active pairing, the pairing screen is opened with request 4, and
                // onActivityResult opens the send overlay on RESULT_OK. The stamp and share panels
                // are closed in either case.
                if (PairingManager.Session.isPaired()) {
                    this.showSendOverlay();
                } else {
                    Intent pairingIntent = new Intent(this.appContext, PairingActivity.class);
                    pairingIntent.putExtra("KEY_ORIENTATION", true);
                    this.startActivityForResult(pairingIntent, 4);
                }
                this.animateOut(this.stampSelector, jp.co.renbezo.spnavi.R.anim.slide_right_exit);
                this.animateOut(this.stampListLayout, jp.co.renbezo.spnavi.R.anim.slide_left_exit);
                this.animateOut(this.shareLayout, jp.co.renbezo.spnavi.R.anim.slide_left_exit);
                break;
            // Toggles the stamp selector and grid together, closing the share panel when they
            // open.
            case jp.co.renbezo.spnavi.R.id.btn_stamp:
                if (this.stampSelector.getVisibility() == View.GONE) {
                    this.animateOut(this.shareLayout, jp.co.renbezo.spnavi.R.anim.slide_left_exit);
                    this.animateIn(this.stampSelector, jp.co.renbezo.spnavi.R.anim.slide_right_enter);
                    this.animateIn(this.stampListLayout, jp.co.renbezo.spnavi.R.anim.slide_left_enter);
                } else {
                    this.animateOut(this.stampSelector, jp.co.renbezo.spnavi.R.anim.slide_right_exit);
                    this.animateOut(this.stampListLayout, jp.co.renbezo.spnavi.R.anim.slide_left_exit);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds the state onCreateView needs: the image loader, stampList with its leading null
     * history entry, launchMode, and photos with one 96x96 thumbnail per passed-in image for the
     * selection list. onItemClick passes list positions straight to showPhoto as photos indexes.
     */
    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        this.setTitleRes(jp.co.renbezo.spnavi.R.string.takephoto);
        Activity activity = this.getActivity();
        Application application = activity.getApplication();
        if (application instanceof SpnaviApplication) {
            Context spnaviApp = this.appContext;
            AppDependencies repositories = SpnaviApplication.repositories;
            // thumbnailCache is created only when the application is a SpnaviApplication;
            // otherwise it stays null.
            thumbnailCache = new ReservationRepository(spnaviApp, repositories);
        }

        this.imageLoader = new BitmapRequestQueue(this.appContext, this.getLoaderManager(), 100, 10, 10485760);
        new StampDatabase(this.appContext);
        this.stampList = StampDatabase.queryStamps("1", "viewnum desc");
        new StampRepository(this.appContext);
        ArrayList imagePathsOrUrl = this.filterStamps(StampRepository.queryStampList(true, false));
        this.stampList.addAll(imagePathsOrUrl);
        this.stampList.add(0, (Object) null);
        Bundle argument = this.getArguments();
        if (argument == null) {
            this.launchMode = 0;
        } else {
            this.launchMode = argument.getInt("KEY_LAUNCH_MODE", 0);
        }

        this.selectImageAdapter = new ContentAdapter(this.appContext, 9, (byte) 0);
        if (this.launchMode == 0) { // カメラ画面
            this.sendSource = 1;
            this.screenName = "PhotoSend+01";
            // Without camera permission the activity is finished and the method returns before
            // photos is set.
            if (ContextCompat.checkSelfPermission(this.appContext, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                this.finishActivity();
                return;
            }

            this.photos = new MessengerIpcClient[1];
            this.photos[0] = new MessengerIpcClient(1, (String)null);
        } else if (this.launchMode == 2 || this.launchMode == 3) {
            String[] selectedArray = argument.getStringArray("KEY_SELECTED_PATHS");
            String url;
            int i;
            ItemCode ic;
            Bitmap b;
            // String paths in "KEY_SELECTED_PATHS" take priority; only when they are absent are
            // media ids read from "KEY_SELECTED_IMAGES", stored as decimal strings and parsed back
            // with Long.parseLong later.
            if (selectedArray == null) {
                this.screenName = "PhotoSend+03";
                this.sendSource = 5;
                long[] selectedloadder = argument.getLongArray("KEY_SELECTED_IMAGES");
                if (selectedloadder == null) {
                    this.photos = new MessengerIpcClient[0];
                } else {
                    this.photos = new MessengerIpcClient[selectedloadder.length];

                    for (i = 0; i < selectedloadder.length; ++i) {
                        url = "" + selectedloadder[i];
                        this.photos[i] = new MessengerIpcClient(3, url);
                    }
                }
            } else {
                if (3 == this.launchMode) {
                    this.screenName = "PhotoSend+04";
                    this.sendSource = 6;
                } else {
                    this.screenName = "PhotoSend+02";
                    this.sendSource = 7;
                }
                this.photos = new MessengerIpcClient[selectedArray.length];

                for (i = 0; i < selectedArray.length; ++i) {
                    url = selectedArray[i];
                    this.photos[i] = new MessengerIpcClient(2, url);
                }
            }

            for (i = 0; i < this.photos.length; ++i) {
                MessengerIpcClient p = this.photos[i];
                int kind = (p.refCount - 1);
                ic = (ItemCode) p.context;
                switch (kind) {
                    case 1:
                        b = readScaledBitmap(96, 96, ic.path);
                        if (b == null) {
                            b = null;
                        } else {
                            Bitmap bmpCache3 = ThumbnailUtils.extractThumbnail(b, 96, 96);
                            // extractThumbnail can return its input unchanged; the source is
                            // recycled only when a new bitmap came back, so the bitmap added to
                            // the list is never recycled.
                            if (b != bmpCache3) {
                                b.recycle();
                            }

                            b = bmpCache3;
                        }
                        this.selectImageAdapter.add(b);
                        break;
                    case 2:
                        Bitmap bmpCache2 = this.loadMediaThumbnail(Long.parseLong(ic.path));
                        this.selectImageAdapter.add(bmpCache2);
                }
            }
        }

    }

    /**
     * Binds the views and listeners, fills the stamp selector with labels in stampList order, and
     * opens the first screen: the camera for launchMode 0, trim for launchModes 2 and 3. For the
     * camera it only registers the surface callback; the camera itself is not opened here.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View rootView = inflater.inflate(jp.co.renbezo.spnavi.R.layout.fragment_photo_editor, container, false);
        int[] ids = controlIds;
        int count = ids.length;
        for (int index = 0; index < count; ++index) {
            int id = ids[index];
            rootView.findViewById(id).setOnClickListener(this);
        }

        this.contentsLayout = rootView.findViewById(jp.co.renbezo.spnavi.R.id.layout_contents);
        this.cameraSurface = (SurfaceView) rootView.findViewById(jp.co.renbezo.spnavi.R.id.surfaceview_camera);
        this.cameraButton = (ImageButton) rootView.findViewById(jp.co.renbezo.spnavi.R.id.btn_camera);
        this.stampButton = (ImageButton) rootView.findViewById(jp.co.renbezo.spnavi.R.id.btn_stamp);
        this.flashButton = (ImageButton) rootView.findViewById(jp.co.renbezo.spnavi.R.id.btn_flash);
        this.cameraChangeButton = (ImageButton) rootView.findViewById(jp.co.renbezo.spnavi.R.id.btn_camerachange);
        this.cameraSettingLayout = rootView.findViewById(jp.co.renbezo.spnavi.R.id.layout_camera_setting);
        this.selectImageList = (ListView) rootView.findViewById(jp.co.renbezo.spnavi.R.id.list_selectimage);
        this.mainPicture = (ScalableView) rootView.findViewById(jp.co.renbezo.spnavi.R.id.image_main_picture);
        this.stampTable = (ViewGroup) rootView.findViewById(jp.co.renbezo.spnavi.R.id.layout_stamptable);
        this.frameImage = (ImageView) rootView.findViewById(jp.co.renbezo.spnavi.R.id.image_frame);
        this.stampSelector = (RadialTextListView) rootView.findViewById(jp.co.renbezo.spnavi.R.id.view_stamp_selector);
        this.editLayout = rootView.findViewById(jp.co.renbezo.spnavi.R.id.layout_edit);
        this.trimLayout = rootView.findViewById(jp.co.renbezo.spnavi.R.id.layout_trim);
        this.stampListLayout = rootView.findViewById(jp.co.renbezo.spnavi.R.id.layout_stamplist);
        this.shareLayout = rootView.findViewById(jp.co.renbezo.spnavi.R.id.layout_share);
        this.mainPicture.setOnTouchListener(this.mainTouchListener);
        this.stampTable.setOnTouchListener(this.stampTableTouchListener);
        this.stampSelector.setOnItemChangeListener(this);
        this.stampGrid = (GridView) rootView.findViewById(jp.co.renbezo.spnavi.R.id.list_stamp);
        this.stampGrid.setOnItemClickListener(this);
        this.stampAdapter = new StampAdapter(this);
        this.stampGrid.setAdapter(this.stampAdapter);
        this.stampListEmpty = rootView.findViewById(jp.co.renbezo.spnavi.R.id.layout_stamplist_empty);
        String[] selectStampItems = new String[this.stampList.size()];
        int i = 0;

        for (Object entry : this.stampList) {
            GroupItem stampItem = (GroupItem) entry;
            if (stampItem == null) {
                selectStampItems[i] = this.appContext.getString(jp.co.renbezo.spnavi.R.string.stamp_use_history);
            } else {
                selectStampItems[i] = stampItem.title;
            }

            ++i;
        }

        this.stampSelector.setItems(selectStampItems);
        // Position 1 is the first real group, since position 0 is the usage history.
        this.stampSelector.setCurrentItem(1);
        this.contentsLayout.addOnLayoutChangeListener(this.layoutListener);
        if (this.launchMode != 0) { // カメラ画面以外
            if (this.launchMode == 2 || this.launchMode == 3) { // トリミング画面
                this.showTrimMode(false);
            }
        } else {    // カメラ画面
            this.surfaceHolder = this.cameraSurface.getHolder();
            this.surfaceHolder.setType(3);
            this.surfaceHolder.addCallback(this.cameraSurfaceCallback);
            this.cameraCount = Camera.getNumberOfCameras();
            AndroidUtil.logDebug(PhotoSendFragment.class.getSimpleName(), "Camera Num : " + this.cameraCount);
            // With fewer than two cameras there is nothing to switch to, so the camera-change
            // button is disabled.
            if (this.cameraCount < 2) {
                AndroidUtil.logWarning(PhotoSendFragment.class.getSimpleName(), "camera 0 or 1");
                this.cameraChangeButton.setEnabled(false);
            }
            this.showCameraMode(false);
        }

        this.selectImageList.setAdapter(this.selectImageAdapter);
        this.selectImageList.setOnItemClickListener(this);
        this.selectImageList.setItemChecked(this.currentPhotoIndex, true);
        return rootView;
    }

    /**
     * The send overlay belongs to the activity's window rather than this view tree, so it is
     * removed here explicitly; the layout and touch listeners are also detached from the destroyed
     * views.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        dismissSendOverlay();
        if (this.contentsLayout != null) {
            this.contentsLayout.removeOnLayoutChangeListener(this.layoutListener);
        }

        if (null != this.mainPicture) {
            this.mainPicture.setOnTouchListener(null);
        }
        if (null != this.stampTable) {
            this.stampTable.setOnTouchListener(null);
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (parent.getId()) {
            case jp.co.renbezo.spnavi.R.id.list_selectimage:
                this.showPhoto(position);
                break;
            case jp.co.renbezo.spnavi.R.id.list_stamp:
                this.selectedStampPosition = position;
                // Mode 1 adds the tapped stamp at the centre of the stamp layer. Mode 2 sets the
                // current photo's frame: a String item is a frame file, and the null "no frame"
                // slot stores an ItemCode with a null path, which showPhoto and renderPhoto then
                // skip.
                if (this.stampMode == 1) {
                    this.selectedStampPath = (String) parent.getItemAtPosition(position);
                    this.stampAdapter.notifyDataSetChanged();
                    String stampPath = this.selectedStampPath;
                    this.addStampToPhoto(this.stampTable.getWidth() / 2, this.stampTable.getHeight() / 2,
                            stampPath);
                } else if (this.stampMode == 2) {
                    MessengerIpcClient p = this.photos[this.currentPhotoIndex];
                    Object item = parent.getItemAtPosition(position);
                    if (item instanceof String) {
                        String tag = String.format("%s-%d", this.stampGroupId, this.selectedStampPosition);
                        AppUtil.sendAnalyticsEvent(this.appContext, "PhotoSend", "Stamp", tag);

                        String imgsrc = (String) item;
                        p.executor = new ItemCode(0, imgsrc, this.stampGroupId, this.selectedStampPosition);
                        this.imageLoader.loadBitmap(imgsrc, new FrameImageCallback(
                                this, 0));
                    } else {
                        p.executor = new ItemCode(0, null, null, -1);
                        this.frameImage.setImageDrawable(null);
                    }
                }

                // Any tap in the grid closes the stamp panels, so one tap adds one stamp or sets
                // one frame.
                this.animateOut(this.stampSelector, jp.co.renbezo.spnavi.R.anim.slide_right_exit);
                this.animateOut(this.stampListLayout, jp.co.renbezo.spnavi.R.anim.slide_left_exit);
                break;
            default:
                break;
        }

    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Deletes everything inside the temporary share folders (tmptwitter and tmpcheki in the files
     * directory, and line in the external cache) each time the fragment resumes, including on
     * return from a share target.
     */
    @Override
    public final void onResume() {
        super.onResume();
        File folder = new File(AndroidUtil.getFilesDirPath(this.appContext) + "tmptwitter/");
        File file;
        File[] files;
        int length;
        if (folder.isDirectory()) {
            files = folder.listFiles();
            int i = 0;

            for (length = files.length; i < length; ++i) {
                file = files[i];
                AndroidUtil.deleteRecursively(file);
            }
        }

        folder = new File(AndroidUtil.getFilesDirPath(this.appContext) + "tmpcheki/");
        if (folder.isDirectory()) {
            files = folder.listFiles();
            int i = 0;

            for (length = files.length; i < length; ++i) {
                file = files[i];
                AndroidUtil.deleteRecursively(file);
            }
        }

        folder = new File(this.appContext.getExternalCacheDir() + "/line/");
        if (folder.isDirectory()) {
            files = folder.listFiles();
            int i = 0;

            for (length = files.length; i < length; ++i) {
                file = files[i];
                AndroidUtil.deleteRecursively(file);
            }
        }

    }

    /**
     * Saves nothing, so the fragment keeps no state across recreation.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Saves each downloaded group, looked up by its reservationKey, as a local stamp record, then
     * shows a completion dialog and reloads the grid for the current selector position.
     */
    @Override
    public final void onStampDownloaded(int successCount, ArrayList codes) {
        if (null != codes) {
            new StampDatabase(this.appContext);
            new StampRepository(this.appContext);

            for (Object entry : codes) {
                ReservationInfo code = (ReservationInfo) entry;
                GroupItem groupItem = StampRepository.findStampByGroupId(code.reservationKey);
                StampDatabase.saveStamp(groupItem, 1, true);
            }
        }

        AppDialogFragment dialog = AppDialogFragment.newMessageDialog(
                this.appContext.getString(jp.co.renbezo.spnavi.R.string.stamp_download_complete),
                this.appContext.getString(jp.co.renbezo.spnavi.R.string.stamp_download_ex),
                this.appContext.getString(jp.co.renbezo.spnavi.R.string.ok));
        this.showDialog("stampDownload", dialog);
        this.onItemChange(this.stampSelector.getCurrentItem());
    }

    /**
     * Dispatches on the dialog tag. "back" with result 1 either resets photo 0 to a fresh camera
     * capture and clears the views, or hands back to the activity with backDelegated set so that
     * the resulting isRootScreen call returns false. "finish" with result 1 closes the activity,
     * and the three error tags close the send overlay whatever the result.
     */
    @Override
    public final void onResult(AppDialogFragment dialog, int result) {
        String tag = dialog.getTag();
        if(tag.equals("back")) {
            if (result == 1) {
                if (this.launchMode == 0) {
                    this.showCameraMode(true);
                    this.photos[0] = new MessengerIpcClient(1, (String) null);
                    this.mainPicture.setImageDrawable(null);
                    this.frameImage.setImageDrawable(null);
                    this.stampTable.removeAllViews();
                } else {
                    FragmentActivity activity = this.getActivity();
                    if (activity instanceof PhotoSendActivity) {
                        this.backDelegated = true;
                        ((PhotoSendActivity) activity).tryConsumeBack();
                    }
                }
            }
        } else if(tag.equals("finish")) {
            if (result == 1) {
                this.finishActivity();
            }
        } else if(tag.equals("unsupport")) {
            this.dismissSendOverlay();
        } else if(tag.equals("send error")) {
            this.dismissSendOverlay();
        } else if(tag.equals("CommanderError")) {
            this.dismissSendOverlay();
        }
    }
}
