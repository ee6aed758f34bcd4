/*
 * Lists the stored favorite songs in a multi-choice list and, when done is tapped, inserts each
 * checked song into the folder whose id arrives in the fragment arguments. onCreate builds the
 * adapter over the songs list and reads the folder id, onCreateView binds that adapter to the
 * list, and onResume reloads the favorites on each return and shows their count in the title.
 * Before each insert the folder's current size is checked against a cap. Hitting the cap shows a
 * dialog, and the screen closes only from that dialog's result.
 */
package app.ui;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.renbezo.spnavi.R;
import app.api.RoomManager;
import app.database.FavoriteStore;
import app.database.DatabaseManager;
import app.database.SongRecord;
import app.database.DatedSong;
import app.dialog2.ConfirmDialog;
import app.dialog2.DialogCallback;

/**
 * フォルダーにローカルお気に入り曲を追加する画面
 */
public final class FolderSongPickerFragment extends BaseFragment implements
        View.OnClickListener, DialogCallback {

    /**
     * Caps the folder's total song count, not one batch, because onClick compares it with a fresh
     * count of what the folder already holds.
     */
    private static final int MAX_ADD_SIZE = 100;
    private static final String KEY_FOLDER_ID = "KEY_FOLDER_ID";

    public ListView listView;
    public MultiRowAdapter adapter;
    public final ArrayList<SongRecord> songs = new ArrayList<>();
    public long folderId;

    public FolderSongPickerFragment() {
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoomManager.instance.getMode(appContext);
        adapter = new MultiRowAdapter(appContext, songs);
        // Requires arguments to be set; Bundle.getLong yields 0 when the key is absent.
        folderId = getArguments().getLong( KEY_FOLDER_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_local_fav_add_music_in_folder, container, false);
        listView = rootView.findViewById(R.id.list_main);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        rootView.findViewById(R.id.btn_done).setOnClickListener(this);
        rootView.findViewById( R.id.btn_cancel).setOnClickListener( this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<? extends SongRecord> songItems = FavoriteStore.getFavoriteSongs(appContext);
        // Notification is switched off so clear and addAll do not each refresh the list; the
        // single notifyDataSetChanged below redraws once.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll(songItems);
        adapter.notifyDataSetChanged();
        setTitle(appContext.getString(R.string.local_mysong_with_count, String.valueOf(adapter.getCount())));
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_done) {
            // 選択された曲をフォルダーに追加する
            final SparseBooleanArray checked = listView.getCheckedItemPositions();
            // getCheckedItemPositions can keep entries whose value is false for rows that were
            // checked and then unchecked, so each entry's value is tested, not just its presence.
            final int checkedCount = checked.size();
            for (int i = 0; i < checkedCount; i++) {
                if (checked.valueAt(i)) {
                    // The count is queried again for every checked row, so songs inserted earlier
                    // in this loop count too: with 98 in the folder and three rows checked, two
                    // are inserted, the third sees 100 and shows the dialog, and the two inserted
                    // songs stay in the folder.
                    if (new DatabaseManager(appContext).countSongsInFolder(folderId) >= MAX_ADD_SIZE) {
                        String message = appContext.getString(R.string.dialog_err_local_fav_add_msg, MAX_ADD_SIZE);
                        String title = appContext.getString(R.string.dialog_err_local_fav_add_title);
                        ConfirmDialog dialog = ConfirmDialog.newMessageDialog(title, message, appContext.getString(R.string.ok));
                        dialog.callback = this;
                        showDialog( "add_limit_over", dialog);
                        // Returning here skips finishUnlessBusy, so the screen waits for onResult
                        // instead of closing under the dialog.
                        return;
                    }
                    int position = checked.keyAt( i);
                    // The cast requires every listed item to be a DatedSong.
                    SongRecord entry = (DatedSong) listView.getItemAtPosition( position);
                    FavoriteStore.insertSongInFolder( folderId, appContext, entry.slc);
                }
            }
            finishUnlessBusy();
        } else if (id == R.id.btn_cancel) {
            finishUnlessBusy();
        }
    }

    @Override
    public void onResult(ConfirmDialog dlg, int result) {
        // Only the limit dialog closes the screen; other tags and the result value are ignored.
        final String tag = dlg.getTag();
        if ( "add_limit_over".equals( tag)) {
            finishUnlessBusy();
        }
    }
}
