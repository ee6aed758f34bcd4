/*
 * Handles the teardown after a receive error. It resets the sender held by the owning
 * ReceiveDispatchTask (socket, HTTP server and playback sub-states), broadcasts an error code
 * chosen by action, then returns the connection state to Init. The action only picks between codes
 * 301 and 302; every branch runs the same three steps in the same order.
 */
package app.velrera;

/** エラーに応じた状態制御クラス */
public final class ErrorStateTask implements Runnable {
    public final ReceiveDispatchTask owner;
    public final int action;

    public ErrorStateTask(ReceiveDispatchTask owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Actions 0, 1 and 3 report 301; action 2 and any other value report 302.
        switch (action) {
            case 0:
                ReceiveDispatchTask receiver = owner;
                // Reset runs first, so the socket and server are closed before listeners hear of
                // the error. The error must then be sent before the move to Init, because
                // notifyError drops errors while the state is Init.
                VelreRaSender.reset(receiver.manager);
                // エラーを通知
                receiver.manager.notifyError(301, null);
                // 状態遷移：初期状態
                receiver.manager.changeState(ConnectionState.Init, null);
                break;
            case 1:
                receiver = owner;
                VelreRaSender.reset(receiver.manager);
                // エラーを通知
                receiver.manager.notifyError(301, null);
                // 状態遷移：初期状態
                receiver.manager.changeState(ConnectionState.Init, null);
                break;
            case 2:
                receiver = owner;
                VelreRaSender.reset(receiver.manager);
                // エラーを通知
                receiver.manager.notifyError(302, null);
                // 状態遷移：初期状態
                receiver.manager.changeState(ConnectionState.Init, null);
                break;
            case 3:
                receiver = owner;
                VelreRaSender.reset(receiver.manager);
                // エラーを通知
                receiver.manager.notifyError(301, null);
                // 状態遷移：初期状態
                receiver.manager.changeState(ConnectionState.Init, null);
                break;
            default:
                receiver = owner;
                VelreRaSender.reset(receiver.manager);
                // エラーを通知
                receiver.manager.notifyError(302, null);
                // 状態遷移：初期状態
                receiver.manager.changeState(ConnectionState.Init, null);
                break;
        }
    }
}
