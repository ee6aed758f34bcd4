/*
 * Lists either a genre tree or a set of special song-list indexes, chosen by mode. Mode 0 loads
 * genres from GenreRepository, fetching them on the Network worker thread when the cached list is
 * empty, and a tapped genre either pushes a nested instance or starts a search for a leaf. Any
 * other mode, 1 from newInstance, reads a category from the arguments, sets title and screen name,
 * loads an index through ThumbnailRepository on each resume, and opens a recommend or special list
 * for a tapped entry. Mode is saved in the instance state and restored before onCreate branches on
 * it.
 */
package app.ui;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.api.AppMode;
import app.api.ContentItem;
import app.api.SpecialIndexEntry;
import app.api.GenreFetchTask;
import app.api.GenreRepository;
import app.api.RoomManager;
import app.api.ThumbnailRepository;
import app.dialog2.ProgressDialogFragment;
import app.media.DispatchCallback;
import app.media2.HandlerThreadPool;
import app.stamp.SearchFactory;
import app.stamp.ViewUtils;
import app.tasks.MatchType;
import app.tasks.SearchItem;
import app.tasks.SearchKind;
import backend.Codes;
import jp.co.renbezo.spnavi.R;
import model.Genre;

public final class CategoryListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Holds a ContentAdapter in mode 0 and a SongListIndexAdapter otherwise; onItemClick casts to
	 * the latter outside mode 0.
	 */
	public ArrayAdapter listAdapter;
	/**
	 * In mode 0 the genre whose children are listed, -1 for the top level; in other modes the
	 * division from 1 to 5.
	 */
	public int selectedGenreId;
	/**
	 * Set at construction and restored in onCreate; every lifecycle method branches on it.
	 */
	public int mode;

	public CategoryListFragment() {
		this(0);
	}

	public CategoryListFragment(int mode) {
		super();
		this.mode = mode;
	}
	
	/**
	 * Stores the category as a priority index, which onCreate maps back to a division by trying
	 * each value from 1 to 5.
	 */
	public static CategoryListFragment newInstance(int cat) {
		CategoryListFragment fragment = new CategoryListFragment(1);
		Bundle args = new Bundle();
		args.putInt("KEY_CATEGORY", Codes.toPriorityIndex(cat));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("MusicListFragment2.MODE", mode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The current mode is the default, so a saved state without the key keeps the
			// constructor's value.
			mode = savedInstanceState.getInt("MusicListFragment2.MODE", mode);
		}
		switch (mode) {
			case 0:
				super.onCreate(savedInstanceState);
				setTitleRes(R.string.title_genre);
				listAdapter = new ContentAdapter(appContext, 0, (byte) 0);

				BaseBundle b = getArguments();
				if (b == null) {
					screenName = "Genre";
					selectedGenreId = -1;
				}
				else {
					selectedGenreId = b.getInt("SearchGenreListFragment.SELECTED_GENRE_ID", -1);
				}
				
				GenreRepository repo = GenreRepository.INSTANCE; 
				Context app = appContext;
				Integer genreId = Integer.valueOf(selectedGenreId);
				// DispatchCallback with code 6 receives the filtered genres, whether delivered at
				// once or after a fetch.
				DispatchCallback cb = new DispatchCallback(this, 6);
				RoomManager m = RoomManager.instance;
				// SX mode reads sxItems and the other mode naviItems; an empty list posts a
				// GenreFetchTask to the Network thread, which replies through a Handler on this
				// looper. The two GenreFetchTask constructors take genreId and the callback in
				// opposite order.
				if (m.getMode(app) == AppMode.SX) {
					repo = GenreRepository.INSTANCE;
					ArrayList sxItems = repo.sxItems;
					if (sxItems.size() == 0) {
						Handler h = new Handler(Looper.myLooper());
						Handler worker = HandlerThreadPool.getHandler("Network");
						worker.post(new GenreFetchTask(repo, app, h, cb, genreId));
					}
					else {
						GenreRepository.filterAndDeliver(cb, genreId, sxItems);
					}
				} else {
					GenreRepository r = GenreRepository.INSTANCE;
					ArrayList naviItems = r.naviItems;
					if (naviItems.size() == 0) {
						Handler h = new Handler(Looper.myLooper());
						Handler worker = HandlerThreadPool.getHandler("Network");
						worker.post(new GenreFetchTask(r, app, h, genreId, cb));
					}
					else if (genreId.intValue() == -1) {
						// With a cached navi list and no selected genre, filtering uses the fixed
						// id 400101 in place of -1.
						GenreRepository.filterAndDeliver(cb, 400101, naviItems);
					}
					else {
						GenreRepository.filterAndDeliver(cb, genreId, naviItems);
					}
				}
				break;

			default:
				super.onCreate(savedInstanceState);
				BaseBundle args = getArguments();
				int pri = args.getInt("KEY_CATEGORY");
				int[] divisions = new int[]{1, 2, 3, 4, 5};
				// Falls back to 5 when no division from 1 to 5 matches the stored priority index.
				int div = 5;
				// For example, if Codes.toPriorityIndex(3) equals pri, div is 3, ds is 2 and the
				// year-ranking title and screen name are set.
				for (int k : divisions) {
					if (Codes.toPriorityIndex(k) == pri) {
						div = k;
						break;
					}
				}
				selectedGenreId = div;
				int ds = (div - 1);
				// The value of (div - 1) picks title and screen name: 1 ranking, 2 year ranking,
				// anything else the recommended list.
				if (ds == 1) {
					setTitleRes(R.string.ranking);
				}
				else if (ds == 2){
					setTitleRes(R.string.agebyyear);
					screenName = "YearRanking";
				}
				else {
					setTitleRes(R.string.recommendlist);
					screenName = "RecommendedSongList";
				}
				int section = div;
				listAdapter = new SongListIndexAdapter(this, appContext, section);
				break;
		}
	}

	@Override
	public void onResume() {
		switch (mode) {
			case 1:
				super.onResume();
				// A progress dialog is shown on every resume before the index for selectedGenreId
				// is requested with callback code 21.
				showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
				ThumbnailRepository repository = ThumbnailRepository.instance;
				Context app = appContext;
				int id = selectedGenreId;
				DispatchCallback cb = new DispatchCallback(this, 21);
				repository.loadIndex(app, id, cb);
				break;
			
			default:
				super.onResume();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Mode 0 breaks out to the shared inflation below; both paths build the same list layout
		// with this adapter and click listener.
		switch (mode) {
			case 0:
				break;

			default:
				View v = inflater.inflate(R.layout.fragment_list_only, container, false);
				ListView listView = (ListView) v.findViewById(R.id.list_main);
				listView.setAdapter(listAdapter);
				listView.setOnItemClickListener(this);
				return v;
		}

		View v = inflater.inflate(R.layout.fragment_list_only, container, false);
		ListView listView = (ListView) v.findViewById(R.id.list_main);
		listView.setOnItemClickListener(this);
		listView.setAdapter(listAdapter);
		return v;
	}

	@Override
	public void onItemClick(AdapterView listView, View v, int position, long id) {
		
		switch (mode) {
			case 0:
				ContentItem item = (ContentItem) listView.getItemAtPosition(position);
				// A genre with children pushes a new mode-0 instance for that genre, keyed by
				// class name plus id so each level gets its own key.
				boolean isNode = item.hasChildren;
				int div = item.id;
				if (isNode) {
					CategoryListFragment targetFragment = new CategoryListFragment(0);
					Bundle args = new Bundle();
					args.putInt("SearchGenreListFragment.SELECTED_GENRE_ID", div);
					targetFragment.setArguments(args);
					String key = CategoryListFragment.class.getName() + div;
					pushFragment(key, targetFragment);
					return;
				}
				else {
					// leafType is item.type minus 1: 0 pushes two genre searches, with last Genre
					// argument 1 and then 5; 1 and 2 open a search dialog; 3 opens a refinable
					// tie-up search; 4 pushes one genre search with 5; any other value does
					// nothing.
					int leafType = (item.type - 1);
					SearchFactory f = SongSearchResultFragment.DEFAULT_SPEC;
					String divStr = String.valueOf(div);
					String text = item.name;
					if (leafType == 0) {
						pushFragment(null, f.searchGenre(new Genre(divStr, text, 1)));
						pushFragment(null, f.searchGenre(new Genre(divStr, text, 5)));
					}
					else {
						SearchKind searchCategory = SearchKind.SelGenre;
						MatchType mt = MatchType.Partial;
						SearchItemWithText spec;
						int division;
						switch (leafType) {
							case 1:
								spec = new SearchItemWithText(new SearchItem(divStr, null, searchCategory, mt), text);
								// division evaluates to 1, so newSearchDialog is called with 1.
								division = (2 - 1);
								if (division == 1) {
									pushFragment(null, ViewUtils.newSearchDialog(1, new SearchItemWithText[] { spec }, true));
								}
								else if (division == 2) {
									pushFragment(null, ViewUtils.newSearchDialog(2, new SearchItemWithText[] { spec }, true));
								}
								else {
									throw new IllegalArgumentException();
								}
								return;
							case 2:
								spec = new SearchItemWithText(new SearchItem(divStr, null, searchCategory, mt), text);
								// division evaluates to 2, so newSearchDialog is called with 2.
								division = (3 - 1);
								if (division == 1) {
									pushFragment(null, ViewUtils.newSearchDialog(1, new SearchItemWithText[] { spec }, true));
								}
								else if (division == 2) {
									pushFragment(null, ViewUtils.newSearchDialog(2, new SearchItemWithText[] { spec }, true));
								}
								else {
									throw new IllegalArgumentException();
								}
								return;
							case 3:
								spec = new SearchItemWithText(new SearchItem(divStr, null, searchCategory, mt), text);
								int sortOrder = (4 - 1);
								// SortOrderTable.table[3] is 1, so this reaches the tie-up branch,
								// which passes the items as a Parcelable array with refinement
								// enabled.
								switch (SortOrderTable.table[sortOrder]) {
									case 1:
										SearchItemWithText[] items = { spec };
										TieupSearchResultFragment refine = new TieupSearchResultFragment();
										Bundle extras = new Bundle();
										extras.putParcelableArray("EXTRA_SEARCH_ITEMS", (Parcelable[]) items);
										extras.putBoolean("EXTRA_SEARCH_REFINABLE", true);
										refine.setArguments(extras);
										pushFragment(null, refine);
										return;
								}
								throw new IllegalArgumentException();
							case 4:
								pushFragment(null, f.searchGenre(new Genre(divStr, text, 5)));
								return;
							default:
								return;
						}
					}
				}
				return;
			default:
				SongListIndexAdapter adapter = (SongListIndexAdapter) listAdapter;
				SpecialIndexEntry entry = adapter.getItem(position);
				String code = entry.id;
				// These two codes open SongListRecommendFragment: the text is split on ### and the
				// parts prefixed <M> and <S> give main and sub titles, e.g. "<M>Top###<S>Week"
				// gives Top and Week. A missing part leaves its title null; a repeated prefix
				// keeps the last one.
				if ("30010".equals(code) || "30012".equals(code)) {
					String[] frags = entry.text.split("###");
					String s_main = null;
					String s_sub = null;
					for (String s : frags) {
						if (s.startsWith("<M>")) {
							s_main = s.substring(3);
						} else if (s.startsWith("<S>")) {
							s_sub = s.substring(3);
						}
					}
					SongListRecommendFragment slr = new SongListRecommendFragment();
					Bundle args = new Bundle();
					args.putString("KEY_SPECIAL_ID", code);
					args.putString("KEY_MAIN_TITLE", s_main);
					args.putString("KEY_SUB_TITLE", s_sub);
					slr.setArguments(args);
					pushFragment(null, slr);
					return;
				} else {
					// Any other entry opens a special list for the current division, code and
					// text.
					pushFragment(null, SpecialListFragment.newInstance(selectedGenreId, code, entry.text));
					return;
				}
		}
	}

}
