package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.account.TwitterAccount;
import app.media2.AndroidUtil;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

/**
 * Small follow-up work of two screens, chosen by kind. 10 (SongDetailFragment, on the "Network"
 * thread): starts linking the Twitter account; a request token is fetched and the authorization
 * page opened from the main thread. 11 (VelreRaPreviewFragment, on the main thread): the screen
 * was opened without a video, so it closes.
 */
public final class ScreenTask implements Runnable {
    public final Object target;
    public final int kind;

    public ScreenTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                final SongDetailFragment fragment = (SongDetailFragment) target;
                TwitterAccount account = fragment.account;
                Twitter twitter = (Twitter) account.delegate.delegate;
                try {
                    RequestToken requestToken = twitter.getOAuthRequestToken(AccountTaskRunnable.CALLBACK_URL);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthorizationURL()));
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fragment.startActivity(intent);
                        }
                    });
                } catch (TwitterException | IllegalStateException e) {
                    AndroidUtil.logWarning("SongDetailFragment", "twitter login: " + e.getMessage());
                }
                break;
            }
            default: {
                VelreRaPreviewFragment fragment = (VelreRaPreviewFragment) target;
                if (fragment.isAdded()) {
                    fragment.finishUnlessBusy();
                }
                break;
            }
        }
    }
}
