/*
 * Shows the user's stored favourite songs in a swipeable list that can be sorted, opened for song
 * details, swiped in edit mode, or used to pick up to 19 songs to reserve in one batch.
 * selectionMode holds the current mode, and setSelectionMode first undoes the old mode and then
 * sets the button areas, fast scroll and sort buttons for the new one. At creation, favourite IDs
 * from the other catalogue are sent to NetworkDispatcher in batches of 500, and resolveSongId
 * falls back on titleMap for IDs it cannot convert itself. Reservation handles one item at a time:
 * sendReservations sends the item at pendingIndex, and onFinished either sends the next one or
 * closes the progress dialog and may show a campaign or review dialog, whose answers come back
 * through onResult.
 */
package app.ui;
import songdetail.SelectionRunnable;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.ui.activity.AppInfoWebActivity;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import app.api.AppMode;
import app.api.AppPrefs;
import app.api.NetworkDispatcher;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.api.ReservationInfo;
import app.api.RoomManager;
import app.dialog2.AppDialogFragment;
import app.dialog2.ErrorDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ChoiceListener;
import app.database.DatedSong;
import app.database.FavoriteStore;
import app.database.SongRecord;
import app.tasks.MediaTarget;
import reservation.ReservationRepository;
import app.sort.ArtistSortOrder;
import app.stamp.AppLogger;
import app.stamp.ReservationInsentiveStore;
import app.stamp.SearchFactory;
import app.stamp.StampDatabase;
import app.stamp.StampHistoryManager;
import app.stamp.StampRepository;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.HandlerThreadPool;
import app.media2.ReviewRequestDialog;

/**
 * The fragment acts as its own listener for list taps, button clicks, the edit toggle, the sort
 * radio group and dialog results, so each handler checks the view ID or dialog tag before acting.
 */
public final class LocalFavFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, ChoiceListener {

    /**
     * The edit-mode toggle; its checked state is kept in step with selectionMode by
     * onCheckedChanged and setSelectionMode.
     */
    public ToggleButton editToggle;

    /** 予約の完了ダイアログ表示用 */
    public Date reserveDate;

    /* ソート用のビューグループ */
    public RadioGroup sortGroup;

    /* リストビュー */
    public ListView listView;

    /* リストのアダプタ */
    public SwipeListAdapter adapter;

    /* "一括予約"/"編集"ボタンを配置 */
    public View funcLayout;

    /* "予約"/"キャンセル"ボタンを配置 */
    public View reserveLayout;

    /* 予約ボタン(データがあるときだけ有効) */
    public View reserveButton;

    /* 予約件数 */
    public TextView reserveCountText;

    /* 予約対象 */
    public final ArrayList selectedIds = new ArrayList();

    /* 連続予約時に使用 */
    public ArrayList pendingItems;
    /**
     * Position in pendingItems of the reservation being sent; set to 0 when a batch starts and
     * increased by onFinished.
     */
    public int pendingIndex;

    /**
     * Stays null unless the application object is a SpnaviApplication when onCreate runs.
     */
    public ReservationRepository repository;

    /**
     * Catalogue mode read once in onCreate; it decides how favourite IDs are converted and which
     * path sendReservations takes.
     */
    public AppMode mode;

    /* お気に入りの曲IDから詳細表示用の曲IDへの変換マップ */
    public final HashMap titleMap = new HashMap();

    /**
     * One of the three MODE_ constants; only setSelectionMode changes it, so the on-screen layout
     * and this value stay matched.
     */
    public int selectionMode = MODE_NORMAL;

    private static final int MODE_NORMAL = 0;
    private static final int MODE_EDIT = 1;
    private static final int MODE_RESERVE = 2;

