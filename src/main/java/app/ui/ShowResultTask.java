/*
 * Acts for a BackgroundJob whose target is an AlbumSongsFragment and whose second value is an
 * AlbumSongItem. Action 0 pushes a MusicListFragment for the item's id. Any other action shows a
 * Request dialog with cancel and OK buttons whose result goes back to that fragment.
 */
package app.ui;

import android.os.BaseBundle;

import app.background.BackgroundJob;
import app.database.AlbumSongItem;
import app.dialog2.AppDialogFragment;
import jp.co.renbezo.spnavi.R;

public final class ShowResultTask implements Runnable {

	public final BackgroundJob source;
	public final int action;

	public ShowResultTask(BackgroundJob bj, int inType){
		action = inType;
		source = bj;
	}

	@Override
	public void run() {
		BackgroundJob s = source;
		switch (action) {
			case 0:
				MusicListFragment f = MusicListFragment.newInstance(((AlbumSongItem)s.second).id);
				((AlbumSongsFragment)s.target).pushFragment(null, f);
				break;
			
			default:
				String title = ((AlbumSongsFragment)s.target).appContext.getString(R.string.dialog_musiclibrary_nodata_title);
				String message = ((AlbumSongsFragment)s.target).appContext.getString(R.string.dialog_musiclibrary_nodata_message, ((AlbumSongItem)s.second).title);
				AppDialogFragment d = 
					AppDialogFragment.newMessageDialog(
						title, 
						message, 
						((AlbumSongsFragment)s.target).appContext.getString(R.string.cancel), 
						((AlbumSongsFragment)s.target).appContext.getString(R.string.ok));
				d.resultListener = ((AlbumSongsFragment)s.target);
				BaseBundle bundle = d.getArguments();
				// Title and artist go into the dialog's own arguments, so they stay with the
				// dialog that is handed back to its result listener.
				bundle.putString("KEY_TITLE", ((AlbumSongItem)s.second).title);
				bundle.putString("KEY_ARTIST", ((AlbumSongItem)s.second).artist);
				((AlbumSongsFragment)s.target).showDialog("Request", d);
				break;
		}
	}

}
