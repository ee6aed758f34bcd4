/*
 * One TextWatcher shared by several text fields; each instance picks its behavior by the action
 * code set at construction and casts target to match. Action 0 counts remaining characters for
 * TwitterEditActivity, 1 toggles a TextInputLayout end icon, 2 posts a DispatchRunnable2 on a
 * dropdown's edit text, 3 sets end-icon activation before a change, 4 refreshes a TextInputLayout
 * after a change, and 5 updates a SearchView submit button. Other codes drive SearchTopFragment
 * suggestions through a SuggestWordTask posted to the Network handler thread.
 */
package app.karaoke.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.textfield.TextInputLayout;

import app.api.AppMode;
import app.api.NetworkDispatcher;
import app.api.RoomManager;
import app.api.SuggestWordTask;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.BitmapUtils;
import app.media2.HandlerThreadPool;
import app.parser.ItemListHolder;
import app.ui.DispatchRunnable2;
import app.ui.SearchTopFragment;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.TwitterEditActivity;

public final class TextChangeWatcher implements TextWatcher {
    public final int action;
    public final Object target;

    public TextChangeWatcher(Object obj, int i) {
        action = i;
        target = obj;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (action) {
            case 0:
                try {
                    TwitterEditActivity activity = (TwitterEditActivity) target;
                    // Remaining count is 140 minus the signature length and the typed length,
                    // clamped at 0. For example, signature 20 with 100 typed characters shows 20,
                    // and with 130 typed it computes -10 and shows 0.
                    int size = 140 - (activity.signatureLength + s.length());
                    if (size <= 0) {
                        activity.countView.setText(String.valueOf(0));
                        break;
                    } else {
                        activity.countView.setText(String.valueOf(size));
                        return;
                    }
                } catch (Exception e) {
                    AndroidUtil.logError(TextChangeWatcher.class.getSimpleName(), e.getMessage());
                    break;
                }
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            case 5:
                SearchView v = (SearchView) target;
                CharSequence query = v.getQuery();
                boolean isEmpty = TextUtils.isEmpty(query);
                // Submit is enabled only while the query is non-empty.
                v.setSubmitButtonEnabled(!isEmpty);
                int i = 8;
                if (!v.isIconified() && isEmpty) {
                    i = 0;
                }
                s.toString();
                break;
            default:
                // Trimmed text only decides whether the input counts as empty; the untrimmed text
                // is sent as the suggestion prefix.
                String key = AppUtil.trimTrailingSpaces(s.toString());
                int len = key.length();
                SearchTopFragment sf = (SearchTopFragment) target;
                if (len > 0) {
                    if (sf.suggestList != null) {
                        sf.suggestList.setVisibility(View.VISIBLE);
                    }
                    if (sf.clearButton != null) {
                        BitmapUtils.showWithAnimation(sf.getContext(), sf.clearButton, R.anim.alpha_anim_visible);
                    }

                    final Context context = sf.getContext();
                    final String prefix = s.toString();
                    final ItemListHolder client = NetworkDispatcher.apiClient;
                    // The task runs on the Network handler thread and is given a handler bound to
                    // the calling thread's looper.
                    final Handler caller = new Handler(Looper.myLooper());

                    // The two posts differ only in the last argument: 0 in SX mode, 1 in every
                    // other mode.
                    if (RoomManager.instance.getMode(context) == AppMode.SX) {
                        HandlerThreadPool.getHandler("Network").post(new SuggestWordTask(context, prefix, caller, sf,0));
                    } else {
                        HandlerThreadPool.getHandler("Network").post(new SuggestWordTask(context, prefix, caller, sf,1));
                    }
                } else {
                    if (sf.suggestList != null) {
                        sf.suggestList.setVisibility(View.GONE);
                    }
                    if (sf.clearButton != null) {
                        BitmapUtils.hideWithAnimation(sf.getContext(), sf.clearButton, R.anim.alpha_anim_invisible, null);
                    }
                    sf.suggestAdapter.clear();
                }
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (action) {
            case 0:
                return;
            case 1:
                int len = editable.length();
                boolean hasText = len > 0;
                TextInputLayout hc = (TextInputLayout) target;
                if (hasText) {
                    // The end icon is shown only while there is text; the visibility check avoids
                    // setting it again when it is already visible.
                    if (!hc.isEndIconVisible()) {
                        hc.setEndIconVisible(true);
                        return;
                    }
                    return;
                }
                hc.setEndIconVisible(false);
                return;

            case 2:
                textinput.DropdownEndIcon l = (textinput.DropdownEndIcon) target;
                View v = l.getEditText();
                // Posting defers the work until after the current edit is handled; the runnable
                // gets this watcher, the edit text and code 4.
                v.post(new DispatchRunnable2(this, v, 4));
                return;
            case 4:
                TextInputLayout v2 = (TextInputLayout) target;
                v2.refreshDrawableState();
                if (v2.isCounterEnabled()) {
                    v2.setCounterMaxLength(v2.getCounterMaxLength());
                    return;
                }
                return;
            case 3:
                return;

            default:
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        switch (action) {
            case 0:
            case 1:
            case 2:
                return;
            case 3:
                TextInputLayout c = (TextInputLayout) target;
                // The end icon is activated unless the edit text currently masks input with
                // PasswordTransformationMethod; a missing edit text also activates it.
                c.setEndIconActivated(!(c.getEditText() != null && c.getEditText().getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod));
                return;

            default:
                return;
        }
    }

}
