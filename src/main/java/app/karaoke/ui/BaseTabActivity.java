/*
 * Provides the shell for a tabbed main screen: a title bar, a row of tab buttons, an overlay
 * layer, and a back key that closes things in a fixed order before it lets the activity go.
 * setTabs inflates one equal-width button per TabItem, tags each button with the item's tag for
 * the shared click listener and for findViewWithTag, and resets each tab's page to its top. On a
 * back release, tryConsumeBack asks the current tab fragment first, then removes MainTabActivity's
 * pairing overlay, then requires a second press after a toast. Subclasses react to tab taps
 * through onTabSelected.
 */
package app.karaoke.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.core.view.ViewCompat;
import app.dialog.BaseActivity;
import app.dispatch.InsetsListener;
import app.tab.TabItem;
import app.support.TaskDispatcher;
import app.tab.BaseTabFragment;
import textinput.ActionClickListener;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;

/**
 * Unlike BaseFunctionActivity there is no navigator here; back handling looks directly at the
 * fragment in R.id.main_container.
 */
public abstract class BaseTabActivity extends BaseActivity {

    /**
     * A single listener instance serves every tab button; the tab it came from is identified by
     * the view tag set in setTabs.
     */
    public final ActionClickListener tabClickListener = new ActionClickListener(this, 7);
    public LinearLayout tabLayout;
    public FrameLayout overlayLayout;
    public String selectedTag;

    public View titleBar;
    public ViewGroup titleLeft;
    public ViewGroup titleCenter;
    public ViewGroup titleRight;

