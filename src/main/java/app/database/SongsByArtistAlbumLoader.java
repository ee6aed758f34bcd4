/*
 * Loads a song list on a worker thread through FavoriteStore.queryMusicInfo, filtered by artist
 * id, album id, both or neither. The list is sectioned by the given SongGrouping and ordered by
 * the AppMode passed as sortOrder. Each delivered list is cached and replayed on start. A reload
 * is forced when the cache is empty or content changed, and a reset cancels the load and clears
 * the cache.
 */
package app.database;

import android.content.Context;
import android.os.Process;

import androidx.loader.content.AsyncTaskLoader;

import app.api.AppMode;

import java.util.ArrayList;

public final class SongsByArtistAlbumLoader extends AsyncTaskLoader {
	public final long artistId;
	public final long albumId;
	public final SongGrouping grouper;
	public final AppMode sortOrder;
	/**
	 * Null before the first delivery and after a reset, which makes onStartLoading force a load.
	 */
	public ArrayList cachedResult;

	public SongsByArtistAlbumLoader(Context context, long artistId, long albumId, SongGrouping grouper, AppMode sortOrder) {
		super(context);
		this.artistId = artistId;
		this.albumId = albumId;
		this.grouper = grouper;
		this.sortOrder = sortOrder;
	}

	@Override
	public final void onReset() {
		super.onReset();
		this.cancelLoad();
		this.cachedResult = null;
	}

	@Override
	public final void onStopLoading() {
		this.cancelLoad();
	}

	@Override
	public final void onCanceled(Object result) {
		ArrayList<?> list = (ArrayList<?>)result;
	}

	/**
	 * The cached list is delivered at once. takeContentChanged runs first, so its flag is always
	 * consumed.
	 */
	@Override
	public final void onStartLoading() {
		ArrayList<?> arrayList = (ArrayList<?>)this.cachedResult;
		if (arrayList != null && !this.isReset()) {
			this.cachedResult = arrayList;
			if(this.isStarted()) {
				super.deliverResult(arrayList);
			}
		}
		if (this.takeContentChanged() || (ArrayList<?>)this.cachedResult == null) {
			this.forceLoad();
		}
	}

	/**
	 * Stores the list before delivering it; after a reset it is dropped.
	 */
	@Override
	public final void deliverResult(Object result) {
		ArrayList<?> list = (ArrayList<?>)result;
		if (!this.isReset()) {
			this.cachedResult = list;
			if(this.isStarted()) {
				super.deliverResult(list);
			}
		}
	}

	/**
	 * Example: artistId 5 with albumId -1 queries "artist_id = ?" with ["5"], while both ids
	 * negative pass a null selection and return every song.
	 */
	@Override
	public final Object loadInBackground() {
		Process.setThreadPriority(-1);
		long artistId = this.artistId;
		AppMode sortOrder = this.sortOrder;
		SongGrouping grouper = this.grouper;
		long albumId = this.albumId;
		// a negative id means "no filter" on that column
		return 0L <= artistId && 0L <= albumId ? FavoriteStore.queryMusicInfo(this.getContext(), grouper, "artist_id = ? and album_id = ?", new String[]{ String.valueOf(artistId), String.valueOf(albumId) }, sortOrder) : (0L <= artistId ? FavoriteStore.queryMusicInfo(this.getContext(), grouper, "artist_id = ?", new String[]{ String.valueOf(artistId) }, sortOrder) : (0L <= albumId ? FavoriteStore.queryMusicInfo(this.getContext(), grouper, "album_id = ?", new String[]{ String.valueOf(albumId) }, sortOrder) : FavoriteStore.queryMusicInfo(this.getContext(), grouper, null, null, sortOrder)));
	}
}
