/*
 * Shows the account settings screen: a Twitter row with the current login state and, in debug
 * builds only, a copyable device id row and a zenbelix row. onCreate takes the Twitter account
 * source from SpnaviApplication.repositories and posts a BackgroundTask to the "Network" handler
 * thread. onCreateView picks the layout and wires the click listeners. onResume then fills the
 * Twitter text from the account's stored preferences. Tapping the Twitter row either asks to log
 * out through a dialog tagged "twitter", whose answer arrives in onResult, or posts an
 * AccountTaskRunnable with mode 1 to the same "Network" handler.
 */
package app.ui;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.di.AppDependencies;
import app.media2.AndroidUtil;
import app.media2.HandlerThreadPool;
import app.push.AppTaskHandler;
import app.account.TwitterAccount;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import twitter.TwitterUser;

public final class AccountSettingsFragment extends BaseFragment implements View.OnClickListener,
        ChoiceListener {

    /**
     * Twitter account source set in onCreate; updateTwitterStatus and onClick both read it without
     * a null check, so they rely on onCreate having found a SpnaviApplication.
     */
    public TwitterAccount accountManager;
    /**
     * Bound in onCreateView for both layouts and written only by updateTwitterStatus.
     */
    public TextView twitterText;

    /**
     * Set only from the debug layout, so it stays null in other builds.
     */
    public TextView idText;
    public TextView zenbelixText;

    public AccountSettingsFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.accountsetting);

        final Application application = getActivity().getApplication();

        if (application instanceof SpnaviApplication) {
            accountManager = SpnaviApplication.repositories.getTwitterSource();

            // Mode 0 is passed to the task; posting to the "Network" handler keeps the work off
            // the main thread.
            HandlerThreadPool.getHandler("Network").post(new BackgroundTask(this, 0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view;
        // Only the debug layout has the id and zenbelix rows. In other builds idText stays null and
        // the layout_id click case is never wired.
        if (SpnaviApplication.debuggable) {
            view = inflater.inflate(R.layout.fragment_accountsetting_debug, container, false);
            idText = (TextView) view.findViewById(R.id.text_id);
            // Shows the id from AndroidUtil.getOrCreateUuid; the layout_id click copies whatever
            // text this view holds.
            idText.setText(AndroidUtil.getOrCreateUuid(appContext));
            view.findViewById(R.id.layout_id).setOnClickListener(this);
            zenbelixText = (TextView) view.findViewById(R.id.text_zenbelix);
            if (zenbelixText != null) {
                final Application application = getActivity().getApplication();
                if (application instanceof SpnaviApplication) {
                    final AppDependencies deps = SpnaviApplication.repositories;
                    final AppTaskHandler handler = new AppTaskHandler(deps, 10);
                    // The AppTaskHandler's second field is cast to NaviSessionRepository, so it
                    // must hold that type or the cast throws.
                    NaviSessionRepository sessionRepo = (NaviSessionRepository) handler.second;
                    ZenbelixData data = sessionRepo.loadUserData();
                    // With no saved user data the row shows an empty string.
                    zenbelixText.setText(data == null ? "" : data.naviId);
                    final View zenbelixLayout = view.findViewById(R.id.layout_zenbelix);
                    // The click action is attached only when data exists, so an empty row does
                    // nothing when tapped.
                    if (zenbelixLayout != null && data != null) {
                        ClickActionHandler action = new ClickActionHandler(this, handler, 3);
                        zenbelixLayout.setOnClickListener(action);
                    }
                }
            }
        } else {
            view = inflater.inflate(R.layout.fragment_accountsetting, container, false);
        }
        twitterText = (TextView) view.findViewById(R.id.text_twitter);
        view.findViewById(R.id.layout_twitter).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTwitterStatus();
    }

    /**
     * Saves nothing: the bundle is left unchanged and the superclass method is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    public void updateTwitterStatus() {
        TwitterUser user = null;
        if (accountManager.isLoggedIn()) {
            // The stored user is only used when all three values are present
            SharedPreferences prefs = accountManager.first.prefs;
            String userId = prefs.getString("TwitterUserID", null);
            if (userId != null) {
                String userName = prefs.getString("TwitterUserName", null);
                if (userName != null) {
                    String screenName = prefs.getString("TwitterUserScreenName", null);
                    if (screenName != null) {
                        user = new TwitterUser(userId, userName, screenName);
                    }
                }
            }
            twitterText.setText(user != null ? ("@" + user.screenName) : appContext.getText(R.string.logged_in));
        } else {
            // Null text leaves the row blank for a logged-out account.
            twitterText.setText(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_twitter:
                if (accountManager.isLoggedIn()) {
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null,
                            appContext.getString(R.string.dialog_logout_msg),
                            appContext.getString(R.string.cancel),
                            appContext.getString(R.string.ok));
                    // Setting the callback routes the dialog's choice to onResult, which matches
                    // it by the "twitter" tag used below.
                    dialog.callback = this;
                    showDialog("twitter", dialog);
                } else {
                    // Not logged in, so the login task is posted with mode 1 to the "Network"
                    // handler.
                    HandlerThreadPool.getHandler("Network").post(new AccountTaskRunnable(this, 1));
                }
                break;
            // This case only fires in debug builds, where the listener is set and idText is
            // non-null.
            case R.id.layout_id:
                ClipData.Item item = new ClipData.Item(idText.getText());
                ClipData data = new ClipData(new ClipDescription("text_data", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}), item);
                ClipboardManager manager = (ClipboardManager)
                        appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setPrimaryClip(data);
                // Confirms the copy with a short toast.
                Toast.makeText(appContext, "クリップボードにコピーしました", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onResult(AppDialogFragment dialog, int which) {
        if ("twitter".equals(dialog.getTag())) {
            // Only the choice index 1 posts the account task, here with mode 0; any other choice
            // does nothing.
            if (which == 1) {
                HandlerThreadPool.getHandler("Network").post(new AccountTaskRunnable(this, 0));
            }
        }
    }
}
