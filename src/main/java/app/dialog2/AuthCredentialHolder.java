package app.dialog2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.api.AmazonInfo;
import app.api.ListCallback;
import app.di.ApiResult;
import app.di.AppDependencies;
import app.image.ImageLoader;
import app.media2.HandlerThreadPool;
import app.media2.LoadResult;
import app.parser.ParcelableItem;
import app.media.DispatchCallback;
import app.push.MessengerIpcClient;
import app.search.SearchService;
import app.tasks.CopyResult;
import app.tasks.PhotoSendRunnable2;
import app.ui.PhotoSendFragment;
import jp.co.renbezo.spnavi.architecture.data.repository.FailureResult;
import jp.co.renbezo.spnavi.architecture.data.repository.ImageFileWriter;
import reservation.ReservationRepository;

/**
 * A holder of what a piece of work needs, named after what it holds.
 *
 * Made from the app's repositories: the worker thread (handler, workHandler, workerHandler), the
 * main thread (mainHandler), the application context, the member's data (repository), the account
 * mode (accountStore) and the song search server (searchService).
 *
 * Empty: filled by the caller (the HTTP authentication a web page asks for: handler, host,
 * realm; the photos being sent one by one from a photo send screen: fragment, photos, results).
 *
 * Made with a list adapter, a song's thumbnail view and its row: the callback of the song's shop
 * information, which shows the row's shop button when the song has an item.
 */
public final class AuthCredentialHolder implements ListCallback {
    public Object handler;
    public Object workHandler;
    public Object workerHandler;
    public Object mainHandler;
    public Object context;
    public Object repository;
    public Object accountStore;
    public Object searchService;
    public Object executor;

    public Object host;
    public Object realm;

    public Object owner;
    public Object fragment;
    public Object photos;
    public ArrayList results;
    public Object tempPath;
    public Object outputPath;

    public final Object adapter;
    public final ImageView thumbnailView;
    public final Object viewHolder;
    public final int kind;

    public AuthCredentialHolder() {
        this.adapter = null;
        this.thumbnailView = null;
        this.viewHolder = null;
        this.kind = 0;
    }

    public AuthCredentialHolder(AppDependencies dependencies, int kind) {
        this(dependencies.context, dependencies, kind);
    }

    public AuthCredentialHolder(Context context, AppDependencies dependencies, int kind) {
        this.adapter = null;
        this.thumbnailView = null;
        this.viewHolder = null;
        this.kind = kind;
        Handler worker = HandlerThreadPool.getHandler("Network");
        this.handler = worker;
        this.workHandler = worker;
        this.workerHandler = worker;
        this.executor = worker;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.context = context.getApplicationContext();
        // the home screen's holder (kind 7) reads the server config and banners: the API repository
        this.repository = kind == 7 ? dependencies.getApiRepository() : dependencies.getRoutedRepository();
        this.accountStore = dependencies.getAccountStore();
        this.searchService = new SearchService(0, dependencies.getContentsServer());
    }

    public AuthCredentialHolder(Object adapter, ImageView thumbnailView, Object viewHolder) {
        this.adapter = adapter;
        this.thumbnailView = thumbnailView;
        this.viewHolder = viewHolder;
        this.kind = 1;
    }

    /** The song's shop information arrived: shows its jacket and the row's shop button. */
    @Override
    public void onResult(int code, List data) {
        if (code != 200 || data == null || thumbnailView == null) {
            return;
        }
        Object tag = thumbnailView.getTag();
        for (Object entry : data) {
            if (!(entry instanceof ParcelableItem)) {
                continue;
            }
            ParcelableItem item = (ParcelableItem) entry;
            AmazonInfo info = item.getInfo();
            if (info == null || tag == null || !tag.equals(item.getKey())) {
                continue;
            }
            if (info.imageUrl != null && info.imageUrl.length() > 0) {
                ImageLoader.getInstance(thumbnailView.getContext()).load(info.imageUrl).into(thumbnailView);
            }
            if (viewHolder instanceof app.ui.PlayHistoryViewHolder) {
                View button = ((app.ui.PlayHistoryViewHolder) viewHolder).actionButton;
                Object buttonTag = button.getTag();
                if (buttonTag instanceof Bundle) {
                    ((Bundle) buttonTag).putString("JACKET_TAG_KEY_ITEM_URL_AMAZON", info.itemUrl);
                }
                button.setVisibility(info.itemUrl == null || info.itemUrl.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
            break;
        }
    }

    /**
     * Sends the photos from this index on: each one is drawn with its frame and stamps and saved
     * for sending on the worker thread, keeping its id in results; after the last one the saved
     * photos go to the machine, and DispatchCallback kind 13 tells the photo send screen. A
     * cancel on the screen stops the loop; a photo that could not be saved is a failure.
     */
    public void startAt(int index) {
        final PhotoSendFragment screen = (PhotoSendFragment) fragment;
        Object[] list = (Object[]) photos;
        final ReservationRepository repository = screen.thumbnailCache;
        final Handler main = new Handler(Looper.getMainLooper());
        final DispatchCallback callback = new DispatchCallback(this, 13);
        if (screen.cancelRequested) {
            return;
        }
        if (index >= list.length) {
            Integer[] ids = (Integer[]) results.toArray(new Integer[0]);
            ((Handler) repository.workerHandler).post(new PhotoSendRunnable2(repository, main, ids, callback, 1));
            return;
        }
        final Bitmap bitmap = screen.renderPhoto((MessengerIpcClient) list[index], Integer.MAX_VALUE, Integer.MAX_VALUE);
        final int next = index + 1;
        ((Handler) repository.workerHandler).post(new Runnable() {
            @Override
            public void run() {
                final ApiResult saved = ((ImageFileWriter) repository.imageWriter).saveImage(bitmap);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved.code != 0) {
                            callback.onFailure(saved);
                            return;
                        }
                        results.add(saved.value);
                        startAt(next);
                    }
                });
            }
        });
    }

    /** A failed request as a result: its HTTP status as the code. */
    public static ApiResult toFailure(LoadResult result) {
        return new ApiResult(result.status, result.status, result.payload);
    }

    /**
     * A favourites sync's outcome for its callback: each slot of the sync's result (songs, artists,
     * history) is 0 when copied, 1 over its limit (code -2) or 2 not stored (code -1).
     */
    public static CopyResult toSuccess(Object songs, Object artists, Object history, Object result) {
        ApiResult slots = (ApiResult) result;
        return new CopyResult(slot(slots.source), slot(slots.code), slot(slots.data instanceof Integer ? (Integer) slots.data : 0));
    }

    /** A data transfer's outcome, as toSuccess. */
    public static CopyResult toTransfer(ArrayList songs, ArrayList artists, ArrayList history, Object result) {
        return toSuccess(songs, artists, history, result);
    }

    private static ApiResult slot(int value) {
        return value == 0 ? null : new FailureResult(value == 2 ? -1 : -2, null);
    }
}
