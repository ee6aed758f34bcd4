/*
 * Runnable that acts on a BackgroundJob whose target is a SongListFragment and whose second value
 * is an AlbumSongItem. Kind 0 opens the song list for that item's id. Any other kind shows a
 * cancel/OK dialog about an album that has no data.
 */
package app.ui;

import android.os.BaseBundle;

import app.background.BackgroundJob;
import app.database.AlbumSongItem;
import app.dialog2.AppDialogFragment;
import jp.co.renbezo.spnavi.R;

public final class MusicLibraryTask implements Runnable {
	public final int kind;
	public final BackgroundJob source;

	public MusicLibraryTask(BackgroundJob job, int kind) {
		this.kind = kind;
		this.source = job;
	}

	@Override
	public void run() {
		final BackgroundJob job = this.source;
		switch (kind) {
			case 0: {
				// 楽曲一覧画面を開く
				MusicListFragment fragment = MusicListFragment.newInstance(((AlbumSongItem)job.second).id);
				((SongListFragment) job.target).pushFragment(null, fragment);
				break;
			}
			default: {
				// リクエスト確認ダイアログを表示する
				String titleText = ((SongListFragment) job.target).appContext.getString(R.string.dialog_musiclibrary_nodata_title);
				String messageText = ((SongListFragment) job.target).appContext.getString(R.string.dialog_musiclibrary_nodata_message, ((AlbumSongItem)job.second).title);
				AppDialogFragment dialog = AppDialogFragment.newMessageDialog(
						titleText,
						messageText,
						((SongListFragment) job.target).appContext.getString(R.string.cancel),
						((SongListFragment) job.target).appContext.getString(R.string.ok));
				// The SongListFragment receives this dialog's result as its callback.
				dialog.callback = (SongListFragment) job.target;
				// 引数を格納
				BaseBundle args = dialog.getArguments();
				args.putString("KEY_TITLE", ((AlbumSongItem)job.second).title);
				args.putString("KEY_ARTIST", ((AlbumSongItem)job.second).artist);
				((SongListFragment) job.target).showDialog("Request", dialog);
				break;
			}
		}
	}
}
