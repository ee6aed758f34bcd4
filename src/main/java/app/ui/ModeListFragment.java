/*
 * Serves as one list screen whose adapter and behaviour depend on mode, and saves mode in the
 * instance state so the same branch is taken after re-creation. Mode 0 lists karaoke courses in a
 * ContentAdapter. It obtains the SX API client, fetching it on the "Network" worker when it is not
 * yet cached. Tapping a course pushes a popularity-sorted course search. Every other mode lists
 * stamp history through a SwipeListAdapter that wraps a ListItemAdapter. Only mode 1 refills that
 * list on resume. Tapping a row either closes its swipe or opens the stamp details for it.
 */
package app.ui;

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
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;

import app.api.AppMode;
import app.api.GroupItem;
import app.api.NetworkDispatcher;
import app.api.RoomManager;
import app.background.BackgroundJob;
import app.media2.HandlerThreadPool;
import app.parser.ItemListHolder;
import app.parser.StringPair;
import app.push.CallbackWrapper;
import app.stamp.SearchFactory;
import app.stamp.StampDatabase;
import app.tasks.MatchType;
import app.tasks.SearchItem;
import app.tasks.SearchKind;
import app.tasks.SortOrder;

/**
 * modeによってAdapterが違うだけのリスト表示Fragment
 */
public final class ModeListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	public int mode;

	public BaseAdapter adapter;

// ----------------------------------------------------------
	public ModeListFragment() {
		// The no-argument constructor starts at mode 0; when the system re-creates the fragment,
		// onCreate replaces this value with the saved mode.
		this(0);
	}

	public ModeListFragment(int mode) {
		this.mode = mode;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("ModeListFragment.MODE", mode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restored before the switch so that the adapter built below matches the mode in use
			// before re-creation.
			mode = savedInstanceState.getInt("ModeListFragment.MODE", mode);
		}
		switch(this.mode) {
		case 0:
			super.onCreate(savedInstanceState);
			setTitle("カラオケコース");
			adapter = new ContentAdapter(appContext, 1, (byte)0);
			/*
			 * SXモードで ApiClient が未取得であれば取得を試みる
			 */
			Context context = appContext;
			// Code 9 receives either status 200 with the cached client holder, or 0 with null when
			// the app is not in SX mode.
			CallbackWrapper callback = new CallbackWrapper(this, 9);
			ItemListHolder api = NetworkDispatcher.apiClient;
			RoomManager roomMgr = RoomManager.instance;
			if (roomMgr.getMode(context) == AppMode.SX) {
				ItemListHolder holder = NetworkDispatcher.apiClient;
				if (null == holder) {
					// Bound to the calling thread's looper, so the background fetch can deliver
					// its result back on this thread.
					Handler handler = new Handler(Looper.myLooper());
					if (roomMgr.getMode(context) == AppMode.SX) {
						Handler h = HandlerThreadPool.getHandler("Network");
						h.post(new BackgroundJob(context, handler, callback, 2));
					}
					else {
						callback.deliver(0, null);
					}
				}
				else {
					// With a cached client, delivery happens immediately and synchronously, inside
					// onCreate.
					callback.deliver(200, holder);
				}
			}
			else {
				callback.deliver(0, null);
			}
			break;
		default: {
			super.onCreate(savedInstanceState);
			setTitleRes(R.string.stamphistory);

			WindowManager window = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = window.getDefaultDisplay();

			Point size = new Point();
			display.getSize(size);
			// The swipe distance is a quarter of the display width; for example, 1080 px gives 270
			// px.
			SwipeListAdapter swipeAdapter = new SwipeListAdapter(this, appContext, new ListItemAdapter(this, appContext), size.x / 4);
			adapter = swipeAdapter;

			// Rows start with swiping disabled.
			swipeAdapter.enabledByDefault = false;
			break; }
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		switch(mode) {
		case 0: {
			View v = inflater.inflate(R.layout.fragment_list_only, container, false);

			((ListView)v.findViewById(R.id.list_main)).setAdapter((ContentAdapter)adapter);
			((ListView)v.findViewById(R.id.list_main)).setOnItemClickListener(this);
			return v; }
		default: {
			View v = inflater.inflate(R.layout.fragment_list_only, container, false);

			ListView listView = (ListView)v.findViewById(R.id.list_main);
			listView.setOnItemClickListener(this);
			listView.setAdapter((SwipeListAdapter)adapter);
			((SwipeListAdapter)adapter).setListView(listView);
			return v; }
		}
	}

	@Override
	public void onResume() {
		switch(mode) {
		// Only mode 1 reloads stamps on resume; other non-zero modes build the swipe list but fill
		// nothing here.
		case 1: {
			super.onResume();

			new StampDatabase(this.appContext);
			ArrayList stamps = StampDatabase.queryStamps("1 or status = 2 or status = 0", "getdate desc");

			ListAdapter adapter = ((SwipeListAdapter)this.adapter).wrappedAdapter;
			// Notifications are switched off while the list is cleared and refilled, so the list
			// redraws once, at the explicit notify, instead of on each change.
			if (adapter instanceof ListItemAdapter) {
				ListItemAdapter listAdapter = ((ListItemAdapter)adapter);
				listAdapter.setNotifyOnChange(false);
				listAdapter.clear();
				listAdapter.addAll(stamps);
				listAdapter.notifyDataSetChanged();
			}
			break; }
		default:
			super.onResume();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch(mode) {
		case 0: {
			SearchItemWithText[] searchItems = new SearchItemWithText[1];

			StringPair pair = (StringPair)((ContentAdapter)adapter).getItem(position);
			SearchFactory factory = SongSearchResultFragment.DEFAULT_SPEC;

			String courseId = pair.first;

			String courseName = pair.second;

			SearchItem searchItem = new SearchItem(courseId, null, SearchKind.SelCourse, MatchType.Partial);
			searchItems[0] = new SearchItemWithText(searchItem, courseName);

			BaseFragment fragment = SearchFactory.createListFragment(factory, 1, searchItems, SortOrder.Popular, true, false, false, 48);

			pushFragment(null, fragment);
			break; }
		default:
			SwipeListAdapter adapter = ((SwipeListAdapter)this.adapter);
			// Swipe state is keyed by row id; a missing entry counts as not swiped.
			Boolean swiped = (Boolean)adapter.swipeStates.get(id, null);
			boolean swipedState;
			if (null == swiped) {
				swipedState = false;
			}
			else {
				swipedState = swiped.booleanValue();
			}

			// Tapping a swiped row only closes it; details open only from a row that is not
			// swiped.
			if (swipedState) {
				((SwipeListAdapter)this.adapter).setItemSwiped(id, false);
			}
			else {
				ListView listView = (ListView)parent;
				GroupItem groupItem = (GroupItem)listView.getItemAtPosition(position);

				String id2 = groupItem.groupId;

				StampDetailsFragment detailsFragment = new StampDetailsFragment();
				Bundle args = new Bundle();
				args.putString("KEY_GROUP_ID", id2);
				detailsFragment.setArguments(args);

				pushFragment(null, detailsFragment);
			}
			break;
		}
	}
};
