/*
 * Callbacks through which a ZenbelixWebView passes a message or URL.
 */
package app.bridge;

import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView;

public interface ZenbelixDialogListener {
  void onShowMessage(ZenbelixWebView view, String str);

  void onShowUrl(ZenbelixWebView view, String str);
}
