/*
 * Runs one of two actions on a RequestQueue under its lock: kind 0 wraps a binder payload in a
 * messenger, sets state 2 and schedules queue task 1 on the client's executor; any other kind
 * treats the payload as a Request and, if its id is still pending, removes and fails it with a
 * timeout, then checks idleness.
 */
package app.push;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import app.ipc.IpcException;

import java.util.concurrent.ScheduledExecutorService;

public final class ConnectionTask implements Runnable {

    /**
     * Any value other than 0 runs the timeout branch.
     */
    public final int _kind;
    public final RequestQueue client;
    public final Object     payload;

    public ConnectionTask(RequestQueue client, Object payload, int kind) {
        this._kind = kind;
        this.client = client;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this._kind) {
            case 0: {
                // Service connected: wrap the binder and start sending queued requests
                RequestQueue client = this.client;
                IBinder binder = (IBinder) payload;
                synchronized (client) {
                    if (binder == null) {
                        client.fail("Null service connection");
                    } else {
                        try {
                            client.messenger = new IpcMessenger(binder);
                        } catch (RemoteException e) {
                            client.fail(e.getMessage());
                            // Returning here skips setting state 2 and scheduling the send task.
                            return;
                        }
                        client.state = 2;
                        ((ScheduledExecutorService) client.client.executor).execute(new RequestQueueTask(client, 1));
                    }
                }
                return;
            }
            default: {
                // Request timeout: fail the request if it is still pending
                RequestQueue client = this.client;
                Request request = (Request) payload;
                int id = request.id;
                synchronized (client) {
                    Request pending = (Request) client.pendingRequests.get(id);
                    // Null means the request already finished or was removed, so a late timeout
                    // does nothing.
                    if (pending != null) {
                        Log.w("MessengerIpcClient",
                                new StringBuilder(31).append("Timing out request: ").append(id).toString());
                        // Removed before checkIdle runs, so the idle check no longer sees it.
                        client.pendingRequests.remove(id);
                        pending.fail(new IpcException("Timed out waiting for response"));
                        client.checkIdle();
                    }
                }
                return;
            }
        }
    }
}
