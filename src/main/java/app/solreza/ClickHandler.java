/*
 * One View.OnClickListener serves many screens: kind picks the branch and target is cast to that
 * branch's host type. The branches reload pages after an error, close overlays, activities and
 * dialogs, and save an edited photo transform. Others open photo selection, open an external song
 * link, start a data copy, toggle video recording through CameraRecorder and MediaStore, and run
 * the movie-send permission check. All branches run inside one try whose catch rethrows through
 * sneakyThrow. That lets checked exceptions from URL encoding, file descriptors and camera calls
 * escape onClick without being declared or wrapped.
 */
package app.solreza;
import app.ui.BaseFragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.database.SummaryDao;
import app.karaoke.ui.BaseFunctionActivity;
import app.karaoke.ui.PhotoAdapter;
import app.media2.AndroidUtil;
import app.media2.PermissionUtils;
import app.moviesend.MovieSendFragment;
import app.moviesend.MovieSendPrompt;
import app.moviesend.PermissionDialogListener;
import app.share.TabItem;
import app.stamp.SearchFactory;
import app.stamp.ViewUtils;
import app.tasks.FavoriteSyncTask;
import app.dialog2.AppDialogFragment;
import app.dialog2.AuthCredentialHolder;
import app.dialog2.ProgressDialogFragment;
import app.ui.info.CopyInfoDialogFragment;
import app.zenbelix.CameraRecorder;
import app.zenbelix.DataCopyDialogFragment;
import app.zenbelix.LyricFragment;
import app.zenbelix.MovieSearchFragment;
import app.zenbelix.PhotoCategoryFragment;
import app.zenbelix.RecordingFragment;
import app.zenbelix.RecordingSessionCallback;
import app.zenbelix.TransferCallbacks;
import app.zenbelix.ZenbelixDataTransferFragment;
import app.zenbelix.ZenbelixWebFragment;
import backend.AccountManager;
import backend.Codes;
import model.LyricInfo;
import app.ui.SharePhotoSelectFragment;
import app.ui.SharePhotoEditorFragment;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.ui.activity.InformationActivity;
import jp.co.renbezo.spnavi.ui.activity.VoiceInputActivity;

