/*
 * Handles the refine panel of a SongSearchResultFragment, chosen by clickId: 0 to 3 store a sort
 * order and reload the results, 4 opens the panel and any other id closes it.
 */
package app.ui;

import android.view.View;

import app.media2.BitmapUtils;
import app.tasks.SortOrder;
import jp.co.renbezo.spnavi.R;

public final class RefineClickListener implements View.OnClickListener {
    public final int clickId;
    public final SongSearchResultFragment fragment;
    public RefineClickListener(SongSearchResultFragment fragment, final int clickId) {
        this.clickId = clickId;
        this.fragment = fragment;
    }
    public final void onClick(final View view) {
        switch (this.clickId) {
            case 0: {
                final SongSearchResultFragment fragment = this.fragment;
                // The chained assignment stores the order on the fragment before the reload, so
                // the current search items and free contents are reloaded in it; ids 1, 2 and 3 do
                // the same with ReleaseDate, SongName and ArtistName.
                final SortOrder sortOrder = fragment.sortOrder = SortOrder.Popular;
                fragment.loadResults(fragment.searchItems, fragment.freeContents, sortOrder);
                break;
            }
            case 1: {
                final SongSearchResultFragment fragment = this.fragment;
                final SortOrder sortOrder2 = fragment.sortOrder = SortOrder.ReleaseDate;
                fragment.loadResults(fragment.searchItems, fragment.freeContents, sortOrder2);
                break;
            }
            case 2: {
                final SongSearchResultFragment fragment = this.fragment;
                final SortOrder sortOrder3 = fragment.sortOrder = SortOrder.SongName;
                fragment.loadResults(fragment.searchItems, fragment.freeContents, sortOrder3);
                break;
            }
            case 3: {
                final SongSearchResultFragment fragment = this.fragment;
                final SortOrder sortOrder4 = fragment.sortOrder = SortOrder.ArtistName;
                fragment.loadResults(fragment.searchItems, fragment.freeContents, sortOrder4);
                break;
            }
            case 4: {
                final SongSearchResultFragment fragment = this.fragment;
                // The open button stays disabled while the panel is showing and is enabled again
                // by the close case.
                fragment.refineOpenButton.setEnabled(false);
                // The overlay fades in and the panel enters from above, each with its own
                // animation on the fragment's app context.
                BitmapUtils.showWithAnimation(fragment.appContext, fragment.overlayLayout, R.anim.alpha_anim_visible);
                BitmapUtils.showWithAnimation(fragment.appContext, fragment.refineLayout, R.anim.enter_above);
                break;
            }
            default: {
                final SongSearchResultFragment fragment = this.fragment;
                fragment.refineOpenButton.setEnabled(true);
                // Closing reverses both animations, passing null as the last argument of each hide
                // call.
                BitmapUtils.hideWithAnimation(fragment.appContext, fragment.overlayLayout, R.anim.alpha_anim_invisible, null);
                BitmapUtils.hideWithAnimation(fragment.appContext, fragment.refineLayout, R.anim.exit_above, null);
                break;
            }
        }
    }
}
