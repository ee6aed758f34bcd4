/*
 * Lists the locally stored favorite folders in a ListView, with a selectable new-folder header row
 * above them. onCreate builds the adapter, and createContentView attaches the header and the
 * adapter to the list. onResume reloads the folders from FavoriteStore every time the screen
 * returns and places a null entry first. onItemClick handles three cases: the header opens a
 * folder-name dialog (or an error once the folder count reaches 100), the null entry pushes
 * LocalFavFragment, and a SongGroup pushes FavFolderFragment with its id.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import app.api.RoomManager;
import app.database.FavoriteStore;
import app.database.SongGroup;
import app.dialog2.AppDialogFragment;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.FavDataTransferActivity;

public final class LocalFolderFragment extends BaseHelpFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	public MultiRowAdapter folderAdapter;

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.btn_backup) {
			startActivity(new Intent(appContext, FavDataTransferActivity.class));
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleRes(R.string.local_mysong);
		screenName = "FavSong";

		final Context context = appContext;
		RoomManager.instance.getMode(context);
		// The adapter is created here so that it already exists when createContentView assigns it
		// to the list.
		folderAdapter = new MultiRowAdapter(context, 1);
	}

	@Override
	public final void onResume() {
		super.onResume();

		// The help flag defaults to true and is cleared right after it is read. The help task
		// therefore runs only on the first resume, and every later resume hides the help. commit
		// writes synchronously, so the cleared flag is stored before the method continues.
		final SharedPreferences preferences = appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
		final boolean localFavHelpVisible = preferences.getBoolean("jp.co.renbezo.spnavi.PREF_LOCAL_FAVSONG_HELP_FLG", true);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("jp.co.renbezo.spnavi.PREF_LOCAL_FAVSONG_HELP_FLG", false);
		editor.commit();

		// On the first resume, BackgroundTask with kind 4 is posted to run 100 ms later rather
		// than inline.
		if (localFavHelpVisible) {
			(new Handler()).postDelayed(new BackgroundTask(this, 4), 100);
		} else {
			setHelpVisible(false, false);
		}

		final List<SongGroup> groups = FavoriteStore.getFolders(appContext);

		// The leading null becomes adapter position 0, which onItemClick maps to LocalFavFragment.
		// This requires getFolders to return a mutable list.
		groups.add(0, null);

		// Notifications are switched off so that clear and addAll do not each trigger a redraw.
		// The single notifyDataSetChanged call afterwards publishes the rebuilt list once.
		folderAdapter.setNotifyOnChange(false);
		folderAdapter.clear();
		folderAdapter.addAll(groups);
		folderAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		final Object item = parent.getItemAtPosition(position);

		// The header row was added with the data object "header_tag", so getItemAtPosition returns
		// that string when the header is clicked.
		if ("header_tag".equals(item)) {
			final Context context = appContext;
			// Folders are counted fresh from the store on every click. A count below 100 allows a
			// new folder: with 99 folders the name dialog opens, and with 100 the error message
			// appears instead.
			if (FavoriteStore.getFolders(context).size() < 100) {
				CharSequence dialogTitle = context.getText(R.string.new_folder);
				CharSequence dialogHint = context.getText(R.string.input_folder_name);
				CharSequence strCancel = context.getText(R.string.cancel);
				CharSequence strCreate = context.getText(R.string.create);
				CharSequence[] dialogButtons = new CharSequence[]{strCancel, strCreate};

				// Mode 2 is set both in the constructor and in the arguments. The dialog's result
				// comes back to this fragment through callback, and the dialog is shown under the
				// tag "new_folder".
				AppDialogFragment dialog = new AppDialogFragment(2);
				Bundle args = new Bundle();
				args.putInt("DIALOG_MODE", 2);
				args.putCharSequence("DIALOG_TITLE", dialogTitle);
				args.putCharSequence("DIALOG_MESSAGE", null);
				args.putCharSequence("DIALOG_HINT", dialogHint);
				args.putCharSequenceArray("DIALOG_BUTTONS", dialogButtons);
				dialog.setArguments(args);
				dialog.callback = this;
				showDialog("new_folder", dialog);
				return;
			}
			showDialog("", AppDialogFragment.newMessageDialog(null, appContext.getText(R.string.dialog_folder_error_message), appContext.getText(R.string.ok)));
		} else if (item == null) {
			pushFragment(null, new LocalFavFragment());
		} else if (item instanceof SongGroup) {
			SongGroup group = (SongGroup) item;
			FavFolderFragment fragment = new FavFolderFragment();
			Bundle args = new Bundle();
			// The opened folder screen identifies its folder only by the group's id, passed under
			// FOLDER_ID.
			args.putLong("FOLDER_ID", group.id);
			fragment.setArguments(args);
			pushFragment(null, fragment);
		}
	}

	@Override
	public final View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_local_folder_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.list_main);
		// The header is marked selectable, so clicks on it reach onItemClick. It occupies list
		// position 0, ahead of all adapter rows.
		listView.addHeaderView(inflater.inflate(R.layout.layout_new_folder_row, listView, false), "header_tag", true);
		listView.setAdapter(folderAdapter);
		listView.setOnItemClickListener(this);
		return view;
	}
}
