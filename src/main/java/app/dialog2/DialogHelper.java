/*
 * Static helpers for app dialogs: a one-button message dialog, and a network-progress dialog whose
 * instances are queued in a shared list. showNetworkError shows a progress dialog and appends it
 * to pendingDialogs. dismissProgressDialog later takes the oldest entry off that list and
 * dismisses it, so the two calls pair up first-in, first-out. Both lock on the same list, so adds
 * and removals from different threads do not interleave.
 */
package app.dialog2;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;

import app.media2.AndroidUtil;
import textinput.ActionClickListener;

public abstract class DialogHelper {

    /**
     * Progress dialogs shown but not yet dismissed, oldest first; the list is also the lock for
     * both queue methods.
     */
    public static final ArrayList pendingDialogs = new ArrayList();

    public static void dismissProgressDialog() {
        ArrayList dialogs = DialogHelper.pendingDialogs;
        synchronized(dialogs) {
            StringBuilder builder = new StringBuilder();
            String logMessage = builder.append("dismissProgressDialog").toString();
            AndroidUtil.logDebug("DialogFragment", logMessage);
            // With no pending dialog the call only logs. The entry is removed before onDismiss
            // runs, so even when the cast or onDismiss throws, that dialog leaves the queue and
            // the exception is only logged as a warning.
            if (!dialogs.isEmpty()) {
                try {
                    DialogFragment dialog = (DialogFragment)dialogs.remove(0);
                    dialog.onDismiss(dialog.getDialog());
                } catch (Exception e) {
                    StringBuilder errorBuilder = new StringBuilder();
                    String prefix = "exception : ";
                    StringBuilder withPrefix = errorBuilder.append(prefix);
                    String detail = e.toString();
                    StringBuilder withDetail = withPrefix.append(detail);
                    AndroidUtil.logWarning("DialogFragment", withDetail.toString());
                }
            }
        }
    }

    /**
     * Resolves the message text now but passes the title as a resource id; MessageDialogFragment
     * reads both from the "title" and "message" arguments when it builds its view.
     */
    public static void showMessageDialog(FragmentActivity activity, int titleResId, int messageResId) {
        try {
            FragmentManager manager = activity.getSupportFragmentManager();
            String message = activity.getString(messageResId);
            final MessageDialogFragment dialog = new MessageDialogFragment();
            ActionClickListener okListener = new ActionClickListener(dialog, 10);
            dialog.okListener = okListener;
            Bundle bundle = new Bundle();
            String keyString = "title";
            bundle.putInt(keyString, titleResId);
            keyString = "message";
            bundle.putString(keyString, message);
            dialog.setArguments(bundle);
            String tag = "dialog";
            dialog.show(manager, tag);
        } catch (NullPointerException e) {
            StringBuilder stringBuilder = new StringBuilder();
            String messageString = "exception : ";
            stringBuilder.append(messageString);
            String messageNew = e.toString();
            stringBuilder.append(messageNew);
            AndroidUtil.logError("Dialog", stringBuilder.toString());
        }

    }

    public static void showNetworkError(FragmentActivity activity) {
        ArrayList dialogs = DialogHelper.pendingDialogs;
        synchronized(dialogs) {
            // A null activity shows and queues nothing, so a later dismissProgressDialog would
            // take an older entry or none.
            if (activity != null) {
                FragmentManager manager = activity.getSupportFragmentManager();
                int messageResId = R.string.dialog_text_communication_network;
                DialogFragment dialog = ProgressDialogFragment.newInstance(messageResId);
                String tag = "dialog";
                dialog.show(manager, tag);
                // Queued after show so the matching dismissProgressDialog call can find it.
                dialogs.add(dialog);
            }
        }
    }
}