    /**
     * Holds the array from the last setTabs call, or null until that call happens.
     */
    public TabItem[] tabItems;
    public final ArrayList items = new ArrayList<>();
    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_tab);

        titleBar = findViewById(R.id.layout_title_bar);
        titleText = findViewById(R.id.text_screen_title);
        titleLeft = findViewById(R.id.layout_title_left);
        titleCenter = findViewById(R.id.layout_title_center);
        titleRight = findViewById(R.id.layout_title_right);
        tabLayout = findViewById(R.id.layout_main_tabs);
        overlayLayout = findViewById(R.id.layout_main_overlay);
        // Starts hidden until addOverlayView adds a child.
        overlayLayout.setVisibility(View.GONE);

        androidx.activity.EdgeToEdge.enable(this);

        View mainView = findViewById(R.id.app_layout_main);
        ViewCompat.setOnApplyWindowInsetsListener(mainView, new InsetsListener(this, 15));
    }

    /**
     * Each subclass decides what a tab's tag opens.
     */
    public abstract void onTabSelected(String tag);

    /**
     * Replaces all existing tab buttons; the tabs array must not be null, and every item.page must
     * be a BaseTabFragment, or the cast below throws.
     */
    public final void setTabs(TabItem[] tabs) {
        tabLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);
        for (TabItem item : tabs) {
            View view = inflater.inflate(R.layout.tab_item, tabLayout, false);
            // The tag links a button back to its TabItem and lets setBadgeText find a button by
            // tag.
            view.setTag(item.tag);
            view.setOnClickListener(tabClickListener);
            ImageView image = view.findViewById(R.id.image_icon);
            image.setImageResource(item.iconResId);
            TextView text = view.findViewById(R.id.text_tab_item);
            text.setText(item.label);
            // Each tab's page is sent back to its top screen whenever the tabs are rebuilt.
            BaseTabFragment fragment = (BaseTabFragment) item.page;
            fragment.navigateToTop();

            // RadioGroup.LayoutParams extends LinearLayout.LayoutParams; width 0 with weight 1
            // splits the row equally, so four tabs each take a quarter.
            LinearLayout.LayoutParams lp = new RadioGroup.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            tabLayout.addView(view, lp);
        }
        // Stored only after every button has been added.
        tabItems = tabs;
    }

    /**
     * Only the tab tagged "Zenbelix" carries a badge; without such a tab the call does nothing. A
     * null or empty text hides the badge.
     */
    public final void setBadgeText(String text) {
        View zenbelix = tabLayout.findViewWithTag("Zenbelix");
        if (zenbelix != null) {
            TextView badge = zenbelix.findViewById(R.id.text_badge);
            if (TextUtils.isEmpty(text)) {
                badge.setText("");
                badge.setVisibility(View.GONE);
            } else {
                badge.setText(text);
                badge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * スクリーンにオーバーレイを表示する
     */
    public void addOverlayView(View view) {
        overlayLayout.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // Visible while at least one overlay child remains.
        overlayLayout.setVisibility(overlayLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * スクリーンにオーバーレイ表示されていたViewを非表示にする
     */
    public void removeOverlayView(View view) {
        overlayLayout.removeView(view);
        // Hiding the container once the last child is gone lets touches reach the tabs again.
        overlayLayout.setVisibility(overlayLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public final void setLeftViews(View... views) {
        if (titleLeft != null) {
            Resources res = getResources();
            int actionbarHeight = res.getDimensionPixelSize(R.dimen.actionbar_height);
            titleLeft.removeAllViews();
            // Unlike the other hosts, views must not be null here; each view gets the action bar
            // height and at least as much width, wider when its content needs it.
            for (View v : views) {
                LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, actionbarHeight);
                v.setMinimumWidth(actionbarHeight);
                titleLeft.addView(v, rp);
            }
        }
    }

    @Override
    public final void setTitle(CharSequence title) {
        super.setTitle(title);

        if (titleText != null) {
            titleText.setText(title);
        }
        // A non-null title clears and hides the center area; a null one only clears the text.
        if (title != null && titleCenter != null) {
            titleCenter.removeAllViews();
            titleCenter.setVisibility(View.GONE);
        }
    }

    /**
     * Set by the first unconsumed back press; while it stays false, no back press can reach
     * super.onKeyUp.
     */
    public boolean backPressedOnce = false;
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            // Only a consumed press returns here; anything else, including other keys, goes to the
            // superclass.
            if (this.tryConsumeBack()) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Steps are tried in order and the first that consumes the press wins: the tab fragment's
     * detail view, the fragment's own handler, the pairing overlay, and then the double-press
     * toast.
     */
    private boolean tryConsumeBack() {
        boolean consumed = false;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof BaseTabFragment) {
            BaseTabFragment tabFragment = (BaseTabFragment) fragment;
            // ポップアップ表示中はまず閉じる
            if (tabFragment.mainMenuView.getVisibility() == View.VISIBLE) {
                // Closes the visible menu (the true argument is passed to setDetailVisible) and
                // counts the press as consumed without asking the fragment.
                tabFragment.setDetailVisible(false, true);
                consumed = true;
            } else {
                // Only reached when the menu is not visible; the fragment decides itself whether
                // it used the press.
                consumed = tabFragment.handleBackPressed();
            }
        }
        if (consumed) {
            return true;
        }

        // Requires the concrete activity to be MainTabActivity, since the pairing overlay field
        // lives there.
        MainTabActivity activity = (MainTabActivity) this;
        View overlay = activity.pairingOverlay;
        // The overlay is removed and its field cleared, so the next press moves on to the exit
        // check.
        if (overlay != null) {
            activity.removeOverlayView(overlay);
            activity.pairingOverlay = null;
            return true;
        }

        // The first press only warns and returns true; a later press while the flag is still set
        // returns false and reaches super.onKeyUp.
        if (!backPressedOnce) {
            backPressedOnce = true;
            Toast.makeText(getApplicationContext(), getString(R.string.toast_finish_one_more_back), Toast.LENGTH_LONG).show();

            final Handler handler = new Handler(Looper.getMainLooper());
            // Posts a task to the main looper after 5000 ms, the length of the toast shown above.
            handler.postDelayed(new TaskDispatcher(this, 18), 5000);
            return true;
        }
        // Reached only when backPressedOnce is already true.
        return false;
    }
}
