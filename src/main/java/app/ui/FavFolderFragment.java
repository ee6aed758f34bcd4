/*
 * Shows the songs of one favorite folder in a swipeable, draggable list. From it the user can open
 * a song's details, reorder the songs, rename or delete the folder, and reserve a chosen batch of
 * songs. The int field mode drives three UI states: 0 browsing, 1 drag reordering and 2 picking
 * songs to reserve; setMode always tears down the old state before building the new one. onResume
 * reloads the folder when reloadPending is set and sends batched id lookups with a DispatchHolder
 * callback. Reservations go one song at a time: sendReservations sends pendingItems[sendIndex],
 * and finishReserve advances the index and then sends the next song or ends the batch. Dialog
 * results come back through onSelected and the two onResult methods, which tell dialogs apart only
 * by their tag strings.
 */
package app.ui;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.stamp.AppLogger;
import app.stamp.ReservationInsentiveStore;
import app.api.AppMode;
import app.api.AppPrefs;
import app.api.NetworkDispatcher;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.api.ReservationInfo;
import app.api.RoomManager;
import app.database.FavoriteStore;
import app.database.IdentifiedSong;
import app.database.DatabaseManager;
import app.database.SongRecord;
import app.di.AppDependencies;
import app.dialog2.AppDialogFragment;
import app.dialog2.DialogInputField;
import app.dialog2.ChoiceListener;
import app.dialog2.ErrorDialogFragment;
import app.dialog2.ListDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ResultListener;
import app.dialog2.SelectionListener;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.ui.activity.AppInfoWebActivity;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;
import jp.co.renbezo.spnavi.ui.custom.DragListView;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import app.tasks.MediaTarget;
import reservation.ReservationRepository;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.HandlerThreadPool;
import app.media2.ReviewRequestDialog;

/**
 * The fragment is itself the item click, button click and dialog listener, so each dialog it opens
 * gets this fragment as its callback or listener.
 */
public final class FavFolderFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, SelectionListener, ChoiceListener, ResultListener {
    public DragListView listView;
    public Button editButton;
    /**
     * 0 is browsing, 1 is drag reordering and 2 is selecting songs to reserve. It starts at 0, and
     * after creation only setMode changes it.
     */
    public int mode = 0;
    /**
     * Backing list handed to SongListAdapter in onCreate. saveSortOrder compares the list view's
     * order against it and refills it after a reorder.
     */
    public final ArrayList items = new ArrayList();
    /**
     * resolveId returns the value stored here for an id that needs mapping, and returns null when
     * that id has no entry.
     */
    public final HashMap sxIdMap = new HashMap();
    /**
     * Read from the FOLDER_ID argument in onCreate. It keys every FavoriteStore call as well as
     * the delete and rename SQL.
     */
    public long folderId;
    public SwipeListAdapter adapter;
    /**
     * Set in onCreate and when the song picker opens, so the next onResume reloads the folder
     * exactly once. onResume clears it before loading.
     */
    public boolean reloadPending;
    //reservation
    public View reserveButton;
    public TextView reserveCount;
    public View funcLayout;
    public View reserveLayout;
    /**
     * Index into pendingItems of the song being reserved. It is reset to 0 when a new batch starts
     * and raised by one in finishReserve.
     */
    public int sendIndex;
    /**
     * Start time of the batch. finishReserve queries campaign info recorded after it, then sets it
     * to null so a later finish skips the query.
     */
    public Date sendDate;
    /**
     * Snapshot of the selected songs taken when a batch starts. Later changes to selectedIds do
     * not alter the batch being sent.
     */
    public ArrayList pendingItems;
    /**
     * Only assigned when the application is a SpnaviApplication. sendReservations uses it for
     * every non-SX reservation.
     */
    public ReservationRepository repository;
    /**
     * Read from RoomManager in onCreate. It selects the id mapping in resolveId, the request path
     * in sendReservations and the lookup direction in onResume.
     */
    public AppMode listType;

