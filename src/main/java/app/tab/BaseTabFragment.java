/*
 * Hosts a stack of child pages for one tab and drives the host activity's shared title bar.
 * onCreate builds the FragmentNavigator, registers this fragment in the BaseTabActivity's items
 * list, and inflates the settings, switch and back title views and the main menu once.
 * onViewCreated posts the first page from createPage to the navigator. onResume sends the stored
 * title and view arrays back to the activity, puts the menu into the overlay and registers
 * listeners, and onPause undoes the overlay and listener steps. Child pages reach it through the
 * ChromeHost and NavigationHost methods, and dialog and list choices come back through onResult
 * and onSelected.
 */
package app.tab;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.AppMode;
import app.api.PairingManager;
import app.api.RoomManager;
import app.dialog2.AppDialogFragment;
import app.dialog2.AuthCredentialHolder;
import app.dialog2.ListDialogFragment;
import app.dialog2.ChoiceListener;
import app.dialog2.SelectionListener;
import app.karaoke.ui.ActionCallback;
import app.karaoke.ui.BaseTabActivity;
import app.karaoke.ui.ModeChangeListener;
import app.media2.AndroidUtil;
import app.media2.BitmapUtils;
import app.navigation.ChromeHost;
import app.navigation.FragmentNavigator;
import app.navigation.NavigationHost;
import app.navigation.ScreenHost;
import app.ui.BaseFragment;
import app.ui.ClickHandler;
import app.ui.ConfigHolder;
import app.ui.TabTopHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

/**
 * Subclasses must supply createPage and may override isAtRoot, navigateToTop, updateTitleBar and
 * onResume; the other lifecycle methods are final, so the setup order here holds for every tab.
 */
public abstract class BaseTabFragment extends Fragment implements ChoiceListener, SelectionListener, ChromeHost, NavigationHost, ScreenHost {
    /**
     * Starts true, is written by setBackButtonHidden and is read by updateTitleBar, where true
     * lets the back button show when the tab is not at its root.
     */
    public boolean backHidden = true;
    public View backButtonView;
    /**
     * Holds the application context from onAttach, not the activity, because the instance is
     * retained across activity recreation; it is used for inflating views, animations, preferences
     * and the room mode.
     */
    public Context context;
    /**
     * Holds the last value passed to setTitle, even while detached, so that onResume can apply it
     * again.
     */
    public CharSequence title;
    /**
     * Set in onCreateView and kept GONE unless it has children; mainMenuView is its child only
     * between onResume and onPause.
     */
    public ViewGroup overlayLayout;
    /**
     * menuViews, headerViews and footerViews keep the last arrays passed to their setters, because
     * the activity's title areas are shared by all tabs and are cleared with removeAllViews;
     * onResume sends them again.
     */
    public View menuViews[];
    public View headerViews[];
    public View footerViews[];
    public View settingButtonView;
    public View switchTitleView;
    /**
     * Each holder's target is told showMailbox(false, true) when some other tab becomes current.
     */
    public final ArrayList<ConfigHolder> tabs = new ArrayList<>();
    /**
     * Visited by setDetailVisible; each target is told showMailbox(false, true) only when the menu
     * opens.
     */
    public final ArrayList<TabTopHolder> observers = new ArrayList<>();
    /**
     * These three listeners are registered in onResume and removed in onPause: changeHandler with
     * PairingManager.Session, visibilityTask with RoomManager.instance and prefsChangeListener
     * with the "KyoValues" preferences; clickListener is set on the title-bar and menu buttons in
     * onCreate.
     */
    public final ActionCallback changeHandler = new ActionCallback(this, 5);
    public final ModeChangeListener visibilityTask = new ModeChangeListener(this, 3);
    public final PreferenceChangeListener prefsChangeListener = new PreferenceChangeListener(this);
    public final ClickHandler clickListener = new ClickHandler(this, 2);
    public TextView settingCountView;
    public View settingArrowView;
    public View mainMenuView;
    public TextView transferTextView;
    public View helpButtonView;
    /**
     * Set only in onCreate, and only when the application is a SpnaviApplication; while it is
     * null, updateNewBadge always hides the badge.
     */
    public AuthCredentialHolder authHolder;
    /**
     * Null until onCreate; pushPage, navigateTo, navigateToTop and handleBackPressed check for
     * this, but isAtRoot, onPause, onResume and onDestroy expect it to be set.
     */
    public FragmentNavigator pager;

