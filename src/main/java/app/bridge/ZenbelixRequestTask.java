/*
 * Answers a page's request for login info or for application info on the WebBridge's
 * ZenbelixWebView. Both branches parse currentUrl and getUrl, and go on only if both have a host
 * and the two hosts are equal. They then need a Context, show a short toast in debug mode and call
 * the matching listener method if one is set.
 */
package app.bridge;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView;


import app.media2.AndroidUtil;

public final class ZenbelixRequestTask implements Runnable {

  public final WebBridge owner;

  /**
   * 0 requests login info; any other value requests application info.
   */
  public final int kind;

  public ZenbelixRequestTask(WebBridge webBridge, int kind) {
    this.kind = kind;
    this.owner = webBridge;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        WebBridge webBridge = this.owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(webBridge, "this$0");
        ZenbelixWebView zenbelixWebView = webBridge.webView;
        // Only pages on the same host as the loaded URL may request this
        String host = Uri.parse(zenbelixWebView.currentUrl).getHost();
        // A URL with no host, such as an opaque one like about:blank, ends the task silently,
        // without the log line a host mismatch gets.
        if (host == null) return;
        String host2 = Uri.parse(zenbelixWebView.getUrl()).getHost();
        if (host2 == null) return;
        // Exact string equality: if currentUrl has host a and getUrl has host b, the request is
        // only logged, and the logged URL is getUrl's.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(host, host2)) {
          AndroidUtil.logInfo(
              "ZenbelixWebView",
              "requestZenbelixLoginInfo url not allowed. [" + zenbelixWebView.getUrl() + "]");
          return;
        }
        Context context = zenbelixWebView.getContext();
        // Stops before the toast and the listener call.
        if (context == null) return;
        // The toast is shown only in debug mode.
        if (zenbelixWebView.debug) Toast.makeText(context, "requestZenbelixLoginInfo", Toast.LENGTH_SHORT).show();
        ZenbelixEventListener eventListener = zenbelixWebView.getEventListener();
        if (eventListener != null) eventListener.onRequestLoginInfo(this.owner.webView);
        break;

      // Same checks as kind 0, but a mismatch is logged under requestApplicationInfo and success
      // calls onRequestApplicationInfo.
      default:
        WebBridge webBridge2 = this.owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(webBridge2, "this$0");
        ZenbelixWebView zenbelixWebView2 = webBridge2.webView;
        String host3 = Uri.parse(zenbelixWebView2.currentUrl).getHost();
        if (host3 == null) return;
        String host4 = Uri.parse(zenbelixWebView2.getUrl()).getHost();
        if (host4 == null) return;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(host3, host4)) {
          AndroidUtil.logInfo(
              "ZenbelixWebView",
              "requestApplicationInfo url not allowed. [" + zenbelixWebView2.getUrl() + "]");
          return;
        }
        Context context2 = zenbelixWebView2.getContext();
        if (context2 == null) return;
        if (zenbelixWebView2.debug) Toast.makeText(context2, "requestApplicationInfo", Toast.LENGTH_SHORT).show();
        ZenbelixEventListener eventListener2 = zenbelixWebView2.getEventListener();
        if (eventListener2 != null)
          eventListener2.onRequestApplicationInfo(this.owner.webView);
        break;
    }
  }
}
