/*
 * Starts a keyword search when Enter is pressed in the search box of SearchTopFragment. The typed
 * text, with trailing spaces removed, is checked first. Empty text brings up a dialog asking for a
 * word. Otherwise the text becomes an argument of a new SearchResultFragment, which is pushed onto
 * the fragment stack before the parent is notified.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import jp.co.renbezo.spnavi.R;
import kotlin.jvm.internal.Intrinsics;
import app.dialog2.AppDialogFragment;
import app.util.LogCodes;
import app.media2.AppUtil;

public final class SearchTopKeyListener implements View.OnKeyListener {
    public final SearchTopFragment fragment;

    public SearchTopKeyListener(SearchTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Acts only on key-down of Enter, so one press runs once. The
        // method always returns false, so the event is never consumed.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // The view must be an EditText, since it is cast without a check.
        String searchword = AppUtil.trimTrailingSpaces(((EditText) view).getText().toString());
        boolean empty = TextUtils.isEmpty(searchword);
        SearchTopFragment fragment = this.fragment;
        if (empty) {
            Context ctx = fragment.getContext();
            CharSequence msg = ctx.getText(R.string.dialog_enter_word);
            Context ctx2 = fragment.getContext();
            CharSequence okText = ctx2.getText(R.string.ok);
            AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, msg, okText);
            fragment.showDialog("", dialog);
            return false;
        }
        Intrinsics.checkNotNullParameter(searchword, "keyword");
        // The arguments are attached before the push, so the new fragment has the keyword, the
        // default category "Compound" and the log name for type 1 from its start.
        String searchDefaultCategory = "Compound";
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("SearchResultFragment.SEARCH_WORD", searchword);
        args.putString("SearchResultFragment.SEARCH_DEFAULT_CATEGORY", searchDefaultCategory);
        String logname = LogCodes.toLogName(1);
        args.putString("SearchResultFragment.SEARCH_TYPE_FOR_LOG", logname);
        searchResultFragment.setArguments(args);
        fragment.pushFragment(null, searchResultFragment);
        fragment.notifyParent(19);
        return false;
    }
}
