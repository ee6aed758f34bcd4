/*
 * Drives the Twitter OAuth flow: it starts the authorization request, handles the redirect that
 * comes back as an intent, or logs out, and otherwise closes itself. Redirects can arrive in
 * onCreate or, if the activity already exists, in onNewIntent. Both paths hand the intent to
 * TwitterManager and post a redirect task on the handler registered under "Twitter", which is
 * released in onDestroy. The redirectPending flag makes the activity finish when it is resumed
 * without a new intent having arrived.
 */
package jp.co.renbezo.spnavi.ui.activity;

import app.internal.core.base.ui.task.TwitterOAuthRedirectTask;
import app.internal.core.base.ui.task.TwitterOAuthRequestTask;
import app.internal.core.base.common.Analytics;
import app.internal.core.base.common.LoginStateManager;
import app.internal.core.base.util.HandlerRegistry;
import app.internal.core.base.util.TwitterManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class TwitterOAuthActivity extends Activity implements LoginStateManager.Listener {

	private static final String TAG = "TwitterOAuthActivity";

	public static final String ACTION_REQUEST_OAUTH = "ACTION_REQUEST_OAUTH";
	public static final String ACTION_RELEASE_OAUTH = "ACTION_RELEASE_OAUTH";

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, TwitterOAuthActivity.class);
		intent.setAction(ACTION_REQUEST_OAUTH);
		return intent;
	}

	public TwitterManager twitterManager = null;
	/**
	 * Set by onCreate and onNewIntent and cleared by the next onResume; a resume that finds it
	 * false finishes the activity. Example: onCreate followed by onResume clears the flag, so if
	 * the screen is later resumed with no new intent, onResume sees false and closes it.
	 */
	public boolean redirectPending = false;
	public Handler redirectHandler;

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		redirectPending = true;
		Analytics.logInfo(TAG, "onNewIntent [" + getTaskId() + "]");
		// A false result from handleRedirect means the intent was not a redirect, so nothing is
		// posted and only the flag is set.
		if (twitterManager.handleRedirect(intent)) {
			Analytics.logDebug(TAG, "Twitter redirected OK");
			if (redirectHandler != null) {
				redirectHandler.post(new TwitterOAuthRedirectTask(this));
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.logInfo(TAG, "onCreate [" + getTaskId() + "]");
		redirectPending = true;
		
		Analytics.trackScreen(this);
		
		this.twitterManager = TwitterManager.getInstance();
		twitterManager.init(getApplicationContext());
		this.redirectHandler = HandlerRegistry.obtain("Twitter");

		Intent intent = getIntent();

		// The redirect check comes before the action check, so a redirect intent is handled
		// whatever action it carries.
		if (twitterManager.handleRedirect(getIntent())) {
			Analytics.logDebug(TAG, "Twitter redirected OK");
			if (redirectHandler != null) {
				redirectHandler.post(new TwitterOAuthRedirectTask(this));
			}
		} else {
			String action = intent.getAction();
			if (ACTION_REQUEST_OAUTH.equals(action)) {
				Analytics.logInfo(TAG, "twitterOauth() start");

				try {
					twitterManager = TwitterManager.getInstance();
					twitterManager.init(getApplicationContext());
					// The request task runs on the registered handler rather than directly inside
					// onCreate.
					redirectHandler.post(new TwitterOAuthRequestTask(this));
				} catch (Exception e) {
					Analytics.logError(TwitterOAuthActivity.class.getSimpleName(), "exception : " + e.toString());
					finish();
				}
			} else if (ACTION_RELEASE_OAUTH.equals(action)) {
				Analytics.logInfo(TAG, "releaseTwitterOauth");
				twitterManager = TwitterManager.getInstance();
				twitterManager.logout(getApplicationContext());
				finish();
			} else {
				Analytics.logDebug(TwitterOAuthActivity.class.getSimpleName(), "RedirectCatchActivity finish");
				finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (redirectHandler != null) {
			HandlerRegistry.release("Twitter");
			redirectHandler = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (redirectPending) {
			redirectPending = false;
		} else {
			finish();
		}
		LoginStateManager instance = LoginStateManager.instance;
		if(!instance.listeners.contains(this)) {
			instance.listeners.add(this);
		}
		this.onLoginStateChanged(LoginStateManager.instance.isLoggedIn());
	}

	@Override
	public void onPause() {
		super.onPause();
		LoginStateManager instance = LoginStateManager.instance;
		instance.listeners.remove(this);
	}

	@Override
	public void onLoginStateChanged(boolean isLoggedIn) {
		Analytics.updateScreenState(this);
	}
}
