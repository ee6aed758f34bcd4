/*
 * Lists songs from the library (mode 0) or from a playlist (any other mode), and a tap either
 * opens a detail screen or starts linking the song in the background. The mode decides which
 * receiver and loader callbacks are built, which adapter and layout are used, and which job code
 * is posted. onCreate builds the adapter, registers the receiver for the link-finished broadcast
 * and starts loader 0 with the arguments. onCreateView attaches that adapter, and onDestroy
 * unregisters the receiver. A tap is routed by how recent the song's first snapshot is, and an OK
 * in the "Request" dialog opens a RequestFragment.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import app.api.AppMode;
import app.api.RoomManager;
import app.background.BackgroundJob;
import app.database.AlbumSongItem;
import app.database.SongSnapshot;
import app.database.SongWithDetails;
import app.dialog.MultiEventReceiver;
import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ChoiceListener;
import app.media.DispatchCallback;
import app.media2.HandlerThreadPool;
import jp.co.renbezo.spnavi.R;

public final class SongListFragment extends BaseFragment implements AdapterView.OnItemClickListener, ChoiceListener {

	// カリオケモード判定
	public AppMode linkType;

	// プログレスバーを覆うビュー
	public View progressBarLayout;

	// ローディングフラグ
	public boolean loaded = false;

	// リスト
	public BaseAdapter adapter;

	/** リンク処理終了通知を受信 */
	public BroadcastReceiver finishedReceiver;

	/**
	 * Built with a mode-dependent code in the constructor, rebuilt in onCreate if the arguments
	 * carry a different mode, and passed to initLoader.
	 */
	public LoaderManager.LoaderCallbacks loaderCallbacks;

	// 0: 楽曲一覧, それ以外: プレイリスト内の楽曲
	public int mode;

	/**
	 * Used by the framework when the screen is made again; onCreate then takes the mode, with its
	 * receiver and loader callbacks, from the arguments' KEY_MODE.
	 */
	public SongListFragment() {
		this(0);
	}

	/**
	 * Mode 1 gets receiver code 13 and callback code 10, and every other mode gets 11 and 9;
	 * onCreate repeats the same choice.
	 */
	public SongListFragment(int mode) {
		this.mode = mode;
		switch (mode) {
			case 1:
				this.finishedReceiver = new MultiEventReceiver(this, 13);
				this.loaderCallbacks = new DispatchCallback(this, 10);
				break;
			default:
				this.finishedReceiver = new MultiEventReceiver(this, 11);
				this.loaderCallbacks = new DispatchCallback(this, 9);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getInt falls back to the current mode when KEY_MODE is absent, so only a different
		// stored mode causes a rebuild. For example, the no-argument constructor gives mode 0, and
		// arguments with KEY_MODE 1 switch it to mode 1 with codes 13 and 10.
		if (mode != getArguments().getInt("KEY_MODE", mode)) {
			mode = getArguments().getInt("KEY_MODE");
			finishedReceiver = new MultiEventReceiver(this, mode == 1 ? 13 : 11);
			loaderCallbacks = new DispatchCallback(this, mode == 1 ? 10 : 9);
		}
		switch (mode) {
			case 0: {
				// Both branches call super.onCreate before registering the receiver, and the
				// receiver stays registered until onDestroy.
				super.onCreate(savedInstanceState);

				// フラグメントのタイトル設定
				setTitleRes(R.string.songkana);

				// リンク処理終了を受信
				LocalBroadcastManager.getInstance(appContext).registerReceiver(finishedReceiver, new IntentFilter("jp.co.renbezo.spnavi.service.SongLinkService.ACTION_FINISHED_LINK"));

				linkType = RoomManager.instance.getMode(appContext);
				// The same bundle goes to the loader, so loader 0 receives the fragment's
				// arguments.
				final Bundle args = getArguments();

				// リストの準備
				adapter = new ContentListAdapter(this, appContext);

				// フラグ変更
				loaded = true;

				//ローダー初期化
				getLoaderManager().initLoader(0, args, loaderCallbacks);
				break;
			}
			default: {
				super.onCreate(savedInstanceState);

				// リンク処理終了を受信
				LocalBroadcastManager.getInstance(appContext).registerReceiver(finishedReceiver, new IntentFilter("jp.co.renbezo.spnavi.service.SongLinkService.ACTION_FINISHED_LINK"));

				linkType = RoomManager.instance.getMode(appContext);

				// Playlist mode needs arguments carrying KEY_PLAYLIST_NAME. A null bundle throws
				// at the start of onCreate.
				final Bundle args = getArguments();

				//タイトル設定
				setTitle(args.getString("KEY_PLAYLIST_NAME"));

				// リストの準備
				adapter = new SongListAdapter6(this, appContext);

				// フラグ変更
				loaded = true;

				//ローダー初期化
				getLoaderManager().initLoader(0, args, loaderCallbacks);
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		switch (mode) {
			case 0:
				final View view = inflater.inflate(R.layout.fragment_musiclib_song, container, false);

				// リストの準備
				final ListView listView = view.findViewById(R.id.list_main);
				// This cast must match the adapter built in onCreate for the same mode. Mode 0
				// gets ContentListAdapter with fast scroll, and other modes get SongListAdapter6
				// without it.
				listView.setAdapter((ContentListAdapter)adapter);

				//FastScroll有効化
				listView.setFastScrollEnabled(true);
				listView.setOnItemClickListener(this);

				// プログレスバーを覆うビュー
				progressBarLayout = view.findViewById(R.id.layout_progress_bar);
				// onCreate sets loaded to true, so a view built after it starts with the progress
				// overlay visible.
				if(loaded) {
					progressBarLayout.setVisibility(View.VISIBLE);
				}
				return view;
			default:
				// レイアウト
				final View view1 = inflater.inflate(R.layout.fragment_musiclib_song_in_playlist, container, false);
				final ListView listView1 = (ListView) view1.findViewById(R.id.list_main);
				listView1.setAdapter((SongListAdapter6) adapter);
				listView1.setOnItemClickListener(this);

				// プログレスバーを覆うビュー
				progressBarLayout = view1.findViewById(R.id.layout_progress_bar);
				if (loaded) {
					progressBarLayout.setVisibility(View.VISIBLE);
				}
				return view1;
		}
	}

	@Override
	public void onDestroy() {
		switch (mode) {
			case 0:
				// Undoes the registration made in onCreate, so the receiver is held only for the
				// fragment's lifetime.
				LocalBroadcastManager.getInstance(appContext).unregisterReceiver(finishedReceiver);

				super.onDestroy();
				break;
			default:
				LocalBroadcastManager.getInstance(appContext).unregisterReceiver(finishedReceiver);

				super.onDestroy();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		switch (mode) {
			case 0: {
				// Library rows must be AlbumSongItem, or the cast fails.
				final AlbumSongItem item = (AlbumSongItem) parent.getItemAtPosition(position);
				final List<SongSnapshot> songSnapshots = item.snapshots;

				// 1209600000 ms = 14 × 24 × 3600 × 1000, that is fourteen days before now.
				long fourteenDaysAgo = System.currentTimeMillis() - 1209600000L;

				// Only the first snapshot decides the route. It must exist, have a
				// navigationGroupId other than "-1", and have an updateDate (compared in
				// milliseconds) later than fourteen days ago. A snapshot updated 3 days ago
				// navigates, while one updated 20 days ago, or a null or empty snapshot list,
				// relinks the song.
				if (songSnapshots != null && songSnapshots.size() != 0 && !"-1".equals(songSnapshots.get(0).navigationGroupId) && songSnapshots.get(0).updateDate > fourteenDaysAgo) {
					if(1 == songSnapshots.size()) {
						final String navigationGroupId = songSnapshots.get(0).navigationGroupId;
						int navigationId = -1;
						try {
							// parseInt also throws NumberFormatException on null, so a null or
							// non-numeric id opens the detail screen with -1.
							navigationId = Integer.parseInt(navigationGroupId);
						} catch (NumberFormatException e) {
							// 数値でない場合は-1のまま
						}
						pushFragment(null, SongDetailFragment.newInstance(
								navigationId,
								-1
						));
					} else if(1 < songSnapshots.size()) {
						// Several snapshots open a list keyed by songId instead of a single detail
						// screen.
						pushFragment(null, MusicListFragment.newInstance(item.songId));
					}
				} else {
					// 選択した曲をリンクさせる

					// リスト作成
					final ArrayList<AlbumSongItem> mSongList = new ArrayList<>();
					mSongList.add(item);

					// The "Progress" dialog is shown before the job is posted on the "LinkMusic"
					// handler. The job gets the one-item list and the item, with code 19 here and
					// 21 in playlist mode.
					showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));

					HandlerThreadPool.getHandler("LinkMusic").post(new BackgroundJob(this, mSongList, item, 19, false));
				}
				break;
			}
			default: {
				// 選択された曲の情報を取得
				final AlbumSongItem song = (SongWithDetails) parent.getItemAtPosition(position);
				final List<SongSnapshot> songSnapshots2 = song.snapshots;

				long fourteenDaysAgo2 = System.currentTimeMillis() - 1209600000L;

				// Same routing rule as library mode: only the first snapshot's id and fourteen-day
				// age are checked.
				if (songSnapshots2 != null && songSnapshots2.size() != 0 && !"-1".equals(songSnapshots2.get(0).navigationGroupId) && songSnapshots2.get(0).updateDate > fourteenDaysAgo2) {
					if(1 == songSnapshots2.size()) {
						final String navigationGroupId = songSnapshots2.get(0).navigationGroupId;
						int navigationId = -1;
						try {
							navigationId = Integer.parseInt(navigationGroupId);
						} catch (NumberFormatException e) {
							// 数値でない場合は-1のまま
						}
						pushFragment(null, SongDetailFragment.newInstance(
								navigationId,
								-1
						));
					} else if(1 < songSnapshots2.size()) {
						pushFragment(null, MusicListFragment.newInstance(song.songId));
					}
				} else {
					// 選択した曲をリンクさせる

					// リスト作成
					final ArrayList<AlbumSongItem> mSongList = new ArrayList<>();
					mSongList.add(song);

					showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));

					HandlerThreadPool.getHandler("LinkMusic").post(new BackgroundJob(this, mSongList, song, 21, false));
				}
				break;
			}
		}
	}

	@Override
	public void onResult(AppDialogFragment dialog, int which) {
		switch (mode) {
			case 0: {
				// Only choice 1 (OK) in the dialog tagged "Request" does anything; other tags and
				// choices are ignored.
				if ("Request".equals(dialog.getTag())) {
					// OKが選択された場合
					if (which == 1) {
						final BaseBundle args = dialog.getArguments();
						final AppMode appMode = RoomManager.instance.getMode(appContext);
						// SX mode uses createRequest and every other mode uses createAltRequest; a
						// missing title or artist becomes an empty string.
						final RequestFragment fragment = appMode == AppMode.SX ? RequestFragment.createRequest(args.getString("KEY_TITLE", ""), args.getString("KEY_ARTIST", "")) : RequestFragment.createAltRequest(args.getString("KEY_TITLE", ""), args.getString("KEY_ARTIST", ""));
						pushFragment(null, fragment);
					}
				}
				break;
			}
			default: {
				if ("Request".equals(dialog.getTag())) {
					// OKが選択された場合
					if (which == 1) {
						final BaseBundle args = dialog.getArguments();
						final AppMode appMode = RoomManager.instance.getMode(appContext);
						// Same as library mode, with the same argument keys and defaults.
						final RequestFragment fragment = appMode == AppMode.SX ? RequestFragment.createRequest(args.getString("KEY_TITLE", ""), args.getString("KEY_ARTIST", "")) : RequestFragment.createAltRequest(args.getString("KEY_TITLE", ""), args.getString("KEY_ARTIST", ""));
						pushFragment(null, fragment);
					}
				}
				break;
			}
		}
	}
}
