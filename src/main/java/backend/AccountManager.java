package backend;

import android.content.Context;

import twitter4j.TwitterFactory;

/**
 * A pair of values kept together, named after what the pair is:
 * a photo laid on a frame (path of the image, matrix of its placement), a video file and its
 * converted copy (path of the original, savedName of the copy), a screen and the fragment
 * transaction it opens a result with (activity, transaction). first and second are the two values,
 * owner the first.
 *
 * Made with a Context, it is the Twitter client the account posts with (delegate).
 */
public final class AccountManager {
    public final Object first;
    public final Object second;
    public final int kind;

    public final Object path;
    public final Object matrix;
    public final Object savedName;
    public final Object activity;
    public final Object transaction;
    public final Object owner;

    /** The Twitter client, when made with a Context. */
    public final Object delegate;

    public AccountManager(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.path = first;
        this.matrix = second;
        this.savedName = second;
        this.activity = first;
        this.transaction = second;
        this.owner = first;
        this.delegate = null;
    }

    public AccountManager(Context context, int kind) {
        this.first = context;
        this.second = null;
        this.kind = kind;
        this.path = null;
        this.matrix = null;
        this.savedName = null;
        this.activity = null;
        this.transaction = null;
        this.owner = context;
        this.delegate = new TwitterFactory().getInstance();
    }
}
