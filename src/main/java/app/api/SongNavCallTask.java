/*
 * Reports success code 200 and value to a SongNavTask's callback.
 */
package app.api;

public final class SongNavCallTask implements Runnable {
    public final int mode, value;
    public final SongNavTask owner;

    public SongNavCallTask(SongNavTask owner, int value, int mode) {
        this.mode  = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        switch (mode) {
        case 0:
            owner.callback.onResult(200, value, -1);
            break;

        case 1:
            // In modes other than 0 the owner's songNo is read when the task runs, not when it is
            // created.
            owner.callback.onResult(200, value, owner.songNo);
            break;

        default:
            owner.callback.onResult(200, value, owner.songNo);
        }
    }
}
