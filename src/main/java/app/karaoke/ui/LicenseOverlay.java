/*
 * Holds the license-agreement overlay view for an AppLicenseFragmentActivity and reveals it at
 * most once. show makes the view visible, runs the appear animation if asked, and sets shown so
 * later calls return at once.
 */
package app.karaoke.ui;

import android.view.View;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.AppLicenseFragmentActivity;

public final class LicenseOverlay {
    public static final int[] buttonIds = new int[]{
            R.id.license_show,
            R.id.main_agree,
            R.id.main_disagree
    };

    public final AppLicenseFragmentActivity activity;
    /**
     * Must be assigned before show runs; the constructor does not set it.
     */
    public View view;
    public boolean shown = false;

    public LicenseOverlay(AppLicenseFragmentActivity activity) {
        this.activity = activity;
    }

    public final void show(boolean animate) {
        if (shown) {
            return;
        }

        view.setVisibility(View.VISIBLE);
        if (animate) {
            AppLicenseFragmentActivity.animateAppear(view, 0);
        }
        shown = true;
    }
}
