/*
 * Base class for screens that live either inside a parent fragment or directly in an activity. It
 * relays state and requests to whichever host implements the navigation or chrome interfaces,
 * trying the parent fragment before the activity. Title, header, footer and side views, and the
 * back and busy flags are stored on the fragment and sent again on every onResume, so the host
 * picks them up when this screen returns. Dialogs go through a tag-keyed queue, so that show and
 * dismiss calls made while paused are replayed on the next resume. Pushes are limited to one per
 * resume by a shared gate.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import http.NameValuePair;
import jp.co.renbezo.spnavi.R;
import app.navigation.ChromeHost;
import app.navigation.NavigationHost;
import app.media2.AndroidUtil;
import app.media2.AppUtil;

public abstract class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";

    /**
     * Name reported to screen tracking on each resume; null skips tracking.
     */
    public String screenName;

    /**
     * Application context captured in onAttach; setTitleRes and onCreateAnimation read it, so they
     * need the fragment to be attached first.
     */
    public Context appContext;

    public BaseFragment() {
        super();
    }

    /** A screen whose content view is the given layout (Fragment(int)). */
    public BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Last title requested; kept even while paused so onResume can forward it.
     */
    public CharSequence title;

    public View[] topViews;
    public View[] bottomViews;
    public View[] sideViews;

    public boolean backEnabled;

    public boolean busy;

    /**
     * True from onCreate until the first onResume; during that time entering transitions keep the
     * transaction's own animation.
     */
    public boolean skipAnimation;

    /** True for a tab's root screen; cleared by whatever pushes the screen onto a stack. */
    public boolean isTab = true;

    /**
     * True when a push may go through; pushWithAnimation sets it false and only onResume sets it
     * true again, so two quick pushes before the next resume produce one screen.
     */
    public final AtomicBoolean resumeGate = new AtomicBoolean(true);

    /**
     * Pairs of tag and DialogFragment, in the order requested; only non-empty tags are queued.
     * dismissDialog and onResume synchronize on this list.
     */
    public final ArrayList dialogQueue = new ArrayList();
    /**
     * Tags of queued dialogs that have been shown and not yet dismissed.
     */
    public final ArrayList shownDialogTags = new ArrayList();
    /**
     * Tags whose dismissal was asked for while the fragment was not resumed and the dialog was
     * already showing; emptied by onResume.
     */
    public final ArrayList pendingDismissTags = new ArrayList();

    /**
     * Removes only the first queued entry whose tag matches; an unknown or null tag changes
     * nothing. When resumed, a dialog that was shown is closed at once by calling its onDismiss
     * with its Dialog.
     */
    public final void dismissDialog(String tag) {
        synchronized (dialogQueue) {
            if (isResumed()) {
                NameValuePair dialog = null;

                for (NameValuePair item : (ArrayList<NameValuePair>) dialogQueue) {
                    if (item.name.equals(tag)) {
                        dialog = item;

                        break;
                    }
                }

                if (dialog != null) {
                    dialogQueue.remove(dialog);

                    if (shownDialogTags.remove(tag)) {
                        ((DialogFragment) dialog.value).onDismiss(((DialogFragment) dialog.value).getDialog());
                    }
                }
            } else {
                // While not resumed, a dialog that was never shown is simply dropped from the
                // queue, so onResume will not show it.
                NameValuePair dialog = null;

                for (NameValuePair item : (ArrayList<NameValuePair>) dialogQueue) {
                    if (item.name.equals(tag)) {
                        dialog = item;

                        break;
                    }
                }

                if (dialog != null) {
                    // A dialog that is already shown is dismissed on the next resume
                    if (shownDialogTags.contains(tag)) {
                        pendingDismissTags.add(tag);
                    } else {
                        dialogQueue.remove(dialog);
                    }
                }
            }
        }
    }

    public final void finishActivity() {
        Activity activity = getActivity();

        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * True only for LotteryGachaFragment screens.
     */
    public boolean isRootScreen() {
        return this instanceof LotteryGachaFragment;
    }

    public boolean isRootScreenCheck() {
        return this instanceof LotteryGachaFragment;
    }

    /**
     * Finishes the activity only when the nearest NavigationHost reports it is not busy; with no
     * such host in the parent fragment or activity, nothing happens.
     */
    public final void finishUnlessBusy() {
        Fragment parent = getParentFragment();

        if (parent instanceof NavigationHost) {
            if (!((NavigationHost) parent).isBusy()) {
                finishActivity();
            }
        } else {
            FragmentActivity activity = getActivity();

            if (activity instanceof NavigationHost) {
                if (!((NavigationHost) activity).isBusy()) {
                    finishActivity();
                }
            }
        }
    }

    /**
     * Hands a command string to the nearest NavigationHost, parent fragment first, then activity;
     * it is dropped if neither implements the interface.
     */
    public final void sendToHost(String action) {
        Fragment parent = getParentFragment();

        if (parent instanceof NavigationHost) {
            ((NavigationHost) parent).handleCommand(action);
        } else {
            FragmentActivity activity = getActivity();

            if (activity instanceof NavigationHost) {
                ((NavigationHost) activity).handleCommand(action);
            }
        }
    }

    /**
     * Default push: the new screen enters from the right, the current one leaves to the left, and
     * the pop uses the none animation.
     */
    public final void pushFragment(String tag, BaseFragment fragment) {
        pushWithAnimation(tag, fragment, R.anim.enter_right, R.anim.exit_left, R.anim.none);
    }

    public void pushWithAnimation(String key, BaseFragment fragment, int enterAnimation, int exitAnimation, int popAnimation) {
        synchronized (resumeGate) {
            // Only one push until the next resume
            if (resumeGate.get()) {
                // The gate closes before a host is looked for, so it stays closed until the next
                // resume even if no host takes the fragment.
                resumeGate.set(false);

                Fragment parent = getParentFragment();

                if (parent instanceof NavigationHost) {
                    ((NavigationHost) parent).pushWithAnimation(key, fragment, enterAnimation, exitAnimation, popAnimation);
                } else {
                    FragmentActivity activity = getActivity();

                    if (activity instanceof NavigationHost) {
                        ((NavigationHost) activity).pushWithAnimation(key, fragment, enterAnimation, exitAnimation, popAnimation);
                    }
                }
            }
        }
    }

    /**
     * Resolves the string through appContext, which is set in onAttach.
     */
    public final void setTitleRes(int id) {
        setTitle(appContext.getString(id));
    }

    public final void setTitle(CharSequence title) {
        this.title = title;

        // Forwarded only while resumed; a null title is stored but not sent, and onResume sends
        // the stored value again.
        if (isResumed() && (title != null)) {
            Fragment parent = getParentFragment();

            if (parent instanceof ChromeHost) {
                ((ChromeHost) parent).setTitle(title);
            } else {
                Activity activity = getActivity();

                if (activity != null) {
                    activity.setTitle(title);
                }
            }
        }
    }

    /**
     * Unlike setTitle, this is forwarded whether or not the fragment is resumed. The array is kept
     * so onResume can send it again, and it is null there if never set.
     */
    public final void setTopViews(View... views) {
        this.topViews = views;

        Fragment parent = getParentFragment();

        if (parent instanceof ChromeHost) {
            ((ChromeHost) parent).setTopViews(views);
        } else {
            FragmentActivity activity = getActivity();

            if (activity instanceof ChromeHost) {
                ((ChromeHost) activity).setTopViews(views);
            }
        }
    }

    public final void setBottomViews(View... views) {
        this.bottomViews = views;

        Fragment parent = getParentFragment();

        if (parent instanceof ChromeHost) {
            ((ChromeHost) parent).setBottomViews(views);
        } else {
            FragmentActivity activity = getActivity();

            if (activity instanceof ChromeHost) {
                ((ChromeHost) activity).setBottomViews(views);
            }
        }
    }

    public final void setSideViews(View... views) {
        this.sideViews = views;

        Fragment parent = getParentFragment();

        if (parent instanceof ChromeHost) {
            ((ChromeHost) parent).setSideViews(views);
        } else {
            FragmentActivity activity = getActivity();

            if (activity instanceof ChromeHost) {
                ((ChromeHost) activity).setSideViews(views);
            }
        }
    }

    public final void setBackEnabled(boolean enabled) {
        this.backEnabled = enabled;

        Fragment parent = getParentFragment();

        if (parent instanceof ChromeHost) {
            ((ChromeHost) parent).setBackEnabled(enabled);
        } else {
            FragmentActivity activity = getActivity();

            if (activity instanceof ChromeHost) {
                ((ChromeHost) activity).setBackEnabled(enabled);
            }
        }
    }

    /**
     * busy starts true from onCreate, so a host sees this screen as busy until a subclass calls
     * setBusy(false).
     */
    public final void setBusy(boolean busy) {
        this.busy = busy;

        Fragment parent = getParentFragment();

        if (parent instanceof ChromeHost) {
            ((ChromeHost) parent).setBusy(busy);
        } else {
            FragmentActivity activity = getActivity();

            if (activity instanceof ChromeHost) {
                ((ChromeHost) activity).setBusy(busy);
            }
        }
    }

    /**
     * With an empty tag the dialog is neither queued nor tracked: it is shown only if the fragment
     * is resumed now, and is otherwise lost. A tagged dialog requested while paused waits in the
     * queue for onResume.
     */
    public final void showDialog(String tag, DialogFragment dialog) {
        if (!TextUtils.isEmpty(tag)) {
            dialogQueue.add(new NameValuePair(tag, dialog));
        }

        if (isResumed()) {
            dialog.show(getChildFragmentManager(), tag);

            if (!TextUtils.isEmpty(tag)) {
                shownDialogTags.add(tag);
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        AndroidUtil.logVerbose(TAG, "onAttach");

        // Keeps the application context rather than the activity.
        appContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults for a new screen: the transaction's animation on first entry, back allowed, and
        // busy until cleared.
        this.skipAnimation = true;
        this.backEnabled = true;
        this.busy = true;
    }

    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returning null leaves the animation to the one set on the fragment transaction. Exits
        // always take that path; entries after the first resume get the none animation instead.
        AndroidUtil.logVerbose(TAG, "onCreateAnimation [" + transit + "] [" + enter + "] [" + nextAnim + "]");

        // After the first resume, entering uses the empty animation
        if (enter) {
            if (skipAnimation) {
                return null;
            } else {
                return AnimationUtils.loadAnimation(appContext, R.anim.none);
            }
        } else {
            return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        AndroidUtil.logVerbose(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();

        AndroidUtil.logVerbose(TAG, "onResume");

        // Clearing skipAnimation makes later re-entries, such as coming back after a pop, use the
        // none animation; reopening resumeGate pairs with pushWithAnimation.
        skipAnimation = false;

        resumeGate.set(true);

        // Re-apply the stored state to the host
        setTitle(title);
        setTopViews(topViews);
        setBottomViews(bottomViews);
        setSideViews(sideViews);
        setBackEnabled(backEnabled);
        setBusy(busy);

        if (screenName != null) {
            AppUtil.trackScreen(getActivity(), screenName);
        }

        // Pending dismissals are handled before any dialog is shown, so a dialog dismissed while
        // paused is removed from the queue and not shown again below. Example: queue [A, B], shown
        // [A], pending [A] ends with A dismissed and B shown, leaving queue [B] and shown [B].
        synchronized (dialogQueue) {
            for (String tag : (ArrayList<String>) pendingDismissTags) {
                NameValuePair dismiss = null;

                for (NameValuePair item : (ArrayList<NameValuePair>) dialogQueue) {
                    if (item.name.equals(tag)) {
                        dismiss = item;

                        break;
                    }
                }

                if (dismiss != null) {
                    dialogQueue.remove(dismiss);

                    if (shownDialogTags.remove(tag)) {
                        AndroidUtil.logWarning(getClass().getSimpleName(), "updateDialogVisible dismiss " + tag);

                        ((DialogFragment) dismiss.value).onDismiss(((DialogFragment) dismiss.value).getDialog());
                    }
                }
            }

            // Cleared after the loop; tags whose entry was already gone are dropped as well.
            pendingDismissTags.clear();

            // Every queued dialog not yet shown, including those requested while paused, is shown
            // now in queue order.
            for (NameValuePair item : (ArrayList<NameValuePair>) dialogQueue) {
                if (!shownDialogTags.contains(item.name)) {
                    AndroidUtil.logWarning(getClass().getSimpleName(), "updateDialogVisible show " + (String) item.name);

                    ((DialogFragment) item.value).show(getChildFragmentManager(), (String) item.name);

                    if (!TextUtils.isEmpty((String) item.name)) {
                        shownDialogTags.add((String) item.name);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        AndroidUtil.logVerbose(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();

        AndroidUtil.logVerbose(TAG, "onStop");
    }
}
