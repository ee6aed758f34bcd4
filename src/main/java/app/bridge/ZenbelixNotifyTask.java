/*
 * Delivers one reserve, login info or login info update notification from a WebBridge's
 * ZenbelixWebView to that view's event listener. Each branch of run takes the view from owner and
 * stops at once if the view has no Context. Otherwise it shows the eight values in a long Toast
 * when the view's debug flag is set, then calls the listener only if one is set. For kind 0 the
 * last string is first turned into a ZenbelixScreenType. Every field is final and set once by the
 * constructor, so one task sends one fixed set of values and can be run again with the same
 * result.
 */
package app.bridge;

import android.content.Context;
import android.widget.Toast;

import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView;


import backend.Codes;

/**
 * One Runnable for three notifications chosen by kind: 0 reserve, 1 login info, and any other
 * value a login info update. For kind 0 the same eight string slots carry type, movie id, slc,
 * title, key, solreza count, permit and function id.
 */
public final class ZenbelixNotifyTask implements Runnable {

  public final String age;
  /**
   * Supplies the view that run reads from and passes to the listener; run throws if it is null.
   */
  public final WebBridge owner;
  public final String jsSysId;
  public final String sexDv;
  public final String jsid;
  public final String nickname;

  /**
   * Only 0 and 1 have their own branch, so 2, -1 or any other value all end in onUpdateLoginInfo.
   */
  public final int kind;
  public final String naviId;
  public final String userId;
  public final String password;

