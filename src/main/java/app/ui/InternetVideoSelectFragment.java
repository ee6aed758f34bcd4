/*
 * Screen for searching internet videos by a typed word. Pressing Enter in the search box checks
 * the word, hides the keyboard and shows a progress dialog. It then gets a result list from
 * VelreRaDataProvider tied to a ProgressObserver, wraps that list in a new VelreRaAdapter, asks
 * the provider to load, and logs the search. onResume picks the notice text from the playback
 * state, and tapping a row opens a preview fragment for the entry at that position.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.api.ParcelableEntry;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.api.VelreRaDataProvider;
import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.media2.AppUtil;
import app.stamp.AppLogger;
import jp.co.renbezo.spnavi.R;

public final class InternetVideoSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnKeyListener {
    public Handler mainHandler;

    public TextView noticeText;
    public RecyclerView resultList;
    /**
     * Null until the first search, so a newly created view starts with no adapter; a view created
     * again gets the last search's adapter.
     */
    public VelreRaAdapter searchAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 画面のタイトルを設定
        this.setTitleRes(R.string.velrera_title_internet);

        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velrera_select_video_in_internet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        EditText searchWordEdit;
        searchWordEdit = view.findViewById(R.id.edit_search_word);
        searchWordEdit.setOnKeyListener(this);

        resultList = view.findViewById(R.id.list_main);
        resultList.setLayoutManager(new LinearLayoutManager(appContext, RecyclerView.VERTICAL, false));

        // 作成したDecorationインスタンスをRecyclerViewにセット
        TypedArray t = appContext.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // The theme's listDivider drawable separates the rows; it is read before the TypedArray is
        // recycled at the end of this method.
        resultList.addItemDecoration(new DividerItemDecoration(t.getDrawable(0)));
        resultList.setAdapter(searchAdapter);

        noticeText = view.findViewById(R.id.text_internet_notice);

        t.recycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the notice follows the playback state each time the screen
        // comes back.
        if (PlaybackState.instance.active) {
            noticeText.setText(R.string.velrera_internet_notice_without_mobile);
        } else {
            noticeText.setText(R.string.velrera_internet_notice_with_mobile);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ParcelableEntry item;
        VelreRaInternetPreviewFragment fragment;

        // The item is whatever the parent adapter holds at the tapped position, cast to
        // ParcelableEntry.
        item = (ParcelableEntry) parent.getItemAtPosition(position);

        // プレビュー画面に移動します。
        fragment = VelreRaInternetPreviewFragment.newInstance(item);
        pushFragment("VideoPreview", fragment);
    }

    // ===================================================================
    // Listener
    // ===================================================================

    // 検索処理
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled, so one Enter press runs the search once and not again
        // on key-up.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // エンターキーが押された場合、インターネット動画を検索します。

            EditText editText;
            String searchWord;
            InputMethodManager imm;
            int formatType;
            AppDialogFragment dialog;
            ProgressDialogFragment dialog1;
            ProgressObserver observer;
            ArrayList<ParcelableEntry> result;

            // 検索ワードを取得
            editText = (EditText) v;
            searchWord = editText.getText().toString();
            // 検索ワードのチェック
            if (AppUtil.removeSpaces(searchWord).length() == 0) {
                // 検索ワードが入力されていない場合

                // エラーメッセージを出して、処理を中断
                dialog = AppDialogFragment.newMessageDialog(
                        null, appContext.getText(R.string.dialog_enter_word), appContext.getText(R.string.ok));
                showDialog("", dialog);
                return false;
            }

            // ソフトウェアキーボードを閉じる
            imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The search box's window token tells the input method which window's keyboard to
            // hide.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // プログレスダイアログを表示
            dialog1 = ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network);
            showDialog("Progress", dialog1);

            // 検索を実行
            formatType = 0;
            observer = new ProgressObserver(this, 1);
            // observeVideos supplies the list the adapter shows and registers the observer. It is
            // called before loadVideos, so both exist when the load is requested, and each call
            // gets the same formatType and word.
            result = VelreRaDataProvider.instance.observeVideos(appContext, formatType, searchWord, observer);
            // 検索結果リスト用のアダプタを作成
            searchAdapter = new VelreRaAdapter(this, appContext, result);
            // データ取得要求
            VelreRaDataProvider.instance.loadVideos(formatType, searchWord);
            // リスト更新
            resultList.setAdapter(searchAdapter);

            // ログ出力
            if (PairingManager.Session.isPaired()) {
                // When paired, the log carries the room id and IP address from the playback state;
                // otherwise both are empty strings.
                PlaybackState state = PlaybackState.instance;
                AppLogger.logMovieSearch(appContext, searchWord, state.getRoomId(), state.getIpAddress());
            } else {
                AppLogger.logMovieSearch(appContext, searchWord, "", "");
            }
        }
        // false is returned on every path, so this listener never marks the key as consumed.
        return false;
    }
}
