/*
 * Runs one job, chosen by the constructor used. A sender-built task moves the sender from Init to
 * Connecting, splits an optional port off the address and opens a no-delay socket, over the
 * sender's network when one is set. It then stores the socket and a new receive thread on the
 * sender, sends the connect command and posts a delayed follow-up. Each failure after the state
 * check reports an error code and returns the sender to Init. A backup-built task only forwards
 * its code, key and date to the backup task's listener.
 */
package app.connect;

import android.net.Network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import app.media2.ActionRunnable;
import app.media2.AndroidUtil;
import app.media2.FavoriteBackupTask;
import app.velrera.Command;
import app.velrera.ConnectionState;
import app.velrera.ReceiveDispatchTask;
import app.velrera.VelreRaSender;

/**
 * Runs one of two jobs picked by kind.
 * 0: 動画転送 - opens the TCP control socket to the commander, starts the receive thread and sends
 *    the connect command (8-byte header, the serial as data). Runs on the sender's handler thread.
 * 1: favourite backup - hands the upload result to the backup task's listener (main thread).
 */
public final class ConnectionTask implements Runnable {
    /** Commander control port, used when the address carries no ":port". */
    public static final int COMMANDER_PORT = 50001;
    /** 接続要求コマンド */
    public static final int COMMAND_CONNECT = 1;
    /**
     * Limit for socket.connect; a machine that does not answer in time fails with error 201.
     */
    public static final int CONNECT_TIMEOUT_MS = 5000;

    public final int kind;
    /** VelreRaSender (kind 0) or FavoriteBackupTask (kind 1). */
    public final Object sender;
    public final String hostAddress;
    public final String serial;
    public final int resultCode;
    public final Date date;

    public ConnectionTask(VelreRaSender sender, String hostAddress, String serial) {
        this.kind = 0;
        this.sender = sender;
        this.hostAddress = hostAddress;
        this.serial = serial;
        this.resultCode = 0;
        this.date = null;
    }

    public ConnectionTask(FavoriteBackupTask task, int resultCode, String key, Date date) {
        this.kind = 1;
        this.sender = task;
        this.hostAddress = null;
        this.serial = key;
        this.resultCode = resultCode;
        this.date = date;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            FavoriteBackupTask task = (FavoriteBackupTask) sender;
            if (task.listener != null) {
                // The key is kept in the serial field, so the listener gets it back as its second
                // argument.
                task.listener.handleBackupResult(resultCode, serial, date);
            }
            return;
        }
        VelreRaSender manager = (VelreRaSender) sender;
        // 接続要求が可能な状態か確認 (Init -> Connecting)
        if (!manager.changeState(ConnectionState.Connecting, null)) {
            AndroidUtil.logWarning("VelreRaManager", "[ConnectCommander] Invalid State. (Current State:" + manager.state + ")");
            // Error 205 means the sender was not in a state that allows connecting; this task
            // leaves the state as it found it.
            manager.notifyError(205, "Current State:" + manager.state);
            return;
        }
        if (hostAddress == null || hostAddress.isEmpty()) {
            AndroidUtil.logError("VelreRaManager", "[ConnectCommander] no address");
            manager.notifyError(201, null);
            // Each failure from here on undoes the move to Connecting by returning the sender to
            // Init.
            manager.changeState(ConnectionState.Init, "RequestFailed");
            return;
        }
        String host = hostAddress;
        int port = COMMANDER_PORT;
        int colon = hostAddress.lastIndexOf(':');
        if (colon > 0 && hostAddress.indexOf(':') == colon) {
            try {
                port = Integer.parseInt(hostAddress.substring(colon + 1));
                // The host is cut only after the parse succeeds, so "host:abc" or "host:" keeps
                // the whole string as host with port 50001.
                host = hostAddress.substring(0, colon);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        Socket socket = null;
        try {
            // 接続されたNetwork(カラオケのWi-Fi)があればそのNetwork経由で接続する
            Network network = manager.commanderNetwork;
            socket = network != null ? network.getSocketFactory().createSocket() : new Socket();
            // No-delay sends each small command at once instead of holding it back to merge with
            // later data.
            socket.setTcpNoDelay(true);
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            e.printStackTrace();
            AndroidUtil.logError("VelreRaManager", "[ConnectCommander] connect failed. " + host + ":" + port);
            // A socket created but not connected is closed here, since it is never handed to the
            // sender.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            manager.notifyError(201, host + ":" + port);
            manager.changeState(ConnectionState.Init, "RequestFailed");
            return;
        }
        manager.socket = socket;
        // 受信スレッド開始 (ReceiveDispatchTask default kind = receive loop; it ends when thread is cleared)
        Thread receiver = new Thread(new ReceiveDispatchTask(manager, -1), "VelreRaReceive");
        manager.thread = receiver;
        receiver.start();

        // A null serial sends an empty payload; otherwise the serial's ASCII bytes are sent, with
        // any non-ASCII character becoming '?'.
        byte[] data = serial == null ? new byte[0] : serial.getBytes(StandardCharsets.US_ASCII);
        if (manager.sendCommand(new Command(COMMAND_CONNECT), data)) {
            AndroidUtil.logDebug("VelreRaManager", "[ConnectCommander] Send Success.");
            // 応答がなければ5秒後に1回再送 (ActionRunnable 3, then 2)
            manager.handler.postDelayed(new ActionRunnable(this, 3), 5000);
        } else {
            AndroidUtil.logError("VelreRaManager", "[ConnectCommander] Send Failed.");
            manager.changeState(ConnectionState.Init, "RequestFailed");
            VelreRaSender.reset(manager);
        }
    }
}
