package app.ui;

import songdetail.SelectionRunnable;

/**
 * A deferred action: target is what it acts on, value (payload) what it acts with, kind which
 * action. The actions themselves are those of songdetail.SelectionRunnable, which is a
 * DispatchRunnable; run hands this one's target, value and kind to it.
 */
public class DispatchRunnable implements Runnable {
    public final Object target;
    public final Object value;
    public final Object payload;
    public final Object owner;
    public final int action;
    private final boolean swapped;

    public DispatchRunnable(Object target, Object value, int kind) {
        this.target = target;
        this.value = value;
        this.payload = value;
        this.owner = target;
        this.action = kind;
        this.swapped = false;
    }

    /** An action that needs only its target. */
    public DispatchRunnable(Object target, int kind) {
        this(target, null, kind);
    }

    /** The same with the two values given the other way round. */
    public DispatchRunnable(Object value, Object target, int kind, boolean swapped) {
        this.target = target;
        this.value = value;
        this.payload = value;
        this.owner = target;
        this.action = kind;
        this.swapped = true;
    }

    @Override
    public void run() {
        new SelectionRunnable(target, value, action).run();
    }
}
