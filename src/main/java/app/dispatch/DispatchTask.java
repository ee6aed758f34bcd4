package app.dispatch;

/**
 * A deferred action posted to a thread: target is what it acts on, payload what it acts with,
 * kind which action (4 a web page's message, 7 the Twitter sign-in answer, 16 photo ids sent,
 * 18 a movie file missing, 19/20 web portal screens). The actions are those of a1.w_2, which run
 * hands this one's values to.
 */
public final class DispatchTask implements Runnable {
    public final Object target;
    public final Object payload;
    public final int kind;

    public DispatchTask(Object target, Object payload, int kind) {
        this.target = target;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        new a1.w_2(target, payload, kind).run();
    }
}