    /**
     * Returns true after dropping out of edit or reserve mode back to browsing, and false only
     * when already in mode 0.
     */
    @Override
    public final boolean isRootScreen() {
        if (mode != 0) {
            setMode(0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A request for the current mode does nothing, so the save and clear steps do not rerun.
     * Teardown comes first: leaving mode 1 saves the dragged order and turns drag off, and leaving
     * mode 2 empties the selection and resets the reserve button and counter. Then the target
     * mode's panels, edit label and fast scroll are set. For a target other than 0, 1 or 2 the
     * teardown still runs but this.mode stays unchanged.
     */
    public final void setMode(int mode) {
        if (mode == this.mode) {
            return;
        }
        switch (this.mode) {
            case 1:
                saveSortOrder();
                this.adapter.refresh();
                listView.setDraggable(false);
                break;
            case 2:
                SongListAdapter songListAdapter = (SongListAdapter) this.adapter.wrappedAdapter;
                songListAdapter.selectedIds.clear();
                songListAdapter.notifyDataSetChanged();
                // The size is read right after clear(), so it is 0: the reserve button is disabled
                // and the counter hidden.
                int size = songListAdapter.selectedIds.size();
                reserveButton.setEnabled(size > 0);
                reserveCount.setText(String.valueOf(size));
                reserveCount.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        }
        switch (mode) {
            case 0:
                this.mode = mode;
                funcLayout.setVisibility(View.VISIBLE);
                reserveLayout.setVisibility(View.GONE);
                editButton.setText(R.string.edit);
                listView.setFastScrollEnabled(true);
                listView.setFastScrollAlwaysVisible(true);
                ((SongListAdapter) this.adapter.wrappedAdapter).notifyDataSetChanged();
                break;
            case 1:
                this.mode = mode;
                funcLayout.setVisibility(View.VISIBLE);
                reserveLayout.setVisibility(View.GONE);
                editButton.setText(R.string.done);
                // Fast scroll is off only while dragging in mode 1; modes 0 and 2 turn it back on.
                listView.setFastScrollEnabled(false);
                listView.setFastScrollAlwaysVisible(false);
                ((SongListAdapter) this.adapter.wrappedAdapter).notifyDataSetChanged();
                // Dragging is enabled only after the adapter has been notified of the mode change.
                listView.setDraggable(true);
                break;
            case 2:
                this.mode = mode;
                funcLayout.setVisibility(View.GONE);
                reserveLayout.setVisibility(View.VISIBLE);
                listView.setFastScrollEnabled(true);
                listView.setFastScrollAlwaysVisible(true);
                ((SongListAdapter) this.adapter.wrappedAdapter).notifyDataSetChanged();
        }
    }

    /**
     * Maps a stored song id to the numeric id string used for requests in the current listType.
     * Ids ending in "sx" are SX ids. In SX mode those have "sx" removed, and other ids go through
     * sxIdMap. In other modes plain ids pass through unchanged, and "sx" ids go through sxIdMap.
     * Example: in SX mode "123sx" gives "123". In Normal mode "123" stays "123", while "123sx"
     * gives the sxIdMap entry or null.
     */
    public final String resolveId(String id) {
        if (listType == AppMode.SX) {
            if (id.endsWith("sx")) {
                return id.replace("sx", "");
            } else if (sxIdMap.containsKey(id)) {
                return (String) sxIdMap.get(id);
            } else {
                return null;
            }
        } else {
            if (id.endsWith("sx")) {
                if (sxIdMap.containsKey(id)) {
                    return (String) sxIdMap.get(id);
                } else {
                    return null;
                }
            } else {
                return id;
            }
        }
    }

    /**
     * Walks the list view and items in step. At the first position whose ids differ, it writes the
     * whole view order through FavoriteStore.replaceSongsInFolder, copies that order into items
     * and stops. When nothing moved, nothing is written. Example: items A,B,C against view B,A,C
     * differ at index 0, so ids [B,A,C] are saved. It runs when leaving mode 1 and in every
     * onPause.
     */
    public final void saveSortOrder() {
        int size = this.listView.getCount();
        int t = 0;
        while (t < size) {
            // Both sides are cast to IdentifiedSong, so the list must hold only IdentifiedSong
            // rows.
            SongRecord songItem = (IdentifiedSong) this.listView.getItemAtPosition(t);
            SongRecord songItem2 = (IdentifiedSong) items.get(t);
            if (!songItem.id.equals(songItem2.id)) {
                // order changed: store the whole list in its new order
                ArrayList ids = new ArrayList(size);
                // The songs are gathered in a separate list before items is cleared, because items
                // is the list being replaced.
                ArrayList songs = new ArrayList();
                for (int i = 0; i < size; i++) {
                    songItem = (IdentifiedSong) this.listView.getItemAtPosition(i);
                    ids.add(songItem.id);
                    songs.add(songItem);
                }
                FavoriteStore.replaceSongsInFolder(this.appContext, folderId, ids);
                this.items.clear();
                this.items.addAll(songs);
                // Notifying the swipe adapter makes the rows match the order just saved.
                this.adapter.notifyDataSetChanged();
                break;
            } else {
                t++;
            }
        }
    }

    //Request BackEnd reservation function

    public final void sendReservations(boolean first) {
        // Sends one reservation per call. When first is true, it snapshots the selected songs into
        // pendingItems, resets sendIndex, records sendDate and shows the "Progress" dialog. Every
        // call then sends the song at sendIndex. Without a network connection it closes the
        // progress dialog, shows the HTTP error dialog built with -4 and stops the batch, leaving
        // sendIndex where it was.
        if (!AndroidUtil.isNetworkConnected(getActivity())) {
            dismissDialog("Progress");
            showDialog("", ErrorDialogFragment.newHttpErrorDialog(this.appContext, -4));
            return;
        }
        if (first) {
            this.sendDate = new Date();
            SongListAdapter songListAdapter = (SongListAdapter) this.adapter.wrappedAdapter;
            ArrayList list = songListAdapter.selectedIds;
            final int listSize = list.size();
            this.pendingItems = new ArrayList<>(listSize);
            // selectedIds holds adapter positions in the order they were tapped, so pendingItems
            // follows tap order, not list order.
            for (Integer position : (ArrayList<Integer>) list) {
                this.pendingItems.add((IdentifiedSong) songListAdapter.getItem(position.intValue()));
            }
            this.sendIndex = 0;
            showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));

        }
        // Ends an empty or used-up batch. Example: with zero songs selected, 0 <= 0, so the
        // progress dialog closes and nothing is sent.
        if (pendingItems.size() <= this.sendIndex) {
            dismissDialog("Progress");
            return;
        }
        SongRecord songItem = (IdentifiedSong) this.pendingItems.get(sendIndex);
        // SX mode posts an ActionTask to the "Network" handler thread. Other modes go through the
        // repository and observe its result with the view lifecycle owner, so observation ends
        // with the view.
        if (listType == AppMode.SX) {
            HandlerThreadPool.getHandler("Network").post(new ActionTask(this, songItem, 3));
        } else {
            String resolvedId = resolveId(songItem.id);
            // A song with no resolved id is skipped by calling finishReserve directly, which moves
            // on to the next song or closes the batch.
            if (resolvedId == null) {
                finishReserve(this);
                return;
            }
            int t = Integer.parseInt(resolvedId);
            final int artistId = songItem.key;
            repository.requestReservation(t, songItem.name, artistId, "F8", MediaTarget.Off, null)
                    .observe(getViewLifecycleOwner(), new DispatchHolder(this, songItem, 27, false));
        }
    }

    /**
     * Step run after each song. It raises sendIndex and, while songs remain, calls
     * sendReservations(false) for the next one. After the last song it closes the progress dialog,
     * returns to mode 0 (which clears the selection) and shows a toast. In Normal mode it also
     * checks for campaign info recorded since sendDate and may then offer a review prompt.
     * Example: with 3 pending songs, after the third call sendIndex is 3 > 2, so the batch ends.
     */
    public static void finishReserve(FavFolderFragment fragment) {
        ++fragment.sendIndex;
        if (fragment.sendIndex > fragment.pendingItems.size() - 1) {
            fragment.dismissDialog("Progress");
            fragment.setMode(0);
            Toast.makeText(fragment.getActivity(), fragment.appContext.getString(R.string.toast_reserved_header), Toast.LENGTH_LONG).show();
            boolean reviewReady = true;
            if (fragment.listType == AppMode.Normal) {
                if (fragment.sendDate != null) {
                    // The store is constructed with the app context before its static query runs;
                    // the instance itself is not kept.
                    new ReservationInsentiveStore(fragment.appContext);
                    ArrayList infos = ReservationInsentiveStore.queryInsentiveAfter(fragment.sendDate);
                    // For exactly one campaign, the dialog offers read later and read now. Its
                    // arguments carry every field that the "Campaign" branch of onResult reads
                    // back.
                    if (infos.size() == 1) {
                        final ReservationInfo reservationInfo = (ReservationInfo) infos.get(0);
                        CharSequence[] charSequences = new CharSequence[]{fragment.appContext.getString(R.string.readlater), fragment.appContext.getString(R.string.readnow)};
                        final AppDialogFragment dialogFragment = AppDialogFragment.newMessageDialog(reservationInfo.title, reservationInfo.body, charSequences);
                        Bundle bundle = dialogFragment.getArguments();
                        bundle.putInt("KEY_CAMPAIGN_ID", reservationInfo.campaignId);
                        bundle.putString("KEY_TITLE", reservationInfo.title);
                        bundle.putString("KEY_URL", reservationInfo.url);
                        bundle.putInt("KEY_URL_TYPE", reservationInfo.urlType);
                        bundle.putLong("KEY_END_DATE", reservationInfo.endDate.getTime());
                        bundle.putString("KEY_SLC", reservationInfo.slc);
                        dialogFragment.callback = fragment;
                        fragment.showDialog("Campaign", dialogFragment);
                        // Clearing reviewReady keeps the review prompt from opening alongside a
                        // campaign dialog.
                        reviewReady = false;
                    } else if (1 < infos.size()) {
                        // For several campaigns, one dialog with a close button is shown. Only the
                        // ids and slc values are stored, as parallel arrays, for the "Campaigns"
                        // branch to log.
                        final AppDialogFragment dialogFragment = AppDialogFragment.newMessageDialog(fragment.appContext.getString(R.string.dialog_confirm_openbrowser_title), fragment.appContext.getString(R.string.dialog_msg_receive_multi_campaigns), fragment.appContext.getString(R.string.close));
                        dialogFragment.callback = fragment;
                        int[] numArray = new int[infos.size()];
                        String[] strArray = new String[infos.size()];
                        for (int a = 0; a < infos.size(); ++a) {
                            numArray[a] = ((ReservationInfo) infos.get(a)).campaignId;
                            strArray[a] = ((ReservationInfo) infos.get(a)).slc;
                        }
                        dialogFragment.getArguments().putIntArray("KEY_CAMPAIGN_ID", numArray);
                        dialogFragment.getArguments().putStringArray("KEY_SLC", strArray);
                        fragment.showDialog("Campaigns", dialogFragment);
                        reviewReady = false;
                    } else {
                        reviewReady = true;
                    }
                    fragment.sendDate = null;
                }
                // In Normal mode the event count rises on every finished batch, even when sendDate
                // was already null. The review dialog opens only if createReviewDialog returns
                // one.
                AppUtil.incrementEventCount(fragment.appContext);
                if (reviewReady) {
                    ReviewRequestDialog reviewDialog = AppUtil.createReviewDialog(fragment.appContext);
                    if (reviewDialog != null) {
                        fragment.showDialog("ReviewRequest", reviewDialog);
                    }
                }
            }
        } else {
            fragment.sendReservations(false);
        }
    }

    /**
     * Builds the reservation repository, reads listType and the folder id, and sets the title to
     * the folder's name. The swipe adapter gets a quarter of the display width, for example 270 px
     * on a 1080 px wide display. Swiping starts disabled, and reloadPending is set so the first
     * onResume loads the songs.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final Application application = getActivity().getApplication();
        if (application instanceof SpnaviApplication) {
            final AppDependencies dependencies = SpnaviApplication.repositories;
            repository = new ReservationRepository(dependencies);
        }
        listType = RoomManager.instance.getMode(appContext);
        folderId = this.getArguments().getLong("FOLDER_ID");
        setTitle(FavoriteStore.getFolderName(appContext, folderId));
        Point point = new Point();
        ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        SongListAdapter adapter = new SongListAdapter(this, appContext, items);
        this.adapter = new SwipeListAdapter(this, appContext, adapter, point.x / 4);
        this.adapter.enabledByDefault = false;
        reloadPending = true;
    }

    /**
     * Panel visibility and the reserve counter are rebuilt here from mode and the current
     * selection. The view can be created again while the fragment keeps both values.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_local_fav_music_in_folder, container, false);
        listView = view.findViewById(R.id.list_main);
        listView.setDragItemLayoutId(R.id.image_sort);
        listView.requestDisallowInterceptTouchEvent(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.setListView(listView);
        editButton = view.findViewById(R.id.btn_edit);
        editButton.setOnClickListener(this);
        view.findViewById(R.id.btn_add_music).setOnClickListener(this);
        view.findViewById(R.id.btn_all_reserve).setOnClickListener(this);
        funcLayout = view.findViewById(R.id.layout_func);
        reserveLayout = view.findViewById(R.id.layout_reserve);
        switch (mode) {
            case 0:
            case 1:
                funcLayout.setVisibility(View.VISIBLE);
                reserveLayout.setVisibility(View.GONE);
                break;
            case 2:
                funcLayout.setVisibility(View.GONE);
                reserveLayout.setVisibility(View.VISIBLE);
        }
        reserveButton = view.findViewById(R.id.btn_reserve);
        reserveButton.setOnClickListener(this);
        reserveCount = view.findViewById(R.id.text_reserve_count);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        int size = ((SongListAdapter) adapter.wrappedAdapter).selectedIds.size();
        reserveButton.setEnabled(size > 0);
        reserveCount.setText(String.valueOf(size));
        reserveCount.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Mode 0 opens song details for an IdentifiedSong row whose id resolves; a non-numeric id is
     * passed as -1 together with the song key. In mode 1 a tap closes that row's swipe. Mode 2
     * toggles the tapped position in the selection and updates the reserve button and counter.
     */
    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        switch (mode) {
            case 0:
                Object itemAtPosition = adapterView.getItemAtPosition(position);
                if (itemAtPosition instanceof IdentifiedSong) {
                    SongRecord songItem = (IdentifiedSong) itemAtPosition;
                    String resolvedId = resolveId(songItem.id);
                    if (resolvedId != null) {
                        int t = -1;
                        try {
                            t = Integer.parseInt(resolvedId);
                        } catch (NumberFormatException e) {

                        }
                        pushFragment(null, SongDetailFragment.newInstanceWithKey(t, songItem.key));
                    }
                }
                break;
            case 1:
                adapter.setItemSwiped(id, false);
                break;
            case 2:
                SongListAdapter adapter2 = (SongListAdapter) this.adapter.wrappedAdapter;
                if (adapter2.selectedIds.contains(position)) {
                    // The cast to Integer makes ArrayList call remove(Object), which drops the
                    // stored position value rather than the element at index position.
                    adapter2.selectedIds.remove((Integer) position);
                    adapter2.notifyDataSetChanged();
                    int size = adapter2.selectedIds.size();
                    reserveButton.setEnabled(size > 0);
                    reserveCount.setText(String.valueOf(size));
                    reserveCount.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                } else if (adapter2.selectedIds.size() < 19) {
                    adapter2.selectedIds.add(position);
                    adapter2.notifyDataSetChanged();
                    int size = adapter2.selectedIds.size();
                    reserveButton.setEnabled(size > 0);
                    reserveCount.setText(String.valueOf(size));
                    reserveCount.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                } else {
                    showDialog("", AppDialogFragment.newMessageDialog(null, this.appContext.getString(R.string.dialog_err_local_fav_reserve_limit_msg, String.valueOf(19)), this.appContext.getString(R.string.ok)));
                }
        }
    }

