/*
 * Lists the stored reservation history in sections by day, newest first, through a swipe adapter
 * wrapping a LocalHistoryAdapter. onCreate sends song numbers from the mode not in use to
 * NetworkDispatcher in batches of 500. resolveAlias later turns a tapped number into a song id,
 * using aliasMap for those numbers. loadHistory rebuilds the sections from FavoriteStore on every
 * onResume and sets the title count. The edit toggle turns fast scroll off while editing.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.api.AppMode;
import app.api.NetworkDispatcher;
import app.api.RoomManager;
import app.database.ReserveHistorySong;
import app.database.FavoriteStore;
import app.database.SongRecord;
import app.media2.AppUtil;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.ui.activity.FavDataTransferActivity;
import http.NameValuePair;

/**
 * ローカル登録履歴画面
 */
public final class LocalHistoryFragment extends BaseHelpFragment
        implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public ListView historyList;
    public ToggleButton editToggle;
    public SwipeListAdapter historyAdapter;
    /**
     * Read once in onCreate. It decides which numbers are sent for mapping and how resolveAlias
     * treats a number.
     */
    public AppMode historyType;

    /**
     * Read by resolveAlias. Keys are history song numbers, and values are the id strings used to open
     * song details.
     */
    public final HashMap aliasMap;

    public LocalHistoryFragment() {
        this.aliasMap = new HashMap();
    }

    @Override
    public boolean isRootScreen() {
        // While editing, this call turns edit mode off and returns true; otherwise the base class
        // decides.
        if (this.editToggle.isChecked()) {
            this.editToggle.setChecked(false);
            return true;
        }
        return super.isRootScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.historyType = RoomManager.instance.getMode(this.appContext);
        this.screenName = "ReservationHistory";

        Display display = ((WindowManager) this.appContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // A quarter of the screen width, passed to SwipeListAdapter along with the wrapped
        // adapter.
        int width = point.x / 4;

        LocalHistoryAdapter songListAdapter = new LocalHistoryAdapter(this, appContext);
        this.historyAdapter = new SwipeListAdapter(this, appContext, songListAdapter, width);
        this.historyAdapter.enabledByDefault = false;

        List history = FavoriteStore.getReserveHistory(this.appContext);
        // Numbers go out 500 per request: a full batch is sent at once and a new list started, and
        // the remainder is sent after the loop. For example, 1,201 eligible numbers make requests
        // of 500, 500 and 201, while none make no request.
        final int pageSize = 500;
        // Song numbers ending in "sx" belong to one mode and the rest to the other. Only those from the
        // mode not in use are sent for id mapping, with the two codes swapped between branches.
        if (this.historyType == AppMode.SX) {
            ArrayList items = new ArrayList(history.size());
            for (SongRecord recordItem : (List<ReserveHistorySong>) history) {
                String recordItemName = recordItem.code;
                if (!recordItemName.endsWith("sx")) {
                    items.add(recordItemName);
                    if (pageSize <= items.size()) {
                        NetworkDispatcher.enqueueRequest(this.appContext,
                                items, "0000200", "0001400",
                                new DispatchHolder(this, this.historyType, 29, false));
                        items = new ArrayList(history.size());
                    }
                }
            }
            if (items.size() > 0) {
                NetworkDispatcher.enqueueRequest(this.appContext,
                        items, "0000200", "0001400",
                        new DispatchHolder(this, this.historyType, 29, false));
            }
        } else {
            // Every mode other than SX takes this branch, and its holder always carries
            // AppMode.Normal.
            ArrayList items = new ArrayList(history.size());
            for (SongRecord recordItem2 : (List<ReserveHistorySong>) history) {
                String recordItem2Name = recordItem2.code;
                if (recordItem2Name.endsWith("sx")) {
                    // replace removes every "sx" in the number, not only the trailing one.
                    items.add(recordItem2Name.replace("sx", ""));
                    if (pageSize <= items.size()) {
                        NetworkDispatcher.enqueueRequest(this.appContext,
                                items, "0001400", "0000200",
                                new DispatchHolder(this, AppMode.Normal, 29, false));
                        items = new ArrayList(history.size());
                    }
                }
            }
            if (items.size() > 0) {
                NetworkDispatcher.enqueueRequest(this.appContext,
                        items, "0001400", "0000200",
                        new DispatchHolder(this, AppMode.Normal, 29, false));
            }
        }
    }


    /**
     * Groups all stored records into sections named by their yyyy/MM/dd date, each holding its row
     * list as value. Sections are kept in descending date order and rows within a section in
     * descending addedDate order.
     */
    public void loadHistory() {
        LocalHistoryAdapter adapter = (LocalHistoryAdapter) this.historyAdapter.wrappedAdapter;
        List history = FavoriteStore.getReserveHistory(this.appContext);
        ArrayList sectionItems = new ArrayList();
        for (ReserveHistorySong recordItem : (List<ReserveHistorySong>) history) {
            String formattedDate = AppUtil.formatDate(recordItem.addedDate, "yyyy/MM/dd");
            ArrayList rows = null;
            Iterator sectionIter = sectionItems.iterator();
            // Linear search for a section already holding this day.
            while (sectionIter.hasNext()) {
                NameValuePair section = (NameValuePair) sectionIter.next();
                if (((String) section.name).equals(formattedDate)) {
                    rows = (ArrayList) section.value;
                    break;
                }
            }
            if (rows == null) {
                rows = new ArrayList();
                int insertIndex = 0;
                Iterator insertIter = sectionItems.iterator();
                // Skips every section whose date string is greater than or equal to the new one,
                // and zero-padded yyyy/MM/dd makes string order match day order. For example, with
                // sections X then Z and X > new > Z, the loop counts X, stops at Z and inserts
                // between them.
                while (insertIter.hasNext() && formattedDate.compareTo((String) ((NameValuePair) insertIter.next()).name) <= 0) {
                    insertIndex++;
                }
                sectionItems.add(insertIndex, new NameValuePair(formattedDate, rows));
            }

            int rowCount = 0;
            Iterator rowIter = rows.iterator();
            // The record goes after every row at least as new as itself, so records with equal
            // addedDate keep their store order.
            while (rowIter.hasNext() && recordItem.addedDate.compareTo(((ReserveHistorySong) rowIter.next()).addedDate) <= 0) {
                rowCount++;
            }
            rows.add(rowCount, recordItem);
        }
        // replaceAll runs with notifyEnabled cleared, and the list is then notified explicitly.
        adapter.notifyEnabled = false;
        adapter.replaceAll(sectionItems);
        adapter.notifyDataSetChanged();
        // The count is the number of records, not of sections.
        this.setTitle(this.appContext.getString(R.string.local_history_with_count, String.valueOf(history.size())));
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_local_history, container, false);
        this.historyList = (ListView) view.findViewById(R.id.list_main);
        // The swipe adapter is attached to the list before setListView hands it that list.
        this.historyList.setAdapter(this.historyAdapter);
        this.historyList.setOnItemClickListener(this);
        this.historyAdapter.setListView(this.historyList);
        this.editToggle = (ToggleButton) view.findViewById(R.id.btn_edit);
        this.editToggle.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.btn_edit) {
            // Leaving edit mode also calls refresh on the swipe adapter, and the wrapped adapter
            // is notified in both cases.
            if (isChecked) {
                this.historyList.setFastScrollEnabled(false);
                this.historyList.setFastScrollAlwaysVisible(false);
            } else {
                this.historyAdapter.refresh();
                this.historyList.setFastScrollEnabled(true);
                this.historyList.setFastScrollAlwaysVisible(true);
            }
            ((LocalHistoryAdapter) this.historyAdapter.wrappedAdapter).notifyDataSetChanged();
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_backup) {
            this.startActivity(new Intent(this.appContext, FavDataTransferActivity.class));
        }
    }

    public void onResume() {
        super.onResume();
        final SharedPreferences sharedPrefs = this.appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
        // The flag defaults to true and is written false before it is acted on, using commit for a
        // synchronous write. Help therefore shows on the first resume only and is hidden on later
        // ones.
        boolean showHelp = sharedPrefs.getBoolean("jp.co.renbezo.spnavi.PREF_LOCAL_HISTORY_HELP_FLG", true);
        // フラグを無効化
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("jp.co.renbezo.spnavi.PREF_LOCAL_HISTORY_HELP_FLG", false);
        editor.commit();

        if (showHelp) {
            // Help is shown by BackgroundTask 100 ms later, through a handler on the calling
            // thread's looper.
            new Handler().postDelayed(new BackgroundTask(this, 7), 100L);
        } else {
            this.setHelpVisible(false, false);
        }

        // Runs on every resume, not once in onCreate.
        this.loadHistory();
    }

    public void onPause() {
        super.onPause();
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (this.editToggle.isChecked()) {
            // In edit mode a tap only clears the row's swiped state by its id and opens nothing.
            this.historyAdapter.setItemSwiped(id, false);
        } else {
            Object itemObj = parent.getItemAtPosition(position);
            // Section headers and other non-song rows are ignored.
            if (itemObj instanceof ReserveHistorySong) {
                ReserveHistorySong song = (ReserveHistorySong) itemObj;
                String alias = this.resolveAlias(song.code);
                // An unmapped number gives null, and the tap does nothing. A non-numeric alias opens
                // the detail with id -1.
                if (alias != null) {
                    int songId;
                    try {
                        songId = Integer.parseInt(alias);
                    } catch (NumberFormatException exception) {
                        songId = -1;
                    }
                    this.pushFragment(null, SongDetailFragment.newInstanceWithKey(songId, song.key));
                }
            }
        }
    }

    /**
     * 曲データを照合
     */
    public String resolveAlias(String keyAlias) {
        // keyAlias must be non-null. In SX mode a number ending in sx has every sx removed, so
        // 1234sx gives 1234, and other numbers come from aliasMap. In any other mode sx numbers
        // come from aliasMap and the rest pass through unchanged. A number missing from aliasMap
        // gives null.
        String cellAlias = null;
        if (this.historyType == AppMode.SX) { // JOYSOUND SX 向け
            if (keyAlias.endsWith("sx")) {
                cellAlias = keyAlias.replace("sx", "");
            } else {
                if (this.aliasMap.containsKey(keyAlias)) {
                    cellAlias = (String) this.aliasMap.get(keyAlias);
                }
            }
        } else { // 一般向け
            if (keyAlias.endsWith("sx")) {
                if (this.aliasMap.containsKey(keyAlias)) {
                    cellAlias = (String) this.aliasMap.get(keyAlias);
                }
            } else {    // そのまま
                cellAlias = keyAlias;
            }
        }
        return cellAlias;
    }
}
