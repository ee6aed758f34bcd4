/*
 * Loads one of three results off the main thread through the AndroidX AsyncTaskLoader, chosen by
 * kind: a sectioned list of MediaStore artists, a sectioned list of MediaStore playlists, or a
 * single song record found by its file path. deliverResult keeps each accepted result in
 * cachedResult, onStartLoading replays it and forces a new load when the cache is empty or content
 * changed, and onReset cancels work and clears the cache. For both list kinds, a non-null
 * SongGrouping places each row into a keyed section, keeping sections and items ordered by
 * insertion. With no grouping, every row lands in one section named by an empty string.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Process;
import android.provider.MediaStore;

import androidx.loader.content.AsyncTaskLoader;

import app.api.AppMode;
import app.api.RoomManager;
import app.media2.AndroidUtil;
import app.media2.PermissionUtils;

import http.NameValuePair;

import java.util.ArrayList;

public final class MusicListLoader extends AsyncTaskLoader {
	// 0: artists, 1: playlists, otherwise: a single song looked up by its file path
	public final int kind;
	// SongGrouping for kinds 0 and 1, the file path for the song lookup
	public final Object argument;
	/**
	 * Last accepted result: an ArrayList of sections for kinds 0 and 1, an AlbumSongItem
	 * otherwise. It is null before the first delivery and after a reset, which makes
	 * onStartLoading force a load.
	 */
	public Object cachedResult;

	/**
	 * argument must match kind, because loadInBackground casts it to SongGrouping or String and
	 * would throw ClassCastException otherwise.
	 */
	public MusicListLoader(Context context, Object argument, int kind) {
		super(context);
		this.kind = kind;
		this.argument = argument;
	}

	/**
	 * Every kind cancels any running load and drops the cache, so the next start queries again.
	 */
	@Override
	public final void onReset() {
		switch (this.kind) {
			case 0: {
				super.onReset();
				this.cancelLoad();
				this.cachedResult = null;
				break;
			}
			case 1: {
				super.onReset();
				this.cancelLoad();
				this.cachedResult = null;
				break;
			}
			default: {
				super.onReset();
				this.cancelLoad();
				this.cachedResult = null;
				break;
			}
		}
	}

	/**
	 * Only the running load is cancelled; cachedResult is kept so a later start can replay it at
	 * once.
	 */
	@Override
	public final void onStopLoading() {
		switch (this.kind) {
			case 0: {
				this.cancelLoad();
				break;
			}
			case 1: {
				this.cancelLoad();
				break;
			}
			default: {
				this.cancelLoad();
				break;
			}
		}
	}

	/**
	 * A cancelled result is not copied into cachedResult, so it is never delivered.
	 */
	@Override
	public final void onCanceled(Object result) {
		switch (this.kind) {
			case 0: {
				ArrayList<?> list = (ArrayList<?>)result;
				break;
			}
			case 1: {
				ArrayList<?> list = (ArrayList<?>)result;
				break;
			}
			default: {
				AlbumSongItem songItem = (AlbumSongItem)result;
				break;
			}
		}
	}

	/**
	 * If a result is cached and the loader is not reset, it is delivered right away. Because
	 * takeContentChanged is evaluated first, its flag is consumed even when the cache is empty.
	 * Example: returning with a cached list and no content change delivers that list and runs no
	 * query.
	 */
	@Override
	public final void onStartLoading() {
		switch (this.kind) {
			case 0: {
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
				break;
			}
			case 1: {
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
				break;
			}
			default: {
				AlbumSongItem songItem = (AlbumSongItem)this.cachedResult;
				if (songItem != null && !this.isReset()) {
					this.cachedResult = songItem;
					if(this.isStarted()) {
						super.deliverResult(songItem);
					}
				}
				if (this.takeContentChanged() || (AlbumSongItem)this.cachedResult == null) {
					this.forceLoad();
				}
			}
		}

	}

	/**
	 * The result is stored before it is passed on, so onStartLoading can replay it later. After a
	 * reset it is dropped, and while stopped it is cached but not delivered.
	 */
	@Override
	public final void deliverResult(Object result) {
		switch (this.kind) {
			case 0: {
				ArrayList<?> list = (ArrayList<?>)result;
				if (!this.isReset()) {
					this.cachedResult = list;
					if(this.isStarted()) {
						super.deliverResult(list);
					}
				}
				break;
			}
			case 1: {
				ArrayList<?> list = (ArrayList<?>)result;
				if (!this.isReset()) {
					this.cachedResult = list;
					if(this.isStarted()) {
						super.deliverResult(list);
					}
				}
				break;
			}
			default: {
				AlbumSongItem songItem = (AlbumSongItem)result;
				if (!this.isReset()) {
					this.cachedResult = songItem;
					if(this.isStarted()) {
						super.deliverResult(songItem);
					}
				}
			}
		}
	}

	/**
	 * Runs on the loader's worker thread and returns the value that deliverResult later receives.
	 */
	@Override
	public final Object loadInBackground() {
		switch (this.kind) {
			case 0: {
				// A negative value asks Android for a more favorable priority than the default of
				// 0.
				Process.setThreadPriority(-1);
				Context context = this.getContext();
				ArrayList<NameValuePair<String, ArrayList<PlaylistItem>>> sections;
				String[] permissions;
				// Picks the permission array by API level: one from TIRAMISU onward, the other on
				// earlier releases.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					permissions = FavoriteStore.audioPermissions;
				} else {
					permissions = FavoriteStore.storagePermissions;
				}
				// Without every permission in that array, the method logs a warning and returns an
				// empty list instead of querying.
				if (!PermissionUtils.hasAllPermissions(context, permissions)) {
					AndroidUtil.logWarning("getArtistList", "Permission Denied");
					sections = new ArrayList<>();
				} else {
					// Rows come back ordered by artist name ascending, which is the order items
					// keep when there is no grouping.
					Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{ "_id", "artist", "number_of_albums", "number_of_tracks" }, null, null, "artist asc");
					if (cursor == null) {
						sections = new ArrayList<>();
					} else {
						sections = new ArrayList<>(cursor.getCount());
						try {
							// An empty cursor fails moveToFirst, so the result is an empty list.
							if (cursor.moveToFirst()) {
								int idCol = cursor.getColumnIndex("_id");
								int artistCol = cursor.getColumnIndex("artist");
								int numAlbumsCol = cursor.getColumnIndex("number_of_albums");
								int numTracksCol = cursor.getColumnIndex("number_of_tracks");
								do {
									long artistId = cursor.getLong(idCol);
									String artistName = cursor.getString(artistCol);
									int numAlbums = cursor.getInt(numAlbumsCol);
									int numTracks = cursor.getInt(numTracksCol);
									PlaylistItem item = new PlaylistItem(artistName, FavoriteStore.toSearchKey(artistName), numAlbums, artistId);
									SongGrouping grouping = (SongGrouping)this.argument;
									if (grouping != null) {
										// Finds the matching section with a linear scan comparing
										// names by equals.
										String section = grouping.sectionKey(item);
										ArrayList<PlaylistItem> sectionList = null;
										for (NameValuePair<String, ArrayList<PlaylistItem>> nvp : sections) {
											if (nvp.name.equals(section)) {
												sectionList = nvp.value;
												break;
											}
										}
										if (sectionList == null) {
											// new sections are inserted after all sections that sort at or before them
											sectionList = new ArrayList<>();
											// Example: for sections [A, C] and new key B,
											// compareSections(A, B) is not positive but
											// compareSections(C, B) is, so insertAt is 1, giving
											// [A, B, C].
											int insertAt = sections.size();
											for (int i = 0; i < sections.size(); ++i) {
												if (grouping.compareSections(sections.get(i).name, section) > 0) {
													insertAt = i;
													break;
												}
											}
											sections.add(insertAt, new NameValuePair<>(section, sectionList));
										}
										// Items use the same rule and go after every item that
										// compares at or before them, so ties keep cursor order.
										// Each insertion scans the whole section.
										int pos = sectionList.size();
										for (int i = 0; i < sectionList.size(); ++i) {
											if (grouping.compareItems(sectionList.get(i), item) > 0) {
												pos = i;
												break;
											}
										}
										sectionList.add(pos, item);
									} else {
										// The single section is created on the first row, and
										// later rows are appended in cursor order.
										ArrayList<PlaylistItem> sectionList;
										if (sections.size() == 0) {
											sectionList = new ArrayList<>();
											sections.add(new NameValuePair<>("", sectionList));
										} else {
											sectionList = sections.get(0).value;
										}
										sectionList.add(item);
									}
								} while (cursor.moveToNext());
							}
						} finally {
							// The cursor is closed even if a grouping call throws.
							cursor.close();
						}
					}
				}
				return sections;
			}
			case 1: {
				Process.setThreadPriority(-1);
				Context context = this.getContext();
				// Playlists are ordered by date added ascending. This branch performs no
				// permission check before querying.
				Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{ "_id", "name", "date_added", "date_modified", "_data" }, null, null, "date_added asc");
				ArrayList<NameValuePair<String, ArrayList<Playlist>>> sections;
				if (cursor == null) {
					sections = new ArrayList<>();
				} else {
					sections = new ArrayList<>(cursor.getCount());
					try {
						if (cursor.moveToFirst()) {
							int idCol = cursor.getColumnIndex("_id");
							int nameCol = cursor.getColumnIndex("name");
							int dateAddedCol = cursor.getColumnIndex("date_added");
							int dateModifiedCol = cursor.getColumnIndex("date_modified");
							int dataCol = cursor.getColumnIndex("_data");
							do {
								long id = cursor.getLong(idCol);
								String name = cursor.getString(nameCol);
								long dateAdded = cursor.getLong(dateAddedCol);
								long dateModified = cursor.getLong(dateModifiedCol);
								String data = cursor.getString(dataCol);
								Playlist p = new Playlist(id, name, dateAdded);
								SongGrouping grouping = (SongGrouping)this.argument;
								// Sectioning and ordering follow exactly the same steps as the
								// artist branch, applied to Playlist objects.
								if (grouping != null) {
									String section = grouping.sectionKey(p);
									ArrayList<Playlist> sectionList = null;
									for (NameValuePair<String, ArrayList<Playlist>> nvp : sections) {
										if (nvp.name.equals(section)) {
											sectionList = nvp.value;
											break;
										}
									}
									if (sectionList == null) {
										sectionList = new ArrayList<>();
										int insertAt = sections.size();
										for (int i = 0; i < sections.size(); ++i) {
											if (grouping.compareSections(sections.get(i).name, section) > 0) {
												insertAt = i;
												break;
											}
										}
										sections.add(insertAt, new NameValuePair<>(section, sectionList));
									}
									int pos = sectionList.size();
									for (int i = 0; i < sectionList.size(); ++i) {
										if (grouping.compareItems(sectionList.get(i), p) > 0) {
											pos = i;
											break;
										}
									}
									sectionList.add(pos, p);
								} else {
									ArrayList<Playlist> sectionList;
									if (sections.size() == 0) {
										sectionList = new ArrayList<>();
										sections.add(new NameValuePair<>("", sectionList));
									} else {
										sectionList = sections.get(0).value;
									}
									sectionList.add(p);
								}
							} while (cursor.moveToNext());
						}
					} finally {
						cursor.close();
					}
				}
				return sections;
			}
			default: {
				Process.setThreadPriority(-1);
				AlbumSongItem songItem = null;
				Context context = this.getContext();
				// The path is bound as a selection argument for the _data column rather than
				// placed in the SQL text, and only the first matching row is read.
				Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{ "_data", "title", "artist_id", "artist", "album_id", "album", "track", "duration" }, "_data = ?", new String[]{ (String)this.argument }, null);
				if (cursor != null) {
					try {
						// No matching row leaves songItem null, so null is delivered.
						if (cursor.moveToFirst()) {
							int dataCol = cursor.getColumnIndex("_data");
							int titleCol = cursor.getColumnIndex("title");
							int artistIdCol = cursor.getColumnIndex("artist_id");
							int artistCol = cursor.getColumnIndex("artist");
							int albumIdCol = cursor.getColumnIndex("album_id");
							int albumCol = cursor.getColumnIndex("album");
							int trackCol = cursor.getColumnIndex("track");
							int durationCol = cursor.getColumnIndex("duration");
							
							String data = cursor.getString(dataCol);
							String title = cursor.getString(titleCol);
							long artistId = cursor.getLong(artistIdCol);
							String artistName = cursor.getString(artistCol);
							long albumId = cursor.getLong(albumIdCol);
							String albumName = cursor.getString(albumCol);
							int trackNum = cursor.getInt(trackCol);
							
							// The song list for this path comes from SxMusicDb when the current
							// app mode is SX, and from PushMusicDao otherwise.
							ArrayList songs = (RoomManager.instance.getMode(context) == AppMode.SX ? new SxMusicDb(context) : new PushMusicDao(context, 1)).getSongsForMusicPath(data);
							// Combines the row's path, title, artist name and track number with
							// the fetched song list.
							songItem = new AlbumSongItem(data, title, artistName, trackNum, "", songs);
						}
					} finally {
						cursor.close();
					}
				}
				return songItem;
			}
		}
	}
}
