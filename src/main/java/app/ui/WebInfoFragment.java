/*
 * WebViewFragment variant that hides the home button, makes the web view skip its cache, and
 * colors the bottom bar whenever the theme is updated.
 */
package app.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.co.renbezo.spnavi.R;

public final class WebInfoFragment extends WebViewFragment
{
    @Override
    public void updateTheme() {
        super.updateTheme();

        View layout;
        View view = getView();
        // updateTheme may run before any view exists, so both lookups are null-checked and the
        // color is skipped when either is missing.
        if (view != null) {
            layout = view.findViewById(R.id.layout_bottom);
        } else {
            layout = null;
        }
        if (layout != null) {
            layout.setBackground(new ColorDrawable(appContext.getResources().getColor(R.color.information_web_control_bg)));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The layout comes from the superclass, so each lookup here is null-checked before use.
        View homeButton = view.findViewById(R.id.btn_home);
        if (homeButton != null) {
            homeButton.setVisibility(View.GONE);
        }
        WebView webView = view.findViewById(R.id.mainView);
        WebSettings settings = null;
        if (webView != null) {
            settings = webView.getSettings();
        }
        if (settings != null) {
            // LOAD_NO_CACHE makes the WebView load from the network instead of its cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        return view;
    }

    public WebInfoFragment() {
        super();
    }

    /**
     * kind is passed unchanged to WebViewFragment.
     */
    public WebInfoFragment(int kind) {
        super(kind);
    }
}
