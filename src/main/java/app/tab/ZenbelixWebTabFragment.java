/*
 * A tab whose only page is one ZenbelixWebFragment created in the constructor. Root state and
 * navigateToTop follow the web view's history rather than the navigator's depth. onSeekPosition
 * and getCount store and return a selected id, which starts at 1.
 */
package app.tab;
import app.ui.BaseFragment;
import app.ui.SeekCallback;

import android.os.Bundle;

public final class ZenbelixWebTabFragment extends app.tab.BaseTabFragment implements app.ui.SeekCallback, app.ui.Refreshable {

    // WebViewフラグメント
    public final app.zenbelix.ZenbelixWebFragment webFragment;
    public int selectedTabId;

    public ZenbelixWebTabFragment() {
        // Created once per tab instance with empty arguments; createPage returns this same object
        // every time.
        webFragment = new app.zenbelix.ZenbelixWebFragment();
        Bundle args = new Bundle();
        webFragment.setArguments(args);
        selectedTabId = 1;
    }


    @Override
    public final void refresh() {

    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final app.ui.BaseFragment createPage() {
        return webFragment;
    }

    @Override
    public final void updateTitleBar() {
        super.updateTitleBar();
    }

    @Override
    public final boolean isAtRoot() {
        // This stays 0 while the web view is not yet created, so the tab counts as at its root.
        int historyCount = 0;
        if (webFragment.webView != null){
            historyCount = webFragment.webView.getCurrentIndex();
        }
        app.media2.AndroidUtil.logVerbose("ZenbelixWebTabFragment", "Web Page Index: " + String.valueOf(historyCount));
        // For example, the first page has index 0 and counts as root, while two further loads give
        // index 2, which shows the back button.
        return historyCount <= 0;
    }

    @Override
    public final boolean navigateToTop() {
        // Steps back one history entry at a time until none remain, then the base class pops the
        // navigator to the top screen.
        while (webFragment.webView != null && webFragment.webView.canGoBack()){
            webFragment.webView.goBack();
        }
        return super.navigateToTop();
    }

    @Override
    public final void onSeekPosition(int position) {
        app.parser.ApiUtils.checkNotNullMessage(position, "type");
        // getCount returns this value.
        selectedTabId = position;
    }

    @Override
    public final int getCount() {
        return selectedTabId;
    }
}
