/*
 * Holds the state of the agree dialog for the license screen: its activity, the yes and no button
 * ids, the inflated view, and a result that starts null.
 */
package app.karaoke.ui;

import android.view.View;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.AppLicenseFragmentActivity;

public final class AgreeAlertDialog {
    public static final int[] agreeButtonIds = {R.id.agree_alert_yes, R.id.agree_alert_no};
    public final AppLicenseFragmentActivity activity;
    public Boolean result = null;
    public View view;

    public AgreeAlertDialog(AppLicenseFragmentActivity appLicenseFragmentActivity) {
        this.activity = appLicenseFragmentActivity;
    }
}
