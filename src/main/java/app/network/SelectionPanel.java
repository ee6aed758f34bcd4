package app.network;

import java.io.Flushable;
import java.io.IOException;
import java.util.ArrayDeque;

/**
 * Writes that are held back until a flush: pending holds the queued writes, scheduler is where they
 * end up. flushRequested records that a flush was asked for (TransferCallbacks.flushPending).
 */
public final class SelectionPanel implements Flushable {
    public boolean flushRequested;
    public final ArrayDeque<Runnable> pending = new ArrayDeque<>();
    public final Flushable scheduler;

    public SelectionPanel(Flushable scheduler) {
        this.scheduler = scheduler;
    }

    /** Runs the queued writes in order, then flushes the scheduler. */
    @Override
    public void flush() throws IOException {
        Runnable write;
        while ((write = pending.poll()) != null) {
            write.run();
        }
        scheduler.flush();
        flushRequested = false;
    }
}
