/*
 * Abstract base for a tab's top screen that surrounds the content a subclass supplies through
 * createContentView with three title bar views (user icon, mail, pairing) and a mailbox panel
 * hosting a child MailboxFragment. onCreate builds the title bar views and the mailbox fragment,
 * onCreateView wraps the content, and onViewCreated adds the mailbox fragment into the panel.
 * Between onStart and onStop the fragment registers with the parent BaseTabFragment and the
 * pairing session, and each pairing change refreshes the title bar through updateTitlebarState.
 * showMailbox opens or closes the panel together with its arrow.
 */
package app.ui;
import app.media2.AppLog;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.AppMode;
import app.api.PairingListener;
import app.api.PairingManager;
import app.api.RoomManager;
import app.di.AppDependencies;
import app.karaoke.ui.ActionCallback;
import app.media2.BitmapUtils;
import app.push.CallbackWrapper;
import app.tab.BaseTabFragment;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import trackers.MovieViewModel;

public abstract class TabTopBaseFragment extends BaseFragment implements PairingListener {
    public MovieViewModel bannerLoader;
    public View infoNewBadge;
    public MailboxFragment mailFragment;
    public ImageView mailArrowView;
    public TextView mailCountView;
    public View mailboxView;
    public ImageView pairingIconView;
    public View[] titlebarViews;
    /**
     * Read once in onCreate from RoomManager; it picks the mailbox argument and the title bar
     * branch.
     */
    public AppMode userMode;
    public ImageView userIconView;
    /**
     * Added to the pairing session in onStart and removed in onStop.
     */
    public final ActionCallback sessionListener = new ActionCallback(this, 4);
    public final TabTopClickListener titlebarClickListener = new TabTopClickListener(this, 0);
    public final TabTopClickListener infoClickListener = new TabTopClickListener(this, 1);
    /**
     * This and parentTabListener sit in the parent's observers and tabs lists only between onStart
     * and onStop.
     */
    public final TabTopHolder parentMailboxListener = new TabTopHolder(this);
    public final ConfigHolder parentTabListener = new ConfigHolder(this);

    @Override
    public boolean isRootScreen() {
        // When the panel is visible, this hides it with animation and reports true; otherwise it
        // reports false and changes nothing.
        if (this.mailboxView.getVisibility() != View.VISIBLE) {
            return false;
        }
        showMailbox(false, true);
        return true;
    }

