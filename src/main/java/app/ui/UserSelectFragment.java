/*
 * Lets the user choose a room user, or the guest, and confirm the choice in a dialog. onResume
 * fills the adapter with a snapshot of RoomManager's users. A tap opens a confirmation dialog that
 * carries the chosen user id in its arguments. When that dialog reports result code 1, onResult
 * passes the id to RoomManager.selectUser and finishes the activity.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.api.RoomManager;
import app.api.RoomUser;
import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import jp.co.renbezo.spnavi.R;

public final class UserSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener, ChoiceListener {
	public ContentAdapter userAdapter;

	@Override
	public boolean isRootScreen() {
		// This screen always reports itself as a root screen.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("ユーザー選択");
		ContentAdapter adapter = new ContentAdapter(appContext, R.layout.layout_sx_user);
		adapter.host = LayoutInflater.from(appContext);
		userAdapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_sx_user_list, container, false);
		ListView listView = (ListView) contentView.findViewById(R.id.list_main);
		listView.setAdapter(userAdapter);

		// 項目選択時の処理を追加
		listView.setOnItemClickListener(this);
		return contentView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item is treated as the guest entry and gets a null user id.
		RoomUser user = (RoomUser) parent.getItemAtPosition(position);
		String name;
		String userId;
		
		if (user == null) {
			name = appContext.getString(R.string.user_select_guest);
			userId = null;
		} else {
			name = user.userName;
			userId = user.userId;
		}

		AppDialogFragment dialog;
		dialog = AppDialogFragment.newMessageDialog(
			appContext.getString(R.string.user_select_dialog_title),
			appContext.getString(R.string.user_select_dialog_body, name),
			appContext.getString(R.string.cancel),
			appContext.getString(R.string.ok));
		dialog.callback = this;
		// The id is stored in the dialog's own arguments so onResult can read it back from the
		// dialog it receives.
		dialog.getArguments().putString("UserId", userId);
		showDialog("UserSelect", dialog);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Automatic notification is off during clear and addAll, so the single
		// notifyDataSetChanged below redraws the list once.
		userAdapter.setNotifyOnChange(false);
		userAdapter.clear();
		RoomManager manager = RoomManager.instance;
		List list;
		// manager.users is copied while holding its own lock.
		synchronized (manager.users) {
			list = new ArrayList<RoomUser>(manager.users);
		}
		userAdapter.addAll(list);
		userAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResult(AppDialogFragment dialog, int resultCode) {
		// Only the dialog shown under the "UserSelect" tag is handled, and only result code 1
		// selects a user. Any other code leaves the screen open.
		if ("UserSelect".equals(dialog.getTag())) {
			switch (resultCode) {
			case 1:
				String userId = dialog.getArguments().getString("UserId");
				if (userId == null) {
					RoomManager.instance.selectUser(null);
				} else {
					RoomManager.instance.selectUser(userId);
				}
				finishActivity();
				break;
			}
		}
	}
}
