/*
 * Lets the user reorder downloaded stamps by dragging rows in a DragListView. onCreate builds a
 * SwipeListAdapter that wraps a StampOrderAdapter, with swiping off by default. onResume reloads
 * the stamps from StampDatabase, ordered by viewnum descending, into the wrapped adapter. onPause
 * compares the list order with the loaded order. If it changed, it rewrites viewnum for every row
 * in one transaction, so the next load shows the new order.
 */
package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

import app.api.GroupItem;
import app.media2.AndroidUtil;
import app.stamp.StampDatabase;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.custom.DragListView;

public final class StampOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	public SwipeListAdapter adapter;	
    public DragListView listView;
	/**
	 * The order loaded in onResume. onPause compares each list position with it to detect a drag.
	 */
	public ArrayList stamps;

	public StampOrderFragment()
	{
		super();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setTitleRes(R.string.stampdelete);
		
		final WindowManager wm = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
		final Display disp = wm.getDefaultDisplay();
		final Point point = new Point();
		disp.getSize(point);
		
		final StampOrderAdapter historyAdapter = new StampOrderAdapter(this, appContext);
		
		// The last argument is a quarter of the screen width: 270 pixels on a 1080-pixel screen.
		adapter = new SwipeListAdapter(this, appContext, historyAdapter, point.x / 4);
		adapter.enabledByDefault = false;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		final View collection = inflater.inflate(R.layout.fragment_sortablelist_only, container, false);
		
		listView = (DragListView)collection.findViewById(R.id.list_main);
		listView.setDragItemLayoutId(R.id.image_sort);
		listView.setOnItemClickListener(this);
		
		// Asks parent views not to intercept touch events, so drag gestures stay with the list.
		listView.requestDisallowInterceptTouchEvent(true);
		
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		
		return collection;
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		 
		StampDatabase stampDB = new StampDatabase(appContext);
		// Sorting by viewnum descending matches onPause, which gives the top row the highest
		// number.
		stamps = stampDB.queryStamps("1 or status = 0", "viewnum desc");
	
		final StampOrderAdapter historyAdapter;
		final ListAdapter wrappedAdapter = adapter.wrappedAdapter;
		if (wrappedAdapter instanceof StampOrderAdapter)
		{
			historyAdapter = (StampOrderAdapter)wrappedAdapter;
		}
		else
		{
			// Only a StampOrderAdapter can be refilled, so the method stops if the wrapped adapter
			// is of another type.
			return;
		}
		
		// Turning off automatic notification prevents separate refreshes for clear and addAll; one
		// notifyDataSetChanged covers both.
		historyAdapter.setNotifyOnChange(false);
		historyAdapter.clear();
		historyAdapter.addAll(stamps);
		historyAdapter.notifyDataSetChanged();
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View convertView, int position, long id)
	{
		// A row with no recorded swipe state counts as not swiped, so the click then does nothing.
		final Boolean state = (Boolean)adapter.swipeStates.get(id, null);
		final boolean swiped = state == null ? false : state.booleanValue();
		
		if (swiped)
		{
			adapter.setItemSwiped(id, false);
		}
	}
	
	@Override
	public final void onPause()
	{
		super.onPause();
		
		final int count = listView.getCount();
		for (int i = 0; i < count; i++)
		{
			final GroupItem newItem = (GroupItem)listView.getItemAtPosition(i);
			final GroupItem oldItem = (GroupItem)stamps.get(i);
			if (newItem.groupId != oldItem.groupId)
			{
				// At the first position whose item differs from the loaded order, the whole
				// current list order is copied.
				ArrayList list = new ArrayList(count);
				
				for (int j = 0; j < count; j++)
				{
					final GroupItem listItem = (GroupItem)listView.getItemAtPosition(j);
					list.add(listItem);
				}
				
				// The new instance is discarded; the code below uses only the static
				// StampDatabase.dbHelper.
				new StampDatabase(appContext);
				final SQLiteDatabase db;
				try
				{
					db = StampDatabase.dbHelper.getWritableDatabase();
				}
				catch (SQLiteException e)
				{
					AndroidUtil.logError(StampDatabase.class.getSimpleName(), "exception : " + e.getMessage());
					return;
				}
				
				db.beginTransaction();
				try
				{
					// items are stored with descending view numbers, top of the list first
					int viewNum = list.size();
					boolean completed = true;
					for (final Object obj : list)
					{
						final GroupItem item = (GroupItem)obj;
						AndroidUtil.logDebug("test", item.title);
						// One statement is compiled for each item and closed in the finally block,
						// even when binding or executing throws.
						final SQLiteStatement statement = db.compileStatement("update stamp_download_table set viewnum = ? where groupid = ?;");
						try
						{
							statement.bindLong(1, viewNum);
							statement.bindString(2, item.groupId);
							// A negative result stops the loop, and setTransactionSuccessful is
							// not called. endTransaction then rolls back every update made so far.
							if (statement.executeInsert() < 0L)
							{
								completed = false;
								break;
							}
						}
						finally
						{
							statement.close();
						}
						viewNum--;
					}
					if (completed)
					{
						db.setTransactionSuccessful();
					}
				}
				catch (SQLiteException e)
				{
					AndroidUtil.logError(StampDatabase.class.getSimpleName(), e.getMessage());
				}
				finally
				{
					// The transaction always ends here. Changes are committed only when
					// setTransactionSuccessful was called.
					db.endTransaction();
				}
				
				// The whole list was written in one pass, so the outer loop stops at the first
				// difference instead of writing again.
				break;
			}
		}		
	}
}
