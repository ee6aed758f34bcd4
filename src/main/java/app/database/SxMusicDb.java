/*
 * Music DAO backed by music_lib_sx.db; the first instance creates the shared helper under the
 * class lock, and later ones reuse it.
 */
package app.database;

import android.content.Context;

public final class SxMusicDb extends PushMusicDao {
	public SxMusicDb(final Context context) {
		super();
		MusicLibDbHelper instance;
		synchronized (MusicLibDbHelper.class) {
			if (MusicLibDbHelper.instance2 == null) {
				MusicLibDbHelper.instance2 = new MusicLibDbHelper(context, "music_lib_sx.db", null, 1);
			}
			instance = MusicLibDbHelper.instance2;
		}
		this.helper = instance;
	}
}
