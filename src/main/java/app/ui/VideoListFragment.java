/*
 * Shows the device's videos in a grid, filled through a loader whose DispatchCallback uses mode 23
 * and feeds a VideoListAdapter. Tapping a video reads its rotation from MediaMetadataRetriever and
 * checks its size. An unrotated 16:9 or 4:3 video opens VelreRaPreviewFragment, and anything else
 * gets an unsupported-video dialog. In debug builds a long press offers to delete a video's cached
 * transfer record and encoded file. A "Thumbnail" handler thread is started in onCreate and its
 * looper is quit in onDestroy.
 */
package app.ui;

import android.content.ContentUris;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;

import app.database.VelreRaDb;
import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.media.DispatchCallback;
import app.media2.AndroidUtil;
import backend.AccountManager;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import model.AppHelpers;

public final class VideoListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        ChoiceListener, AdapterView.OnItemLongClickListener {

    public GridView gridView;
    public VideoListAdapter videoAdapter;
    /**
     * Callbacks for loader 0; mode 23 is passed to DispatchCallback.
     */
    public final DispatchCallback loaderCallbacks = new DispatchCallback(this, 23);
    public Handler thumbnailHandler;
    public Handler workHandler;

    public VideoListFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.velrera_title_in_device);

        // The fragment's own arguments are passed on as the loader's arguments.
        getLoaderManager().initLoader(0, getArguments(), loaderCallbacks);

        videoAdapter = new VideoListAdapter(this, appContext);

        // Starts a dedicated "Thumbnail" thread and wraps its looper in a handler, which onDestroy
        // quits.
        HandlerThread thread = AppHelpers.startHandlerThread("Thumbnail");
        thumbnailHandler = new Handler(thread.getLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_velrera_select_video_in_device, container, false);
        gridView = (GridView) view.findViewById(R.id.grid_images);
        gridView.setOnItemClickListener(this);

        if (SpnaviApplication.debuggable) {
            gridView.setOnItemLongClickListener(this);
        }

        gridView.setAdapter(videoAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (thumbnailHandler != null) {
            // Quitting the looper ends the thread and drops any thumbnail messages still queued.
            Looper looper = thumbnailHandler.getLooper();
            looper.quit();
            thumbnailHandler = null;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Grid items are ImageTag objects carrying the path, MediaStore id, size strings and MIME
        // type.
        ImageTag obj = (ImageTag) parent.getItemAtPosition(position);
        String path = obj.path;
        long id2 = obj.id;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The video is opened by its MediaStore content URI, built from the id rather than
            // from the path.
            retriever.setDataSource(appContext,
                    ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            id2));
        } catch (IllegalArgumentException e) {
            AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, "ファイルがありません。", appContext.getString(R.string.ok));
            showDialog("", dialog);
            releaseRetriever(retriever);
            return;
        }
        // Rotation must be read before the retriever is released; a null or "0" rotation counts as
        // unrotated.
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        releaseRetriever(retriever);
        boolean debugMode = SpnaviApplication.debuggable;
        String reso = obj.resolution;
        String width = obj.width;
        String height = obj.height;
        // Debug builds show the resolution, rotation, MIME type and size in a toast.
        if (debugMode) {
            StringBuilder builder = new StringBuilder("Reso:");
            builder.append(reso);
            builder.append(" Rot:");
            builder.append(rotation);
            builder.append(" MIME:");
            builder.append(obj.mime);
            builder.append(" width:");
            builder.append(width);
            builder.append(" height:");
            builder.append(height);
            Toast.makeText(appContext, builder.toString(), Toast.LENGTH_LONG).show();
        }
        // Rotated videos are rejected; otherwise only 16:9 or 4:3 sizes are accepted
        boolean match = rotation == null || rotation.equals("0");
        if (match) {
            if (width != null && height != null) {
                try {
                    int widthInt = Integer.parseInt(width);
                    int heightInt = Integer.parseInt(height);

                    // Integer division allows small rounding: 1920x1080 passes because 1920*9/16
                    // is 1080, 640x480 passes because 640*3/4 is 480, and 854x480 passes because
                    // 854*9/16 truncates to 480.
                    match = widthInt * 9 / 16 == heightInt || widthInt * 3 / 4 == heightInt;
                } catch (NumberFormatException e) {
                    AndroidUtil.logInfo("VideoList", "NumberFormatException");
                    match = false;
                }
            } else {
                match = false;
            }
            // If the width and height fields fail or are missing, the "WxH" resolution string is
            // checked instead; for example, "1280x720" splits into 1280 and 720, and 1280*9/16 is
            // 720.
            if (!match) {
                if (reso != null) {
                    String[] resoItems = reso.split("x");
                    // Only a string that splits into exactly two parts is checked; anything else
                    // leaves match false.
                    if (resoItems.length == 2) {
                        int widthInt = Integer.parseInt(resoItems[0]);
                        int heightInt = Integer.parseInt(resoItems[1]);
                        match = widthInt * 9 / 16 == heightInt || widthInt * 3 / 4 == heightInt;
                    }
                }
            }
        }
        if (match) {
            // Opens the preview with the file path and MediaStore id; the third argument is false.
            pushFragment("VideoPreview", VelreRaPreviewFragment.newInstance(path, id2, false));
        } else {
            // Shows a message that the chosen video can't be used for movie sending.
            AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, "選択された動画は、ムービー送信に対応しておりません。", appContext.getString(R.string.ok));
            showDialog("", dialog);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        ImageTag obj = (ImageTag) parent.getItemAtPosition(position);
        VelreRaDb videoDb = new VelreRaDb(appContext);
        // The transfer record's first value is used as the original file path and its second as
        // the encoded file path.
        AccountManager refresher = videoDb.findTransfer(obj.path);
        String original = refresher != null ? (String) refresher.first : null;
        // The dialog is offered only when a transfer record with a non-empty original path exists.
        if (!TextUtils.isEmpty(original)) {
            AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null,
                    "動画キャッシュを削除しますか？",
                    appContext.getString(R.string.cancel),
                    appContext.getString(R.string.ok));
            dialog.callback = this;
            // Both paths go into the dialog's arguments so that onResult can read them back.
            dialog.getArguments().putString("OrgFilePath", original);
            dialog.getArguments().putString("EncFilePath", (String) refresher.second);
            showDialog("CacheDelete", dialog);
            // Returning true consumes the long press so the item click does not also fire; without
            // a record it returns false.
            return true;
        }
        return false;
    }

    @Override
    public void onResult(AppDialogFragment dialog, int which) {
        if ("CacheDelete".equals(dialog.getTag())) {
            // Only choice index 1 deletes anything: the transfer row first, then the encoded file
            // if a path was stored.
            if (which == 1) {
                String original = dialog.getArguments().getString("OrgFilePath");
                String encoded = dialog.getArguments().getString("EncFilePath");
                deleteDownloadedFile(original);
                if (!TextUtils.isEmpty(encoded)) {
                    File encodedFile = new File(encoded);
                    // The boolean result is ignored, so a file that is already gone raises no
                    // error.
                    encodedFile.delete();
                }
            }
        }
    }

    /**
     * Release errors are logged and not rethrown, so callers keep going after cleanup.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            AndroidUtil.logInfo("VideoList", e.toString());
        }
    }

    /**
     * Removes the video_transfer_file_table rows whose org_file_path equals filePath, locking on
     * db.helper while it works; if the writable database can't be opened, it logs the error and
     * deletes nothing.
     */
    private void deleteDownloadedFile(String filePath) {
        VelreRaDb db = new VelreRaDb(appContext);
        synchronized (db.helper) {
            SQLiteDatabase dbRef;
            try {
                dbRef = db.helper.getWritableDatabase();
            } catch (SQLiteException e) {
                AndroidUtil.logError(VelreRaDb.class.getSimpleName(),
                        e.toString());
                return;
            }
            dbRef.delete("video_transfer_file_table", "org_file_path = ?", new String[]{filePath});
        }
    }
}
