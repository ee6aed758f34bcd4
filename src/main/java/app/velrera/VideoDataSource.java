/*
 * Runnable that asks VelreRaSender to enter the video start request state, starts the sender's
 * shared HTTP server on first use, and sends the start command carrying a URL built from the Wi-Fi
 * address, the server port and the key; on send success it posts a delayed ActionRunnable on the
 * sender's handler, and on any failure it puts the sender back to Connected with "RequestFailed".
 */
package app.velrera;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.media2.ActionRunnable;
import app.media2.AndroidUtil;

/**
 * 動画再生開始要求
 * Starts the phone-side HTTP server (once per connection) that serves the registered source by
 * key, then sends the video start command whose data is the URL the commander pulls the file from.
 */
public final class VideoDataSource implements Runnable {
    /** 動画再生開始要求コマンド */
    public static final int COMMAND_VIDEO_START = 2;

    public final VelreRaSender sender;
    /** この端末のWi-Fiアドレス */
    public final String ipAddress;
    /** リソースキー */
    public final String key;

    public VideoDataSource(VelreRaSender sender, String ipAddress, String key) {
        this.sender = sender;
        this.ipAddress = ipAddress;
        this.key = key;
    }

    @Override
    public final void run() {
        VelreRaSender manager = sender;
        // A false result means the current state does not accept the request: error 205 is
        // reported with that state and nothing else is changed.
        if (!manager.changeState(ConnectionState.VideoStartRequest, null)) {
            AndroidUtil.logWarning("VelreRaManager", "[VideoDataSource] Invalid State. (Current State:" + manager.state + ")");
            manager.notifyError(205, "Current State:" + manager.state);
            return;
        }
        // HTTPサーバー起動 (空いているポートを使う)
        if (manager.httpServer == null) {
            VideoHttpServer server = new VideoHttpServer(0);
            server.transferHandler = manager.httpHandler;
            try {
                server.start();
            } catch (IOException e) {
                e.printStackTrace();
                AndroidUtil.logError("VelreRaManager", "[VideoDataSource] http server start failed.");
                manager.notifyError(204, e.getMessage());
                // httpServer stays null after a failed start, so the next run tries to start a
                // server again.
                manager.changeState(ConnectionState.Connected, "RequestFailed");
                return;
            }
            manager.httpServer = server;
            // The port is stored on the sender with the server, so a later run skips this block
            // and puts the same port in its URL.
            manager.serverPort = server.getListeningPort();
        }
        String url = "http://" + ipAddress + ":" + manager.serverPort + "/?key=" + key;
        AndroidUtil.logInfo("VelreRaManager", "[VideoDataSource] " + url);
        if (manager.sendCommand(new Command(COMMAND_VIDEO_START), url.getBytes(StandardCharsets.US_ASCII))) {
            AndroidUtil.logDebug("VelreRaManager", "[VideoDataSource] Send Success.");
            // 応答がなければ5秒後に1回再送 (ActionRunnable 6, then 5)
            manager.handler.postDelayed(new ActionRunnable(this, 6), 5000);
        } else {
            AndroidUtil.logError("VelreRaManager", "[VideoDataSource] Send Failed.");
            // A running server is kept after a failed send; only the state goes back.
            manager.changeState(ConnectionState.Connected, "RequestFailed");
        }
    }
}
