/*
 * Hosts a stack of BaseFragment screens under a title bar and turns screen requests and the back
 * key into navigator calls. onCreate builds a FragmentNavigator, binds the title, back, close and
 * overlay views, then sends the screen from createFragment to it as the first message. Screens
 * reach the host through the NavigationHost and ChromeHost methods, which forward to pushScreen,
 * navigateTo and the set…Views helpers. onResume registers the pairing and mode listeners and
 * recolours the title bar, and onPause removes them, so the listeners only act while the activity
 * is in the foreground. A back key release goes through tryConsumeBack; if it is not consumed, the
 * activity finishes.
 */
package app.karaoke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.AppMode;
import app.api.AppPrefs;
import app.api.PairingManager;
import app.api.RoomManager;
import app.solreza.ClickHandler;
import androidx.core.view.ViewCompat;
import app.dialog.BaseActivity;
import app.dialog2.AppDialogFragment;
import app.dispatch.InsetsListener;
import app.dialog.ErrorDialogs;
import app.media2.AndroidUtil;
import app.media2.BitmapUtils;
import app.navigation.ChromeHost;
import app.navigation.FragmentNavigator;
import app.navigation.NavigationHost;
import app.navigation.ScreenHost;
import app.ui.BaseFragment;

import jp.co.renbezo.spnavi.R;

/**
 * Subclasses only have to supply the first screen through createFragment; the layout, title bar
 * and back handling are shared here.
 */
public abstract class BaseFunctionActivity extends BaseActivity implements NavigationHost, ChromeHost, ScreenHost {

    /**
     * Stays false unless the launching intent carries the boolean extra read in onCreate.
     */
    public boolean fromUrlScheme; // from getIntent in onCreate

    public View backButton;
    public View closeButton;

    public ViewGroup titleLeft;
    public ViewGroup titleCenter;
    public ViewGroup titleRight;
    public View titleBar;

    public TextView titleText;

    public ViewGroup overlayLayout;
    /**
     * Built in onCreate; the null checks in the navigation methods cover calls made before that
     * point.
     */
    public FragmentNavigator navigator;

    /**
     * Both listeners are kept in final fields so that onPause removes the same instances that
     * onResume added.
     */
    public final ActionCallback pairingListener = new ActionCallback(this, 0);
    public final ModeChangeListener deviceSettingsListener = new ModeChangeListener(this, 0);


    /**
     * Called once in onCreate with the launching intent, and its result becomes the bottom of the
     * screen stack.
     */
    public abstract BaseFragment createFragment(Intent intent);

    /**
     * Does nothing before onCreate has built the navigator; the three animation ids go to the
     * navigator unchanged.
     */
    public final void pushScreen(String screenTag, BaseFragment fragment, int enterAnimId, int exitAnimId, int popExitAnimId) {
        if (navigator != null) {
            navigator.push(screenTag, fragment, enterAnimId, exitAnimId, popExitAnimId);
        }
    }

    /**
     * Returns false only when no navigator exists yet; otherwise it reports true without knowing
     * whether the tag matched a screen.
     */
    @Override
    public final boolean navigateTo(String screenTag) {
        if (navigator == null) return false;
        navigator.navigate(screenTag);
        return true;
    }

    /**
     * Returns true when the back press was used (a root screen absorbs it, or a message went to
     * the navigator) and false when the stack has nothing to pop, which lets the caller finish the
     * activity.
     */
    public final boolean popFragment() {
        if (navigator == null) return false;

        // 表示中のFragmentがバック操作を処理した場合は消費する
        Fragment fragment = navigator.fragmentManager.findFragmentById(navigator.containerId);
        // A root screen absorbs the press, so the stack is not popped and the activity does not
        // close.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).isRootScreen())
            return true;

        // 画面遷移をした場合はtrue
        if (1 < navigator.depth) {
            // With a depth of 2 or more, a message with what 3 goes to the navigator; with depth 1
            // the method falls through to false.
            Message msg = new Message();
            msg.what = 3;
            navigator.sendMessage(msg);
            return true;
        }

        return false;
    }

    /**
     * 画面遷移以外のバック処理が必要な場合に利用する
     * 本メソッドで処理をした場合は、popFragment()は呼ばれないため、
     * 利用側でナビゲーションを発行する必要がある。
     *
     * tryConsumeBack()の中でpopFragment()より前に呼ばれるため、利用側ではポップはしていない状態
     *
     * @return 画面遷移処理をしない場合はtrue
     */
    public boolean shouldInterceptBack() {
        return false;
    }