    /**
     * Creates the first page shown in this tab.
     */
    public abstract BaseFragment createPage();

    /**
     * The fragment is looked up by the navigator's current tag, and a missing fragment counts as
     * depth 0. Root means depth 0 or 1: after only the first page, depth 1 gives true, and one
     * push later depth 2 gives false.
     */
    public boolean isAtRoot() {
        FragmentNavigator fragmentNavigator = this.pager;
        Fragment fragment = fragmentNavigator.fragmentManager.findFragmentByTag(fragmentNavigator.current);
        int atRoot = fragment == null ? 0 : fragmentNavigator.depth;
        return atRoot <= 1;
    }

    /**
     * onCreate calls this with the fragment's own tag; the activity can also call it when the
     * selected tab changes.
     */
    public final void onTabChanged(final String tab) {
        AndroidUtil.logVerbose("BaseTabFragment", "onTabChanged:" + tab + " " + this.getTag());
        // When this tab becomes current, each holder is only visited and nothing on screen
        // changes.
        if (tab.equals(this.getTag())) {
            for (ConfigHolder holder : this.tabs) {
                holder.getClass();
            }
            return;
        }

        // When any other tab becomes current, every holder's target hides through
        // showMailbox(false, true).
        for (ConfigHolder holder : this.tabs) {
            holder.target.showMailbox(false, true);
        }
    }

