/*
 * Base screen that wraps a subclass's content in a shared layout with a help panel, an optional
 * backup button and a title bar whose help arrow follows the panel. onCreate builds the title bar
 * and the help web page fragment and reads the backup flag, which onCreateView then uses. The help
 * page is attached to the child fragment manager only while the panel is shown. Pairing and mode
 * listeners are registered only between onResume and onPause.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.api.PairingManager;
import app.api.AppMode;
import app.api.RoomManager;
import app.karaoke.ui.ActionCallback;
import app.karaoke.ui.ModeChangeListener;
import app.media2.BitmapUtils;
import jp.co.renbezo.spnavi.R;
import textinput.ActionClickListener;

public abstract class BaseHelpFragment extends BaseFragment {
    public View titleBarView;

    public View helpLayout;
    public WebViewFragment helpFragment;
    public View helpArrow;

    public boolean backupEnabled;
    public View backupView;

    public final ActionClickListener helpClickListener = new ActionClickListener(this, 13);
    public final ActionCallback pairingListener = new ActionCallback(this, 2);
    public final ModeChangeListener sxListener = new ModeChangeListener(this, 2);

    /**
     * Supplies the screen body; the returned view is added into the container frame, so it must
     * not already have a parent.
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public boolean isRootScreen() {
        // An open help panel is closed with animation and true is returned; LotteryGachaFragment
        // instances also return true, and all others return false.
        if (helpLayout.getVisibility() == View.VISIBLE) {
            setHelpVisible(false, true);
            return true;
        }
        if (((Object) this) instanceof LotteryGachaFragment) {
            return true;
        }
        return false;
    }

    public final void setHelpVisible(boolean visible, boolean animate) {
        if (visible) {
            // The visibility check keeps the same help fragment from being added twice while the
            // panel is already shown.
            if (helpLayout != null && helpLayout.getVisibility() != View.VISIBLE) {
                androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
                final androidx.fragment.app.FragmentTransaction trans = fm.beginTransaction();
                trans.add(R.id.layout_help, helpFragment, "layout_help");
                trans.commit();

                if (animate) {
                    BitmapUtils.showWithAnimation(appContext, helpLayout, R.anim.enter_above);
                } else {
                    helpLayout.setVisibility(View.VISIBLE);
                }
                helpArrow.setVisibility(View.VISIBLE);
            }
        } else {
            if (animate) {
                // Unlike the immediate path below, the animated path does not remove the help
                // fragment here; it hands the layout to hideWithAnimation with an
                // AnimationCallback.
                BitmapUtils.hideWithAnimation(appContext, helpLayout, R.anim.exit_above, new AnimationCallback(this, 0));
            } else {
                if (helpFragment != null) {
                    androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
                    final androidx.fragment.app.FragmentTransaction trans = fm.beginTransaction();
                    trans.remove(helpFragment);
                    trans.commit();
                }
                helpLayout.setVisibility(View.GONE);
            }
            helpArrow.setVisibility(View.GONE);
        }
    }

    public final void updateBackgroundColor() {
        int color;
        // SX mode wins over pairing state; the pairing colours apply only outside SX mode.
        if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
            color = appContext.getResources().getColor(R.color.main_color_sx);
        } else {
            if (PairingManager.Session.isPaired()) {
                color = appContext.getResources().getColor(R.color.main_color_pairing);
            } else {
                color = appContext.getResources().getColor(R.color.main_color_no_pairing);
            }
        }
        backupView.setBackgroundColor(color);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(appContext);
        // Inflated without a parent because it is handed to setBottomViews rather than to this
        // fragment's own layout.
        titleBarView = inflater.inflate(R.layout.layout_titlebar_help, null, false);
        titleBarView.findViewById(R.id.btn_help).setOnClickListener(helpClickListener);
        helpArrow = titleBarView.findViewById(R.id.image_help_arrow);
        helpArrow.setVisibility(View.GONE);
        setBottomViews(titleBarView);

        String url = appContext.getString(R.string.url_help_favorite_in_local);
        // Built once per fragment instance and reused each time the help panel is shown.
        helpFragment = WebViewFragment.createWebPage(null, url);

        // Needs arguments to be set; an absent flag leaves the backup button hidden.
        backupEnabled = getArguments().getBoolean("BACKUP_ENABLE", false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_local_fav_top, container, false);

        helpLayout = root.findViewById(R.id.layout_help);
        helpLayout.setVisibility(View.GONE);

        FrameLayout layout = (FrameLayout) root.findViewById(R.id.container);
        View contentView = createContentView(inflater, layout);
        layout.addView(contentView);
        root.findViewById(R.id.btn_backup).setOnClickListener(helpClickListener);

        backupView = root.findViewById(R.id.btn_backup);
        if (backupEnabled) {
            backupView.setOnClickListener(helpClickListener);
        } else {
            backupView.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the listeners are held only while the
        // screen is resumed.
        PairingManager.Session.removeListener(pairingListener);
        RoomManager.instance.removeListener(sxListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        PairingManager.Session.addListener(pairingListener);
        RoomManager.instance.addListener(sxListener);
        // The detached listeners did not hear changes made while paused, so the colour is
        // recomputed on each resume.
        updateBackgroundColor();
    }
}
