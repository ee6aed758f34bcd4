package app.navigation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.renbezo.spnavi.R;

import app.karaoke.ui.BaseFunctionActivity;
import app.tab.BaseTabFragment;
import app.ui.BaseFragment;

/**
 * The stack of screens of a host (a BaseFunctionActivity or a BaseTabFragment), shown one at a
 * time in the host's container view (R.id.layout_fragment_container). Screen changes are sent to
 * it as messages on the main thread; while the host is paused (paused is set in the host's
 * onPause) they are kept in pendingMessages and run when the host calls resume(), so no fragment
 * transaction is made after the host's state was saved.
 *
 * Messages: what 1 shows obj (a BaseFragment) as the first screen under the data's SCREEN_TAG and
 * drops every other screen; what 2 pushes obj on top (push() builds it); what 3 pops the top
 * screen; what 4 pops back to the screen with the data's SCREEN_TAG (popBackTo() builds it);
 * what 5 shows the dialog in obj on the screen with the data's SCREEN_TAG; what 6 dismisses the
 * dialog shown under the data's SCREEN_TAG (on the current screen, or in the host itself).
 * After each page change (what 1 to 4) the host's page handler gets the shown page's position
 * (depth - 1, so 0 is the first screen): BaseTabFragment.onPageChanged,
 * BaseFunctionActivity.onPageSelected.
 */
public final class FragmentNavigator extends Handler {
    private static final String KEY_TAG = "SCREEN_TAG";
    private static final String KEY_ANIMATIONS = "ANIMATIONS";

    public final Object host;
    public final FragmentManager fragmentManager;
    public final int containerId;
    public final AtomicBoolean paused = new AtomicBoolean(false);
    public final List<Message> pendingMessages = new ArrayList<>();
    /** Tag of the screen shown now; null before the first screen. */
    public String current;
    /** Number of screens on the stack (the first screen counts as 1). */
    public int depth;
    private String rootTag;

    public FragmentNavigator(Object host, FragmentManager fragmentManager) {
        super(Looper.getMainLooper());
        this.host = host;
        this.fragmentManager = fragmentManager;
        this.containerId = R.id.layout_fragment_container;
    }

    /** Pushes fragment on top under tag with the given enter, exit and pop-enter animations. */
    public final void push(String tag, BaseFragment fragment, int enterAnim, int exitAnim, int popEnterAnim) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = fragment;
        Bundle data = new Bundle();
        data.putString(KEY_TAG, tag);
        data.putIntArray(KEY_ANIMATIONS, new int[]{enterAnim, exitAnim, popEnterAnim});
        msg.setData(data);
        sendMessage(msg);
    }

    /** Pops back to the screen pushed under tag (the first screen for its own tag). */
    public final void popBackTo(String tag) {
        Message msg = Message.obtain();
        msg.what = 4;
        Bundle data = new Bundle();
        data.putString(KEY_TAG, tag);
        msg.setData(data);
        sendMessage(msg);
    }

    /** Same as popBackTo. */
    public final void navigate(String tag) {
        popBackTo(tag);
    }

    /** Called from the host's onResume: runs the messages kept while paused, in order. */
    public final void resume() {
        paused.set(false);
        while (true) {
            Message msg;
            synchronized (pendingMessages) {
                if (pendingMessages.isEmpty()) {
                    break;
                }
                msg = pendingMessages.remove(0);
            }
            sendMessage(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (paused.get() || fragmentManager.isStateSaved()) {
            // Kept as a copy: the original is recycled once this call returns.
            Message copy = Message.obtain(msg);
            synchronized (pendingMessages) {
                pendingMessages.add(copy);
            }
            return;
        }
        Bundle data = msg.getData();
        String tag = data != null ? data.getString(KEY_TAG) : null;
        switch (msg.what) {
            case 1:
                showFirst(tag, (Fragment) msg.obj);
                break;
            case 2:
                pushNow(tag, (Fragment) msg.obj, data != null ? data.getIntArray(KEY_ANIMATIONS) : null);
                break;
            case 3:
                if (depth > 1) {
                    fragmentManager.popBackStackImmediate();
                }
                break;
            case 4:
                popBackToNow(tag);
                break;
            case 5:
                showDialogOn(tag, (DialogFragment) msg.obj);
                break;
            case 6:
                dismissDialog(tag);
                break;
            default:
                return;
        }
        update(msg.what <= 4);
    }

    private void showFirst(String tag, Fragment fragment) {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStackImmediate(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        rootTag = tag;
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).commitNow();
    }

    private void pushNow(String tag, Fragment fragment, int[] animations) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animations != null && animations.length == 3) {
            transaction.setCustomAnimations(animations[0], animations[1], animations[2], 0);
        }
        // A page pushed without a tag is tagged with its class name, so that the hosts find the shown
        // page by current (BaseTabFragment.isAtRoot); its back stack entry keeps the given tag.
        transaction.replace(containerId, fragment, tag != null ? tag : fragment.getClass().getName());
        transaction.addToBackStack(tag);
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }

    private void popBackToNow(String tag) {
        if (tag == null) {
            return;
        }
        if (tag.equals(rootTag)) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
                fragmentManager.popBackStackImmediate(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else {
            // A tag that is not on the stack leaves the stack as it is.
            fragmentManager.popBackStackImmediate(tag, 0);
        }
    }

    private void showDialogOn(String tag, DialogFragment dialog) {
        Fragment target = tag != null ? fragmentManager.findFragmentByTag(tag) : null;
        if (target == null || dialog == null) {
            return;
        }
        if (target instanceof BaseFragment) {
            ((BaseFragment) target).showDialog("", dialog);
        } else {
            dialog.show(target.getChildFragmentManager(), "");
        }
    }

    private void dismissDialog(String tag) {
        if (tag == null) {
            return;
        }
        Fragment shown = fragmentManager.findFragmentById(containerId);
        if (shown instanceof BaseFragment) {
            ((BaseFragment) shown).dismissDialog(tag);
        }
        Fragment dialog = fragmentManager.findFragmentByTag(tag);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    private void update(boolean pageChanged) {
        depth = fragmentManager.getBackStackEntryCount() + (rootTag != null ? 1 : 0);
        Fragment shown = fragmentManager.findFragmentById(containerId);
        current = shown != null ? shown.getTag() : null;
        if (host instanceof ChromeHost) {
            ((ChromeHost) host).setBackEnabled(depth > 1);
        }
        if (pageChanged && host instanceof BaseTabFragment) {
            ((BaseTabFragment) host).onPageChanged(depth - 1);
        } else if (pageChanged && host instanceof BaseFunctionActivity) {
            ((BaseFunctionActivity) host).onPageSelected(depth - 1);
        }
    }
}
