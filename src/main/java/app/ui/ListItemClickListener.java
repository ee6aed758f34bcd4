/*
 * Routes a tap on a search result row to the next screen, with the behaviour chosen by the kind
 * value fixed at construction. Each branch casts the owner to its screen type, reads the tapped
 * row's item from the adapter, ignores item types it does not handle, and pushes a new fragment
 * through the owner's pushFragment. Song taps lead to SongDetailFragment, while artist and tieup
 * taps build a follow-up search through SearchFactory and SongSearchResultFragment.DEFAULT_SPEC.
 * The song, artist and tieup branches of kinds 0 and 2 also record a search result action with
 * AppLogger.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import app.solreza.SongKeyFragment;
import app.dispatch.InvalidStateException;
import app.stamp.AppLogger;
import app.stamp.SearchFactory;
import app.tasks.MatchType;
import app.tasks.SearchItem;
import app.tasks.SearchKind;
import app.tasks.SortOrder;
import backend.AccountManager;
import app.dialog.ErrorDialogs;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.contents.SelectContentActivity;
import model.Artist;
import model.ServiceType;
import model.Song;
import model.Tieup;

/**
 * One item-click handler for several search screens. kind picks the owner type: 0
 * SolrezaSearchFragment, 1 ArtistSearchResultFragment, 2 SearchResultFragment, 3 SongSearchResultFragment,
 * and any other value TieupSearchResultFragment. The owner must be that type or the cast throws.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
	public final int kind;
	public final BaseFragment owner;

	public ListItemClickListener(BaseFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (kind) {
			case 0: {
				// SolrezaSearchFragment
				SolrezaSearchFragment fragment = (SolrezaSearchFragment) owner;
				// The Intrinsics checks throw at once if the value is null, instead of letting the
				// null flow further.
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				Object item = parent.getItemAtPosition(position);
				if (item instanceof Song) {
					Intrinsics.checkNotNullExpressionValue(item, "item");
					Song song = (Song) item;
					AccountManager adapter = fragment.resultAdapter;
					// When a result adapter is present, a song tap opens the key overlay inside
					// SelectContentActivity and returns without pushing a detail screen or
					// logging. The adapter's activity must be a SelectContentActivity, or the cast
					// throws.
					if (adapter != null) {
						Intrinsics.checkNotNullParameter(song, "song");
						SongKeyFragment keyFragment = new SongKeyFragment();
						// The overlay container is shown and raised and the main list is disabled,
						// so the list stops taking item taps while the key fragment is displayed.
						SelectContentActivity contentActivity = (SelectContentActivity) adapter.activity;
						((FrameLayout) contentActivity.findViewById(R.id.key_display_layout)).setVisibility(View.VISIBLE);
						((FrameLayout) contentActivity.findViewById(R.id.key_display_layout)).bringToFront();
						((ListView) contentActivity.findViewById(R.id.list_main)).setEnabled(false);
						// A freshly built SongKeyFragment has not been added yet, so isAdded is
						// false here and the add-and-commit branch is the one taken.
						boolean added = keyFragment.isAdded();
						androidx.fragment.app.FragmentTransaction fragmentManager = contentActivity.getSupportFragmentManager().beginTransaction();
						if (added) {
							fragmentManager.getClass();
							fragmentManager.attach(keyFragment);
						} else {
							fragmentManager.add(R.id.key_set, keyFragment, null);
							fragmentManager.commit();
						}
						// contentSource is static, so the tapped song stays reachable after this
						// listener returns. The title line is then built from
						// ErrorDialogs.getCurrentSong(), with song and artist name joined by a
						// full-width slash.
						SelectContentActivity.contentSource = song;
						((TextView) contentActivity.findViewById(R.id.text_title_artist))
								.setText(ErrorDialogs.getCurrentSong().songName + "／" + ErrorDialogs.getCurrentSong().artist.artistName);
						return;
					}
					fragment.pushFragment(null, SongDetailFragment.newInstance(song.naviGrpId, -1));
					// A searchTypeForLog of 0 means no logging; any other value is passed to
					// AppLogger unchanged.
					int kind = fragment.searchTypeForLog;
					if (kind == 0) {
						return;
					}
					Context context = fragment.appContext;
					String dateStr = fragment.searchTime;
					String word = fragment.searchWord;
					// When logging is on and the search word is null, this throws
					// UninitializedPropertyAccessException instead of logging a null word.
					if (word == null) {
						Intrinsics.throwUninitializedPropertyAccessException("wordSearch");
						throw null;
					}
					int artistId = song.artist.artistId;
					// The fifth argument marks the tapped type (1 song, 2 artist, 3 tieup), and
					// the last three hold the song group id, artist id and tieup id, with zero
					// where unused. For example, an artist with id 42 under log type 2 logs (…, 2,
					// 2, 0, 42, 0).
					AppLogger.logSongSearchResultAction(context, dateStr, word, kind, 1, song.naviGrpId, artistId, 0);
					return;
				}
				boolean isArtist = item instanceof Artist;
				// Items that are neither Song, Artist nor Tieup fall through to the final return
				// with no screen change.
				SearchFactory searchFactory = SongSearchResultFragment.DEFAULT_SPEC;
				if (isArtist) {
					Intrinsics.checkNotNullExpressionValue(item, "item");
					Artist artist = (Artist) item;
					fragment.pushFragment(null, searchFactory.searchGroupArtist(artist));
					int kind = fragment.searchTypeForLog;
					if (kind == 0) {
						return;
					}
					Context context = fragment.appContext;
					String dateStr = fragment.searchTime;
					String word = fragment.searchWord;
					if (word == null) {
						Intrinsics.throwUninitializedPropertyAccessException("wordSearch");
						throw null;
					}
					int artistId = artist.artistId;
					AppLogger.logSongSearchResultAction(context, dateStr, word, kind, 2, 0, artistId, 0);
				} else if (item instanceof Tieup) {
					Intrinsics.checkNotNullExpressionValue(item, "item");
					Tieup tieup = (Tieup) item;
					fragment.pushFragment(null, searchFactory.searchTieup(tieup));
					int kind = fragment.searchTypeForLog;
					if (kind == 0) {
						return;
					}
					Context context = fragment.appContext;
					String dateStr = fragment.searchTime;
					String word = fragment.searchWord;
					if (word == null) {
						Intrinsics.throwUninitializedPropertyAccessException("wordSearch");
						throw null;
					}
					int tieupId = tieup.tieupId;
					AppLogger.logSongSearchResultAction(context, dateStr, word, kind, 3, 0, 0, tieupId);
					return;
				}
				return;
			}
			case 1: {
				// ArtistSearchResultFragment
				ArtistSearchResultFragment fragment = (ArtistSearchResultFragment) owner;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				Object item = parent.getItemAtPosition(position);
				if (!(item instanceof Artist)) {
					return;
				}
				Intrinsics.checkNotNullExpressionValue(item, "item");
				Artist artist = (Artist) item;
				// A displayType of 0 counts as unset and throws. A value of 1 searches the artist
				// alone, 2 adds the artist after the owner's first search item, and any other
				// value throws InvalidStateException.
				int i = fragment.displayType;
				if (i == 0) {
					Intrinsics.throwUninitializedPropertyAccessException("displayType");
					throw null;
				}
				int position2 = (i - 1);
				SortOrder sortOrder = SortOrder.Popular;
				MatchType matchType = MatchType.Exact;
				SearchKind searchKind = SearchKind.SelGroupArtist;
				SearchFactory searchFactory = SongSearchResultFragment.DEFAULT_SPEC;
				SearchItemWithText[] searchItemArr;
				SongSearchResultFragment listFragment;
				if (position2 != 0) {
					if (position2 != 1) {
						throw new InvalidStateException();
					}
					// searchItems must hold at least one entry, since items[0] is read. Its search
					// item is reused but its text is dropped, so the first entry carries null
					// text.
					SearchItemWithText[] items = fragment.searchItems;
					if (items == null) {
						Intrinsics.throwUninitializedPropertyAccessException("searchItems");
						throw null;
					}
					searchItemArr = new SearchItemWithText[2];
					SearchItem firstItem = items[0].searchItem;
					searchItemArr[0] = new SearchItemWithText(firstItem, null);
					String groupStr = String.valueOf(artist.groupArtistId);
					String seqStr = String.valueOf(artist.artistSeq);
					// The artist search item uses the group artist id and the artist sequence as
					// its two strings, with an exact SelGroupArtist match and the artist name as
					// display text.
					SearchItem searchItem2 = new SearchItem(groupStr, seqStr, searchKind, matchType);
					String artistName = artist.artistName;
					searchItemArr[1] = new SearchItemWithText(searchItem2, artistName);
					listFragment = SearchFactory.createListFragment(searchFactory, 1, searchItemArr, sortOrder, false, false, false, 48);
				} else {
					searchItemArr = new SearchItemWithText[1];
					String groupStr = String.valueOf(artist.groupArtistId);
					String seqStr = String.valueOf(artist.artistSeq);
					SearchItem searchItem = new SearchItem(groupStr, seqStr, searchKind, matchType);
					String artistName = artist.artistName;
					searchItemArr[0] = new SearchItemWithText(searchItem, artistName);
					listFragment = SearchFactory.createListFragment(searchFactory, 1, searchItemArr, sortOrder, false, false, false, 48);
				}
				fragment.pushFragment(null, listFragment);
				return;
			}
			case 2: {
				// SearchResultFragment
				SearchResultFragment fragment = (SearchResultFragment) owner;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				// Same flow as kind 0 without the key overlay branch, with the log date and word
				// read from logDate and wordSearch.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof Song) {
					Intrinsics.checkNotNullExpressionValue(item, "item");
					Song song = (Song) item;
					fragment.pushFragment(null, SongDetailFragment.newInstance(song.naviGrpId, -1));
					int kind = fragment.searchTypeForLog;
					if (kind == 0) {
						return;
					}
					Context context = fragment.appContext;
					String dateStr = fragment.logDate;
					String word = fragment.wordSearch;
					if (word == null) {
						Intrinsics.throwUninitializedPropertyAccessException("wordSearch");
						throw null;
					}
					int artistId = song.artist.artistId;
					AppLogger.logSongSearchResultAction(context, dateStr, word, kind, 1, song.naviGrpId, artistId, 0);
					return;
				}
				boolean isArtist = item instanceof Artist;
				SearchFactory searchFactory = SongSearchResultFragment.DEFAULT_SPEC;
				if (isArtist) {
					Intrinsics.checkNotNullExpressionValue(item, "item");
					Artist artist = (Artist) item;
					fragment.pushFragment(null, searchFactory.searchGroupArtist(artist));
					int kind = fragment.searchTypeForLog;
					if (kind == 0) {
						return;
					}
					Context context = fragment.appContext;
					String dateStr = fragment.logDate;
					String word = fragment.wordSearch;
					if (word == null) {
						Intrinsics.throwUninitializedPropertyAccessException("wordSearch");
						throw null;
					}
					int artistId = artist.artistId;
					AppLogger.logSongSearchResultAction(context, dateStr, word, kind, 2, 0, artistId, 0);
				} else if (item instanceof Tieup) {
					Intrinsics.checkNotNullExpressionValue(item, "item");
					Tieup tieup = (Tieup) item;
					fragment.pushFragment(null, searchFactory.searchTieup(tieup));
					int kind = fragment.searchTypeForLog;
					if (kind == 0) {
						return;
					}
					Context context = fragment.appContext;
					String dateStr = fragment.logDate;
					String word = fragment.wordSearch;
					if (word == null) {
						Intrinsics.throwUninitializedPropertyAccessException("wordSearch");
						throw null;
					}
					int tieupId = tieup.tieupId;
					AppLogger.logSongSearchResultAction(context, dateStr, word, kind, 3, 0, 0, tieupId);
					return;
				}
				return;
			}
			case 3: {
				// SongSearchResultFragment
				SongSearchResultFragment fragment = (SongSearchResultFragment) owner;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				Object item = parent.getItemAtPosition(position);
				if (!(item instanceof Song)) {
					return;
				}
				Intrinsics.checkNotNullExpressionValue(item, "item");
				Song song = (Song) item;
				// searchItems is iterated without a check, so it must not be null here.
				SearchItemWithText[] items = fragment.searchItems;

				// go through all query items
				int arrangeType = -1;
				// selSongNo stays -1 unless a service type matches, and -1 is also what the other
				// branches pass to SongDetailFragment.
				int selSongNo = -1;
				for (SearchItemWithText item2 : items) {
					// only genre items are used
					SearchItem searchItem = item2.searchItem;
					if (searchItem.kind != SearchKind.SelGenre) {
						continue;
					}

					// map the genre code to an arrange type
					String q = searchItem.word;
					// Several codes map to one arrange type and unknown codes map to -1; for
					// example, "800012" gives 2.
					switch (q) {
						case "810020": {
							arrangeType = 30;
							break;
						}
						case "800008":
						case "800009":
						case "800010":
							arrangeType = 1;
							break;
						case "800012": {
							arrangeType = 2;
							break;
						}
						case "800011": {
							arrangeType = 3;
							break;
						}
						case "800026": {
							arrangeType = 7;
							break;
						}
						case "800027":
						case "800028":
						case "800029": {
							arrangeType = 10;
							break;
						}
						default: {
							arrangeType = -1;
							break;
						}
					}

					// take the song number of the first service type with this arrange type
					List<ServiceType> serviceTypeList = song.serviceTypeList;
					// Each genre item rescans the list, and a later match overwrites selSongNo,
					// but a later genre with no match leaves an earlier value in place. For
					// example, genre "800012" with service types of arrange type 1 (song no 100)
					// and 2 (song no 200) yields 200. An unknown code looks for arrange type -1.
					ServiceType serviceType;
					for (Iterator<ServiceType> it = serviceTypeList.iterator(); it.hasNext();) {
						serviceType = it.next();
						if (serviceType.arrangeType == arrangeType) {
							selSongNo = serviceType.selSongNo;
							break;
						}
					}
				}

				int groupArtistId = song.naviGrpId;
				fragment.pushFragment(null, SongDetailFragment.newInstance(groupArtistId, selSongNo));
				return;
			}
			default: {
				// TieupSearchResultFragment
				TieupSearchResultFragment fragment = (TieupSearchResultFragment) owner;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				Object item = parent.getItemAtPosition(position);
				if (!(item instanceof Tieup)) {
					return;
				}
				Intrinsics.checkNotNullExpressionValue(item, "item");
				SearchItemWithText[] searchItemArr = new SearchItemWithText[1];
				Tieup tieup = (Tieup) item;
				SearchFactory searchFactory = SongSearchResultFragment.DEFAULT_SPEC;
				String tieupStr = String.valueOf(tieup.tieupId);
				// The tieup id becomes the search word with no second value and an exact SelTieup
				// match; the tieup name is the display text.
				SearchItem searchItem = new SearchItem(tieupStr, null, SearchKind.SelTieup, MatchType.Exact);
				String tieupName = tieup.tieupName;
				searchItemArr[0] = new SearchItemWithText(searchItem, tieupName);
				// Unlike the artist searches, this list is created with 4 and its first flag set
				// to true.
				SongSearchResultFragment listFragment = SearchFactory.createListFragment(searchFactory, 4, searchItemArr, SortOrder.Popular, true, false, false, 48);
				fragment.pushFragment(null, listFragment);
				return;
			}
		}
	}
}
