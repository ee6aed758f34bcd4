/*
 * Shows the songs of one album named in the fragment arguments, with the album as title and the
 * artist as subtitle. onCreate registers a local broadcast receiver for the song-link finished
 * action, reads the arguments, builds the adapter and starts loader 0. onDestroy unregisters that
 * receiver. A row tap does one of three things. It starts a background link job behind a progress
 * dialog when the row's song data is missing, unlinked or stale. Otherwise it opens a detail
 * screen for a single song, or a list screen for several. onResult turns a positive answer from a
 * "Request" dialog into a request screen whose kind depends on the app mode.
 */
package app.ui;

import androidx.loader.app.LoaderManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.renbezo.spnavi.R;

import app.api.AppMode;
import app.api.RoomManager;
import app.background.BackgroundJob;
import app.database.AlbumSongItem;
import app.database.SongSnapshot;
import app.dialog.MultiEventReceiver;
import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.BitmapRequestQueue;
import app.media2.HandlerThreadPool;
import app.push.CallbackWrapper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class AlbumSongsFragment extends BaseFragment implements AdapterView.OnItemClickListener, ChoiceListener {
	public String albumName;
	public String artistName;
	public String thumbnailUrl;
	public View progressBar;
	public ContentAdapter adapter;

	public AppMode networkState;
	/**
	 * Set to true before the loader starts, so that onCreateView shows the progress bar if the
	 * view is built while loading is still under way.
	 */
	public boolean loading = false;

	/** 楽曲リンク状態通知receiver */
	public final MultiEventReceiver linkReceiver = new MultiEventReceiver(this, 12);

	public final CallbackWrapper loaderCallback = new CallbackWrapper(this, 12);

// ----------------------------------------------------------
	public AlbumSongsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered for the whole fragment lifetime, not the view lifetime; onDestroy is the
		// matching unregister, and the two calls must stay paired.
		LocalBroadcastManager.getInstance(appContext).registerReceiver(linkReceiver, new IntentFilter("jp.co.renbezo.spnavi.service.SongLinkService.ACTION_FINISHED_LINK"));

		networkState = RoomManager.instance.getMode(appContext);

		// The arguments must be present; a fragment created without them fails with a
		// NullPointerException on the next line.
		Bundle arguments = getArguments();

		albumName = arguments.getString("KEY_ALBUM_NAME");
		artistName = arguments.getString("KEY_ARTIST_NAME");
		thumbnailUrl = arguments.getString("KEY_ALBUM_THUMBNAIL");
		setTitle(albumName);

		adapter = new ContentAdapter(appContext, 4, (byte)0);
		loading = true;
		// Loader 0 receives the same argument bundle that the album fields were read from.
		LoaderManager.getInstance(this).initLoader(0, arguments, loaderCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_musiclib_song_in_album, container, false);

		ListView listView = (ListView)v.findViewById(R.id.list_main);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		progressBar = v.findViewById(R.id.layout_progress_bar);
		// Only switches the bar on; when loading is false, the bar keeps whatever visibility the
		// layout declares.
		if (this.loading) progressBar.setVisibility(View.VISIBLE);

		((TextView)v.findViewById(R.id.text_title)).setText(albumName);
		((TextView)v.findViewById(R.id.text_subtitle)).setText(artistName);

		// The thumbnail URL is acted on only when it is non-null and non-empty.
		if (null != thumbnailUrl && 0 < thumbnailUrl.length()) {
			new BitmapRequestQueue(appContext, getLoaderManager(), 100, 10, 0);
		}

		return v;
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(appContext).unregisterReceiver(linkReceiver);
		super.onDestroy();
	}

// ----------------------------------------------------------
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		AlbumSongItem item = (AlbumSongItem)adapterView.getItemAtPosition(position);
		List songs = item.songs;
		// 1,209,600,000 ms is 14 days, since 1,209,600,000 / 86,400,000 = 14.
		long since = System.currentTimeMillis() - 1209600000L;

		// Only the first song is inspected. Relinking happens for a null or empty list, a group id
		// of "-1", or an update date at or before the cutoff. For example, a date exactly 14 days
		// old equals since and triggers a relink.
		if (null == songs || 0 == songs.size() || "-1".equals(((SongSnapshot)songs.get(0)).navigationGroupId) || ((SongSnapshot)songs.get(0)).updateDate <= since) {
			ArrayList linkItems = new ArrayList();
			linkItems.add(item);

			// The dialog is shown before the job is posted to the "LinkMusic" worker, so it is
			// already visible while the link runs.
			showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
			Handler handler = HandlerThreadPool.getHandler("LinkMusic");
			handler.post(new BackgroundJob(this, linkItems, item, 20, false));
		}
		else if (1 == songs.size()) {
			String navigationGroupId = ((SongSnapshot)songs.get(0)).navigationGroupId;

			int groupId;
			try {
				// A group id that is not numeric becomes -1 and is still passed to
				// SongDetailFragment.
				groupId = Integer.parseInt(navigationGroupId);
			}
			catch (NumberFormatException e) {
				groupId = -1;
			}
			pushFragment(null, SongDetailFragment.newInstance(groupId, -1));
		}
		else if (1 < songs.size()) {
			// Two or more songs open the list screen keyed by the album item's id, not by a song
			// id.
			pushFragment(null, MusicListFragment.newInstance(item.id));
		}
	}

	@Override
	public void onResult(AppDialogFragment dialog, int which) {
		// Only choice 1 is handled; every other value is ignored.
		switch(which) {
		case 1:
			String tag = dialog.getTag();
			if ("Request".equals(tag)) {
				BaseBundle arguments = dialog.getArguments();
				// Missing title or artist arguments default to an empty string, so the request
				// screen always receives non-null text.
				String title = arguments.getString("KEY_TITLE", "");
				String artist = arguments.getString("KEY_ARTIST", "");
				RoomManager roomMgr = RoomManager.instance;
				Context context = appContext;
				BaseFragment reqFragment;
				if (roomMgr.getMode(context) == AppMode.SX) {
					reqFragment = RequestFragment.createRequest(title, artist);
				}
				else {
					reqFragment = RequestFragment.createAltRequest(title, artist);
				}
				pushFragment(null, reqFragment);
			}
			break;
		default:
			break;
		}
	}
};
