/*
 * Shows a list of song entries in which the first loaded entry goes to header views and the rest
 * go to a draggable, swipeable list. fetchEntries posts an EntryListLoader, and setEntries takes
 * the loaded list, fills the adapter and calls updateViews. The edit toggle switches the list
 * between drag mode and pull-to-refresh. After a drop, onDrop reorders entries and sends the new
 * position by a path chosen by the RoomManager mode. That path is ApiResultTask on the Network
 * thread in SX mode and ReservationLoadTask with a LiveData observed by entryObserver otherwise.
 */
package app.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.EntrySong;
import jp.co.renbezo.spnavi.ui.custom.DragListView;
import jp.co.renbezo.spnavi.ui.custom.TestSwipeRefreshLayout;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import app.api.AppMode;
import app.api.PlaybackState;
import app.api.ApiResultTask;
import app.api.RoomManager;
import app.di.AppDependencies;
import app.dialog2.ProgressDialogFragment;
import app.media.DispatchCallback;
import app.media2.HandlerThreadPool;
import app.push.AppTaskHandler;
import app.push.CallbackWrapper;
import app.support.DragDropListener;
import app.tasks.ReservationLoadTask;
import kotlin.jvm.internal.Intrinsics;

public final class EntrySongListFragment extends BaseFragment
        implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener,
        DragDropListener {

    public SwipeListAdapter adapter;
    public DragListView songList;
    public TestSwipeRefreshLayout swipeRefresh;

    /**
     * Passed to the row adapter in onCreate; onDrop reorders this list in place and then notifies
     * the adapter.
     */
    public final ArrayList<EntrySong> entries = new ArrayList<>();
    /**
     * First element of the loaded list, shown in the header rather than the draggable list; null
     * when the list was null or empty.
     */
    public EntrySong selectedEntry;
    /**
     * Sum of playTime in seconds over every loaded entry, selectedEntry included.
     */
    public int totalSeconds;

    public ToggleButton editToggle;
    public TextView totalTimeLabel;
    public TextView totalTimeText;

    public TextView titleText;
    public TextView artistText;
    public TextView usernameText;
    public TextView timeText;

    /**
     * Only set when the application is SpnaviApplication; onDrop uses it for the reorder request
     * outside SX mode.
     */
    public AppTaskHandler dataRepository;
    public AppMode serviceMode;

    public EntrySongListFragment() {
        totalSeconds = 0;
    }

    /**
     * Keeps the first element as selectedEntry, removing it from the passed list, and puts the
     * rest into the adapter. Example: play times 200, 95 and 130 give selectedEntry 200, two rows,
     * and totalSeconds 425, which updateViews shows as 7 min 5 sec.
     */
    public static void setEntries(EntrySongListFragment entrySongListFragment, List list2) {
        SongEntryAdapter wrappedEntryListAdapter = (SongEntryAdapter) entrySongListFragment.adapter.wrappedAdapter;
        // With notification off, clear and addAll don't each redraw the list; the single
        // notifyDataSetChanged at the end covers both.
        wrappedEntryListAdapter.setNotifyOnChange(false);
        wrappedEntryListAdapter.clear();
        // A null or empty list clears the header and resets the total to 0.
        if (list2 != null && list2.size() > 0) {
            entrySongListFragment.selectedEntry = (EntrySong) list2.remove(0);
            int i = entrySongListFragment.selectedEntry.playTime;
            Iterator it = list2.iterator();
            while (it.hasNext()) {
                i += ((EntrySong) it.next()).playTime;
            }
            entrySongListFragment.totalSeconds = i;
            wrappedEntryListAdapter.addAll(list2);
        } else {
            entrySongListFragment.selectedEntry = null;
            entrySongListFragment.totalSeconds = 0;
        }
        entrySongListFragment.songList.refreshItemIds();
        wrappedEntryListAdapter.notifyDataSetChanged();
        entrySongListFragment.updateViews();
    }

    /**
     * Reads the view fields set in onCreateView, so it must not run before them.
     */
    public final void updateViews() {
        if (this.selectedEntry == null) {
            // Header views go INVISIBLE to keep their space, while timeText is GONE.
            this.titleText.setVisibility(View.INVISIBLE);
            this.artistText.setVisibility(View.INVISIBLE);
            this.usernameText.setVisibility(View.INVISIBLE);
            this.titleText.setText("");
            this.artistText.setText("");
            this.usernameText.setText("");
            this.timeText.setVisibility(View.GONE);
            this.timeText.setText("");
        } else {
            this.titleText.setVisibility(View.VISIBLE);
            this.artistText.setVisibility(View.VISIBLE);
            this.usernameText.setVisibility(View.VISIBLE);
            this.titleText.setText(this.selectedEntry.title);
            // A null or empty artist collapses its row with GONE.
            if (this.selectedEntry.artist == null || this.selectedEntry.artist.length() == 0) {
                this.artistText.setVisibility(View.GONE);
                this.artistText.setText("");
            } else {
                this.artistText.setVisibility(View.VISIBLE);
                this.artistText.setText(this.selectedEntry.artist);
            }
            TextView textView = this.usernameText;
            Context context = this.appContext;
            Object[] objArr = new Object[1];
            // A null nickname falls back to the guest string before it is formatted into
            // username_prefix.
            objArr[0] = this.selectedEntry.nickname == null ? this.appContext.getString(R.string.guest) : this.selectedEntry.nickname;
            textView.setText(context.getString(R.string.username_prefix, objArr));
            // A playTime of 0 or less hides the time. Otherwise 95 splits into 1 and 35 and uses
            // min_sec, while 45 gives minutes 0 and uses sec alone.
            if (this.selectedEntry.playTime > 0) {
                this.timeText.setVisibility(View.VISIBLE);
                int minutes = this.selectedEntry.playTime / 60;
                int seconds = this.selectedEntry.playTime % 60;
                if (minutes == 0) {
                    this.timeText.setText(this.appContext.getString(R.string.sec, String.valueOf(seconds)));
                } else {
                    this.timeText.setText(this.appContext.getString(R.string.min_sec, String.valueOf(minutes),
                            String.valueOf(seconds)));
                }
            } else {
                this.timeText.setVisibility(View.GONE);
                this.timeText.setText("");
            }
        }
        int i3;
        int i4;
        String roomId = PlaybackState.instance.getRoomId();
        // The total-time pair is shown only for room ids T, U, W, X and Z and is INVISIBLE
        // otherwise, but its text below is updated either way.
        if (roomId.equals("T") ||
                roomId.equals("U") ||
                roomId.equals("W") ||
                roomId.equals("X") ||
                roomId.equals("Z")) {
            this.totalTimeLabel.setVisibility(View.VISIBLE);
            this.totalTimeText.setVisibility(View.VISIBLE);
        } else {
            this.totalTimeLabel.setVisibility(View.INVISIBLE);
            this.totalTimeText.setVisibility(View.INVISIBLE);
        }
        i3 = this.totalSeconds / 60;
        i4 = this.totalSeconds % 60;
        if (i3 == 0) {
            this.totalTimeText.setText(this.appContext.getString(R.string.sec, String.valueOf(i4)));
        } else {
            this.totalTimeText.setText(this.appContext.getString(R.string.min_sec, String.valueOf(i3),
                    String.valueOf(i4)));
        }
    }

    /**
     * Shows the progress dialog and posts an EntryListLoader. In SX mode it runs with mode 0 on
     * the shared Network handler thread; otherwise it runs with mode 1 on a Handler for the
     * calling thread's looper, after the current message.
     */
    public final void fetchEntries() {
        Handler handler;
        if (RoomManager.instance.getMode(this.appContext) == AppMode.SX) {
            showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
            handler = HandlerThreadPool.getHandler("Network");
            EntryListLoader entryListLoader = new EntryListLoader(this, 0);
            handler.post(entryListLoader);
            return;
        }
        showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
        handler = new Handler();
        EntryListLoader entryListLoader = new EntryListLoader(this, 1);
        handler.post(entryListLoader);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // serviceMode is fixed at creation and only picks the adapter variant; fetchEntries and
        // onDrop ask RoomManager for the mode again.
        this.serviceMode = RoomManager.instance.getMode(this.appContext);
        Application application = getActivity().getApplication();
        if (application instanceof SpnaviApplication) {
            AppDependencies dependencies = SpnaviApplication.repositories;
            this.dataRepository = new AppTaskHandler(dependencies, 9);
        }
        setTitleRes(R.string.resevelist);
        this.screenName = "EntrySongList";
        Display defaultDisplay = ((WindowManager) this.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        SongEntryAdapter songEntryAdapter;
        if (this.serviceMode == AppMode.SX) {
            songEntryAdapter = new SongEntryAdapter(this, this.appContext,
                    entries, 100);
        } else {
            songEntryAdapter = new SongEntryAdapter(this, this.appContext,
                    entries, 19);
        }
        // The swipe width is a quarter of the screen width, e.g. 270 px on a 1080 px wide screen.
        this.adapter = new SwipeListAdapter(this, this.appContext, songEntryAdapter, point.x / 4);
        this.adapter.enabledByDefault = false;
        // Loading starts before the view exists; onCreateView calls updateViews again to show
        // whatever state is present by then.
        this.fetchEntries();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_entry_song_list, viewGroup, false);
        this.songList = (DragListView) inflate.findViewById(R.id.list_main);
        this.songList.setDragItemLayoutId(R.id.image_sort);
        this.songList.requestDisallowInterceptTouchEvent(true);
        this.songList.setAdapter(this.adapter);
        this.songList.setOnItemClickListener(this);
        this.songList.setOnDropListener(this);
        this.adapter.setListView(this.songList);
        this.swipeRefresh = (TestSwipeRefreshLayout) inflate.findViewById(R.id.swiperefresh);
        this.swipeRefresh.setTargetListView(this.songList);
        this.swipeRefresh.setOnRefreshListener(new DispatchCallback(this, 5));
        this.editToggle = (ToggleButton) inflate.findViewById(R.id.btn_edit);
        this.editToggle.setOnCheckedChangeListener(this);
        this.totalTimeLabel = (TextView) inflate.findViewById(R.id.label_total_time);
        this.totalTimeText = (TextView) inflate.findViewById(R.id.text_total_time);
        this.titleText = (TextView) inflate.findViewById(R.id.text_title);
        this.artistText = (TextView) inflate.findViewById(R.id.text_artist);
        this.usernameText = (TextView) inflate.findViewById(R.id.text_username);
        this.timeText = (TextView) inflate.findViewById(R.id.text_time);
        this.updateViews();
        return inflate;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Edit mode turns on dragging and turns off pull-to-refresh so the two gestures don't
        // compete. Leaving edit mode refreshes the swipe adapter before the row adapter is
        // notified.
        if (compoundButton.getId() == R.id.btn_edit) {
            if (!isChecked) {
                this.adapter.refresh();
            }
            ((SongEntryAdapter) this.adapter.wrappedAdapter).notifyDataSetChanged();
            this.swipeRefresh.setEnabled(!isChecked);
            this.songList.setDraggable(isChecked);
        }
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Taps do nothing outside edit mode; in edit mode the tapped row's swipe state is cleared
        // by its id.
        if (this.editToggle.isChecked()) {
            this.adapter.setItemSwiped(id, false);
        }
    }

    /**
     * SX mode passes to as the 0-based index to ApiResultTask, while the other path sends to + 1.
     */
    @Override // app.support.DragDropListener
    public void onDrop(DragListView dragListView, int from, int to) {
        Handler handler;
        SongEntryAdapter wrappedEntryListAdapter = (SongEntryAdapter) this.adapter.wrappedAdapter;
        // A drag that starts past the end of entries changes nothing, but the ids and adapter are
        // still refreshed below.
        if (from < this.entries.size()) {
            // A target past the end is clamped to the last index: with 5 entries, from 1 and to 7
            // become to 4, so the entry lands at the end.
            if (this.entries.size() <= to) {
                to = this.entries.size() - 1;
            }
            wrappedEntryListAdapter.setNotifyOnChange(false);
            EntrySong entrySong = this.entries.remove(from);
            // Removing first shifts later items, so to is read in the shortened list and ends up
            // as the entry's final index.
            this.entries.add(to, entrySong);
            if (RoomManager.instance.getMode(this.appContext) == AppMode.SX) {
                showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));
                handler = HandlerThreadPool.getHandler("Network");
                handler.post(new ApiResultTask(this, entrySong, to, 7));
            } else {
                showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));
                AppTaskHandler dataRepository = this.dataRepository;
                int entryNo = entrySong.entryNo;
                // myLooper must be non-null, so onDrop has to run on a thread with a looper; the
                // Handler built on it goes to ReservationLoadTask together with the LiveData.
                Looper looper = Looper.myLooper();
                Intrinsics.checkNotNull(looper);
                Handler callbackHandler = new Handler(looper);
                androidx.lifecycle.MutableLiveData result = new androidx.lifecycle.MutableLiveData();
                // the new position is sent 1-based
                ((Handler) dataRepository.first).post(
                        new ReservationLoadTask(dataRepository, callbackHandler, entryNo, to + 1, result));
                // With the view lifecycle owner, delivery stops once the view is destroyed; each
                // drop observes a fresh LiveData with the same entryObserver.
                result.observe(this.getViewLifecycleOwner(),
                        this.entryObserver);
            }
        }
        // Runs for every drop, a rejected one included, in the same order as setEntries: item ids
        // first, then the adapter notify.
        dragListView.refreshItemIds();
        wrappedEntryListAdapter.notifyDataSetChanged();
    }

    /**
     * One observer instance shared by the LiveData of every reorder request.
     */
    public final CallbackWrapper entryObserver = new CallbackWrapper(this, 7);
}