    // NavigationHost / ChromeHost as BaseFragment calls them: a screen's pop, tag and push go to
    // the navigator; its top views (a home icon) to the left title area, its bottom views (help,
    // favourite, photo buttons) to the right one beside its title, its side views to the center.
    @Override public final boolean isBusy() { return popFragment(); }
    @Override public final void handleCommand(String screenTag) { navigateTo(screenTag); }
    @Override public final void pushWithAnimation(String key, BaseFragment fragment, int enterAnim, int exitAnim, int popAnim) { pushScreen(key, fragment, enterAnim, exitAnim, popAnim); }
    @Override public final void setTopViews(View... views) { setLeftViews(views); }
    // A screen without bottom views forwards null; it goes on as no views, which Kotlin overrides
    // of setRightViews (a non-null vararg) accept.
    @Override public final void setBottomViews(View... views) { setRightViews(views == null ? new View[0] : views); }
    @Override public final void setSideViews(View... views) { setCenterViews(views); }
    @Override public final void setBackEnabled(boolean enabled) { updateBackButton(enabled); }
    /**
     * The busy flag only switches the close button's visibility here; back handling ignores it.
     */
    @Override public final void setBusy(boolean busy) { setCloseButtonVisible(busy); }

    public boolean isSwitchLocked() {
        return false;
    }

