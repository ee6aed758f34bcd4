/*
 * Runnable that applies a result to a VelreRaMainFragment, taken from the DispatchRunnable's
 * target. Its mode picks the work: mode 0 rebuilds the tab row from the payload list of
 * SelectionItems and selects the first tab, and any other mode shows the internet-unavailable
 * text. It changes views, so it has to run on the UI thread.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import java.util.List;

import app.api.SelectionItem;
import jp.co.renbezo.spnavi.R;
import textinput.ActionClickListener;

public final class TabUpdateTask implements Runnable {

    /**
     * Carries the target fragment and, for mode 0, the list payload.
     */
    public final DispatchRunnable deps;
    public final int mode;

    public TabUpdateTask(DispatchRunnable deps, int mode) {
        this.mode = mode;
        this.deps = deps;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        switch (mode) {
            // Any mode other than 0 only shows the internet-disabled text.
            default: {
                ((VelreRaMainFragment) deps.target).internetDisableText.setVisibility(View.VISIBLE);
                break;
            }
            case 0: {
                VelreRaMainFragment target = (VelreRaMainFragment) deps.target;
                target.internetDisableText.setVisibility(View.GONE);
                LayoutInflater lyt = LayoutInflater.from(target.getContext());
                // Old tabs are removed first so that running again does not add duplicates.
                target.tabLayout.removeAllViews();
                for (SelectionItem item : (List<SelectionItem>) deps.payload) {
                    RadioButton tabView = (RadioButton) lyt.inflate(
                            R.layout.tab_velrera_recommend,
                            target.tabLayout, false);
                    tabView.setText(item.label);
                    // The SelectionItem is stored in the tag so the tab's click listener can tell
                    // which item was tapped.
                    tabView.setTag(item);
                    tabView.setOnClickListener(new ActionClickListener(this, 27));
                    target.tabLayout.addView(tabView);
                }
                // Checking the first tab does not go through its click listener, so onItemSelected
                // is called directly to load the first item.
                if (target.tabLayout.getChildCount() > 0 &&
                        ((List) deps.payload).size() > 0) {
                    ((RadioButton) target.tabLayout.getChildAt(0)).setChecked(true);
                    VelreRaMainFragment.onItemSelected(target,
                            (SelectionItem) ((List) deps.payload).get(0));
                }
                break;
            }
        }
    }
}
