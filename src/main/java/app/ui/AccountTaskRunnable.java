package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.account.TwitterAccount;
import app.media2.AndroidUtil;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

/**
 * Account work of the account settings screen, run on the "Network" thread. mode 0 logs Twitter
 * out: the stored token and user are removed and the client forgets its token; the row is then
 * refreshed on the main thread. mode 1 starts the Twitter login: a request token is fetched and
 * the authorization page opened; the OAuth callback (sample-twitter://oauth) finishes it.
 */
public final class AccountTaskRunnable implements Runnable {
    public static final String CALLBACK_URL = "sample-twitter://oauth";

    public final AccountSettingsFragment fragment;
    public final int mode;

    public AccountTaskRunnable(AccountSettingsFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void run() {
        TwitterAccount account = fragment.accountManager;
        Twitter twitter = (Twitter) account.delegate.delegate;
        Handler main = new Handler(Looper.getMainLooper());
        switch (mode) {
            case 0: {
                SharedPreferences prefs = account.getPrefs();
                prefs.edit()
                        .remove("TwitterAccessToken10a")
                        .remove("TwitterAccessTokenSecret10a")
                        .remove("TwitterUserID")
                        .remove("TwitterUserName")
                        .remove("TwitterUserScreenName")
                        .apply();
                twitter.setOAuthAccessToken(null);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.updateTwitterStatus();
                    }
                });
                break;
            }
            default: {
                try {
                    RequestToken requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthorizationURL()));
                    main.post(() -> fragment.startActivity(intent));
                } catch (TwitterException | IllegalStateException e) {
                    AndroidUtil.logWarning("AccountSettingsFragment", "twitter login: " + e.getMessage());
                }
                break;
            }
        }
    }
}