    public abstract View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    @Override
    public final void pushWithAnimation(String key, BaseFragment fragment, int enterAnimation, int exitAnimation, int popAnimation) {
        // The caller's animation arguments are ignored in favor of enter_right, exit_left and
        // none. Pushing also closes the mailbox without animation and hides the parent's detail
        // view.
        super.pushWithAnimation(key, fragment, R.anim.enter_right, R.anim.exit_left, R.anim.none);
        showMailbox(false, false);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseTabFragment) {
            ((BaseTabFragment) parentFragment).setDetailVisible(false, true);
        }
    }

    /**
     * A true show opens the panel and a false one hides it. animate chooses an animated or
     * instant change.
     */
    public final void showMailbox(boolean show, boolean animate) {
        if (show) {
            MailboxFragment mailboxFragment = this.mailFragment;
            View view = mailboxFragment.getView();
            if (view != null) {
                View campaignLayout = view.findViewById(R.id.layout_campaign);
                View noticeLayout = view.findViewById(R.id.layout_notice);
                RadioButton campaignButton = (RadioButton) view.findViewById(R.id.btn_campaign);
                RadioButton noticeButton = (RadioButton) view.findViewById(R.id.btn_notice);
                // defaultTab 2 shows the campaign tab, and any other value shows the notice tab;
                // the layouts are touched only if the mailbox fragment already has a view.
                if ((mailboxFragment.defaultTab - 1) == 1) {
                    campaignLayout.setVisibility(View.VISIBLE);
                    noticeLayout.setVisibility(View.GONE);
                    campaignButton.setChecked(true);
                } else {
                    campaignLayout.setVisibility(View.GONE);
                    noticeLayout.setVisibility(View.VISIBLE);
                    noticeButton.setChecked(true);
                }
            }
            if (animate) {
                BitmapUtils.showWithAnimation(getContext(), this.mailboxView, R.anim.enter_above_100ms);
            } else {
                this.mailboxView.setVisibility(View.VISIBLE);
            }
            // The arrow appears together with the panel.
            this.mailArrowView.setVisibility(View.VISIBLE);
            // Opening also hides the parent's detail view and the soft keyboard.
            Fragment parentFragment2 = getParentFragment();
            if (parentFragment2 instanceof BaseTabFragment) {
                ((BaseTabFragment) parentFragment2).setDetailVisible(false, true);
            }
            ((InputMethodManager) this.appContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.mailboxView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            if (animate) {
                BitmapUtils.hideWithAnimation(getContext(), this.mailboxView, R.anim.exit_above_100ms, null);
            } else {
                this.mailboxView.setVisibility(View.GONE);
            }
            // The arrow hides at once, even when the panel animates out.
            this.mailArrowView.setVisibility(View.GONE);
        }
    }

    public final void updateTitlebarState() {
        // In SX mode the update is posted to the main looper as an AppLog task. Otherwise the user
        // icon is hidden and cleared, and the mail count background level is 1 when paired and 0
        // when not.
        if (this.userMode == AppMode.SX) {
            new Handler(Looper.getMainLooper()).post(new AppLog(this, 20));
        } else {
            this.userIconView.setVisibility(View.GONE);
            this.userIconView.setImageDrawable(null);
            if (PairingManager.Session.isPaired()) {
                this.mailCountView.getBackground().setLevel(1);
            } else {
                this.mailCountView.getBackground().setLevel(0);
            }
        }
        // The pairing icon level is set in every mode, right after either branch.
        if (PairingManager.Session.isPaired()) {
            this.pairingIconView.setImageLevel(1);
        } else {
            this.pairingIconView.setImageLevel(0);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Application application = getActivity().getApplication();
        // bannerLoader stays null when the application is some other class.
        if (application instanceof SpnaviApplication) {
            AppDependencies appDependencies = SpnaviApplication.repositories;
            this.bannerLoader = new MovieViewModel(appDependencies);
        }
        this.userMode = RoomManager.instance.getMode(this.appContext);
        // The three views are kept in this order, user icon, mail, pairing, both in titlebarViews
        // and in the array passed to setBottomViews.
        View[] viewArr = new View[3];
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View inflate = layoutInflater.inflate(R.layout.layout_titlebar_usericon, null, false);
        viewArr[0] = inflate;
        ImageView imageView = (ImageView) inflate.findViewById(R.id.btn_usericon);
        this.userIconView = imageView;
        // All three title bar buttons share titlebarClickListener.
        imageView.setOnClickListener(this.titlebarClickListener);
        View inflate2 = layoutInflater.inflate(R.layout.layout_titlebar_mail, null, false);
        viewArr[1] = inflate2;
        this.mailArrowView = (ImageView) inflate2.findViewById(R.id.image_mail_arrow);
        // The arrow and mail count start hidden; showMailbox reveals the arrow.
        this.mailArrowView.setVisibility(View.GONE);
        TextView textView = (TextView) inflate2.findViewById(R.id.text_mail_count);
        this.mailCountView = textView;
        textView.setVisibility(View.GONE);
        inflate2.findViewById(R.id.btn_mail).setOnClickListener(this.titlebarClickListener);
        View inflate3 = layoutInflater.inflate(R.layout.layout_titlebar_pairing, null, false);
        viewArr[2] = inflate3;
        ImageView imageView2 = (ImageView) inflate3.findViewById(R.id.btn_pairing);
        this.pairingIconView = imageView2;
        imageView2.setOnClickListener(this.titlebarClickListener);
        this.titlebarViews = viewArr;
        setBottomViews(viewArr);
        // Normal mode creates the mailbox with 2, and every other mode with 3.
        if (this.userMode == AppMode.Normal) {
            this.mailFragment = MailboxFragment.newInstance(2);
        } else {
            this.mailFragment = MailboxFragment.newInstance(3);
        }
        // The repository is assigned before the mailbox fragment is added in onViewCreated.
        this.mailFragment.repository = new CallbackWrapper(this, 22);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_spnavi_tabtop, viewGroup, false);
        ViewGroup viewGroup2 = (ViewGroup) inflate.findViewById(R.id.layout_view_main);
        // The subclass content fills layout_view_main, and createContentView runs each time the
        // view is created.
        viewGroup2.addView(createContentView(layoutInflater, viewGroup2), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.mailboxView = inflate.findViewById(R.id.layout_mailbox);
        // The panel starts hidden, so isRootScreen reports false until showMailbox opens it.
        this.mailboxView.setVisibility(View.GONE);
        this.infoNewBadge = this.mailboxView.findViewById(R.id.image_info_new);
        inflate.findViewById(R.id.btn_information).setOnClickListener(this.infoClickListener);
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        Fragment parentFragment2 = getParentFragment();
        if (parentFragment2 instanceof BaseTabFragment) {
            BaseTabFragment baseTabFragment = (BaseTabFragment) parentFragment2;
            TabTopHolder parentMailboxListener = this.parentMailboxListener;
            // The contains checks keep a stop-and-start cycle from registering the same listener
            // twice.
            if (!baseTabFragment.observers.contains(parentMailboxListener)) {
                baseTabFragment.observers.add(parentMailboxListener);
            }
            ConfigHolder configHolder = this.parentTabListener;
            if (!baseTabFragment.tabs.contains(configHolder)) {
                baseTabFragment.tabs.add(configHolder);
            }
        }
        PairingManager.Session.addListener(this.sessionListener);
        // Refreshes on start so the title bar shows pairing changes made while stopped.
        updateTitlebarState();
    }

    @Override
    public void onStop() {
        super.onStop();
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseTabFragment) {
            BaseTabFragment baseTabFragment = (BaseTabFragment) parentFragment;
            TabTopHolder parentMailboxListener = this.parentMailboxListener;
            // Removal mirrors the registration in onStart.
            if (baseTabFragment.observers.contains(parentMailboxListener)) {
                baseTabFragment.observers.remove(parentMailboxListener);
            }
            ConfigHolder configHolder = this.parentTabListener;
            if (baseTabFragment.tabs.contains(configHolder)) {
                baseTabFragment.tabs.remove(configHolder);
            }
        }
        PairingManager.Session.removeListener(this.sessionListener);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The isAdded check stops the same mailbox fragment from being added again when the view
        // is recreated.
        if (!this.mailFragment.isAdded()) {
            androidx.fragment.app.FragmentManager childFragmentManager = getChildFragmentManager();
            androidx.fragment.app.FragmentTransaction a_2Var = childFragmentManager.beginTransaction();
            a_2Var.add(R.id.layout_mailbox2, this.mailFragment, null);
            a_2Var.commit();
        }
    }

    @Override
    public void onPairingStateChanged(boolean z) {
        updateTitlebarState();
    }
}
