/*
 * Shows a paged list of play-history rows, either for all users or for the code passed as
 * PREF_CODE. onCreate either builds a new empty list and adapter or rebuilds them from saved
 * state, then sets the title and calls fetchHistory. fetchHistory posts a PlayHistoryTask on the
 * "Network" handler thread, passing a Handler on the current looper and this fragment as the
 * ResultCallback. onResult appends each page to the adapter, moves headPosition forward by the
 * page size of 200 and stores the server's total. headPosition, resultList and adapter.totalItems
 * are saved and restored together, so a recreated fragment continues from the same page.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.renbezo.spnavi.R;
import app.api.AppMode;
import app.api.PlayHistoryTask;
import app.api.ResultCallback;
import app.api.RoomManager;
import app.api.PlayHistoryRow;
import app.dialog2.AppDialogFragment;
import app.dialog2.ErrorDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.media2.AppUtil;
import app.media2.HandlerThreadPool;
import app.parser.PagedList;
import app.push.CallbackWrapper;

public final class AllPlayingHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener, ResultCallback {

    public AllPlayingHistoryAdapter adapter;
    /**
     * 1-based start index of the next page to request: 1, then 201, 401 and so on after each
     * successful page. While it is 1, fetchHistory also shows the blocking progress dialog.
     */
    public int headPosition;
    public String prefCode;
    /**
     * Stays null until onCreateView runs, which is why onResult checks it before stopping the
     * spinner.
     */
    public SwipeRefreshLayout refreshLayout;
    public ArrayList resultList;

    public AllPlayingHistoryFragment() {
        super();

        // Starts at the first row, so a fetch made before onCreate sets this field still asks for
        // page one.
        this.headPosition = 1;
    }

    public void fetchHistory() {
        // Only the first page blocks the screen with a dialog. Later pages load without one,
        // although onResult dismisses "Progress" every time.
        if (this.headPosition == 1) {
            showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
        }

        Context appContext = this.appContext;
        String prefCode = this.prefCode;
        int pos = this.headPosition;
        // The task gets a Handler bound to the looper of the thread that called fetchHistory,
        // together with this fragment as the callback.
        Handler handler = new Handler(Looper.myLooper());
        // The page size of 200 passed here must match the step that onResult adds to headPosition.
        // Otherwise pages would overlap or skip rows.
        HandlerThreadPool.getHandler("Network").post(new PlayHistoryTask(appContext, prefCode, pos, 200, handler, this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RoomManager roomManager = RoomManager.instance;
        roomManager.getMode(appContext);
        // A null bundle means a fresh start with an empty list. Otherwise the list, position and
        // total are restored under the same keys that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            this.headPosition = 1;
            this.resultList = new ArrayList();
            this.adapter = new AllPlayingHistoryAdapter(this, this.appContext, this.resultList);
            // The total stays 0 until the first successful onResult replaces it with the server's
            // count.
            this.adapter.totalItems = 0;
        }
        else {
            // If the key is missing this falls back to 1, which means the first page is fetched
            // again.
            this.headPosition = savedInstanceState.getInt("KEY_SEARCH_HEAD_POSITION", 1);
            this.resultList = savedInstanceState.getParcelableArrayList("KEY_SEARCH_RESULT_LIST");
            this.adapter = new AllPlayingHistoryAdapter(this, this.appContext, this.resultList);

            int totalItems = savedInstanceState.getInt("KEY_SEARCH_MAX_COUNT", 0);

            this.adapter.totalItems = totalItems;
        }

        Bundle args = getArguments();
        String prefCode;
        // Arguments are absent when the no-argument constructor is used directly. In that case
        // prefCode is null and the all-users title is chosen.
        if (args == null) {
            prefCode = null;
        }
        else {
            prefCode = args.getString("PREF_CODE", null);
        }

        this.prefCode = prefCode;

        // With no code, the title depends on the current RoomManager mode: SX gets its own
        // resource. With a code, the title is formatted with PREF_NAME and the code is appended to
        // screenName.
        if (prefCode == null) {
            if (roomManager.getMode(this.appContext) == AppMode.SX) {
                setTitleRes(R.string.gradehistory_sx);
            }
            else {
                setTitleRes(R.string.gradehistory);
            }
        }
        else {
            setTitle(this.appContext.getString(R.string.countryhistory, args.getString("PREF_NAME")));
            this.screenName = "PrefPlayingHistory+" + prefCode;
        }

        // This runs on every onCreate, including after a restore. A restored fragment therefore
        // requests the page at the saved headPosition and appends it to the rows it restored.
        fetchHistory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("KEY_SEARCH_HEAD_POSITION", this.headPosition);
        // The total is saved with the position and rows so that all three are restored in step.
        outState.putInt("KEY_SEARCH_MAX_COUNT", this.adapter.totalItems);
        outState.putParcelableArrayList("KEY_SEARCH_RESULT_LIST", this.resultList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_user_history, container, false);
        ListView lv = (ListView) v.findViewById(R.id.list_main);
        lv.setOnItemClickListener(this);
        lv.setAdapter(this.adapter);

        this.refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
        // Swipe-to-refresh events go through CallbackWrapper with code 4. onResult is what turns
        // the spinner off again.
        this.refreshLayout.setOnRefreshListener(new CallbackWrapper(this, 4));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtil.trackScreen(getActivity(), "AllPlayingHistory");
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public void onItemClick(AdapterView listView, View view, int position, long id) {
        // The row's lyrics text is parsed as a song id. For example "1234" gives 1234. Text that
        // is not a number leaves songId at -1, and the detail screen still opens with -1.
        PlayHistoryRow songItem = (PlayHistoryRow) listView.getItemAtPosition(position);
        String lyrics = songItem.getLyrics();
        int songId = -1;

        try {
            songId = Integer.parseInt(lyrics);
        }
        catch (NumberFormatException e) {
        }

        String tagName = "";
        SongDetailFragment nextFragment = SongDetailFragment.newInstanceWithTag(songId, tagName);
        pushFragment(null, nextFragment);
    }

    /**
     * Either value may be null. A null prefCode makes onCreate use the all-users title instead of
     * PREF_NAME.
     */
    public static AllPlayingHistoryFragment newInstance(String prefCode, String prefName) {
        AllPlayingHistoryFragment fragment = new AllPlayingHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PREF_CODE", prefCode);
        bundle.putString("PREF_NAME", prefName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResult(int status, PagedList result) {
        SwipeRefreshLayout refreshLayout = this.refreshLayout;

        if (refreshLayout != null) {
            // The spinner is stopped whether the request succeeded or failed.
            refreshLayout.setRefreshing(false);
        }

        dismissDialog("Progress");
        // Success needs both HTTP 200 and a non-null page. A 200 with a null result falls through
        // to the error dialog with status 200.
        if (status == 200 && result != null) {
            // Advances to the next page's start. For example, after the first page 1 becomes 201.
            this.headPosition += 200;
            for (PlayHistoryRow songItem : (List<PlayHistoryRow>) result.getItems()) {
                this.adapter.add(songItem);
            }

            // Each page replaces the stored total instead of adding to it.
            this.adapter.totalItems = result.getTotal();
        }
        else {
            AppDialogFragment dialog = ErrorDialogFragment.newHttpErrorDialog(this.appContext, status);
            showDialog("Network", dialog);
        }
    }
}
