/*
 * Edits a share message for a song. The screen shows a signature built from the artist, song and
 * KEY_SLC extras plus hashtags, and limits the typed message so that message plus counted
 * signature fit within 140 characters. Closing returns the checkbox state and the message text to
 * the caller as RESULT_OK extras. While resumed it listens to the PairingManager session to tint
 * the system bars, and it follows the sleep-mode setting to keep the screen on. On destroy it
 * hides the keyboard and, when share settings are saved, stores the checkbox state.
 */
package jp.co.renbezo.spnavi.ui.activity;

import app.dispatch.InsetsListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.api.AppMode;
import app.api.AppPrefs;
import app.api.PairingListener;
import app.api.PairingManager;
import app.api.RoomManager;

import jp.co.renbezo.spnavi.R;

import app.karaoke.ui.TextChangeWatcher;

import app.dialog.ErrorDialogs;

import app.support.TaskDispatcher;

import app.media2.AndroidUtil;

public class TwitterEditActivity
        extends FragmentActivity
        implements View.OnClickListener,
        PairingListener {

    /**
     * onCreate registers this activity as the click listener for every id here; onClick only
     * handles btn_close.
     */
    public static final int[] CLOSE_BUTTON_IDS = new int[]{
            R.id.btn_close,
    };

    public  transient EditText       messageInput;  // メッセージの入力フィールド

    public transient CheckBox twitterCheckBox;

    public transient TextView countView;   // 文字数カウント

    /**
     * The number of characters the signature counts against the 140 limit. It is computed in
     * onCreate and sets the input length filter.
     */
    public int signatureLength;            // シグニチャの文字数

    public AppMode viewMode;	// インテントから引き継ぎ
    public InputMethodManager inputMethodManager;

    /**
     * Built at field initialisation with this activity. onCreate attaches it before the initial
     * setText, so it also sees the restored message.
     */
    public final transient TextChangeWatcher textWatcher = new TextChangeWatcher(this, 0);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close: {

                Intent intent = new Intent();
                // The caller reads the checkbox state back from KEY_TWITTER_FLAG and the message
                // from KEY_TWITTER_MESSAGE.
                intent.putExtra("KEY_TWITTER_FLAG", twitterCheckBox.isChecked());
                intent.putExtra("KEY_TWITTER_MESSAGE",  messageInput.getText().toString());

                this.setResult(RESULT_OK, intent);
                finish();
                // Called after finish, so the exit uses the slide-down animation instead of the
                // default transition.
                overridePendingTransition(R.anim.none, R.anim.slide_bottom_out);
                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode keeps the input visible above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        Intent intent = getIntent();
        // Null when the caller omits KEY_VIEWMODE, which leads to the non-SX signature below.
        viewMode = (AppMode)intent.getSerializableExtra("KEY_VIEWMODE");
        setContentView(R.layout.activity_twitter_edit);

        AndroidUtil.logVerbose(getClass().getSimpleName(), "*****************************************");
        AndroidUtil.logVerbose(getClass().getSimpleName(), "onCreate()");


        // クローズボタン
        for(final int id : CLOSE_BUTTON_IDS) {
            findViewById(id).setOnClickListener(this);
        }

        String artist = "";
        String songName = "";
        String slc = "";
        String msg = "";
        boolean twitterFlag = false;

        if (intent != null) {
            songName = intent.getStringExtra("KEY_SONGNAME");
            artist = intent.getStringExtra("KEY_ARTIST");
            slc = intent.getStringExtra("KEY_SLC");
            twitterFlag = intent.getBooleanExtra("KEY_TWITTER", false);
            msg = intent.getStringExtra("KEY_COMMENT");
        }

        // A missing KEY_COMMENT extra becomes empty text, so setText receives a string.
        if(null == msg){
            msg ="";
        }

        String signature = "";

        // SX mode adds a third hashtag to the signature; otherwise only the two base tags are
        // used.
        if (viewMode == AppMode.SX) {
            signature = AndroidUtil.formatSongText(artist, songName, slc,
                    getString(R.string.hash_tag) + " " + getString(R.string.hash_tag_joysound) + " " + getString(R.string.hash_tag_sx));
        } else {
            signature = AndroidUtil.formatSongText(artist, songName, slc,
                    getString(R.string.hash_tag) + " " + getString(R.string.hash_tag_joysound));
        }

        TextView signatureView = (TextView) this.findViewById(R.id.tv_signature);
        signatureView.setText(signature);

        // シグニチャの文字数
        signatureLength = signature.length() - slc.length() + 8;

        messageInput = (EditText)this.findViewById(R.id.et_twitter);
        countView    = (TextView)this.findViewById(R.id.tv_count);

        // The hard cap on typed text. With signatureLength 48, the message allows 140 - 48 = 92
        // characters.
        InputFilter.LengthFilter filter =
                new InputFilter.LengthFilter(140 - signatureLength);

        messageInput.setFilters(new InputFilter[]{filter});
        twitterCheckBox = (CheckBox)findViewById(R.id.check_twitter);
        twitterCheckBox.setChecked(twitterFlag);

        PairingManager mgr = PairingManager.Session;
        FrameLayout header_main = findViewById(R.id.ll_header);

        // The header may be missing from the layout, hence the null check. Its colour reflects
        // pairing at creation only, because onPairingStateChanged does not touch it.
        if(header_main != null) {
            if(mgr.isPaired()) {
                header_main.setBackgroundResource(R.color.color_loginblue);
            } else {
                header_main.setBackgroundResource(R.color.color_logoutred);
            }
        }

        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Posts a TaskDispatcher task to run 200 ms later on this thread's looper.
        new Handler().postDelayed(new TaskDispatcher(this, 22), 200);

        messageInput.addTextChangedListener(textWatcher);
        messageInput.setText(msg);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.app_layout_main), new InsetsListener(this, 16));
    }

    @Override
    public final void onDestroy(){
        AndroidUtil.logVerbose(getClass().getSimpleName(), "onDestroy()");

        super.onDestroy();
        // Hides the keyboard using the input field's window token.
        inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        // The checkbox is saved under jp.co.renbezo.spnavi.twitter.setting only when the
        // share-save setting is on; commit writes synchronously during teardown.
        if(AppPrefs.isShareSaveSetting(getApplicationContext())){
            Context applicationContext = getApplicationContext();
            boolean checked = twitterCheckBox.isChecked();
            SharedPreferences.Editor editor = applicationContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
            editor.putBoolean("jp.co.renbezo.spnavi.twitter.setting", checked);
            editor.commit();
        }
    }

    // 一時停止時に呼ばれる
    @Override
    public final void onPause() {
        super.onPause();
        PairingManager.Session.removeListener(this);
    }

    // 接続状態・スリープ設定に応じて表示を更新する
    @Override
    public final void onResume() {
        super.onResume();
        PairingManager mgr = PairingManager.Session;
        mgr.addListener(this);
        this.onPairingStateChanged(mgr.isPaired());

        Context context = getApplicationContext();

        // Checked again on each resume, so a changed sleep setting takes effect on return.
        if(AppPrefs.isSleepMode(context)){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public final void onStart() {
        AndroidUtil.logDebug(getClass().getSimpleName(), "onStart");
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        AndroidUtil.logDebug(getClass().getSimpleName(), "onStop");
    }

    // ステータスバー・ナビゲーションバーの色をモードと接続状態に合わせる
    @Override
    public final void onPairingStateChanged(boolean isPairingActive) {
        RoomManager roomManager = RoomManager.instance;
        ErrorDialogs.applyStatusBarTint(this, roomManager.getMode(this), isPairingActive);
        ErrorDialogs.applyNavigationBarTint(this, roomManager.getMode(this), isPairingActive);
        roomManager.getMode(this);
    }
}
