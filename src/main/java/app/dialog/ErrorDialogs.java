package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import app.api.AppMode;
import app.api.PairingManager;
import app.api.RoomManager;
import app.di.ApiResult;
import app.dialog2.AppDialogFragment;
import app.dialog2.ErrorDialogFragment;
import app.dialog2.MultiTypeDialogFragment;
import app.model.ApiErrorResult;
import app.model.ApiResponse;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.contents.SelectContentActivity;
import model.Song;

/**
 * Screen helpers shared by many screens: the error dialog for a failed request, the multiple
 * choice sheet, the colours of the status and navigation bars for the app's mode and pairing
 * state, and the song being chosen for the content screen.
 */
public final class ErrorDialogs {
    private ErrorDialogs() {
    }

    /**
     * The dialog for a failed request: an HTTP error status gets the HTTP error dialog, any other
     * failure the network error dialog for its channel and code.
     */
    public static AppDialogFragment create(Context context, ApiResult result) {
        if (result instanceof ApiErrorResult) {
            return ErrorDialogFragment.newNetworkErrorDialog(context, result.source, ((ApiErrorResult) result).code);
        }
        if (result instanceof ApiResponse && result.code == -3) {
            int status = ((ApiResponse) result).statusCode;
            if (status != 0 && status != 200) {
                return ErrorDialogFragment.newHttpErrorDialog(context, status);
            }
        }
        return ErrorDialogFragment.newNetworkErrorDialog(context, result == null ? 0 : result.source,
                result == null ? -1 : result.code);
    }

    public static AppDialogFragment createErrorDialog(Context context, ApiResult result) {
        return create(context, result);
    }

    /** The dialog for a failed request, or null when there is nothing to show (no context, no failure). */
    public static AppDialogFragment createFailureDialog(Context context, ApiResult result) {
        if (context == null || result == null || result.code == 0) {
            return null;
        }
        return create(context, result);
    }

    /** A bottom sheet listing the items to choose from, each checked as states says (all unchecked when null). */
    public static MultiTypeDialogFragment createMultiChoiceDialog(CharSequence title, CharSequence message,
            CharSequence[] items, boolean[] states, boolean singleChoice) {
        MultiTypeDialogFragment dialog = new MultiTypeDialogFragment(2);
        Bundle args = new Bundle();
        args.putInt("VARIANT", 2);
        args.putCharSequence("PARAM_TITLE", title);
        if (message != null) {
            args.putCharSequence("PARAM_MESSAGE", message);
        }
        args.putCharSequenceArray("PARAM_ITEMS", items);
        args.putBooleanArray("PARAM_ITEM_STATES", states != null ? states : new boolean[items.length]);
        args.putBoolean("PARAM_SINGLE_CHOICE", singleChoice);
        dialog.setArguments(args);
        return dialog;
    }

    /** The song being chosen on the content screen. */
    public static Song getCurrentSong() {
        return SelectContentActivity.contentSource;
    }

    /** The status bar takes the colour of the mode: SX, paired, or not paired. */
    public static void applyStatusBarTint(Activity activity, AppMode mode, boolean paired) {
        Window window = activity.getWindow();
        if (window != null) {
            window.setStatusBarColor(activity.getResources().getColor(mainColor(mode, paired)));
        }
    }

    /** The navigation bar takes the tab colour of the mode. */
    public static void applyNavigationBarTint(Activity activity, AppMode mode, boolean paired) {
        Window window = activity.getWindow();
        if (window != null) {
            window.setNavigationBarColor(activity.getResources().getColor(mode == AppMode.SX ? R.color.tab_color_sx : R.color.tab_color));
        }
    }

    /** Brings the bars' colours up to date with the current mode and pairing state. */
    public static void showPending(Activity activity) {
        refresh(activity);
    }

    public static void refresh(Activity activity) {
        AppMode mode = RoomManager.instance.getMode(activity.getApplicationContext());
        boolean paired = PairingManager.Session.isPaired();
        applyStatusBarTint(activity, mode, paired);
        applyNavigationBarTint(activity, mode, paired);
    }

    private static int mainColor(AppMode mode, boolean paired) {
        if (mode == AppMode.SX) {
            return R.color.main_color_sx;
        }
        return paired ? R.color.main_color_pairing : R.color.main_color_no_pairing;
    }
}
