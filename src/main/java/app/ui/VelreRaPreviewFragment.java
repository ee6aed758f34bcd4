/*
 * Previews a chosen video in a MediaPlayer drawn on a SurfaceView and, once the user confirms,
 * either hands the video to VideoPreviewFragment as it is or first transcodes it into the app
 * cache directory. onCreate reads a path, content URI or MediaStore id from the arguments, binds
 * the karaoke connection service and starts preparing the player asynchronously. onCreateView adds
 * a confirmation overlay and a transcoding overlay straight to the activity's WindowManager, so
 * onViewCreated can wire their buttons and onDestroyView must remove them. The send button runs
 * mode, Wi-Fi, pairing, machine-type and service-status checks before showing the confirmation
 * overlay or a Wi-Fi connection dialog. The start button is gated by playerPrepared, which this
 * class only reads and never sets to true.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.api.AppMode;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.api.RoomManager;
import app.api.VelreRaDataProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.collect.FrozenList;
import app.collections.EmptyLists;
import app.database.VelreRaDb;
import app.dialog.MultiEventReceiver;
import app.dialog2.AppDialogFragment;
import app.dialog2.NetworkDialogFragment;
import app.dialog2.ChoiceListener;
import app.dialog2.VideoTranscoderCallback;
import app.effect.VideoSize;
import app.karaoke.ui.ActivityUpdateListener;
import app.karaoke.ui.ClipboardWifiAction;
import app.karaoke.ui.KaraokeConnectionActivity;
import app.karaoke.ui.KaraokeServiceConnection;
import app.media.ConfigHolder;
import app.media.DrmBuilder;
import app.media.DrmConfiguration;
import app.media.ExtractorHolder;
import app.media.ExtractorsBuilder;
import app.media.LoadPolicy;
import app.media.MediaItemBuilder;
import app.media.MediaItemConfig;
import app.media.MediaSourceBundle;
import app.media.MediaSourceDefaults;
import app.media.UriMediaSource;
import app.media2.AndroidUtil;
import app.network.ExportItem;
import app.network.MediaLoader;
import app.search.AndroidVersion;
import app.search.Assertions;
import app.stamp.AppLogger;
import app.stamp.ImageSaver;
import trackers.MovieViewModel;
import app.velrera.VideoProfile;
import app.wifi.WifiPasswordStore;
import backend.AccountManager;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.karaokenetwork.KaraokeConnectionService2;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;
import jp.co.renbezo.spnavi.velrera.ui.VelreRaActivity;

public final class VelreRaPreviewFragment
        extends BaseFragment
        implements View.OnClickListener,
                   SurfaceHolder.Callback,
                   ActivityUpdateListener,
                   ChoiceListener
{
    /**
     * Argument key for an optional content URI string. newInstance never writes it, so fragments
     * built there always start with videoUri null.
     */
    private static final String INTENT_KEY_VIDEO_URI = "INTENT_KEY_VIDEO_URI";

    /**
     * -1 means no MediaStore id. isTransferable and startTranscode check a value of 0 or more
     * before the URI, while onCreate checks the URI first.
     */
    public long videoId = -1;

    public Uri videoUri;

    public String videoPath;

    /**
     * Passed unchanged to each VideoPreviewFragment pushed from the start button.
     */
    public boolean recordMode;

    public SurfaceView surfaceView;

    public SeekBar seekBar;

    public ImageView playPauseButton;

    /**
     * btn_send does nothing while this is null. onDestroy clears it after unbinding.
     */
    public KaraokeConnectionService2 karaokeService;

    /**
     * Restored to the clipboard when a request with code 3 returns. If it is null at that point,
     * the clipboard is cleared instead. Either way it is reset to null afterwards.
     */
    public ClipData savedClipData;

    public ProgressBar progressBar;

    public View transcodingOverlay;

    public View confirmationOverlay;

    public ImageView loadingImage;

    public View startButton;

    /**
     * Set by startTranscode. btn_cancel cancels it and clears it, while isRootScreen cancels it
     * but leaves it set.
     */
    public MovieViewModel transcoder;

    public MediaPlayer mediaPlayer =
            null;

    /**
     * Guards surfaceChanged and the start button. Playback must be prepared before the surface can
     * show frames or the video can be sent.
     */
    public boolean playerPrepared =
            false;

    /**
     * Posts progressUpdater one second after playback starts or the video area is tapped, and
     * drops it again on pause.
     */
    public final Handler uiHandler =
            new Handler();

    public final MediaPlayerListener playerListener =
            new MediaPlayerListener(this);

    public final BackgroundTask progressUpdater =
            new BackgroundTask(this, 24);

    /**
     * Registered in onResume and unregistered only in onDestroy. The null check in onResume keeps
     * it to a single registration across repeated resumes.
     */
    public MultiEventReceiver networkStateReceiver;

    /**
     * Non-null while the network connection dialog is up. It stops btn_send from stacking a second
     * copy, and onResume uses it to ask the service for its state again.
     */
    public NetworkDialogFragment connectDialog;

    /**
     * Holds the result of bindService, so onDestroy unbinds only after a bind that succeeded.
     */
    public boolean serviceBound =
            false;

    public final KaraokeServiceConnection connectionServiceConnection =
             new KaraokeServiceConnection(this, 1);

    public View balloonImage;

    /**
     * Packs the three possible sources into arguments, under the same keys that onCreate reads
     * back.
     */
    public static VelreRaPreviewFragment newInstance(
            String videoPath,
            long videoId,
            boolean recordMode)
    {
        VelreRaPreviewFragment fragment =
                new VelreRaPreviewFragment();

        Bundle argument =
                new Bundle();

        argument.putString(
                "INTENT_KEY_VIDEO_PATH",
                videoPath);

        argument.putLong(
                "INTENT_KEY_VIDEO_ID",
                videoId);

        argument.putBoolean(
                "INTENT_KEY_VIDEO_RECORD",
                recordMode);

        fragment.setArguments(
                argument);

        return fragment;
    }

    /**
     * Back handling, in priority order. A running transcode is cancelled and its overlay hidden.
     * Otherwise a visible confirmation overlay is hidden and the karaoke service stopped. In both
     * cases true is returned so the back press is consumed. Failing both, the transfer service is
     * stopped and the result of the instanceof test is returned.
     */
    @Override
    public final boolean isRootScreen()
    {
        if (transcoder != null)
        {
            transcoder.cancel();

            if (transcodingOverlay != null)
            {
                transcodingOverlay
                        .setVisibility(
                                View.GONE);
            }

            return true;
        }
        else if (confirmationOverlay != null && confirmationOverlay.getVisibility() == View.VISIBLE)
        {
            confirmationOverlay.setVisibility(View.GONE);

            if (getActivity() instanceof VelreRaActivity)
            {
                VelreRaActivity activity =
                        (VelreRaActivity) getActivity();

                activity.stopKaraokeService();
            }

            return true;
        }
        else
        {
            if (getActivity() instanceof VelreRaActivity)
            {
                VelreRaActivity activity =
                        (VelreRaActivity) getActivity();

                activity.stopTransferService();
            }

            return (Object) this instanceof LotteryGachaFragment;
        }
    }

    /**
     * Stops the transfer service whenever the activity is a VelreRaActivity, with no overlay
     * checks.
     */
    @Override
    public final boolean isRootScreenCheck()
    {
        if (getActivity() instanceof VelreRaActivity)
        {
            VelreRaActivity activity =
                    (VelreRaActivity) getActivity();

            activity.stopTransferService();
        }

        return (Object) this instanceof LotteryGachaFragment;
    }

    /**
     * ActivityUpdateListener callback. onStart registers this fragment with the activity so the
     * start button follows the activity's updates.
     */
    @Override
    public final void onRefresh()
    {
        startButton
                .setEnabled(false);
    }

    /**
     * Counterpart of onRefresh: re-enables the start button.
     */
    @Override
    public final void onReset()
    {
        startButton
                .setEnabled(true);
    }

    /**
     * Decides whether a video needs transcoding. The source is opened in the order MediaStore id,
     * then URI, then path, and its size in bytes is read. For each AVC track with a known
     * duration, the average bitrate is computed. The method returns false as soon as a track at
     * 16,000,000 bps or less has dimensions in ACCEPTED_SIZES, and true otherwise, including when
     * there is no AVC track. The start button treats true as "transcode first". IOException comes
     * from setDataSource.
     */
    public final boolean isTransferable(String videoPath, long videoId, Uri videoUri) throws IOException
    {
        MediaExtractor extractor =
                new MediaExtractor();

        long videoSize =
                0;

        if (0 <= videoId)
        {
            extractor.setDataSource(
                    appContext,
                    ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            videoId),
                    null);

            // The size is taken from videoPath, not from the id. File.length returns 0 for a
            // missing file, which gives a bitrate of 0 and so always passes the bitrate test.
            videoSize =
                    (new File(videoPath)).length();
        }
        else if (videoUri != null)
        {
            extractor.setDataSource(
                    appContext,
                    videoUri,
                    null);

            // Read the file size from the content provider.
            ContentResolver contentResolver =
                    appContext.getContentResolver();

            Cursor cursor =
                    null;

            try
            {
                // Asks the provider for only the "_size" column. Any exception, including a null
                // cursor failing at moveToFirst, is logged and leaves videoSize at 0.
                cursor = contentResolver.query(videoUri, new String[]{"_size"}, null, null, null);

                if (cursor.moveToFirst() && !cursor.isNull(0))
                {
                    videoSize = cursor.getLong(0);
                }
            }
            catch (Exception e)
            {
                Log.w("DocumentFile", "Failed query: " + e);
            }
            finally
            {
                // A RuntimeException from close propagates; any other exception from close is
                // dropped.
                if (cursor != null)
                {
                    try
                    {
                        cursor.close();
                    }
                    catch (RuntimeException rethrown)
                    {
                        throw rethrown;
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }
        }
        else
        {
            // Neither an id nor a URI was given, so the value is treated as a filesystem path.
            extractor.setDataSource(videoPath);

            videoSize =
                    (new File(videoPath)).length();
        }

        for (int i=0; i< extractor.getTrackCount(); i++)
        {
            MediaFormat format =
                    extractor.getTrackFormat(i);

            String mime =
                    format.getString(MediaFormat.KEY_MIME);

            if (mime != null && mime.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC))
            {
                // Bytes times 8,000,000 over microseconds gives bits per second. For example,
                // 30,000,000 bytes over 60,000,000 µs gives 4,000,000 bps. A missing or zero
                // duration skips the track, and the product overflows a long once the size passes
                // about 1.15e12 bytes.
                long durationUs = format.containsKey(MediaFormat.KEY_DURATION)
                        ? format.getLong(MediaFormat.KEY_DURATION) : 0L;

                if (durationUs <= 0)
                {
                    continue;
                }

                long bitrate = 8000000L
                        * videoSize
                        / durationUs;

                AndroidUtil.logVerbose("VelreRaPreview", "File Format:" + format);
                AndroidUtil.logVerbose("VelreRaPreview", " bps : " + bitrate);

                // Only tracks at or below 16 Mbps are checked against the accepted sizes. For
                // example, 100,000,000 bytes over 40,000,000 µs gives 20,000,000 bps, so that
                // track cannot make the method return false.
                if (bitrate <= 16000000L)
                {
                    int videoWidth =
                            format.getInteger(MediaFormat.KEY_WIDTH);

                    int videoHeight =
                            format.getInteger(MediaFormat.KEY_HEIGHT);

                    AndroidUtil.logVerbose("VelreRaPreview", " size :" + videoWidth + " x " + videoHeight);

                    // Point.equals(int, int) matches when both x and y are equal, so a size must
                    // match exactly; a rotated size such as height by width does not count.
                    for (Point pt : VelreRaDataProvider.ACCEPTED_SIZES)
                    {
                        if (pt.equals(videoWidth, videoHeight))
                        {
                            // The extractor is released before the early return as well as at the
                            // end.
                            extractor.release();
                            return false;
                        }
                    }
                }
            }
        }

        extractor.release();
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 3 is handled here. The pairing request started with code 1 from
        // btn_send falls through with no action.
        if (requestCode == 3)
        {
            final ClipboardManager clipboard =
                    (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

            if (savedClipData == null)
            {
                clipboard.clearPrimaryClip();
            }
            else
            {
                clipboard.setPrimaryClip(savedClipData);
            }

            savedClipData = null;
        }
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
            // Leaves the confirmation overlay: pauses the preview, hides the overlay and stops the
            // karaoke service.
            case R.id.btn_back:
            {
                pausePlayback();

                if (confirmationOverlay != null)
                {
                    confirmationOverlay.setVisibility(View.GONE);
                }

                if (getActivity() instanceof VelreRaActivity)
                {
                    VelreRaActivity activity =
                            (VelreRaActivity) getActivity();

                    activity.stopKaraokeService();
                }

                break;
            }
            case R.id.btn_start:
            {
                // Ignored until playback has been prepared, so an unreadable video never reaches
                // the transcode path.
                if (!playerPrepared)
                {
                    break;
                }

                File cacheDir =
                        new File(appContext.getCacheDir(), "transcode_videos");

                // If a plain file already occupies the directory's name, it is deleted so mkdirs
                // can create the directory.
                if (!cacheDir.isDirectory())
                {
                    cacheDir.delete();

                    cacheDir.mkdirs();
                }

                File nomedia =
                        new File(cacheDir, ".nomedia");

                // An empty .nomedia file tells the Android media scanner to skip this directory,
                // keeping transcoded copies out of the gallery.
                if (!nomedia.exists())
                {
                    try
                    {
                        nomedia.createNewFile();
                    }
                    catch (IOException ioe)
                    {
                        ioe.printStackTrace();
                    }
                }

                // Delete the oldest cached files while less than 360 MB is free.
                for (long availableBytes = cacheDir.getUsableSpace()
                     ; availableBytes < 377487360L
                       && 1 < cacheDir.listFiles().length
                     ;)
                {
                    // Picks the file with the smallest lastModified, skipping directories. The
                    // loop condition keeps at least one entry in place. If only directories are
                    // left, oldFile stays null and the loop breaks instead of spinning.
                    File oldFile =
                            null;

                    for (File file : cacheDir.listFiles())
                    {
                        if ((oldFile == null || file.lastModified() < oldFile.lastModified()) && file.isFile())
                        {
                            oldFile = file;
                        }
                    }

                    if (oldFile == null)
                    {
                        break;
                    }

                    oldFile.delete();

                    // Free space is read again after each deletion, so deleting stops as soon as
                    // the threshold is met.
                    availableBytes =
                            cacheDir.getUsableSpace();
                }

                try
                {
                    String newFileName = null;
                    VelreRaDb videoDb = new VelreRaDb(this.appContext);
                    // A false result keeps newFileName null, meaning the original is sent as it
                    // is. A true result picks an output name, looking up an earlier transcode
                    // keyed by path, or by URI string when the path is null.
                    if (isTransferable(videoPath,videoId,videoUri))
                    {
                        AccountManager saved = null;
                        if (videoPath != null)
                        {
                            saved = videoDb.findTransfer(videoPath);
                        }
                        else if (videoUri != null)
                        {
                            saved = videoDb.findTransfer(videoUri.toString());
                        }
                        if (saved == null)
                        {
                            // A name from createTimestampFileName has second resolution: 14 digits
                            // plus ".mp4".
                            newFileName = createTimestampFileName();
                        }
                        else
                        {
                            // An earlier output is reused only if it still exists and itself
                            // passes isTransferable with false. If it would still need
                            // transcoding, cannot be read, or is missing, it is deleted and a
                            // fresh name is chosen. The call with -1 and null makes isTransferable
                            // open the file by its path.
                            newFileName = (String) saved.savedName;
                            File transcodedFile = new File(cacheDir, newFileName);
                            if (transcodedFile.isFile())
                            {
                                try
                                {
                                    if (isTransferable(transcodedFile.getPath(),-1,null))
                                    {
                                        transcodedFile.delete();
                                        newFileName = createTimestampFileName();
                                    }
                                }
                                catch (IOException ex)
                                {
                                    transcodedFile.delete();
                                    newFileName = createTimestampFileName();
                                }
                            }
                            else
                            {
                                transcodedFile.delete();
                                newFileName = createTimestampFileName();
                            }
                        }
                    }
                    // Sends the original. A file-scheme URI is passed as its path and any other
                    // URI as its string. An id goes in through the same argument keys this class
                    // uses, and otherwise the path is passed.
                    if (newFileName == null)
                    {
                        if (videoUri != null)
                        {
                            if ("file".equals(videoUri.getScheme()))
                            {
                                pushFragment("VideoTransferring", VideoPreviewFragment.newInstance(videoUri.getPath(), recordMode));
                            }
                            else
                            {
                                pushFragment("VideoTransferring", VideoPreviewFragment.newInstance(videoUri.toString(), recordMode));
                            }
                        }
                        else if (0 <= videoId)
                        {
                            VideoPreviewFragment fragment = new VideoPreviewFragment();
                            Bundle argument = new Bundle();
                            argument.putLong("INTENT_KEY_VIDEO_ID", videoId);
                            argument.putBoolean("INTENT_KEY_VIDEO_RECORD", recordMode);
                            fragment.setArguments(argument);
                            pushFragment("VideoTransferring", fragment);
                        }
                        else
                        {
                            pushFragment("VideoTransferring", VideoPreviewFragment.newInstance(videoPath, recordMode));
                        }
                    }
                    else
                    {
                        File transcodedFile = new File(cacheDir, newFileName);
                        // A finished output already in the cache skips transcoding entirely.
                        if (transcodedFile.isFile())
                        {
                            pushFragment("VideoTransferring", VideoPreviewFragment.newInstance(transcodedFile.getPath(), recordMode));
                        }
                        else
                        {
                            // Records the mapping before transcoding starts. The key (path, or URI
                            // string when the path is null) matches the lookup above, so the next
                            // press can find this output.
                            videoDb.saveTransfer(videoPath == null && videoUri != null ? videoUri.toString() : videoPath, newFileName);

                            startTranscode(videoPath, videoId, videoUri, transcodedFile.getPath());
                        }
                    }
                }
                catch (IOException ioe)
                {
                    // Reached when the original cannot be opened. The dialog's VideoError tag
                    // makes onResult close the screen.
                    ioe.printStackTrace();

                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog("動画情報を取得できませんでした", "選択された動画の情報が取得できませんでした。動画本体が端末内に保存されていない可能性があります。\n（エラーコード：1013）", getString(R.string.ok));
                    dialog.resultListener = this;
                    showDialog("VideoError", dialog);
                }

                break;
            }
            // Each check below shows its own dialog and stops on failure, in order: app mode,
            // Wi-Fi hardware, pairing, machine type, service presence and status, then the Wi-Fi
            // password.
            case R.id.btn_send:
            {
                pausePlayback();

                // Any mode other than Normal blocks sending, and one particular mode gets its own
                // message.
                if (RoomManager.instance.getMode(this.appContext) != AppMode.Normal)
                {
                    if (RoomManager.instance.getMode(this.appContext) == AppMode.SX) {
                        showDialog("", AppDialogFragment.newMessageDialog(null,"Nintendo Switchでは本機能はご利用になれません",this.appContext.getString(R.string.ok)));
                    } else {
                        showDialog("", AppDialogFragment.newMessageDialog(null,"現在のモードでは本機能はご利用になれません",this.appContext.getString(R.string.ok)));
                    }
                    break;
                }
                // Devices without Wi-Fi hardware cannot send. The attempt is logged with code 1,
                // plus the room id and IP address when paired.
                if (!this.appContext.getPackageManager().hasSystemFeature("android.hardware.wifi"))
                {
                    AndroidUtil.logDebug("KaraokeNetworkUtil", "Wi-Fi not supported");
                    showDialog("Unavailable", AppDialogFragment.newMessageDialog("Wi-Fi非対応機種です", "本機能の利用には、端末がWi-Fi接続に対応している必要があります。", this.appContext.getString(R.string.ok)));
                    if (PairingManager.Session.isPaired())
                    {
                        AppLogger.logWifiConnect(this.appContext, 1, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                    }
                    else
                    {
                        AppLogger.logWifiConnect(this.appContext, 1, "", "");
                    }
                    break;
                }
                AndroidUtil.logVerbose("KaraokeNetworkUtil", "Wi-Fi supported");
                // Unpaired users are sent to PairingActivity with request code 1, and the attempt
                // is logged with code 3.
                if (!PairingManager.Session.isPaired())
                {
                    Intent intent = new Intent(this.appContext, PairingActivity.class);
                    intent.putExtra("KEY_ORIENTATION", true);
                    startActivityForResult(intent, 1);

                    if (PairingManager.Session.isPaired())
                    {
                        AppLogger.logWifiConnect(appContext, 3, PlaybackState.instance.getRoomId(), PlaybackState.instance.getIpAddress());
                    }
                    else
                    {
                        AppLogger.logWifiConnect(appContext, 3, "", "");
                    }
                    break;
                }
                String machineType = PlaybackState.instance.getRoomId();
                // Only room ids T, X, W and Z are accepted. A null room id fails every comparison
                // and so is rejected too.
                if (!"T".equals(machineType) && !"X".equals(machineType) && !"W".equals(machineType) && !"Z".equals(machineType))
                {
                    AppDialogFragment newDialog = AppDialogFragment
                            .newMessageDialog(
                                    "スタートできません",
                                    "この部屋のカラオケ機器では、本機能をご利用になれません。",
                                    getString(R.string.ok));

                    showDialog("machine_type", newDialog);
                    break;
                }
                if (karaokeService == null)
                {
                    break;
                }
                else if (karaokeService.getStatusCode(1) == 5)
                {
                    if (confirmationOverlay != null)
                    {
                        confirmationOverlay.setVisibility(View.VISIBLE);
                    }

                    if (getActivity() instanceof VelreRaActivity)
                    {
                        VelreRaActivity activity =
                                (VelreRaActivity) getActivity();

                        if (!activity.isKaraokeConnected())
                        {
                            activity.showWifiConnectPanel();
                        }
                    }

                    break;
                }
                String password = WifiPasswordStore.findKeyByInitial(1, PlaybackState.instance.getTag());
                // An empty password gets a dialog offering the connect panel. A non-null password
                // starts a connection and shows it in the panel dialog. A null password does
                // nothing.
                if ("".equals(password))
                {
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(
                            getString(R.string.dialog_title_video_transfer_show_wifi_connect_panel),
                            getString(R.string.dialog_text_video_transfer_show_wifi_connect_panel_2),
                            getString(R.string.cancel),
                            getString(R.string.dialog_button_video_transfer_show_connect_panel));
                    dialog.callback = new DialogResultCallback(this, 6);
                    showDialog("wifi_panel", dialog);
                }
                else if (password != null)
                {
                    AppDialogFragment dialog;
                    // The connection dialog is created only once. connectNetwork and the panel
                    // dialog, though, run on every press.
                    if (connectDialog == null)
                    {
                        connectDialog = NetworkDialogFragment.newInstance(password);
                        connectDialog.callbackTarget = new WifiPickerCallback(this);
                        showDialog("ConnectKaraokeNetwork", connectDialog);
                    }
                    karaokeService.connectNetwork(
                            PlaybackState.instance.getTag(),
                            PlaybackState.instance.getCommanderIpAddress(),
                            1,
                            PlaybackState.instance.active);
                    dialog = AppDialogFragment.newMessageDialog(
                            this.getString(R.string.dialog_title_video_transfer_show_wifi_connect_panel),
                            this.getString(R.string.dialog_text_video_transfer_show_wifi_connect_panel, new Object[]{password}),
                            this.getString(R.string.cancel),
                            this.getString(R.string.dialog_button_video_transfer_show_connect_panel));
                    // The panel dialog's callback gets the password and this fragment. It is one
                    // candidate for the source of savedClipData, which is restored when request
                    // code 3 returns.
                    dialog.callback = new ClipboardWifiAction(1, password, this);
                    this.showDialog("wifi_panel", dialog);
                }
                break;
            }
            case R.id.btn_cancel:
            {
                // Hides the transcoding overlay, then cancels and drops the transcoder, so
                // isRootScreen's transcoder branch no longer applies.
                if (loadingImage != null)
                {
                    transcodingOverlay.setVisibility(View.GONE);
                }

                if (transcoder != null)
                {
                    transcoder.cancel();

                    transcoder = null;
                }

                break;
            }
            case R.id.btn_play_pause:
            {
                if (this.mediaPlayer != null)
                {
                    // Drawable level 0 is the paused state and level 1 the playing state;
                    // pausePlayback sets it back to 0.
                    if (this.playPauseButton.getDrawable().getLevel() == 0)
                    {
                        if (this.mediaPlayer != null)
                        {
                            playPauseButton
                                    .getDrawable()
                                    .setLevel(1);

                            // Progress updates begin one second after playback starts.
                            uiHandler.postDelayed(progressUpdater, 1000);

                            if (!mediaPlayer.isPlaying())
                            {
                                mediaPlayer.start();
                            }
                        }
                    }
                    else
                    {
                        pausePlayback();
                    }
                }

                break;
            }
            case R.id.layout_button:
            {
                // Tapping the video area shows the button again and restarts the one-second
                // progressUpdater timer, but only while playing.
                playPauseButton.clearAnimation();
                playPauseButton.setVisibility(View.VISIBLE);

                uiHandler.removeCallbacks(progressUpdater);

                if (this.mediaPlayer != null
                    && mediaPlayer.isPlaying())
                {
                    uiHandler.postDelayed(progressUpdater, 1000);
                }

                break;
            }
        }
    }

    /**
     * Static helper that closes the network connection dialog. Clearing connectDialog lets the
     * next send create a fresh one. The disconnect action is sent to the service only when
     * PlaybackState is inactive, and the dialog is always dismissed by its tag.
     */
    public static void disconnectKaraokeNetwork(VelreRaPreviewFragment fragment)
    {
        fragment.connectDialog = null;
        if (!PlaybackState.instance.active)
        {
            Context activity = fragment.getActivity();
            Intent intent = new Intent(fragment.appContext, KaraokeConnectionService2.class);
            intent.setAction("KaraokeConnectionService.action.KN_DISCONNECT");
            activity.startService(intent);
        }
        fragment.dismissDialog("ConnectKaraokeNetwork");
    }

    @Override
    public final void onResult(AppDialogFragment source, int selectedButton)
    {
        // ScreenBack comes from a load failure in onCreate and VideoError from a failure on the
        // start button. Both close the screen whichever button was pressed.
        String tag = source.getTag();

        // Go back to previous screen.
        if ("ScreenBack".equals(tag))
        {
            finishUnlessBusy();
        }
        else if ("VideoError".equals(tag))
        {
            finishUnlessBusy();
        }
    }

    /**
     * Shows the transcoding overlay, hides the confirmation overlay, resets progress and starts
     * the loading animation. It then configures a new transcoder with a callback that knows the
     * output path and the temporary path. For example, output ".../transcode_videos/N.mp4" gives
     * temporary path ".../transcode_videos/N.mp4_tmp". The source is chosen as MediaStore id, then
     * URI, then path.
     */
    public final void startTranscode(String videoPath, long videoId, Uri videoUri, String outputFile)
    {
        transcodingOverlay
                .setVisibility(View.VISIBLE);

        confirmationOverlay
                .setVisibility(View.GONE);

        if (progressBar != null)
        {
            progressBar.setProgress(0);
        }

        ((AnimationDrawable) loadingImage.getDrawable()).start();

        // Make temporary file name.
        String tempFile =
                outputFile + "_tmp";

        // Create video profile.
        VideoProfile profile =
                new VideoProfile();

        // Callback when the transcode is finished.
        VideoTranscoderCallback callback =
                new VideoTranscoderCallback(this, outputFile, tempFile);

        // Create transcoder.
        MovieViewModel newTranscoder =
                new MovieViewModel();

        // The context, profile and callback are set before setSource or setSourceItem is called.
        newTranscoder.context = appContext;
        newTranscoder.profile = profile;
        newTranscoder.callback = callback;

        transcoder =
                newTranscoder;

        if (0 <= videoId)
        {
            transcoder.setSource(
                    ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId),
                    outputFile);
        }
        else if (videoUri != null)
        {
            transcoder.setSource(videoUri, outputFile);
        }
        else
        {
            // Build a media item for the file path, clipped at three hours.
            DrmBuilder drmBuilder =
                    new DrmBuilder();

            List subtitles =
                    Collections.emptyList();

            FrozenList extras =
                    FrozenList.EMPTY;

            ExtractorsBuilder extractorsBuilder =
                    new ExtractorsBuilder();

            LoadPolicy loadPolicy =
                    LoadPolicy.DEFAULT;

            Uri sourceUri =
                    Uri.parse(videoPath);

            MediaItemBuilder clipBuilder =
                    new MediaItemBuilder();

            clipBuilder.setStart(0L);
            clipBuilder.setEnd(AndroidVersion.toMicros(10800000L));

            MediaItemBuilder clipSettings =
                    new MediaItemConfig(clipBuilder).toBuilder();

            // Fails when a license URI is set without a DRM scheme.
            Assertions.checkState(drmBuilder.licenseUri == null || drmBuilder.scheme != null);

            DrmConfiguration noDrm =
                    null;

            UriMediaSource uriSource;

            if (sourceUri != null)
            {
                // A DRM configuration is attached only when a scheme is set; otherwise null is
                // passed.
                uriSource = new UriMediaSource(
                        sourceUri,
                        null,
                        drmBuilder.scheme != null ? new DrmConfiguration(drmBuilder) : noDrm,
                        subtitles,
                        null,
                        extras,
                        null,
                        -9223372036854775807L);
            }
            else
            {
                uriSource = null;
            }

            MediaSourceBundle mediaSourceBundle =
                    new MediaSourceBundle(
                            "",
                            new ConfigHolder(clipSettings),
                            uriSource,
                            new ExtractorHolder(extractorsBuilder),
                            MediaSourceDefaults.NONE,
                            loadPolicy);

            UriMediaSource bundledSource =
                    mediaSourceBundle.source;

            // Falls back to the same sentinel used above when the bundle has no source.
            long durationUs =
                    bundledSource == null ? -9223372036854775807L : AndroidVersion.toMicros(bundledSource.durationMs);

            // Create video export item.
            ExportItem sourceItem = new ExportItem(
                    mediaSourceBundle,
                    false,
                    false,
                    false,
                    durationUs,
                    -(Integer.MAX_VALUE),
                    new MediaLoader(
                            EmptyLists.EMPTY,
                            ImageSaver.fromSize(VideoSize.of(1280, 720))));

            transcoder.setSourceItem(
                    sourceItem,
                    outputFile);
        }
    }

    /**
     * Reads the arguments back, binds the karaoke connection service and starts async preparation.
     * Every return before prepareAsync leaves the player unprepared, so the start button stays
     * ignored.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitleRes(R.string.velrera_title_video_transfer);

        videoPath =
                getArguments()
                        .getString("INTENT_KEY_VIDEO_PATH");

        if (getArguments().getString(INTENT_KEY_VIDEO_URI,null) != null)
        {
            // The URI string is parsed only when present; otherwise videoUri is explicitly reset
            // to null.
            videoUri = Uri.parse(getArguments().getString(INTENT_KEY_VIDEO_URI,null));
        }
        else
        {
            videoUri = null;
        }

        videoId =
            getArguments()
                    .getLong("INTENT_KEY_VIDEO_ID", -1);

        recordMode =
                getArguments()
                        .getBoolean("INTENT_KEY_VIDEO_RECORD");

        AndroidUtil.logVerbose("VelreRa", "[FileData] Video Path: " + videoPath);
        AndroidUtil.logVerbose("VelreRa", "[FileData] Video URI: " + videoUri);
        AndroidUtil.logVerbose("VelreRa", "[FileData] Video ID: " + videoId);

        // A fragment with only a path (id exactly -1, no URI) posts ScreenTask to the main looper
        // and returns, skipping the service bind and the player setup. onDestroy then finds
        // serviceBound false.
        if (videoUri == null && videoId == -1)
        {
            (new Handler(Looper.getMainLooper()))
                    .post(new ScreenTask(this, 11));

            return;
        }

        Uri uri;

        if (this.videoUri != null)
        {
            uri = videoUri;
        }
        else if (this.videoId >= 0)
        {
            uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.videoId);
        }
        else
        {
            uri = null;
        }

        // BIND_AUTO_CREATE creates the service if it is not running. The result is kept so
        // onDestroy unbinds only after a successful bind.
        this.serviceBound =
                this.appContext
                        .bindService(
                                KaraokeConnectionService2.createStateIntent(
                                        this.appContext),
                                this.connectionServiceConnection,
                                Context.BIND_AUTO_CREATE);

        MediaPlayer mediaPlayer =
                new MediaPlayer();

        // One listener object receives prepared, info, completion and error events.
        mediaPlayer.setOnPreparedListener(playerListener);
        mediaPlayer.setOnInfoListener(playerListener);
        mediaPlayer.setOnCompletionListener(playerListener);
        mediaPlayer.setOnErrorListener(playerListener);
        mediaPlayer.setLooping(false);

        // Each source branch releases the player and shows the ScreenBack dialog when
        // setDataSource fails. It returns before prepareAsync so a released player is never
        // prepared.
        if (this.videoUri != null)
        {
            try
            {
                mediaPlayer
                    .setDataSource(
                            appContext,
                            uri);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();

                mediaPlayer.release();
                AppDialogFragment dialog = AppDialogFragment
                        .newMessageDialog(
                                "動画情報を取得できませんでした",
                                "選択された動画の情報が取得できませんでした。動画本体が端末内に保存" +
                                        "されていない可能性があります。\n" +
                                        "（エラーコード：1013）",
                                this.getString(R.string.ok));

                dialog.resultListener = this;
                this.showDialog("ScreenBack", dialog);
                return;
            }
        }
        else if (this.videoId >= 0)
        {
            try
            {
                mediaPlayer
                    .setDataSource(
                            appContext,
                            uri,
                            null);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();

                mediaPlayer.release();
                AppDialogFragment dialog = AppDialogFragment
                        .newMessageDialog(
                                "動画情報を取得できませんでした",
                                "選択された動画の情報が取得できませんでした。動画本体が端末内に保存" +
                                        "されていない可能性があります。\n" +
                                        "（エラーコード：1013）",
                                this.getString(R.string.ok));
                dialog.resultListener = this;
                this.showDialog("ScreenBack", dialog);
                return;
            }
        }
        else
        {
            try
            {
                mediaPlayer.setDataSource(videoPath);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();

                mediaPlayer.release();
                AppDialogFragment dialog = AppDialogFragment.newMessageDialog("動画情報を取得できませんでした", "選択された動画の情報が取得できませんでした。動画本体が端末内に保存されていない可能性があります。\n（エラーコード：1013）", getString(R.string.ok));
                dialog.resultListener = this;
                showDialog("ScreenBack", dialog);
                return;
            }
        }

        // Returns at once; the result arrives later through playerListener's prepared callback.
        mediaPlayer
                .prepareAsync();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent because it is added to the window, not to the fragment's view
        // tree.
        confirmationOverlay =
                inflater.inflate(R.layout.layout_velrera_overlay_confirmation_screen, null);

        confirmationOverlay
                .setVisibility(View.GONE);

        // TYPE_APPLICATION full-screen, translucent and FLAG_NOT_FOCUSABLE. The overlay draws over
        // the activity, but key events such as back still go to the activity window.
        WindowManager.LayoutParams overlayParams =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

        getActivity()
                .getWindowManager()
                .addView(confirmationOverlay, overlayParams);

        transcodingOverlay =
                inflater.inflate(R.layout.layout_velrera_overlay_transcoding, null);

        loadingImage =
                transcodingOverlay
                        .findViewById(R.id.image_loading);

        // The cancel button is wired here because this overlay is outside the fragment view and
        // onViewCreated never sees it.
        transcodingOverlay
                .findViewById(R.id.btn_cancel)
                .setOnClickListener(this);

        transcodingOverlay
                .setVisibility(View.GONE);

        // The same window parameters are rebuilt for the second overlay.
        overlayParams =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

        getActivity()
                .getWindowManager()
                .addView(transcodingOverlay, overlayParams);

        // The fragment's own layout, which onViewCreated searches for the player controls.
        return inflater.inflate(R.layout.fragment_velrera_preview_in_device, container, false);
    }

    /**
     * Releases the player, unbinds the service only if the bind succeeded, and unregisters the
     * network receiver. Each is nulled so a repeat call does nothing.
     */
    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        if (mediaPlayer != null)
        {
            mediaPlayer.release();

            mediaPlayer = null;
        }

        if (serviceBound)
        {
            this.appContext
                    .unbindService(connectionServiceConnection);

            this.serviceBound = false;
            this.karaokeService = null;
        }

        if (networkStateReceiver != null)
        {
            LocalBroadcastManager.getInstance(this.appContext).unregisterReceiver(networkStateReceiver);

            networkStateReceiver = null;
        }
    }

    /**
     * Views added through WindowManager stay on screen until removed, so both overlays are removed
     * here. The views found inside the transcoding overlay are dropped with it.
     */
    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();

        if (transcodingOverlay != null)
        {
            getActivity()
                    .getWindowManager()
                    .removeView(transcodingOverlay);

            transcodingOverlay = null;
            progressBar = null;
            loadingImage = null;
        }

        if (confirmationOverlay != null)
        {
            getActivity()
                    .getWindowManager()
                    .removeView(confirmationOverlay);

            confirmationOverlay = null;
        }
    }

    /**
     * Listens for the karaoke network connected and disconnected broadcasts. If the connection
     * dialog is still open, it also asks the service for its current state so the dialog can catch
     * up.
     */
    @Override
    public final void onResume()
    {
        super.onResume();

        if (this.networkStateReceiver == null)
        {
            this.networkStateReceiver = new MultiEventReceiver(this, 15);
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("KaraokeConnectionService.action.KARAOKE_NETWORK_CONNECTED_ACTION");
            intentfilter.addAction("KaraokeConnectionService.action.KARAOKE_NETWORK_DISCONNECTED_ACTION");
            LocalBroadcastManager.getInstance(this.appContext).registerReceiver(this.networkStateReceiver, intentfilter);

            if (this.connectDialog != null)
            {
                this.getActivity().startService(KaraokeConnectionService2.createStateIntent(this.appContext));
            }
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        // Registers for activity updates once, then syncs the start button to the current
        // connection state. startButton is set in onViewCreated, which runs before onStart.
        if (getActivity() instanceof KaraokeConnectionActivity)
        {
            KaraokeConnectionActivity activity =
                    (KaraokeConnectionActivity) getActivity();

            if (!activity.listeners.contains(this))
            {
                activity.listeners.add(this);
            }

            startButton.setEnabled(activity.isKaraokeConnected());
        }

        // Runs the balloon's up-and-down animation each time the screen starts.
        Animation animation =
                AnimationUtils.loadAnimation(
                        appContext,
                        R.anim.reverse_updown);

        balloonImage.setAnimation(animation);
    }

    @Override
    public final void onStop()
    {
        super.onStop();

        // Undoes the registration from onStart, so a stopped fragment gets no onRefresh or onReset
        // calls.
        if (getActivity() instanceof KaraokeConnectionActivity)
        {
            KaraokeConnectionActivity activity =
                    (KaraokeConnectionActivity) getActivity();

            if (activity.listeners.contains(this))
            {
                activity.listeners.remove(this);
            }
        }
    }

    /**
     * Relies on onCreateView having already created both overlays, because startButton, the back
     * button and progressBar live inside them.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        surfaceView =
                view.findViewById(R.id.surface_player);

        surfaceView
                .getHolder()
                .addCallback(this);

        seekBar =
                view.findViewById(R.id.seek_play_time);

        seekBar.setOnSeekBarChangeListener(
                new PlayerSeekListener(this));

        playPauseButton =
                view.findViewById(R.id.btn_play_pause);

        playPauseButton
                .setOnClickListener(this);

        view.findViewById(R.id.layout_button)
                .setOnClickListener(this);

        view.findViewById(R.id.btn_send)
                .setOnClickListener(this);

        startButton =
                confirmationOverlay.findViewById(R.id.btn_start);

        confirmationOverlay
                .findViewById(R.id.btn_back)
                .setOnClickListener(this);

        startButton
                .setOnClickListener(this);

        balloonImage =
                view.findViewById(R.id.image_balloon);

        progressBar =
                transcodingOverlay.findViewById(R.id.progress);

        // Progress runs on a 0 to 10,000 scale; for example, 5,000 fills half the bar.
        progressBar.setMax(10 * 1000);
    }

    /**
     * Attaches the display and fits the video only once playback is prepared. Before that, the
     * holder is not used.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if (mediaPlayer == null || !playerPrepared)
        {
            return;
        }

        mediaPlayer.setDisplay(holder);

        updateVideoSize(mediaPlayer, width, height);
    }

    /**
     * Left empty: the display is attached in surfaceChanged, which follows creation and carries
     * the final size.
     */
    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
    }

    /**
     * Detaches the display so the player stops drawing to a surface that is gone.
     */
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder)
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * Stops progress updates, shows the play button in its paused state (level 0) and pauses only
     * if playing. It can be called repeatedly with no harm.
     */
    public final void pausePlayback()
    {
        if (mediaPlayer != null)
        {
            uiHandler.removeCallbacks(progressUpdater);

            playPauseButton.clearAnimation();
            playPauseButton.setVisibility(View.VISIBLE);
            playPauseButton.getDrawable().setLevel(0);

            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Fits the video inside maxw by maxh while keeping its aspect ratio. For example, 1920x1080
     * into 1080x1920 gives a height of 1080*1080/1920 = 607.5, which fits, so the size is
     * 1080x607. A 1080x1920 video into 1080x1000 would need 1920, so the height-bound width is
     * 1080*1000/1920 = 562, giving 562x1000.
     */
    public final void updateVideoSize(MediaPlayer player, float maxw, float maxh)
    {
        float videow =
                player.getVideoWidth();

        float videoh =
                player.getVideoHeight();

        ViewGroup.LayoutParams playerLayout =
                surfaceView.getLayoutParams();

        float surfaceHeight =
                videoh * maxw / videow;

        if (maxh < surfaceHeight)
        {
            // Scale with height
            playerLayout.width =
                    (int) (videow * maxh / videoh);

            playerLayout.height =
                    (int) maxh;
        }
        else
        {
            // Scale with width
            playerLayout.width =
                    (int) maxw;

            playerLayout.height =
                    (int) surfaceHeight;
        }

        surfaceView.setLayoutParams(playerLayout);
    }

    /**
     * Locale.US keeps the digits ASCII. Names have second resolution, so two calls within the same
     * second return the same name.
     */
    public static String createTimestampFileName()
    {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".mp4";
    }
}
