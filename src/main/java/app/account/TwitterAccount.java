package app.account;

import android.content.SharedPreferences;

import app.background.SessionStore;
import app.media2.AndroidUtil;
import backend.AccountManager;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * The app's Twitter account: the store whose preferences hold the access token, and the
 * AccountManager wrapping the Twitter client. It counts as linked once a token and its secret are
 * stored.
 */
public final class TwitterAccount {
    public final SessionStore first;
    public final AccountManager delegate;

    public TwitterAccount(SessionStore first, AccountManager delegate) {
        this.first = first;
        this.delegate = delegate;
    }

    public SharedPreferences getPrefs() {
        return first.prefs;
    }

    public boolean isLoggedIn() {
        SharedPreferences prefs = getPrefs();
        return prefs.getString("TwitterAccessToken10a", null) != null
                && prefs.getString("TwitterAccessTokenSecret10a", null) != null;
    }

    public boolean isTwitterLinked() {
        return isLoggedIn();
    }

    public boolean isSignedIn() {
        return isLoggedIn();
    }

    /** Called once an access token has been stored: the Twitter client starts using it. */
    public void onAuthorized() {
        SharedPreferences prefs = getPrefs();
        String token = prefs.getString("TwitterAccessToken10a", null);
        String secret = prefs.getString("TwitterAccessTokenSecret10a", null);
        if (token != null && secret != null) {
            ((Twitter) delegate.delegate).setOAuthAccessToken(new AccessToken(token, secret));
        }
    }

    /**
     * Run off the main thread when the account settings open: the client takes the stored token and
     * the linked user (id, name, screen name) is read from Twitter and stored for the settings row;
     * on a failure the stored user stays as it was.
     */
    public void refresh() {
        onAuthorized();
        if (isLoggedIn()) {
            try {
                User user = ((Twitter) delegate.delegate).verifyCredentials();
                getPrefs().edit()
                        .putString("TwitterUserID", String.valueOf(user.getId()))
                        .putString("TwitterUserName", user.getName())
                        .putString("TwitterUserScreenName", user.getScreenName())
                        .apply();
            } catch (TwitterException | IllegalStateException e) {
                AndroidUtil.logWarning("TwitterAccount", "twitter user: " + e.getMessage());
            }
        }
    }
}
