/*
 * Screen for restoring favourite data from a backup key. The user types an eight-character key,
 * and a confirmation dialog carries that key in its arguments. On result 1, a
 * FavDataDownloadFragment is pushed with the same key. The fragment must be created with an
 * arguments bundle, because onCreateView reads auth_key from it to prefill the field.
 */
package app.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.regex.Pattern;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import jp.co.renbezo.spnavi.R;

/**
 * お気に入りデータの復元
 */
public final class FavDataRestoreFragment extends BaseFragment implements View.OnClickListener, ChoiceListener {

    //取得に必要なお気に入り情報のID
    public EditText authKeyInput;

    public FavDataRestoreFragment() {
        super();
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        switch(viewId)
        {
            case R.id.btn_download:
                //認証キーの確認
                String key = authKeyInput.getText().toString();
                // The key must be exactly eight ASCII letters or digits: ab12CD34 passes, while
                // ab12-D34 or a seven-character key brings up the error dialog.
                if(key.length() != 8 || !Pattern.compile("[a-zA-Z0-9]*").matcher(key).matches()) {
                    AppDialogFragment dlg = AppDialogFragment.newMessageDialog(null,
                            appContext.getString(R.string.dialog_msg_not_input_favdata_auth_key),
                            appContext.getString(R.string.ok));
                    // This error dialog gets no callback, so onResult never sees it.
                    showDialog("", dlg);
                }
                else {
                    //確認ダイアログ
                    AppDialogFragment dlg = AppDialogFragment.newMessageDialog(
                            appContext.getString(R.string.dialog_title_download_backup),
                            appContext.getString(R.string.dialog_msg_download_backup),
                            appContext.getString(R.string.cancel),
                            appContext.getString(R.string.ok)
                    );
                    // The key is kept in the dialog's arguments so that onResult can read it back.
                    dlg.getArguments().putString("auth_key", key);
                    dlg.callback = this;
                    showDialog("restore", dlg);
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.restore_title);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_fav_data_restore, container, false);

        //イベント委譲
        result.findViewById(R.id.btn_download).setOnClickListener(this);

        authKeyInput = (EditText)result.findViewById(R.id.edittext_favdata_auth_key);
        authKeyInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // getArguments is not null-checked, so the fragment needs arguments before its view is
        // created.
        Bundle args = getArguments();
        authKeyInput.setText(args.getString("auth_key"));

        return result;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        //状態は保存しない
    }

    //ここからChoiceListener
    @Override
    public final void onResult(AppDialogFragment dialog, int result) {
        String tag = dialog.getTag();
        if("restore".equals(tag)){
            // Only result 1 starts the download; any other result does nothing.
            if(result == 1) {
                //ダウンロード
                Bundle args = dialog.getArguments();
                String key = args.getString("auth_key");

                FavDataDownloadFragment downloader = new FavDataDownloadFragment();
                // The downloader is pushed as a non-tab screen and receives the key under the same
                // auth_key name.
                downloader.isTab = false;
                Bundle params = new Bundle();
                params.putString("auth_key", key);
                downloader.setArguments(params);

                pushFragment(null, downloader);
            }
        }
    }
}
