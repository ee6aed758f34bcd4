/*
 * Callback a ZenbelixWebView gives a string when a page loads.
 */
package app.bridge;

import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView;

public interface ZenbelixPageListener {
  void onPageLoaded(ZenbelixWebView view, String str);
}
