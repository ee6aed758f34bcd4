/*
 * Runnable that calls showPopular on the VelreRaMainFragment stored as runnable.target. Mode 0 and
 * every other mode do the same thing.
 */
package app.ui;

public final class RefreshTask implements Runnable {

    public final int mode;
    /**
     * Its target must be a VelreRaMainFragment, or run throws ClassCastException.
     */
    public final DispatchRunnable runnable;

    public RefreshTask(DispatchRunnable runnable, int mode) {
        super();

        this.mode = mode;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                ((VelreRaMainFragment) this.runnable.target).showPopular();
                break;
            default:
                ((VelreRaMainFragment) this.runnable.target).showPopular();
        }
    }
}
