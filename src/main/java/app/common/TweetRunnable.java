package app.common;

import app.media2.AndroidUtil;
import app.ui.SongDetailFragment;
import backend.AccountManager;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterV2ExKt;

/**
 * Posts a song detail's share text as a tweet from the linked Twitter account, on the "Network" handler
 * (kind 13, the only one SongDetailFragment posts; DispatchAction holds the same branch among its other kinds).
 * The created tweet is discarded; a failure is only logged.
 */
public final class TweetRunnable implements Runnable {

    public final SongDetailFragment fragment;
    public final String text;
    public final int kind;

    public TweetRunnable(SongDetailFragment fragment, String text, int kind) {
        this.fragment = fragment;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 13) {
            return;
        }
        try {
            AccountManager auth = fragment.account.delegate;
            Twitter twitter = (Twitter) auth.delegate;
            TwitterV2ExKt.getV2(twitter).createTweet(null, null, null, null, null, null, null, null, null, null, null, text);
        } catch (TwitterException e) {
            AndroidUtil.logWarning("SongDetailFragment", "twitter err: " + e.getStatusCode() + ":" + e.getMessage());
        } catch (IllegalStateException e) {
            AndroidUtil.logWarning("SongDetailFragment", "twitter err: -2:" + e.getMessage());
        }
    }
}
