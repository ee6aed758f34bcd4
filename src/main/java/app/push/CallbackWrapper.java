package app.push;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import app.database.AlbumSongItem;
import app.database.MusicListLoader;
import app.sort.ArtistSortOrder;
import app.ui.ContentAdapter;
import app.ui.MusicLibFragment;
import app.ui.MusicListFragment;
import app.ui.PhotoSelectFragment2;
import app.ui.PhotoSelectFragment3;
import http.NameValuePair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.SuccessListener;
import app.di.ApiResult;
import app.dialog2.ErrorDialogFragment;
import app.ui.AllPlayingHistoryFragment;
import app.ui.BaseFragment;
import app.ui.EntrySongListFragment;
import app.ui.PhotoTopFragment;
import app.ui.TabTopBaseFragment;

/**
 * Hands an outcome back to the screen (target) that asked for it; kind says which request it
 * was: 4 pull-to-refresh of the play history, 7 an entry moved in the reservation queue, 17 a
 * stamp campaign fetched, 18 the kept photos deleted, 21 a special list loaded, 22 the mailbox
 * count of a tab's title bar, and the other requests of the screens that make one.
 */
public final class CallbackWrapper implements Runnable, Observer, SwipeRefreshLayout.OnRefreshListener, SuccessListener,
        LoaderManager.LoaderCallbacks {
    public final Object target;
    /** The screen, as the stamp campaign result reads it. */
    public final Object fragment;
    public final Object owner;
    public final int kind;

    public CallbackWrapper(Object target, int kind) {
        this.target = target;
        this.fragment = target;
        this.owner = target;
        this.kind = kind;
    }

    /** A request finished (e.g. the kept photos were deleted). */
    @Override
    public void run() {
        switch (kind) {
            case 18:
                ((PhotoTopFragment) target).refreshStampState();
                break;
            default:
                dismissProgress();
                break;
        }
    }

    /** Pull-to-refresh (kind 4): loads the play history again. */
    @Override
    public void onRefresh() {
        if (kind == 4) {
            ((AllPlayingHistoryFragment) target).fetchHistory();
        }
    }

    /** The result of moving an entry of the reservation queue (kind 7); the queue is read again. */
    @Override
    public void onChanged(Object value) {
        if (kind == 7) {
            EntrySongListFragment screen = (EntrySongListFragment) target;
            screen.dismissDialog("Progress");
            if (value instanceof ApiResult && ((ApiResult) value).code != 0) {
                ApiResult result = (ApiResult) value;
                screen.showDialog("ErrorDialog", ErrorDialogFragment.newEntryListChangeErrorDialog(screen.appContext,
                        result.source, result.code, 0));
            }
            screen.fetchEntries();
        } else {
            deliver(value instanceof ApiResult ? ((ApiResult) value).code : 0, value);
        }
    }

    /** A list loaded (kind 21 and others). */
    @Override
    public void onComplete(int status, Object data) {
        deliver(status, data);
    }

    /** A file downloaded to this path. */
    public void onComplete(String path) {
        deliver(path == null ? -2 : 200, path);
    }

    /** An outcome with a status (200 or 0 for success) and its data. */
    public void deliver(int status, Object data) {
        dismissProgress();
        if (status != 200 && status != 0 && target instanceof BaseFragment) {
            BaseFragment screen = (BaseFragment) target;
            screen.showDialog("ErrorDialog", ErrorDialogFragment.newHttpErrorDialog(screen.appContext, status));
        }
    }

    /** An image was saved (kinds 8, 19). */
    public void onImageSaved(android.net.Uri uri) {
        deliver(200, uri);
    }

    public void onSaveFailed() {
        deliver(-1, null);
    }

    public void onFailure(Exception error) {
        deliver(-1, error);
    }

    /** The mailbox changed (kind 22): the tab's title bar shows it again. */
    public void update() {
        if (target instanceof TabTopBaseFragment) {
            ((TabTopBaseFragment) target).updateTitlebarState();
        }
    }

    /** The number of unread mailbox items changed. */
    public void updateCount(int unread) {
        update();
    }

    private void dismissProgress() {
        if (target instanceof BaseFragment) {
            ((BaseFragment) target).dismissDialog("Progress");
        }
    }

    // ----- loaders: 10 the library's artists, 11 the songs linked to a music file, 16 all photos,
    // 20 the photos of one album -----

    private static final String[] PHOTO_COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (kind) {
            case 10:
                return new MusicListLoader(((MusicLibFragment) target).appContext, new ArtistSortOrder(10), 0);
            case 11:
                return new MusicListLoader(((MusicListFragment) target).appContext, args.getString("KEY_MUSIC_PATH"), 2);
            case 16:
                return new CursorLoader(((PhotoSelectFragment2) target).appContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        PHOTO_COLUMNS, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            case 20:
                return new CursorLoader(((PhotoSelectFragment3) target).appContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        PHOTO_COLUMNS, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                        new String[]{args.getString("KEY_BUCKET_NAME")}, MediaStore.Images.Media.DATE_ADDED + " DESC");
            default:
                throw new IllegalArgumentException("no loader for kind " + kind);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        switch (kind) {
            case 10: {
                MusicLibFragment screen = (MusicLibFragment) target;
                ContentAdapter adapter = (ContentAdapter) screen.adapter;
                adapter.setNotifyOnChange(false);
                adapter.clear();
                if (data instanceof ArrayList) {
                    for (Object section : (ArrayList) data) {
                        adapter.addAll((java.util.Collection) ((NameValuePair) section).value);
                    }
                }
                adapter.notifyDataSetChanged();
                screen.loading = false;
                break;
            }
            case 11: {
                ContentAdapter adapter = ((MusicListFragment) target).adapter;
                adapter.setNotifyOnChange(false);
                adapter.clear();
                if (data instanceof AlbumSongItem && ((AlbumSongItem) data).snapshots != null) {
                    adapter.addAll(((AlbumSongItem) data).snapshots);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case 16:
                ((PhotoSelectFragment2) target).imageAdapter.swapCursor((Cursor) data);
                break;
            case 20:
                ((PhotoSelectFragment3) target).adapter.swapCursor((Cursor) data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        switch (kind) {
            case 16:
                ((PhotoSelectFragment2) target).imageAdapter.swapCursor(null);
                break;
            case 20:
                ((PhotoSelectFragment3) target).adapter.swapCursor(null);
                break;
            default:
                break;
        }
    }
}