    /**
     * The dialog travels as the message object and the target screen's tag goes in the SCREEN_TAG
     * bundle entry, using what 5.
     */
    public final void sendMessageToScreen(String screenTag, AppDialogFragment dialog) {
        if (navigator != null) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = dialog;
            Bundle bundle = new Bundle();
            bundle.putString("SCREEN_TAG", screenTag);
            msg.setData(bundle);
            navigator.sendMessage(msg);
        }
    }

    public final void updateTitleBarColor() {
        // Checks in a fixed order: SX mode takes the SX colour even when a pairing session is
        // active, and the no-pairing colour applies only when neither case holds.
        if (RoomManager.instance.getMode(getApplicationContext()) == AppMode.SX) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.main_color_sx));
        } else if (PairingManager.Session.isPaired()) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.main_color_pairing));
        } else {
            titleBar.setBackgroundColor(getResources().getColor(R.color.main_color_no_pairing));
        }

        // Runs after every recolour, so pending error dialogs also appear each time onResume or a
        // listener calls this method.
        ErrorDialogs.showPending(this);
    }

    /**
     * スクリーンにオーバーレイを表示する
     */
    public void addOverlayView(View view) {
        overlayLayout.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // Visibility follows the child count, so the overlay stays shown while at least one
        // overlay view is left.
        overlayLayout.setVisibility(overlayLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * スクリーンにオーバーレイ表示されていたViewを非表示にする
     */
    public void removeOverlayView(View view) {
        overlayLayout.removeView(view);
        // Removing the last overlay view hides the container, and the views underneath can then
        // receive touches again.
        overlayLayout.setVisibility(overlayLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 閉じるボタンの表示・非表示を切り替え
     */
    public final void setCloseButtonVisible(boolean b) {
        // Both branches animate instead of setting visibility directly, so repeated calls replay
        // the animation.
        if (b)
            BitmapUtils.showWithAnimation(getApplicationContext(), closeButton, R.anim.button_visible);
        else
            BitmapUtils.hideWithAnimation(getApplicationContext(), closeButton, R.anim.button_invisible, null);
    }

    /**
     * A non-null title replaces any center views; a null title still clears the text but leaves
     * the center area as it is.
     */
    @Override
    public final void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleText != null) {
            titleText.setText(title);
        }
        if (title != null && titleCenter != null) {
            titleCenter.removeAllViews();
            titleCenter.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the whole left area on every call; a null array just empties it.
     */
    public final void setLeftViews(View... views) {
        if (titleLeft == null) return;
        titleLeft.removeAllViews();
        if (views != null) {
            for (View v : views) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleLeft.addView(v, lp);
            }
        }
    }

    public final void setCenterViews(View... views) {
        if (titleCenter == null) return;
        titleCenter.removeAllViews();
        if (views != null) {
            // Calls setTitle(null) first. This clears the title text but, because the title is
            // null, does not hide titleCenter, so the views added next stay visible.
            setTitle(null);
            for (View v : views) {
                titleCenter.addView(v);
            }
            titleCenter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Not final, so subclasses may override it; setBottomViews never passes null into it.
     */
    public void setRightViews(View... views) {
        if (titleRight == null) return;
        titleRight.removeAllViews();
        if (views != null) {
            for (View v : views) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleRight.addView(v, lp);
            }
        }
    }

    /**
     * Order matters: the navigator must exist before the first message is sent, and setContentView
     * must run before any findViewById.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtil.logVerbose("BaseTabFragment", "onCreate");
        // A missing extra counts as false.
        fromUrlScheme = getIntent().getBooleanExtra("BaseFunctionActivity.INTENT_KEY_FROM_URL_SCHEME", false);

        navigator = new FragmentNavigator(this, getSupportFragmentManager());

        // Every view field below is looked up from this layout; a layout without these ids would
        // make the calls that follow fail.
        setContentView(R.layout.activity_base_2);

        titleBar = findViewById(R.id.layout_title_bar);
        titleText = findViewById(R.id.text_screen_title);
        titleLeft = findViewById(R.id.layout_title_left);
        titleCenter = findViewById(R.id.layout_title_center);
        titleRight = findViewById(R.id.layout_title_right);
        backButton = findViewById(R.id.btn_back);
        closeButton = findViewById(R.id.btn_close);
        overlayLayout = findViewById(R.id.layout_main_overlay);

        // Starts hidden; updateBackButton in onResume shows it once the stack is deeper than one
        // screen.
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new NavigationClickListener(this, 0));
        closeButton.setOnClickListener(new NavigationClickListener(this, 1));

        overlayLayout.setOnClickListener(new ClickHandler(this, 1));

        // 最初の画面を表示する
        BaseFragment topFragment = createFragment(getIntent());
        // The first screen goes to the navigator as a what 1 message that carries the fragment and
        // a fixed TopFragment tag, rather than through pushScreen.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = topFragment;
        Bundle data = new Bundle();
        data.putString("SCREEN_TAG", "jp.co.renbezo.spnavi.ui.TopFragment");
        msg.setData(data);
        navigator.sendMessage(msg);

        ViewGroup footer = findViewById(R.id.layout_footer);

        // Edge-to-edge drawing lets the layout extend under the system bars, and the insets
        // listener on the main view then receives the insets.
        androidx.activity.EdgeToEdge.enable(this);

        View mainView = findViewById(R.id.app_layout_main);
        ViewCompat.setOnApplyWindowInsetsListener(mainView, new InsetsListener(this, 14));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AndroidUtil.logVerbose("BaseFunctionActivity", "onDestroy");
        // Locks the navigator's pendingMessages list while emptying it, so that messages held back
        // while paused are dropped with the activity.
        synchronized (navigator.pendingMessages) {
            navigator.pendingMessages.clear();
        }
    }


    @Override
    public final void onStart() {
        super.onStart();
        AndroidUtil.logVerbose("BaseFunctionActivity", "onStart");
    }

    @Override
    public final void onStop() {
        super.onStop();
        AndroidUtil.logVerbose("BaseFunctionActivity", "onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        AndroidUtil.logVerbose("BaseFunctionActivity", "onResume");
        // Resumes the navigator, which onPause had marked paused.
        navigator.resume();

        // Keeps the screen on only while the sleep-mode preference is set, and clears the flag
        // otherwise, so a changed preference takes effect on the next resume.
        if (AppPrefs.isSleepMode(getApplicationContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Paired with the removals in onPause, so a resume after a pause does not register the
        // same listener twice.
        PairingManager.Session.addListener(pairingListener);
        RoomManager.instance.addListener(deviceSettingsListener);
        updateTitleBarColor();
        // Passes true so that the button's visibility is recomputed from the current stack depth.
        updateBackButton(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        AndroidUtil.logVerbose("BaseFunctionActivity", "onPause");
        // Marks the navigator paused before the listeners are removed.
        navigator.paused.set(true);
        PairingManager.Session.removeListener(pairingListener);
        RoomManager.instance.removeListener(deviceSettingsListener);
    }

    /**
     * Only logs and refreshes the back button; the position is used for nothing else.
     */
    public final void onPageSelected(int position) {
        AndroidUtil.logVerbose("SpnaviBaseTabFragment", "onPageChanged: " + position);
        updateBackButton(true);
    }

    /**
     * With enabled false the button is always hidden; with true it shows only when a fragment is
     * in the container and the navigator depth is above 1. For example, depth 2 shows it, while
     * depth 1 or an empty container hides it.
     */
    public void updateBackButton(boolean enabled) {
        if (enabled) {
            int count = 0;
            if (navigator != null) {
                Fragment fragment = navigator.fragmentManager.findFragmentById(navigator.containerId);
                if (fragment != null) {
                    // Fragment has found.
                    count = navigator.depth;
                }
            }
            if (count <= 1) {
                BitmapUtils.hideWithAnimation(getApplicationContext(), backButton, R.anim.button_invisible, null);
            } else {
                BitmapUtils.showWithAnimation(getApplicationContext(), backButton, R.anim.button_visible);
            }
        }
        else {
            BitmapUtils.hideWithAnimation(getApplicationContext(), backButton, R.anim.button_invisible, null);
        }
    }

	/**
	 * Order of checks: the root screen first, then the subclass hook, and only then popFragment. A
	 * true result from shouldInterceptBack skips the pop completely.
	 */
	public final boolean tryConsumeBack() {

        // 表示中のFragmentがバック操作を処理した場合は消費する
        Fragment fragment = navigator.fragmentManager.findFragmentById(navigator.containerId);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).isRootScreen())
            return true;

        // 画面遷移以外の処理が必要なときの処理
        // 画面遷移をしない場合はtrue
        if (shouldInterceptBack())
            return true;

		// A false result here means the stack has nothing left to pop, and onKeyUp then finishes
		// the activity.
		return popFragment();
	}

    /**
     * バックキーは画面スタックで処理し、消費されなかった場合はアクティビティを終了する
     *
     * @param keyCode Key code that was pressed.
     * @param event   The KeyEvent object containing full information about the event.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts only on a tracked, uncancelled release, so a back press started elsewhere or
        // cancelled is ignored; every such back release is consumed, whether it pops a screen or
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            if (!tryConsumeBack()) {
                finish();
            }
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

}
