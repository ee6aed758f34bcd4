/*
 * Applies the entry a user picks from a list dialog to a SongDetailFragment. With tag 0 the pick
 * becomes the record setting. With any other tag it is passed as a SearchCondition to
 * setScoreSetting, and the dialog closes or stays open depending on the outcome. The owner's views
 * are refreshed after each in-range pick.
 */
package app.ui;

import java.util.ArrayList;

import app.dialog2.AppDialogFragment;
import app.dialog2.MultiTypeDialogFragment;
import jp.co.renbezo.spnavi.R;

public final class DialogActionHandler {
    public final ArrayList items;
    public final SongDetailFragment owner;
    public final int tag;
    public DialogActionHandler(final SongDetailFragment owner, final ArrayList items, final int tag) {
        this.tag = tag;
        this.owner = owner;
        this.items = items;
    }
    public final void onAction(final MultiTypeDialogFragment dialog, final int index) {
        final SongDetailFragment owner = this.owner;
        final ArrayList items = this.items;
        switch (this.tag) {
            case 0: {
                // An index at or past the end of items is ignored: nothing is set, the dialog is
                // left as it is and no refresh happens.
                if (index < items.size()) {
                    owner.setRecordSetting((ShareSummaryInfo)items.get(index));
                    owner.updateViews();
                    break;
                }
                break;
            }
            default: {
                if (index < items.size()) {
                    final SearchCondition condition = (SearchCondition)items.get(index);
                    if (owner.setScoreSetting(condition)) {
                        dialog.dismissAllowingStateLoss();
                    } else if (condition.flag) {
                        owner.showDialog("", AppDialogFragment.newMessageDialog(null, owner.appContext.getString(R.string.dialog_text_score_need_zenbelix), owner.appContext.getString(R.string.ok)));
                    } else {
                        dialog.dismissAllowingStateLoss();
                    }
                    owner.updateViews();
                    break;
                }
                break;
            }
        }
    }
}
