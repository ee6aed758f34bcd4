/*
 * Shows a recommended song list for one special id passed in the fragment arguments. onCreate
 * reads the arguments, builds a filter string and creates the list adapter. It then shows a
 * progress dialog and posts a DispatchRunnable to the "Network" handler thread with that filter.
 * onCreateView binds the titles and the adapter that onCreate made. A tapped row is parsed into
 * two numeric ids that open a song detail screen.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.api.RoomManager;
import app.dialog2.ProgressDialogFragment;
import app.media2.HandlerThreadPool;
import jp.co.renbezo.spnavi.R;

public final class SongListRecommendFragment extends BaseFragment
    implements AdapterView.OnItemClickListener {

    public String specialId;
    public String mainTitle;
    public String subTitle;
    public String[] choices;
    public MusicLibAdapter songListAdapter;

    public SongListRecommendFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RoomManager.instance.getMode(appContext);
        // The arguments must be set before onCreate runs, since getArguments() is used here
        // without a null check.
        specialId = getArguments().getString("KEY_SPECIAL_ID");
        mainTitle = getArguments().getString("KEY_MAIN_TITLE");
        subTitle = getArguments().getString("KEY_SUB_TITLE");

        // The filter is the fixed prefix plus the id; for example, id "12" gives
        // "SongListTieupIDFilter12", and a missing id gives the suffix "null".
        String filter = "SongListTieupIDFilter" + specialId;
        setTitleRes(R.string.recommendlist);
        screenName = "SongList+" + specialId;

        // The adapter must exist before onCreateView, which attaches it to the list view.
        songListAdapter = new MusicLibAdapter(this, appContext);

        // The progress dialog is shown before the network work is posted, so it is already on
        // screen while the request runs.
        ProgressDialogFragment df = ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network);
        showDialog("Progress", df);

        HandlerThreadPool.getHandler("Network").post(new DispatchRunnable(this, filter, 7));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_songlist_recommend, container, false);

        ((TextView) v.findViewById(R.id.text_title)).setText(mainTitle);
        ((TextView) v.findViewById(R.id.text_subtitle)).setText(subTitle);

        ListView listView = (ListView) v.findViewById(R.id.list_main);
        listView.setAdapter(songListAdapter);
        listView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row of this list is expected to be a RecommendItem; any other item type fails this
        // cast.
        RecommendItem item = (RecommendItem) parent.getItemAtPosition(position);
        String first = item.firstId;
        int secondValue = -1;
        int firstValue = -1;
        try {
            // An id that is not a number, or a null one, makes parseInt throw, so the value stays
            // -1; for example, "abc" gives -1 and "42" gives 42.
            firstValue = Integer.parseInt(first);
        } catch (NumberFormatException e) {
        }
        String second = item.secondId;
        try {
            secondValue = Integer.parseInt(second);
        } catch (NumberFormatException e) {
        }
        // Both values, or -1 for either that could not be parsed, go to the detail screen.
        pushFragment(null, SongDetailFragment.newInstance(firstValue, secondValue));
    }

}
