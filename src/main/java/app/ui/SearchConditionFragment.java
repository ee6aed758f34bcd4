/*
 * Text entry screen for one of three searches (song, artist or lyric), chosen by an int in the
 * fragment arguments. onCreate validates that int and sets the title, and onCreateView sets the
 * matching hint and listens to keys on the field. Pressing Enter with a non-blank word builds the
 * matching result fragment and pushes it.
 */
package app.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.dialog2.DialogHelper;
import app.stamp.SearchFactory;
import app.tasks.MatchType;
import app.tasks.SearchItem;
import app.tasks.SearchKind;
import app.tasks.SortOrder;
import app.media2.AppUtil;
import jp.co.renbezo.spnavi.R;
import model.AppHelpers;

/**
 * 検索条件入力.
 */
public final class SearchConditionFragment extends BaseFragment implements View.OnKeyListener {
    /**
     * 1 is song, 2 is artist and 3 is lyric, matching the SearchKind used in onKey. Other values
     * pass validation but get no title or hint, and onKey pushes nothing for them.
     */
    public int searchKind;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments are required, so a missing bundle fails immediately instead of falling back to
        // a default kind.
        if (args == null) {
            throw new IllegalArgumentException("args == null");
        }

        // -1 is the default when the key is absent, so a missing kind is rejected too.
        searchKind = args.getInt("SearchConditionInputFragment.SEARCH_KIND", -1);
        if (searchKind == -1) {
            throw new IllegalArgumentException("SEARCH_KIND:" + searchKind);
        }

        if (searchKind == 1) {
            setTitleRes(R.string.title_musicsearch);
        } else if (searchKind == 2) {
            setTitleRes(R.string.title_artistsearch);
        } else if (searchKind == 3) {
            setTitleRes(R.string.title_lyricsearch);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_condition_input, container, false);

        EditText input = (EditText)v.findViewById(R.id.editText_word);
        if (searchKind == 1) {
            input.setHint(R.string.hint_titlesearch);
        } else if (searchKind == 2) {
            input.setHint(R.string.hint_artistsearch);
        } else if (searchKind == 3) {
            input.setHint(R.string.hint_lyricsearch);
        }

        input.setOnKeyListener(this);

        return v;
    }

    @Override
    public boolean onKey(View v, int code, KeyEvent event) {
        // Only key-down is handled, so one press starts one search rather than two (down and up).
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

        // Key code 66 is KeyEvent.KEYCODE_ENTER. Other keys fall through to return false.
        if (code == 66) {
            if (v.getId() == R.id.editText_word) {
                EditText edittext = (EditText)v;
                String word = edittext.getText().toString();
                // Whitespace-only input counts as empty: it shows a message dialog and pushes
                // nothing. The search itself still uses the untrimmed word.
                if (AppUtil.removeSpaces(word).length() == 0) {
                    DialogHelper.showMessageDialog(getActivity(), -1, R.string.dialog_enter_word);
                    return false;
                }

                BaseFragment f;
                // Popular order is passed by the song and lyric list searches; the artist branch
                // does not use it.
                SortOrder sort = SortOrder.Popular;

                if (searchKind == 1) {
                    // Song search uses a single partial-match item whose display text is the word
                    // itself. Its arguments differ from the lyric branch only in the third boolean
                    // (true here) and the final int (16 here).
                    f = SearchFactory.createListFragment(SongSearchResultFragment.DEFAULT_SPEC,
                                                   2,
                                                   new SearchItemWithText[] {
                                                           new SearchItemWithText(new SearchItem(word,
                                                                                                      null,
                                                                                                      SearchKind.Song,
                                                                                                      MatchType.Partial),
                                                                                  word)
                                                   }, sort, true, false,
                                                   true, 16);
                } else if (searchKind == 2) {
                    // Artist search skips SearchFactory and passes its settings as arguments
                    // instead: display format 1, the same single-item array, and refinable set to
                    // true.
                    SearchItemWithText[] items = { new SearchItemWithText(new SearchItem(word,
                                                       null,
                                                       SearchKind.Artist,
                                                       MatchType.Partial),
                                                                          word) };
                    ArtistSearchResultFragment artistFragment = new ArtistSearchResultFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_DISPLAY_TYPE", AppHelpers.artistDisplayFormatName(1));
                    bundle.putParcelableArray("EXTRA_SEARCH_ITEMS", (Parcelable[]) items);
                    bundle.putBoolean("EXTRA_SEARCH_REFINABLE", true);
                    artistFragment.setArguments(bundle);
                    f = artistFragment;
                } else if (searchKind == 3) {
                    f =
                            SearchFactory.createListFragment(SongSearchResultFragment.DEFAULT_SPEC,
                                                             2,
                                                             new SearchItemWithText[] {
                                                                     new SearchItemWithText(
                                                                             new SearchItem(word,
                                                                                            null,
                                                                                            SearchKind.Lyric,
                                                                                            MatchType.Partial),
                                                                             word)
                                                             },
                                                             sort,
                                                             true,
                                                             false,
                                                             false,
                                                             48);
                } else {
                    // For an unknown kind nothing is pushed.
                    return false;
                }

                pushFragment(null, f);
            }
        }

        // Returning false even after pushing leaves the key event unconsumed, so default key
        // handling still sees it.
        return false;
    }
}