  /**
   * displayName is stored in nickname. kind comes last but decides how run reads every other
   * argument.
   */
  public ZenbelixNotifyTask(
      WebBridge webBridge,
      String userId,
      String password,
      String jsid,
      String jsSysId,
      String displayName,
      String naviId,
      String age,
      String sexDv,
      int kind) {
    this.kind = kind;
    this.owner = webBridge;
    this.userId = userId;
    this.password = password;
    this.jsid = jsid;
    this.jsSysId = jsSysId;
    this.nickname = displayName;
    this.naviId = naviId;
    this.age = age;
    this.sexDv = sexDv;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        {
          WebBridge webBridge = this.owner;
          // Throws before webView is read if owner is null, so a task built without a bridge fails
          // here.
          kotlin.jvm.internal.Intrinsics.checkNotNullParameter(webBridge, "this$0");
          ZenbelixWebView zenbelixWebView = webBridge.webView;
          Context context = zenbelixWebView.getContext();
          // Returning here skips both the debug toast and the listener call, so nothing is
          // delivered.
          if (context == null) {
            return;
          }
          boolean isDebug = zenbelixWebView.debug;
          String type = this.userId;
          String movieId = this.password;
          String slc = this.jsid;
          String title = this.jsSysId;
          String key = this.nickname;
          String solrezaCnt = this.naviId;
          String permit = this.age;
          String functionId = this.sexDv;
          // The toast names the call and puts each value in brackets on its own line, so null
          // shows as [null].
          if (isDebug) {
            StringBuilder sb = new StringBuilder();
            sb.append("requestZenbelixReserve\n");
            sb.append("type[");
            sb.append(type);
            sb.append("]\n");
            sb.append("movie_id[");
            sb.append(movieId);
            sb.append("]\n");
            sb.append("slc[");
            Codes.appendAll(sb, slc, "]\ntitle[", title, "]\nkey[");
            Codes.appendAll(sb, key, "]\ncollabo_cnt[", solrezaCnt, "]\npermit[");
            sb.append(permit);
            sb.append("]\n");
            sb.append("functionId[");
            sb.append(functionId);
            sb.append(']');
            String msg = sb.toString();
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
          }
          // Without a listener the toast may still appear but nothing is delivered.
          ZenbelixEventListener eventListener = zenbelixWebView.getEventListener();
          if (eventListener != null) {
            // Throws if functionId is null, even though the loop's comparison itself would accept
            // null.
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(functionId, "functionId");
            ZenbelixScreenType[] values = ZenbelixScreenType.values();
            int length = values.length;
            // Unknown function ids fall back to None
            ZenbelixScreenType zenbelixScreenType = ZenbelixScreenType.None;
            // Scans the values in declaration order and takes the first whose code equals
            // functionId. Example: "3" stops at History, while "9" matches nothing and leaves
            // None.
            int i = 0;
            while (true) {
              if (i >= length) {
                break;
              }
              ZenbelixScreenType candidate = values[i];
              if (kotlin.jvm.internal.Intrinsics.areEqual(functionId, candidate.code)) {
                zenbelixScreenType = candidate;
                break;
              }
              i++;
            }
            // The view passed on is owner's webView, the same view checked above.
            WebBridge target = this.owner;
            eventListener.onReserve(
                target.webView,
                type,
                movieId,
                slc,
                title,
                key,
                solrezaCnt,
                permit,
                zenbelixScreenType);
          }
          break;
        }
      case 1:
        {
          WebBridge webBridge = this.owner;
          kotlin.jvm.internal.Intrinsics.checkNotNullParameter(webBridge, "this$0");
          ZenbelixWebView zenbelixWebView = webBridge.webView;
          Context context = zenbelixWebView.getContext();
          if (context == null) {
            return;
          }
          boolean isDebug = zenbelixWebView.debug;
          // These locals keep the fields in the order onLoginInfo declares its parameters.
          String userId = this.userId;
          String password = this.password;
          String jsid = this.jsid;
          String jsSysId = this.jsSysId;
          String nickname = this.nickname;
          String naviId = this.naviId;
          String age = this.age;
          String sexDv = this.sexDv;
          if (isDebug) {
            StringBuilder sb = new StringBuilder();
            sb.append("notifyZenbelixLoginInfo\n");
            sb.append("userId[");
            sb.append(userId);
            sb.append("]\n");
            sb.append("pwd[");
            sb.append(password);
            sb.append("]\n");
            sb.append("\n");
            sb.append("jsid[");
            Codes.appendAll(sb, jsid, "]\njs_sysid[", jsSysId, "]\nnickname[");
            Codes.appendAll(sb, nickname, "]\nnavi_id[", naviId, "]\nage[");
            sb.append(age);
            sb.append("]\n");
            sb.append("sex_dv[");
            sb.append(sexDv);
            sb.append(']');
            String msg = sb.toString();
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
          }
          ZenbelixEventListener eventListener = zenbelixWebView.getEventListener();
          if (eventListener != null) {
            WebBridge target = this.owner;
            eventListener.onLoginInfo(
                target.webView, userId, password, jsid, jsSysId, nickname, naviId, age, sexDv);
          }
          break;
        }
      // Same steps as kind 1, but with its own toast title and onUpdateLoginInfo as the callback.
      default:
        {
          WebBridge webBridge = this.owner;
          kotlin.jvm.internal.Intrinsics.checkNotNullParameter(webBridge, "this$0");
          ZenbelixWebView zenbelixWebView = webBridge.webView;
          Context context = zenbelixWebView.getContext();
          if (context == null) {
            return;
          }
          boolean isDebug = zenbelixWebView.debug;
          String userId = this.userId;
          String password = this.password;
          String jsid = this.jsid;
          String jsSysId = this.jsSysId;
          String nickname = this.nickname;
          String naviId = this.naviId;
          String age = this.age;
          String sexDv = this.sexDv;
          if (isDebug) {
            StringBuilder sb = new StringBuilder();
            sb.append("notifyUpdateZenbelixLoginInfo\n");
            sb.append("userId[");
            sb.append(userId);
            sb.append("]\n");
            sb.append("pwd[");
            sb.append(password);
            sb.append("]\n");
            sb.append("\n");
            sb.append("jsid[");
            Codes.appendAll(sb, jsid, "]\njs_sysid[", jsSysId, "]\nnickname[");
            Codes.appendAll(sb, nickname, "]\nnavi_id[", naviId, "]\nage[");
            sb.append(age);
            sb.append("]\n");
            sb.append("sex_dv[");
            sb.append(sexDv);
            sb.append(']');
            String msg = sb.toString();
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
          }
          ZenbelixEventListener eventListener = zenbelixWebView.getEventListener();
          if (eventListener != null) {
            WebBridge target = this.owner;
            eventListener.onUpdateLoginInfo(
                target.webView, userId, password, jsid, jsSysId, nickname, naviId, age, sexDv);
          }
          break;
        }
    }
  }
}
