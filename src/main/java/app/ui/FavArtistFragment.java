/*
 * Shows the stored favorite artists in a list that can be sorted by name or by registration date,
 * and switched into an edit mode where rows can be swiped. onCreate builds a SwipeListAdapter
 * around a FavoriteArtistAdapter. createContentView binds that adapter to the list and wires up
 * the edit toggle and the sort radio group. onResume reloads the favorites and applies whichever
 * sort button is checked. Edit and sort changes both refresh the swipe wrapper and then notify the
 * wrapped adapter. Outside edit mode, tapping an artist opens a song search for that artist.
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
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import java.util.ArrayList;

import app.sort.ArtistSortOrder;
import app.database.DatedItem;
import app.database.FavoriteStore;
import app.stamp.SearchFactory;
import app.support.SectionAdapter;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.FavDataTransferActivity;

public final class FavArtistFragment extends BaseHelpFragment implements AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	public SwipeListAdapter adapter;
	public ListView listView;
	public ToggleButton editButton;
	public RadioGroup sortGroup;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_local_fav_artist, container, false);

		listView = (ListView) view.findViewById(R.id.list_main);
		// The adapter is created in onCreate, so onCreate must run before this view is built.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// The swipe wrapper is given the list it tracks swipes on.
		adapter.setListView(listView);

		editButton = (ToggleButton) view.findViewById(R.id.btn_edit);
		editButton.setOnCheckedChangeListener(this);
		sortGroup = (RadioGroup) view.findViewById(R.id.radio_sortorder);
		sortGroup.setOnCheckedChangeListener(this);

		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_backup:
			// Only the backup button is handled here; any other view id falls through and does
			// nothing.
			startActivity(new Intent(appContext, FavDataTransferActivity.class));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		screenName = "FavArtist";

		Display display = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point point = new Point();
		// 画面のサイズの取得
		display.getSize(point);
		// The swipe width is a quarter of the display width, e.g. 270 px on a screen 1080 px wide.
		adapter = new SwipeListAdapter(this, appContext, new FavoriteArtistAdapter(this, appContext), point.x / 4);
		adapter.enabledByDefault = false;
		
		Bundle arguments = getArguments();
		arguments.getBoolean("BACKUP_ENABLE", false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (editButton.isChecked()) {
			// In edit mode a tap un-swipes the row by its id instead of opening it.
			adapter.setItemSwiped(id, false);
		} else {
			Object item = parent.getItemAtPosition(position);
			// A row whose item is not a DatedItem opens nothing.
			if (!(item instanceof DatedItem)) return;

			DatedItem info = (DatedItem) item;
			pushFragment(null, SongSearchResultFragment.DEFAULT_SPEC.searchArtistById(info.artistId, info.artistName));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		switch(button.getId()) {
		case R.id.btn_edit:
			if (isChecked) {
				// Fast scroll is off while editing. It is turned back on only after
				// adapter.refresh() when leaving edit mode.
				listView.setFastScrollEnabled(false);
				listView.setFastScrollAlwaysVisible(false);
			} else {
				adapter.refresh();
				listView.setFastScrollEnabled(true);
				listView.setFastScrollAlwaysVisible(true);
			}
			SectionAdapter a = (FavoriteArtistAdapter) adapter.wrappedAdapter;
			a.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(group.getId()) {
		case R.id.radio_sortorder:
			FavoriteArtistAdapter a = (FavoriteArtistAdapter) adapter.wrappedAdapter;
			switch(checkedId) {
			case R.id.btn_artist_sort:
				// Name order shows section headers and registration-date order hides them. Both
				// sorters are built with 11.
				a.setSorter(new ArtistSortOrder(11));
				a.setHeadersEnabled(true);
				break;
			case R.id.btn_regdate_sort:
				a.setSorter(new SearchFactory(11));
				a.setHeadersEnabled(false);
				break;
			}
			// The swipe wrapper is refreshed first, so it sees the re-sorted rows before the
			// wrapped adapter notifies the list.
			adapter.refresh();
			a.notifyDataSetChanged();
			break;
		}		
	}

	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences pref = appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
		// The help flag defaults to true and is written back as false on every resume. Help is
		// therefore shown only on the first resume where the flag is absent.
		boolean firstLaunch = pref.getBoolean("jp.co.renbezo.spnavi.PREF_LOCAL_FAVARTIST_HELP_FLG", true);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("jp.co.renbezo.spnavi.PREF_LOCAL_FAVARTIST_HELP_FLG", false);
		editor.commit();
		
		if (firstLaunch) {
			new Handler().postDelayed(new BackgroundTask(this, 3), 100);
		} else {
			setHelpVisible(false, false);
		}

		setTitle(appContext.getString(R.string.local_myartist));

		ArrayList<DatedItem> items = FavoriteStore.getFavoriteArtists(appContext);
		
		FavoriteArtistAdapter a = (FavoriteArtistAdapter) adapter.wrappedAdapter;
		// notifyEnabled is turned off before clear and addAll, so the refill is announced by the
		// single notifyDataSetChanged at the end.
		a.notifyEnabled = false;
		a.clear();
		
		// The sorter is set before addAll so the reloaded items follow the current radio choice.
		// If neither button is checked, the previous sorter stays.
		switch (sortGroup.getCheckedRadioButtonId()) {
			case R.id.btn_artist_sort:
				a.setSorter(new ArtistSortOrder(11));
				a.setHeadersEnabled(true);
				break;
			case R.id.btn_regdate_sort:
				a.setSorter(new SearchFactory(11));
				a.setHeadersEnabled(false);
				break;
		}

		a.addAll(items);
		a.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean isRootScreen() {
		// While edit mode is on, back switches it off and returns true instead of asking the base
		// class.
		if (editButton.isChecked()) {
			editButton.setChecked(false);
			return true;
		} else {
			return super.isRootScreen();
		}
	}
}