    /**
     * This pops back to the same fixed screen tag that onViewCreated gives the first page, so the
     * tab returns to its first page. It returns false only before onCreate has made the pager.
     */
    public boolean navigateToTop() {
        if (pager == null) {
            return false;
        }

        pager.popBackTo("jp.co.renbezo.spnavi.ui.TopFragment");
        return true;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden menu item gives up its space. This needs onCreate
     * to have run, since helpButtonView is set there.
     */
    public final void setHelpVisible(final boolean visible) {
        if (visible) {
            helpButtonView.setVisibility(View.VISIBLE);
        } else {
            helpButtonView.setVisibility(View.GONE);
        }
    }

    /**
     * This shows or hides mainMenuView and the settings arrow together. animation selects a 100 ms
     * slide from the left instead of an instant visibility change. onPause and onResume call it
     * with (false, false) so that the menu always starts collapsed.
     */
    public final void setDetailVisible(final boolean visible, final boolean animation) {
        if (visible) {
            if (animation) {
                BitmapUtils.showWithAnimation(context, mainMenuView, R.anim.enter_left_100ms);
            } else {
                mainMenuView.setVisibility(View.VISIBLE);
            }
            settingArrowView.setVisibility(View.VISIBLE);
        } else {
            if (animation) {
                BitmapUtils.hideWithAnimation(context, mainMenuView, R.anim.exit_left_100ms, null);
            } else {
                mainMenuView.setVisibility(View.GONE);
            }
            settingArrowView.setVisibility(View.GONE);
        }

        for (TabTopHolder holder : observers) {
            if (visible) {
                holder.target.showMailbox(false, true);
            } else {
                holder.getClass();
            }
        }
    }

    /**
     * Busy state is ignored by this tab container.
     */
    @Override
    public final void setBusy(final boolean busyState) {
    }

    // NavigationHost / ChromeHost as BaseFragment calls them: back and screen tags go to the
    // navigator; top, bottom and side views to the right, centre and left title areas.
    @Override public final boolean isBusy() { return handleBackPressed(); }
    @Override public final void handleCommand(final String screenTag) { navigateTo(screenTag); }
    @Override public final void pushWithAnimation(final String key, final BaseFragment fragment, final int enterAnim, final int exitAnim, final int popAnim) { pushPage(key, fragment, enterAnim, exitAnim, popAnim); }
    @Override public final void setTopViews(final View... views) { setHeaderViews(views); }
    @Override public final void setBottomViews(final View... views) { setMenuViews(views); }
    @Override public final void setSideViews(final View... views) { setFooterViews(views); }
    /**
     * The flag goes straight into setBackButtonHidden, so enabled=true lets the back button show
     * when the tab is off root.
     */
    @Override public final void setBackEnabled(final boolean enabled) { setBackButtonHidden(enabled); }

    /**
     * This acts only on the dialog tagged "play_store" with result 1. onSelected shows that dialog
     * when the messaging app cannot be opened. If no app can handle the market: link either, a
     * message dialog tagged "error" is shown instead.
     */
    @Override
    public final void onResult(final AppDialogFragment f, final int result) {
        if ("play_store".equals(f.getTag()) && result == 1) {
            // LINEアプリのPlayStoreIDを指定してPlayStoreを起動
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.naver.line.android"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                // インテントが発行できなかった場合の処理
                AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, getString(R.string.dialog_title_playstore_start_error), getString(R.string.ok));
                dialog.show(getFragmentManager(), "error");
            }
        }
    }

    /**
     * The root state can change with the page, so the title bar is refreshed after logging.
     */
    public final void onPageChanged(int position) {
        AndroidUtil.logVerbose("BaseTabFragment", "onPageChanged:" + position);

        AndroidUtil.logVerbose("SpnaviBaseTabFragment", "onPageChanged: " + position);

        updateTitleBar();
    }

    /**
     * true means the back press was consumed. If the current page is a BaseFragment that reports
     * isRootScreen, the press is consumed with no navigation. Otherwise, at depth greater than 1,
     * message what=3 is queued on the navigator and the press is consumed. At depth 1 or less it
     * returns false, so the activity can handle back itself.
     */
    public final boolean handleBackPressed() {
        if (pager == null) {
            return false;
        }

        Fragment fragment = pager.fragmentManager.findFragmentByTag(pager.current);
        if (fragment instanceof BaseFragment
                && ((BaseFragment) fragment).isRootScreen()) {
            return true;
        }

        // 前の画面に戻す
        FragmentNavigator navigator = pager;
        if (1 < navigator.depth) {
            Message message = new Message();
            message.what = 3;
            navigator.sendMessage(message);
            return true;
        }
        return false;
    }

    /**
     * Returns the application context stored in onAttach, not the host activity, and null before
     * onAttach.
     */
    @Override
    public final Context getContext() {
        return context;
    }

    /**
     * This has an effect only when the host is a MainTabActivity with a titleCenter area. Non-null
     * views replace the centre content, clear the activity title and make the area visible. null
     * only empties the area and leaves its visibility as it was.
     */
    public final void setMenuViews(final View... views) {
        menuViews = views;

        FragmentActivity activity = getActivity();
        if (activity instanceof MainTabActivity) {
            BaseTabActivity tabActivity = (MainTabActivity) activity;
            ViewGroup viewGroup = tabActivity.titleCenter;
            if (viewGroup != null) {
                viewGroup.removeAllViews();
                if (views != null) {
                    tabActivity.setTitle(null);
                    for (View view : views) {
                        tabActivity.titleCenter.addView(view);
                    }
                    tabActivity.titleCenter.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns true whenever the pager exists, whether or not tag is on the navigator's stack.
     */
    @Override
    public final boolean navigateTo(final String tag) {
        if (pager == null) {
            return false;
        }

        pager.popBackTo(tag);
        return true;
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * setRetainInstance(true) keeps this object, its pager and its inflated views across activity
     * recreation. That is why only the application context is stored here and not the activity.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        AndroidUtil.logVerbose("BaseTabFragment", "onAttach");
        setRetainInstance(true);
        this.context = context.getApplicationContext();
    }

    /**
     * The pager is created first, because every later lifecycle step uses it. Because the instance
     * is retained, onCreate can run again on the same object, so registration in items is skipped
     * when this fragment is already listed.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtil.logVerbose("BaseTabFragment", "onCreate");

        // フラグメント管理オブジェクトの作成
        pager = new FragmentNavigator(this, getChildFragmentManager());

        // Activityに登録
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseTabActivity) {
            ArrayList items = ((BaseTabActivity) activity).items;
            if (!items.contains(this)) {
                items.add(this);
            }

            onTabChanged(getTag());
        }

        // getActivity() must be non-null here; a fragment in onCreate is attached, so this holds.
        Application application = getActivity().getApplication();
        if (application instanceof SpnaviApplication) {
            authHolder = new AuthCredentialHolder(context, SpnaviApplication.repositories, 10);
        }

        android.view.LayoutInflater inflater = LayoutInflater.from(context);
        // UI View作成
        settingButtonView = inflater.inflate(R.layout.layout_titlebar_setting, null, false);
        settingCountView = (TextView) settingButtonView.findViewById(R.id.text_setting_count);
        // The count badge and arrow start hidden; updateNewBadge and setDetailVisible decide when
        // they show.
        settingCountView.setVisibility(View.GONE);
        settingArrowView = settingButtonView.findViewById(R.id.image_setting_arrow);
        settingArrowView.setVisibility(View.GONE);
        settingButtonView.findViewById(R.id.btn_setting).setOnClickListener(clickListener);

        switchTitleView = inflater.inflate(R.layout.layout_titlebar_switch, null, false);

        backButtonView = inflater.inflate(R.layout.layout_titlebar_back, null, false);
        backButtonView.findViewById(R.id.btn_back).setOnClickListener(clickListener);

        // The menu is not attached here; onResume adds it to overlayLayout and onPause removes it.
        mainMenuView = inflater.inflate(R.layout.layout_main_menu, null, false);
        transferTextView = (TextView) mainMenuView.findViewById(R.id.btn_zenbelix_data_transfer);
        helpButtonView = mainMenuView.findViewById(R.id.btn_help);
        mainMenuView.findViewById(R.id.btn_information).setOnClickListener(clickListener);
        mainMenuView.findViewById(R.id.btn_zenbelix_data_transfer).setOnClickListener(clickListener);
        mainMenuView.findViewById(R.id.btn_shop_search).setOnClickListener(clickListener);
        mainMenuView.findViewById(R.id.btn_help).setOnClickListener(clickListener);
        mainMenuView.findViewById(R.id.btn_inquiry).setOnClickListener(clickListener);
        mainMenuView.findViewById(R.id.btn_accountsetting).setOnClickListener(clickListener);
        mainMenuView.findViewById(R.id.btn_applisetting).setOnClickListener(clickListener);
        mainMenuView.findViewById(R.id.btn_stampsetteing).setOnClickListener(clickListener);
        // 「レビューを開く」メニューの設定
        mainMenuView.findViewById(R.id.btn_open_review).setOnClickListener(clickListener);
        mainMenuView.findViewById(R.id.btn_introduction).setOnClickListener(clickListener);
        mainMenuView.findViewById(R.id.btn_aboutkyokunavi).setOnClickListener(clickListener);
        mainMenuView.findViewById(R.id.btn_joysound_free_wifi).setOnClickListener(clickListener);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AndroidUtil.logVerbose("BaseTabFragment", "onCreateView");
        // The overlay starts GONE; onResume makes it visible once the menu has been added.
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        overlayLayout = (ViewGroup) view.findViewById(R.id.layout_overlay);
        overlayLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AndroidUtil.logVerbose("BaseTabFragment", "onDestroy");
        // Drops whatever the navigator still holds in pendingMessages, locking on that same list
        // object, before this fragment is removed from the activity's items.
        synchronized (pager.pendingMessages) {
            pager.pendingMessages.clear();
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseTabActivity) {
            ArrayList items = ((BaseTabActivity) activity).items;
            if (items.contains(this)) {
                items.remove(this);
            }
        }
    }

    /**
     * paused stays true until onResume calls pager.resume().
     */
    @Override
    public final void onPause() {
        super.onPause();
        AndroidUtil.logVerbose("BaseTabFragment", "onPause");

        // フォアグランド停止
        pager.paused.set(true);

        setDetailVisible(false, false);
        // The menu is collapsed without animation and then taken out of the overlay, so onResume
        // can add it again; the overlay stays visible only if other children remain.
        overlayLayout.removeView(mainMenuView);

        if (overlayLayout.getChildCount() > 0) {
            overlayLayout.setVisibility(View.VISIBLE);
        } else {
            overlayLayout.setVisibility(View.GONE);
        }

        context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(prefsChangeListener);

        // These removals mirror the registrations in onResume, so listeners never stay registered
        // while the tab is paused.
        PairingManager.Session.removeListener(changeHandler);
        RoomManager.instance.removeListener(visibilityTask);
    }

    /**
     * Not final, so a subclass can override it; an override must still call super for the title
     * bar, overlay and listeners to be restored.
     */
    @Override
    public void onResume() {
        super.onResume();
        AndroidUtil.logVerbose("BaseTabFragment", "onResume");

        // タイトルの復旧
        setTitle(title);
        setHeaderViews(headerViews);
        setMenuViews(menuViews);

        // フォアグランドへ
        pager.resume();

        setDetailVisible(false, false);
        // addView throws if mainMenuView already has a parent, so this depends on onPause having
        // removed it; -1 is MATCH_PARENT in both directions.
        overlayLayout.addView(mainMenuView, new FrameLayout.LayoutParams(-1, -1));
        if (overlayLayout.getChildCount() > 0) {
            overlayLayout.setVisibility(View.VISIBLE);
        } else {
            overlayLayout.setVisibility(View.GONE);
        }

        // The left area is rebuilt after the menu is restored, and updateTitleBar below then sets
        // the visibility of the back, settings and switch views.
        setFooterViews(footerViews);

        PairingManager.Session.addListener(changeHandler);

        updateTitleBar();

        RoomManager manager = RoomManager.instance;
        manager.addListener(visibilityTask);
        // The help item is shown only in Normal mode.
        setHelpVisible(manager.getMode(context) == AppMode.Normal);

        context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(prefsChangeListener);

        updateNewBadge();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public final void onStart() {
        super.onStart();
        AndroidUtil.logVerbose("BaseTabFragment", "onStart");
    }

    @Override
    public final void onStop() {
        super.onStop();
        AndroidUtil.logVerbose("BaseTabFragment", "onStop");
    }

    /**
     * Runs each time the view is created. It builds the first page and queues it on the navigator
     * as message what=1 with the page as obj. The page is tagged with the same top screen tag that
     * navigateToTop pops back to.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AndroidUtil.logVerbose("BaseTabFragment", "onViewCreated");

        // 最初のフラグメント追加
        FragmentNavigator navigator = this.pager;
        BaseFragment page = createPage();
        Message message = new Message();
        message.what = 1;
        message.obj = page;
        Bundle data = new Bundle();
        data.putString("SCREEN_TAG", "jp.co.renbezo.spnavi.ui.TopFragment");
        message.setData(data);
        navigator.sendMessage(message);
    }

    /**
     * The call is ignored while the pager is null; the three animation resources go to the
     * navigator unchanged.
     */
    public final void pushPage(final String tag, final BaseFragment fragment, final int _enterAnim, final int _exitAnim, final int _popEnterAnim) {
        if (pager != null) {
            pager.push(tag, fragment, _enterAnim, _exitAnim, _popEnterAnim);
        }
    }

    /**
     * The flag is stored even before backButtonView exists. With true, back is GONE at root and
     * VISIBLE off root; with false, back is always GONE.
     */
    public final void setBackButtonHidden(final boolean hidden) {
        backHidden = hidden;
        if (backButtonView == null) {
            return;
        }

        if (hidden) {
            if (isAtRoot()) {
                backButtonView.setVisibility(View.GONE);
            } else {
                backButtonView.setVisibility(View.VISIBLE);
            }
        } else {
            backButtonView.setVisibility(View.GONE);
        }
    }

    /**
     * This acts only when the host is a MainTabActivity. The left area always starts with back,
     * settings and switch, in that order, followed by any given views. For example, two views give
     * an array of five, with the views at indices 3 and 4.
     */
    public final void setFooterViews(final View... views) {
        footerViews = views;

        FragmentActivity activity = getActivity();
        if (activity instanceof MainTabActivity) {
            if (views == null) {
                ((MainTabActivity) activity).setLeftViews(backButtonView, settingButtonView, switchTitleView);
            } else {
                View temp[] = new View[views.length + 3];
                temp[0] = backButtonView;
                temp[1] = settingButtonView;
                temp[2] = switchTitleView;
                for (int i = 0; i < views.length; ++i) {
                    temp[i + 3] = views[i];
                }
                ((MainTabActivity) activity).setLeftViews(temp);
            }
        }
    }

    /**
     * The title is stored before the null check, so a title set while detached is still applied in
     * onResume.
     */
    @Override
    public final void setTitle(final CharSequence title) {
        this.title = title;

        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    public void updateTitleBar() {
        // At root the settings button shows and back hides, and the switch shows only in SX mode.
        // Off root both settings and switch hide, and back shows when backHidden is set, as
        // setBackButtonHidden reads it; if it is not set, back is left as it was.
        if (isAtRoot()) {
            settingButtonView.setVisibility(View.VISIBLE);
            if (RoomManager.instance.getMode(context) == AppMode.SX) {
                switchTitleView.setVisibility(View.VISIBLE);
            } else {
                switchTitleView.setVisibility(View.GONE);
            }
            backButtonView.setVisibility(View.GONE);
        } else {
            settingButtonView.setVisibility(View.GONE);
            switchTitleView.setVisibility(View.GONE);
            if (backHidden) {
                backButtonView.setVisibility(View.VISIBLE);
            }
        }

        // The badge background is level 1 only when the mode is not SX and a pairing session
        // exists; every other case gives level 0.
        if (RoomManager.instance.getMode(context) == AppMode.SX) {
            settingCountView.getBackground().setLevel(0);
        } else if (PairingManager.Session.isPaired()) {
            settingCountView.getBackground().setLevel(1);
        } else {
            settingCountView.getBackground().setLevel(0);
        }
    }

    /**
     * This fills the activity's titleRight area, with each view at wrap_content size. Unlike
     * setMenuViews, it does not touch the activity title or the area's visibility.
     */
    public final void setHeaderViews(final View... views) {
        headerViews = views;

        android.app.Activity activity = getActivity();
        if (activity instanceof MainTabActivity) {
            BaseTabActivity tabActivity = (MainTabActivity) activity;
            ViewGroup viewGroup = tabActivity.titleRight;
            if (viewGroup != null) {
                viewGroup.removeAllViews();
                if (views != null) {
                    for (View view : views) {
                        viewGroup.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        }
    }

    /**
     * The count badge and the NEW icon on the transfer menu item show only when authHolder exists
     * and the current time is before a fixed deadline. Otherwise both are hidden and the item's
     * compound drawables are cleared.
     */
    public final void updateNewBadge() {
        try {
            // 期限日時まではNEWアイコンを表示
            if (authHolder != null) {
                String firstSignDay = "2022/01/10 23:59:59";

                // The pattern and Locale.US are fixed, so parsing does not depend on the device
                // locale.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.US);
                Date firstSignDate = format.parse(firstSignDay);
                Date todayDate = new Date();
                if (todayDate.before(firstSignDate)) {
                    settingCountView.setVisibility(View.VISIBLE);
                    transferTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_new, 0);
                    return;
                }
            }
            settingCountView.setVisibility(View.GONE);
            transferTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } catch (ParseException e) {
            // The checked ParseException is rethrown unchecked, so this method declares no throws
            // clause.
            throw sneakyThrow(e);
        }
    }

    /**
     * This handles only the list tagged "introduction"; ids other than 0, 1 and 2 do nothing.
     */
    @Override
    public final void onSelected(final ListDialogFragment frgm, final int id) {
        if ("introduction".equals(frgm.getTag())) {
            switch (id) {
                case 0: {
                    try {
                        Intent lineIntent = new Intent(Intent.ACTION_VIEW);
                        // The introduction text is URL-encoded as UTF-8 before it goes into the
                        // URI, so URLEncoder turns spaces into '+'. Java always supports UTF-8, so
                        // the UnsupportedEncodingException branch is empty.
                        lineIntent.setData(Uri.parse("line://msg/text/" + URLEncoder.encode(getString(R.string.introduction_line), "utf-8")));
                        startActivity(lineIntent);
                    } catch (UnsupportedEncodingException e) {
                    } catch (ActivityNotFoundException ane) {
                        // LINEがインストールされていない
                        AppDialogFragment dialog = AppDialogFragment.newMessageDialog(getString(R.string.dialog_title_ext_app_none), getString(R.string.dialog_msg_ext_app_none), getString(R.string.cancel), getString(R.string.ok));
                        // The store dialog reports back to onResult through this listener; its
                        // "play_store" tag is what onResult checks.
                        dialog.resultListener = this;
                        dialog.show(getFragmentManager(), "play_store");
                    }
                }
                break;

                case 1: {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // This shares plain text through any app that accepts ACTION_SEND.
                    intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.introduction_twitter));
                    startActivity(intent);
                }
                break;

                case 2: {
                    startActivity(AndroidUtil.createMailIntent(getString(R.string.introduction_mail_title), getString(R.string.introduction_mail_body)));
                }
                break;
            }
        }
    }

    /**
     * The unchecked cast to T is erased, so the checked exception is thrown without being
     * declared. The RuntimeException return type lets callers write throw sneakyThrow(e), so the
     * compiler treats the call site as ending there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
