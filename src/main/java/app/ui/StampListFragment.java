/*
 * Shows the stamp list. onCreate saves the current time as the last view time in the "KyoValues"
 * preferences and reads whether an update was requested. When an update is requested, onResume
 * shows a progress dialog and restarts loader 0 once. Otherwise it refills the adapter from
 * StampRepository. Tapping a row opens StampDetailsFragment with that row's group id.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;

import app.api.GroupItem;
import app.dialog2.ProgressDialogFragment;
import app.media.DispatchCallback;
import app.parser.StampLoaderCallbacks;
import app.stamp.StampRepository;

public final class StampListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	public boolean updateRequested;

	public StampListAdapter adapter;

// ----------------------------------------------------------
	public StampListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleRes(R.string.addstamp2);
		this.screenName = "StampList";

		// Arguments are required here; the update flag defaults to false when the key is missing.
		updateRequested = getArguments().getBoolean("STAMP_LIST_UPDATE", false);

		Context context = appContext;
		long lastViewTime = System.currentTimeMillis();

		SharedPreferences.Editor editor = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
		editor.putLong("PREF_STAMPLIST_VIEW_DATE", lastViewTime);
		// commit writes synchronously, so the view time is stored before the fragment continues.
		editor.commit();

		adapter = new StampListAdapter(this, this.appContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list_only, container, false);

		ListView listView = (ListView)v.findViewById(R.id.list_main);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		return v;
	}

// ----------------------------------------------------------
	@Override
	public void onResume() {
		super.onResume();

		if (updateRequested) {
			showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));

			Context context = this.appContext;
			androidx.loader.app.LoaderManager loaderMgr = getLoaderManager();
			DispatchCallback callback = new DispatchCallback(this, 16);
			Bundle arguments = new Bundle();
			arguments.putString("api_ver", "1");
			// restartLoader drops any existing loader 0, so each requested update starts a fresh
			// load with api_ver "1".
			loaderMgr.restartLoader(0, arguments, new StampLoaderCallbacks(context, callback, 0));

			// Cleared so that only the first resume after the request loads from the network; on
			// that resume the adapter is not refilled from the repository.
			updateRequested = false;
		}
		else {
			new StampRepository(this.appContext);
			ArrayList stampList = StampRepository.queryStampList(false, true);

			// The list is replaced, not appended to, so repeated resumes do not duplicate stamps.
			adapter.clear();
			adapter.addAll(stampList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView listView = (ListView)parent;
		GroupItem groupItem = (GroupItem)listView.getItemAtPosition(position);

		String groupId = groupItem.groupId;

		StampDetailsFragment fragment = new StampDetailsFragment();

		Bundle arguments = new Bundle();
		arguments.putString("KEY_GROUP_ID", groupId);
		fragment.setArguments(arguments);

		pushFragment(null, fragment);
	}
};
