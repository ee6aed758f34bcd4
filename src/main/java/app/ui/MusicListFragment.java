/*
 * Shows a scrollable list of songs and reacts to taps and dialog choices. onCreate builds the
 * ContentAdapter and starts loader 0 with the fragment arguments through loaderCallbacks before
 * onCreateView attaches that adapter to the ListView. A tapped SongSnapshot opens a song detail
 * screen, and a confirmed "Request" dialog opens a request screen whose kind depends on the
 * current app mode.
 */
package app.ui;

import androidx.loader.app.LoaderManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.api.AppMode;
import app.api.RoomManager;
import app.database.SongSnapshot;
import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.push.CallbackWrapper;

import jp.co.renbezo.spnavi.R;

public final class MusicListFragment extends BaseFragment implements AdapterView.OnItemClickListener, ChoiceListener {

    /**
     * Argument key for the music path; the whole arguments bundle, this entry included, is handed
     * to the loader.
     */
    private static final String KEY_MUSIC_PATH = "KEY_MUSIC_PATH";

    public ContentAdapter adapter;

    public final CallbackWrapper loaderCallbacks = new CallbackWrapper(this, 11);

    public static MusicListFragment newInstance(String musicPath) {
        MusicListFragment fragment = new MusicListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MUSIC_PATH, musicPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        RoomManager.instance.getMode(appContext);
        adapter = new ContentAdapter(appContext, 3, (byte) 0);

        // initLoader reuses a loader already registered under id 0 for this fragment, so a rebuilt
        // fragment keeps the existing load instead of starting over.
        LoaderManager.getInstance(this).initLoader(0, args, loaderCallbacks);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_only, container, false);
        final ListView listView = (ListView) view.findViewById(R.id.list_main);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SongSnapshot item = (SongSnapshot) adapterView.getItemAtPosition(position);
        String navigationGroupId = item.navigationGroupId;
        // navigationGroupId is parsed as the song index; a null or non-numeric value makes
        // parseInt throw NumberFormatException and leaves -1, so "42" gives 42 and "abc" gives -1.
        int index = -1;
        try {
            index = Integer.parseInt(navigationGroupId);
        } catch (NumberFormatException ignore) {
        }
        pushFragment(null, SongDetailFragment.newInstance(index, -1));
    }

    @Override
    public final void onResult(AppDialogFragment dialogFragment, int id) {
        // Only choice 1 of the dialog tagged "Request" acts; title and artist default to an empty
        // string when missing, and SX mode picks createRequest while every other mode picks
        // createAltRequest.
        if ("Request".equals(dialogFragment.getTag()) && id == 1) {
            Bundle args = dialogFragment.getArguments();
            AppMode appMode = RoomManager.instance.getMode(appContext);
            pushFragment(null, (appMode == AppMode.SX)
                    ? RequestFragment.createRequest(
                    args.getString("KEY_TITLE", ""),
                    args.getString("KEY_ARTIST", ""))
                    : RequestFragment.createAltRequest(
                            args.getString("KEY_TITLE", ""),
                            args.getString("KEY_ARTIST", "")));
        }
    }
}
