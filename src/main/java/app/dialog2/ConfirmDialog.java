package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A message dialog with up to three buttons. The button pressed goes to callback as a result
 * code: with a button list, the button's index in the list; with a positive (and negative)
 * button, 1 for positive and 0 for negative. Cancelling gives 0. The dialog's arguments hold its
 * texts; callers may add their own values to them.
 */
public final class ConfirmDialog extends DialogFragment {
    private static final String KEY_TITLE = "ConfirmDialog.title";
    private static final String KEY_MESSAGE = "ConfirmDialog.message";
    private static final String KEY_BUTTONS = "ConfirmDialog.buttons";
    private static final String KEY_CODES = "ConfirmDialog.codes";

    public DialogCallback callback;

    /** One button, giving 1. */
    public static ConfirmDialog newInstance(String title, String message, String ok) {
        return create(title, message, new String[]{ok}, new int[]{1});
    }

    /** Two buttons: negative gives 0, positive gives 1. */
    public static ConfirmDialog newInstance(String title, String message, String negative, String positive) {
        return create(title, message, new String[]{negative, positive}, new int[]{0, 1});
    }

    /** Buttons in this order, each giving its index. */
    public static ConfirmDialog newInstance(String title, String message, String[] buttons) {
        int[] codes = new int[buttons.length];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = i;
        }
        return create(title, message, buttons, codes);
    }

    /**
     * A message with its buttons in the order given (as AppDialogFragment.newMessageDialog): one
     * button gives 1; with several, each gives its index (cancel first: 0, ok second: 1).
     */
    public static ConfirmDialog newMessageDialog(CharSequence title, CharSequence message, CharSequence... buttons) {
        String[] labels = new String[buttons.length];
        int[] codes = new int[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            labels[i] = buttons[i] == null ? null : buttons[i].toString();
            codes[i] = buttons.length == 1 ? 1 : i;
        }
        return create(title == null ? null : title.toString(), message == null ? null : message.toString(), labels, codes);
    }

    private static ConfirmDialog create(String title, String message, String[] buttons, int[] codes) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putStringArray(KEY_BUTTONS, buttons);
        args.putIntArray(KEY_CODES, codes);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = args.getString(KEY_TITLE);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(args.getString(KEY_MESSAGE));
        String[] buttons = args.getStringArray(KEY_BUTTONS);
        final int[] codes = args.getIntArray(KEY_CODES);
        // The last button is the positive one, the first of two the negative, a middle one neutral.
        for (int i = 0; i < buttons.length && i < 3; i++) {
            final int code = codes[i];
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deliver(code);
                }
            };
            if (i == buttons.length - 1) {
                builder.setPositiveButton(buttons[i], listener);
            } else if (i == 0) {
                builder.setNegativeButton(buttons[i], listener);
            } else {
                builder.setNeutralButton(buttons[i], listener);
            }
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        deliver(0);
    }

    private void deliver(int code) {
        DialogCallback target = callback;
        if (target != null) {
            target.onResult(this, code);
        }
    }
}
