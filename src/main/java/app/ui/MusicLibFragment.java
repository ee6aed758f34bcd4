/*
 * Lists either artists (kind 0) or playlists (kind 1) through a loader and opens the matching song
 * or album list when a row is tapped. kind comes from the constructor and may be replaced in
 * onCreate by the arguments' KEY_KIND, which also rebuilds the loader callbacks to match. onCreate
 * then builds the adapter for the kind, sets loading and starts loader 0 with the fragment's
 * arguments. onCreateView picks the layout by kind and shows the progress bar while loading is
 * still true.
 */
package app.ui;

import androidx.loader.app.LoaderManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import jp.co.renbezo.spnavi.R;

import app.media.DispatchCallback;
import app.database.Playlist;
import app.database.PlaylistItem;
import app.push.CallbackWrapper;

public final class MusicLibFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * 0 selects the artist list and 1 the playlist list.
     */
    public int kind;
    /**
     * Its concrete type must match kind, because onCreate casts it to the type that kind expects.
     */
    public androidx.loader.app.LoaderManager.LoaderCallbacks loaderCallbacks;

    public BaseAdapter adapter;
    public View progressBar;
    /**
     * Set true when the loader starts; a view created while it is true shows the progress bar.
     */
    public boolean loading;

    /**
     * Used by the framework when the screen is made again; onCreate then takes the kind, with its
     * loader callbacks, from the arguments' KEY_KIND.
     */
    public MusicLibFragment() {
        this(0);
    }

    public MusicLibFragment(int kind) {
        this.kind = kind;

        // Values other than 1 get the artist callbacks here.
        switch (kind) {
        case 0:
        default:
            loaderCallbacks = new CallbackWrapper(this, 10);
            loading = false;
            break;
        case 1:
            loaderCallbacks = new DispatchCallback(this, 8);
            loading = false;
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle arguments;
        
        // Arguments are required. A missing KEY_KIND defaults to the current kind and changes
        // nothing; for example, a no-argument instance with KEY_KIND 1 switches to 1 and gets
        // DispatchCallback.
        if (kind != getArguments().getInt("KEY_KIND", kind)) {
            kind = getArguments().getInt("KEY_KIND");
            loaderCallbacks = kind == 1 ? new DispatchCallback(this, 8) : new CallbackWrapper(this, 10);
        }
        switch (kind) {
        case 0:
            super.onCreate(savedInstanceState);
            setTitleRes(R.string.artistkana);
            arguments = getArguments();
            adapter = new MusicLibAdapter(appContext);
            loading = true;
            // The fragment's arguments are passed on to the loader callbacks as loader 0's bundle.
            LoaderManager.getInstance(this).initLoader(0, arguments, (CallbackWrapper) loaderCallbacks);
            break;
        case 1:
        default:
            super.onCreate(savedInstanceState);
            setTitleRes(R.string.playlist);
            arguments = getArguments();
            adapter = new ContentAdapter(appContext, 2, (byte) 0);
            loading = true;
            LoaderManager.getInstance(this).initLoader(0, arguments, (DispatchCallback) loaderCallbacks);
            break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
    	View inflatedView;
    	ListView listview;
    	
        switch (kind) {
        case 0:
        	inflatedView = inflater.inflate(R.layout.fragment_musiclib_artist, container, false);
        	listview = (ListView) inflatedView.findViewById(R.id.list_main);
        	listview.setAdapter((MusicLibAdapter)adapter);
        	listview.setFastScrollEnabled(true);
        	listview.setOnItemClickListener(this);
        	progressBar = inflatedView.findViewById(R.id.layout_progress_bar);
        	// The progress bar is only made visible here, never hidden.
        	if (loading) {
        		progressBar.setVisibility(View.VISIBLE);
        	}
        	break;
        case 1:
        default:
        	inflatedView = inflater.inflate(R.layout.fragment_musiclib_playlist, container, false);
        	listview = (ListView) inflatedView.findViewById(R.id.list_main);
        	listview.setAdapter((ContentAdapter)adapter);
        	listview.setFastScrollEnabled(true);
        	listview.setOnItemClickListener(this);
        	progressBar = inflatedView.findViewById(R.id.layout_progress_bar);
        	if (loading) {
        		progressBar.setVisibility(View.VISIBLE);
        	}
        	break;
        }
        
        return inflatedView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (kind) {
        case 0:
        {
            PlaylistItem item = (PlaylistItem) parent.getItemAtPosition(position);
            int songCount = item.trackNumber;
            long artistId = item.id;
            // trackNumber is used as the artist's song count: more than one opens the album list
            // with the artist's ID and name, and one or fewer opens the song list directly with
            // only the ID.
            if (1 < songCount) {
                AlbumListFragment dialog = new AlbumListFragment();
                Bundle arg = new Bundle();
                arg.putLong("KEY_ARTSIT_ID", artistId);
                arg.putString("KEY_ARTSIT_NAME", item.name);
                dialog.setArguments(arg);
                pushFragment(null, dialog);

            } else {
                SongListFragment dialog = new SongListFragment(0);
                Bundle arg = new Bundle();
                arg.putLong("KEY_ARTSIT_ID", artistId);
                dialog.setArguments(arg);
                pushFragment(null, dialog);
            }
            break;
        }
        case 1:
        default:
        {
            Playlist item = (Playlist) parent.getItemAtPosition(position);
            long listId = item.playlistId;
            // Mode 1 is passed both to the constructor and as KEY_MODE, together with the
            // playlist's ID and name.
            SongListFragment dialog = new SongListFragment(1);
            Bundle arg = new Bundle();
            dialog.setArguments(arg);
            arg.putInt("KEY_MODE", 1);
            arg.putLong("KEY_PLAYLIST_ID", listId);
            arg.putString("KEY_PLAYLIST_NAME", item.name);
            pushFragment(null, dialog);
            break;
        }
        }
    }
}
