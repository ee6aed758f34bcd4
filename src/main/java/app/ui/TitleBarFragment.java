/*
 * Web-page fragment that, after the base setup, may put a single tappable icon view into the top
 * bar. It returns early when the application is a SpnaviApplication whose mode is not -1.
 * Otherwise, including when there is no activity, the icon is added.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import textinput.ActionClickListener;

/** A web page (WebViewFragment of the given kind: 0 reads KEY_TITLE and KEY_URL) with a home icon in the title bar. */
public final class TitleBarFragment extends WebViewFragment {
    public TitleBarFragment() {
        super();
    }

    public TitleBarFragment(int kind) {
        super(kind);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // With no activity the check is skipped and the icon is still added.
        if (activity != null) {
            Application applicationContext = activity.getApplication();
            if ((applicationContext instanceof SpnaviApplication)
                    && ((SpnaviApplication) applicationContext).mode != -1)
                return;
        }
        // The no-argument call runs before the call that installs the one-element icon array.
        this.setTopViews();
        View[] views = new View[1];
        views[0] = LayoutInflater.from(this.appContext).inflate(R.layout.layout_titlebar_icon, null, false);
        // Taps go to an ActionClickListener bound to this fragment.
        views[0].setOnClickListener(new ActionClickListener(this, 11));
        this.setTopViews(views);
    }
}
