/*
 * Runs one step of a VelreRaSender's connection protocol, chosen by kind. Any kind outside 0–9
 * runs the blocking receive loop. That loop reads length-prefixed frames from manager.socket while
 * manager.thread is non-null, decodes the command and event code, and posts a follow-up task to
 * manager.handler instead of acting inline, so state changes run on the handler's thread. Kinds
 * 0–6 apply the notifications the loop posts, kind 7 returns to Init, and kinds 8 and 9 send stop
 * and play/pause commands.
 */
package app.velrera;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

import app.media2.ActionRunnable;
import app.media2.AndroidUtil;

/**
 * 受信イベント処理ランナブル
 */
public final class ReceiveDispatchTask implements Runnable {

    /**
     * Selects the branch of run(). Values 0–9 are notifications and requests; any other value runs
     * the receive loop.
     */
    public final int kind;

    /**
     * Connection owner whose socket, thread, handler and state fields every branch reads or
     * updates.
     */
    public final VelreRaSender manager;

    public ReceiveDispatchTask(VelreRaSender manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public void run() {

        VelreRaSender manager = this.manager;

        switch (this.kind) {

            default:
                // 255 bytes holds any frame, because the length byte is masked to 0–255 and fills
                // indices 0 to at most 254.
                byte[] buff = new byte[255];
                int checkSize;

                // Get InputStream
                InputStream stream = null;
                try
                {
                    // The input stream is obtained once, and the same stream serves every frame
                    // the loop reads.
                    stream = manager.socket.getInputStream();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    manager.handler.post(new ErrorStateTask(this, 1));
                }
                // If the stream cannot be obtained, the task posts an error and returns.
                if (stream == null) {
                    return;
                }

                // Thread Exit Check
                while (manager.thread != null)
                {
                    try
                    {
                        // header
                        checkSize = stream.read(buff, 0, 1);
                        // read returns -1 at end of stream, so a closed peer also fails this check
                        // and ends the loop with error kind 0.
                        if (checkSize != 1)
                        {
                            AndroidUtil.logWarning("VelreRaManager", "receive size < 8byte");
                            manager.handler.post(new ErrorStateTask(this, 0));
                            break;
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        manager.handler.post(new ErrorStateTask(this, 1));
                        break;
                    }

                    // data size check
                    checkSize = buff[0] & 0xFF;
                    // A frame needs at least 8 bytes: length, command and event code, plus bytes
                    // 3–7 that this code does not read, before the payload at offset 8.
                    if (checkSize < 8)
                    {
                        AndroidUtil.logWarning("VelreRaManager", "data size in header. [" + checkSize + "]");
                        manager.handler.post(new ErrorStateTask(this, 2));
                        break;
                    }

                    // read command data
                    int receiveSize = 1;
                    try
                    {
                        // The remaining checkSize - 1 bytes may arrive in several chunks, so
                        // reading continues at offset receiveSize. For example, a length of 12
                        // needs 11 more bytes, and reads of 5 and 6 bring receiveSize from 1 to 6
                        // to 12.
                        while (receiveSize < checkSize)
                        {
                            int readSize = stream.read(buff, receiveSize, checkSize - receiveSize);
                            // end of stream
                            if (readSize < 0)
                            {
                                // End of stream leaves receiveSize short, which the size check
                                // below reports as error kind 4.
                                break;
                            }
                            receiveSize += readSize;
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        manager.handler.post(new ErrorStateTask(this, 3));
                    }

                    // command data size check
                    if (receiveSize != checkSize)
                    {
                        AndroidUtil.logWarning("VelreRaManager", "data size invalid");
                        manager.handler.post(new ErrorStateTask(this, 4));
                        break;
                    }

                    // Masking maps the signed byte to 0–255; without it, a raw 0x80 would read as
                    // -128 and match no case.
                    int command = buff[1] & 0xFF;
                    int eventCode = buff[2] & 0xFF;
                    byte[] data = new byte[0];
                    // The payload is everything after the 8-byte header, and a bare header leaves
                    // it empty rather than null. For example, a length of 12 copies a 4-byte
                    // payload from buff[8..11].
                    if (8 < checkSize)
                    {
                        // data - Header
                        data = new byte[checkSize - 8];
                        System.arraycopy(buff, 8, data, 0, checkSize - 8);
                    }

                    AndroidUtil.logInfo("VelreRaManager", "Event Receive[" + command + "][" + eventCode + "]");

                    // Command Check
                    switch (command)
                    {
                        // 状態取得コマンド
                        case 1:
                            // State-get replies are only logged; no task is posted for them.
                            AndroidUtil.logVerbose("VelreRaManager", "onGetState[" + eventCode + "]");
                            break;
                        // 状態変化通知コマンド
                        case 2:
                            AndroidUtil.logVerbose("VelreRaManager", "onReceiveChangedState[" + eventCode + "]");
                            // Each listed notification becomes a task on manager.handler, and
                            // unlisted event codes are dropped after logging. The mapping is not
                            // in numeric order: event 6 becomes kind 5 and event 7 becomes kind 4.
                            switch (eventCode)
                            {
                                // 初期化完了通知
                                case 1:
                                    manager.handler.post(new ReceiveDispatchTask(manager, 0));
                                    break;
                                // 動画再生通知
                                case 3:
                                    manager.handler.post(new ReceiveDispatchTask(manager, 1));
                                    break;
                                // 動画再生一時停止通知
                                case 4:
                                    manager.handler.post(new ReceiveDispatchTask(manager, 2));
                                    break;
                                // 動画再生終了通知
                                case 5:
                                    manager.handler.post(new ReceiveDispatchTask(manager, 3));
                                    break;
                                // 動画停止通知
                                case 6:
                                    manager.handler.post(new ReceiveDispatchTask(manager, 5));
                                    break;
                                // 動画中断通知
                                case 7:
                                    manager.handler.post(new ReceiveDispatchTask(manager, 4));
                                    break;
                                // シーク終了状態通知
                                case 9:
                                    // Seek-finished and play-time payloads are passed on as
                                    // received; the receiving task checks their 4-byte length.
                                    manager.handler.post(new StateDataTask(manager, data, 1));
                                    break;
                                // 再生時間通知
                                case 8:
                                    manager.handler.post(new PlayTimeVolumeTask(manager, data, 0));
                                    break;
                                // ボリューム変更レスポンス
                                case 11:
                                    // Event 11 goes to the volume branch of PlayTimeVolumeTask.
                                    manager.handler.post(new PlayTimeVolumeTask(manager, data, 1));
                                    break;
                                // ユーザ要求による一時停止通知
                                case 10:
                                    manager.handler.post(new ReceiveDispatchTask(manager, 6));
                                    break;
                                // 動画ファイル受信完了通知
                                case 2:
                                    // StateDataTask kind 0 moves the connection to VideoPreparing
                                    // and decodes a PlayStatus from this payload.
                                    manager.handler.post(new StateDataTask(manager, data, 0));
                                    break;
                            }
                            break;
                        // レスポンスコマンド
                        case 104:
                            Handler handler = manager.handler;
                            // eventCode is passed as the value, which StateChangeTask reports
                            // through notifyError, while the kind chooses how the state is rolled
                            // back.
                            switch (eventCode)
                            {
                                case 104:
                                case 101:
                                case 102:
                                    // Codes 101, 102 and 104 map to kind 0, which resets the
                                    // sender and returns to Init.
                                    handler.post(new StateChangeTask(manager, eventCode, 0));
                                    break;

                                case 105:
                                    handler.post(new StateChangeTask(manager, eventCode, 1));
                                    break;

                                case 106:
                                    // Responses 106, 120, 121 and 130 carry payloads and go to
                                    // ResponseRunnable with kinds 0–3.
                                    handler.post(new ResponseRunnable(manager, eventCode, data, 0));
                                    break;

                                case 120:
                                    handler.post(new ResponseRunnable(manager, eventCode, data, 1));
                                    break;

                                case 121:
                                    handler.post(new ResponseRunnable(manager, eventCode, data, 2));
                                    break;

                                case 130:
                                    handler.post(new ResponseRunnable(manager, eventCode, data, 3));
                                    break;

                                // 動画再生開始レスポンス（失敗）
                                case 103:
                                    // A failed video start resets the sender and returns to
                                    // Connected with all request states released.
                                    handler.post(new StateChangeTask(manager, eventCode, 2));
                                    break;

                                case 109:
                                    handler.post(new StateChangeTask(manager, eventCode, 3));
                                    break;

                                case 110:
                                    handler.post(new StateChangeTask(manager, eventCode, 4));
                                    break;

                                case 112:
                                    // Code 112 maps to kind 5, which schedules a follow-up after a
                                    // random 500–999 ms delay.
                                    handler.post(new StateChangeTask(manager, eventCode, 5));
                                    break;

                                case 113:
                                    // Code 113 maps to kind 6, whose rollback depends on the
                                    // current connection state.
                                    handler.post(new StateChangeTask(manager, eventCode, 6));
                                    break;

                                // その他
                                default:
                                    // Any unlisted response code becomes kind 7, which returns the
                                    // connection to Init.
                                    handler.post(new StateChangeTask(manager, eventCode, 7));
                                    break;
                            }
                            break;
                    }
                }
                // Reached once the loop exits, either after an error or because manager.thread
                // became null.
                break;

            // 初期化完了通知
            case 0:
                // changeState returns false when it refuses the transition. In that case error 205
                // is reported with the current state, and the sub-states are left as they are.
                if (manager.changeState(ConnectionState.Connected, "RequestSuccess"))
                {
                    // Entering Connected clears any pending seek, play/pause and volume request,
                    // so new requests of each kind are accepted again.
                    manager.changeSeekState(SeekState.Release);
                    manager.changeMovieState(PlayPauseState.Release);
                    manager.changeVolumeState(VolumeState.Release);
                }
                else
                {
                    AndroidUtil.logWarning("VelreRaManager", "[ReceiveState:INIT] Invalid State. (Current State:" + manager.state + ")");
                    manager.notifyError(205, "Current State:" + manager.state);
                }
                break;

            // 動画再生開始通知
            case 1:
                if  (manager.changeState(ConnectionState.VideoPlaying, "RequestSuccess"))
                {
                    // Playback has started, so a pending play/pause request settles back to
                    // Release and the next toggle can be sent.
                    manager.changeMovieState(PlayPauseState.Release);
                }
                else
                {
                    AndroidUtil.logWarning("VelreRaManager", "[ReceiveState:VIDEO_PLAYING] Invalid State. (Current State:" + manager.state + ")");
                    manager.notifyError(205, "Current State:" + manager.state);
                }
                break;

            // 動画再生一時停止通知
            case 2:
                if (manager.changeState(ConnectionState.VideoPaused, "RequestSuccess"))
                {
                    manager.changeMovieState(PlayPauseState.Release);
                }
                else
                {
                    AndroidUtil.logWarning("VelreRaManager", "[ReceiveState:VIDEO_PAUSED] Invalid State. (Current State:" + manager.state + ")");
                    manager.notifyError(205, "Current State:" + manager.state);
                }
                break;

            // 動画再生終了通知
            case 3:
                // Finish, interrupt and stop all return to Connected and differ only in the reason
                // string and log tag.
                if (manager.changeState(ConnectionState.Connected, "VideoFinished"))
                {
                    manager.changeSeekState(SeekState.Release);
                    manager.changeMovieState(PlayPauseState.Release);
                    manager.changeVolumeState(VolumeState.Release);
                }
                else
                {
                    AndroidUtil.logWarning("VelreRaManager", "[ReceiveState:VIDEO_FINISHED] Invalid State. (Current State:" + manager.state + ")");
                    manager.notifyError(205, "Current State:" + manager.state);
                }
                break;

            // 動画中断通知
            case 4:
                if (manager.changeState(ConnectionState.Connected, "VideoInterrupt"))
                {
                    manager.changeSeekState(SeekState.Release);
                    manager.changeMovieState(PlayPauseState.Release);
                    manager.changeVolumeState(VolumeState.Release);
                }
                else
                {
                    AndroidUtil.logWarning("VelreRaManager", "[ReceiveState:VIDEO_INTERRUPT] Invalid State. (Current State:" + manager.state + ")");
                    manager.notifyError(205, "Current State:" + manager.state);
                }
                break;

            // 動画停止通知
            case 5:
                if (manager.changeState(ConnectionState.Connected, "VideoStop"))
                {
                    manager.changeSeekState(SeekState.Release);
                    manager.changeMovieState(PlayPauseState.Release);
                    manager.changeVolumeState(VolumeState.Release);
                }
                else
                {
                    AndroidUtil.logWarning("VelreRaManager", "[ReceiveState:VIDEO_STOPPED] Invalid State. (Current State:" + manager.state + ")");
                    manager.notifyError(205, "Current State:" + manager.state);
                }
                break;

            // ユーザ要求による一時停止通知
            case 6:
                // Movie state is set to Pause before the transition check, so it stays Pause even
                // if the move to VideoPaused2 is refused, and the next toggle then asks to
                // release.
                manager.changeMovieState(PlayPauseState.Pause);
                if (!manager.changeState(ConnectionState.VideoPaused2, "RequestSuccess"))
                {
                    AndroidUtil.logWarning("VelreRaManager", "[ReceiveState:VIDEO_PAUSED_USER_REQUEST] Invalid State. (Current State:" + manager.state + ")");
                    manager.notifyError(205, "Current State:" + manager.state);
                }
                break;

            // 接続断
            case 7:
                // The reason here is null, and reset runs only after the move to Init succeeds.
                if (manager.changeState(ConnectionState.Init, null))
                {
                    VelreRaSender.reset(manager);
                }
                else
                {
                    AndroidUtil.logWarning("VelreRaManager", "[DisconnectCommander] Invalid State. (Current State:" + manager.state + ")");
                    manager.notifyError(205, "Current State:" + manager.state);
                }
                break;

            // 動画停止要求
            case 8:
                // Command 3 is sent only once the state is VideoStopRequest, and a failed send
                // moves the state back to Connected.
                if (manager.changeState(ConnectionState.VideoStopRequest, null))
                {
                    Command cmd = new Command(3);
                    if(manager.sendCommand(cmd, new byte[0]))
                    {
                        AndroidUtil.logDebug("VelreRaManager", "[StopVideo] Send Success.");
                        // An ActionRunnable bound to this task is scheduled 5000 ms after a
                        // successful send.
                        manager.handler.postDelayed(new ActionRunnable(this, 8), 5000);
                    }
                    else
                    {
                        AndroidUtil.logError("VelreRaManager", "[StopVideo] Send Failed.");
                        manager.changeState(ConnectionState.Connected, "RequestFailed");
                    }
                }
                else
                {
                    AndroidUtil.logWarning("VelreRaManager", "[StopVideo] Invalid State. (Current State:" + manager.state + ")");
                    manager.notifyError(205, "Current State:" + manager.state);
                }
                break;

            // 再生・一時停止の切り替え要求
            case 9:
                Command cmd;
                // Kept so that a failed send can restore exactly the state the toggle started
                // from.
                PlayPauseState previousState = manager.moviePlayState;

                // Release toggles to PauseRequest and Pause toggles to ReleaseRequest. While
                // either request is pending, a second toggle is refused without sending anything.
                if (previousState == PlayPauseState.Release)
                {
                    AndroidUtil.logDebug("VelreRaManager", "[SwitchPlayPause] Pause Request");
                    manager.changeMovieState(PlayPauseState.PauseRequest);
                }
                else if (previousState == PlayPauseState.Pause)
                {
                    AndroidUtil.logDebug("VelreRaManager", "[SwitchPlayPause] Release Request");
                    manager.changeMovieState(PlayPauseState.ReleaseRequest);
                }
                // Invalid State
                else
                {
                    AndroidUtil.logWarning("VelreRaManager", "[SwitchPlayPause] Invalid State. (Current State:" + manager.moviePlayState + ")");
                    break;
                }

                // SendCommand(SwitchPlayPause)
                cmd = new Command(6);
                // The same command 6 with an empty payload is sent in both directions; only the
                // local request state differs.
                if(manager.sendCommand(cmd, new byte[0]))
                {
                    AndroidUtil.logDebug("VelreRaManager", "[SwitchPlayPause] Send Success.");
                }
                else
                {
                    AndroidUtil.logError("VelreRaManager", "[SwitchPlayPause] Send Failed.");
                    // Restoring the previous state lets the user retry the toggle.
                    manager.changeMovieState(previousState);
                }
                break;

        }

    }
}