    /**
     * Handles only the edit toggle. When setSelectionMode leaves edit mode from code, it unchecks
     * the toggle and re-enters this method while selectionMode still holds MODE_EDIT, so the
     * switch back to normal runs once nested.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button.getId() == R.id.btn_edit) {
            if (isChecked) {
                setSelectionMode(MODE_EDIT);
            } else {
                setSelectionMode(MODE_NORMAL);
                adapter.refresh();
            }
            ((FavoriteSongAdapter) adapter.wrappedAdapter).notifyDataSetChanged();
        }
    }

    @Override
    public boolean isRootScreen() {
        if (selectionMode != MODE_NORMAL) {
            setSelectionMode(MODE_NORMAL);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 選択モードの切替
     */
    public void setSelectionMode(int mode) {
        // Asking for the current mode does nothing, so re-entering reserve mode keeps the existing
        // selection.
        if (mode == selectionMode) {
            return;
        }

        // This first switch undoes the mode being left, before the new one is applied.
        switch (selectionMode) {
            case MODE_NORMAL:
                // nothing to do
                break;
            case MODE_EDIT:
                // 編集モードを解除。全てのスワイプを閉じる。
                adapter.refresh();
                editToggle.setChecked(false);
                break;
            case MODE_RESERVE:
                // 予約モードを解除。予約リストをクリアする。
                selectedIds.clear();
                // After clear the count is always 0, so the reserve button is disabled and the
                // count label hidden.
                int count = selectedIds.size();
                reserveButton.setEnabled(0 < count);
                reserveCountText.setText(String.valueOf(count));
                reserveCountText.setVisibility((0 < count) ? View.VISIBLE : View.GONE);
                break;
        }

        // The sort buttons are disabled only in reserve mode.
        boolean enabled = true;
        switch (mode) {
            case MODE_NORMAL:
            // Any value other than edit or reserve is handled as normal mode.
            default:
                selectionMode = mode;
                funcLayout.setVisibility(View.VISIBLE);
                reserveLayout.setVisibility(View.GONE);
                listView.setFastScrollEnabled(true);
                listView.setFastScrollAlwaysVisible(true);
                enabled = true;
                break;
            case MODE_EDIT:
                selectionMode = mode;
                funcLayout.setVisibility(View.VISIBLE);
                reserveLayout.setVisibility(View.GONE);
                // Fast scroll is turned off only in edit mode.
                listView.setFastScrollEnabled(false);
                listView.setFastScrollAlwaysVisible(false);
                enabled = true;
                break;
            case MODE_RESERVE:
                selectionMode = mode;
                funcLayout.setVisibility(View.GONE);
                reserveLayout.setVisibility(View.VISIBLE);
                listView.setFastScrollEnabled(true);
                listView.setFastScrollAlwaysVisible(true);
                enabled = false;
                break;
        }

        // Rows are redrawn so each cell matches the new mode.
        FavoriteSongAdapter wrappedAdapter = (FavoriteSongAdapter) adapter.wrappedAdapter;
        wrappedAdapter.notifyDataSetChanged();

        /* ソートオーダのUIを有効化/無効化する */
        int childCount = sortGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            sortGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The repository is made only for this application type; otherwise it stays null.
        Application app = getActivity().getApplication();
        if (app instanceof SpnaviApplication) {
            repository = new ReservationRepository(SpnaviApplication.repositories);
        }

        RoomManager roomInfo = RoomManager.instance;
        mode = roomInfo.getMode(appContext);

        /* アダプタの生成 */
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        
        FavoriteSongAdapter cell = new FavoriteSongAdapter(this, appContext);
        adapter = new SwipeListAdapter(this, appContext, cell, size.x / 4);
        adapter.enabledByDefault = false;

        /* お気に入りの曲IDを変換するため、500件ずつまとめて問い合わせる */
        List<DatedSong> favorites = FavoriteStore.getFavoriteSongs(appContext);
        // In SX mode, IDs ending in "sx" are skipped here because resolveSongId converts them by
        // stripping the suffix; all other IDs are sent.
        if (mode == AppMode.SX) {

            //available song
            int max = favorites.size();
            ArrayList<String> ids = new ArrayList<String>(max);
            for (DatedSong item : favorites) {
                if (item.songId.endsWith("sx")) {
                    continue;
                }
                ids.add(item.songId);

                // A batch is sent each time 500 IDs have built up, and a new list is started. For
                // example, 1,203 IDs go out as 500, 500 and then 203 through the check after the
                // loop.
                if (500 <= ids.size()) {
                    NetworkDispatcher.enqueueRequest(appContext, ids, "0000200", "0001400",
                            new DispatchHolder(this, AppMode.SX, 25, false));
                    // Re-reading the size only sets the capacity of the next list.
                    max = favorites.size();
                    ids = new ArrayList<String>(max);
                }
            }
            // Sends the remainder; with no qualifying favourites, no request is made.
            if (0 < ids.size()) {
                NetworkDispatcher.enqueueRequest(appContext, ids, "0000200", "0001400",
                        new DispatchHolder(this, AppMode.SX, 25, false));
            }

        } else {

            //available song
            int max = favorites.size();
            ArrayList<String> ids = new ArrayList<String>(max);
            // In the other modes, only IDs ending in "sx" are sent, with the code pair in the
            // opposite order from the SX branch. replace removes every "sx" in the ID, not only
            // the suffix.
            for (DatedSong item : favorites) {
                if (item.songId.endsWith("sx")) {
                    ids.add(item.songId.replace("sx", ""));

                    if (500 <= ids.size()) {
                        NetworkDispatcher.enqueueRequest(appContext, ids, "0001400", "0000200",
                                new DispatchHolder(this, AppMode.Normal, 25, false));
                        max = favorites.size();
                        ids = new ArrayList<String>(max);
                    }
                }
            }
            if (0 < ids.size()) {
                NetworkDispatcher.enqueueRequest(appContext, ids, "0001400", "0000200",
                        new DispatchHolder(this, AppMode.Normal, 25, false));
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        View root = inflater.inflate(R.layout.fragment_local_fav_music, container, false);

        listView = (ListView) root.findViewById(R.id.list_main);
        // The swipe adapter wraps the FavoriteSongAdapter, which is reached through wrappedAdapter
        // everywhere else.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.setListView(listView);

        editToggle = (ToggleButton) root.findViewById(R.id.btn_edit);
        editToggle.setOnCheckedChangeListener(this);

        sortGroup = (RadioGroup) root.findViewById(R.id.radio_sortorder);
        sortGroup.setOnCheckedChangeListener(this);

        /* 「一括予約」ボタンを初期化 */
        root.findViewById(R.id.btn_all_reserve).setOnClickListener(this);
        funcLayout = root.findViewById(R.id.layout_func);
        reserveLayout = root.findViewById(R.id.layout_reserve);

        /* 現在の選択モードに合わせてボタン領域を切り替える */
        switch (selectionMode) {
            case MODE_NORMAL:
            case MODE_EDIT:
                funcLayout.setVisibility(View.VISIBLE);
                reserveLayout.setVisibility(View.GONE);
                break;
            case MODE_RESERVE:
                funcLayout.setVisibility(View.GONE);
                reserveLayout.setVisibility(View.VISIBLE);
                break;
        }

        /* 予約ラベルを初期化 */
        reserveButton = root.findViewById(R.id.btn_reserve);
        reserveButton.setOnClickListener(this);
        reserveCountText = (TextView) root.findViewById(R.id.text_reserve_count);

        root.findViewById(R.id.btn_cancel).setOnClickListener(this);

        // selectedIds also outlives the view, so the count label and reserve button are restored
        // from it.
        int count = selectedIds.size();
        reserveButton.setEnabled(0 < count);
        reserveCountText.setText(String.valueOf(count));
        reserveCountText.setVisibility((0 < count) ? View.VISIBLE : View.GONE);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        
        /* タイトルにお気に入りの件数を表示 */
        List<DatedSong> songs = FavoriteStore.getFavoriteSongs(appContext);
        Object[] param = { String.valueOf(songs.size()) };
        setTitle(appContext.getString(R.string.local_mysong_with_count, param));

        FavoriteSongAdapter wrappedAdapter = (FavoriteSongAdapter) adapter.wrappedAdapter;
        // Change notification is turned off before the clear and refill, and a single
        // notifyDataSetChanged follows at the end.
        wrappedAdapter.notifyEnabled = false;
        wrappedAdapter.clear();

        // If no sort button is checked, no case matches and the previous sorter is kept. Section
        // headers are shown only for the song and artist orders.
        int index = sortGroup.getCheckedRadioButtonId();
        switch (index) {
            case R.id.btn_song_sort:
                wrappedAdapter.setSorter(new StampRepository(11));
                wrappedAdapter.setHeadersEnabled(true);
                break;
            case R.id.btn_artist_sort:
                wrappedAdapter.setSorter(new ArtistSortOrder(12));
                wrappedAdapter.setHeadersEnabled(true);
                break;
            case R.id.btn_regdate_sort:
                wrappedAdapter.setSorter(new SearchFactory(12));
                wrappedAdapter.setHeadersEnabled(false);
                break;
        }
        // The cast requires getFavoriteSongs to return an ArrayList.
        wrappedAdapter.addAll((ArrayList) songs);

        wrappedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The same tap means something different in each mode: open details, swipe the row, or
        // toggle the row in the reservation selection.
        switch (selectionMode) {
            case MODE_NORMAL:
            {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof DatedSong) {
                    DatedSong song = (DatedSong) item;
                    String favoriteId = song.songId;
                    int key = song.key;

                    // A null result means the ID cannot be converted yet, and the tap is ignored.
                    // For example, in SX mode "12345sx" becomes "12345", which opens the detail
                    // for 12345 with the row's key.
                    String songId = resolveSongId(favoriteId);
                    if (songId != null) {
                        /* タップされたアイテムの詳細を表示 */
                        int intSongID;
                        try {
                            intSongID = Integer.parseInt(songId);
                        } catch (NumberFormatException e) {
                            // A converted ID that is not numeric is still opened, as -1.
                            intSongID = -1;
                        }
                        pushFragment(null, SongDetailFragment.newInstanceWithKey(intSongID, key));
                    }
                }
                break;
            }
            case MODE_EDIT:
            {
                // In edit mode a tap only swipes the row's cell, found by its item ID.
                adapter.setItemSwiped(id, false);
                break;
            }
            case MODE_RESERVE:
            {
                // Rows are tracked by adapter item ID. contains boxes id to a Long, so it matches
                // the Long values stored below.
                if (selectedIds.contains(id)) {
                    // remove item
                    selectedIds.remove(Long.valueOf(id));
                    int count = selectedIds.size();
                    reserveButton.setEnabled(0 < count);
                    reserveCountText.setText(String.valueOf(count));
                    reserveCountText.setVisibility((0 < count) ? View.VISIBLE : View.GONE);

                } else if (selectedIds.size() < 19) {
                    // add item
                    selectedIds.add(Long.valueOf(id));
                    int count = selectedIds.size();
                    reserveButton.setEnabled(0 < count);
                    reserveCountText.setText(String.valueOf(count));
                    reserveCountText.setVisibility((0 < count) ? View.VISIBLE : View.GONE);

                } else {
                    // error instruction
                    Object[] param = { String.valueOf(19) };
                    String message = appContext.getString(R.string.dialog_err_local_fav_reserve_limit_msg, param);
                    String ok = appContext.getString(R.string.ok);
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, message, ok);
                    // The empty tag means onResult treats this dialog's answer as no action.
                    showDialog("", dialog );
                }

                // Redraws the rows so they show the selection change.
                FavoriteSongAdapter wrappedAdapter = (FavoriteSongAdapter) adapter.wrappedAdapter;
                wrappedAdapter.notifyDataSetChanged();

                break;
            }
        }
    }

