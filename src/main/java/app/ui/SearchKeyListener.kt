/*
 * Reacts to Enter in a search word field on one of five result screens, picked by the integer mode
 * given at construction, which also fixes the type the owner fragment is cast to. On a key-down
 * Enter it passes the typed text through an AppUtil helper and, if the result is empty, shows a
 * message dialog through the owner. In modes 1 to 4 a non-empty word becomes a partial-match
 * search item, paired with a first item taken from the owner, and a new result fragment carrying
 * both is pushed under a tag ending in "_refine". Mode 0 only checks for empty input and pushes
 * nothing. Every path returns false, so the key event is never consumed and the field's own key
 * handling still runs.
 */
package app.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import app.dialog2.AppDialogFragment
import app.media2.AppUtil
import app.stamp.SearchFactory
import app.tasks.MatchType
import app.tasks.SearchItem
import app.tasks.SearchKind
import jp.co.renbezo.spnavi.R
import model.AppHelpers

/**
 * The mode must match the owner's concrete fragment type; a mismatch makes the cast in that branch
 * throw ClassCastException at the first key event.
 */
class SearchKeyListener(private val owner: BaseFragment, private val mode: Int) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        when (mode) {
            0 -> {
                // Mode 0 only validates: a non-empty word falls through to return false without
                // any navigation here.
                val owner = owner as SolrezaSearchFragment
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        val et = v as EditText
                        // Only an empty result after the helper triggers the dialog; the dialog is
                        // shown with an empty tag.
                        if (TextUtils.isEmpty(AppUtil.removeSpaces(et.text.toString()))) {
                            owner.showDialog("", AppDialogFragment.newMessageDialog(null, owner.context!!.getText(R.string.dialog_enter_word), owner.context!!.getText(R.string.ok)))
                        }
                    }
                }
                return false
            }
            1 -> {
                val owner = owner as ArtistSearchResultFragment
                // This guard tolerates a null event or view and reacts only to the view whose id
                // is editText_word, so other fields sharing this listener are ignored.
                if (event != null && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER && v != null && v.id == R.id.editText_word) {
                    // Mode 1 uses the trailing-space helper, whereas modes 0, 2, 3 and 4 use
                    // removeSpaces, so the two paths can judge the same text differently.
                    val word = AppUtil.trimTrailingSpaces((v as EditText).text.toString())
                    if (TextUtils.isEmpty(word)) {
                        owner.showDialog("", AppDialogFragment.newMessageDialog(null, owner.appContext.getString(R.string.dialog_enter_word), owner.appContext.getString(R.string.ok)))
                        return false
                    }

                    // The refined search keeps the owner's first search item and adds one Artist
                    // partial-match item; for a word "abc" the array is [searchItems[0],
                    // item("abc", Artist, Partial)] with "abc" as display text.
                    val items = arrayOf(owner.searchItems.get(0), SearchItemWithText(SearchItem(word, null, SearchKind.Artist, MatchType.Partial), word))
                    val frag = ArtistSearchResultFragment()
                    val args = Bundle()
                    // The display type is passed as a name string produced by AppHelpers, not as
                    // the raw value.
                    args.putString("EXTRA_DISPLAY_TYPE", AppHelpers.artistDisplayFormatName(owner.displayType))
                    args.putParcelableArray("EXTRA_SEARCH_ITEMS", items)
                    // The pushed screen receives false under EXTRA_SEARCH_REFINABLE.
                    args.putBoolean("EXTRA_SEARCH_REFINABLE", false)
                    frag.arguments = args
                    // The push tag is the fragment's class name with "_refine" appended.
                    owner.pushFragment(ArtistSearchResultFragment::class.java.name + "_refine", frag)
                }
                return false
            }
            2 -> {
                val owner = owner as SearchResultFragment
                if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    val et = v as EditText
                    val word = AppUtil.removeSpaces(et.text.toString())
                    if (TextUtils.isEmpty(word)) {
                        owner.showDialog("", AppDialogFragment.newMessageDialog(null, owner.context!!.getText(R.string.dialog_enter_word), owner.context!!.getText(R.string.ok)))
                        return false
                    }

                    val frag: SongSearchResultFragment
                    // The checked radio button decides the SearchKind of the second item; with
                    // none of the four buttons checked, the branch returns without pushing.
                    when (owner.radioSearchKind.checkedRadioButtonId) {
                        R.id.radio_title -> {
                            // Mode 2 rebuilds the first item from owner.wordSearch and the
                            // category's search kind rather than reusing a stored item, so the
                            // pair is [item(wordSearch, category kind), item(word, Song)].
                            val items = arrayOf(SearchItemWithText(SearchItem(owner.wordSearch, null, owner.category.searchKind, MatchType.Partial), owner.wordSearch), SearchItemWithText(SearchItem(word, null, SearchKind.Song, MatchType.Partial), word))
                            // The four branches differ only in the SearchKind of the second item;
                            // the factory call passes false where mode 3 passes
                            // owner.freeContents, and 48 where mode 3 passes 32.
                            frag = SearchFactory.createListFragment(SongSearchResultFragment.DEFAULT_SPEC, 2, items, owner.sortOrder, false, false, false, 48)
                        }
                        R.id.radio_artist -> {
                            val items = arrayOf(SearchItemWithText(SearchItem(owner.wordSearch, null, owner.category.searchKind, MatchType.Partial), owner.wordSearch), SearchItemWithText(SearchItem(word, null, SearchKind.Artist, MatchType.Partial), word))
                            frag = SearchFactory.createListFragment(SongSearchResultFragment.DEFAULT_SPEC, 2, items, owner.sortOrder, false, false, false, 48)
                        }
                        R.id.radio_tieup -> {
                            val items = arrayOf(SearchItemWithText(SearchItem(owner.wordSearch, null, owner.category.searchKind, MatchType.Partial), owner.wordSearch), SearchItemWithText(SearchItem(word, null, SearchKind.Tieup, MatchType.Partial), word))
                            frag = SearchFactory.createListFragment(SongSearchResultFragment.DEFAULT_SPEC, 2, items, owner.sortOrder, false, false, false, 48)
                        }
                        R.id.radio_lyric -> {
                            val items = arrayOf(SearchItemWithText(SearchItem(owner.wordSearch, null, owner.category.searchKind, MatchType.Partial), owner.wordSearch), SearchItemWithText(SearchItem(word, null, SearchKind.Lyric, MatchType.Partial), word))
                            frag = SearchFactory.createListFragment(SongSearchResultFragment.DEFAULT_SPEC, 2, items, owner.sortOrder, false, false, false, 48)
                        }
                        else -> return false
                    }
                    // Navigation happens only after one of the four radio branches has assigned
                    // frag, which Kotlin's definite-assignment check requires for the val.
                    owner.pushFragment(SongSearchResultFragment::class.java.name + "_refine", frag)
                    return false
                }
                return false
            }
            3 -> {
                val owner = owner as SongSearchResultFragment
                if (event != null && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER && v != null && v.id == R.id.editText_word) {
                    val word = AppUtil.removeSpaces((v as EditText).text.toString())
                    if (TextUtils.isEmpty(word)) {
                        owner.showDialog("", AppDialogFragment.newMessageDialog(null, owner.appContext.getString(R.string.dialog_enter_word), owner.appContext.getString(R.string.ok)))
                        return false
                    }

                    val frag: SongSearchResultFragment
                    // Mode 3 reads its choice from searchKindGroup instead of radioSearchKind.
                    when (owner.searchKindGroup.checkedRadioButtonId) {
                        R.id.radio_title -> {
                            // Unlike mode 2, the first item is the owner's existing
                            // searchItems[0], and the second comes from
                            // SearchFactory.makeSearchItem rather than a hand-built
                            // SearchItemWithText.
                            val items = arrayOf(owner.searchItems.get(0), SearchFactory.makeSearchItem(word, SearchKind.Song))
                            // The owner's freeContents flag is carried over to the new list
                            // fragment.
                            frag = SearchFactory.createListFragment(SongSearchResultFragment.DEFAULT_SPEC, 2, items, owner.sortOrder, false, owner.freeContents, false, 32)
                        }
                        R.id.radio_artist -> {
                            val items = arrayOf(owner.searchItems.get(0), SearchFactory.makeSearchItem(word, SearchKind.Artist))
                            frag = SearchFactory.createListFragment(SongSearchResultFragment.DEFAULT_SPEC, 2, items, owner.sortOrder, false, owner.freeContents, false, 32)
                        }
                        R.id.radio_tieup -> {
                            val items = arrayOf(owner.searchItems.get(0), SearchFactory.makeSearchItem(word, SearchKind.Tieup))
                            frag = SearchFactory.createListFragment(SongSearchResultFragment.DEFAULT_SPEC, 2, items, owner.sortOrder, false, owner.freeContents, false, 32)
                        }
                        R.id.radio_lyric -> {
                            val items = arrayOf(owner.searchItems.get(0), SearchFactory.makeSearchItem(word, SearchKind.Lyric))
                            frag = SearchFactory.createListFragment(SongSearchResultFragment.DEFAULT_SPEC, 2, items, owner.sortOrder, false, owner.freeContents, false, 32)
                        }
                        else -> return false
                    }
                    owner.pushFragment(SongSearchResultFragment::class.java.name + "_refine", frag)
                }
                return false
            }
            else -> {
                // Any mode other than 0 to 3 lands here, so the owner must then be a
                // TieupSearchResultFragment.
                val owner = owner as TieupSearchResultFragment
                // The same null-tolerant, editText_word-only guard as modes 1 and 3.
                if (event != null && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER && v != null && v.id == R.id.editText_word) {
                    val word = AppUtil.removeSpaces((v as EditText).text.toString())
                    if (TextUtils.isEmpty(word)) {
                        owner.showDialog("", AppDialogFragment.newMessageDialog(null, owner.appContext.getString(R.string.dialog_enter_word), owner.appContext.getString(R.string.ok)))
                        return false
                    }

                    // The second item is a Tieup partial-match item for the word, paired with the
                    // owner's first search item.
                    val items = arrayOf(owner.searchItems[0], SearchItemWithText(SearchItem(word, null, SearchKind.Tieup, MatchType.Partial), word))
                    val frag = TieupSearchResultFragment()
                    val args = Bundle()
                    // Unlike mode 1, no display type argument is added to the bundle.
                    args.putParcelableArray("EXTRA_SEARCH_ITEMS", items)
                    args.putBoolean("EXTRA_SEARCH_REFINABLE", false)
                    frag.arguments = args
                    // The tag follows the same class name plus "_refine" pattern as the other
                    // modes.
                    owner.pushFragment(TieupSearchResultFragment::class.java.name + "_refine", frag)
                }
                return false
            }
        }
    }
}
