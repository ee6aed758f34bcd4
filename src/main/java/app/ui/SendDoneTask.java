package app.ui;

/**
 * Runs on the main thread when a photo send from the song detail has ended: the "Send" progress
 * dialog closes, and after a successful send (flag 0) the sent photos are no longer held as
 * unsent. A failed send (flag 1) keeps them, so they can be sent again.
 */
public final class SendDoneTask implements Runnable {
    public final SendCallback callback;
    public final int flag;

    public SendDoneTask(SendCallback callback, int flag) {
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public void run() {
        SongDetailFragment fragment = callback.owner;
        fragment.dismissDialog("Send");
        if (flag == 0) {
            fragment.selectedPhotos = null;
            fragment.hasSelectedPhotos = false;
        }
    }
}
