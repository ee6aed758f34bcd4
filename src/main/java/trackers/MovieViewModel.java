package trackers;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.background.SessionStore;
import app.callback.TaskCallback;
import app.di.ApiResult;
import app.di.AppDependencies;
import app.dialog2.VideoTranscoderCallback;
import app.media2.HandlerThreadPool;
import app.ui.BaseFragment;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;

/**
 * Three things go by this name.
 *
 * The pairing screens' model, made from the app's repositories: the pairing session
 * (sessionStore, repository, machineRepository), the member's data (naviRepository) and the
 * "Network" worker thread (workerHandler). releasePairing (getLiveData, execute) ends the pairing;
 * requestServerStatus asks the navi server whether the pairing session is still alive.
 *
 * The preparation of a video for sending (context, profile, callback): setSource / setSourceItem
 * write the video to the callback's temporary file on a worker thread, reporting progress, then
 * tell the callback it completed (which moves it to the output file); cancel stops it.
 *
 * The callback of a movie reservation made from a movie search screen (screen, device model,
 * movie type): it closes the screen's "Send" progress dialog and tells the outcome.
 */
public final class MovieViewModel implements TaskCallback {
    public final Object workerHandler;
    public final Object sessionStore;
    public final Object repository;
    public final Object machineRepository;
    public final Object naviRepository;
    public final Object naviSessionRepository;
    public Object authHolder;

    public Context context;
    public Object profile;
    public VideoTranscoderCallback callback;
    private volatile boolean canceled;

    public final Object fragment;
    public final Object deviceModel;
    public final Object movieType;

    public MovieViewModel(AppDependencies dependencies) {
        SessionStore session = dependencies.getAuthRepository();
        NaviSessionRepository user = dependencies.getRoutedRepository();
        this.workerHandler = HandlerThreadPool.getHandler("Network");
        this.sessionStore = session;
        this.repository = session;
        this.machineRepository = session;
        this.naviRepository = user;
        this.naviSessionRepository = user;
        this.context = dependencies.context;
        this.fragment = null;
        this.deviceModel = null;
        this.movieType = null;
    }

    /** A video preparation; set context, profile and callback before setSource. */
    public MovieViewModel() {
        this.workerHandler = null;
        this.sessionStore = null;
        this.repository = null;
        this.machineRepository = null;
        this.naviRepository = null;
        this.naviSessionRepository = null;
        this.fragment = null;
        this.deviceModel = null;
        this.movieType = null;
    }

    /** The callback of a movie reservation from this screen. */
    public MovieViewModel(Context context, Object fragment, Object deviceModel, Object movieType) {
        this.workerHandler = null;
        this.sessionStore = null;
        this.repository = null;
        this.machineRepository = null;
        this.naviRepository = null;
        this.naviSessionRepository = null;
        this.context = context;
        this.fragment = fragment;
        this.deviceModel = deviceModel;
        this.movieType = movieType;
    }

    // ----- pairing -----

    /** Ends the pairing on the worker thread; the LiveData then gets the result (code 0). */
    public MutableLiveData releasePairing() {
        final MutableLiveData data = new MutableLiveData();
        ((Handler) workerHandler).post(new Runnable() {
            @Override
            public void run() {
                ZenbelixData user = ((NaviSessionRepository) naviRepository).loadUserData();
                ((SessionStore) sessionStore).clearPairing(user);
                data.postValue(new ApiResult(0, null));
            }
        });
        return data;
    }

    public MutableLiveData getLiveData() {
        return releasePairing();
    }

    public void execute() {
        releasePairing();
    }

    /** Asks the navi server whether the pairing session is alive; the answer goes to the LiveData. */
    public MutableLiveData requestServerStatus() {
        final MutableLiveData data = new MutableLiveData();
        ((Handler) workerHandler).post(new Runnable() {
            @Override
            public void run() {
                ZenbelixData user = ((NaviSessionRepository) naviRepository).loadUserData();
                data.postValue(((SessionStore) sessionStore).extendSession(user));
            }
        });
        return data;
    }

    // ----- video preparation -----

    /** Writes the video at source to the callback's files. */
    public void setSource(final Uri source, final String outputFile) {
        canceled = false;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final VideoTranscoderCallback target = callback;
                File temp = new File(target.tempFile);
                try {
                    ContentResolver resolver = context.getContentResolver();
                    long total = -1;
                    try (android.content.res.AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(source, "r")) {
                        if (descriptor != null) {
                            total = descriptor.getLength();
                        }
                    } catch (IOException | RuntimeException e) {
                        total = -1;
                    }
                    InputStream in = resolver.openInputStream(source);
                    if (in == null) {
                        throw new IOException("cannot open " + source);
                    }
                    try (in; OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[64 * 1024];
                        long written = 0;
                        int lastPercent = -1;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (canceled) {
                                break;
                            }
                            out.write(buffer, 0, n);
                            written += n;
                            if (total > 0) {
                                final int percent = (int) Math.min(100, written * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    main.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            target.onProgress(percent);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    if (canceled) {
                        temp.delete();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                target.onCanceled();
                            }
                        });
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            target.onProgress(100);
                            target.onCompleted();
                        }
                    });
                } catch (final IOException e) {
                    temp.delete();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            target.onFailed(e);
                        }
                    });
                }
            }
        }).start();
    }

    /** Writes the video of a file path (an item built for a local file) to the callback's files. */
    public void setSourceItem(Object item, String outputFile) {
        setSource(sourceUriOf(item), outputFile);
    }

    private static Uri sourceUriOf(Object item) {
        if (item instanceof app.network.ExportItem) {
            return ((app.network.ExportItem) item).mediaItem.source.uri;
        }
        if (item instanceof app.media.MediaSourceBundle) {
            return ((app.media.MediaSourceBundle) item).source.uri;
        }
        if (item instanceof app.media.UriMediaSource) {
            return ((app.media.UriMediaSource) item).uri;
        }
        return Uri.parse(String.valueOf(item));
    }

    public void cancel() {
        canceled = true;
    }

    // ----- movie reservation result -----

    @Override
    public void onSuccess(Object result) {
        if (fragment instanceof BaseFragment) {
            BaseFragment screen = (BaseFragment) fragment;
            screen.dismissDialog("Send");
            android.widget.Toast.makeText(context, R.string.toast_reserved_header, android.widget.Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(ApiResult error) {
        if (fragment instanceof BaseFragment) {
            BaseFragment screen = (BaseFragment) fragment;
            screen.dismissDialog("Send");
            screen.showDialog("ErrorDialog", app.dialog2.ErrorDialogFragment.newOrderSongErrorDialog(context,
                    error == null ? 0 : error.source, error == null ? -1 : error.code, 0));
        }
    }
}