    /**
     *
     * @param item お気に入りの曲ID
     * @return 詳細表示に使う曲ID。変換できない場合はnull
     */
    public String resolveSongId(String item) {

        // In SX mode, "sx" IDs are converted by removing "sx" ("678sx" becomes "678"), other IDs
        // go through titleMap, and null is returned if they are not found. In other modes, plain
        // IDs are returned unchanged and "sx" IDs go through titleMap.
        if (mode == AppMode.SX) {
            if (item.endsWith("sx")) {
                return item.replace("sx", "");
            } else if (titleMap.containsKey(item)) {
                return (String) titleMap.get(item);
            } else {
                return null;
            }
        } else {
            if (item.endsWith("sx")) {
                /* 変換マップになければnull */
                return (String) titleMap.get(item);
            } else {
                return item;
            }
        }
    }

    /**
     * Runs after each reservation in a batch, and also from sendReservations for an item whose ID
     * will not parse.
     */
    public static void onFinished(LocalFavFragment fragment) {
        fragment.pendingIndex++;

        boolean review = false;
        boolean campaign;

        // More items remain while pendingIndex is at most the last index. With 3 items, the call
        // after the first gives index 1 and sends the next; after the third, index 3 ends the
        // batch.
        if (fragment.pendingIndex <= fragment.pendingItems.size() - 1) {
            //再帰を抜けない
            fragment.sendReservations(false);
            return;
        } else {
            /* プログレスダイアログを閉じる */
            fragment.dismissDialog("Progress");
            // Returning to normal mode also clears selectedIds.
            fragment.setSelectionMode(MODE_NORMAL);
            Toast.makeText(fragment.getActivity(), fragment.appContext.getString(R.string.toast_reserved_header), Toast.LENGTH_LONG).show();

            // Outside Normal mode, the campaign check, event count and review dialog are all
            // skipped.
            if (fragment.mode != AppMode.Normal) {
                // キャンペーンやレビューの表示はNormalモードのみ
                return;
            }

            // reserveDate is set when the batch starts, so only campaigns found after that moment
            // are offered.
            if (fragment.reserveDate != null) {
                //インセンティブキャンペーンがあるかも
                new ReservationInsentiveStore(fragment.appContext);
                ArrayList<ReservationInfo> list = ReservationInsentiveStore.queryInsentiveAfter(fragment.reserveDate);
                if (list.size() == 1) {
                    //1件ある
                    ReservationInfo campaignItem = list.get(0);

                    String title = campaignItem.title;
                    String msg = campaignItem.body;
                    CharSequence[] buttons = { fragment.appContext.getString(R.string.readlater), fragment.appContext.getString(R.string.readnow) };
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(title, msg, buttons);
                    Bundle arg = dialog.getArguments();
                    // The campaign fields travel in the dialog arguments so onResult can read them
                    // back when the user answers.
                    arg.putInt("KEY_CAMPAIGN_ID", campaignItem.campaignId);
                    arg.putString("KEY_URL", campaignItem.url);
                    arg.putString("KEY_TITLE", campaignItem.title);
                    arg.putInt("KEY_URL_TYPE", campaignItem.urlType);
                    arg.putLong("KEY_END_DATE", campaignItem.endDate.getTime());
                    arg.putString("KEY_SLC", campaignItem.slc);

                    dialog.resultListener = fragment;
                    fragment.showDialog("Campaign", dialog);
                    campaign = true;

                } else if (1 < list.size()) {
                    //複数ある
                    String title = fragment.appContext.getString(R.string.dialog_confirm_openbrowser_title);
                    String msg = fragment.appContext.getString(R.string.dialog_msg_receive_multi_campaigns);
                    String close = fragment.appContext.getString(R.string.close);
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(title, msg, close);
                    dialog.resultListener = fragment;

                    // For several campaigns only the IDs and slc values are kept, in matching
                    // order, so onResult can log each one.
                    int[] ids = new int[list.size()];
                    String[] slc = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        ids[i] = list.get(i).campaignId;
                        slc[i] = list.get(i).slc;
                    }

                    dialog.getArguments().putIntArray("KEY_CAMPAIGN_ID", ids);
                    dialog.getArguments().putStringArray("KEY_SLC", slc);
                    fragment.showDialog("Campaigns", dialog);
                    campaign = true;

                } else {
                    //ない
                    campaign = false;
                }

                // Cleared so that a later batch does not reuse this start time.
                fragment.reserveDate = null;
            } else {
                campaign = false;
            }

            /* イベント数が変化する */
            AppUtil.incrementEventCount(fragment.appContext);

            /* キャンペーンがなければレビューダイアログを表示する */
            if (!campaign) {
                review = true;
            }

            // The review request is shown only when no campaign dialog was opened, and only if
            // createReviewDialog returns one.
            if (review) {
                ReviewRequestDialog dialog = AppUtil.createReviewDialog(fragment.appContext);
                if (dialog != null) {
                    fragment.showDialog("ReviewRequest", dialog);
                }
            }
        }
    }

    /** 連続予約本体 */
    public void sendReservations(boolean startNew) {

        // Connectivity is checked before every item, not only the first, so a lost connection
        // stops the batch with error -4 and leaves pendingIndex where it was.
        if (!AndroidUtil.isNetworkConnected(getActivity())) {
            /* プログレスダイアログを閉じる */
            dismissDialog("Progress");

            showDialog("", ErrorDialogFragment.newHttpErrorDialog(appContext, -4));
            return;
        }

        // A new batch turns the selected row IDs into list items in selection order, matching each
        // ID against the wrapped adapter's item IDs.
        if (startNew) {
            /* 現在日時を記録 */
            reserveDate = new Date();

            /* 選択されたIDに対応するアイテムを予約対象として集める */
            FavoriteSongAdapter wrappedAdapter = (FavoriteSongAdapter) adapter.wrappedAdapter;
            ArrayList ids = selectedIds;
            pendingItems = new ArrayList(ids.size());
            Iterator iterator = ids.iterator();
            while (iterator.hasNext()) {
                long id = (Long) iterator.next();
                DatedSong found = null;
                int count = wrappedAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    if (wrappedAdapter.getItemId(i) != id) {
                        continue;
                    }
                    Object item = wrappedAdapter.getItem(i);
                    if (item instanceof DatedSong) {
                        found = (DatedSong) item;
                    }
                    break;
                }
                pendingItems.add(found);
            }

            /* 送信順 */
            pendingIndex = 0;
            showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));
        }

        // An empty batch, or an index past the end, just closes the progress dialog.
        if (pendingItems.size() <= pendingIndex) {
            dismissDialog("Progress");
            return;
        }

        SongRecord item = (DatedSong) pendingItems.get(pendingIndex);

        // SX reservations are posted to the "Network" handler thread as a SelectionRunnable; the
        // other modes go through the repository.
        if (mode == AppMode.SX) {
            HandlerThreadPool.getHandler("Network").post(new SelectionRunnable(this, item, 3));

        } else {
            int songId;
            try {
                // Integer.parseInt also throws NumberFormatException for null, so IDs that
                // resolveSongId cannot convert are skipped in the same way.
                songId = Integer.parseInt(resolveSongId(item.songId));
            } catch (NumberFormatException e) {
                // 変換できない曲は予約せず次へ進む
                onFinished(this);
                return;
            }
            int songKey = item.key;
            // The result is observed with the view's lifecycle owner, so it stops being delivered
            // once the view is destroyed.
            repository.requestReservation(songId, item.title, songKey, "F8", MediaTarget.Off, null)
                    .observe(getViewLifecycleOwner(), new DispatchHolder(this, item, 26, false));
        }
    }

    /**
     * 予約ボタンを押した場合、ダイアログを表示して送信処理を開始する
     */
    @Override
    public void onClick(View button) {

        switch (button.getId()) {
            case R.id.btn_all_reserve:
            {
                setSelectionMode(MODE_RESERVE);
                break;
            }
            case R.id.btn_reserve:
            {
                // When no session is paired, the pairing screen opens instead and the selection is
                // kept.
                if (PairingManager.Session.isPaired()) {
                    int count = selectedIds.size();
                    if (0 < count) {
                        /* 予約確認ダイアログの表示 */
                        String title = appContext.getString(R.string.dialog_reserve_confirmation_title);
                        String message = appContext.getString(R.string.dialog_reserve_confirmation);
                        String cancel = appContext.getString(R.string.cancel);
                        String ok = appContext.getString(R.string.ok);
                        // The buttons are cancel then ok, so in onResult ok arrives as which == 1.
                        AppDialogFragment dialog = AppDialogFragment.newMessageDialog(title, message, cancel, ok);
                        dialog.resultListener = this;
                        showDialog("reserve", dialog);
                    }
                } else {
                    startActivity(PairingActivity.createIntent(appContext));
                }
                break;
            }
            case R.id.btn_cancel:
            {
                // Cancelling goes back to normal mode, which clears the selection.
                setSelectionMode(MODE_NORMAL);
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Swaps the sorter in place and redraws without reloading; onResume picks the sorter again
        // from the checked button on the next resume.
        if (group.getId() == R.id.radio_sortorder) {

            FavoriteSongAdapter wrappedAdapter = (FavoriteSongAdapter) adapter.wrappedAdapter;

            switch (checkedId) {
            case R.id.btn_song_sort:
                wrappedAdapter.setSorter(new ReservationInsentiveStore(12));
                wrappedAdapter.setHeadersEnabled(true);
                break;
            case R.id.btn_artist_sort:
                // the artist order of the favourite songs, as the reload above sets it
                wrappedAdapter.setSorter(new ArtistSortOrder(12));
                wrappedAdapter.setHeadersEnabled(true);
                break;
            case R.id.btn_regdate_sort:
                wrappedAdapter.setSorter(new StampHistoryManager(12));
                wrappedAdapter.setHeadersEnabled(false);
                break;
            }

            adapter.refresh();
            wrappedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ダイアログの選択結果を処理する
     */
    @Override
    public void onResult(AppDialogFragment dialog, int which) {

        // Results are routed by dialog tag. Dialogs shown with an empty tag fall through every
        // branch.
        if ("reserve".equals(dialog.getTag())) {
            if (which == 1) {
                /* 予約を開始する */
                sendReservations(true);
            }
        } else if ("Campaign".equals(dialog.getTag())) {
            Bundle param = dialog.getArguments();
            int id = param.getInt("KEY_CAMPAIGN_ID");
            String url = param.getString("KEY_URL");
            String title = param.getString("KEY_TITLE");
            int kind = param.getInt("KEY_URL_TYPE");
            Date endDate = new Date(param.getLong("KEY_END_DATE"));
            String slc = param.getString("KEY_SLC");

            // Button 0 is the read-later button and button 1 the read-now button, in the order
            // onFinished created them.
            switch (which) {
                case 0:
                {
                    /* 今は見ないを選択した場合(既読にしない) */
                    String msg = appContext.getString(R.string.insentive_save);
                    String close = appContext.getString(R.string.close);
                    AppDialogFragment msgDialog = AppDialogFragment.newMessageDialog(title, msg, close);
                    showDialog("", msgDialog);

                    int age = AppPrefs.getAge(appContext);
                    int sex = AppPrefs.getSexDv(appContext);
                    PlaybackState room = PlaybackState.instance;
                    // The read-later choice is logged with action 2 and leaves the campaign
                    // unread.
                    AppLogger.logCampaign(appContext, id, 2,
                        age, sex, slc, room.getRoomId(), room.getIpAddress());
                    break;
                }
                case 1:
                {
                    /* 詳細を見るを選択した場合。(既読にする) */

                    Calendar calendar = Calendar.getInstance();
                    Date currentDate = calendar.getTime();
                    // The campaign opens only while the current time is not after endDate; an end
                    // date equal to now still opens.
                    if (0 < currentDate.compareTo(endDate)) {
                        //既に期間終了している場合は表示できない
                        String msg = appContext.getString(R.string.dialog_end_campaign);
                        String ok = appContext.getString(R.string.ok);
                        AppDialogFragment mydialog = AppDialogFragment.newMessageDialog(title, msg, ok);
                        showDialog("", mydialog);

                    } else {
                        Context ctx = getActivity().getApplicationContext();
                        new ReservationInsentiveStore(ctx);
                        ReservationInsentiveStore.markMessageRead(id);
                        AndroidUtil.logDebug(LocalFavFragment.class.getSimpleName(), "url : " + url);
                        // A URL type of 1 opens the external browser; any other type opens the
                        // in-app web screen, and only while the fragment is attached.
                        if (kind == 1) {
                            // ブラウザを開く
                            AndroidUtil.openUrl(getActivity(), url);
                        } else if (getActivity() != null) {
                            // アプリ内のWeb表示用Activityを起動
                            Context appCtx = getActivity().getApplicationContext();
                            startActivity(AppInfoWebActivity.createIntent(appCtx, title, url));
                        }

                        int age = AppPrefs.getAge(appContext);
                        int sex = AppPrefs.getSexDv(appContext);
                        PlaybackState room = PlaybackState.instance;
                        // Opening the campaign is logged with action 1, after it is marked read.
                        AppLogger.logCampaign(appContext, id, 1,
                            age, sex, slc, room.getRoomId(), room.getIpAddress());
                    }
                    break;
                }
            }
        } else if ("Campaigns".equals(dialog.getTag())) {
            // The multi-campaign dialog has only a close button, so any answer logs every listed
            // campaign with action 2.
            int[] ids = dialog.getArguments().getIntArray("KEY_CAMPAIGN_ID");
            String[] slc = dialog.getArguments().getStringArray("KEY_SLC");
            for (int i = 0; i < ids.length; i++) {
                int age = AppPrefs.getAge(appContext);
                int sex = AppPrefs.getSexDv(appContext);
                PlaybackState room = PlaybackState.instance;
                AppLogger.logCampaign(appContext, ids[i], 2,
                    age, sex, slc[i], room.getRoomId(), room.getIpAddress());
            }
        }
    }
}
