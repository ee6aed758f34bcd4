package app.bridge;

import java.util.Date;

import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView;

/**
 * Callbacks from a ZenbelixWebView. Every method takes the originating view as its first argument.
 */
public interface ZenbelixEventListener {
  /**
   * Called by ZenbelixNotifyTask kind 1 with its eight strings in constructor order.
   */
  void onLoginInfo(
      ZenbelixWebView zenbelixWebView,
      String userId,
      String password,
      String jsid,
      String jsSysId,
      String nickname,
      String naviId,
      String age,
      String sexDv);

  /**
   * Called by ZenbelixNotifyTask kind 0. The screen type is None when no code matches the function
   * id.
   */
  void onReserve(
      ZenbelixWebView zenbelixWebView,
      String type,
      String movieId,
      String slc,
      String title,
      String key,
      String solrezaCnt,
      String permit,
      ZenbelixScreenType zenbelixScreenType);

  void onRequestApplicationInfo(ZenbelixWebView zenbelixWebView);

  /**
   * Called by ZenbelixRequestTask kind 0 only after its host check passes.
   */
  void onRequestLoginInfo(ZenbelixWebView zenbelixWebView);

  void onRequestSchedule(
      ZenbelixWebView zenbelixWebView,
      String type,
      String movieId,
      String movieComment,
      String[] tags,
      String thmlPath,
      String songName,
      String singerName,
      Date playDate,
      Date movieEndDate);

  void onSelectMenu(
      ZenbelixWebView zenbelixWebView,
      String slc,
      String keyText,
      ZenbelixScreenType zenbelixScreenType);

  void onOpenMenu(
      ZenbelixWebView zenbelixWebView,
      String artistId,
      String artistName,
      ZenbelixScreenType zenbelixScreenType);

  void onSetStatus(ZenbelixWebView zenbelixWebView, int status);

  /**
   * Called by ZenbelixNotifyTask for every kind other than 0 and 1.
   */
  void onUpdateLoginInfo(
      ZenbelixWebView zenbelixWebView,
      String userId,
      String password,
      String jsid,
      String jsSysId,
      String nickname,
      String naviId,
      String age,
      String sexDv);

  void onUpdateMenus(
      ZenbelixWebView zenbelixWebView,
      ZenbelixScreenType[] zenbelixScreenTypeArr);
}
