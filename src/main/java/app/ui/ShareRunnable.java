/*
 * Runs one of two follow-ups on a ReservationTask's SongDetailFragment. Mode 0 dismisses the
 * "Send" dialog. Any other mode posts a share message for the requested song, but only when the
 * account is signed in and twitterEnabled is set.
 */
package app.ui;

import app.api.AppPrefs;
import jp.co.renbezo.spnavi.R;
import model.AppHelpers;

public final class ShareRunnable implements Runnable {
    public final ReservationTask target;
    public final int mode;

    public ShareRunnable(ReservationTask target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0:
                this.target.request.dismissDialog("Send");
                break;
            default:
                if (this.target.request.account.isSignedIn()) {
                    SongDetailFragment fragment = this.target.request;
                    if (fragment.twitterEnabled) {
                        String songTitle = fragment.song.getName();
                        String artistName = fragment.song.getSongInfo().getKey();
                        // The request id is the task target's getSlc value turned into a String.
                        String requestId = String.valueOf((this.target.target).getSlc());
                        // Hash tags start as two tag strings, each followed by a space. That
                        // builder is then passed with hash_tag_sx to
                        // AppHelpers.appendResourceString to form the last argument.
                        StringBuilder hashTags = new StringBuilder().append(fragment.appContext.getString(R.string.hash_tag))
                                .append(" ").append(fragment.getString(R.string.hash_tag_joysound)).append(" ");
                        fragment.postTweetMessage(songTitle, artistName, requestId,
                                AppHelpers.appendResourceString(fragment.appContext, R.string.hash_tag_sx, hashTags));

                        // When the share-save setting is off, twitterEnabled is cleared after one
                        // post, so later runs post nothing until it is set again. updateTweetText
                        // runs either way.
                        if (!AppPrefs.isShareSaveSetting(fragment.appContext))
                            fragment.twitterEnabled = false;

                        fragment.updateTweetText();
                    }
                }
                break;
        }
    }
}
