/*
 * Runnable that acts on the RecommendLoader's wrapper according to kind: 0 pushes an
 * InternetVideoSelectFragment under the tag "VideoSelect", and any other value shows a message
 * dialog with a fixed title, the velrera_internet_disable text and an OK button.
 */
package app.ui;

import app.dialog2.AppDialogFragment;
import jp.co.renbezo.spnavi.R;

public final class NoticeTask implements Runnable {
    public final int kind;
    public final RecommendLoader owner;

    public NoticeTask(final RecommendLoader inOwner, final int inKind) {
        kind = inKind;
        owner = inOwner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final InternetVideoSelectFragment internetVideoSelectFragment = new InternetVideoSelectFragment();
                this.owner.wrapper.pushFragment("VideoSelect", internetVideoSelectFragment);
                return;
            default:
                // Both strings are read from the wrapper's appContext at the moment the task runs.
                final AppDialogFragment messageDialog = AppDialogFragment.newMessageDialog("\u3054\u5229\u7528\u306b\u306a\u308c\u307e\u305b\u3093", this.owner.wrapper.appContext.getString(R.string.velrera_internet_disable), this.owner.wrapper.appContext.getString(R.string.ok));
                this.owner.wrapper.showDialog("", messageDialog);
        }
    }
}
