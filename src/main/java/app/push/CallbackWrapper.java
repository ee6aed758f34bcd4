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
import app.ui.SlideshowPhotoSelectFragment;
import app.ui.SharePhotoSelectFragment;
import http.NameValuePair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.SuccessListener;
import app.callback.TaskCallback;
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
        LoaderManager.LoaderCallbacks, TaskCallback, com.google.android.youtube.player.YouTubePlayer.OnInitializedListener {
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
            // The queue as the machine holds it, loaded (EntryListLoader) or answered to a move
            // (ReservationLoadTask): both give the whole list, which the screen shows.
            EntrySongListFragment screen = (EntrySongListFragment) target;
            screen.dismissDialog("Progress");
            screen.swipeRefresh.setRefreshing(false);
            if (value instanceof ApiResult && ((ApiResult) value).code != 0) {
                ApiResult result = (ApiResult) value;
                screen.showDialog("ErrorDialog", ErrorDialogFragment.newEntryListChangeErrorDialog(screen.appContext,
                        result.source, result.code, 0));
            } else if (value instanceof ApiResult && ((ApiResult) value).data instanceof Object[]) {
                EntrySongListFragment.setEntries(screen,
                        new java.util.ArrayList<>(java.util.Arrays.asList((Object[]) ((ApiResult) value).data)));
            }
        } else {
            deliver(value instanceof ApiResult ? ((ApiResult) value).code : 0, value);
        }
    }

    /** A list loaded: for kind 21 the songs of the screen's special (a ResultList of RankingItem), which its rows show. */
    @Override
    public void onComplete(int status, Object data) {
        if (kind == 21) {
            app.ui.SpecialListFragment screen = (app.ui.SpecialListFragment) target;
            screen.dismissDialog("Progress");
            if ((status == 0 || status == 200) && data instanceof app.api.ResultList) {
                screen.adapter.setNotifyOnChange(false);
                screen.adapter.clear();
                screen.adapter.addAll(((app.api.ResultList) data).items);
                screen.adapter.notifyDataSetChanged();
                return;
            }
            if (status != 0 && status != 200) {
                screen.showDialog("ErrorDialog", ErrorDialogFragment.newHttpErrorDialog(screen.appContext, status));
            }
            return;
        }
        deliver(status, data);
    }

    /** A file downloaded to this path. */
    public void onComplete(String path) {
        deliver(path == null ? -2 : 200, path);
    }

    /** An outcome with a status (200 or 0 for success) and its data. */
    public void deliver(int status, Object data) {
        dismissProgress();
        if (kind == 9 && data instanceof app.parser.ItemListHolder && target instanceof app.ui.ModeListFragment) {
            // The SX machine's pack (service course) list: shown in the mode list.
            app.ui.ModeListFragment screen = (app.ui.ModeListFragment) target;
            if (screen.adapter instanceof ContentAdapter) {
                ContentAdapter adapter = (ContentAdapter) screen.adapter;
                adapter.setNotifyOnChange(false);
                adapter.clear();
                java.util.List items = ((app.parser.ItemListHolder) data).items;
                if (items != null) {
                    adapter.addAll(items);
                }
                adapter.notifyDataSetChanged();
            }
        }
        if (status != 200 && status != 0 && target instanceof BaseFragment) {
            BaseFragment screen = (BaseFragment) target;
            screen.showDialog("ErrorDialog", ErrorDialogFragment.newHttpErrorDialog(screen.appContext, status));
        }
    }

    /** An image was saved (kinds 8, 19): the screen says so. */
    public void onImageSaved(android.net.Uri uri) {
        dismissProgress();
        BaseFragment owner = screenOfSave();
        if (owner != null) {
            owner.dismissDialog("CreateFile");
            android.content.Context context = owner.appContext;
            android.widget.Toast.makeText(context, context.getString(jp.co.renbezo.spnavi.R.string.saved_image),
                    android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /** An image could not be saved: the screen says so. */
    public void onSaveFailed() {
        dismissProgress();
        BaseFragment screen = screenOfSave();
        if (screen != null) {
            screen.dismissDialog("CreateFile");
            screen.showDialog("photo_save_error", app.dialog2.AppDialogFragment.newMessageDialog(null,
                    screen.getString(jp.co.renbezo.spnavi.R.string.photo_save_error), screen.getString(jp.co.renbezo.spnavi.R.string.ok)));
        }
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

    /** A request succeeded with this result. */
    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 6: {
                // The web page's mask effect (mode 0) was sent.
                app.ui.WebPageFragment screen = (app.ui.WebPageFragment) target;
                screen.dismissDialog("Progress");
                androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<>();
                params.put("Mode", "0");
                app.media2.AppUtil.sendAnalyticsEventWithParams(screen.appContext, "MaskEffect", params);
                break;
            }
            case 14: {
                // Paired with the machine as a guest: logged, then the pairing screen goes on with it.
                app.ui.PairingConnectingFragment screen = (app.ui.PairingConnectingFragment) target;
                jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo machine =
                        (jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo) result;
                screen.dismissDialog("Progress");
                app.stamp.AppLogger.logPairing(screen.appContext, 1, machine.machineType.getId(), machine.serialNumber,
                        app.api.AppMode.Normal);
                app.ui.PairingConnectingFragment.onConnectResult(screen, machine, 2);
                break;
            }
            case 28: {
                // The song's lyrics arrived (model.LyricInfo): shown on the lyrics screen.
                app.zenbelix.LyricFragment screen = (app.zenbelix.LyricFragment) target;
                model.LyricInfo song = (model.LyricInfo) result;
                screen.song = song;
                android.content.Context context = screen.getContext();
                if (context == null) {
                    break;
                }
                screen.adapter = new app.zenbelix.LyricAdapter(context, song.lyric == null ? "" : song.lyric);
                if (screen.lyricList != null) {
                    screen.lyricList.setAdapter(screen.adapter);
                }
                if (screen.titleText != null) {
                    screen.titleText.setText(song.songName);
                }
                if (screen.artistText != null) {
                    screen.artistText.setText(song.artistName);
                }
                if (screen.lyricistText != null) {
                    screen.lyricistText.setText("作詞：" + song.lyricist);
                }
                if (screen.composerText != null) {
                    screen.composerText.setText("作曲：" + song.composer);
                }
                break;
            }
            case 26:
            case 27: {
                // The photo albums (media buckets) of the slideshow screens: shown in its list.
                app.zenbelix.PhotoCategoryFragment screen = (app.zenbelix.PhotoCategoryFragment) target;
                app.karaoke.ui.PhotoAdapter adapter = (app.karaoke.ui.PhotoAdapter) screen.adapter;
                if (adapter != null) {
                    adapter.data = result;
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                deliver(200, result);
                break;
        }
    }

    /** A request failed. */
    @Override
    public void onFailure(ApiResult error) {
        int source = error == null ? 0 : error.source;
        int code = error == null ? -1 : error.code;
        switch (kind) {
            case 5:
            case 6: {
                BaseFragment screen = (BaseFragment) target;
                screen.dismissDialog("Progress");
                screen.showDialog("ErrorDialog", ErrorDialogFragment.newRequestKeyErrorDialog(screen.appContext, source, code, 0));
                break;
            }
            case 14: {
                app.ui.PairingConnectingFragment screen = (app.ui.PairingConnectingFragment) target;
                screen.dismissDialog("Progress");
                app.dialog2.AppDialogFragment dialog = ErrorDialogFragment.newPairingErrorDialog(screen.appContext, source, code, -1);
                dialog.callback = screen;
                screen.showDialog("PairingError", dialog);
                break;
            }
            default:
                deliver(code == 0 ? -1 : code, error);
                break;
        }
    }

    /** The mailbox now has this many unread items. */
    public void update(int unread) {
        update();
    }

    /** The number of unread mailbox items changed. */
    public void updateCount(int unread) {
        update();
    }

    /** The screen an image was saved for (the share summary screen behind its task). */
    private BaseFragment screenOfSave() {
        if (target instanceof app.ui.SummaryTask) {
            return ((app.ui.SummaryTask) target).owner;
        }
        return target instanceof BaseFragment ? (BaseFragment) target : null;
    }

    private void dismissProgress() {
        if (target instanceof BaseFragment) {
            ((BaseFragment) target).dismissDialog("Progress");
        }
    }

    // ----- loaders: 10 the library's artists, 11 the songs linked to a music file, 16 all photos,
    // 20 the photos of one album, or all photos -----

    private static final String[] PHOTO_COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (kind) {
            case 10:
                return new MusicListLoader(((MusicLibFragment) target).appContext, new ArtistSortOrder(10), 0);
            case 11:
                return new MusicListLoader(((MusicListFragment) target).appContext, args.getString("KEY_MUSIC_PATH"), 2);
            case 12: {
                // The songs of one album (of one artist when the list was opened from an artist).
                app.ui.AlbumSongsFragment screen = (app.ui.AlbumSongsFragment) target;
                return new app.database.SongsByArtistAlbumLoader(screen.appContext, args.getLong("KEY_ARTSIT_ID", -1L),
                        args.getLong("KEY_ALBUM_ID", -1L), new ArtistSortOrder(13),
                        app.api.RoomManager.instance.getMode(screen.appContext));
            }
            case 16:
                return new CursorLoader(((SlideshowPhotoSelectFragment) target).appContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        PHOTO_COLUMNS, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            case 29: {
                app.media2.PathBitmapLoader loader = new app.media2.PathBitmapLoader(((app.media2.BitmapRequestQueue) target).context);
                loader.path = args.getString("path");
                loader.forceLoad();
                return loader;
            }
            case 20: {
                // The album named "All images" (the chooser's first row) lists every photo.
                android.content.Context context = ((SharePhotoSelectFragment) target).appContext;
                String bucket = args.getString("KEY_BUCKET_NAME");
                boolean all = context.getString(jp.co.renbezo.spnavi.R.string.sharesummary_all_image).equals(bucket);
                return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        PHOTO_COLUMNS, all ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                        all ? null : new String[]{bucket}, MediaStore.Images.Media.DATE_ADDED + " DESC");
            }
            default:
                throw new IllegalArgumentException("no loader for kind " + kind);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        switch (kind) {
            case 10: {
                // The artists in their sections, as the loader grouped them.
                MusicLibFragment screen = (MusicLibFragment) target;
                app.ui.MusicLibAdapter adapter = (app.ui.MusicLibAdapter) screen.adapter;
                adapter.notifyEnabled = false;
                adapter.replaceAll((ArrayList) data);
                adapter.notifyDataSetChanged();
                screen.loading = false;
                if (screen.progressBar != null) {
                    screen.progressBar.setVisibility(android.view.View.GONE);
                }
                break;
            }
            case 12: {
                app.ui.AlbumSongsFragment screen = (app.ui.AlbumSongsFragment) target;
                ContentAdapter adapter = screen.adapter;
                adapter.setNotifyOnChange(false);
                adapter.clear();
                if (data instanceof ArrayList) {
                    for (Object section : (ArrayList) data) {
                        adapter.addAll((java.util.Collection) ((NameValuePair) section).value);
                    }
                }
                adapter.notifyDataSetChanged();
                screen.loading = false;
                if (screen.progressBar != null) {
                    screen.progressBar.setVisibility(android.view.View.GONE);
                }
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
                ((SlideshowPhotoSelectFragment) target).imageAdapter.swapCursor((Cursor) data);
                break;
            case 20:
                ((SharePhotoSelectFragment) target).adapter.swapCursor((Cursor) data);
                break;
            case 29:
                pathBitmapLoaded((app.media2.BitmapRequestQueue) target, (app.media2.PathBitmapLoader) loader,
                        (android.graphics.Bitmap) data);
                break;
            default:
                break;
        }
    }

    /**
     * A bitmap of the queue loaded: it is cached, handed to everyone waiting for its path, its slot
     * freed and the waiting requests started while slots are free.
     */
    private static void pathBitmapLoaded(app.media2.BitmapRequestQueue queue, app.media2.PathBitmapLoader loader,
            android.graphics.Bitmap bitmap) {
        int id = loader.getId();
        queue.client.destroyLoader(id);
        String key = loader.path;
        synchronized (queue.pendingRequests) {
            if (bitmap != null) {
                queue.lruCache.put(key, bitmap);
            }
            java.util.List<app.media2.BitmapLoadListener> callbacks = queue.pendingRequests.get(key);
            if (callbacks != null) {
                for (app.media2.BitmapLoadListener callback : callbacks) {
                    callback.onBitmapLoaded(key, bitmap);
                }
                callbacks.clear();
            }
        }
        synchronized (queue.usedSlots) {
            queue.usedSlots.remove(Integer.valueOf(id));
            queue.activeCount--;
        }
        synchronized (queue.waitingBundles) {
            int size = queue.waitingBundles.size();
            for (int i = 0; i < size; i++) {
                if (!queue.dispatch(queue.waitingBundles.remove(0))) {
                    break;
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        switch (kind) {
            case 16:
                ((SlideshowPhotoSelectFragment) target).imageAdapter.swapCursor(null);
                break;
            case 20:
                ((SharePhotoSelectFragment) target).adapter.swapCursor(null);
                break;
            default:
                break;
        }
    }

    // ----- kind 23: the video preview's player is ready -----

    @Override
    public void onInitializationSuccess(com.google.android.youtube.player.YouTubePlayer.Provider provider,
            com.google.android.youtube.player.YouTubePlayer player, boolean wasRestored) {
        app.ui.VelreRaInternetPreviewFragment screen = (app.ui.VelreRaInternetPreviewFragment) target;
        screen.youTubePlayer = player;
        if (!wasRestored && screen.videoInfo != null && screen.videoInfo.item != null) {
            player.cueVideo(screen.videoInfo.item.videoId);
        }
    }

    @Override
    public void onInitializationFailure(com.google.android.youtube.player.YouTubePlayer.Provider provider,
            com.google.android.youtube.player.YouTubeInitializationResult result) {
        dismissProgress();
        app.media2.AndroidUtil.logError("CallbackWrapper", "video player not ready: " + result);
    }
}
