package app.navigation;

import android.view.View;

/**
 * A host (activity or tab fragment) that owns the title bar and tool areas around the screens it
 * shows. BaseFragment hands its title, its top, bottom and side views, the back button state and
 * its busy state to the nearest ChromeHost.
 */
public interface ChromeHost {
    void setTitle(CharSequence title);

    void setTopViews(View... views);

    void setBottomViews(View... views);

    void setSideViews(View... views);

    void setBackEnabled(boolean enabled);

    void setBusy(boolean busy);
}
