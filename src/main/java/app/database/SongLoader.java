/*
 * Background loader that produces either an album list or the tracks of one playlist, chosen by
 * mode. The loader framework calls onStartLoading, which hands back the cached result and starts a
 * load when content changed or nothing is cached. loadInBackground runs on a worker thread, and
 * its list reaches deliverResult, which caches it unless the loader was reset. onReset clears the
 * cache, so the next start reloads. Playlist tracks come back as a list of NameValuePair sections,
 * each pairing a section key with its songs.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.os.Process;
import android.provider.MediaStore;

import androidx.loader.content.AsyncTaskLoader;

import app.api.AppMode;
import app.api.RoomManager;
import http.NameValuePair;

import java.util.ArrayList;
import java.util.Iterator;

public final class SongLoader extends AsyncTaskLoader {
	public final int mode;

	/**
	 * Artist id for the album query, where a negative value means all albums, or playlist id for
	 * the member query.
	 */
	public final long id;

	public final SongGrouping sorter;

	/**
	 * Last delivered list, kept so a restart can show it without reloading; null until the first
	 * load finishes and again after a reset.
	 */
	public ArrayList result;

	@Override
	public void onStartLoading() {
		switch (this.mode) {
			case 0:
				if (this.result != null && !this.isReset()) {
					ArrayList apply = this.result;
					this.result = apply;
					if (this.isStarted()) super.deliverResult(apply);
				}
				// A pending content change or an empty cache forces a fresh load, even after the
				// cached list was shown.
				if (this.takeContentChanged() || this.result == null) this.forceLoad();
				return;
			default:
				if (this.result != null && !this.isReset()) {
					ArrayList apply = this.result;
					this.result = apply;
					if (this.isStarted()) super.deliverResult(apply);
				}
				if (this.takeContentChanged() || this.result == null) this.forceLoad();
				return;
		}
	}

	@Override
	public void onStopLoading() {
		// Stopping abandons any load in flight; the cached result stays for the next start.
		switch (this.mode) {
			case 0:
				this.cancelLoad();
				return;
			default:
				this.cancelLoad();
				return;
		}
	}

	@Override
	public void onCanceled(final Object object) {
		switch (this.mode) {
			case 0:
				return;
			default:
				return;
		}
	}

	@Override
	public void onReset() {
		switch (this.mode) {
			case 0:
				super.onReset();
				this.cancelLoad();
				this.result = null;
				return;
			default:
				super.onReset();
				this.cancelLoad();
				this.result = null;
				return;
		}
	}

	@Override
	public void deliverResult(final Object o) {
		switch (this.mode) {
			case 0:
				ArrayList apply = (ArrayList)o;
				// Results that arrive after a reset are discarded, so the cleared cache is not
				// refilled.
				if (this.isReset()) return;
				this.result = apply;
				if (this.isStarted()) super.deliverResult(apply);
				return;
			default:
				ArrayList apply2 = (ArrayList)o;
				if (this.isReset()) return;
				this.result = apply2;
				if (this.isStarted()) super.deliverResult(apply2);
				return;
		}
	}

	@Override
	public Object loadInBackground() {
		// mode 0 loads albums, any other mode the members of a playlist
		switch (this.mode) {
			case 0:
				// A value of -1 raises the worker thread's priority one step above the default.
				Process.setThreadPriority(-1);
				long albumArtistId = this.id;
				SongGrouping sorter = this.sorter;
				// A non-negative id limits the albums to that artist; a negative one lists every
				// album on external storage.
				return 0L <= albumArtistId ? FavoriteStore.getAlbumList(this.getContext(), MediaStore.Audio.Artists.Albums.getContentUri("external", albumArtistId), sorter)
					: FavoriteStore.getAlbumList(this.getContext(), MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, sorter);
			default:
				Process.setThreadPriority(-1);
				long id = this.id;
				SongGrouping grouping = this.sorter;
				Context context = this.getContext();
				Cursor c = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", id),
					new String[] { "_data", "title", "artist_id", "artist", "album_id", "album", "track", "duration", "play_order" }, null, null, "play_order asc");
				ArrayList list;
				// A null cursor yields an empty list rather than an error.
				if (c == null) {
					list = new ArrayList();
				} else {
					ArrayList<NameValuePair> list2 = new ArrayList<NameValuePair>(c.getCount());
					queryWithFilter: {
						try {
							if (!c.moveToFirst()) {
								break queryWithFilter;
							}
							int pathColumn = c.getColumnIndex("_data");
							int titleColumn = c.getColumnIndex("title");
							int artistIdColumn = c.getColumnIndex("artist_id");
							int artistColumn = c.getColumnIndex("artist");
							int albumIdColumn = c.getColumnIndex("album_id");
							int albumColumn = c.getColumnIndex("album");
							int trackColumn = c.getColumnIndex("track");
							int durationColumn = c.getColumnIndex("duration");
							int playOrderColumn = c.getColumnIndex("play_order");
							PushMusicDao musicDao;
							// Snapshots come from the SX database in SX mode and from PushMusicDao
							// otherwise.
							if (RoomManager.instance.getMode(context) == AppMode.SX) musicDao = new SxMusicDb(context);
							else musicDao = new PushMusicDao(context, 1);
							while (true) {
								String path = c.getString(pathColumn);
								String title = c.getString(titleColumn);
								long artistId = c.getLong(artistIdColumn);
								String artist = c.getString(artistColumn);
								long albumId = c.getLong(albumIdColumn);
								String album = c.getString(albumColumn);
								int track = c.getInt(trackColumn);
								int duration = c.getInt(durationColumn);
								int playOrder = c.getInt(playOrderColumn);
								ArrayList<SongSnapshot> songs = musicDao.getSongsForMusicPath(path);
								// The search key uses the title when the path has no snapshots or
								// the first one has group id "-1", and the first snapshot's
								// sortKey otherwise.
								final SongWithDetails playlistItem = new SongWithDetails(path, title, artistId, artist, albumId, track, duration,
									(songs.size() == 0 || "-1".equals(songs.get(0).navigationGroupId)) ? FavoriteStore.toSearchKey(title) : FavoriteStore.toSearchKey(songs.get(0).sortKey), songs, playOrder);
								if (grouping != null) {
									// sections and the items within them are kept in the grouping's order
									final String key = grouping.sectionKey(playlistItem);
									// Finds the existing section whose name equals the key; list4
									// stays null when there is none.
									Iterator<NameValuePair> iterator = ((ArrayList)list2).iterator();
									ArrayList<SongWithDetails> list4 = null;
									while (true) {
										if (!iterator.hasNext()) {
											list4 = list4;
											break;
										}
										final NameValuePair playlist = iterator.next();
										if (((String)playlist.name).equals(key)) {
											list4 = (ArrayList<SongWithDetails>)playlist.value;
											break;
										}
									}
									ArrayList<SongWithDetails> list6;
									if (list4 == null) {
										ArrayList<SongWithDetails> list5 = new ArrayList<SongWithDetails>();
										int n = 0;
										final Iterator<NameValuePair> iterator2 = list2.iterator();
										list6 = list5;
										int n2 = n;
										// The new section goes before the first existing section
										// that compares greater than the key; for sections A and C
										// and key B, n2 ends at 1 and B is inserted between them.
										while (iterator2.hasNext() && grouping.compareSections((String)iterator2.next().name, key) <= 0) {
											n2 = n + 1;
											n = n2;
										}
										list2.add(n2, new NameValuePair(key, list5));
									} else {
										list6 = list4;
									}
									int n3 = 0;
									final Iterator<SongWithDetails> iterator3 = list6.iterator();
									// Likewise each song lands after every song that compares less
									// or equal, so songs that compare equal keep their play_order
									// sequence.
									while (iterator3.hasNext() && grouping.compareItems(iterator3.next(), playlistItem) <= 0) {
										n3 = n3 + 1;
									}
									list6.add(n3, playlistItem);
								} else if (((ArrayList)list2).size() == 0) {
									ArrayList<SongWithDetails> list7 = new ArrayList<SongWithDetails>();
									((ArrayList)list2).add(new NameValuePair("", list7));
									list7.add(playlistItem);
								} else {
									((ArrayList<SongWithDetails>)((NameValuePair)((ArrayList)list2).get(0)).value).add(playlistItem);
								}
								if (!c.moveToNext()) {
									break queryWithFilter;
								}
							}
						} catch (Throwable t) {
							// On any failure the cursor is closed before the error is rethrown.
							c.close();
							throw t;
						}
					}
					c.close();
					list = list2;
				}
				return list;
		}
	}

	public SongLoader(final Context context, final long id, final SongGrouping sorter, final int mode) {
		super(context);
		this.mode = mode;
		this.id = id;
		this.sorter = sorter;
	}
}
