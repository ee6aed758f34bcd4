/*
 * Executor that routes each runnable by mode. In mode 0 it posts the runnable to the Handler in
 * the AuthCredentialHolder's handler field. In any other mode it wraps the runnable in an
 * ActionRunnable with code 11 and passes it to the delegate, which must then be an Executor. If
 * delegate has the wrong type for mode, the cast in execute throws.
 */
package threading;

import android.os.Handler;

import java.util.concurrent.Executor;

import app.dialog2.AuthCredentialHolder;

import app.media2.ActionRunnable;

public final class DispatchingExecutor implements Executor {

    public final int mode;
    public final Object delegate;

    public DispatchingExecutor(Object delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable runnable) {
        switch (mode) {
            case 0:
                final AuthCredentialHolder holder = (AuthCredentialHolder) this.delegate;
                ((Handler) holder.handler).post(runnable);
                break;
            default:
                ((Executor) this.delegate).execute(new ActionRunnable(runnable, 11));
        }
    }
}
