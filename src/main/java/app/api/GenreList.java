/*
 * Reports failure to a SongNavTask's callback; every mode passes -1 for all three values.
 */
package app.api;

public final class GenreList implements Runnable {
    public final int mode;
    public final SongNavTask owner;

    public GenreList(SongNavTask owner, int mode) {
        this.mode  = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
        case 0:
            owner.callback.onResult(-1, -1, -1);
            break;

        case 1:
            owner.callback.onResult(-1, -1, -1);
            break;

        default:
            owner.callback.onResult(-1, -1, -1);
        }
    }
}
