/*
 * Runnable that shows a startup message dialog, tagged StartupMessage, on the MainTabActivity held
 * as the dispatcher's target. It picks the buttons from the optional custom button and action,
 * then stores the message id and the chosen action in the dialog's arguments.
 */
package app.karaoke.ui;

import android.os.Bundle;

import app.dialog2.AppDialogFragment;
import app.support.TaskDispatcher;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;

public final class StartupMessageTask implements Runnable {
    public final String action;
    public final String id;
    public final String message;
    public final String customAction;
    public final String title;
    public final String customButton;
    public final TaskDispatcher host;

    public StartupMessageTask(TaskDispatcher host, String customButton, String action, String title, String message, String id, String customAction) {
        this.host = host;
        this.customButton = customButton;
        this.action = action;
        this.title = title;
        this.message = message;
        this.id = id;
        this.customAction = customAction;
    }

    @Override
    public void run() {
        String buttonAction = action;
        String msg = message;
        String msgTitle = title;
        TaskDispatcher activity = host;
        String buttonTitle = customButton;
        // No custom button and no action gives only Close; an action without a custom button adds
        // View; a custom button always takes View's place, whatever the action.
        AppDialogFragment dialog = buttonTitle == null ? (
            buttonAction == null ? 
            AppDialogFragment.newMessageDialog(msgTitle, msg,((MainTabActivity) activity.target).getApplicationContext().getString(R.string.close)) : 
            AppDialogFragment.newMessageDialog(msgTitle, msg,((MainTabActivity) activity.target).getApplicationContext().getString(R.string.close),((MainTabActivity) activity.target).getApplicationContext().getString(R.string.view))) :
            AppDialogFragment.newMessageDialog(msgTitle, msg,((MainTabActivity) activity.target).getApplicationContext().getString(R.string.close), buttonTitle);
        Bundle arg = dialog.getArguments();
        arg.putString("id", id);
        // customAction, when set, overrides action: action "a" with customAction "b" stores "b",
        // though the buttons shown still follow action and customButton.
        if (customAction == null) {
            arg.putString("action", buttonAction);
        } else {
            arg.putString("action", customAction);
        }
        dialog.show(((MainTabActivity) activity.target).getSupportFragmentManager(), "StartupMessage");
    }
}
