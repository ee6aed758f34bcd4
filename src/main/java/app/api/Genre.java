/*
 * Posts a load result back to a SongNavTask's callback; every mode passes the result's status with
 * -1 for both other values.
 */
package app.api;

import app.media2.LoadResult;

public final class Genre implements Runnable {
    public final int mode;
    public final LoadResult result;
    public final SongNavTask owner;

    public Genre(SongNavTask owner, LoadResult result, int mode) {
        this.mode   = mode;
        this.owner  = owner;
        this.result = result;
    }

    @Override
    public void run() {
        switch (mode) {
        case 0:
            owner.callback.onResult(result.status, -1, -1);
            break;

        case 1:
            owner.callback.onResult(result.status, -1, -1);
            break;

        default:
            owner.callback.onResult(result.status, -1, -1);
        }
    }
}
