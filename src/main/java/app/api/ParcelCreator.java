/*
 * Reports a load result's status to a SongNavTask's callback with -1 for both extra values,
 * whatever the mode.
 */
package app.api;

import app.media2.LoadResult;

public final class ParcelCreator implements Runnable {
    public final int mode;
    public final LoadResult result;
    public final SongNavTask owner;

    public ParcelCreator(SongNavTask owner, LoadResult result, int mode) {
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

        default:
            owner.callback.onResult(result.status, -1, -1);
        }
    }
}
