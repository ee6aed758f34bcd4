/*
 * Long-press listener that swallows every long press on the view it is attached to: both switch
 * branches return true, which marks the event as handled so no default long-press action runs.
 */
package app.solreza;

import android.view.View;

import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView;

/**
 * WebViewの長押しタップ無効のリスナ.
 */
public final class LongClickConsumer implements View.OnLongClickListener {

    /** 呼び出し元の種別 */
    public final int type;

    public LongClickConsumer(final int type) {
        this.type = type;
    }

    @Override
    public final boolean onLongClick(final View view) {

        /* ロングタップ無効 */
        switch (type) {
            case 0:
                {
                    int mode = SolrezaWebView.INITIAL_MODE;
                    return true;
                }
            default:
                {
                    int mode = ZenbelixWebView.DEFAULT_MODE;
                    return true;
                }
        }
    }

}
