/*
 * Bundles the deferred actions of SongDetailFragment into one Runnable whose kind, fixed at
 * construction, picks what run does. Kinds open the help page, follow up a send with campaign or
 * review dialogs, dismiss the send dialog, keep the seek bar in step with playback, or ask to
 * confirm a reservation. Each branch reads and writes the owner's fields directly, such as
 * appContext, lastSendDate, mediaPlayer and the seeking flags. So it sees the fragment's state at
 * the moment it runs, not when it was built.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.AppInfoWebActivity;
import app.api.ReservationInfo;
import app.dialog2.ConfirmDialog;
import app.media2.AppUtil;
import app.media2.ReviewRequestDialog;
import app.stamp.ReservationInsentiveStore;

public final class FragmentTask implements Runnable {
    public final int kind;
    public final SongDetailFragment owner;

    public FragmentTask(SongDetailFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        SongDetailFragment fragment;
        switch (this.kind) {
            // Opens the song-detail help page in AppInfoWebActivity, taking both the title and the
            // page address from string resources.
            case 0: {
                fragment = this.owner;
                Context c = fragment.appContext;
                String title = c.getString(R.string.title_web_help);
                String url = fragment.appContext.getString(R.string.url_help_song_detail);
                Intent intent = AppInfoWebActivity.createIntent(c, title, url);
                fragment.startActivity(intent);
                return;
            }
            // Acts only while the fragment is resumed; otherwise nothing happens and lastSendDate
            // stays set for a later run.
            case 1: {
                boolean didShowDialog = false;
                fragment = this.owner;
                boolean resumed = fragment.isResumed();
                if (resumed) {
                    // A non-null lastSendDate marks a pending send, so incentives stored after
                    // that time are queried. Exactly one entry gives a detailed dialog, two or
                    // more give one summary dialog, and none gives no dialog.
                    if (fragment.lastSendDate != null) {
                        new ReservationInsentiveStore(fragment.appContext);
                        ArrayList infoList = ReservationInsentiveStore.queryInsentiveAfter(fragment.lastSendDate);
                        int count = infoList.size();
                        if (count == 1) {
                            ReservationInfo reservationInfo = (ReservationInfo) infoList.get(0);
                            String title = reservationInfo.title;
                            String readLaterStr = fragment.appContext.getString(R.string.readlater);
                            String readNowStr = fragment.appContext.getString(R.string.readnow);
                            String[] buttons = {readLaterStr, readNowStr};
                            String message = reservationInfo.body;
                            // The argument bundle carries the campaign id, link, link type, end
                            // time in milliseconds and slc. This lets the fragment, set as
                            // callback, act on the chosen button without the ReservationInfo
                            // object.
                            ConfirmDialog dialog = ConfirmDialog.newMessageDialog(title, message, buttons);
                            Bundle args = dialog.getArguments();
                            args.putInt("KEY_CAMPAIGN_ID", reservationInfo.campaignId);
                            args.putString("KEY_URL", reservationInfo.url);
                            args.putString("KEY_TITLE", reservationInfo.title);
                            args.putInt("KEY_URL_TYPE", reservationInfo.urlType);
                            args.putLong("KEY_END_DATE", reservationInfo.endDate.getTime());
                            args.putString("KEY_SLC", reservationInfo.slc);
                            dialog.callback = fragment;
                            fragment.showDialog("Campaign", dialog);
                            didShowDialog = true;
                        } else if (1 < infoList.size()) {
                            String title = fragment.appContext.getString(R.string.dialog_confirm_openbrowser_title);
                            String message = fragment.appContext.getString(R.string.dialog_msg_receive_multi_campaigns);
                            String ok = fragment.appContext.getString(R.string.close);
                            ConfirmDialog dialog = ConfirmDialog.newMessageDialog(title, message, ok);
                            dialog.callback = fragment;
                            // Parallel arrays: index i of campaignIds and of slcs both come from
                            // the i-th queried entry, so three campaigns give two arrays of length
                            // three.
                            int[] campaignIds = new int[infoList.size()];
                            String[] slcs = new String[infoList.size()];
                            for (int index = 0; index < infoList.size(); index++) {
                                ReservationInfo reservationInfo = (ReservationInfo) infoList.get(index);
                                campaignIds[index] = reservationInfo.campaignId;
                                slcs[index] = ((ReservationInfo) infoList.get(index)).slc;
                            }
                            dialog.getArguments().putIntArray("KEY_CAMPAIGN_ID", campaignIds);
                            dialog.getArguments().putStringArray("KEY_SLC", slcs);
                            fragment.showDialog("Campaigns", dialog);
                            didShowDialog = true;
                        }
                        // Cleared after the query whatever its count, so a later run does not show
                        // the same campaigns again.
                        fragment.lastSendDate = null;
                    }
                    Context context = fragment.appContext;
                    // Counted on every resumed run, with or without a send. The review request is
                    // offered only when no campaign dialog was just shown, so the two never open
                    // together, and a null from createReviewDialog shows nothing.
                    AppUtil.incrementEventCount(context);
                    if (!didShowDialog) {
                        ReviewRequestDialog dialog = AppUtil.createReviewDialog(fragment.appContext);
                        if (dialog != null) {
                            fragment.showDialog("ReviewRequest", dialog);
                        }
                    }
                }
                return;
            }
            // Closes the dialog shown under the tag "Send".
            case 2:
                fragment = this.owner;
                fragment.dismissDialog("Send");
                return;
            // Loops until mediaPlayer is null or has stopped playing, holding the thread that runs
            // it for the whole playback; nothing else ends the loop.
            case 3:
                fragment = this.owner;
                // Update the seek bar every 100 ms while playback runs
                while (true) {
                    MediaPlayer playerOrNull = fragment.mediaPlayer;
                    if (playerOrNull == null ? true : !playerOrNull.isPlaying()) {
                        return;
                    }
                    MediaPlayer player2 = fragment.mediaPlayer;
                    // The bar is left alone while the user drags it or a seek is in progress, so
                    // the polling does not fight the user's position.
                    if (player2 != null && !fragment.seekingTouch && !fragment.seeking) {
                        int duration = player2 == null ? 0 : player2.getDuration();
                        // A zero duration sets progress 0 instead of dividing by zero. Otherwise
                        // the position is scaled to the bar's range: 30000 ms of 120000 ms on a
                        // bar with max 1000 gives 30000 * 1000 / 120000 = 250.
                        if (duration == 0) {
                            fragment.playTimeSeekBar.setProgress(0);
                        } else {
                            MediaPlayer player = fragment.mediaPlayer;
                            int currentPosition = player == null ? 0 : player.getCurrentPosition();
                            int maxProgress = fragment.playTimeSeekBar.getMax();
                            fragment.playTimeSeekBar.setProgress(currentPosition * maxProgress / duration);
                        }
                    }
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            // Asks the user to confirm a reservation in an untitled dialog with cancel and OK
            // buttons, with the fragment as callback; the default branch shows the same dialog.
            case 4: {
                fragment = this.owner;
                String message = fragment.appContext.getString(R.string.dialog_reserve);
                String cancelText = fragment.appContext.getString(R.string.cancel);
                String okText = fragment.appContext.getString(R.string.ok);
                ConfirmDialog dialog = ConfirmDialog.newMessageDialog(null, message, cancelText, okText);
                dialog.callback = fragment;
                fragment.showDialog("reserve", dialog);
                return;
            }
            default: {
                fragment = this.owner;
                String reservationDetail = fragment.appContext.getString(R.string.dialog_reserve);
                String cancelText = fragment.appContext.getString(R.string.cancel);
                String okText = fragment.appContext.getString(R.string.ok);
                ConfirmDialog dialog = ConfirmDialog.newMessageDialog(null, reservationDetail, cancelText, okText);
                dialog.callback = fragment;
                fragment.showDialog("reserve", dialog);
                return;
            }
        }
    }
}
