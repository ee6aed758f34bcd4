/*
 * Runs one Twitter operation chosen by the KEY_SNS_KIND extra and then closes itself, with no
 * screen content of its own. onCreate reads the kind, message and file path, then checks login
 * state, posts, starts a login or logs out through the shared TwitterManager singleton. Kind 3
 * finishes only when TwitterManager reports back through onPostFinish, which turns the response
 * code into the activity result. Kind 11 finishes in onActivityResult. While resumed, the activity
 * listens to LoginStateManager so that analytics and decoration follow login changes.
 */
package jp.co.renbezo.spnavi.ui.activity;

import app.internal.core.base.ui.task.TwitterLoginTask;
import app.internal.core.base.common.ActivityDecorator;
import app.internal.core.base.common.Analytics;
import app.internal.core.base.common.AppPreferences;
import app.internal.core.base.common.LoginStateManager;
import app.internal.core.base.util.TweetStatusListener;
import app.internal.core.base.util.TwitterManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import f.k.a.d_2;

public class SNSActivity extends d_2 implements TwitterManager.OnPostFinishListener, LoginStateManager.Listener {

	/**
	 * Stays 0 when there is no intent and becomes -1 when the extra is absent; both values end in
	 * the default branch.
	 */
	public int snsKind; // SNSの種類（１：Twitterログインチェック、２：メッセージ投稿、３：Twitter投稿、１１：Twitterログイン、１２：Twitterログアウト）

	public transient TwitterManager twitterManager = null; // Twitter連携インスタンス

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Analytics.logInfo(SNSActivity.class.getSimpleName(), "*****************************************");
		Analytics.logInfo(SNSActivity.class.getSimpleName(), "onCreate()");

		super.onCreate(savedInstanceState);

		Analytics.trackScreen(this);

		Intent intent = getIntent();
		String snsMessage = null; // SNSメッセージ
		String snsFilePath = null; // SNSファイルパス

		if (intent != null) {
			snsKind = intent.getIntExtra("KEY_SNS_KIND", -1);
			snsMessage = intent.getStringExtra("KEY_SNS_MESSAGE");
			snsFilePath = intent.getStringExtra("KEY_SNS_FILEPATH");

			Analytics.logDebug(SNSActivity.class.getSimpleName(), "kind is " + snsKind);
			Analytics.logDebug(SNSActivity.class.getSimpleName(), "message is " + snsMessage);
			Analytics.logDebug(SNSActivity.class.getSimpleName(), "filePath is " + snsFilePath);
		}

		// Kind 2 posts with the async client and does not wait for a reply. The switch below has
		// no case 2, so it also reaches the default branch.
		if (snsKind == 2) {
			Analytics.logDebug(SNSActivity.class.getSimpleName(), "post message : " + snsMessage);
			boolean useTwitter = intent.getBooleanExtra("KEY_SNS_TWITTER", false);
			if (useTwitter) {
				Analytics.logDebug(SNSActivity.class.getSimpleName(), "post Twitter");
				Analytics.logDebug(SNSActivity.class.getSimpleName(), "postTwitter() start");
				try {
					twitterManager = TwitterManager.getInstance();
					twitterManager.init(this.getApplicationContext());

					TwitterManager manager = twitterManager;
					manager.createAsyncTwitter();

					// If createAsyncTwitter left no client, nothing is posted and the activity
					// simply finishes.
					if (manager.asyncTwitter != null) {
						TweetStatusListener requestListener = new TweetStatusListener(manager);
						manager.asyncTwitter.addListener(requestListener);
						manager.asyncTwitter.updateStatus(snsMessage);
					}
				} catch (Exception e) {
					Analytics.logError(SNSActivity.class.getSimpleName(), "exception : " + e.toString());
				}
			}
			finish();
		}

		switch (snsKind) {
			case 1: // Twitterチェック

				Analytics.logDebug(SNSActivity.class.getSimpleName(), "checkTwitterLogin() start");
				twitterManager = TwitterManager.getInstance();
				twitterManager.init(getApplicationContext());
				// Copies the manager's login state into AppPreferences. It writes false explicitly
				// too, so an earlier true is overwritten.
				if (twitterManager.isLoggedIn(getApplicationContext()) == true) {
					AppPreferences.setTwitterLoggedIn(getApplicationContext(), true);
				} else {
					AppPreferences.setTwitterLoggedIn(getApplicationContext(), false);
				}
				finish();
				break;
			case 3: // Twitter投稿

				Analytics.logDebug(SNSActivity.class.getSimpleName(), "postTwitter() start");

				if (snsMessage == null)
					Analytics.logWarning(SNSActivity.class.getSimpleName(), "message is null");
				else {
					try {
						twitterManager = TwitterManager.getInstance();
						twitterManager.init(getApplicationContext());

						// Passing this as the listener makes onPostFinish end the activity; the
						// finish in the catch block runs only if the call throws.
						twitterManager.postTweet(getApplicationContext(), snsMessage, snsFilePath, this);
					} catch (Exception e) {
						Analytics.logError(SNSActivity.class.getSimpleName(), "exception : " + e.toString());
						setResult(0);
						finish();
					}
				}
				break;
			case 11: // Twitterログイン

				Analytics.logInfo(SNSActivity.class.getSimpleName(), "twitterLogin() start");

				try {
					twitterManager = TwitterManager.getInstance();
					twitterManager.init(getApplicationContext());
					// The Handler binds to the main thread's looper, since onCreate runs there,
					// giving the background login task a way back to that thread.
					final Handler handler = new Handler();
					new Thread(new TwitterLoginTask(this, handler)).start();
				} catch (Exception e) {
					Analytics.logError(SNSActivity.class.getSimpleName(), "exception : " + e.toString());
					finish();
				}
				break;
			case 12: // Twitterログアウト

				Analytics.logInfo(SNSActivity.class.getSimpleName(), "twitterLogout() start");

				twitterManager = TwitterManager.getInstance();
				twitterManager.logout(getApplicationContext());

				finish();
				break;
			default: // それ以外

				finish();
				break;
		}
	}

	/**
	 * 各SNSで投稿完了した時の結果を受け取る
	 */
	@Override
	public void onPostFinish(int what, int extra, String message) {
		Analytics.logDebug(SNSActivity.class.getSimpleName(), "onFinish");

		// A code of 200 maps to RESULT_OK (-1); any other code, such as 401, maps to
		// RESULT_CANCELED (0), which leaves TweetActivity open.
		if (what == 200) {
			setResult(-1);
		} else {
			setResult(0);
		}
		finish();
	}

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        Analytics.updateLoginState(this, isLoggedIn);
        Analytics.reportLoginState(this, isLoggedIn);
        ActivityDecorator.instance.decorate(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener on pause and adding it back on resume limits callbacks to the time
        // the activity is in the foreground.
        LoginStateManager instance = LoginStateManager.instance;
        instance.listeners.remove(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        LoginStateManager instance = LoginStateManager.instance;
        // The contains check keeps the listener from being added twice. The direct call then syncs
        // any state that changed while the activity was paused.
        if(!instance.listeners.contains(this)) {
            instance.listeners.add(this);
        }
        onLoginStateChanged(LoginStateManager.instance.isLoggedIn());
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Analytics.logDebug(SNSActivity.class.getSimpleName(), "onActivityResult()");
        // Any returned result, from login or otherwise, ends this activity, so it never remains
        // visible after its child closes.
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
