package app.karaoke.ui;

import jp.co.renbezo.spnavi.R;

/**
 * Web画面ツールバーのボタン状態
 */
public final class WebToolbarHolder {
    /** 戻るボタン */
    public Object backButton;
    /** TOPボタン */
    public Object topButton;
    /** リロードボタン */
    public Object reloadButton;
    /** 閉じるボタン */
    public Object closeButton;
    /** ボタンＩＤ一覧 */
    public static final int[] buttonIds = {R.id.web_close, R.id.backpage, R.id.toppage, R.id.reload};

    /**
     * コンストラクタ
     */
    public WebToolbarHolder() {
    }
}