import java.io.FileDescriptor;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Values 0 to 12 each have a case. Any other value goes to the default movie-send branch, so
     * its target must then be a MovieSendPrompt.
     */
    public final int kind;
    /**
     * Host object for the chosen branch, cast inside each case; a mismatched type throws
     * ClassCastException on click.
     */
    public final Object target;

    public ClickHandler(Object obj, int i) {
        kind = i;
        target = obj;
    }

    @Override
    public void onClick(View v) {
        try {
            // Arrow cases do not fall through, so each click runs exactly one branch.
            switch (kind) {
                case 0 -> {
                    // Error -> retry
                    SolrezaFragment fragment = (SolrezaFragment) target;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    // Clearing the flag before the reload means ChromeClient kind 0 hides the
                    // error view when the reload reaches 100, unless the flag is set again during
                    // that load.
                    fragment.errorVisible = false;
                    final WebView webView = fragment.webView;
                    if (webView != null) {
                        webView.reload();
                    }
                }
                case 1 -> {
                    BaseFunctionActivity activity = (BaseFunctionActivity) target;
                    // Every child is removed before hiding, so the overlay is empty the next time
                    // it is made visible.
                    activity.overlayLayout.removeAllViews();
                    activity.overlayLayout.setVisibility(View.GONE);
                }
                case 2 -> {
                    InformationActivity activity = (InformationActivity) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    activity.finish();
                }
                case 3 -> {
                    VoiceInputActivity activity = (VoiceInputActivity) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    activity.finish();
                }
                case 4 -> {
                    SharePhotoEditorFragment photoEditorFragment = (SharePhotoEditorFragment) target;
                    Intrinsics.checkNotNullParameter(photoEditorFragment, "this$0");
                    ImageView photoView = photoEditorFragment.photoView;
                    Intrinsics.checkNotNull(photoView);
                    // Works on a copy, so the matrix the ImageView is displaying is not changed by
                    // the scaling below.
                    Matrix matrix = new Matrix(photoView.getImageMatrix());
                    Integer num = photoEditorFragment.sampleSize;
                    Intrinsics.checkNotNull(num);
                    // The displayed bitmap was scaled by sampleSize, so its inverse is applied on
                    // both axes before the display transform. For example, a sampleSize of 4 gives
                    // f1 = 0.25. A null sampleSize fails checkNotNull, and the outer catch
                    // rethrows that failure.
                    float f1 = 1.0f / num.intValue();
                    Integer num2 = photoEditorFragment.sampleSize;
                    Intrinsics.checkNotNull(num2);
                    matrix.preScale(f1, 1.0f / num2.intValue());
                    View photoView2 = photoEditorFragment.photoView;
                    Intrinsics.checkNotNull(photoView2);
                    // The view's measured box is mapped onto 960 by 960 about the origin. For
                    // example, a 480 by 320 view gives factors 2.0 and 3.0.
                    int measuredWidth = photoView2.getMeasuredWidth();
                    View photoView3 = photoEditorFragment.photoView;
                    Intrinsics.checkNotNull(photoView3);
                    // Scale to a 960x960 output
                    matrix.postScale(960.0f / measuredWidth, 960.0f / photoView3.getMeasuredHeight(), 0.0f, 0.0f);
                    SummaryDao summaryDao = new SummaryDao(photoEditorFragment.appContext);
                    String shareId = photoEditorFragment.shareId;
                    Integer page = photoEditorFragment.page;
                    Intrinsics.checkNotNull(page);
                    Integer position = photoEditorFragment.position;
                    Intrinsics.checkNotNull(position);
                    // Stores the source image path with the combined matrix under shareId, page
                    // and position. Page and position are checked non-null first.
                    summaryDao.savePhoto(shareId, page, position, new AccountManager(photoEditorFragment.imagePath, matrix, 16), true);
                    Toast.makeText(photoEditorFragment.appContext, "保存しました", Toast.LENGTH_SHORT).show();
                    // After the toast confirms the save, the editor passes this fragment class
                    // name string to sendToHost.
                    photoEditorFragment.sendToHost("jp.co.renbezo.spnavi.ui.TopFragment");
                }
                case 5 -> {
                    PhotoAdapter adapter = (PhotoAdapter) target;
                    Intrinsics.checkNotNullParameter(adapter, "this$0");
                    // The adapter's owner is a TabItem, and that TabItem's owner is the
                    // PhotoCategoryFragment. With no TabItem the click does nothing.
                    TabItem tabItem = (TabItem) adapter.owner;
                    if (tabItem != null) {
                        PhotoCategoryFragment photoCategoryFragment = (PhotoCategoryFragment) tabItem.owner;
                        String string = photoCategoryFragment.getString(R.string.sharesummary_all_image);
                        SharePhotoSelectFragment photoSelectFragment = new SharePhotoSelectFragment();
                        Bundle bundle = new Bundle();
                        // The arguments carry the tab's share id, page and position. The
                        // sharesummary_all_image string goes in as the bucket name.
                        bundle.putString("KEY_SHARE_ID", (String) tabItem.shareId);
                        bundle.putInt("KEY_PAGE", tabItem.page);
                        bundle.putInt("KEY_POSITION", tabItem.position);
                        bundle.putString("KEY_BUCKET_NAME", string);
                        photoSelectFragment.setArguments(bundle);
                        photoCategoryFragment.pushFragment(null, photoSelectFragment);
                    }
                }
                case 6 -> {
                    LyricFragment lyricFragment = (LyricFragment) target;
                    Intrinsics.checkNotNullParameter(lyricFragment, "this$0");
                    LyricInfo songInfo = lyricFragment.song;
                    if (songInfo != null) {
                        // Artist and song are UTF-8 URL-encoded so spaces and non-ASCII text are
                        // safe in the query. A null field becomes the literal text null through
                        // String.valueOf.
                        CharSequence encodedArtist = URLEncoder.encode(String.valueOf(songInfo.artistName), "UTF-8");

                        StringBuilder stringBuilder;
                        // Arrays.copyOf of a one-element array simply passes the encoded artist as
                        // the single %s argument.
                        String url = String.format("https://srv.tunefindforfans.com/showads/track/srvclk.php?aid=YOUR_AID&artist=%s", Arrays.copyOf(new Object[]{encodedArtist}, 1));
                        AndroidUtil.logDebug("test", url);
                        stringBuilder = new StringBuilder(url);
                        stringBuilder.append("&song=");

                        LyricInfo songResult = lyricFragment.song;
                        // song is read again here. Since the outer check already saw it non-null,
                        // the null fallback only applies if the field changed in between.
                        CharSequence encodedSong = URLEncoder.encode(String.valueOf(songResult != null ? songResult.songName : null), "UTF-8");

                        stringBuilder.append(encodedSong);
                        String str = stringBuilder.toString();
                        Intrinsics.checkNotNullExpressionValue(str, "strb.toString()");
                        AndroidUtil.logDebug("test", str);

                        Uri parse = Uri.parse(str);
                        // If no app handles this ACTION_VIEW, startActivity throws
                        // ActivityNotFoundException, and the outer catch rethrows it.
                        Intent intent = new Intent("android.intent.action.VIEW", parse);
                        lyricFragment.startActivity(intent);
                    }
                }
                case 7 -> {
                    DataCopyDialogFragment copyDialog = (DataCopyDialogFragment) target;
                    Intrinsics.checkNotNullParameter(copyDialog, "this$0");
                    Object tag = v.getTag();
                    // Only a view tagged with the integer 1 starts a copy. Tag 0, no tag, or any
                    // other value goes straight to dismiss.
                    if (!Intrinsics.areEqual(tag, 0) && Intrinsics.areEqual(tag, 1)) {
                        Fragment parentFragment = copyDialog.getParentFragment();
                        ZenbelixDataTransferFragment transferFragment = parentFragment instanceof ZenbelixDataTransferFragment ? (ZenbelixDataTransferFragment) parentFragment : null;
                        if (transferFragment != null) {
                            // A missing checkbox counts as unchecked. With none of the three
                            // checked, nothing is copied and the dialog still closes.
                            boolean isChecked = copyDialog.myUtaCheckBox != null ? copyDialog.myUtaCheckBox.isChecked() : false;
                            boolean isChecked2 = copyDialog.myArtistCheckBox != null ? copyDialog.myArtistCheckBox.isChecked() : false;
                            boolean isChecked3 = copyDialog.myRirekiCheckBox != null ? copyDialog.myRirekiCheckBox.isChecked() : false;
                            if (isChecked || isChecked2 || isChecked3) {
                                // The progress dialog is shown under tag Progress before the data
                                // copy helper is looked up.
                                transferFragment.showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_save));
                                AuthCredentialHolder credentialHolder = transferFragment.dataCopyHelper;
                                if (credentialHolder != null) {
                                    TransferCallbacks callbacks = new TransferCallbacks(transferFragment, 0);
                                    // With no stored user data, the copy fails at once with
                                    // CodeResult code -1 through the same callbacks, and no task
                                    // is posted.
                                    if (((NaviSessionRepository) credentialHolder.repository).loadUserData() == null) {
                                        callbacks.onFailure(new CodeResult(-1, null));
                                    } else {
                                        // Deliver the result on the calling thread's looper, if any
                                        Handler handler = null;
                                        // onClick runs on the main thread, which has a looper, so
                                        // handler is normally non-null. The sync task itself is
                                        // posted to the credential holder's own handler with the
                                        // three checkbox flags.
                                        Looper looper = Looper.myLooper();
                                        if (looper != null) {
                                            handler = new Handler(looper);
                                        }
                                        ((Handler) credentialHolder.handler).post(new FavoriteSyncTask(isChecked, credentialHolder, callbacks, isChecked2, isChecked3, handler));
                                    }
                                }
                            }
                        }
                    }
                    // Runs for every tag and outcome, so the dialog closes whether or not a copy
                    // was started.
                    copyDialog.dismiss();
                }
                case 8 -> {
                    ZenbelixDataTransferFragment transferFragment = (ZenbelixDataTransferFragment) target;
                    Intrinsics.checkNotNullParameter(transferFragment, "this$0");
                    DataCopyDialogFragment copyDialog = new DataCopyDialogFragment();
                    Bundle bundle = new Bundle();
                    // The dialog is opened with all three PARAM flags set to false.
                    bundle.putBoolean("PARAM_MY_UTA", false);
                    bundle.putBoolean("PARAM_MY_ARTIST", false);
                    bundle.putBoolean("PARAM_MY_RIREKI", false);
                    copyDialog.setArguments(bundle);
                    transferFragment.showDialog("data_copy", copyDialog);
                }

                case 9 -> {
                    // Error -> retry
                    MovieSearchFragment fragment = (MovieSearchFragment) target;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    // Same retry pattern, paired with ChromeClient kind 3's error view.
                    fragment.hasError = false;
                    final WebView webView = fragment.webView;
                    if (webView != null) {
                        webView.reload();
                    }
                }
                case 10 -> {
                    // Error -> retry
                    ZenbelixWebFragment fragment = (ZenbelixWebFragment) target;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    // Same retry pattern, paired with ChromeClient's default branch for
                    // ZenbelixWebFragment.
                    fragment.hasError = false;
                    final WebView webView = fragment.webView;
                    if (webView != null) {
                        webView.reload();
                    }
                }
                case 11 -> {
                    // 録画ボタン
                    RecordingFragment recordingFragment = (RecordingFragment) target;
                    Intrinsics.checkNotNullParameter(recordingFragment, "this$0");
                    CameraRecorder cameraRecorder = recordingFragment.recorder;

                    // Clicks that arrive before a recorder exists are ignored.
                    if (cameraRecorder == null) {
                        return;
                    }
                    // outputUri also serves as the recording flag. It is set once a file is
                    // prepared, so the next click stops recording and shows the preview instead of
                    // starting again.
                    if (cameraRecorder.outputUri != null) {
                        recordingFragment.stopRecordingAndPreview();
                    } else {
                        Activity activity = recordingFragment.getActivity();
                        // With no attached activity there is no display rotation to read. The
                        // click then does nothing and leaves the button level unchanged.
                        WindowManager windowManager = activity != null ? activity.getWindowManager() : null;
                        if (windowManager != null) {
                            Locale locale = Locale.US;
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", locale);
                            Date date = new Date();
                            // The pattern gives 14 digits of local time plus .mp4, so two starts
                            // within the same second produce the same display name.
                            String str = simpleDateFormat.format(date) + ".mp4";
                            int rotation = windowManager.getDefaultDisplay().getRotation();
                            Intrinsics.checkNotNullParameter(str, "fileName");
                            // Any break out of this labeled block jumps to the code after it,
                            // which resets the button to level 0. Only a session that is fully
                            // requested reaches the returns inside.
                            recording:
                            {
                                CameraDevice cameraDevice = cameraRecorder.cameraDevice;
                                if (cameraDevice == null) {
                                    break recording;
                                }
                                Surface surface = cameraRecorder.previewSurface;
                                if (surface == null) {
                                    break recording;
                                }
                                MediaRecorder mediaRecorder = cameraRecorder.mediaRecorder;
                                if (mediaRecorder == null) {
                                    break recording;
                                }
                                ContentResolver contentResolver = cameraRecorder.context.getContentResolver();
                                ContentValues contentValues = Codes.singleValues("_display_name", str);
                                contentValues.put("relative_path", Environment.DIRECTORY_MOVIES + "/kyokunavi");
                                // The row is inserted into MediaStore as pending under
                                // Movies/kyokunavi. The external_primary volume name requires
                                // Android 10 or later.
                                contentValues.put("is_pending", 1);

                                Uri insert = contentResolver.insert(MediaStore.Video.Media.getContentUri("external_primary"), contentValues);
                                if (insert == null) {
                                    break recording;
                                }
                                // The descriptor is opened for writing and handed to
                                // prepareRecorder along with the display rotation. If it is null,
                                // preparation is skipped but the URI is still used as the output.
                                ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(insert, "w", null);
                                if (openFileDescriptor != null) {
                                    try {
                                        FileDescriptor fileDescriptor = openFileDescriptor.getFileDescriptor();
                                        Intrinsics.checkNotNullExpressionValue(fileDescriptor, "it.fileDescriptor");
                                        cameraRecorder.prepareRecorder(fileDescriptor, rotation);
                                    } catch (Throwable error) {
                                        try {
                                            throw error;
                                        } finally {
                                            ViewUtils.closeQuietly(openFileDescriptor, error);
                                        }
                                    }
                                    ViewUtils.closeQuietly(openFileDescriptor, null);
                                }
                                // Set before the session is requested so that a later click takes
                                // the stop branch. It is cleared again if the camera refuses the
                                // session.
                                cameraRecorder.outputUri = insert;
                                try {
                                    Surface[] surfaceArr = {surface, mediaRecorder.getSurface()};
                                    // Template 3 is CameraDevice.TEMPLATE_RECORD. The request
                                    // targets both the preview surface and the recorder's input
                                    // surface, so the preview keeps running while recording.
                                    CaptureRequest.Builder createCaptureRequest = cameraDevice.createCaptureRequest(3);
                                    createCaptureRequest.addTarget(surface);
                                    createCaptureRequest.addTarget(surfaceArr[1]);
                                    cameraRecorder.requestBuilder = createCaptureRequest;
                                    // Session setup completes asynchronously in
                                    // RecordingSessionCallback, which receives the recorder and
                                    // runs on handlerProvider.
                                    cameraDevice.createCaptureSession(java.util.Arrays.asList(surfaceArr), new RecordingSessionCallback(cameraRecorder, mediaRecorder), cameraRecorder.handlerProvider);
                                } catch (CameraAccessException e) {
                                    // A camera access failure undoes the start: outputUri is
                                    // cleared and the MediaStore row is deleted, then the button
                                    // is reset to level 0.
                                    e.printStackTrace();
                                    cameraRecorder.outputUri = null;
                                    contentResolver.delete(insert, null, null);
                                    break recording;
                                }

                                ImageView imageView = recordingFragment.recordButton;
                                Drawable drawable = imageView != null ? imageView.getDrawable() : null;
                                if (drawable == null) {
                                    return;
                                }
                                // Drawable level 1 marks the recording state on the button; the
                                // reset below puts it back to level 0.
                                drawable.setLevel(1);
                                return;
                            }
                            // Recording could not be started
                            ImageView imageView2 = recordingFragment.recordButton;
                            Drawable drawable2 = imageView2 != null ? imageView2.getDrawable() : null;
                            if (drawable2 != null) {
                                drawable2.setLevel(0);
                            }
                        }
                    }
                }
                case 12 -> {
                    CopyInfoDialogFragment copyInfoDialogFragment = (CopyInfoDialogFragment) target;
                    Intrinsics.checkNotNullParameter(copyInfoDialogFragment, "this$0");
                    copyInfoDialogFragment.dismiss();
                }

                default -> {
                    MovieSendPrompt prompt = (MovieSendPrompt) target;
                    Intrinsics.checkNotNullParameter(prompt, "this$0");
                    // Does nothing while the prompt has no callbacks. Otherwise the callbacks'
                    // owner is the MovieSendFragment that runs the permission check.
                    TransferCallbacks callbacks = prompt.callbacks;
                    if (callbacks != null) {
                        MovieSendFragment host = (MovieSendFragment) callbacks.owner;
                        // There are three outcomes. If every permission is granted, movie creation
                        // starts at once. If a rationale is due, a message dialog with the next
                        // string as its button is shown with a PermissionDialogListener of kind 1
                        // as its callback. Otherwise the permissions are requested directly with
                        // request code 1.
                        if (PermissionUtils.hasAllPermissions(host.requireContext(), SearchFactory.getPermissionsForSdk())) {
                            host.startMovieCreation();
                        } else if (PermissionUtils.shouldShowRationale(host, SearchFactory.getPermissionsForSdk())) {
                            Context context = host.getContext();
                            Intrinsics.checkNotNull(context);
                            String title = context.getString(R.string.permission_dialog_movie_send_title);
                            Context context2 = host.getContext();
                            Intrinsics.checkNotNull(context2);
                            String message = context2.getString(R.string.permission_dialog_movie_send_create_movie);
                            Context context3 = host.getContext();
                            Intrinsics.checkNotNull(context3);
                            AppDialogFragment dialog = AppDialogFragment.newMessageDialog(title, message, context3.getString(R.string.next));
                            dialog.callback = new PermissionDialogListener(host, 1);
                            host.showDialog("PermissionCameraRecord", dialog);
                        } else {
                            // The SDK-dependent permission list is fetched again for each check
                            // and for the request.
                            host.requestPermissions(SearchFactory.getPermissionsForSdk(), 1);
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves onClick as the same object instead of being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
