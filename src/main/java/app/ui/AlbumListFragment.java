/*
 * Shows a list of albums, optionally limited to one artist passed in the fragment arguments, and
 * opens an album's song list when a row is tapped. onCreate reads the artist id and name, creates
 * the adapter and starts loader 0 with the same arguments. The loader's results are routed through
 * loaderCallbacks. onCreateView binds the list to the adapter created in onCreate, so onCreate
 * must run first. onItemClick builds the arguments for AlbumSongsFragment and pushes it.
 */
package app.ui;

import androidx.loader.app.LoaderManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.co.renbezo.spnavi.R;

import app.database.AlbumItem;
import app.media.DispatchCallback;

public final class AlbumListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public boolean hasArtistId;
    /**
     * -1 means no artist was given; onItemClick picks its branch by comparing against -1.
     */
    public long artistId;
    public String artistName;
    public MusicLibAdapter albumAdapter;
    public View progressBar;

    /**
     * Created with the fragment and handed to initLoader in onCreate.
     */
    public final DispatchCallback loaderCallbacks = new DispatchCallback(this, 7);

    public AlbumListFragment() {
        artistId = -1;
        hasArtistId = false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.album);

        Bundle args = getArguments();

        // A missing key yields -1, which sends taps down the branch without an artist id. The key
        // spelling must match the one written in onItemClick.
        artistId = args.getLong("KEY_ARTSIT_ID", -1L);
        artistName = args.getString("KEY_ARTSIT_NAME", null);

        albumAdapter = new MusicLibAdapter(this, appContext);
        // Set to true on every onCreate, so onCreateView shows the progress bar on each new view.
        hasArtistId = true;

        // Passing args lets the loader see the artist id. initLoader reuses an existing loader
        // with id 0 instead of creating a new one.
        LoaderManager.getInstance(this).initLoader(0, args, loaderCallbacks);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_musiclib_album, container, false);

        ListView albumList = (ListView) view.findViewById(R.id.list_main);
        albumList.setAdapter(albumAdapter);
        albumList.setFastScrollEnabled(true);
        albumList.setOnItemClickListener(this);

        progressBar = view.findViewById(R.id.layout_progress_bar);

        if (hasArtistId) {
            progressBar.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumItem item = (AlbumItem) parent.getItemAtPosition(position);

        String nextTag;
        AlbumSongsFragment nextFragment;

        // With no artist argument (-1), the album's own artist name is passed. With artist id 12,
        // the id 12 is passed, together with the artist name from this fragment's arguments
        // instead of the item's.
        if (artistId == -1L) {
            long albumId = item.albumId;
            nextTag = null;
            nextFragment = new AlbumSongsFragment();
            Bundle args = new Bundle();
            nextFragment.setArguments(args);
            args.putLong("KEY_ALBUM_ID", albumId);
            args.putString("KEY_ALBUM_NAME", item.albumName);
            args.putString("KEY_ARTIST_NAME", item.artistName);
            args.putString("KEY_ALBUM_THUMBNAIL", item.thumbnail);
        } else {
            long albumId = item.albumId;
            nextTag = null;
            nextFragment = new AlbumSongsFragment();
            Bundle args = new Bundle();
            args.putLong("KEY_ARTSIT_ID", this.artistId);
            args.putLong("KEY_ALBUM_ID", albumId);
            args.putString("KEY_ALBUM_NAME", item.albumName);
            args.putString("KEY_ARTIST_NAME", artistName);
            args.putString("KEY_ALBUM_THUMBNAIL", item.thumbnail);
            nextFragment.setArguments(args);
        }

        // Both branches push with a null tag.
        pushFragment(nextTag, nextFragment);
    }
}