    /**
     * Saving here keeps a dragged order when the screen is left without pressing done;
     * saveSortOrder writes only if the order changed.
     */
    @Override
    public final void onPause() {
        super.onPause();
        saveSortOrder();
    }

    /**
     * Runs only when reloadPending is set. The adapter is refilled with change notification off,
     * so clear and addAll do not each trigger a redraw, followed by one explicit notify. Next,
     * lookups go out for ids of the other kind than listType, read from each song's slc field.
     * Non-SX mode sends "sx" ids with "sx" removed, and SX mode sends plain ids. Each request
     * holds at most 500 ids, so 1,200 matching ids go out as 500, 500 and 200.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (reloadPending) {
            reloadPending = false;
            ArrayList songsInFolder = FavoriteStore.getSongsInFolder(appContext, folderId);
            final SongListAdapter songListAdapter = (SongListAdapter) adapter.wrappedAdapter;
            songListAdapter.setNotifyOnChange(false);
            songListAdapter.clear();
            songListAdapter.addAll(songsInFolder);
            songListAdapter.notifyDataSetChanged();
            List songs = FavoriteStore.getSongsInFolder(appContext, folderId);
            if (listType != AppMode.SX) {
                // look up the SX songs of the folder, in batches of 500
                ArrayList sxIds = new ArrayList(songs.size());
                Iterator iterator = songs.iterator();
                while (iterator.hasNext()) {
                    String songId = ((IdentifiedSong) iterator.next()).slc;
                    if (songId.endsWith("sx")) {
                        sxIds.add(songId.replace("sx", ""));
                        if (500 <= sxIds.size()) {
                            NetworkDispatcher.enqueueRequest(appContext, sxIds, "0001400", "0000200", new DispatchHolder(this, AppMode.Normal, 28, false));
                            sxIds = new ArrayList(songs.size());
                        }
                    }
                }
                if (sxIds.size() > 0) {
                    NetworkDispatcher.enqueueRequest(appContext, sxIds, "0001400", "0000200", new DispatchHolder(this, AppMode.Normal, 28, false));
                }
                // Returning here keeps non-SX mode out of the SX lookup below.
                return;
            }
            // look up the non-SX songs of the folder, in batches of 500
            ArrayList ids = new ArrayList(songs.size());
            for (Object song : songs) {
                String songId = ((IdentifiedSong) song).slc;
                if (!songId.endsWith("sx")) {
                    ids.add(songId);
                    if (500 <= ids.size()) {
                        NetworkDispatcher.enqueueRequest(appContext, ids, "0000200", "0001400", new DispatchHolder(this, AppMode.SX, 28, false));
                        ids = new ArrayList(songs.size());
                    }
                }
            }
            if (ids.size() > 0) {
                NetworkDispatcher.enqueueRequest(appContext, ids, "0000200", "0001400", new DispatchHolder(this, AppMode.SX, 28, false));
            }
        }
    }

    /**
     * Add music opens the song picker for this folder and sets reloadPending, so the list reloads
     * on return. All reserve enters mode 2, and cancel returns to mode 0. Edit opens a three-item
     * menu in mode 0, ends reordering in mode 1 and does nothing in mode 2. Reserve first requires
     * pairing, opening the pairing screen otherwise, and asks for confirmation only when at least
     * one song is selected.
     */
    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_add_music:
                FolderSongPickerFragment picker = new FolderSongPickerFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("KEY_FOLDER_ID", folderId);
                picker.setArguments(bundle);
                pushFragment(null, picker);
                reloadPending = true;
                break;
            case R.id.btn_all_reserve:
                setMode(2);
                break;
            case R.id.btn_cancel:
                setMode(0);
                break;
            case R.id.btn_edit:
                switch (mode) {
                    case 0:
                        // The menu item order must match the which values in onSelected: 0
                        // reorder, 1 delete folder, 2 rename.
                        ListDialogFragment listDialog = ListDialogFragment.newInstance(appContext.getText(R.string.edit), null, new String[]{appContext.getString(R.string.deletesort), appContext.getString(R.string.deletefolder), appContext.getString(R.string.edit_foldername)}, appContext.getText(R.string.cancel));
                        listDialog.listener = this;
                        showDialog("edit", listDialog);
                        break;
                    case 1:
                        setMode(0);
                }
                break;
            case R.id.btn_reserve:
                if (PairingManager.Session.isPaired()) {
                    if (((SongListAdapter) adapter.wrappedAdapter).selectedIds.size() > 0) {
                        final AppDialogFragment dialogFragment = AppDialogFragment.newMessageDialog(appContext.getString(R.string.dialog_reserve_confirmation_title), appContext.getString(R.string.dialog_reserve_confirmation), appContext.getString(R.string.cancel), appContext.getString(R.string.ok));
                        dialogFragment.callback = this;
                        showDialog("reserve", dialogFragment);
                    }
                } else {
                    startActivity(PairingActivity.createIntent(appContext));
                }
                break;
            default:
                break;
        }
    }

    //Listener

    @Override
    public final void onSelected(final ListDialogFragment listDialogFragment, final int which) {
        // Handles only the "edit" menu. 0 enters reorder mode, 1 asks for delete confirmation
        // tagged "delete", and 2 opens a name field prefilled with the current name, tagged
        // "edit_name". If the folder name cannot be read, the screen is closed through
        // finishUnlessBusy.
        if ("edit".equals(listDialogFragment.getTag())) {
            switch (which) {
                case 0:
                    setMode(1);
                    return;
                case 1:

                    final AppDialogFragment deleteDialog = AppDialogFragment.newMessageDialog(appContext.getText(R.string.deletefolder), appContext.getText(R.string.folderconfirm), appContext.getText(R.string.cancel), appContext.getText(R.string.ok));
                    deleteDialog.callback = this;
                    showDialog("delete", deleteDialog);
                    return;
                case 2:
                    String folderName = FavoriteStore.getFolderName(appContext, folderId);
                    if (folderName == null) {
                        finishUnlessBusy();
                        return;
                    }
                    final AppDialogFragment textDialog = AppDialogFragment.newTextFieldDialog(null, appContext.getText(R.string.edit_foldername_msg), new DialogInputField[]{new DialogInputField(folderName, appContext.getString(R.string.input_folder_name), 0)}, appContext.getText(R.string.cancel), appContext.getText(R.string.deside));
                    textDialog.callback = this;
                    showDialog("edit_name", textDialog);
            }
        }
    }

    /**
     * Every two-button dialog here is built as cancel then OK, so only which 1 acts. "delete"
     * removes the folder's song rows and then the folder row while holding the dbHelper lock.
     * "reserve" starts a new batch, and "reconnect" opens pairing. "Campaign" and "Campaigns"
     * handle the dialogs opened by finishReserve.
     */
    @Override
    public final void onResult(final AppDialogFragment appDialogFragment, final int which) {
        if ("delete".equals(appDialogFragment.getTag())) {
            if (which == 1) {
                DatabaseManager dao = new DatabaseManager(appContext);
                synchronized (dao.dbHelper) {
                    SQLiteDatabase writableDatabase = null;
                    try {
                        writableDatabase = dao.dbHelper.getWritableDatabase();
                    } catch (SQLiteException e) {
                        AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
                    }
                    if (writableDatabase != null) {
                        // remove the folder's songs, then the folder itself
                        writableDatabase.delete("fav_song_in_folder_table", "folder_id = ?", new String[]{String.valueOf(folderId)});
                        writableDatabase.delete("fav_song_folder_table", "_id = ?", new String[]{String.valueOf(folderId)});
                    }
                }
                // The screen closes even when the database could not be opened and nothing was
                // deleted.
                finishUnlessBusy();
            }
        } else if ("reserve".equals(appDialogFragment.getTag())) {
            if (which == 1) {
                sendReservations(true);
            }
        } else if ("reconnect".equals(appDialogFragment.getTag())) {
            if (which == 1) {
                startActivity(PairingActivity.createIntent(appContext));
            }
        } else if ("Campaign".equals(appDialogFragment.getTag())) {
            Bundle campaignBundle = appDialogFragment.getArguments();
            int campaignId = campaignBundle.getInt("KEY_CAMPAIGN_ID");
            String title = campaignBundle.getString("KEY_TITLE");
            String url = campaignBundle.getString("KEY_URL");
            int urlType = campaignBundle.getInt("KEY_URL_TYPE");
            Date date = new Date(campaignBundle.getLong("KEY_END_DATE"));
            String sLc = campaignBundle.getString("KEY_SLC");
            switch (which) {
                case 0: {
                    // Read later shows a saved notice and logs the campaign with action 2,
                    // together with the user's age and sex values and the current room and IP
                    // address.
                    showDialog("", AppDialogFragment.newMessageDialog(title, appContext.getString(R.string.insentive_save), appContext.getString(R.string.close)));
                    Context cnx = appContext;
                    int age = AppPrefs.getAge(cnx);
                    int dv = AppPrefs.getSexDv(appContext);
                    PlaybackState playbackState = PlaybackState.instance;
                    AppLogger.logCampaign(cnx, campaignId, 2, age, dv, sLc, playbackState.getRoomId(), playbackState.getIpAddress());
                    break;
                }
                case 1:
                    Date today = Calendar.getInstance().getTime();
                    // A positive compareTo means the end date has passed. A date exactly equal to
                    // now still counts as a running campaign.
                    if (today.compareTo(date) > 0) {
                        showDialog("", AppDialogFragment.newMessageDialog(title, appContext.getString(R.string.dialog_end_campaign), appContext.getString(R.string.ok)));
                    } else {
                        new ReservationInsentiveStore(getActivity().getApplicationContext());
                        // The campaign message is marked read only on this path, which means the
                        // campaign is still running and the user chose read now.
                        ReservationInsentiveStore.markMessageRead(campaignId);
                        AndroidUtil.logDebug(FavFolderFragment.class.getSimpleName(), "url : " + url);
                        // urlType 1 opens the link through AndroidUtil.openUrl. Any other value
                        // opens AppInfoWebActivity, but only while the fragment is attached to an
                        // activity.
                        if (urlType == 1) {
                            AndroidUtil.openUrl(getActivity(), url);
                        } else if (getActivity() != null) {
                            startActivity(AppInfoWebActivity.createIntent(getActivity().getApplicationContext(), title, url));
                        }
                        Context cnx = appContext;
                        int age = AppPrefs.getAge(cnx);
                        int dv = AppPrefs.getSexDv(appContext);
                        PlaybackState playbackState = PlaybackState.instance;
                        AppLogger.logCampaign(cnx, campaignId, 1, age, dv, sLc, playbackState.getRoomId(), playbackState.getIpAddress());
                    }
                    break;
            }
        } else if ("Campaigns".equals(appDialogFragment.getTag())) {
            // The two arrays are parallel and of equal length, as filled in finishReserve. Each
            // campaign is logged with action 2, the same value used for read later.
            int[] numArray = appDialogFragment.getArguments().getIntArray("KEY_CAMPAIGN_ID");
            String[] strArray = appDialogFragment.getArguments().getStringArray("KEY_SLC");
            for (int a = 0; a < numArray.length; a++) {
                int campaignId = numArray[a];
                String slc = strArray[a];
                Context cnx = appContext;
                int age = AppPrefs.getAge(cnx);
                int dv = AppPrefs.getSexDv(appContext);
                PlaybackState playbackState = PlaybackState.instance;
                AppLogger.logCampaign(cnx, campaignId, 2, age, dv, slc, playbackState.getRoomId(), playbackState.getIpAddress());
            }
        }
    }

    /**
     * Acts only on the OK button of "edit_name" and writes the new folder_name to this folder's
     * row. The title changes only when the update touched at least one row. A null name, a
     * database that cannot be opened or zero updated rows all show the folder error dialog
     * instead.
     */
    @Override
    public final void onResult(final AppDialogFragment appDialogFragment, final int which, final String[] texts) {
        if ("edit_name".equals(appDialogFragment.getTag())) {
            if (which == 1) {
                String folderName = texts[0];
                DatabaseManager dao = new DatabaseManager(appContext);
                boolean renamed = false;
                if (folderName != null) {
                    synchronized (dao.dbHelper) {
                        SQLiteDatabase writableDatabase = null;
                        try {
                            writableDatabase = dao.dbHelper.getWritableDatabase();
                        } catch (SQLiteException e) {
                            AndroidUtil.logError(DatabaseManager.class.getSimpleName(), e.toString());
                        }
                        if (writableDatabase != null) {
                            ContentValues values = new ContentValues();
                            values.put("folder_name", folderName);
                            renamed = writableDatabase.update("fav_song_folder_table", values, "_id = ?", new String[]{String.valueOf(folderId)}) > 0;
                        }
                    }
                }
                if (renamed) {
                    // texts[0] is the same value that was just written, so the title matches the
                    // stored name.
                    setTitle(texts[0]);
                } else {
                    showDialog("", AppDialogFragment.newMessageDialog(null, appContext.getText(R.string.dialog_folder_error_title), appContext.getText(R.string.ok)));
                }
            }
        }
    }
}
