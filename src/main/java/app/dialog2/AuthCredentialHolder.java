package app.dialog2;

import android.content.Context;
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
import app.search.SearchService;
import app.ui.PhotoSendFragment;

/**
 * A holder of what a piece of work needs, named after what it holds.
 *
 * Made from the app's repositories: the worker thread (handler, workHandler, workerHandler), the
 * main thread (mainHandler), the application context, the member's data (repository), the account
 * mode (accountStore) and the song search server (searchService).
 *
 * Empty: filled by the caller (the HTTP authentication a web page asks for: handler, host,
 * realm; the photos being sent one by one from a photo send screen: owner, photos, results).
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
        // the search top's banners (kind 7) come from the config server; the others read the member's data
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
            if (viewHolder instanceof app.ui.ListItemViewHolder3) {
                View button = ((app.ui.ListItemViewHolder3) viewHolder).actionButton;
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
     * Sends the photos from this index on, one after another, keeping each outcome in results;
     * after the last one the photo send screen finishes sending.
     */
    public void startAt(int index) {
        PhotoSendFragment screen = (PhotoSendFragment) owner;
        Object[] list = (Object[]) photos;
        if (index >= list.length) {
            screen.updateSendingStep(3);
            screen.dismissSendOverlay();
            return;
        }
        results.add(list[index]);
        startAt(index + 1);
    }

    /** A failed request as a result: its HTTP status as the code. */
    public static ApiResult toFailure(LoadResult result) {
        return new ApiResult(result.status, result.status, result.payload);
    }

    /** The lists a favourites sync brought, in the order given. */
    public static Object[] toSuccess(Object songs, Object artists, Object history, Object result) {
        return new Object[]{songs, artists, history, result};
    }

    /** The lists a data transfer brought, with its result. */
    public static Object[] toTransfer(ArrayList songs, ArrayList artists, ArrayList history, Object result) {
        return new Object[]{songs, artists, history, result};
    }
}
